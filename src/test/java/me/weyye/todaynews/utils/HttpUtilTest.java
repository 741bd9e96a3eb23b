package me.weyye.todaynews.utils;

import android.os.*;

import com.alibaba.fastjson.*;
import com.sun.net.httpserver.HttpServer;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.util.function.Consumer;

import me.weyye.todaynews.TestSupport;

import static org.junit.Assert.assertEquals;

/** HttpUtil's replies as the app's Handlers get them; also server set-up for the other account tests. */
@RunWith(RobolectricTestRunner.class)
public class HttpUtilTest {
    @Before
    public void setUp() throws Exception {
        TestSupport.freshServer();
    }

    /** Makes the call with a main-thread Handler and returns the Bundle it receives. */
    public static Bundle reply(Consumer<Handler> call) throws Exception {
        Bundle[] got = new Bundle[1];
        call.accept(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                got[0] = msg.getData();
            }
        });
        TestSupport.waitFor(() -> got[0] != null);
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

    private static void assertReply(int code, int tag, String value, Bundle reply) {
        assertEquals(code, reply.getInt("requestCode"));
        assertEquals(tag, reply.getInt("handlerTag"));
        assertEquals(value, reply.getString("handlerValue"));
    }

    @Test
    public void codeAndValueOfEachOutcome() throws Exception {
        assertReply(1000, 7, "{\"code\":1000,\"msg\":\"注册成功\"}", reply(h -> AppApi.register("amy", "pw", h, 7)));
        assertReply(1001, 0, "该用户名已被注册", reply(h -> AppApi.register("amy", "pw", h, 0)));
        assertReply(1, 3, "数据异常", reply(h -> HttpUtil.getInstance().getData(Constant.HOST + "/nothing", h, 3)));

        HttpServer noMsg = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        noMsg.createContext("/", ex -> {
            ex.sendResponseHeaders(200, 13);
            ex.getResponseBody().write("{\"code\":1002}".getBytes());
            ex.close();
        });
        noMsg.start();
        try {
            String url = "http://127.0.0.1:" + noMsg.getAddress().getPort() + "/";
            assertReply(1002, 0, "未知异常", reply(h -> HttpUtil.getInstance().getData(url, h, 0)));
        } finally {
            noMsg.stop(0);
        }
        // nothing listens on port 1
        assertReply(2, 4, "数据获取失败，请检查网络", reply(h -> HttpUtil.getInstance().getData("http://127.0.0.1:1/", h, 4)));
    }
}
