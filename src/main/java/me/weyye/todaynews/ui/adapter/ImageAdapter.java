package me.weyye.todaynews.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cfkj.dushixinwen.R;

import java.util.List;

import me.weyye.todaynews.utils.ImageLoaderUtils;

/**
 * ListView rows of a post's pictures; each path is relative to the site, as BombNewsAdapter
 * builds it.
 */
public class ImageAdapter extends android.widget.BaseAdapter {
    private Context mContext;
    private List<String> mUrls;

    public ImageAdapter(List<String> urls, Context context) {
        this.mUrls = urls;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return mUrls.size();
    }

    @Override
    public Object getItem(int position) {
        return mUrls.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_image, null);
        }
        // trim: TWActivity joins the paths with ", ", so all but the first start with a space.
        ImageLoaderUtils.displayBigImage("https://news.example/headlines/" + mUrls.get(position).trim(),
                (ImageView) convertView);
        return convertView;
    }
}
