/*
 * Base fragment that shows server pages in a RecyclerView with pull-to-refresh and load-more.
 * Subclasses provide the adapter, the layout, the bean class and the request. initView, run once
 * per fragment instance, sets up the header and footer and sends the page-1 request. Refresh and
 * load-more record mState and adjust mPage before each call to sendHttpRequest. The handler from
 * getResponseHandler receives the reply as a Bundle, parses its rows, and uses mState to replace
 * or extend the list, or on error to undo the page step.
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
public abstract class BaseRecycleViewsFragment extends Fragment {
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
     * Subclasses read this page in sendHttpRequest. It is reset to 1 by a refresh, raised before a
     * load-more, and lowered again when that load-more fails.
     */
    public int mPage = 1;
    protected View mRootView;
    protected EmptyLayoutView mEmptyLayoutView;
    protected PtrClassicFrameLayout mPtrFrame;
    /**
     * Supplied once by getListAdapter. The handler clears it, appends rows and sets its loading or
     * end footer.
     */
    protected BaseAdapter mAdapter;
    private RecyclerView mRecyclerView;
    /**
     * This fragment's last request mode. The handler uses it to choose between replacing and
     * appending.
     */
    private int mState = DEFAULT;
    /**
     * One handler is shared by every request of this fragment and is built on first use.
     */
    private BaseHandler mBaseHandler;

    protected void onRecycleItemClick(int position) {

    }

    /**
     * The handler returned here is what subclasses give to their request, so the reply ends up in
     * handleMessage for this fragment.
     */
    protected BaseHandler getResponseHandler() {
        if (mBaseHandler == null)
            mBaseHandler = new BaseHandler(this);
        return mBaseHandler;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view survives view recreation, so setup and the initial request run only once
        // for this fragment object. Later calls hand back the same view.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_base_recycleview, container, false);
            initView(mRootView);
        }
        // Android will not add a view that already has a parent, so a kept view is removed from
        // its previous container before being returned.
        ViewGroup parent = (ViewGroup) mRootView.getParent();
        if (parent != null) {
            parent.removeView(mRootView);
        }
        return mRootView;
    }

    private void initView(View view) {
        mPtrFrame = (PtrClassicFrameLayout) view.findViewById(R.id.rotate_header_grid_view_frame);
        mEmptyLayoutView = (EmptyLayoutView) view.findViewById(R.id.empty_layout);
        // Shown until the first reply arrives and the handler changes the type.
        mEmptyLayoutView.setShowType(EmptyLayoutView.NETWORK_LOADING);
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Order matters here: mPage feeds the subclass's request, and mState is read by
                // the handler when the reply comes in.
                mState = PULL_REFRESH;
                mPage = 1;
                sendHttpRequest();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A refresh may start only when the content is scrolled to its top; otherwise the
                // gesture scrolls the list.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        mPtrFrame.setResistance(1.7f);
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        mPtrFrame.setDurationToClose(200);
        mPtrFrame.setDurationToCloseHeader(1000);
        // Refresh fires on release rather than during the pull, and the header is held open until
        // the handler calls refreshComplete.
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
        // This footer drives load-more. The handler replaces it with the end view once paging is
        // finished, and puts it back on refresh.
        mAdapter.setLoadingView(R.layout.footer_recycle_view);
        mAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(boolean isReload) {
                //加载更多
                mState = LOAD_MORE;
                // mPage goes up first because the subclass builds the request from this field.
                mPage++;
                sendHttpRequest();
            }
        });
        mRecyclerView.setAdapter(mAdapter);
        // The initial request runs in DEFAULT state for page 1, once the adapter is set on the
        // RecyclerView.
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
     * Keeps only a weak reference to the fragment so queued messages cannot hold it alive.
     * Messages for a collected fragment are ignored.
     */
    private static class BaseHandler extends Handler {

        private final WeakReference<BaseRecycleViewsFragment> mInstance;

        public BaseHandler(BaseRecycleViewsFragment fragment) {
            mInstance = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            BaseRecycleViewsFragment fragment = mInstance.get();
            if (fragment == null) {
                return;
            }
            Bundle bundle = msg.getData();
            String value = bundle.getString("handlerValue");
            // handlerValue is the JSON body on success and the error text otherwise.
            // handlerNoRefreshSize, 0 when missing, is how many placeholders lead a refreshed
            // list.
            int noRefreshSize = bundle.getInt("handlerNoRefreshSize", 0);
            int requestCode = bundle.getInt("requestCode");
            // HIDE_LAYOUT is applied first on every message and stays only when a page with data is
            // added.
            fragment.mEmptyLayoutView.setShowType(EmptyLayoutView.HIDE_LAYOUT);
            // requestCode 1000 is the only code whose value is parsed. Otherwise value is shown
            // as error text with SHOW_ERROR.
            if (requestCode == Constant.CODE_SUCCESS_REQUESTS) {
                try {
                    // An absent info object is treated as an empty result: the rows are cleared
                    // and DATA_EMPTY is shown.
                    JSONObject jsonObject = JSON.parseObject(value).getJSONObject("info");
                    if (jsonObject == null) {
                        fragment.mAdapter.clearData();
                        fragment.mPtrFrame.refreshComplete();
                        fragment.mEmptyLayoutView.setShowType(EmptyLayoutView.DATA_EMPTY);
                        return;
                    }
                    // data is the row array as a string, and total is the server's overall count
                    // used to stop paging.
                    String array = jsonObject.getString("data");
                    int totalCount = jsonObject.getInteger("total");
                    List<Object> list = new ArrayList<>();
                    // HANDLER_SEARCH_TAG clears the adapter regardless of mState.
                    if (bundle.getInt("handlerTag") == Constant.HANDLER_SEARCH_TAG) {
                        fragment.mAdapter.clearData();
                    }
                    // On refresh the old rows are dropped and noRefreshSize Integer 0 entries go
                    // first. Example: 3 placeholders plus 5 beans make a list of 8.
                    if (fragment.mState == PULL_REFRESH) {
                        fragment.mAdapter.clearData();
                        for (int i = 0; i < noRefreshSize; i++) {
                            list.add(0);
                        }
                        // Puts the loading footer back in case an earlier page set the end view.
                        fragment.mAdapter.setLoadingView(R.layout.footer_recycle_view);
                    }
                    // Each row becomes an instance of the subclass's bean class and is added after
                    // the placeholders.
                    List<?> listGet = new ArrayList<>(JSONArray.parseArray(array, fragment.getParseJsonBeanClass()));
                    list.addAll(listGet);
                    // The empty view (DATA_EMPTY) appears only for an empty first page. Later empty
                    // pages leave existing rows in place.
                    if (fragment.mPage == 1 && list.isEmpty()) {
                        // Placeholders make the list non-empty, so a refresh with noRefreshSize
                        // above 0 skips this branch.
                        fragment.mAdapter.clearData();
                        fragment.mPtrFrame.refreshComplete();
                        fragment.mEmptyLayoutView.setShowType(EmptyLayoutView.DATA_EMPTY);
                    } else {
                        fragment.mPtrFrame.refreshComplete();
                        // Paging ends after this append if getItemCount() minus one is at least
                        // total, or if a load-more returned nothing. Example: total 15 and
                        // getItemCount() 16 give 15 >= 15.
                        fragment.mAdapter.addData(list);
                        //mAdapter.addData方法之后才能取到正确的getItemCount
                        if (fragment.mAdapter.getItemCount() - 1 >= totalCount || fragment.mState == LOAD_MORE && list.isEmpty()) {
                            //禁用LoadMore
                            fragment.mAdapter.setLoadEndView(R.layout.load_end_layout);
                        }
                    }
                } catch (JSONException e) {
                    // A parse failure still ends the refresh so the header does not stay open, and
                    // shows DATA_EXCEPTION.
                    e.printStackTrace();
                    fragment.mPtrFrame.refreshComplete();
                    fragment.mEmptyLayoutView.setShowType(EmptyLayoutView.DATA_EXCEPTION);
                }

            } else {
                // A failed load-more keeps the rows and loads the same page next time.
                if (fragment.mState == LOAD_MORE) {
                    // Example: a failed load-more for page 4 sets mPage back to 3, so the next
                    // load-more requests page 4 again.
                    fragment.mPage--;
                } else {
                    // After a failed first load or refresh the list is emptied and only the error
                    // text shows.
                    fragment.mAdapter.clearData();
                }
                fragment.mPtrFrame.refreshComplete();
                fragment.mEmptyLayoutView.setShowErrorWithStr(EmptyLayoutView.SHOW_ERROR, value);
            }
        }
    }
}
