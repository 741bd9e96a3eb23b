/*
 * Shows a grid of image file paths, decoding each one from storage at the item_repair_image size.
 * Each cell's delete button removes its item from the shared list and records that item's position
 * in selectIndex. The adapter then calls the optional refresh listener instead of notifying
 * itself, so the listener's owner must redraw the grid.
 */
package me.weyye.todaynews.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.cfkj.dushixinwen.R;
import com.othershe.baseadapter.ViewHolder;

import java.util.List;

import me.weyye.todaynews.utils.BitmapUtil;

public class AddAlbumGridAdapter extends BaseAdapter {
    public int getSelectIndex() {
        return selectIndex;
    }

    /**
     * Position of the most recently deleted item; 0 before any delete.
     */
    private int selectIndex;

    private refresh iRefresh;

    public refresh getiRefresh() {
        return iRefresh;
    }

    public void setiRefresh(refresh iRefresh) {
        this.iRefresh = iRefresh;
    }

    public AddAlbumGridAdapter(Context context, List<Object> datas, boolean isOpenLoadMore) {
        super(context, datas, isOpenLoadMore);
    }

    @Override
    int getAdapterLayoutId() {
        return R.layout.item_repair_grid;
    }

    @Override
    void getView(final ViewHolder viewHolder, Object data) {
        ImageView imageView = viewHolder.getView(R.id.image_view);
        // Every data item must be a String file path, or this cast throws.
        String path = (String) data;
        Bitmap bitmap = BitmapUtil.decodeSampledBitmapFromSd(path, (int) mContext.getResources().getDimension(R.dimen.item_repair_image),
                (int) mContext.getResources().getDimension(R.dimen.item_repair_image));
        imageView.setImageBitmap(bitmap);
        viewHolder.getView(R.id.delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the button is clicked rather than at bind time, so it
                // reflects any earlier removals.
                selectIndex = viewHolder.getAdapterPosition();
                mDatas.remove(viewHolder.getAdapterPosition());
                if (getiRefresh() != null) {
                    iRefresh.refreshAdapter();
                }
            }
        });
    }

    /**
     * Callback invoked after a delete so the owner can refresh the list.
     */
    public interface refresh {
        public void refreshAdapter();
    }


}
