// Stand-in for ShareSDK's WeChat platform (cn.sharesdk, not served by any registry).
// Hand-in: the outside WeChat app is stood for by Wechat.signIn(userId, userName, userIcon), called by a
// run or a test before signing in; signIn(null, null, null), the start state, means nobody signs in.
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformDb;

public class Wechat extends Platform {
    public static final String NAME = "Wechat";
    private static PlatformDb sAccount;

    public Wechat() {
        super(NAME);
    }

    public static void signIn(String userId, String userName, String userIcon) {
        sAccount = userId == null ? null : new PlatformDb(NAME, userId, userName, userIcon);
    }

    @Override
    protected PlatformDb account() {
        return sAccount;
    }
}
