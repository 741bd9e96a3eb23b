/*
 * Starts MainActivity against a fresh server and checks that its pager holds 19 pages, with "推荐"
 * first. It then waits for the first page's news list to fill from the server and lays the list
 * out, so its first row can be read.
 */
package me.weyye.todaynews.ui.activity;

import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.cfkj.dushixinwen.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import me.weyye.todaynews.TestSupport;

import static org.junit.Assert.assertEquals;

/** The launcher opens on the home channel tabs, with the server's news rows in the first tab. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Before
    public void setUp() throws Exception {
        TestSupport.freshServer();
    }

    @Test
    public void startsOnHomeTabsWithNewsRows() throws Exception {
        final MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.view_pager);
        assertEquals(19, pager.getAdapter().getCount());
        assertEquals("推荐", pager.getAdapter().getPageTitle(0));
        final ListView list = (ListView) pager.getChildAt(0).findViewById(R.id.new_list);
        // The rows load asynchronously, so poll until the adapter exists and is not empty.
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() > 0;
            }
        });
        // A ListView creates its row views only when it is laid out; without this, getChildAt(0)
        // would have no row to read.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        TextView title = (TextView) list.getChildAt(0).findViewById(R.id.tvTitle);
        assertEquals("三分钟学会家常红烧肉", title.getText().toString());
    }
}
