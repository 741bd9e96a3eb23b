/*
 * Binds FollowingBean rows, showing each entry's okname and an avatar loaded from the fixed base
 * URL joined to its url value.
 */
package me.weyye.todaynews.ui.adapter;

import android.content.Context;

import com.cfkj.dushixinwen.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.othershe.baseadapter.ViewHolder;

import java.util.List;

import me.weyye.todaynews.ui.bean.FollowingBean;

public class FollowingAdapter extends BaseAdapter {
    public FollowingAdapter(Context context, List<Object> datas, boolean isOpenLoadMore) {
        super(context, datas, isOpenLoadMore);
    }

    @Override
    int getAdapterLayoutId() {
        return R.layout.following_item;
    }

    @Override
    void getView(ViewHolder viewHolder, Object data) {
        FollowingBean mFollowingBean = (FollowingBean) data;
        viewHolder.setText(R.id.tv_name, mFollowingBean.getOkname());
        // url is appended with no separator added, so any leading "/" has to come from the bean.
        String imagePath = "https://news.example/headlines" + mFollowingBean.getUrl();
        SimpleDraweeView simpleDraweeView = (SimpleDraweeView) viewHolder.getView(R.id.pic_person);
        simpleDraweeView.setImageURI(imagePath);

    }
}
