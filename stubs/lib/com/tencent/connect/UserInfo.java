// Stand-in for the QQ connect SDK's UserInfo (com.tencent.connect, not served by any registry):
// getUserInfo answers, on the main looper, with the profile ("nickname", "figureurl_qq_2") that the QQ
// sign-in Intent of the token's openid carried (see the Tencent stand-in), or onError for no such sign-in.
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class UserInfo {
    private final QQToken mToken;

    public UserInfo(Context context, QQToken token) {
        mToken = token;
    }

    public void getUserInfo(IUiListener listener) {
        JSONObject profile = Tencent.profileOf(mToken.getOpenId());
        Tencent.answer(listener, profile != null ? profile : new UiError(-1, "未登录QQ", null));
    }
}
