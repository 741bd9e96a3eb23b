/*
 * Exercises the posts page reached from MainActivity's menu against a fresh server. open() sets up
 * the activity, selects the page, and lays out the pull-to-refresh frame so touch events
 * dispatched by pull() can drag it. waitMoving then drives the main looper and clock until the
 * refresh animation has settled. The static helpers openPage, layout, pull and waitMoving are also
 * used by ListBasesTest.
 */
package me.weyye.todaynews.ui.fragment;

import android.content.Intent;
import android.os.*;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.*;
import android.widget.TextView;

import com.cfkj.dushixinwen.R;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.net.UnknownHostException;
import java.util.concurrent.Callable;

import me.weyye.todaynews.TestSupport;
import me.weyye.todaynews.ui.activity.*;
import me.weyye.todaynews.utils.*;
import okhttp3.OkHttpClient;

import static android.view.View.MeasureSpec.EXACTLY;
import static android.view.View.MeasureSpec.makeMeasureSpec;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The posts feed ("热帖"): pages, end footer, pull to refresh, empty and error states; a row opens its post. */
@RunWith(RobolectricTestRunner.class)
public class BombNewsFragmentTest {
    private MainActivity main;
    private View root, frame;

    @Before
    public void setUp() throws Exception {
        TestSupport.freshServer();
    }

    /** Picks the MainActivity menu item with this title; returns the page it shows. */
    static Fragment openPage(MainActivity main, String title) {
        // The menu is built into a RoboMenu and each item whose title matches is selected; when
        // nothing matches, the returned fragment is whatever the content area already holds.
        RoboMenu menu = new RoboMenu(main);
        main.onCreateOptionsMenu(menu);
        for (int i = 0; i < menu.size(); i++) {
            if (title.contentEquals(menu.getItem(i).getTitle())) {
                main.onOptionsItemSelected(menu.getItem(i));
            }
        }
        return main.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    static void layout(View view) {
        view.measure(makeMeasureSpec(1080, EXACTLY), makeMeasureSpec(1920, EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    /** A finger dragging down by dy pixels. */
    static void pull(View view, int dy) {
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 4; i++) {
            // Four events 50 ms apart at x 540: y is 100, then 100+dy/2, then 100+dy twice, since
            // min(i, 2) caps the move; with dy 900 that is 100, 550, 1000, 1000.
            view.dispatchTouchEvent(MotionEvent.obtain(0, i * 50, actions[i], 540, 100 + dy * Math.min(i, 2) / 2, 0));
        }
    }

    /** As TestSupport.waitFor, with the clock moving, till nothing is due within 3 s: the pull header's scroll re-posts itself till its time is up. */
    static void waitMoving(Callable<Boolean> condition) throws Exception {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + 10000;
        long next;
        // Read as (a task is scheduled and due within 3 s) or the condition is false; a next time
        // of 0 means nothing is scheduled.
        while ((next = looper.getNextScheduledTaskTime().toMillis()) != 0 && next < SystemClock.uptimeMillis() + 3000 || !condition.call()) {
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            // Only a task already due is run, one at a time; otherwise the thread sleeps briefly
            // so background replies can arrive, and each pass advances the clock 10 ms so the
            // scroll's tasks come due.
            if (next != 0 && next <= SystemClock.uptimeMillis()) {
                looper.runOneTask();
            } else {
                Thread.sleep(5);
            }
            SystemClock.sleep(10);
        }
    }

    private RecyclerView open() {
        main = Robolectric.setupActivity(MainActivity.class);
        Fragment page = openPage(main, "热帖");
        assertEquals(BombNewsFragment.class, page.getClass());
        root = page.getView();
        // The frame is laid out here so pull() later touches a view that has a size.
        layout(frame = root.findViewById(R.id.rotate_header_grid_view_frame));
        return (RecyclerView) root.findViewById(R.id.recycle_view);
    }

    private static String title(RecyclerView list, int position) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.title)).getText().toString();
    }

    @Test
    public void pagesLoadMoreUntilEndFooter() throws Exception {
        String author = TestSupport.newUser("ann");
        for (int i = 1; i <= 12; i++) {
            TestSupport.post(author, "帖子" + i, "", "", "");
        }
        RecyclerView list = open();
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() > 0);
        // With 12 posts that means a first page of 10, newest first.
        assertEquals(11, list.getAdapter().getItemCount()); // page 1 and the loading footer
        layout(list);
        assertEquals("帖子12", title(list, 0));

        list.scrollToPosition(10); // the footer comes into view and asks for page 2
        layout(list);
        // Page 2 brings the last 2 posts: 12 rows and the end footer make 13.
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 13);
        list.scrollToPosition(12);
        layout(list);
        assertEquals("帖子1", title(list, 11));
        // The end footer is a bare TextView row, unlike the loading footer.
        assertEquals("没有更多了", ((TextView) list.findViewHolderForAdapterPosition(12).itemView).getText().toString());
    }

    @Test
    public void pullRefreshesAndRowOpensPostCountingView() throws Exception {
        String author = TestSupport.newUser("ann");
        TestSupport.post(author, "旧帖", "", "", "");
        RecyclerView list = open();
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 2); // one row and the end footer

        TestSupport.post(author, "新帖", "", "", "");
        pull(frame, 900);
        // The refresh replaces the list with both posts, newest first, plus the end footer.
        waitMoving(() -> list.getAdapter().getItemCount() == 3);
        layout(list);
        assertEquals("新帖", title(list, 0));

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(UserDataActivity.class.getName(), intent.getComponent().getClassName());
        // The row passes the post's id, its author's id and name, and the avatar URL to the detail
        // screen.
        assertEquals(TestSupport.posts().getJSONObject(0).getString("id"), intent.getStringExtra("id"));
        assertEquals(author, intent.getStringExtra("userid"));
        assertEquals("ann", intent.getStringExtra("okname"));
        assertEquals("https://news.example/headlines/img/avatar.png", intent.getStringExtra("url"));
        // Opening a post raises its number on the server to 1, done by a request the test waits
        // for.
        TestSupport.waitFor(() -> TestSupport.posts().getJSONObject(0).getIntValue("number") == 1);
        TestSupport.waitForCalls(main.getSupportFragmentManager().findFragmentById(android.R.id.content));
    }

    @Test
    public void emptyThenErrorStates() throws Exception {
        open();
        TextView state = (TextView) root.findViewById(R.id.tv_show);
        TestSupport.waitFor(() -> "暂无数据".contentEquals(state.getText()));
        assertEquals(View.VISIBLE, state.getVisibility());

        // the server cannot be reached: its host name no longer resolves
        Field field = HttpUtil.class.getDeclaredField("mOkHttpClient");
        field.setAccessible(true);
        OkHttpClient client = (OkHttpClient) field.get(HttpUtil.getInstance());
        // A copy of the client whose DNS lookup always throws makes every request fail before
        // connecting, which brings up the page's network-error text.
        field.set(HttpUtil.getInstance(), client.newBuilder().dns(host -> {
            throw new UnknownHostException(host);
        }).build());
        try {
            pull(frame, 900);
            waitMoving(() -> "数据获取失败，请检查网络".contentEquals(state.getText()));
        } finally {
            // Restored in finally so later tests get the working client even if the wait times
            // out.
            field.set(HttpUtil.getInstance(), client);
        }
    }
}
