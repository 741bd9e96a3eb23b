/*
 * Adapts a CommitListBean list to ListView rows, reusing any row view the ListView offers. All
 * four fields are rebound on every call, so recycled rows show no stale data.
 */
package me.weyye.todaynews.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cfkj.dushixinwen.R;

import java.util.List;

import me.weyye.todaynews.ui.bean.CommitListBean;
import me.weyye.todaynews.utils.ImageLoaderUtils;

/**
 * ListView rows of comments: avatar, name, text and time.
 */
public class CommitAdapter extends android.widget.BaseAdapter {
    private Context mContext;
    private List<CommitListBean> mCommitListBean;

    public CommitAdapter(List<CommitListBean> data, Context context) {
        this.mCommitListBean = data;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        // The adapter holds the caller's list reference, and BaseNewsActivity builds a new adapter
        // for each reply.
        return mCommitListBean.size();
    }

    @Override
    public Object getItem(int position) {
        return mCommitListBean.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids, so ids change whenever the data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_commit, null);
        }
        // The avatar path is appended directly to the site prefix with no slash added, so a stored
        // path must begin with one, such as /upload/a.png.
        CommitListBean commitListBean = mCommitListBean.get(position);
        ((TextView) convertView.findViewById(R.id.commit_name)).setText(commitListBean.getOkname());
        ((TextView) convertView.findViewById(R.id.commit_content)).setText(commitListBean.getContent());
        ((TextView) convertView.findViewById(R.id.commit_time)).setText(commitListBean.getTime());
        // The avatar path is relative to the site, as FollowingAdapter reads it.
        ImageLoaderUtils.displayAvatar("https://news.example/headlines" + commitListBean.getUrl(),
                (ImageView) convertView.findViewById(R.id.commit_avatar));
        return convertView;
    }
}
