/*
 * Creates a user with two posts on a fresh server, opens the 爆料 page in MainActivity, and checks
 * its rows, a pull to refresh and a row click. RefreshListView shows a header as child 0, so post
 * rows start at position 1 and the newest post comes first. BombNewsFragmentTest supplies the page
 * opening, layout and pull steps.
 */
package me.weyye.todaynews.ui.fragment;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.TextView;

import com.cfkj.dushixinwen.R;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.time.Duration;

import me.weyye.todaynews.TestSupport;
import me.weyye.todaynews.ui.activity.*;
import me.weyye.todaynews.ui.view.RefreshListView;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The posts list ("爆料") with pull to refresh; a row opens its post. */
@RunWith(RobolectricTestRunner.class)
public class TipOffFragmentTest {
    /**
     * Row 0 is the header TextView, so callers pass 1 or more.
     */
    private static String title(RefreshListView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.title)).getText().toString();
    }

    @Test
    public void rowsPullToRefreshAndRowOpensPost() throws Exception {
        TestSupport.freshServer();
        String author = TestSupport.newUser("tom");
        TestSupport.post(author, "第一帖", "", "/img/a.png", "");
        TestSupport.post(author, "第二帖", "", "/img/b.png", "");
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        TipOffFragment page = (TipOffFragment) BombNewsFragmentTest.openPage(main, "爆料");
        RefreshListView list = (RefreshListView) page.getView().findViewById(R.id.title_list);
        TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3); // header + 2 rows
        BombNewsFragmentTest.layout(list);
        TextView header = (TextView) list.getChildAt(0);
        // Newest first: the second post sits in row 1.
        assertEquals("第二帖", title(list, 1));

        // A third post is stored before the pull, so the refresh has a new row to show.
        TestSupport.post(author, "第三帖", "", "/img/c.png", "");
        // A 1200 pixel pull starts a refresh, which the header's text confirms.
        BombNewsFragmentTest.pull(list, 1200);
        assertEquals("正在刷新...", header.getText().toString());
        BombNewsFragmentTest.layout(list); // a tap on the shown header opens nothing
        // A down and an up at the header's vertical middle act as a tap; idling 500 ms below lets
        // any resulting click run before the check.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            list.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 540, header.getHeight() / 2, 0));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertNull(shadowOf(main).getNextStartedActivity());
        // The refresh is done once the adapter holds 4 entries, the header plus three posts, and
        // the header reads 下拉刷新 again.
        TestSupport.waitFor(() -> list.getAdapter().getCount() == 4 && "下拉刷新".contentEquals(header.getText()));
        BombNewsFragmentTest.layout(list);
        assertEquals("第三帖", title(list, 1));

        // After the refresh, header is 0, 第三帖 is 1 and 第二帖 is 2, so position 2 opens the second
        // post.
        list.performItemClick(list.getChildAt(2), 2, 2);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(UserDataActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("第二帖", intent.getStringExtra("title"));
        assertEquals("/img/b.png", intent.getStringExtra("img"));
        assertEquals(author, intent.getStringExtra("userid"));
        // The uid is that post's id, read from the server's list of posts at index 1.
        assertEquals(TestSupport.posts().getJSONObject(1).getString("id"), intent.getStringExtra("uid"));
        TestSupport.waitForCalls(page); // the view count request ends
    }
}
