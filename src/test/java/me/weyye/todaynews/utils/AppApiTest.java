/*
 * Calls AppApi methods on a fresh server through TestSupport.reply, which returns the Bundle a
 * Handler received, and checks requestCode, handlerTag and the handlerValue text. Steps feed later
 * ones: a new user's id is used to post content, the post's id drives a view counter that rises on
 * each call, and an uploaded photo's path is read back and reused in a contribution.
 */
package me.weyye.todaynews.utils;

import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import me.weyye.todaynews.TestSupport;

import static me.weyye.todaynews.TestSupport.newUser;
import static me.weyye.todaynews.TestSupport.reply;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The AppApi calls no screen uses reach the server, and its reply reaches the Handler. */
@RunWith(RobolectricTestRunner.class)
public class AppApiTest {
    @Before
    public void setUp() throws Exception {
        TestSupport.freshServer();
    }

    private static JSONObject json(Bundle b) {
        // Used only on replies whose handlerValue is a JSON object; message replies are compared
        // as plain strings.
        return JSON.parseObject(b.getString("handlerValue"));
    }

    @Test
    public void versionAdvertsFeedAndViewCount() throws Exception {
        // Version 1 is older than the server's version 2, so the reply has code 1000, passes back
        // tag 3 and carries the new version's info.
        Bundle b = reply(h -> AppApi.chekUpdate("1", h, 3));
        assertEquals(1000, b.getInt("requestCode"));
        assertEquals(3, b.getInt("handlerTag"));
        assertEquals("2", json(b).getJSONObject("info").getString("number"));
        assertEquals("修复已知问题，新闻加载更快", json(b).getJSONObject("info").getString("content"));
        // Version 2 is current: the code is 1001 and handlerValue is the message itself rather
        // than JSON.
        b = reply(h -> AppApi.chekUpdate("2", h, 0));
        assertEquals(1001, b.getInt("requestCode"));
        assertEquals("已是最新版本", b.getString("handlerValue"));
        // postVersion sends no number, so the server answers with its version record
        b = reply(h -> AppApi.postVersion("u", "1", "c", h, 0));
        assertEquals("/public/apk/app-release.apk", json(b).getJSONObject("info").getString("url"));

        b = reply(h -> AppApi.getAdvertisement(h, 0));
        JSONArray adverts = json(b).getJSONArray("info");
        assertEquals(2, adverts.size());
        assertEquals("夜市美食节 本周六开幕", adverts.getJSONObject(0).getString("title"));

        // NewsListUtil hands the body over unparsed, with no requestCode
        b = reply(h -> AppApi.getListDatas("news_hot", 0L, h, 0));
        assertFalse(b.containsKey("requestCode"));
        // The unparsed body still carries the server's return_count of 4.
        assertEquals(4, json(b).getIntValue("return_count"));
        assertEquals("城市地铁新线今日开通运营", json(b).getJSONArray("data").getJSONObject(0).getString("title"));

        final String me = newUser("alice");
        // The new post's id is passed to the view counter below.
        String post = json(reply(h -> AppApi.graphicsTextures(me, "标题", "正文", "", "", "", h, 0)))
                .getJSONObject("info").getString("id");
        // Each getAskNumber call counts one more view, so the first returns 1 and the second 2.
        assertEquals(1, json(reply(h -> AppApi.getAskNumber(post, h, 0))).getIntValue("number"));
        assertEquals(2, json(reply(h -> AppApi.getAskNumber(post, h, 0))).getIntValue("number"));
        // An id with no post returns the message itself as handlerValue.
        b = reply(h -> AppApi.getAskNumber("999", h, 0));
        assertEquals("该内容不存在", b.getString("handlerValue"));
    }

    @Test
    public void photosAndContributionReachTheServer() throws Exception {
        final String me = newUser("alice");
        File pic = File.createTempFile("pic", ".jpg");
        // Three known bytes let the file read back below be compared exactly.
        Files.write(pic.toPath(), new byte[]{7, 8, 9});

        // The avatar upload returns img_url, which login then reports as the user's url.
        Bundle b = reply(h -> AppApi.postUserPhoto(me, pic.getPath(), h, 0));
        assertEquals(1000, b.getInt("requestCode"));
        String avatar = json(b).getString("img_url");
        b = reply(h -> AppApi.login("alice", "pw", h, 0));
        assertEquals(avatar, json(b).getJSONObject("info").getString("url"));

        b = reply(h -> AppApi.postTuWenPhoto(pic.getPath(), h, 0));
        assertEquals(1000, b.getInt("requestCode"));
        String path = json(b).getJSONArray("img_url").getString(0);
        // The returned path is relative, so it is appended to Constant.HOST to fetch the stored
        // file.
        try (InputStream in = new URL(Constant.HOST + path).openStream()) {
            assertArrayEquals(new byte[]{7, 8, 9}, new byte[]{(byte) in.read(), (byte) in.read(), (byte) in.read()});
        }

        // The uploaded path is reused as the contribution's image, and the collection then lists
        // it under the given title.
        b = reply(h -> AppApi.contribute("http://m.toutiao.com/i6470000002/", me, path, "投稿标题", h, 0));
        assertEquals(1000, b.getInt("requestCode"));
        b = reply(h -> AppApi.getCollection(me, h, 0));
        JSONObject row = json(b).getJSONArray("info").getJSONObject(0);
        assertEquals("投稿标题", row.getString("title"));
        assertEquals(path, row.getString("img_url"));
        // totle is the server's count field, here one contribution.
        assertEquals(1, json(b).getIntValue("totle"));
    }
}
