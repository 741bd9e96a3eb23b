/*
 * Adapts CommonBaseAdapter to two package-private hooks: subclasses supply a layout id and bind
 * one item to a ViewHolder. addData and clearData change the shared mDatas list and refresh the
 * whole list.
 */
package me.weyye.todaynews.ui.adapter;

import android.content.Context;

import com.othershe.baseadapter.ViewHolder;
import com.othershe.baseadapter.base.CommonBaseAdapter;

import java.util.List;

public abstract class BaseAdapter extends CommonBaseAdapter<Object> {

    public BaseAdapter(Context context, List<Object> datas, boolean isOpenLoadMore) {
        super(context, datas, isOpenLoadMore);
    }

    @Override
    protected int getItemLayoutId() {
        return getAdapterLayoutId();
    }

    /**
     * Package-private, so only adapters in this package can implement it.
     */
    abstract int getAdapterLayoutId();

    @Override
    protected void convert(ViewHolder holder, Object data) {
        getView(holder, data);
    }

    abstract void getView(final ViewHolder holder, Object data);

    /**
     * Appends the items after the existing ones and then refreshes every row, not just the
     * inserted range.
     */
    public void addData(List datas) {
        mDatas.addAll(datas);
        notifyDataSetChanged();
    }

    public void clearData() {
        mDatas.clear();
        notifyDataSetChanged();
    }


}
