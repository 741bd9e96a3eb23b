/*
 * Opens NewsDetailActivity with the extras a news item gives it and checks the article HTML in its
 * WebView. It also checks its comment list, sending comments and collecting, logged in and not.
 * Server calls made directly through AppApi reply to a main-looper handler that appends each reply
 * to replies. reply(n) then waits for the nth reply in the order of the calls. One test logs in
 * through AppApi and writes the id to "USERINFO" before opening the activity, because the activity
 * reads its login state from there.
 */
package me.weyye.todaynews.ui.activity;

import android.content.Intent;
import android.os.*;
import android.webkit.WebView;
import android.widget.*;
import com.alibaba.fastjson.*;
import com.cfkj.dushixinwen.R;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import java.util.*;
import me.weyye.todaynews.TestSupport;
import me.weyye.todaynews.utils.AppApi;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The news detail shows the article, lists and adds comments and collects the item; both need a login. */
@RunWith(RobolectricTestRunner.class)
public class NewsDetailActivityTest {
    private static final String URL = "http://m.toutiao.com/i6470000001/info/", TITLE = "城市地铁新线今日开通运营";
    private final List<String> replies = new ArrayList<>();
    /**
     * Collects each AppApi reply's "handlerValue" string in arrival order.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            replies.add(msg.getData().getString("handlerValue"));
        }
    };
    private NewsDetailActivity activity;
    private ShadowWebView web;

    @Before
    public void setUp() throws Exception {
        TestSupport.freshServer();
    }

    /** Opens the detail as BaseNewsActivity.startNews does and waits for the article. */
    private void open(String url) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsDetailActivity.class).putExtra("url", url)
                .putExtra("groupId", "6470000001").putExtra("itemId", "6470000001").putExtra("title", TITLE).putExtra("hasVideo", "1");
        // setup() runs create, start and resume, so the article request is under way on return.
        activity = Robolectric.buildActivity(NewsDetailActivity.class, intent).setup().get();
        web = shadowOf((WebView) activity.findViewById(R.id.detail_web));
        // Ends on either the loaded article or a toast, so the unknown-article case does not wait
        // for ever.
        TestSupport.waitFor(() -> web.getLastLoadDataWithBaseURL() != null || ShadowToast.getTextOfLatestToast() != null);
    }

    private String reply(int count) throws Exception {
        // Replies pile up over a test, so count is cumulative and 1-based: reply(2) waits for two
        // replies and returns the second.
        TestSupport.waitFor(() -> replies.size() == count);
        return replies.get(count - 1);
    }

    @Test
    public void showsArticleAddsCommentAndCollects() throws Exception {
        // log in through the server, kept as LoginActivity keeps it
        AppApi.register("reader", "secret", handler, 0);
        reply(1);
        AppApi.login("reader", "secret", handler, 0);
        String id = JSON.parseObject(reply(2)).getJSONObject("info").getString("id");
        // Writes the login state LoginActivity would leave, so the activity treats the reader as
        // logged in.
        RuntimeEnvironment.getApplication().getSharedPreferences("USERINFO", 0).edit().putString("id", id).putBoolean("isLogin", true).commit();

        open(URL);
        assertEquals(TITLE, ((TextView) activity.findViewById(R.id.detail_title)).getText().toString());
        // The article is loaded as HTML data with the item URL as its base.
        assertEquals(URL, web.getLastLoadDataWithBaseURL().baseUrl);
        assertEquals("<p>今天上午，城市地铁新线正式开通，全线共设十二座车站。</p>", web.getLastLoadDataWithBaseURL().data);
        final ListView comments = (ListView) activity.findViewById(R.id.detail_commit_list);
        TestSupport.waitFor(() -> comments.getAdapter() != null);
        // The server was reset, so the article has no comments yet.
        assertEquals(0, comments.getCount());

        // an empty comment gets the server's message
        activity.findViewById(R.id.detail_commit_send).performClick();
        TestSupport.waitForToast("评论内容不能为空");
        EditText input = (EditText) activity.findViewById(R.id.detail_commit_content);
        input.setText("终于通车了");
        activity.findViewById(R.id.detail_commit_send).performClick();
        TestSupport.waitFor(() -> comments.getCount() == 1);
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        // After a successful send, the input is cleared and the list holds exactly the new
        // comment.
        assertEquals("", input.getText().toString());
        // Lays out the list so that getChildAt(0) has a row view.
        comments.measure(0, 0);
        comments.layout(0, 0, 1080, 1000);
        assertEquals("终于通车了", ((TextView) comments.getChildAt(0).findViewById(R.id.commit_content)).getText().toString());
        assertEquals("reader", ((TextView) comments.getChildAt(0).findViewById(R.id.commit_name)).getText().toString());

        activity.findViewById(R.id.title_bar_right_tv).performClick();
        TestSupport.waitForToast("收藏成功");
        AppApi.getCollection(id, handler, 0);
        // The collection list is the third reply, and the collected item is its first entry.
        JSONObject kept = JSON.parseObject(reply(3)).getJSONArray("info").getJSONObject(0);
        assertEquals(URL, kept.getString("url"));
        assertEquals(TITLE, kept.getString("title"));
        assertEquals("6470000001", kept.getString("itemid"));
    }

    @Test
    public void commentAndCollectNeedLogin() throws Exception {
        open(URL);
        ((EditText) activity.findViewById(R.id.detail_commit_content)).setText("没登录");
        activity.findViewById(R.id.detail_commit_send).performClick();
        // Without a login, the refusal toast is there right after the click.
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        // Clears the toast, so the next check cannot pass on this one.
        ShadowToast.reset();
        activity.findViewById(R.id.title_bar_right_tv).performClick();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        AppApi.getCommitList(URL, handler, 0);
        // Confirms that the refused comment never reached the server: the URL's comment list is
        // empty.
        assertEquals("[]", JSON.parseObject(reply(1)).getString("info"));
    }

    @Test
    public void unknownArticleSaysLoadFailed() throws Exception {
        open("http://m.toutiao.com/i999/info/");
        assertEquals("文章加载失败", ShadowToast.getTextOfLatestToast());
        // A failed article leaves the WebView with no HTML load at all.
        assertNull(web.getLastLoadDataWithBaseURL());
    }
}
