package me.weyye.todaynews.base;

import com.facebook.soloader.SoLoader;

/** Robolectric's application: SoLoader cannot load native libraries here, so it runs in test mode before Fresco starts. */
public class TestBaseApplication extends BaseApplication {
    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
