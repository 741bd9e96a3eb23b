/*
 * Fills one video list row from a News item: theme, thumbnail, avatar, source, comment count,
 * title, duration, and finally a playable player source. If the item already carries a Video, the
 * player is set up at once. Otherwise the page at source_url is decoded asynchronously and the
 * result is cached on the item. A tag on the player view links the row to the item it currently
 * shows, so a late decode result reaches the row only if the row was not rebound to another item
 * meanwhile.
 */
package me.weyye.todaynews.ui.adapter;

import android.app.Activity;
import android.content.SharedPreferences;
import android.widget.ImageView;

import com.cfkj.dushixinwen.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.util.List;

import me.weyye.todaynews.base.BaseApplication;
import me.weyye.todaynews.model.News;
import me.weyye.todaynews.model.Video;
import me.weyye.todaynews.theme.colorUi.util.ColorUiUtil;
import me.weyye.todaynews.ui.view.EasyJCVideoPlayer;
import me.weyye.todaynews.utils.ImageLoaderUtils;
import me.weyye.todaynews.utils.VideoPathDecoder;

/**
 * Binds one News item to item_video_list. A row whose video address has not been resolved yet gets
 * its player set up only after VideoPathDecoder reports success, if the row still shows that item.
 */
public class VideoAdapter extends BaseQuickAdapter<News> {

    public VideoAdapter(List<News> data) {
        super(R.layout.item_video_list, data);
    }

    /**
     * Called on every bind of a row, including recycled rows. The player tag set below is what
     * lets the async path detect that reuse.
     */
    @Override
    protected void convert(BaseViewHolder viewHolder, final News news) {

        ColorUiUtil.changeTheme(viewHolder.convertView, mContext.getTheme());
        final EasyJCVideoPlayer videoPlayer = viewHolder.getView(R.id.videoPlayer);
        ImageLoaderUtils.displayAvatar(news.large_image_url, (ImageView) viewHolder.getView(R.id.ivAvatar));

        // The thumbnail falls back to large_image_url only when image_url is null; an empty
        // image_url still takes the else branch.
        if (news.image_url == null) {
            ImageLoaderUtils.displayImage(news.large_image_url, videoPlayer.thumbImageView);
        } else {
            ImageLoaderUtils.displayImage(news.image_url, videoPlayer.thumbImageView);
        }
        videoPlayer.thumbImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        viewHolder.setText(R.id.tvFrom, news.source)
                .setText(R.id.tvCommentCount, "" + news.comments_count);
        videoPlayer.titleTextView.setText(news.title);
        videoPlayer.setDurationText(news.video_duration_str);
        String video_id = news.video_id;
        // Clears the VEDIO preferences and then writes this item's video_id. After scrolling, they
        // hold the id of the last row bound, which need not be the one the user plays.
        SharedPreferences.Editor editor = BaseApplication.getInstance().getSharedPreferences("VEDIO", Activity.MODE_PRIVATE).edit();
        editor.clear().apply();
        editor.putString("video_id", video_id);
        editor.apply();
        // Must be set before the decode starts. The callback compares this tag by identity with
        // its own news, and a rebind for another item overwrites it.
        videoPlayer.setTag(R.id.videoPlayer, news);
        if (news.video == null) {
            // resolve the playable video address before setting up the player
            VideoPathDecoder decoder = new VideoPathDecoder() {
                @Override
                public void onSuccess(Video video) {
                    // Caching on the item means the next bind of this News goes straight to
                    // setPlayer without decoding again, even when this row has since moved on to
                    // another item.
                    news.video = video;
                    if (videoPlayer.getTag(R.id.videoPlayer) == news) {
                        VideoAdapter.this.setPlayer(videoPlayer, news);
                    }

                }

                @Override
                public void onDecodeError(Throwable t) {

                }
            };
            decoder.decodePath(news.source_url);
        } else {
            setPlayer(videoPlayer, news);
        }

    }

    /**
     * Requires news.video to be non-null; both callers reach it only after video is set. It uses
     * the list screen layout and the item title.
     */
    private void setPlayer(JCVideoPlayerStandard videoPlayer, News news) {
        videoPlayer.setUp(news.video.main_url, JCVideoPlayer.SCREEN_LAYOUT_LIST, news.title);
    }
}
