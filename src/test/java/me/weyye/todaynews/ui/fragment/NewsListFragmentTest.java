/*
 * Drives NewsListFragment inside MainActivity under Robolectric against a fresh test server,
 * covering rows, paging, refresh with adverts and row clicks, and also tests VideoAdapter on its
 * own. host picks a channel and stores that fragment, its root view and its RecyclerView in fields
 * that titles then reads, so a test must call host before titles. titles waits until the adapter
 * holds the expected count, lays the list out tall enough to create a child for each row, and
 * returns the row titles in order.
 */
package me.weyye.todaynews.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.*;
import android.view.View;
import android.widget.*;
import com.cfkj.dushixinwen.R;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.*;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;
import me.weyye.todaynews.TestSupport;
import me.weyye.todaynews.model.News;
import me.weyye.todaynews.model.Video;
import me.weyye.todaynews.ui.activity.MainActivity;
import me.weyye.todaynews.ui.adapter.VideoAdapter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The menu's video channel: rows, load more, pull to refresh with adverts, opening rows and adverts. */
@RunWith(RobolectricTestRunner.class)
public class NewsListFragmentTest {
    /**
     * Titles the video channel shows in this order, reused to check the first page, the rows after
     * paging and a detail intent's title.
     */
    private static final String MEAT = "三分钟学会家常红烧肉", NIGHT = "航拍城市夜景 灯火璀璨", CAT = "小猫第一次见到雪的反应";
    private MainActivity activity;
    private View root;
    /**
     * Set by host, together with root and recycler; a second host call in one test replaces all
     * three with the new channel's views.
     */
    private Fragment page;
    private RecyclerView recycler;

    @Before
    public void setUp() throws Exception {
        // Runs before the activity is created, so the activity's first requests already meet the
        // fresh server.
        TestSupport.freshServer();
        activity = Robolectric.setupActivity(MainActivity.class);
    }

    /** The menu's video page, or another channel added as the menu adds its pages. */
    private void host(String code) {
        if (code.equals("video")) {
            // Menu item 1 shows the video channel; its fragment is then located below by its
            // argument.
            shadowOf(activity).clickMenuItem(1);
        } else {
            // commitNow attaches the fragment and creates its view synchronously, so getView below
            // is not null.
            activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, NewsListFragment.newInstance(code)).commitNow();
        }
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Matches on the "data" argument, so a second host call selects the new channel even
            // though earlier fragments stay in the manager; if several match, the last one listed
            // wins.
            if (f instanceof NewsListFragment && code.equals(f.getArguments().getString("data"))) {
                root = (page = f).getView();
            }
        }
        recycler = (RecyclerView) root.findViewById(R.id.recyclerView);
    }

    /** Each reply's last item is dropped: four videos give three rows. */
    @Test
    public void videoChannelShowsRowsFromMenu() throws Exception {
        host("video");
        assertEquals(Arrays.asList(MEAT, NIGHT, CAT), titles(3));
    }

    /** The list's end appends an older page; a pull replaces the rows and loads adverts. */
    @Test
    public void loadMoreThenPullToRefresh() throws Exception {
        host("video");
        // Waits for the first page before scrolling, so the scroll acts on rows that are laid out.
        titles(3);
        final ListView adverts = (ListView) root.findViewById(R.id.title_second_list);
        // Adverts are only loaded by a pull, so the list starts empty.
        assertEquals(0, adverts.getCount());
        // Scrolling to the last row, index 2 of 3, reaches the list's end; idling the main looper
        // 1100 ms lets a delayed load-more step run.
        recycler.scrollToPosition(2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        // The older page adds NIGHT and CAT again behind the first three rows, so 3 rows become 5.
        assertEquals(Arrays.asList(MEAT, NIGHT, CAT, NIGHT, CAT), titles(5));

        // the spinner animation that calls the listener does not run here
        SwipeRefreshLayout srl = (SwipeRefreshLayout) root.findViewById(R.id.srl);
        // The private listener is read by reflection so onRefresh can be called directly, as a
        // finished pull would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // Turned on first so the later assertFalse shows that the fragment itself switched the
        // spinner off when loading ended.
        srl.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(srl)).onRefresh();
        // A refresh replaces the rows instead of appending: 5 become 3.
        assertEquals(Arrays.asList(MEAT, NIGHT, CAT), titles(3));
        // Adverts arrive asynchronously; two are expected.
        TestSupport.waitFor(() -> adverts.getCount() == 2);
        assertFalse(srl.isRefreshing());
        // ListView creates child views only on layout, so it is measured and laid out before
        // getChildAt is used.
        adverts.measure(0, 0);
        adverts.layout(0, 0, 1080, 2000);
        assertEquals("夜市美食节 本周六开幕", text(adverts.getChildAt(0), R.id.title));

        // Position 1 is the second advert; clicking it opens a web page carrying that advert's
        // title and address.
        adverts.performItemClick(adverts.getChildAt(1), 1, 1);
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals("me.weyye.todaynews.ui.activity.SearchWebViewActivity", web.getComponent().getClassName());
        assertEquals("秋季马拉松火热报名中", web.getStringExtra("title"));
        assertEquals("http://m.toutiao.com/i6470000010/", web.getStringExtra("url"));
        TestSupport.waitForCalls(page); // the advert's view count request ends
    }

    @Test
    public void rowOpensNewsOrVideoDetailByGenre() throws Exception {
        // A news channel is not in the menu, so host adds it through its else branch.
        host("news_tech");
        titles(3);
        // A row in a news channel opens NewsDetailActivity, and the intent passes hasVideo as the
        // string "1".
        recycler.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent news = shadowOf(activity).getNextStartedActivity();
        assertEquals("me.weyye.todaynews.ui.activity.NewsDetailActivity", news.getComponent().getClassName());
        assertEquals("http://m.toutiao.com/i6470000005/info/", news.getStringExtra("url"));
        assertEquals("国产手机新品发布 续航大幅提升", news.getStringExtra("title"));
        assertEquals("1", news.getStringExtra("hasVideo"));

        // Hosting video next repoints recycler at the video list, so the position below refers to
        // video rows.
        host("video");
        titles(3);
        // Position 1 is NIGHT, so the video detail intent carries NIGHT's title.
        recycler.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent video = shadowOf(activity).getNextStartedActivity();
        assertEquals("me.weyye.todaynews.ui.activity.VideoDetailActivity", video.getComponent().getClassName());
        assertEquals("http://m.toutiao.com/i6470000016/info/", video.getStringExtra("url"));
        assertEquals(NIGHT, video.getStringExtra("title"));
    }

    /** A VideoAdapter row sets its player up once the video address is resolved. */
    @Test
    public void videoAdapterSetsUpPlayerAfterDecoding() throws Exception {
        // A plain Activity hosts the list so that no app screen takes part.
        Activity host = Robolectric.setupActivity(Activity.class);
        News news = new News();
        news.title = NIGHT;
        news.source = "城市影像";
        // Only source_url is set and video is left null, so the adapter must look up the playable
        // address itself.
        news.source_url = "http://m.toutiao.com/i6470000016/";
        List<News> data = new ArrayList<>();
        data.add(news);
        RecyclerView list = new RecyclerView(host);
        list.setLayoutManager(new LinearLayoutManager(host));
        list.setAdapter(new VideoAdapter(data));
        host.setContentView(list);
        list.measure(0, 0);
        // Laying out creates and binds the single row.
        list.layout(0, 0, 1080, 1920);
        final JCVideoPlayerStandard player = (JCVideoPlayerStandard) list.getChildAt(0).findViewById(R.id.videoPlayer);
        // Before the lookup answers, the player's url is empty.
        assertEquals("", player.url);
        TestSupport.waitFor(() -> !"".equals(player.url));
        assertEquals("http://m.toutiao.com/video/file/v0200c000004.mp4", player.url);
        assertEquals(NIGHT, player.titleTextView.getText().toString());
        assertEquals("城市影像", text(list.getChildAt(0), R.id.tvFrom));

        // the row is bound again to another item before the first one's address comes
        News first = new News(), shown = new News();
        first.title = MEAT;
        first.source_url = news.source_url;
        shown.title = CAT;
        shown.video = new Video();
        shown.video.main_url = "http://m.toutiao.com/video/file/shown.mp4";
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
        data.set(0, first);
        // first has no video, so binding it starts a lookup; shown already has video.main_url, so
        // binding it sets the player directly.
        list.getAdapter().bindViewHolder(row, 0);
        data.set(0, shown);
        list.getAdapter().bindViewHolder(row, 0);
        // Waits until the lookup for first has filled its video, then checks that the late answer
        // did not overwrite shown's address in the reused row.
        TestSupport.waitFor(() -> first.video != null);
        assertEquals(shown.video.main_url, player.url);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private List<String> titles(final int count) throws Exception {
        // Waits on the adapter count rather than the child count, because children exist only
        // after layout.
        TestSupport.waitFor(() -> recycler.getAdapter().getItemCount() == count);
        recycler.measure(0, 0);
        // A 5000 pixel height leaves room for every row at the counts used here, so children match
        // adapter positions in order.
        recycler.layout(0, 0, 1080, 5000);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < recycler.getChildCount(); i++) {
            texts.add(text(recycler.getChildAt(i), R.id.tvTitle));
        }
        return texts;
    }
}
