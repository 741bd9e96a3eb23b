/*
 * A ProgressBar whose showLoading switches it to indeterminate mode and makes it visible. Nothing
 * here hides it again, so callers set its visibility themselves.
 */
package me.weyye.todaynews.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * 加载中的转圈提示。
 */
public class LoadingFlashView extends ProgressBar {
    public LoadingFlashView(Context context) {
        super(context);
    }

    public LoadingFlashView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showLoading() {
        setIndeterminate(true);
        setVisibility(VISIBLE);
    }
}
