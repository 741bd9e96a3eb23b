// Stand-in for the othershe BaseAdapter library's CommonBaseAdapter (not served by any registry):
// a RecyclerView adapter over mDatas plus, with load-more on and some data, one footer row: the
// loading view (binding it asks the OnLoadMoreListener for more) or, after setLoadEndView, the end view.
package com.othershe.baseadapter.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.othershe.baseadapter.ViewHolder;
import com.othershe.baseadapter.interfaces.OnItemClickListeners;
import com.othershe.baseadapter.interfaces.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

public abstract class CommonBaseAdapter<T> extends RecyclerView.Adapter<ViewHolder> {
    private static final int TYPE_ITEM = 0;

    protected Context mContext;
    protected List<T> mDatas;
    private final boolean mOpenLoadMore;
    private int mLoadingLayoutId;
    private int mEndLayoutId;
    private boolean mEnd;
    private OnLoadMoreListener mLoadMoreListener;
    private OnItemClickListeners<T> mItemClickListener;

    public CommonBaseAdapter(Context context, List<T> datas, boolean isOpenLoadMore) {
        mContext = context;
        mDatas = datas == null ? new ArrayList<T>() : datas;
        mOpenLoadMore = isOpenLoadMore;
    }

    protected abstract void convert(ViewHolder holder, T data);

    protected abstract int getItemLayoutId();

    public T getItem(int position) {
        return mDatas.get(position);
    }

    public void setLoadingView(int layoutId) {
        mLoadingLayoutId = layoutId;
        mEnd = false;
        notifyDataSetChanged();
    }

    public void setLoadEndView(int layoutId) {
        mEndLayoutId = layoutId;
        mEnd = true;
        notifyDataSetChanged();
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListeners<T> listener) {
        mItemClickListener = listener;
    }

    private int footerLayoutId() {
        return mEnd ? mEndLayoutId : mLoadingLayoutId;
    }

    @Override
    public int getItemCount() {
        boolean footer = mOpenLoadMore && !mDatas.isEmpty() && footerLayoutId() != 0;
        return mDatas.size() + (footer ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return position < mDatas.size() ? TYPE_ITEM : footerLayoutId();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layoutId = viewType == TYPE_ITEM ? getItemLayoutId() : viewType;
        final ViewHolder holder = new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
        if (viewType == TYPE_ITEM) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = holder.getAdapterPosition();
                    if (mItemClickListener != null && position >= 0 && position < mDatas.size()) {
                        mItemClickListener.onItemClick(holder, mDatas.get(position), position);
                    }
                }
            });
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (position < mDatas.size()) {
            convert(holder, mDatas.get(position));
        } else if (!mEnd && mLoadMoreListener != null) {
            mLoadMoreListener.onLoadMore(false);
        }
    }
}
