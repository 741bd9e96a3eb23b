package me.weyye.todaynews.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cfkj.dushixinwen.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;

import me.weyye.todaynews.TestSupport;
import me.weyye.todaynews.ui.activity.LoginActivity;
import me.weyye.todaynews.ui.activity.MainActivity;
import me.weyye.todaynews.utils.AppApi;
import me.weyye.todaynews.utils.Constant;
import me.weyye.todaynews.utils.HttpUtils;

import static me.weyye.todaynews.TestSupport.newUser;
import static me.weyye.todaynews.TestSupport.reply;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The list bases' paging, end footer, empty and error states through the fragments that use them,
 * and HttpUtils' reply handling. Also the helpers the other list tests share.
 */
@RunWith(RobolectricTestRunner.class)
public class ListBasesTest {
    private static final String NET_ERROR = "数据获取失败，请检查网络";

    @Before
    public void setUp() throws Exception {
        TestSupport.freshServer();
    }

    @Test
    public void searchListErrorAndEmptyStates() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        SearchListFragment f = search(activity, "城市");
        RecyclerView list = list(f, 2);
        assertEquals("", shown(f));
        // what HttpUtils sends when the request fails: rows go, its text shows
        send(f.getResponseHandler(), "*********", NET_ERROR);
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(NET_ERROR, shown(f));
        search(activity, "没有这样的新闻");
        TestSupport.waitFor(() -> shown(f).equals("暂无数据"));
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void followListsEmptyParseFailureAndErrorStates() throws Exception {
        String bob = newUser("bob");
        final String alice = logIn("alice");
        reply(h -> AppApi.folloingAuthor(alice, bob, h, 0));
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        FollowingFragment following = open(activity, 5, FollowingFragment.class);
        TestSupport.waitFor(() -> shown(following).equals("暂无数据"));

        FansFagment fans = open(activity, 6, FansFagment.class);
        RecyclerView list = list(fans, 1);
        assertEquals("没有更多了", footer(list));
        // an "info" that is no object does not parse: the rows stay and the screen says so
        send(fans.getResponseHandler(), 1000, "{\"code\":1000,\"info\":\"x\"}");
        assertEquals("数据加载异常", shown(fans));
        assertEquals(2, list.getAdapter().getItemCount());
        send(fans.getResponseHandler(), 2, NET_ERROR);
        assertEquals(NET_ERROR, shown(fans));
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void collectionLoadsMoreBelowTotalAndEndsOnEmptyPage() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        CollectionFragment f = open(activity, 4, CollectionFragment.class);
        TestSupport.waitFor(() -> shown(f).equals("暂无数据"));
        // one row of a total of three keeps the loading footer; reaching it asks for page 2, which is
        // empty here, so the end footer follows and the row stays
        send(f.getResponseHandler(), 1000, "{\"info\":[{\"title\":\"甲\",\"groupid\":\"1\",\"has_video\":\"1\"}],\"totle\":3}");
        RecyclerView list = list(f, 1);
        TestSupport.waitFor(() -> footer(list).equals("没有更多了"));
        assertEquals(2, f.mPage);
        assertEquals("甲", title(list, 0));
        assertEquals("", shown(f));
        // a failed load-more keeps the rows and asks for the same page next time
        send(f.getResponseHandler(), 1001, "请先登录");
        assertEquals("请先登录", shown(f));
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(1, f.mPage);
    }

    /** A pull on the fans page while the posts page loads more: the posts page still appends. */
    @Test
    public void pullOnOneListLeavesAnothersLoadMore() throws Exception {
        String author = newUser("ann");
        for (int i = 1; i <= 12; i++) {
            TestSupport.post(author, "帖子" + i, "", "", "");
        }
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        RecyclerView posts = (RecyclerView) BombNewsFragmentTest.openPage(activity, "热帖").getView().findViewById(R.id.recycle_view);
        TestSupport.waitFor(() -> posts.getAdapter().getItemCount() == 11);
        View fans = open(activity, 6, FansFagment.class).getView().findViewById(R.id.rotate_header_grid_view_frame);
        posts.scrollToPosition(10); // the footer asks for page 2
        BombNewsFragmentTest.layout(posts);
        BombNewsFragmentTest.layout(fans);
        BombNewsFragmentTest.pull(fans, 900);
        BombNewsFragmentTest.waitMoving(() -> posts.getAdapter().getItemCount() == 13);
    }

    @Test
    public void httpUtilsReplies() throws Exception {
        HttpUtils http = HttpUtils.getInstance();
        Bundle b = reply(h -> http.getData("https://www.toutiao.com/search_content/?keyword=马拉松&count=20", h, 7));
        assertEquals("success", b.getString("requestCode"));
        assertEquals(7, b.getInt("handlerTag"));
        assertEquals("马拉松报名开启 名额有限", JSON.parseObject(b.getString("handlerValue")).getJSONArray("data").getJSONObject(0).getString("title"));
        // no "message": the server's "msg", or the fixed text when there is none
        b = reply(h -> http.getData(Constant.HOST + "/public/index.php/home/index/nothing", h, 0));
        assertNull(b.getString("requestCode"));
        assertEquals("没有这个接口", b.getString("handlerValue"));
        b = reply(h -> http.getData("http://m.toutiao.com/video/urls/none", h, 0));
        assertEquals("error", b.getString("requestCode"));
        assertEquals("未知异常", b.getString("handlerValue"));
        b = reply(h -> http.getData("http://m.toutiao.com/nothing", h, 0));
        assertEquals("*******", b.getString("requestCode"));
        assertEquals("数据异常", b.getString("handlerValue"));
        b = reply(h -> http.getData("http://127.0.0.1:1/", h, 0));
        assertEquals("*********", b.getString("requestCode"));
        assertEquals(NET_ERROR, b.getString("handlerValue"));

        File pic = File.createTempFile("pic", ".jpg");
        Files.write(pic.toPath(), new byte[]{1, 2, 3});
        HashMap<String, Object> map = new HashMap<>();
        map.put("id", "1");
        b = reply(h -> http.postPhotos(Constant.HOST + "/public/index.php/home/index/uploads",
                Arrays.asList(pic.getPath(), "", pic.getPath()), map, h, 0));
        assertEquals("1000", b.getString("requestCode"));
        assertEquals(2, JSON.parseObject(b.getString("handlerValue")).getJSONArray("img_url").size());
        b = reply(h -> http.postPhotos(Constant.HOST + "/public/index.php/home/index/uploads",
                Collections.<String>emptyList(), map, h, 0));
        assertEquals("1001", b.getString("requestCode"));
        assertEquals("请选择图片", b.getString("handlerValue"));
        // an upload reply with no "code"
        b = reply(h -> http.postOnePhotos("http://m.toutiao.com/video/urls/none", pic.getPath(), map, h, 0));
        assertEquals(1, b.getInt("requestCode"));
        assertEquals("数据异常", b.getString("handlerValue"));
    }

    // ---- helpers shared by the list tests ----

    /** Registers the user and logs in on LoginActivity as a user does; returns the stored id. */
    public static String logIn(String name) throws Exception {
        newUser(name);
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) login.findViewById(R.id.et_phone)).setText(name);
        ((EditText) login.findViewById(R.id.et_pwd)).setText("pw");
        login.findViewById(R.id.btn_login).performClick();
        TestSupport.waitFor(login::isFinishing);
        return login.getSharedPreferences("USERINFO", 0).getString("id", null);
    }

    /** Picks the menu entry and returns the fragment it shows. */
    public static <T extends Fragment> T open(MainActivity activity, int menuId, Class<T> type) {
        shadowOf(activity).clickMenuItem(menuId);
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.isVisible()) {
                return type.cast(f);
            }
        }
        throw new AssertionError(type + " not shown");
    }

    /** Types the keyword in the menu's search field and submits it. */
    public static SearchListFragment search(MainActivity activity, String keyword) {
        shadowOf(Looper.getMainLooper()).idle();
        SearchView view = find(activity.getWindow().getDecorView(), SearchView.class);
        view.setIconified(false);
        view.setQuery(keyword, true);
        return open(activity, 7, SearchListFragment.class);
    }

    private static <T> T find(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The fragment's list once it holds this many rows (plus its footer). */
    public static RecyclerView list(Fragment f, int rows) throws Exception {
        RecyclerView list = (RecyclerView) f.getView().findViewById(R.id.recycle_view);
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == rows + 1);
        return list;
    }

    static View row(RecyclerView list, int i) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.getChildAt(i < 0 ? list.getChildCount() + i : i);
    }

    public static String title(RecyclerView list, int i) {
        return ((TextView) row(list, i).findViewById(R.id.tv_title)).getText().toString();
    }

    /** The footer row's text: the loading view's or the end view's. */
    public static String footer(RecyclerView list) {
        View v = row(list, -1);
        return ((TextView) (v instanceof TextView ? v : ((ViewGroup) v).getChildAt(1))).getText().toString();
    }

    /** Taps the row and returns the Intent of the screen it starts. */
    public static Intent tap(Activity activity, RecyclerView list, int i) {
        row(list, i).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The empty layout's text while it shows, else "". */
    static String shown(Fragment f) {
        TextView tv = (TextView) f.getView().findViewById(R.id.tv_show);
        return tv.getVisibility() == View.VISIBLE ? tv.getText().toString() : "";
    }

    /** Hands the list's handler a reply as HttpUtil (int code) or HttpUtils (text code) sends it. */
    private static void send(Handler handler, Object code, String value) {
        Bundle bundle = new Bundle();
        if (code instanceof Integer) {
            bundle.putInt("requestCode", (Integer) code);
        } else {
            bundle.putString("requestCode", (String) code);
        }
        bundle.putString("handlerValue", value);
        Message msg = Message.obtain();
        msg.setData(bundle);
        handler.sendMessage(msg);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
