// Stand-in for ShareSDK's PlatformDb (cn.sharesdk, not served by any registry): the signed-in account.
package cn.sharesdk.framework;

public class PlatformDb {
    private final String mPlatformName;
    private final String mUserId;
    private final String mUserName;
    private final String mUserIcon;

    public PlatformDb(String platformName, String userId, String userName, String userIcon) {
        mPlatformName = platformName;
        mUserId = userId;
        mUserName = userName;
        mUserIcon = userIcon;
    }

    public String getUserId() {
        return mUserId;
    }

    public String getUserName() {
        return mUserName;
    }

    public String getUserIcon() {
        return mUserIcon;
    }

    /**
     * Always null in this stub, unlike ShareSDK, which gives the stored account's gender.
     */
    public String getUserGender() {
        return null;
    }

    public String getPlatformNname() {
        return mPlatformName;
    }
}
