/*
 * Three public entry points all route to display. display skips empty addresses and hands
 * SimpleDraweeView targets to Fresco. For any other view it fetches the bytes with a shared
 * OkHttpClient, decodes them on the callback thread, and posts the Bitmap to the main thread
 * through a shared Handler. The view's tag carries the requested URL so that late responses can be
 * dropped.
 */
package me.weyye.todaynews.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 网络图片显示：SimpleDraweeView 交给 Fresco，其它 ImageView 在后台下载后回到主线程设置。
 */
public class ImageLoaderUtils {
    private static final OkHttpClient mOkHttpClient = new OkHttpClient();
    private static final Handler mHandler = new Handler(Looper.getMainLooper());

    public static void displayAvatar(String url, ImageView imageView) {
        display(url, imageView);
    }

    public static void displayImage(String url, ImageView imageView) {
        display(url, imageView);
    }

    public static void displayBigImage(String url, ImageView imageView) {
        display(url, imageView);
    }

    private static void display(final String url, final ImageView imageView) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (imageView instanceof SimpleDraweeView) {
            ((SimpleDraweeView) imageView).setImageURI(url);
            return;
        }
        // 列表里的 ImageView 会被复用，只把图片设给仍然要显示这个地址的控件
        imageView.setTag(url);
        mOkHttpClient.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Decoding runs on OkHttp's callback thread, off the main thread. A body that is
                // not an image yields a null bitmap, which the check below skips.
                final Bitmap bitmap = BitmapFactory.decodeStream(response.body().byteStream());
                response.close();
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // This check runs on the main thread, where setTag also runs. A view
                        // rebound to another URL in the meantime keeps its newer image.
                        if (bitmap != null && url.equals(imageView.getTag())) {
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }
}
