/*
 * Shows one news channel as a list with pull-to-refresh, load-more on reaching the end, and a
 * second list of ads. The channel code passed to newInstance picks the request style: a fixed set
 * of codes is fetched by a timestamp that moves back with each load, any other code by page.
 * Before each request REFRESH_TYPE is set, and onGetNewsListSuccess reads it to either replace or
 * extend mDatas. Each pull also reloads the ads through AppApi into mHandler. Tapping an ad opens
 * SearchWebViewActivity and sends a background request with its id; tapping news opens the video
 * or news page of BaseNewsActivity.
 */
package me.weyye.todaynews.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.cfkj.dushixinwen.R;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import me.weyye.todaynews.base.BaseApplication;
import me.weyye.todaynews.base.BaseMvpFragment;
import me.weyye.todaynews.model.News;
import me.weyye.todaynews.presenter.NewsListPresenter;
import me.weyye.todaynews.ui.activity.BaseNewsActivity;
import me.weyye.todaynews.ui.activity.SearchWebViewActivity;
import me.weyye.todaynews.ui.adapter.AdvertAdapter;
import me.weyye.todaynews.ui.adapter.NewsAdapter;
import me.weyye.todaynews.ui.adapter.UserDataAdapter;
import me.weyye.todaynews.ui.bean.AdvertBean;
import me.weyye.todaynews.ui.bean.UserDataBean;
import me.weyye.todaynews.ui.view.LoadingFlashView;
import me.weyye.todaynews.utils.AppApi;
import me.weyye.todaynews.utils.Constant;
import me.weyye.todaynews.utils.ToastUtils;
import me.weyye.todaynews.view.INewsListView;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class NewsListFragment extends BaseMvpFragment<NewsListPresenter> implements INewsListView {
    @BindView(R.id.recyclerView)
    public RecyclerView recyclerView;
    @BindView(R.id.loadingView)
    LoadingFlashView loadingView;
    @BindView(R.id.srl)
    SwipeRefreshLayout srl;

    /**
     * Set while a scroll-triggered load waits out its one-second delay; both scroll callbacks
     * check it, so a second trigger in that window shows a toast instead of posting another load.
     */
    boolean isLoading;
    private int page = 1;
    /**
     * Passed as the last argument to BaseNewsActivity: has_video ("0") goes with startVideo and
     * no_video ("1") with startNews.
     */
    private String has_video = "0";
    private String no_video = "1";
    /**
     * Unix time in seconds, set when the view is inflated and moved back 1800 seconds before each
     * timestamp request in getData.
     */
    private long time;
    /**
     * Chosen before each request and read in onGetNewsListSuccess: 1 and 3 replace mDatas, 2
     * appends to it.
     */
    private int REFRESH_TYPE;
    protected BaseQuickAdapter mAdapter;
    /**
     * Rows given to the news adapter; the item click handler indexes this list with the adapter
     * position, so it must hold what the adapter displays.
     */
    protected List<News> mDatas = new ArrayList<>();
    private String mTitleCode = "";

    private BaseApplication mAppLoader;
    private AdvertAdapter mAdvertAdapter;
    private List<AdvertBean> mAdvertBeanList = new ArrayList<>();
    private OkHttpClient mOkHttpClient;
    @Override
    protected NewsListPresenter createPresenter() {
        return new NewsListPresenter(this);
    }

    @Override
    protected View loadViewLayout(LayoutInflater inflater, ViewGroup container) {
        // Inflated without a parent, then bound so the @BindView fields point into this view; time
        // starts at the current second here.
        View v = inflater.inflate(R.layout.layout_recyclerview, null);
        ButterKnife.bind(this, v);
        time = System.currentTimeMillis() / 1000;
        return v;
    }

    /**
     * Stores the channel code under "data"; processLogic and lazyLoad read it back into
     * mTitleCode.
     */
    public static NewsListFragment newInstance(String code) {
        NewsListFragment fragment = new NewsListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("data", code);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void bindViews(View view) {
        
    }

    @Override
    protected void processLogic() {
        // createAdapter also assigns mAdapter, which setListener and onGetNewsListSuccess use.
        initCommonRecyclerView(createAdapter(), null);
        mTitleCode = getArguments().getString("data");
       
    }

    protected BaseQuickAdapter createAdapter() {
        return mAdapter = new NewsAdapter(mDatas);
    }

    @Override
    protected void lazyLoad() {
        super.lazyLoad();
        // Reads the code again while mTitleCode is still empty, since getData calls equals on it.
        if (TextUtils.isEmpty(mTitleCode)) {
            mTitleCode = getArguments().getString("data");
        }
        // Builds a new presenter when the current one has no view attached.
        if (mvpPresenter.mvpView == null) {
            mvpPresenter = createPresenter();
        }
        getData();
    }

    private void getData() {
        // Only an empty list makes the loading view visible here, so the first load shows it and
        // later loads leave its visibility alone.
        if (mDatas.size() == 0) {
            if (loadingView == null) {
                // The bound field may be null, so the view is looked up through the base class's
                // get.
                loadingView = (LoadingFlashView)get(R.id.loadingView);
            }
            loadingView.setVisibility(View.VISIBLE);
            loadingView.showLoading();
        }
        // These channel codes are requested by timestamp. Any other code is requested as page 1
        // through getNewsListRefresh, which replaces the list.
        if (mTitleCode.equals("__all__") || mTitleCode.equals("news_hot") || mTitleCode.equals("news_society") ||
                mTitleCode.equals("news_entertainment") || mTitleCode.equals("news_tech") || mTitleCode.equals("news_car") ||
                mTitleCode.equals("news_sports") || mTitleCode.equals("news_finance") || mTitleCode.equals("news_military") ||
                mTitleCode.equals("news_world") || mTitleCode.equals("news_fashion") || mTitleCode.equals("news_travel") ||
                mTitleCode.equals("news_history") || mTitleCode.equals("news_discovery") || mTitleCode.equals("news_food") ||
                mTitleCode.equals("news_baby") || mTitleCode.equals("news_regimen") || mTitleCode.equals("news_story") ||
                mTitleCode.equals("news_essay") || mTitleCode.equals("video") || mTitleCode.equals("subv_funny") || mTitleCode.equals("subv_voice") || mTitleCode.equals("subv_society") || mTitleCode.equals("subv_comedy") || mTitleCode.equals("subv_entertainment") ) {
            REFRESH_TYPE = 2;
            // Each call moves the timestamp 30 minutes further back before sending it. Example:
            // created at 1,000,000, the first call sends 998,200 and the next 996,400; type 2
            // appends those results.
            time -= 1800;
            mvpPresenter.getData(mTitleCode, String.valueOf(time));
        } else {
            REFRESH_TYPE = 1;
            mvpPresenter.getNewsListRefresh(mTitleCode, 1);
        }
    }

    private List<UserDataBean> mDataList= new ArrayList<UserDataBean>();
    @BindView(R.id.title_second_list)
    ListView title_second_list;
    private UserDataAdapter adapter;
/**
 * Requests the ad list; the result comes back to mHandler as a message.
 */
private void getUserData() {
    AppApi.getAdvertisement(mHandler,0);
}
    private Handler mHandler = new Handler() {

        // The message data carries the response text under "handlerValue" and the outcome under
        // "requestCode"; only CODE_SUCCESS_REQUESTS is handled, other codes do nothing.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle bundle = msg.getData();
            String value = bundle.getString("handlerValue");
            switch (bundle.getInt("requestCode")) {
                case Constant.CODE_SUCCESS_REQUESTS:
                    // The ads are the "info" array of the response object, one AdvertBean per
                    // element.
                    String advertlist= JSON.parseObject(value).getString("info");
                    mAdvertBeanList= JSONArray.parseArray(advertlist,AdvertBean.class);
                    // An empty list leaves the previous adapter on the ad list, though
                    // mAdvertBeanList already holds the new empty list.
                    if (!mAdvertBeanList.isEmpty()) {
                        mAdvertAdapter=new AdvertAdapter(mAdvertBeanList,getActivity());
                        title_second_list.setAdapter(mAdvertAdapter);
                    }
                    break;

            }
        }


    };

    /**
     * Sends a GET with the ad id as uid and ignores the outcome: a failure does nothing, and a
     * reply is only closed so OkHttp can release its connection.
     */
    private void AskHandlerFunction(String id){
        mOkHttpClient=new OkHttpClient();
        Request request = new Request.Builder()
                .get()
                .url("http://news-api.example/headlines/public/index.php/home/index/setInc?uid="+id)
                .build();
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                response.close();
            }
        });

    }
    @Override
    protected void setListener() {
        srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Each pull reloads the ads as well as the news.
                getUserData();
                if (mDatas.size() == 0) {
                    if (loadingView == null) {
                        loadingView = (LoadingFlashView)get(R.id.loadingView);
                    }
                    loadingView.setVisibility(View.VISIBLE);
                    loadingView.showLoading();
                }
                // Type 1 makes onGetNewsListSuccess replace the list rather than append to it.
                REFRESH_TYPE = 1;
                // Every refresh asks for page 1, the newest news.
                mvpPresenter.getNewsListRefresh(mTitleCode, page);
                if (mTitleCode.equals("__all__") || mTitleCode.equals("news_hot") || mTitleCode.equals("news_society") ||
                        mTitleCode.equals("news_entertainment") || mTitleCode.equals("news_tech") || mTitleCode.equals("news_car") ||
                        mTitleCode.equals("news_sports") || mTitleCode.equals("news_finance") || mTitleCode.equals("news_military") ||
                        mTitleCode.equals("news_world") || mTitleCode.equals("news_fashion") || mTitleCode.equals("news_travel") ||
                        mTitleCode.equals("news_history") || mTitleCode.equals("news_discovery") || mTitleCode.equals("news_food") ||
                        mTitleCode.equals("news_baby") || mTitleCode.equals("news_regimen") || mTitleCode.equals("news_story") ||
                        mTitleCode.equals("news_essay") || mTitleCode.equals("video") || mTitleCode.equals("subv_funny") || mTitleCode.equals("subv_voice") || mTitleCode.equals("subv_society") || mTitleCode.equals("subv_comedy") || mTitleCode.equals("subv_entertainment") ) {
                    // Unlike getData, this sends the current time without the 30-minute offset and
                    // leaves the time field unchanged.
                    mvpPresenter.getData(mTitleCode, String.valueOf(System.currentTimeMillis() / 1000));
                } else {
                    // Other codes get a getNewsList request after the page request.
                    mvpPresenter.getNewsList(mTitleCode);
                }
            }
        });
        // Final so both scroll callbacks can read the last visible position from it.
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(mAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                // True once the last item is on screen. Example: 20 items and last visible
                // position 19 give 19 + 1 == 20, which triggers a load.
                if (lastVisibleItemPosition + 1 == mAdapter.getItemCount()) {
                    boolean isRefreshing = srl.isRefreshing();
                    if (isRefreshing) {
                        // While a pull refresh runs no extra load starts; the adapter is told its
                        // end position was removed and the method returns.
                        mAdapter.notifyItemRemoved(mAdapter.getItemCount());
                        return;
                    }
                    if (!isLoading) {
                        // The flag is cleared right after getData is called, so the guard covers
                        // only the one-second delay, not the network request.
                        isLoading = true;
                        loadingView.showLoading();
                        // The delayed getData runs on the looper that handler was created with.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                getData();
                                isLoading = false;
                            }
                        }, 1000);
                    } else {
                        // Shown when another scroll event reaches the end during the one-second
                        // delay.
                        ToastUtils.showToast(getActivity(), "请5秒后再次加载", Toast.LENGTH_SHORT);
                    }

                }
            }
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Same check as onScrollStateChanged; isLoading keeps the two callbacks from
                // posting two loads for one reach of the end.
                int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                if (lastVisibleItemPosition + 1 == mAdapter.getItemCount()) {
                    boolean isRefreshing = srl.isRefreshing();
                    if (isRefreshing) {
                        mAdapter.notifyItemRemoved(mAdapter.getItemCount());
                        return;
                    }
                    if (!isLoading) {
                        isLoading = true;
                        loadingView.showLoading();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                getData();
                                isLoading = false;
                            }
                        }, 1000);
                    } else {
                        ToastUtils.showToast(getActivity(), "请5秒后再次加载", Toast.LENGTH_SHORT);
                    }

                }
            }
        });
        title_second_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the ad adapter, which is only set after a non-empty ad
                // response.
                AdvertBean advertBean=(AdvertBean) mAdvertAdapter.getItem(position);
                Intent intent=new Intent(getActivity(), SearchWebViewActivity.class);
                intent.putExtra("id", advertBean.getId());
                intent.putExtra("title",advertBean.getTitle());
                intent.putExtra("url","http:"+advertBean.getAdvert_url());
                intent.putExtra("content",advertBean.getContent());
                // The uid request runs in the background; the page opens without waiting for it.
                AskHandlerFunction(advertBean.getId());
                startActivity(intent);
            }
        });


        mAdapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position is used directly as an index into mDatas.
                final News news = mDatas.get(position);
                // Items with article_genre set take their id from item_seo_url; the others use
                // item_id and the has_video flag.
                if (!TextUtils.isEmpty(news.article_genre)) {
                    // Removes "item/" and then every slash. Example: "/item/6400123/" gives
                    // "6400123".
                    String itemId = news.item_seo_url.replace("item/", "").replace("/", "");
                    StringBuffer urlSb = new StringBuffer("http://m.toutiao.com/");
                    String tilte = news.title;
                    // The tapped item's video_id is saved under "video_id" in the "VEDIO"
                    // preferences; apply writes it asynchronously.
                    SharedPreferences.Editor editor = getActivity().getSharedPreferences("VEDIO",Context.MODE_PRIVATE).edit();
                    editor.putString("video_id",news.video_id);
                    editor.apply();
                    String imageUrl = mDatas.get(position).media_avatar_url;
                    if (!itemId.startsWith("i")) {
                        urlSb.append("i");
                    }
                    urlSb.append(itemId).append("/info/");
                    String url = urlSb.toString();
                    // Only the exact genre "video" opens the video page; any other non-empty genre
                    // opens the news page.
                    if (news.article_genre.equals("video")) {
                        BaseNewsActivity.startVideo(mContext, url, news.group_id, itemId, tilte, imageUrl,has_video);
                    } else {
                        BaseNewsActivity.startNews(mContext, url, news.group_id, itemId, tilte, imageUrl,no_video);
                    }
                } else {
                    String video_id = news.video_id;
                    SharedPreferences.Editor editor = getActivity().getSharedPreferences("VEDIO",Context.MODE_PRIVATE).edit();
                    editor.putString("video_id",video_id);
                    editor.apply();
                    String itemId = String.valueOf(mDatas.get(position).item_id);
                    String tilte = mDatas.get(position).title;
                    String imageUrl = mDatas.get(position).image_url;
                    String url = "http://m.toutiao.com/i" + itemId + "/info/";
                    if (!news.has_video) {
                        BaseNewsActivity.startNews(mContext, url, news.group_id, itemId, tilte, imageUrl,no_video);

                    } else {
                        BaseNewsActivity.startVideo(mContext, url, news.group_id, itemId, tilte, imageUrl,has_video);

                    }
                }
            }
        });
    }

    @Override
    public void onGetNewsListSuccess(List<News> response) {
        // The last element of every non-empty response is dropped. Example: 11 items show as 10.
        // The loading view and refresh spinner are cleared only for a non-empty response; an empty
        // one leaves them running.
        if (response.size() > 0) {
            response.remove(response.size() - 1);
            loadingView.setVisibility(View.GONE);
            srl.setRefreshing(false);
        }
        // A type other than 1, 2 or 3 leaves mDatas as it is, though the adapter is still
        // notified.
        switch (REFRESH_TYPE) {
            case 1:
            case 3:
                mDatas.clear();
                mDatas.addAll(response);
                break;
            case 2:
                mDatas.addAll(response);
                break;
        }
        mAdapter.notifyDataSetChanged();
    }
    @Override
    public void onError() {
        // Only the refresh spinner stops; the loading view and the current rows stay.
        srl.setRefreshing(false);
    }



    /**
     * Created with the fragment; posts the delayed scroll loads.
     */
    private Handler handler = new Handler();
}
