/*
 * Opens SearchWebViewActivity with a title and a URL, and checks that the title bar shows the
 * title and that the fragment's WebView loaded the URL. It then primes two history entries and
 * presses Back twice. The first press calls goBack once and keeps the screen. The second finds no
 * page behind and finishes the activity, with goBack still called only once.
 */
package me.weyye.todaynews.ui.activity;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;
import com.cfkj.dushixinwen.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowWebView;
import me.weyye.todaynews.ui.fragment.WebViewFrgment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** A web page under its title; Back walks the page history first, then closes the screen. */
@RunWith(RobolectricTestRunner.class)
public class SearchWebViewActivityTest {
    private static final String URL = "http://m.toutiao.com/i6470000013/";

    @Test
    public void showsPageAndBackWalksHistoryFirst() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchWebViewActivity.class)
                .putExtra("title", "夜市美食节 本周六开幕").putExtra("url", URL);
        SearchWebViewActivity activity = Robolectric.buildActivity(SearchWebViewActivity.class, intent).setup().get();
        assertEquals("夜市美食节 本周六开幕", ((TextView) activity.findViewById(R.id.title_bar_title)).getText().toString());
        // The page fragment is found by its TAG; its mWebView is the view whose loads are checked.
        WebViewFrgment page = (WebViewFrgment) activity.getSupportFragmentManager().findFragmentByTag(WebViewFrgment.TAG);
        ShadowWebView web = shadowOf(page.mWebView);
        assertEquals(URL, web.getLastLoadedUrl());

        // the page, then a link followed in it
        web.pushEntryToHistory(URL);
        // Two entries make canGoBack true for the first Back press.
        web.pushEntryToHistory("http://m.toutiao.com/i6470000010/");
        back(activity);
        assertEquals(1, web.getGoBackInvocations());
        assertFalse(activity.isFinishing());
        back(activity);
        // The count stays at 1, so the second press closed the screen instead of going back.
        assertEquals(1, web.getGoBackInvocations());
        assertTrue(activity.isFinishing());
    }

    private void back(SearchWebViewActivity activity) {
        // Sends both halves of a real key press, since the activity may act on either one.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }
}
