/*
 * Each test records what it sees as strings in heard, and the assertions compare that list as
 * text. Callbacks append to heard directly, or go through handler, which records a Message as its
 * handlerTag, a space and its handlerValue. The network test polls heard's size through
 * TestSupport.waitFor, because replies come back later. The presenter test reaches the private
 * mHandler by reflection and idles the main looper so that the queued messages are delivered.
 */
package me.weyye.todaynews.utils;

import android.os.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.*;
import me.weyye.todaynews.TestSupport;
import me.weyye.todaynews.model.News;
import me.weyye.todaynews.presenter.NewsListPresenter;
import me.weyye.todaynews.view.INewsListView;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Rules the home tabs and the channel list rest on: the feed success rule, NewsListUtil replies, the presenter error path, short times. */
@RunWith(RobolectricTestRunner.class)
public class NewsRulesTest {
    /**
     * JUnit makes a new instance for each test method, so each test starts with an empty list.
     */
    private final List<String> heard = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // If a Bundle has no handlerTag it reads as 0, and a missing handlerValue reads as
            // null, so such a message is recorded as "0 null".
            heard.add(msg.getData().getInt("handlerTag") + " " + msg.getData().getString("handlerValue"));
        }
    };

    @Test
    public void successIsHasMoreSuccessOrAnyReturnCount() {
        SubscriberCallBacks<String> callBack = new SubscriberCallBacks<String>() {
            @Override
            protected void onSuccess(String data) {
                heard.add("success " + data);
            }

            @Override
            public void onFailure(ResultResponses<String> response) {
                heard.add("failure " + response.data);
            }
        };
        // The assertion expects these outcomes: "a" ("success", null) and "b" ("false", "0")
        // succeed, while "c" ("true", "") and "d" (all null) fail.
        callBack.onNext(new ResultResponses<>("success", null, "a"));
        callBack.onNext(new ResultResponses<>("false", "0", "b"));
        callBack.onNext(new ResultResponses<>("true", "", "c"));
        callBack.onNext(new ResultResponses<>(null, null, "d"));
        // This order holds only if onNext calls back before it returns.
        assertEquals("[success a, success b, failure c, failure d]", heard.toString());
    }

    /** GET hands on the body or the failure's text; a failed POST posts nothing. */
    @Test
    public void newsListUtilHandsOnBodyOrFailureText() throws Exception {
        TestSupport.freshServer();
        // Tag 7 comes back as handlerTag, so the recorded line begins with "7 ".
        NewsListUtil.getInstance().getData("https://m.toutiao.com/list/?tag=news_sports&count=1", handler, 7);
        TestSupport.waitFor(() -> heard.size() == 1);
        assertTrue(heard.get(0), heard.get(0).startsWith("7 {\"has_more\":true,\"return_count\":1,\"data\":[{"));

        NewsListUtil.getInstance().postData("http://127.0.0.1:1/list/", new HashMap<String, Object>(), handler, 8);
        NewsListUtil.getInstance().getData("http://127.0.0.1:1/list/", handler, 9);
        // The count of 3 includes the earlier tag-7 reply.
        TestSupport.waitFor(() -> heard.size() == 3);
        // Replies 8 and 9 can arrive in either order. Sorting the text puts "7 {..." first, then
        // "8 ...", then "9 ...".
        Collections.sort(heard);
        assertTrue(heard.get(1), heard.get(1).startsWith("8 java.net.ConnectException"));
        assertTrue(heard.get(2), heard.get(2).startsWith("9 java.net.ConnectException"));
    }

    /** A reply that is no JSON (NewsListUtil's failure text) ends in onError. */
    @Test
    public void presenterReportsUnreadableReplyAsError() throws Exception {
        NewsListPresenter presenter = new NewsListPresenter(new INewsListView() {
            @Override
            public void onGetNewsListSuccess(List<News> list) {
                heard.add("rows " + list.size());
            }

            @Override
            public void onError() {
                heard.add("error");
            }
        });
        // If mHandler is renamed, this line throws NoSuchFieldException.
        Field field = NewsListPresenter.class.getDeclaredField("mHandler");
        field.setAccessible(true);
        for (String reply : new String[]{"java.net.ConnectException: Failed to connect to m.toutiao.com/127.0.0.1:443",
                "{\"has_more\":false,\"return_count\":2,\"data\":[{},{}]}"}) {
            // Only handlerValue is set. The first reply is not JSON, and the second holds two
            // empty data rows.
            Message msg = Message.obtain();
            msg.getData().putString("handlerValue", reply);
            ((Handler) field.get(presenter)).sendMessage(msg);
        }
        // sendMessage only queues the messages; idling delivers them in order, which gives "error"
        // and then "rows 2".
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[error, rows 2]", heard.toString());
    }

    @Test
    public void shortTimeRanges() {
        // Seconds, not milliseconds: the last check multiplies by 1000 to build a Date.
        long now = System.currentTimeMillis() / 1000;
        assertEquals("", DateUtils.getShortTime(""));
        assertEquals("刚刚", DateUtils.getShortTime(String.valueOf(now - 30)));
        // Each offset sits 30 seconds from a boundary so that a clock tick cannot flip the result.
        // For example, 3570 s is 59.5 minutes and shows as 59, and 86370 s is just under 24 hours
        // and shows as 23.
        assertEquals("59分钟前", DateUtils.getShortTime(String.valueOf(now - 3570)));
        assertEquals("1小时前", DateUtils.getShortTime(String.valueOf(now - 3630)));
        assertEquals("23小时前", DateUtils.getShortTime(String.valueOf(now - 86400 + 30)));
        assertEquals("1天前", DateUtils.getShortTime(String.valueOf(now - 86400 - 30)));
        assertEquals("29天前", DateUtils.getShortTime(String.valueOf(now - 30 * 86400 + 30)));
        long old = now - 30 * 86400 - 30;
        // Past 30 days the result is a month-day time stamp, and both sides use the default time
        // zone.
        assertEquals(new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date(old * 1000)), DateUtils.getShortTime(String.valueOf(old)));
    }
}
