/*
 * Builds collections on a fresh server through AppApi calls, each awaited with TestSupport.reply.
 * It then opens the collections page from MainActivity's menu entry 4 and checks each row's text
 * and the screen its tap starts. The second test collects through the app instead: a search hit
 * opened as a video is collected from its title bar and comes back as a video row.
 */
package me.weyye.todaynews.ui.fragment;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.cfkj.dushixinwen.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import me.weyye.todaynews.TestSupport;
import me.weyye.todaynews.ui.activity.MainActivity;
import me.weyye.todaynews.ui.activity.NewsDetailActivity;
import me.weyye.todaynews.ui.activity.UserDataActivity;
import me.weyye.todaynews.ui.activity.VideoDetailActivity;
import me.weyye.todaynews.utils.AppApi;

import static me.weyye.todaynews.TestSupport.newUser;
import static me.weyye.todaynews.TestSupport.reply;
import static me.weyye.todaynews.ui.fragment.ListBasesTest.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** 我的收藏 lists what the user collected; a row opens the post, the video or the news detail; a video collected from a search hit reopens as video. */
@RunWith(RobolectricTestRunner.class)
public class CollectionFragmentTest {
    @Before
    public void setUp() throws Exception {
        TestSupport.freshServer();
    }

    @Test
    public void collectedRowsShownAndOpenTheirDetail() throws Exception {
        final String me = logIn("alice");
        // The post's id is read from handlerValue, a JSON text whose info object holds the new
        // post.
        String post = JSON.parseObject(reply(h -> AppApi.graphicsTextures(me, "我的帖子", "帖子正文", "", "/img/p.png", "", h, 0))
                .getString("handlerValue")).getJSONObject("info").getString("id");
        reply(h -> AppApi.postCollects(me, post, "我的帖子", "/img/p.png", h, 0));
        // The two news collects differ in the flag before the handler: the one given "1" opens as
        // news detail below, the one given "0" as video.
        reply(h -> AppApi.postCollect("http://m.toutiao.com/i6470000001/info/", me, "", "城市地铁新线今日开通运营",
                "6470000001", "6470000001", "1", h, 0));
        reply(h -> AppApi.postCollect("http://m.toutiao.com/i6470000015/info/", me, "", "三分钟学会家常红烧肉",
                "6470000015", "6470000015", "0", h, 0));

        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // Rows come in the order collected, the own post first, followed by the end footer since
        // all three fit on one page.
        RecyclerView list = list(open(activity, 4, CollectionFragment.class), 3);
        assertEquals("我的帖子", title(list, 0));
        assertEquals("城市地铁新线今日开通运营", title(list, 1));
        assertEquals("三分钟学会家常红烧肉", title(list, 2));
        assertEquals("没有更多了", footer(list));

        // A row made from an own post opens UserDataActivity, and its uid extra carries the post
        // id.
        Intent intent = tap(activity, list, 0);
        assertEquals(UserDataActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("我的帖子", intent.getStringExtra("title"));
        assertEquals(post, intent.getStringExtra("uid"));
        assertEquals("帖子正文", intent.getStringExtra("content"));
        assertEquals("alice", intent.getStringExtra("okname"));

        intent = tap(activity, list, 1);
        assertEquals(NewsDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("http://m.toutiao.com/i6470000001/info/", intent.getStringExtra("url"));
        assertEquals("6470000001", intent.getStringExtra("itemId"));

        intent = tap(activity, list, 2);
        assertEquals(VideoDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("三分钟学会家常红烧肉", intent.getStringExtra("title"));
        assertEquals("6470000015", intent.getStringExtra("groupId"));
        // Each tap started exactly one screen; none is left pending.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void videoCollectedFromSearchHitReopensAsVideo() throws Exception {
        logIn("bob");
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        Intent hit = tap(activity, list(search(activity, "城市"), 2), 1);
        // The intent from the search hit starts the video screen itself, whose right title-bar
        // button collects it.
        VideoDetailActivity video = Robolectric.buildActivity(VideoDetailActivity.class, hit).setup().get();
        video.findViewById(R.id.title_bar_right_tv).performClick();
        TestSupport.waitForToast("收藏成功");

        RecyclerView list = list(open(activity, 4, CollectionFragment.class), 1);
        assertEquals(VideoDetailActivity.class.getName(), tap(activity, list, 0).getComponent().getClassName());
    }
}
