/*
 * Shows one channel's news in a ListView, chosen by the tab position given to newInstance.
 * onCreate reads the position, and initView, run from onCreateView, maps it to a channel code and
 * starts AppApi.getListData with a timestamp. The reply reaches mHandler, which parses the "data"
 * array into NewListBean rows and sets a new adapter. Each created view makes one request; there
 * is no paging or refresh.
 */
package me.weyye.todaynews.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.cfkj.dushixinwen.R;

import java.util.ArrayList;
import java.util.List;

import me.weyye.todaynews.ui.adapter.NewsListAdapter;
import me.weyye.todaynews.ui.bean.NewListBean;
import me.weyye.todaynews.utils.AppApi;

import okhttp3.OkHttpClient;

public class NewsListFragments extends Fragment {
    private static final String ARG_POSITION = "position";
    private View mRootView;
    private String mTitleCode;

    private NewsListAdapter adapter;
    private List<NewListBean> newsList = new ArrayList<NewListBean>();
    private OkHttpClient mOkHttpClient;
    private int position;  // 当前选中的频道下标
    private ListView mListView;

    /**
     * Set in onCreate, then overwritten in initView with the 30-minute offset; only the second
     * value is sent.
     */
    private long time;

    public static NewsListFragments newInstance(int position) {
        NewsListFragments f = new NewsListFragments();
        Bundle b = new Bundle();
        b.putInt(ARG_POSITION, position);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments come from newInstance; a missing key gives position 0, the "__all__" channel.
        position = getArguments().getInt(ARG_POSITION);
        time = System.currentTimeMillis() / 1000;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false: the framework adds the view itself, and container only supplies
        // layout parameters.
        mRootView = inflater.inflate(
                R.layout.fragment_new_list, container, false);
        initView();
        return mRootView;
    }
    TextView title;
    private void initView() {
        mListView=(ListView) mRootView.findViewById(R.id.new_list);
        // Positions above 18 match no case, so mTitleCode stays null for them.
        switch (position) {
            case 0:
                mTitleCode = "__all__";
                break;
            case 1:
                mTitleCode = "news_hot";
                break;
            case 2:
                mTitleCode = "news_society";
                break;
            case 3:
                mTitleCode = "news_entertainment";
                break;
            case 4:
                mTitleCode = "news_tech";
                break;
            case 5:
                mTitleCode = "news_car";
                break;
            case 6:
                mTitleCode = "news_sports";
                break;
            case 7:
                mTitleCode = "news_finance";
                break;
            case 8:
                mTitleCode = "news_military";
                break;
            case 9:
                mTitleCode = "news_world";
                break;
            case 10:
                mTitleCode = "news_fashion";
                break;
            case 11:
                mTitleCode = "news_travel";
                break;
            case 12:
                mTitleCode = "news_history";
                break;
            case 13:
                mTitleCode = "news_discovery";
                break;
            case 14:
                mTitleCode = "news_food";
                break;
            case 15:
                mTitleCode = "news_baby";
                break;
            case 16:
                mTitleCode = "news_regimen";
                break;
            case 17:
                mTitleCode = "news_story";
                break;
            case 18:
                mTitleCode = "news_essay";
                break;
        }

        // Requests start 30 minutes before the view is made. Example: 1,000,000 becomes 998,200.
        time = System.currentTimeMillis() / 1000 - 30 * 60;
        // One request per created view; the reply arrives at mHandler.
        AppApi.getListData(mTitleCode,time,mHandler,0);
    }

    /**
     * Created with the fragment on the creating thread's looper, so handleMessage runs there and
     * can set the ListView adapter.
     */
    private Handler mHandler = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle bundle = msg.getData();
            String value = bundle.getString("handlerValue");
            String newslist;
            try {
                // The rows are the "data" array of the response object.
                newslist= JSON.parseObject(value).getString("data");
            } catch (JSONException e) {
                // a failed request hands on the error's text, not JSON: the old rows stay
                return;
            }
            newsList.clear();
            // The parsed list replaces newsList; the ListView only gets a new adapter when it has
            // rows, so an empty result leaves the previous adapter in place.
            newsList= JSONArray.parseArray(newslist,NewListBean.class);
            if(!newsList.isEmpty()){
                adapter=new NewsListAdapter(newsList,getActivity());
                mListView.setAdapter(adapter);
            }
        }


    };
}
