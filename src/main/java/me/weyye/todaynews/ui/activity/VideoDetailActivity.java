/*
 * Adds a player to the detail screen. After the base onCreate has filled the fields and the
 * layout, it shows the player, resolves the item's video URL and sets the player up. Back presses
 * and pausing are routed to the player library.
 */
package me.weyye.todaynews.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.cfkj.dushixinwen.R;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import me.weyye.todaynews.model.Video;
import me.weyye.todaynews.utils.VideoPathDecoder;

/**
 * 视频详情: BaseNewsActivity's parts plus the item's video, resolved from its page (the "url"
 * extra without the trailing "info/") and played.
 */
public class VideoDetailActivity extends BaseNewsActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mHasVideo == null) {
            // The collect request gets "0" when the intent carried no hasVideo extra.
            mHasVideo = "0";
        }
        final JCVideoPlayerStandard videoPlayer = (JCVideoPlayerStandard) findViewById(R.id.detail_video);
        videoPlayer.setVisibility(View.VISIBLE);
        // The regex anchors info/ to the end of the URL, so .../a1/info/ becomes .../a1/, and a
        // URL without that suffix passes unchanged.
        new VideoPathDecoder() {
            @Override
            public void onSuccess(Video video) {
                videoPlayer.setUp(video.main_url, JCVideoPlayer.SCREEN_LAYOUT_NORMAL, mTitle);
            }

            @Override
            public void onDecodeError(Throwable t) {
                Toast.makeText(VideoDetailActivity.this, "视频解析失败", Toast.LENGTH_SHORT).show();
            }
        }.decodePath(mUrl.replaceAll("info/$", ""));
    }

    @Override
    public void onBackPressed() {
        // When the player consumes the press, the activity stays open.
        if (JCVideoPlayer.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        JCVideoPlayer.releaseAllVideos();
    }
}
