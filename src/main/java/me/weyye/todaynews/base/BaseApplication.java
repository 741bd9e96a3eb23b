/*
 * Starts Fresco when the process starts and exposes the Application object statically. It also
 * stores a login flag and a user bean that callers pass in.
 */
package me.weyye.todaynews.base;

import android.app.Application;

import com.facebook.drawee.backends.pipeline.Fresco;

import me.weyye.todaynews.ui.bean.UserInfoBean;

/**
 * 应用入口：初始化 Fresco，保存登录状态和当前用户。
 */
public class BaseApplication extends Application {
    private static BaseApplication mInstance;
    private boolean isLogin;
    private UserInfoBean mUserInfoBean;

    @Override
    public void onCreate() {
        super.onCreate();
        // getInstance returns null until this line has run.
        mInstance = this;
        Fresco.initialize(this);
    }

    public static BaseApplication getInstance() {
        return mInstance;
    }

    public void setLogin(boolean login) {
        isLogin = login;
    }

    public void setUserInfoBean(UserInfoBean userInfoBean) {
        mUserInfoBean = userInfoBean;
    }
}
