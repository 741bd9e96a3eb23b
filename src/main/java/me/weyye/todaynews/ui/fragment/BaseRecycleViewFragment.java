/*
 * Base for screens that show a paged list fed by HTTP responses, with pull-to-refresh and
 * load-more. Pull-to-refresh resets mPage to 1 and load-more increments it; each sets mState and
 * then calls the subclass's sendHttpRequest. Results come back as a Message to the handler from
 * getResponseHandler, which parses the "data" array into getParseJsonBeanClass objects. It then
 * replaces or appends adapter rows according to mState and switches the empty layout and the
 * end-of-list footer. The root view is built once and reused when the fragment's view is
 * recreated.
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

public abstract class BaseRecycleViewFragment extends Fragment {

    protected PtrClassicFrameLayout mPtrFrame;
    protected EmptyLayoutView mEmptyLayoutView;

    /**
     * 默认加载page=1即第一页数据,当滑动到底部时自动加一加载后一页面数如此反复
     */
    public int mPage = 1;
    /**
     * These constants are the request modes stored in mState. DEFAULT holds only until the first
     * refresh or load-more, and mState is never reset after a response.
     */
    private static final int DEFAULT = 0;
    private static final int PULL_REFRESH = 1;
    private static final int LOAD_MORE = 2;
    /**
     * This fragment's last request mode; its handler reads it to replace or append the rows.
     */
    private int mState = DEFAULT;
    /**
     * Assigned once from getListAdapter in initView; the handler clears and fills this same
     * instance.
     */
    protected BaseAdapter mAdapter;

    private RecyclerView mRecyclerView;
    protected View mRootView;


    protected abstract BaseAdapter getListAdapter();

    private BaseHandler mBaseHandler;

    /**
     * Subclasses must issue the request for mPage and later send a Message to
     * getResponseHandler(). Its data Bundle must carry requestCode, handlerValue and, optionally,
     * handlerNoRefreshSize and handlerTag.
     */
    protected abstract void sendHttpRequest();

    /**
     * Each element of the response's "data" array is parsed into this class.
     */
    protected abstract Class<?> getParseJsonBeanClass();//获取JSON解析对应的javabean类

    /**
     * Called after the adapter is obtained and before it is attached to the RecyclerView, so
     * layout managers and decorations set here apply from the first draw.
     */
    protected abstract void setRecycleStyle(BaseAdapter mAdapter, RecyclerView recyclerView);//设置显示样式

    protected void onRecycleItemClick(int position) {//RecycleView item点击事件
    }

    /**
     * Created lazily and reused, so every response of this fragment goes through the same handler
     * and its weak reference.
     */
    protected BaseHandler getResponseHandler() {
        if (mBaseHandler == null) {
            mBaseHandler = new BaseHandler(this);
        }
        return mBaseHandler;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is inflated and initialised only once, so the first request in initView is not
        // sent again when the view is recreated.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_base_recycleview, container, false);
            initView(mRootView);
        }
        // A reused root may still be attached to its previous container. Adding a view that
        // already has a parent throws IllegalStateException, so it is detached first.
        ViewGroup parent = (ViewGroup) mRootView.getParent();
        if (parent != null) {
            parent.removeView(mRootView);
        }
        return mRootView;
    }

    private void initView(View view) {
        mPtrFrame = (PtrClassicFrameLayout) view.findViewById(R.id.rotate_header_grid_view_frame);
        mEmptyLayoutView = (EmptyLayoutView) view.findViewById(R.id.empty_layout);
        // The loading state shows until the first response hides it in handleMessage.
        mEmptyLayoutView.setShowType(EmptyLayoutView.NETWORK_LOADING);
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // The state must be set before sending, because the handler reads it to decide
                // whether to clear the existing rows.
                mState = PULL_REFRESH;
                mPage = 1;
                sendHttpRequest();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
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

        mAdapter = getListAdapter();
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycle_view);
        setRecycleStyle(mAdapter, mRecyclerView);
        mAdapter.setLoadingView(R.layout.footer_recycle_view);//加载更多loading的布局
        mAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(boolean isReload) {//加载更多开始调用
                // mPage is increased before the request. If that load fails, the handler steps it
                // back so the same page is requested next time.
                mState = LOAD_MORE;
                mPage++;
                sendHttpRequest();
            }
        });
        mRecyclerView.setAdapter(mAdapter);
        // The first request runs with mState still DEFAULT and mPage 1, so its rows are appended
        // without clearing or placeholders.
        sendHttpRequest();
        mAdapter.setOnItemClickListener(new OnItemClickListeners() {
            @Override
            public void onItemClick(ViewHolder viewHolder, Object o, int position) {
                onRecycleItemClick(position);
            }
        });
    }


    /**
     * 静态Handler，以弱引用持有Fragment，避免内存泄漏
     */
    private static class BaseHandler extends Handler {
        private final WeakReference<BaseRecycleViewFragment> mInstance;


        public BaseHandler(BaseRecycleViewFragment fragment) {
            mInstance = new WeakReference<BaseRecycleViewFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            // The fragment may already have been collected when a late response arrives; in that
            // case the message is dropped.
            BaseRecycleViewFragment baseRecycleViewFragment = mInstance.get();
            if (baseRecycleViewFragment == null) {
                return;
            }

            Bundle bundle = msg.getData();
            String value = bundle.getString("handlerValue");//handler传递数据
            int noRefreshSize = bundle.getInt("handlerNoRefreshSize", 0);//罩布局时无数据项
            String requestCode = bundle.getString("requestCode");
            // The empty layout is hidden for every response, and each branch below sets it again
            // where needed.
            baseRecycleViewFragment.mEmptyLayoutView.setShowType(EmptyLayoutView.HIDE_LAYOUT);
            // requestCode must be present. Only "success" takes the parse path; any other value is
            // treated as a failed request.
            if (requestCode.equals("success")) {
                try {

                    // A response without a "data" array clears the list and shows the empty state,
                    // whatever mState is.
                    JSONArray jsonArray = JSON.parseObject(value).getJSONArray("data");
                    if (jsonArray == null) {
                        baseRecycleViewFragment.mAdapter.clearData();
                        baseRecycleViewFragment.mPtrFrame.refreshComplete();
                        baseRecycleViewFragment.mEmptyLayoutView.setShowType(EmptyLayoutView.DATA_EMPTY);
                    } else {
                        String array = jsonArray.toString();
                        // A success response with "data" must also carry "count", because it is
                        // unboxed into an int here.
                        int totalCount = JSON.parseObject(value).getInteger("count");
                        List<Object> list = new ArrayList<>();
                        // A search response always replaces the current rows instead of appending.
                        if (bundle.getInt("handlerTag") == Constant.HANDLER_SEARCH_TAG) {
                            baseRecycleViewFragment.mAdapter.clearData();//清除数据
                        }
                        // On pull-to-refresh the old rows are dropped, and noRefreshSize
                        // placeholder Integers of 0 lead the list. For example, with 2, the list
                        // becomes [0, 0, row1, row2, ...]. The loading footer is also restored in
                        // case the end footer was showing.
                        if (baseRecycleViewFragment.mState == PULL_REFRESH) { //下拉刷新时清除数据，并插入占位项
                            baseRecycleViewFragment.mAdapter.clearData();//清除数据
                            for (int i = 0; i < noRefreshSize; i++) {
                                list.add(0);
                            }
                            baseRecycleViewFragment.mAdapter.setLoadingView(R.layout.footer_recycle_view);
                        }

                        List<?> listGet = new ArrayList<>(JSONArray.parseArray(array, baseRecycleViewFragment.getParseJsonBeanClass()));
                        list.addAll(listGet);

                        // Placeholders count toward the list, so a page-1 refresh with
                        // placeholders but no parsed rows does not reach the empty state.
                        if (baseRecycleViewFragment.mPage == 1 && list.isEmpty()) {//空列表
                            baseRecycleViewFragment.mAdapter.clearData();//清除数据
                            baseRecycleViewFragment.mPtrFrame.refreshComplete();
                            baseRecycleViewFragment.mEmptyLayoutView.setShowType(EmptyLayoutView.DATA_EMPTY);
                        } else {
                            baseRecycleViewFragment.mPtrFrame.refreshComplete();
                            baseRecycleViewFragment.mAdapter.addData(list);
                            // The end footer appears when the adapter's item count minus one
                            // reaches count, or when a load-more brings nothing. For example, with
                            // count 20 and getItemCount() returning 21, 20 >= 20 ends loading.
                            if (baseRecycleViewFragment.mAdapter.getItemCount() - 1 >= totalCount || (baseRecycleViewFragment.mState == LOAD_MORE && list.isEmpty())) {//数据已全部加载或加载更多无数据时显示结束布局
                                baseRecycleViewFragment.mAdapter.setLoadEndView(R.layout.load_end_layout); //加载更多结束 显示
                            }

                        }
                    }
                } catch (JSONException e) {
                    // Malformed JSON stops any pending refresh animation and shows the
                    // data-exception state, leaving the adapter's rows as they were.
                    e.printStackTrace();
                    baseRecycleViewFragment.mPtrFrame.refreshComplete();
                    baseRecycleViewFragment.mEmptyLayoutView.setShowType(EmptyLayoutView.DATA_EXCEPTION);

                }

            } else {//Http 请求失败
                // A failed load-more keeps the rows already shown and undoes the increment, so
                // page 3 failing sets mPage back to 2, and the next load-more asks for page 3
                // again.
                if (baseRecycleViewFragment.mState == LOAD_MORE) {//加载更多失败时保留已有数据，下次重新加载这一页
                    baseRecycleViewFragment.mPage--;
                } else {
                    baseRecycleViewFragment.mAdapter.clearData();
                }
                baseRecycleViewFragment.mPtrFrame.refreshComplete();
                // On failure, handlerValue is shown as the error text rather than parsed.
                baseRecycleViewFragment.mEmptyLayoutView.setShowErrorWithStr(EmptyLayoutView.SHOW_ERROR, value);

            }


        }
    }
}
