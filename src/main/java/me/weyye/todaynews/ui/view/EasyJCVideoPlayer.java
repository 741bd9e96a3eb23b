/*
 * Adds a duration label to the video player. The label is created on the first setDurationText
 * call and is visible only while the player is in its normal state. The state override keeps that
 * visibility in step as playback changes.
 */
package me.weyye.todaynews.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

/**
 * 列表里的播放器：未播放时在封面右下角显示视频时长。
 */
public class EasyJCVideoPlayer extends JCVideoPlayerStandard {
    private TextView mDurationView;

    public EasyJCVideoPlayer(Context context) {
        super(context);
    }

    public EasyJCVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDurationText(String text) {
        if (mDurationView == null) {
            mDurationView = new TextView(getContext());
            mDurationView.setTextColor(Color.WHITE);
            mDurationView.setBackgroundColor(0x99000000);
            // Padding is in raw pixels, not dp.
            mDurationView.setPadding(8, 2, 8, 2);
            addView(mDurationView, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM | Gravity.END));
        }
        mDurationView.setText(text);
        // Checks the current state here as well, since the text may be set after playback has
        // already started.
        mDurationView.setVisibility(currentState == CURRENT_STATE_NORMAL ? VISIBLE : GONE);
    }

    @Override
    public void setUiWitStateAndScreen(int state) {
        super.setUiWitStateAndScreen(state);
        // The label does not exist until setDurationText is first called, so state changes before
        // that have nothing to hide.
        if (mDurationView != null) {
            mDurationView.setVisibility(state == CURRENT_STATE_NORMAL ? VISIBLE : GONE);
        }
    }
}
