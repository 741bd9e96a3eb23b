/*
 * Singleton OkHttp wrapper with its own client that GETs or form-POSTs and hands the raw reply to
 * the caller's Handler without any JSON parsing. Both outcomes use the same Bundle keys,
 * handlerTag and handlerValue. Success carries the body text and failure carries the IOException's
 * toString, so the receiver cannot tell them apart by key alone.
 */
package me.weyye.todaynews.utils;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class NewsListUtil {
    private static final String TAG = NewsListUtil.class.getSimpleName();
    /**
     * Volatile together with the double-checked lock in getInstance, so only one instance and one
     * OkHttpClient are built even under concurrent first calls.
     */
    private static volatile NewsListUtil mInstance;
    private OkHttpClient mOkHttpClient;
    private static final String ERROR_INTERNET = "数据获取失败，请检查网络";
    private static final String DATA_EXCEPTION = "数据异常";
    private static final String NO_KNOW_EXCEPTION = "未知异常";

    private NewsListUtil() {
        mOkHttpClient = new OkHttpClient();
    }

    public static NewsListUtil getInstance() {
        if (mInstance == null) {
            synchronized (NewsListUtil.class) {
                if (mInstance == null) {
                    mInstance = new NewsListUtil();
                }
            }
        }
        return mInstance;
    }

    public void getData(String url, final Handler handler, final int handlerTag) {
        Request request = new Request.Builder()
                .get()
                .url(url)
                .build();
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // The exception's toString text is delivered as handlerValue in place of a body.
                sendHandlerDate(e.toString(), handler, handlerTag);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Read on OkHttp's worker thread whatever the HTTP status; sendMessage then moves
                // the string to the Handler's thread.
                String successValue = response.body().string();
                sendHandlerDate(successValue, handler, handlerTag);
            }
        });
    }

    /**
     * 发送post请求.
     */
    public void postData(String url, Map<String, Object> map, final Handler handler, final int handlerTag) {
        // Null map values are dropped, and the rest are sent through toString as URL-encoded form
        // fields.
        FormBody.Builder formBodyBuilder = new FormBody.Builder();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            Object obj = entry.getValue();
            if (obj != null) {
                formBodyBuilder.add(entry.getKey(), obj.toString());
            }
        }
        FormBody formBody = formBodyBuilder.build();
        Request request = new Request.Builder()
                .url(url)
                .post(formBody)
                .build();
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sendHandlerDate(e.toString(), handler, handlerTag);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String successValue = response.body().string();
                sendHandlerDate(successValue, handler, handlerTag);
            }
        });
    }

    /**
     * Message.obtain takes a pooled Message; only handlerTag and handlerValue are set, with no
     * requestCode key.
     */
    private void sendHandlerDate(String value, Handler handler, int handlerTag) {

        Message msg = Message.obtain();
        Bundle bundle = new Bundle();
        bundle.putInt("handlerTag", handlerTag);
        bundle.putString("handlerValue", value);
        msg.setData(bundle);
        handler.sendMessage(msg);
    }
}
