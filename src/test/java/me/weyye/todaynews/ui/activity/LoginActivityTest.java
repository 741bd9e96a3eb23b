/*
 * Tests LoginActivity against a server reset before each test, covering phone-and-password, QQ and
 * WeChat sign-in. Each test fills the two fields or taps a sign-in button, then checks either that
 * the activity finished with result code 2 and wrote isLogin, okname, url and id to the "USERINFO"
 * preferences, or that neither happened. QQ is driven by answering the intent the activity starts
 * for a result. WeChat is driven by the account primed with Wechat.signIn beforehand.
 */
package me.weyye.todaynews.ui.activity;

import android.app.Activity;
import android.content.*;
import android.os.Looper;
import android.widget.EditText;

import com.cfkj.dushixinwen.R;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import cn.sharesdk.wechat.friends.Wechat;
import me.weyye.todaynews.TestSupport;

import static me.weyye.todaynews.TestSupport.waitForToast;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Log in with phone and password, QQ or WeChat. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private LoginActivity activity;

    @Before
    public void setUp() throws Exception {
        // The server is reset before the activity is built, so the activity starts against it.
        TestSupport.freshServer();
        activity = Robolectric.setupActivity(LoginActivity.class);
    }

    @After
    public void tearDown() {
        // Clears any WeChat account a test primed, so a later test that taps WeChat without
        // priming finds none.
        Wechat.signIn(null, null, null);
    }

    private SharedPreferences user() {
        // Reads the same preferences file the activity writes, with mode 0, so the assertions see
        // what it stored.
        return activity.getSharedPreferences("USERINFO", 0);
    }

    private void login(String phone, String password) {
        ((EditText) activity.findViewById(R.id.et_phone)).setText(phone);
        ((EditText) activity.findViewById(R.id.et_pwd)).setText(password);
        activity.findViewById(R.id.btn_login).performClick();
    }

    private void assertLoggedIn(String okname, String url) throws Exception {
        // The login reply arrives asynchronously, so wait for the activity to finish before
        // reading the result code or the preferences.
        TestSupport.waitFor(activity::isFinishing);
        assertEquals(2, shadowOf(activity).getResultCode());
        assertTrue(user().getBoolean("isLogin", false));
        assertEquals(okname, user().getString("okname", null));
        assertEquals(url, user().getString("url", null));
    }

    private void assertNotLoggedIn() {
        assertFalse(activity.isFinishing());
        assertFalse(user().getBoolean("isLogin", false));
    }

    @Test
    public void phoneAndPasswordLogIn() throws Exception {
        String id = TestSupport.newUser("13800000000");
        login("13800000000", "pw");
        // A phone login stores the phone as okname and takes its avatar URL from the server.
        assertLoggedIn("13800000000", "https://api.example/headlines/img/avatar.png");
        assertEquals(id, user().getString("id", null));
    }

    @Test
    public void emptyFieldsAndWrongPasswordAreRefused() throws Exception {
        TestSupport.newUser("amy");
        login("", "");
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        login("", "pw");
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        // A wrong password is refused by the server, so the toast is awaited rather than read at
        // once.
        login("amy", "wrong");
        waitForToast("密码错误");
        assertNotLoggedIn();
    }

    /** Taps QQ login; the QQ app answers the sign-in request with this result. */
    private void qq(int result, Intent account) {
        activity.findViewById(R.id.QQ_login).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        // Checks that the sign-in was started under this request code, which the answer below is
        // routed back with.
        assertEquals(11101, asked.requestCode);
        shadowOf(activity).receiveResult(asked.intent, result, account);
    }

    @Test
    public void qqLogIn() throws Exception {
        // The returned nickname becomes okname and figureurl_qq_2 becomes url.
        qq(Activity.RESULT_OK, new Intent().putExtra("openid", "qq-7").putExtra("access_token", "t")
                .putExtra("nickname", "小企鹅").putExtra("figureurl_qq_2", "http://q.example/a.png"));
        assertLoggedIn("小企鹅", "http://q.example/a.png");
        assertEquals("QQ登陆成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void qqWithoutAccountDoesNotLogIn() throws Exception {
        // A cancel and an OK without an openid each give their own toast, and neither signs in.
        qq(Activity.RESULT_CANCELED, null);
        waitForToast("授权取消");
        qq(Activity.RESULT_OK, new Intent());
        waitForToast("授权失败");
        assertNotLoggedIn();
    }

    @Test
    public void wechatLogIn() throws Exception {
        Wechat.signIn("wx-9", "微信用户", "http://w.example/a.png");
        activity.findViewById(R.id.wechat_login).performClick();
        assertLoggedIn("微信用户", "http://w.example/a.png");
    }

    @Test
    public void wechatWithoutAccountDoesNotLogIn() throws Exception {
        activity.findViewById(R.id.wechat_login).performClick();
        // Runs the posted work on the main looper first, so that "no toast" is checked after
        // anything the tap queued.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotLoggedIn();
        assertNull(ShadowToast.getLatestToast());
    }
}
