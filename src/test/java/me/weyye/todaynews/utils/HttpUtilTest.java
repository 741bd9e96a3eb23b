/*
 * Checks the requestCode, handlerTag and handlerValue that HttpUtil passes to a Handler for six
 * cases: success, a server error message, a missing page, JSON without a code, a code without a
 * msg, and a refused connection. In every case the tag passed in comes back unchanged.
 */
package me.weyye.todaynews.utils;

import android.os.*;

import com.alibaba.fastjson.*;
import com.sun.net.httpserver.HttpServer;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;

import me.weyye.todaynews.TestSupport;

import static me.weyye.todaynews.TestSupport.reply;
import static org.junit.Assert.assertEquals;

/** HttpUtil's replies as the app's Handlers get them; also server set-up for the other account tests. */
@RunWith(RobolectricTestRunner.class)
public class HttpUtilTest {
    @Before
    public void setUp() throws Exception {
        TestSupport.freshServer();
    }

    private static void assertReply(int code, int tag, String value, Bundle reply) {
        assertEquals(code, reply.getInt("requestCode"));
        assertEquals(tag, reply.getInt("handlerTag"));
        assertEquals(value, reply.getString("handlerValue"));
    }

    @Test
    public void codeAndValueOfEachOutcome() throws Exception {
        // On success the code is 1000 and the whole body becomes the value.
        assertReply(1000, 7, "{\"code\":1000,\"msg\":\"注册成功\"}", reply(h -> AppApi.register("amy", "pw", h, 7)));
        // A second registration under the same name passes on the server's code 1001 and its msg
        // as the value.
        assertReply(1001, 0, "该用户名已被注册", reply(h -> AppApi.register("amy", "pw", h, 0)));
        // A path the server does not serve gives code 1 and 数据异常.
        assertReply(1, 3, "数据异常", reply(h -> HttpUtil.getInstance().getData(Constant.HOST + "/nothing", h, 3)));
        // JSON with no "code"
        assertReply(1, 0, "数据异常", reply(h -> HttpUtil.getInstance().getData("http://m.toutiao.com/video/urls/none", h, 0)));

        // A one-off server on a free port, chosen by passing 0, answers with a code but no msg.
        HttpServer noMsg = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        noMsg.createContext("/", ex -> {
            // 13 is the exact byte length of the ASCII body.
            ex.sendResponseHeaders(200, 13);
            ex.getResponseBody().write("{\"code\":1002}".getBytes());
            ex.close();
        });
        noMsg.start();
        try {
            String url = "http://127.0.0.1:" + noMsg.getAddress().getPort() + "/";
            // The code is passed through, and the missing msg becomes 未知异常.
            assertReply(1002, 0, "未知异常", reply(h -> HttpUtil.getInstance().getData(url, h, 0)));
        } finally {
            // stop(0) shuts it down at once so it does not keep holding the port.
            noMsg.stop(0);
        }
        // nothing listens on port 1
        assertReply(2, 4, "数据获取失败，请检查网络", reply(h -> HttpUtil.getInstance().getData("http://127.0.0.1:1/", h, 4)));
    }
}
