/*
 * Shows a pull-to-refresh, load-more list whose pages come from a subclass's HTTP request and are
 * parsed from JSON into the subclass's bean class. Subclasses supply the adapter, the list style,
 * the bean class and the request. initView wires these together and fires the first request, and
 * the swipe and load-more listeners set mState and mPage before asking again. Responses arrive as
 * Messages on the handler returned by getResponseHandler. That handler reads mState, mPage and the
 * adapter to decide whether to replace or append rows, when to show the end footer and which
 * empty-layout state to show.
 */
package me.weyye.todaynews.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.cfkj.dushixinwen.R;
import com.othershe.baseadapter.ViewHolder;
import com.othershe.baseadapter.interfaces.OnItemClickListeners;
import com.othershe.baseadapter.interfaces.OnLoadMoreListener;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import me.weyye.todaynews.ui.adapter.BaseAdapter;
import me.weyye.todaynews.ui.view.EmptyLayoutView;
import me.weyye.todaynews.utils.Constant;

public abstract class CollectBaseRecycleViewsFragment extends Fragment {

    protected PtrClassicFrameLayout mPtrFrame;
    protected View mRootView;
    /**
     * Page counter shared with subclasses. It is reset to 1 on pull-to-refresh, raised before each
     * load-more, and lowered again when a load-more fails so the same page is asked for next time.
     */
    public int mPage = 1;
    private static final int DEFAULT = 0;
    private static final int PULL_REFRESH = 1;
    private static final int LOAD_MORE = 2;
    /**
     * Kind of request in flight: set by the refresh and load-more listeners and read by the
     * handler. The request sent from initView runs with DEFAULT, so its rows are appended without
     * clearing the adapter first.
     */
    private int mState = DEFAULT;
    protected EmptyLayoutView mEmptyLayoutView;
    protected BaseAdapter mAdapter;
    private RecyclerView mRecyclerView;

    /**
     * Static and holding only a weak reference to the fragment, so queued responses do not keep a
     * destroyed fragment alive. Messages that arrive after the fragment is collected are dropped
     * at the null check.
     */
    private static class BaseHandler extends Handler {
        private final WeakReference<CollectBaseRecycleViewsFragment> mInstance;

        public BaseHandler(CollectBaseRecycleViewsFragment fragment) {
            mInstance = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            CollectBaseRecycleViewsFragment fragment = mInstance.get();
            if (fragment == null) {
                return;
            }
            // The Bundle carries the JSON body or error text under "handlerValue" and a
            // placeholder count under "handlerNoRefreshSize" that defaults to 0. A "handlerTag"
            // equal to the search tag makes the new rows replace the existing ones.
            Bundle bd = msg.getData();
            String value = bd.getString("handlerValue");
            int noRefreshSize = bd.getInt("handlerNoRefreshSize", 0);
            int requestCode = bd.getInt("requestCode");
            String info;
            int totle;
            // HIDE_LAYOUT is set first on every message. The branches below may replace it with DATA_EMPTY
            // (no data), DATA_EXCEPTION (parse failure) or SHOW_ERROR (error text).
            fragment.mEmptyLayoutView.setShowType(EmptyLayoutView.HIDE_LAYOUT);
            if (requestCode == Constant.CODE_SUCCESS_REQUESTS) {
                try {
                    JSONObject jsonstr = JSON.parseObject(value);
                    if(jsonstr==null){
                        fragment.mAdapter.clearData();
                        fragment.mPtrFrame.refreshComplete();
                        fragment.mEmptyLayoutView.setShowType(EmptyLayoutView.DATA_EMPTY);
                    }else {
                        info = jsonstr.getString("info");
                        totle =jsonstr.getInteger("totle");
                        List<Object> newDatas = new ArrayList<>();
                        if (bd.getInt("handlerTag") == Constant.HANDLER_SEARCH_TAG) {
                            fragment.mAdapter.clearData();
                        }
                        if (fragment.mState == PULL_REFRESH) {
                            fragment.mAdapter.clearData();
                            // On refresh, noRefreshSize placeholder Integer 0 entries go before
                            // the parsed rows; with 2 placeholders and 3 items the adapter
                            // receives five entries. Because newDatas is then non-empty, a first
                            // page with placeholders but no items does not show DATA_EMPTY.
                            for (int i = 0; i < noRefreshSize; i++) {
                                newDatas.add(0);
                            }
                            // Puts the loading footer back on refresh, since an earlier page may
                            // have swapped it for the load-end view.
                            fragment.mAdapter.setLoadingView(R.layout.footer_recycle_view);
                        }
                        List items = new ArrayList<>(JSONArray.parseArray(info, fragment.getParseJsonBeanClass()));
                        newDatas.addAll(items);
                        if (fragment.mPage == 1 && newDatas.isEmpty()) {// 加载第一页并且没有数据
                            fragment.mAdapter.clearData();
                            fragment.mPtrFrame.refreshComplete();
                            fragment.mEmptyLayoutView.setShowType(EmptyLayoutView.DATA_EMPTY);
                        } else {
                            fragment.mPtrFrame.refreshComplete();
                            fragment.mAdapter.addData(newDatas);

                            // -1 预留一个位置给loading布局
                            if ((fragment.mAdapter.getItemCount() - 1) >= totle || (fragment.mState == LOAD_MORE && newDatas.isEmpty())) {
                                fragment.mAdapter.setLoadEndView(R.layout.load_end_layout);
                            }
                        }
                    }
                } catch (JSONException e) {
                    // A malformed body keeps the current rows and shows DATA_EXCEPTION; only the refresh
                    // indicator is stopped.
                    e.printStackTrace();
                    fragment.mPtrFrame.refreshComplete();
                    fragment.mEmptyLayoutView.setShowType(EmptyLayoutView.DATA_EXCEPTION);
                }
            } else {
                // Any requestCode other than 1000 shows the received value as the error text. It
                // drops all rows, unless a load-more failed: then the rows stay and the same page
                // loads next time.
                if (fragment.mState == LOAD_MORE) {
                    fragment.mPage--;
                } else {
                    fragment.mAdapter.clearData();
                }
                fragment.mPtrFrame.refreshComplete();
                // 加载失败，显示错误信息
                fragment.mEmptyLayoutView.setShowErrorWithStr(EmptyLayoutView.SHOW_ERROR, value);
            }
        }
    }

    /**
     * Created lazily by getResponseHandler and then reused, so every request of this fragment
     * reports to one handler. The no-argument Handler constructor ties it to the looper of the
     * thread that first asks for it.
     */
    private BaseHandler mBaseHandler;

    protected BaseHandler getResponseHandler() {
        if (mBaseHandler == null) {
            mBaseHandler = new BaseHandler(this);
        }
        return mBaseHandler;
    }


    /**
     * Must send the request and have its result posted to getResponseHandler(). It is called at
     * view creation, on pull-to-refresh and on load-more.
     */
    protected abstract void sendHttpRequest();

    protected void onRecycleItemClick(int position) {}

    protected abstract BaseAdapter getListAdapter();

    protected abstract Class<?> getParseJsonBeanClass();

    protected abstract void setRecycleStyle(BaseAdapter adapter, RecyclerView recyclerView);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The inflated view is kept in mRootView and reused when the fragment's view is created
        // again, so initView and its first request run once per fragment instance.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_base_recycleview, container, false);
            initView(mRootView);
        }

        ViewGroup parent = (ViewGroup) mRootView.getParent();

        // A cached view may still be attached to its old container. Android throws if a view that
        // already has a parent is added again, so it is detached first.
        if (parent != null) {
            parent.removeView(mRootView);
        }
        return mRootView;
    }

    private void initView(View view) {

        // PtrFrameLayout
        mPtrFrame = (PtrClassicFrameLayout) view.findViewById(R.id.rotate_header_grid_view_frame);
        mEmptyLayoutView = (EmptyLayoutView) view.findViewById(R.id.empty_layout);

        // NETWORK_LOADING stays until the first response is handled.
        mEmptyLayoutView.setShowType(EmptyLayoutView.NETWORK_LOADING);

        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A refresh restarts from page 1. Rows are cleared only when its response arrives,
                // so the old list stays visible during the request.
                mState = PULL_REFRESH;
                mPage = 1;
                sendHttpRequest();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts only when the content is scrolled to its top, as judged by the
                // library's default check.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        mPtrFrame.setResistance(1.7f);
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        mPtrFrame.setDurationToClose(200);
        mPtrFrame.setDurationToCloseHeader(1000);
        mPtrFrame.setPullToRefresh(false);
        mPtrFrame.setKeepHeaderWhenRefresh(true);
        mPtrFrame.postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, 100);

        // initAdapter

        mAdapter = getListAdapter();

        // 设置recyclerview
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycle_view);

        // The subclass sets the layout manager and decorations before the adapter is attached
        // below.
        setRecycleStyle(mAdapter, mRecyclerView);

        // 增加loading状态更新
        mAdapter.setLoadingView(R.layout.footer_recycle_view);
        mAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {

            @Override
            public void onLoadMore(boolean isReload) {
                // mPage is raised before the request so the subclass can read the next page
                // number; the handler lowers it again if the request fails.
                mState = LOAD_MORE;
                mPage++;
                sendHttpRequest();
            }
        });
        mRecyclerView.setAdapter(mAdapter);

        // The first request goes out at view creation.
        sendHttpRequest();

        // Only the position is passed on, so subclasses look the row up in mAdapter themselves.
        mAdapter.setOnItemClickListener(new OnItemClickListeners<Object>() {
            @Override
            public void onItemClick(ViewHolder itemViewHolder, Object data, int position) {
                onRecycleItemClick(position);
            }
        });
    }
}
