/*
 * Logs in alice after creating bob, records one follow on the server with AppApi.folloingAuthor,
 * and opens menu entry 5 or 6; each list must hold a single row named bob.
 */
package me.weyye.todaynews.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.cfkj.dushixinwen.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import me.weyye.todaynews.TestSupport;
import me.weyye.todaynews.ui.activity.MainActivity;
import me.weyye.todaynews.utils.AppApi;

import static me.weyye.todaynews.TestSupport.newUser;
import static me.weyye.todaynews.TestSupport.reply;
import static me.weyye.todaynews.ui.fragment.ListBasesTest.*;
import static org.junit.Assert.assertEquals;

/** 我的关注 and 我的粉丝: follows made on the server between two users, each list shows the other. */
@RunWith(RobolectricTestRunner.class)
public class FollowingFragmentTest {
    @Before
    public void setUp() throws Exception {
        TestSupport.freshServer();
    }

    @Test
    public void followingListShowsWhomIFollow() throws Exception {
        String bob = newUser("bob");
        final String alice = logIn("alice");
        // The followed user comes first and the follower second, so here alice follows bob.
        reply(h -> AppApi.folloingAuthor(bob, alice, h, 0));
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        RecyclerView list = list(open(activity, 5, FollowingFragment.class), 1);
        assertEquals("bob", name(list));
    }

    @Test
    public void fansListShowsWhoFollowsMe() throws Exception {
        String bob = newUser("bob");
        final String alice = logIn("alice");
        // With the arguments swapped, bob follows alice, so he appears among her fans.
        reply(h -> AppApi.folloingAuthor(alice, bob, h, 0));
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        RecyclerView list = list(open(activity, 6, FansFagment.class), 1);
        assertEquals("bob", name(list));
    }

    private static String name(RecyclerView list) {
        // Lays the list out and reads the name in its first row.
        return ((TextView) row(list, 0).findViewById(R.id.tv_name)).getText().toString();
    }
}
