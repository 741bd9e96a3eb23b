/*
 * Binds BombNewsBean rows, setting the title, author name and time. A row without a video URL
 * hides the play icon and shows the first name from its comma-separated image list. A row with a
 * video URL shows the play icon and the video's thumbnail.
 */
package me.weyye.todaynews.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.cfkj.dushixinwen.R;
import com.othershe.baseadapter.ViewHolder;

import java.util.ArrayList;
import java.util.List;

import me.weyye.todaynews.ui.bean.BombNewsBean;
import me.weyye.todaynews.utils.ImageLoaderUtils;

public class BombNewsAdapter extends BaseAdapter {
    public BombNewsAdapter(Context context, List<Object> datas, boolean isOpenLoadMore) {
        super(context, datas, isOpenLoadMore);
    }


    @Override
    int getAdapterLayoutId() {
        return R.layout.data_bl_item;
    }

    @Override
    void getView(ViewHolder viewHolder, Object data) {
        BombNewsBean mBombNewsBean = (BombNewsBean) data;

        viewHolder.setText(R.id.title, mBombNewsBean.getTitle());
        viewHolder.setText(R.id.author_name, mBombNewsBean.getOkname());
        viewHolder.setText(R.id.tv_time, mBombNewsBean.getTime());

        ImageView simpleDraweeView = (ImageView) viewHolder.getView(R.id.sip_pic);
        ImageView view = (ImageView) viewHolder.getView(R.id.ivCenterImg1);
        ImageView view1 = (ImageView) viewHolder.getView(R.id.ivCenterImg2);
        ImageView view2 = (ImageView) viewHolder.getView(R.id.ivCenterImg3);
        // An empty video URL selects the image branch.
        if (TextUtils.isEmpty(mBombNewsBean.getVideo_url())) {
            viewHolder.getView(R.id.iv_play).setVisibility(View.GONE);

            // For example, "a.jpg,b.jpg" splits into two names and only "a.jpg" is shown. An empty
            // string splits into one empty name, so get(0) still succeeds.
            String str[] = mBombNewsBean.getImg().split(",");
            // imagePaths is shared by all rows and cleared on every bind, so it only ever holds
            // the current row's names.
            imagePaths.clear();
            if (str.length > 0)  {
                for (int i = 0; i < str.length; i++) {
                    String Imageurl = str[i];
                    imagePaths.add(Imageurl);

                }
            }

                String Imageurl = imagePaths.get(0);

                // This branch puts "/" between the base URL and the name; the video branch below
                // adds none.
                ImageLoaderUtils.displayBigImage("https://news.example/headlines/"+Imageurl, simpleDraweeView);

        } else {
            viewHolder.getView(R.id.iv_play).setVisibility(View.VISIBLE);
            String imagePath = "https://news.example/headlines" + mBombNewsBean.getThumbnail_url();
            ImageLoaderUtils.displayBigImage(imagePath, simpleDraweeView);
        }


    }
    /**
     * Scratch list reused by every call to getView.
     */
    List<String> imagePaths = new ArrayList<>();

}
