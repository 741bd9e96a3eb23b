/*
 * Runs three utilities in isolation: UserDataFragment in a bare FragmentActivity, TimeUtil's
 * formatting and parsing under chosen default time zones, and ThemeUtils on a plain Activity. The
 * time zone test changes the JVM default, so tearDown restores the zone saved when the test
 * instance was created.
 */
package me.weyye.todaynews.utils;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.util.TypedValue;
import android.view.View;

import com.cfkj.dushixinwen.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.ParseException;
import java.util.TimeZone;

import me.weyye.todaynews.ui.fragment.UserDataFragment;

import static org.junit.Assert.*;

/** UserDataFragment, TimeUtil and ThemeUtils, each run as a library piece. */
@RunWith(RobolectricTestRunner.class)
public class MiscTest {
    /**
     * Captured when each test instance is created, before the test can change the zone.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void userDataFragmentShowsItsLayout() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        UserDataFragment fragment = UserDataFragment.newInstance("", "1", "标题", "1", "作者", "", "2", "", "内容", "");
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment, UserDataFragment.TAG).commitNow();
        View view = fragment.getView();
        // The view's parent is the content frame it was added to.
        assertSame(activity.findViewById(android.R.id.content), view.getParent());
        assertTrue(view.isShown());
    }

    @Test
    public void timeUtilFormatsInTheDeviceZoneAndParses() throws Exception {
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+08:00"));
        // Epoch 0 at GMT+8 is 1 January 08:00.
        assertEquals("01-01 08:00", TimeUtil.getDateTimeFromMillisecond(0L));
        // 1234567890000 ms is 2009-02-13 23:31:30 UTC, which is 07:31 on the 14th at GMT+8.
        assertEquals("2009-02-14 07:31", TimeUtil.getFromMillisecond(1234567890000L));
        // The same instant with seconds, formatted for a file name.
        assertEquals("20090214_073130", TimeUtil.getSavePicTimeFromMillisecond(1234567890000L));
        TimeZone.setDefault(TimeZone.getTimeZone("GMT"));
        // In GMT the same epoch 0 gives 00:00, so the output follows the default zone.
        assertEquals("01-01 00:00", TimeUtil.getDateTimeFromMillisecond(0L));

        TimeZone.setDefault(TimeZone.getTimeZone("GMT+08:00"));
        // getSeconds keeps month, day, hour and minute from a full date-time text and drops the
        // year and seconds.
        assertEquals("03-05 08:09", TimeUtil.getSeconds("2024-03-05 08:09:59"));
        // Text that cannot be parsed gives an empty string instead of an exception.
        assertEquals("", TimeUtil.getSeconds("昨天"));
        // 08:00:01 at GMT+8 is one second after the epoch, so the stamp is 1000 ms.
        assertEquals("1000", TimeUtil.dateToStamp("1970-01-01 08:00:01"));
        try {
            // Unlike getSeconds, dateToStamp throws ParseException.
            TimeUtil.dateToStamp("昨天");
            fail("unparseable text is thrown to the caller");
        } catch (ParseException expected) {
        }
    }

    @Test
    public void themeUtilsSetsTheActivityTheme() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        TypedValue value = new TypedValue();
        activity.getTheme().resolveAttribute(R.attr.windowActionBar, value, true);
        // A plain Activity's theme leaves windowActionBar off, so data is 0.
        assertFalse(value.data != 0);
        ThemeUtils.setTheme(activity, R.style.AppTheme);
        activity.getTheme().resolveAttribute(R.attr.windowActionBar, value, true);
        // After setTheme with AppTheme, the same attribute resolves to a nonzero value.
        assertTrue(value.data != 0);
    }
}
