/*
 * Binds CollectionsBean rows into the serachlist_item layout, showing the title and an image. When
 * groupid is empty, the image comes from thumbnail_url joined to the fixed base URL. Otherwise
 * img_url is used unchanged.
 */
package me.weyye.todaynews.ui.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.cfkj.dushixinwen.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.othershe.baseadapter.ViewHolder;

import java.util.List;

import me.weyye.todaynews.ui.bean.CollectionsBean;

public class CollectionsAdapter extends BaseAdapter {
    /**
     * Scratch field overwritten on every bind and read right after.
     */
    private String imagePath;

    public CollectionsAdapter(Context context, List<Object> datas, boolean isOpenLoadMore) {
        super(context, datas, isOpenLoadMore);
    }

    @Override
    int getAdapterLayoutId() {
        return R.layout.serachlist_item;
    }

    @Override
    void getView(ViewHolder viewHolder, Object data) {
        CollectionsBean mCollectionsBean = (CollectionsBean) data;
        viewHolder.setText(R.id.tv_title, mCollectionsBean.getTitle());
        // An empty groupid means the item has a relative thumbnail path to prefix; any other value
        // uses img_url as a complete URL.
        if (TextUtils.isEmpty(mCollectionsBean.getGroupid())) {
            imagePath = "https://news.example/headlines" + mCollectionsBean.getThumbnail_url();
        } else {
            imagePath = mCollectionsBean.getImg_url();
        }
        SimpleDraweeView simpleDraweeView = (SimpleDraweeView) viewHolder.getView(R.id.pic_imageView);
        simpleDraweeView.setImageURI(imagePath);
    }
}
