/*
 * Subclasses supply the two callbacks. Each decodePath call starts a new thread that fetches the
 * page and pulls the first data-video-id value with a regex. It then asks the video URL endpoint
 * about that id and checks the message field before reading data.main_url into a Video. Any
 * Exception along the way becomes onDecodeError, including the one thrown when a missing "data"
 * object makes the lookup return null. Both callbacks are posted through a Handler bound to the
 * main looper.
 */
package me.weyye.todaynews.utils;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.weyye.todaynews.model.Video;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 解析新闻页里视频的播放地址：先取页面里的 data-video-id，再向视频地址接口要 main_url。
 * 结果在主线程回调 onSuccess 或 onDecodeError。
 */
public abstract class VideoPathDecoder {
    private static final OkHttpClient mOkHttpClient = new OkHttpClient();
    /**
     * Captures the text between the quotes: data-video-id="abc" gives group 1 abc. Only the first
     * match in the page is used.
     */
    private static final Pattern VIDEO_ID = Pattern.compile("data-video-id=\"([^\"]+)\"");
    /**
     * A Handler is made per instance on whatever thread builds the decoder, but it is bound to the
     * main looper, so callbacks run there.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public abstract void onSuccess(Video video);

    public abstract void onDecodeError(Throwable t);

    public void decodePath(final String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Matcher matcher = VIDEO_ID.matcher(get(url));
                    if (!matcher.find()) {
                        throw new IOException("页面中没有视频: " + url);
                    }
                    JSONObject object = JSON.parseObject(get("http://m.toutiao.com/video/urls/" + matcher.group(1)));
                    if (!"success".equals(object.getString("message"))) {
                        throw new IOException("视频地址获取失败: " + object.getString("message"));
                    }
                    final Video video = new Video();
                    video.main_url = object.getJSONObject("data").getString("main_url");
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            onSuccess(video);
                        }
                    });
                } catch (final Exception e) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            onDecodeError(e);
                        }
                    });
                }
            }
        }).start();
    }

    private static String get(String url) throws IOException {
        Response response = mOkHttpClient.newCall(new Request.Builder().url(url).build()).execute();
        try {
            // string() reads the whole body whatever the HTTP status is. An error page comes back
            // as text and then fails at the regex or JSON step.
            return response.body().string();
        } finally {
            response.close();
        }
    }
}
