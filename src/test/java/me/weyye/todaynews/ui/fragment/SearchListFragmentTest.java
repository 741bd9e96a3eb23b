/*
 * Searches from MainActivity against a fresh test server, then checks the listed hits, the detail
 * intent each opens, how the adapter binds a hit without a title, the refusal of an empty keyword
 * and a second search. The search, list, title and tap calls come statically from ListBasesTest;
 * list is given the number of hits expected.
 */
package me.weyye.todaynews.ui.fragment;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.cfkj.dushixinwen.R;
import com.othershe.baseadapter.ViewHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import me.weyye.todaynews.TestSupport;
import me.weyye.todaynews.ui.activity.MainActivity;
import me.weyye.todaynews.ui.activity.NewsDetailActivity;
import me.weyye.todaynews.ui.activity.VideoDetailActivity;
import me.weyye.todaynews.ui.adapter.SearchListAdapter;
import me.weyye.todaynews.ui.bean.SearchListBean;

import static me.weyye.todaynews.TestSupport.newUser;
import static me.weyye.todaynews.TestSupport.reply;
import static me.weyye.todaynews.ui.fragment.ListBasesTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The menu's search field lists the server's hits; a hit opens news or video detail; an empty keyword is refused; a new keyword replaces the hits. */
@RunWith(RobolectricTestRunner.class)
public class SearchListFragmentTest {
    @Before
    public void setUp() throws Exception {
        TestSupport.freshServer();
    }

    @Test
    public void keywordListsHitsThatOpenTheirDetail() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // The keyword 城市 gives two hits: a news item first, then a video.
        SearchListFragment f = search(activity, "城市");
        RecyclerView list = list(f, 2);
        assertEquals("城市地铁新线今日开通运营", title(list, 0));
        assertEquals("航拍城市夜景 灯火璀璨", title(list, 1));

        // Hit 0 is news, so it opens NewsDetailActivity with the article's url and title.
        Intent intent = tap(activity, list, 0);
        assertEquals(NewsDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("http://m.toutiao.com/i6470000001/info/", intent.getStringExtra("url"));
        assertEquals("城市地铁新线今日开通运营", intent.getStringExtra("title"));
        // Hit 1 is a video, and its intent carries itemId and groupId, here the same number,
        // instead of a url.
        intent = tap(activity, list, 1);
        assertEquals(VideoDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("6470000016", intent.getStringExtra("itemId"));
        assertEquals("6470000016", intent.getStringExtra("groupId"));

        // a hit with no title, bound to a row that showed one, shows none
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
        // A separate adapter binds an empty SearchListBean into the row the list already uses, so
        // the row's old title has to be cleared, not left in place.
        new SearchListAdapter(activity, new ArrayList<Object>(Arrays.asList(new SearchListBean())), false).bindViewHolder((ViewHolder) row, 0);
        assertEquals("", ((TextView) row.itemView.findViewById(R.id.tv_title)).getText().toString());

        // Cleared so that the latest toast read below comes only from this call.
        ShadowToast.reset();
        f.refreshData("");
        assertEquals("请输入搜索关键字", ShadowToast.getTextOfLatestToast());
        // The refused keyword leaves the adapter's item count at 3.
        assertEquals(3, list.getAdapter().getItemCount());

        // a new keyword's hits replace the last one's
        assertTrue(title(list(search(activity, "夜"), 3), 0).contains("夜"));
    }
}
