/*
 * ListView adapter over NewListBean items using the item_news layout and the view-holder pattern.
 * Each row shows the title, the source in the author field, the comment count, and behot_time
 * converted by DateUtils.getShortTime. The three centre image views and their container are looked
 * up once and cached in the holder with the text views. getView fills only the four text fields.
 */
package me.weyye.todaynews.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cfkj.dushixinwen.R;

import java.util.List;

import me.weyye.todaynews.ui.bean.NewListBean;
import me.weyye.todaynews.utils.DateUtils;

public class NewsListAdapter extends android.widget.BaseAdapter {
    private Context mContext;
    private List<NewListBean> mNewListBean;

    public NewsListAdapter(List<NewListBean> data, Context context) {
        this.mNewListBean = data;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return mNewListBean.size();
    }

    @Override
    public Object getItem(int position) {
        return mNewListBean.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids change if items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // Finding views happens only for a newly inflated row; recycled rows take the cached
        // holder from the tag.
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.item_news, null);
            holder = new ViewHolder();

            holder.tvTitle=(TextView)convertView.findViewById(R.id.tvTitle);
            holder.tvAuthorName=(TextView)convertView.findViewById(R.id.tvAuthorName);
            holder.tvCommentCount=(TextView)convertView.findViewById(R.id.tvCommentCount);
            holder.tvTime=(TextView)convertView.findViewById(R.id.tvTime);

            holder.llCenterImg=(LinearLayout)convertView.findViewById(R.id.llCenterImg);
            holder.ivCenterImg1=(ImageView)convertView.findViewById(R.id.ivCenterImg1);
            holder.ivCenterImg2=(ImageView)convertView.findViewById(R.id.ivCenterImg2);
            holder.ivCenterImg3=(ImageView)convertView.findViewById(R.id.ivCenterImg3);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Every text field is set on every bind, so a recycled row never keeps a previous item's
        // text.
        NewListBean newListBean = mNewListBean.get(position);
        holder.tvTitle.setText(newListBean.getTitle());
        holder.tvAuthorName.setText(newListBean.getSource());
        holder.tvCommentCount.setText(newListBean.getComment_count());
        // The raw behot_time value is passed through DateUtils.getShortTime before display.
        holder.tvTime.setText(DateUtils.getShortTime(newListBean.getBehot_time()));
        return convertView;
    }

    private class ViewHolder {
        public TextView tvTitle;//列表单个新闻标题

        public TextView tvAuthorName;//列表单个新闻作者

        public TextView tvCommentCount;//列表单个新闻评论条数

        public TextView tvTime;//列表单个新闻刷新时间

        public LinearLayout llCenterImg;//列表单个新闻包含3张配图的
        public ImageView ivCenterImg1;//配图1
        public ImageView ivCenterImg2;//配图2
        public ImageView ivCenterImg3;//配图3
    }
}
