package me.weyye.todaynews.ui.fragment;

import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.*;
import com.cfkj.dushixinwen.R;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import java.util.*;
import me.weyye.todaynews.TestSupport;
import me.weyye.todaynews.ui.activity.MainActivity;

import static org.junit.Assert.assertEquals;

/** The home channel tabs, turned by tap and by swipe; each tab shows its own channel's rows. */
@RunWith(RobolectricTestRunner.class)
public class HomeNewFragmentTest {
    private static final int SELECTED = Color.parseColor("#D43D3D");
    private static final int NORMAL = Color.parseColor("#333333");
    private MainActivity activity;
    private ViewPager pager;

    @Before
    public void setUp() throws Exception {
        TestSupport.freshServer();
        activity = Robolectric.setupActivity(MainActivity.class);
        pager = (ViewPager) activity.findViewById(R.id.view_pager);
    }

    @Test
    public void tappedTabShowsItsChannel() throws Exception {
        tab(4).performClick();
        assertEquals(4, pager.getCurrentItem());
        assertEquals(SELECTED, tab(4).getCurrentTextColor());
        assertEquals(NORMAL, tab(0).getCurrentTextColor());
        assertEquals(Arrays.asList("国产手机新品发布 续航大幅提升", "人工智能助手走进社区服务中心",
                "新能源汽车充电桩覆盖全市街道", "手把手教你设置手机省电模式"), rows(4, R.id.tvTitle));
    }

    /** Rows also show source, comment count and a short time. */
    @Test
    public void swipeShowsNextChannelWithShortTimes() throws Exception {
        pager.beginFakeDrag();
        pager.fakeDragBy(-pager.getWidth() * 0.7f);
        pager.endFakeDrag();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(SELECTED, tab(1).getCurrentTextColor());
        assertEquals(NORMAL, tab(0).getCurrentTextColor());
        assertEquals("城市地铁新线今日开通运营", rows(1, R.id.tvTitle).get(0));
        assertEquals(Arrays.asList("40分钟前", "1小时前", "2小时前", "4小时前"), rows(1, R.id.tvTime));
        assertEquals("都市日报", rows(1, R.id.tvAuthorName).get(0));
        assertEquals("128", rows(1, R.id.tvCommentCount).get(0));
    }

    /** Tabs after position 12 load their own channel, not the one of the tab before. */
    @Test
    public void tabAfterTwelveShowsItsOwnChannel() throws Exception {
        assertEquals("美食", tab(14).getText().toString());
        tab(14).performClick();
        assertEquals(Arrays.asList("春季时令野菜怎么吃"), rows(14, R.id.tvTitle));
    }

    /** The home page's view made again shows its channel pages in the new pager. */
    @Test
    public void homeViewMadeAgainShowsItsPages() throws Exception {
        rows(0, R.id.tvTitle);
        Fragment home = activity.getSupportFragmentManager().getFragments().get(0);
        assertEquals(HomeNewFragment.class, home.getClass());
        activity.getSupportFragmentManager().beginTransaction().detach(home).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(home).commitNow();
        pager = (ViewPager) activity.findViewById(R.id.view_pager);
        assertEquals(pager, page(0).getView().getParent());
        assertEquals("城市地铁新线今日开通运营", rows(1, R.id.tvTitle).get(0));
    }

    private TextView tab(int position) {
        ViewGroup strip = (ViewGroup) activity.findViewById(R.id.category_strip);
        return (TextView) ((ViewGroup) strip.getChildAt(0)).getChildAt(position);
    }

    /** One view's text in each row of the page, once its reply has arrived. */
    private List<String> rows(int position, int id) throws Exception {
        final ListView list = (ListView) page(position).getView().findViewById(R.id.new_list);
        TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 5000);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    /** The channel page at this position, among the home page's own fragments. */
    private Fragment page(int position) {
        return activity.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + position);
    }
}
