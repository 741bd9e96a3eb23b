/*
 * Binds a Bitmap list to GridView cells and reports each tap to an optional listener. The listener
 * gets the tapped cell's marker view and position, so the caller decides what the marker shows.
 */
package me.weyye.todaynews.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cfkj.dushixinwen.R;

import java.util.List;

/**
 * GridView cells of the picked pictures, each with a marker; a tap on a cell is handed to the
 * listener with that cell's marker.
 */
public class ImgAdapter extends android.widget.BaseAdapter {
    private Context mContext;
    private List<Bitmap> mBitmaps;
    /**
     * May stay null, in which case taps are ignored.
     */
    private onItemClickLis mLis;

    public interface onItemClickLis {
        /**
         * img_marke is the marker inside the tapped cell, passed so the listener can change it
         * directly.
         */
        void onItemClick(ImageView img_marke, int position);
    }

    public ImgAdapter(Context context, List<Bitmap> bitmaps) {
        this.mContext = context;
        this.mBitmaps = bitmaps;
    }

    public void setOnItemClickLis(onItemClickLis lis) {
        this.mLis = lis;
    }

    @Override
    public int getCount() {
        return mBitmaps.size();
    }

    @Override
    public Object getItem(int position) {
        return mBitmaps.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_img, null);
        }
        final ImageView img_marke = (ImageView) convertView.findViewById(R.id.img_marke);
        ((ImageView) convertView.findViewById(R.id.img_cell)).setImageBitmap(mBitmaps.get(position));
        // The listener is set anew on every bind, so a recycled cell reports its current position,
        // not the one it was created for.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked at tap time, so a listener set after the grid was drawn still takes
                // effect.
                if (mLis != null) {
                    mLis.onItemClick(img_marke, position);
                }
            }
        });
        return convertView;
    }
}
