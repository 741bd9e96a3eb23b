/*
 * Lists search results on top of BaseRecycleViewFragment, which receives the responses and parses
 * them. This class supplies the adapter, the spacing and layout manager, the row class, and the
 * request for the current keyword. refreshData stores a new keyword and searches with
 * HANDLER_SEARCH_TAG; sendHttpRequest repeats the stored keyword with HANDLER_DEFAULT_TAG. A
 * tapped row opens the video or the news detail page.
 */
package me.weyye.todaynews.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.Toast;

import com.cfkj.dushixinwen.R;

import me.weyye.todaynews.ui.activity.NewsDetailActivity;
import me.weyye.todaynews.ui.activity.VideoDetailActivity;
import me.weyye.todaynews.ui.adapter.BaseAdapter;
import me.weyye.todaynews.ui.adapter.SearchListAdapter;
import me.weyye.todaynews.ui.bean.SearchListBean;
import me.weyye.todaynews.ui.view.SpaceItemDecoration;
import me.weyye.todaynews.utils.AppApi;
import me.weyye.todaynews.utils.Constant;
import me.weyye.todaynews.utils.ToastUtils;

public class SearchListFragment extends BaseRecycleViewFragment {

    public static final String TAG = SearchListFragment.class.getSimpleName();

    /**
     * Argument key newInstance stores the keyword under.
     */
    public static final String SEARCH_TEXT = "search_text";
    private String mSearchText;

    public static SearchListFragment newInstance(String searchText) {
        Bundle args = new Bundle();
        args.putString(SEARCH_TEXT, searchText);
        SearchListFragment fragment = new SearchListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 按新的关键字刷新列表
     */
    public void refreshData(String searchText) {
        // The keyword is kept so later sendHttpRequest calls repeat the same search.
        this.mSearchText = searchText;
        sendHttpByType(mSearchText, Constant.HANDLER_SEARCH_TAG);
    }

    @Override
    protected BaseAdapter getListAdapter() {
        // Starts with null data; rows come from the parsed responses.
        return new SearchListAdapter(getActivity(), null, true);
    }

    private void sendHttpByType(String searchText, int handlerTag) {
        // A null or empty keyword sends nothing and shows a prompt instead.
        if (!TextUtils.isEmpty(searchText)) {
            // The two fixed arguments are the same for every search; both tags go to the same
            // response handler from the base class.
            AppApi.searchList("20", "1" ,searchText, getResponseHandler(), handlerTag);
        } else {
            ToastUtils.showToast(getActivity(), "请输入搜索关键字", Toast.LENGTH_LONG);
        }
    }

    @Override
    protected void setRecycleStyle(BaseAdapter baseAdapter, RecyclerView recyclerView) {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        // getDimension returns pixels for the screen density; intValue truncates, so 12.75 becomes
        // 12.
        Float spacesItemDecoration = getResources().getDimension(R.dimen.space_twelve);
        int space = spacesItemDecoration.intValue();
        recyclerView.addItemDecoration(new SpaceItemDecoration(space));
        recyclerView.setLayoutManager(linearLayoutManager);
    }

    @Override
    protected void sendHttpRequest() {
        sendHttpByType(mSearchText, Constant.HANDLER_DEFAULT_TAG);
    }

    @Override
    protected Class<?> getParseJsonBeanClass() {
        return SearchListBean.class;
    }

    @Override
    protected void onRecycleItemClick(int position) {
        super.onRecycleItemClick(position);
        // The cast relies on the rows being SearchListBean, the class returned by
        // getParseJsonBeanClass.
        SearchListBean mSearchListBean = (SearchListBean)mAdapter.getItem(position) ;
        String itemId = mSearchListBean.getItem_id();
        String mUrl = "http://m.toutiao.com/i" + itemId + "/info/";
        Intent intent;
        // Only the exact string "true" opens the video page; any other value opens the news page.
        if(mSearchListBean.getHas_video().equals("true")){
            intent = new Intent(getActivity(), VideoDetailActivity.class);
        }else{
            intent = new Intent(getActivity(), NewsDetailActivity.class);
        }
        intent.putExtra("url", mUrl);
        intent.putExtra("itemId", itemId);
        intent.putExtra("title", mSearchListBean.getTitle());
        intent.putExtra("groupId", mSearchListBean.getGroup_id());
        startActivity(intent);
    }
}
