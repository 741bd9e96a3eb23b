/*
 * Base fragment for a paged list with pull-to-refresh. A subclass supplies the adapter, the layout
 * style, the bean class and the request, and this class drives paging and renders each response.
 * initView runs once per fragment instance: it wires the refresh header and the adapter's
 * load-more footer, then sends the request for page 1. Each trigger sets mState and mPage before
 * calling sendHttpRequest. The response comes back as a Message to the handler from
 * getResponseHandler, which parses the JSON page and either replaces or appends rows according to
 * mState.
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

/**
 * 包含RecycleView的Fragment基类
 */
public abstract class BaseRecycleViewListFragment extends Fragment {
    /**
     * 默认刷新进来
     */
    private static final int DEFAULT = 0;
    /**
     * 下拉刷新
     */
    private static final int PULL_REFRESH = 1;
    /**
     * 加载更多
     */
    private static final int LOAD_MORE = 2;
    /**
     * Page number, starting at 1, that subclasses read inside sendHttpRequest. Pull-to-refresh
     * resets it to 1, load-more raises it before the request, and a failed load-more lowers it
     * again.
     */
    public int mPage = 1;
    protected View mRootView;
    protected EmptyLayoutView mEmptyLayoutView;
    protected PtrClassicFrameLayout mPtrFrame;
    /**
     * Set once in initView from getListAdapter. The handler clears and fills it, and switches its
     * footer between the loading view and the end view.
     */
    protected BaseAdapter mAdapter;
    private RecyclerView mRecyclerView;
    /**
     * This fragment's last request mode; the handler reads it to decide whether to replace the
     * list or append to it.
     */
    private int mState = DEFAULT;
    /**
     * Created lazily so that every request from this fragment answers through the same handler.
     */
    private BaseHandler mBaseHandler;

    protected void onRecycleItemClick(int position) {

    }

    /**
     * Subclasses pass this handler to their request, so that the response reaches
     * BaseHandler.handleMessage for this fragment.
     */
    protected BaseHandler getResponseHandler() {
        if (mBaseHandler == null)
            mBaseHandler = new BaseHandler(this);
        return mBaseHandler;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is kept when the view is recreated. Inflation and initView, and with them
        // the first request, happen once per fragment instance, and a later call returns the same
        // view with its rows.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_base_recycleview, container, false);
            initView(mRootView);
        }
        // A kept view may still be attached to its old container, and Android refuses to add a
        // view that already has a parent, so it is detached first.
        ViewGroup parent = (ViewGroup) mRootView.getParent();
        if (parent != null) {
            parent.removeView(mRootView);
        }
        return mRootView;
    }

    private void initView(View view) {
        mPtrFrame = (PtrClassicFrameLayout) view.findViewById(R.id.rotate_header_grid_view_frame);
        mEmptyLayoutView = (EmptyLayoutView) view.findViewById(R.id.empty_layout);
        // The loading state stays until the first response, which the handler replaces.
        mEmptyLayoutView.setShowType(EmptyLayoutView.NETWORK_LOADING);
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Both fields must be set before sendHttpRequest: the subclass reads mPage when it
                // builds the request, and the handler reads mState when the answer arrives.
                mState = PULL_REFRESH;
                mPage = 1;
                sendHttpRequest();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // The pull is allowed only when the list content cannot scroll further up, so a
                // pull in the middle of the list scrolls instead of refreshing.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        mPtrFrame.setResistance(1.7f);
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        mPtrFrame.setDurationToClose(200);
        mPtrFrame.setDurationToCloseHeader(1000);
        // With pull-to-refresh off, a refresh starts on release past the threshold. The kept
        // header stays visible until the handler calls refreshComplete.
        mPtrFrame.setPullToRefresh(false);
        mPtrFrame.setKeepHeaderWhenRefresh(true);

        mPtrFrame.postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, 100);

        mAdapter = getListAdapter();
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycle_view);
        setRecycleStyle(mAdapter, mRecyclerView);
        // The loading footer is what triggers and shows load-more. The handler swaps it for the
        // end view when paging is done and restores it on refresh.
        mAdapter.setLoadingView(R.layout.footer_recycle_view);
        mAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(boolean isReload) {
                //加载更多
                mState = LOAD_MORE;
                // The page is raised before the request because sendHttpRequest reads mPage
                // directly rather than taking it as an argument.
                mPage++;
                sendHttpRequest();
            }
        });
        mRecyclerView.setAdapter(mAdapter);
        // The first request goes out in DEFAULT state for page 1, after the adapter is attached,
        // so the response has a list to fill.
        sendHttpRequest();
        mAdapter.setOnItemClickListener(new OnItemClickListeners() {
            @Override
            public void onItemClick(ViewHolder viewHolder, Object o, int position) {
                onRecycleItemClick(position);
            }
        });
    }

    /**
     * 请求网络
     */
    protected abstract void sendHttpRequest();


    /**
     * 设置RecycleView样式
     */
    protected abstract void setRecycleStyle(BaseAdapter adapter, RecyclerView recyclerView);


    /**
     * 获取adapter
     */
    protected abstract BaseAdapter getListAdapter();


    /**
     * 获取需要解析的Bean
     */
    protected abstract Class<?> getParseJsonBeanClass();

    /**
     * Static, and holding the fragment only weakly, so that a pending message does not keep a
     * destroyed fragment in memory. A message that arrives after the fragment was collected is
     * dropped.
     */
    private static class BaseHandler extends Handler {

        private final WeakReference<BaseRecycleViewListFragment> mInstance;

        public BaseHandler(BaseRecycleViewListFragment fragment) {
            mInstance = new WeakReference<BaseRecycleViewListFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            BaseRecycleViewListFragment fragment = mInstance.get();
            if (fragment == null) {
                return;
            }
            Bundle bundle = msg.getData();
            // handlerValue carries either the JSON body or the error text. handlerNoRefreshSize is
            // the count of leading placeholders for a refresh and is 0 when absent. requestCode
            // selects the branch.
            String value = bundle.getString("handlerValue");
            int noRefreshSize = bundle.getInt("handlerNoRefreshSize", 0);
            int requestCode = bundle.getInt("requestCode");
            // HIDE_LAYOUT is set on every message. Each branch below either replaces it or, on a page
            // with data, keeps it.
            fragment.mEmptyLayoutView.setShowType(EmptyLayoutView.HIDE_LAYOUT);
            // Only requestCode 1000 parses handlerValue as JSON. Any other code shows value as
            // error text with SHOW_ERROR.
            if (requestCode == Constant.CODE_SUCCESS_REQUESTS) {
                try {
                    // A page sits under info: data holds the rows as a JSON array string, and
                    // total holds the overall row count.
                    JSONObject jsonObject = JSON.parseObject(value).getJSONObject("info");
                    // A missing "info" object counts as no data: the list is cleared, the refresh
                    // ends and DATA_EMPTY is shown.
                    if (jsonObject == null) {
                        fragment.mAdapter.clearData();
                        fragment.mPtrFrame.refreshComplete();
                        fragment.mEmptyLayoutView.setShowType(EmptyLayoutView.DATA_EMPTY);
                        return;
                    }
                    String array = jsonObject.getString("data");
                    int totalCount = jsonObject.getInteger("total");
                    List<Object> list = new ArrayList<>();
                    // HANDLER_SEARCH_TAG clears the adapter whatever mState is.
                    if (bundle.getInt("handlerTag") == Constant.HANDLER_SEARCH_TAG) {
                        fragment.mAdapter.clearData();
                    }
                    // A refresh empties the adapter and starts the new list with noRefreshSize
                    // Integer 0 placeholders. Example: noRefreshSize 2 and 10 beans give 12
                    // entries, the first two being 0. The first DEFAULT load adds none.
                    if (fragment.mState == PULL_REFRESH) {
                        fragment.mAdapter.clearData();
                        for (int i = 0; i < noRefreshSize; i++) {
                            list.add(0);
                        }
                        // Restores the loading footer, since an earlier response may have replaced
                        // it with the end view.
                        fragment.mAdapter.setLoadingView(R.layout.footer_recycle_view);
                    }
                    // Rows are parsed into instances of the subclass's bean class and appended
                    // after any placeholders.
                    List<?> listGet = new ArrayList<>(JSONArray.parseArray(array, fragment.getParseJsonBeanClass()));
                    list.addAll(listGet);
                    // Only an empty first page shows the empty view (DATA_EMPTY). An empty later page
                    // keeps the rows already shown.
                    if (fragment.mPage == 1 && list.isEmpty()) {
                        // A refresh that added placeholders never reaches this branch, because
                        // they make the list non-empty.
                        fragment.mAdapter.clearData();
                        fragment.mPtrFrame.refreshComplete();
                        fragment.mEmptyLayoutView.setShowType(EmptyLayoutView.DATA_EMPTY);
                    } else {
                        fragment.mPtrFrame.refreshComplete();
                        // After this append, paging stops when getItemCount() minus one reaches
                        // total, or when a load-more brought no rows. Example: total 20 and
                        // getItemCount() 21 give 20 >= 20.
                        fragment.mAdapter.addData(list);
                        //mAdapter.addData方法之后才能取到正确的getItemCount
                        if (fragment.mAdapter.getItemCount() - 1 >= totalCount || fragment.mState == LOAD_MORE && list.isEmpty()) {
                            //禁用LoadMore
                            fragment.mAdapter.setLoadEndView(R.layout.load_end_layout);
                        }
                    }
                } catch (JSONException e) {
                    // A malformed body still ends the refresh so the header closes, and marks the
                    // view with DATA_EXCEPTION. The rows already shown are left in place.
                    e.printStackTrace();
                    fragment.mPtrFrame.refreshComplete();
                    fragment.mEmptyLayoutView.setShowType(EmptyLayoutView.DATA_EXCEPTION);
                }

            } else {
                // A failed load-more keeps the rows and loads the same page next time.
                if (fragment.mState == LOAD_MORE) {
                    // Example: load-more for page 3 fails, mPage returns to 2, and the next
                    // onLoadMore asks for page 3 again.
                    fragment.mPage--;
                } else {
                    // A failed first load or refresh empties the list, so that only the error view
                    // remains.
                    fragment.mAdapter.clearData();
                }
                fragment.mPtrFrame.refreshComplete();
                fragment.mEmptyLayoutView.setShowErrorWithStr(EmptyLayoutView.SHOW_ERROR, value);
            }
        }
    }
}
