/*
 * Applies a style resource to an activity by delegating to Activity.setTheme.
 */
package me.weyye.todaynews.utils;

import android.app.Activity;

/**
 * 主题工具类
 */
public class ThemeUtils {
    public static void setTheme(Activity activity, int style) {
        activity.setTheme(style);
    }
}
