/*
 * Binds SearchListBean rows into the serachlist_item layout. Only rows that have both a title and
 * an article URL show text and an image.
 */
package me.weyye.todaynews.ui.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.cfkj.dushixinwen.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.othershe.baseadapter.ViewHolder;

import java.util.List;

import me.weyye.todaynews.ui.bean.SearchListBean;

public class SearchListAdapter extends BaseAdapter {
    public SearchListAdapter(Context context, List<Object> datas, boolean isOpenLoadMore) {
        super(context, datas, isOpenLoadMore);
    }

    @Override
    int getAdapterLayoutId() {
        return R.layout.serachlist_item;
    }

    @Override
    void getView(ViewHolder viewHolder, Object data) {
        SearchListBean mSearchListBean = (SearchListBean) data;
        // Rows missing a title or article_url show no title and no image, whatever a recycled
        // holder showed before.
        if (TextUtils.isEmpty(mSearchListBean.getTitle()) || TextUtils.isEmpty(mSearchListBean.getArticle_url())) {
            viewHolder.setText(R.id.tv_title, "");
            ((SimpleDraweeView) viewHolder.getView(R.id.pic_imageView)).setImageURI((String) null);
        } else {
            viewHolder.setText(R.id.tv_title, mSearchListBean.getTitle());
            SimpleDraweeView simpleDraweeView = (SimpleDraweeView) viewHolder.getView(R.id.pic_imageView);
            // image_url is handed to the view unchanged, without the base-URL prefix that other
            // adapters add.
            String url = mSearchListBean.getImage_url();
                simpleDraweeView.setImageURI(url);
        }
    }
}
