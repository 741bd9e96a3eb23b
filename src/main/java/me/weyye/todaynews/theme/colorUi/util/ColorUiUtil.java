/*
 * Gives a root view the theme's background colour and gives the TextViews beneath it the theme's
 * primary text colour, walking the view tree recursively.
 */
package me.weyye.todaynews.theme.colorUi.util;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

/**
 * 按主题换色：根布局用主题的背景色，其中的文字用主题的主文字色。
 */
public class ColorUiUtil {
    public static void changeTheme(View rootView, Resources.Theme theme) {
        TypedArray a = theme.obtainStyledAttributes(new int[]{android.R.attr.colorBackground, android.R.attr.textColorPrimary});
        // Indexes 0 and 1 follow the order of the attribute array. An attribute the theme lacks
        // yields 0, which is a transparent colour.
        rootView.setBackgroundColor(a.getColor(0, 0));
        int textColor = a.getColor(1, 0);
        // The array is recycled before the recursion, which needs only the extracted int.
        a.recycle();
        setTextColor(rootView, textColor);
    }

    private static void setTextColor(View view, int color) {
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(color);
        } else if (view instanceof ViewGroup && !(view instanceof JCVideoPlayer)) {
            // 播放器的控件画在视频上，保留它自己的颜色
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setTextColor(group.getChildAt(i), color);
            }
        }
    }
}
