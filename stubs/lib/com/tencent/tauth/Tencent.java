// Stand-in for the QQ connect SDK's Tencent (com.tencent.tauth, not served by any registry).
// login() asks the outside QQ app to sign in: it starts ACTION_LOGIN for a result with request code
// 11101 (with no app for it, the listener gets onError). The QQ app, or a test standing for it, answers
// RESULT_OK with an Intent whose extras carry the account: "openid", "access_token", "expires_in" and
// the profile "nickname", "figureurl_qq_2". The activity hands that Intent to onActivityResultData,
// which answers the listener on the main looper: onComplete({openid, access_token, expires_in}),
// onError when no openid came back, onCancel for any other result.
package com.tencent.tauth;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class Tencent {
    public static final String ACTION_LOGIN = "com.tencent.standin.action.LOGIN";
    private static final Map<String, JSONObject> sProfiles = new HashMap<>();
    private final String mAppId;
    private String mOpenId;
    private String mAccessToken;

    private Tencent(String appId) {
        mAppId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public void login(Activity activity, String scope, IUiListener listener) {
        try {
            activity.startActivityForResult(new Intent(ACTION_LOGIN).putExtra("appid", mAppId).putExtra("scope", scope), 11101);
        } catch (ActivityNotFoundException e) {
            answer(listener, new UiError(-1, "未安装QQ", e.getMessage()));
        }
    }

    public static void onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        Object result = null;
        if (requestCode == 11101 && resultCode == Activity.RESULT_OK && data != null) {
            String openid = data.getStringExtra("openid");
            if (openid == null) {
                result = new UiError(-1, "授权失败", null);
            } else {
                sProfiles.put(openid, extras(data, "nickname", "figureurl_qq_2"));
                result = extras(data, "openid", "access_token", "expires_in");
            }
        }
        answer(listener, result);
    }

    public void setOpenId(String openId) {
        mOpenId = openId;
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        mAccessToken = accessToken;
    }

    public QQToken getQQToken() {
        return new QQToken(mAppId, mOpenId, mAccessToken);
    }

    /** The stand-in's own: the profile the sign-in of openid carried, for the UserInfo stand-in. */
    public static JSONObject profileOf(String openid) {
        return sProfiles.get(openid);
    }

    /** The stand-in's own: answers on the main looper, a UiError as onError, null as onCancel. */
    public static void answer(final IUiListener listener, final Object result) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (result == null) {
                    listener.onCancel();
                } else if (result instanceof UiError) {
                    listener.onError((UiError) result);
                } else {
                    listener.onComplete(result);
                }
            }
        });
    }

    private static JSONObject extras(Intent data, String... keys) {
        Map<String, String> values = new HashMap<>();
        for (String key : keys) {
            if (data.getStringExtra(key) != null) {
                values.put(key, data.getStringExtra(key));
            }
        }
        return new JSONObject(values);
    }
}
