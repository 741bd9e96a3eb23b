/*
 * ListView adapter that shows one row per AdvertBean in the user_data_item layout, with an image,
 * a title and the ad label. It uses the view-holder pattern: views are looked up once when a row
 * is inflated and reused from the tag afterwards.
 */
package me.weyye.todaynews.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cfkj.dushixinwen.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import me.weyye.todaynews.ui.bean.AdvertBean;

public class AdvertAdapter extends android.widget.BaseAdapter {
    private Context mContext;
    private List<AdvertBean> mAdvertBean;

    public AdvertAdapter(List<AdvertBean> data, Context context) {
        this.mAdvertBean = data;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return mAdvertBean.size();
    }

    @Override
    public Object getItem(int position) {
        return mAdvertBean.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // Inflation happens only when no recycled view is offered; a recycled row reuses the
        // holder stored in its tag.
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.user_data_item, null);
            holder = new ViewHolder();
            holder.mSimpleDraweeView = (SimpleDraweeView) convertView.findViewById(R.id.sip_pic);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.tv_adver = (TextView) convertView.findViewById(R.id.tv_adver);
            // The label is made visible only at inflation, and nothing hides it, so every row
            // keeps it visible.
            holder.tv_adver.setVisibility(View.VISIBLE);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        AdvertBean advertBean = mAdvertBean.get(position);
        // img_url is appended to the fixed base URL with no separator added, so a value of
        // "/a.jpg" yields base + "/a.jpg".
        holder.mSimpleDraweeView.setImageURI("https://news.example/headlines" + advertBean.getImg_url());
        holder.title.setText(advertBean.getTitle());

        return convertView;
    }

    private class ViewHolder {
        private SimpleDraweeView mSimpleDraweeView;
        private TextView title;
        private TextView tv_adver;
    }
}
