package me.weyye.todaynews;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.function.Consumer;

import me.weyye.todaynews.utils.AppApi;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import org.robolectric.shadows.ShadowToast;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Starts the server replacement, waits for replies that the app posts to the main looper, and sets up server state. */
public final class TestSupport {
    private TestSupport() {
    }

    /** Starts the server replacement once for the JVM and clears what earlier tests sent it. */
    public static void freshServer() throws Exception {
        StandInServer.start();
        StandInServer.reset();
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** As waitFor, till the latest toast shows this text. */
    public static void waitForToast(String text) throws Exception {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** As waitFor, till the OkHttpClient in owner's mOkHttpClient field has no call running. */
    public static void waitForCalls(Object owner) throws Exception {
        Field field = owner.getClass().getDeclaredField("mOkHttpClient");
        field.setAccessible(true);
        OkHttpClient client = (OkHttpClient) field.get(owner);
        waitFor(() -> client.dispatcher().runningCallsCount() == 0);
    }

    /** Makes the call with a main-thread Handler and returns the Bundle it receives. */
    public static Bundle reply(Consumer<Handler> call) throws Exception {
        final Bundle[] got = new Bundle[1];
        call.accept(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                got[0] = msg.getData();
            }
        });
        waitFor(() -> got[0] != null);
        return got[0];
    }

    public static JSONObject json(Consumer<Handler> call) throws Exception {
        return JSON.parseObject(reply(call).getString("handlerValue"));
    }

    /** Registers name with password "pw" and returns its user id. */
    public static String newUser(String name) throws Exception {
        reply(h -> AppApi.register(name, "pw", h, 0));
        return json(h -> AppApi.login(name, "pw", h, 0)).getJSONObject("info").getString("id");
    }

    public static void post(String userId, String title, String content, String img, String video) throws Exception {
        assertEquals(1000, reply(h -> AppApi.graphicsTextures(userId, title, content, video, img, "", h, 0)).getInt("requestCode"));
    }

    /** The server's posts, newest first. */
    public static JSONArray posts() throws Exception {
        return json(h -> AppApi.getBombnews(1, 100, h, 0)).getJSONObject("info").getJSONArray("data");
    }

    /** A GET to the server replacement (its returned paths are relative to its host). */
    public static byte[] get(String url) throws Exception {
        if (url.startsWith("/")) {
            url = "https://api.example/headlines" + url;
        }
        try (Response r = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            assertEquals(url, 200, r.code());
            return r.body().bytes();
        }
    }
}
