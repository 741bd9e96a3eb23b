/*
 * ListView adapter over UserDataBean items in the data_bl_item layout, showing an image from the
 * fixed base URL joined to img, plus the title. The play icon is shown on every row. Views are
 * found once per inflated row and reused through the holder kept in the tag.
 */
package me.weyye.todaynews.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cfkj.dushixinwen.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import me.weyye.todaynews.ui.bean.UserDataBean;

public class UserDataAdapter extends android.widget.BaseAdapter {
    private Context mContext;
    private List<UserDataBean> mUserDataBean;

    public UserDataAdapter(List<UserDataBean> data, Context context) {
        this.mUserDataBean = data;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return mUserDataBean.size();
    }

    @Override
    public Object getItem(int position) {
        return mUserDataBean.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // A recycled row skips inflation and takes its holder from the tag.
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.data_bl_item, null);
            holder = new ViewHolder();
            holder.mSimpleDraweeView = (SimpleDraweeView) convertView.findViewById(R.id.sip_pic);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.iv_play = (ImageView) convertView.findViewById(R.id.iv_play);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        UserDataBean userDataBean = mUserDataBean.get(position);
        // img is appended with no separator added, so a value of "/p.png" gives base + "/p.png".
        holder.mSimpleDraweeView.setImageURI("https://news.example/headlines" + userDataBean.getImg());
        holder.title.setText(userDataBean.getTitle());
        // The icon is set visible on every bind, so it stays shown even on recycled rows.
        holder.iv_play.setVisibility(View.VISIBLE);

        return convertView;
    }

    private class ViewHolder {
        private SimpleDraweeView mSimpleDraweeView;
        private TextView title;
        private ImageView iv_play;
    }
}
