/*
 * Binds each News to an item_news row through BaseQuickAdapter's convert, filling the text fields
 * and at most one picture.
 */
package me.weyye.todaynews.ui.adapter;

import android.view.View;
import android.widget.ImageView;

import com.cfkj.dushixinwen.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import me.weyye.todaynews.model.News;
import me.weyye.todaynews.utils.ImageLoaderUtils;

/**
 * A news row on item_news (the layout NewsListAdapter binds): title, source, comment count and
 * the item's picture.
 */
public class NewsAdapter extends BaseQuickAdapter<News> {

    public NewsAdapter(List<News> data) {
        super(R.layout.item_news, data);
    }

    @Override
    protected void convert(BaseViewHolder viewHolder, News news) {
        // The count is turned into text because TextView treats a bare int as a string resource
        // id.
        viewHolder.setText(R.id.tvTitle, news.title)
                .setText(R.id.tvAuthorName, news.source)
                .setText(R.id.tvCommentCount, "" + news.comments_count);
        // image_url wins when present; if both URLs are null, the picture block is hidden.
        String imageUrl = news.image_url == null ? news.large_image_url : news.image_url;
        viewHolder.getView(R.id.llCenterImg).setVisibility(imageUrl == null ? View.GONE : View.VISIBLE);
        ImageLoaderUtils.displayImage(imageUrl, (ImageView) viewHolder.getView(R.id.ivCenterImg1));
        // The second and third image views are hidden on every bind because rows are recycled.
        viewHolder.getView(R.id.ivCenterImg2).setVisibility(View.GONE);
        viewHolder.getView(R.id.ivCenterImg3).setVisibility(View.GONE);
    }
}
