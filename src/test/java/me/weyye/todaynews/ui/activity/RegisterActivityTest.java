/*
 * Tests RegisterActivity, reached from LoginActivity's register link, against a fresh server.
 * Afterward it checks what a login with the new credentials returns. TestSupport.reply runs an
 * AppApi call and hands back its reply, whose requestCode was 1000 after a successful registration
 * and 1001 for a refused login.
 */
package me.weyye.todaynews.ui.activity;

import android.content.Intent;
import android.widget.EditText;

import com.cfkj.dushixinwen.R;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;

import me.weyye.todaynews.TestSupport;
import me.weyye.todaynews.utils.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Register an account from the login screen. */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {
    @Before
    public void setUp() throws Exception {
        TestSupport.freshServer();
    }

    private static void register(RegisterActivity activity, String name, String password) {
        ((EditText) activity.findViewById(R.id.register_username)).setText(name);
        ((EditText) activity.findViewById(R.id.register_password)).setText(password);
        activity.findViewById(R.id.register_submit).performClick();
    }

    @Test
    public void registerFromLoginScreen() throws Exception {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        login.findViewById(R.id.tv_register).performClick();
        // Builds RegisterActivity from the very intent the login screen started, so its extras are
        // the real ones.
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), next.getComponent().getClassName());

        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class, next).setup().get();
        register(activity, "bob", "secret");
        // Finishing is the sign that registration succeeded.
        TestSupport.waitFor(activity::isFinishing);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        // The new account logs in with the password it was registered with.
        assertEquals(1000, TestSupport.reply(h -> AppApi.login("bob", "secret", h, 0)).getInt("requestCode"));
    }

    @Test
    public void takenNameShowsServerText() throws Exception {
        TestSupport.newUser("bob");
        RegisterActivity activity = Robolectric.setupActivity(RegisterActivity.class);
        register(activity, "bob", "other");
        // The name is taken, so the server refuses, its message is shown and the screen stays
        // open.
        TestSupport.waitForToast("该用户名已被注册");
        assertFalse(activity.isFinishing());
        // The first account keeps its password; "other" is refused with 1001.
        assertEquals(1001, TestSupport.reply(h -> AppApi.login("bob", "other", h, 0)).getInt("requestCode"));
    }
}
