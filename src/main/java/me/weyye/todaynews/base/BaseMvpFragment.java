/*
 * Creates the presenter once in onCreate, then builds the view inside onCreateView through four
 * subclass steps in a fixed order. Two flags control a one-time lazyLoad. isViewCreated is set
 * once the activity is created and cleared when the view is destroyed. isLoaded is never reset, so
 * lazyLoad runs at most once per fragment instance, even if its view is rebuilt.
 */
package me.weyye.todaynews.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cfkj.dushixinwen.R;
import com.chad.library.adapter.base.BaseQuickAdapter;

/**
 * MVP 基类 Fragment：创建 presenter，按 加载布局 -> 绑定控件 -> 处理逻辑 -> 设置监听 建立视图，
 * 页面第一次对用户可见且视图已建好时调用一次 lazyLoad。
 */
public abstract class BaseMvpFragment<P> extends Fragment {
    protected P mvpPresenter;
    protected Context mContext;
    private View mRootView;
    private boolean isViewCreated;
    private boolean isLoaded;

    protected abstract P createPresenter();

    protected abstract View loadViewLayout(LayoutInflater inflater, ViewGroup container);

    protected abstract void bindViews(View view);

    protected abstract void processLogic();

    protected abstract void setListener();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is made here rather than in onCreateView, so one presenter outlives view
        // rebuilds of the same instance.
        mvpPresenter = createPresenter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = loadViewLayout(inflater, container);
        bindViews(mRootView);
        processLogic();
        setListener();
        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isViewCreated = true;
        // This covers a hint that was set to true before the view existed. A fragment whose hint
        // never changes keeps the default true and loads here.
        if (getUserVisibleHint()) {
            tryLazyLoad();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isViewCreated) {
            tryLazyLoad();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the flag stops a later visibility hint from calling lazyLoad while no view
        // exists. isLoaded stays true.
        isViewCreated = false;
    }

    private void tryLazyLoad() {
        if (!isLoaded) {
            isLoaded = true;
            lazyLoad();
        }
    }

    /**
     * 懒加载：页面第一次可见时调用。
     */
    protected void lazyLoad() {
    }

    /**
     * 给布局里的 recyclerView 设置纵向列表、适配器和（可为 null 的）分割。
     */
    protected void initCommonRecyclerView(BaseQuickAdapter adapter, RecyclerView.ItemDecoration decoration) {
        // Needs R.id.recyclerView in the layout and mRootView already set, so call it from
        // processLogic or later.
        RecyclerView recyclerView = (RecyclerView) get(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        if (decoration != null) {
            recyclerView.addItemDecoration(decoration);
        }
        recyclerView.setAdapter(adapter);
    }

    protected View get(int id) {
        return mRootView.findViewById(id);
    }
}
