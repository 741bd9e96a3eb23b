// Stand-in for ShareSDK's Platform (cn.sharesdk, not served by any registry). showUser and authorize
// ask the outside app for its account (see the subclass's account()); one answer per pending request
// reaches the listener on the main looper: onComplete with the account in getDb(), or onError when
// nobody signed in.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public abstract class Platform {
    private static final int ACTION_AUTHORIZING = 1;
    private static final int ACTION_USER_INFOR = 8;
    private final String mName;
    private PlatformDb mDb;
    private PlatformActionListener mListener;
    private boolean mPending;

    protected Platform(String name) {
        mName = name;
        mDb = new PlatformDb(name, null, null, null);
    }

    /** The account the outside app signs in with, or null for none. */
    protected abstract PlatformDb account();

    public void SSOSetting(boolean disabled) {
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        mListener = listener;
    }

    public PlatformDb getDb() {
        return mDb;
    }

    public void showUser(String account) {
        signIn(ACTION_USER_INFOR);
    }

    public void authorize() {
        signIn(ACTION_AUTHORIZING);
    }

    private void signIn(final int action) {
        if (mPending) {
            return;
        }
        mPending = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mPending = false;
                PlatformDb account = account();
                if (mListener == null) {
                    return;
                }
                if (account == null) {
                    mListener.onError(Platform.this, action, new IllegalStateException(mName + "未登录"));
                    return;
                }
                mDb = account;
                HashMap<String, Object> res = new HashMap<>();
                res.put("openid", account.getUserId());
                res.put("nickname", account.getUserName());
                res.put("headimgurl", account.getUserIcon());
                mListener.onComplete(Platform.this, action, res);
            }
        });
    }
}
