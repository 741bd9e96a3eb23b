/*
 * Tests UserDataActivity on a post made by "writer", opened with the extras of the server's post
 * row. It shows the post, its pictures and comments, and shares a chooser link. It also checks
 * that commenting, following and collecting are refused without a login and reach the server with
 * one. Login state is read from the "USERINFO" preferences, which the logged-in test writes
 * directly. Server results are fetched with TestSupport.json and AppApi.
 */
package me.weyye.todaynews.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.*;

import com.alibaba.fastjson.JSONObject;
import com.cfkj.dushixinwen.R;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import me.weyye.todaynews.TestSupport;
import me.weyye.todaynews.utils.*;

import static me.weyye.todaynews.TestSupport.waitForToast;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** A post and its comments; commenting, following and collecting need a login; sharing. */
@RunWith(RobolectricTestRunner.class)
public class UserDataActivityTest {
    private String author;
    private JSONObject post;

    @Before
    public void setUp() throws Exception {
        TestSupport.freshServer();
        // One post by writer, with two picture paths joined by a comma and no video; posts() entry
        // 0 is that row.
        author = TestSupport.newUser("writer");
        TestSupport.post(author, "城市夜景", "今晚的灯光", "/img/a.png,/img/b.png", "");
        post = TestSupport.posts().getJSONObject(0);
    }

    /** The post opened with the extras BombNewsFragment gives it. */
    private static UserDataActivity open(JSONObject p) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserDataActivity.class);
        // Copies these row fields as string extras; user_id is passed as "userid" and url gets a
        // site prefix.
        for (String key : new String[]{"id", "title", "video_url", "img", "uid", "content", "okname", "time"}) {
            intent.putExtra(key, p.getString(key));
        }
        intent.putExtra("userid", p.getString("user_id")).putExtra("url", "https://news.example/headlines" + p.getString("url"));
        return Robolectric.buildActivity(UserDataActivity.class, intent).setup().get();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static View comment(UserDataActivity a) throws Exception {
        ListView comments = (ListView) a.findViewById(R.id.commit_list);
        TestSupport.waitFor(() -> comments.getAdapter() != null);
        // Builds row 0 straight from the adapter, so no list layout is needed.
        return comments.getAdapter().getView(0, null, comments);
    }

    /** Comment, follow and collect, confirming their dialogs. */
    private static void commentFollowCollect(UserDataActivity a, boolean loggedIn) throws Exception {
        ((EditText) a.findViewById(R.id.write_comment_layout)).setText("支持");
        a.findViewById(R.id.tv_commit).performClick();
        // Each action has its own refusal text: "未登录", "您尚未登录", "您未登录".
        waitForToast(loggedIn ? "已成功上传你的评价" : "未登录");
        a.findViewById(R.id.btn_flowing).performClick();
        // Follow opens a confirm dialog even when logged out; collect opens one only when logged
        // in, so yes is tapped only then.
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        waitForToast(loggedIn ? "关注成功" : "您尚未登录");
        a.findViewById(R.id.action_favor).performClick();
        if (loggedIn) {
            ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        }
        waitForToast(loggedIn ? "收藏成功" : "您未登录");
    }

    @Test
    public void showsPostWithCommentsAndShares() throws Exception {
        // The comment is stored before opening, so the activity loads it with the post.
        TestSupport.reply(h -> AppApi.addUserDataCommit(post.getString("uid"), author, "拍得真好", h, 0));
        UserDataActivity a = open(post);
        View root = a.getWindow().getDecorView();
        assertEquals("城市夜景", text(root, R.id.tvTitle));
        assertEquals("今晚的灯光", text(root, R.id.tv_content));
        assertEquals("writer", text(root, R.id.tvUserName));
        // Two picture rows, from the two comma-separated paths.
        assertEquals(2, ((ListView) a.findViewById(R.id.listView)).getAdapter().getCount());
        // An empty video_url hides the video area.
        assertEquals(View.GONE, a.findViewById(R.id.rel_video).getVisibility());
        assertEquals("拍得真好", text(comment(a), R.id.commit_content));
        assertEquals("writer", text(comment(a), R.id.commit_name));

        a.findViewById(R.id.action_repost).performClick();
        // Share starts a chooser around ACTION_SEND, with the title as subject and a fixed link as
        // text.
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("城市夜景", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("http://share-link.example/app", send.getStringExtra(Intent.EXTRA_TEXT));
        // a post with pictures and no video shares its pictures
        java.lang.reflect.Field image = UserDataActivity.class.getDeclaredField("mImageUrl");
        image.setAccessible(true);
        assertEquals("/img/a.png,/img/b.png", image.get(a));
    }

    @Test
    public void withoutLoginEachIsRefused() throws Exception {
        commentFollowCollect(open(post), false);
        // The refused comment never reached the server.
        assertEquals(0, TestSupport.json(h -> AppApi.getCommitLists(post.getString("uid"), h, 0)).getJSONArray("info").size());
    }

    @Test
    public void loggedInCommentFollowAndCollectReachServer() throws Exception {
        String reader = TestSupport.newUser("reader");
        // Writes the login state a login would leave, for a user that exists on the server.
        RuntimeEnvironment.getApplication().getSharedPreferences("USERINFO", 0).edit()
                .putBoolean("isLogin", true).putString("id", reader).commit();
        UserDataActivity a = open(post);
        commentFollowCollect(a, true);
        assertEquals("支持", text(comment(a), R.id.commit_content));
        JSONObject follows = TestSupport.json(h -> AppApi.getFollowing(reader, h, 0)).getJSONObject("info");
        // The reader now follows writer, the first entry in the list.
        assertEquals("writer", follows.getJSONArray("data").getJSONObject(0).getString("okname"));
        JSONObject collected = TestSupport.json(h -> AppApi.getCollection(reader, h, 0)).getJSONArray("info").getJSONObject(0);
        assertEquals("城市夜景", collected.getString("title"));
        // The collected entry keeps the post's picture string as it was.
        assertEquals("/img/a.png,/img/b.png", collected.getString("img_url"));
    }
}
