// Stand-in for the QQ connect SDK's QQToken (com.tencent.connect.auth, not served by any registry).
package com.tencent.connect.auth;

public class QQToken {
    private final String mAppId;
    private final String mOpenId;
    private final String mAccessToken;

    public QQToken(String appId, String openId, String accessToken) {
        mAppId = appId;
        mOpenId = openId;
        mAccessToken = accessToken;
    }

    public String getOpenId() {
        return mOpenId;
    }
}
