/*
 * Fragment that shows a pull-to-refresh list of items fetched through AppApi.getUsreData, whose
 * reply reaches mHandler as a Bundle holding the response text and a status code. The handler
 * parses the JSON, builds a UserDataAdapter from the "list" array and installs it on the list.
 * Tapping a row opens UserDataActivity with that item's fields and sends a separate GET that
 * increments a server-side counter for the item. A pull-down waits one second on a background
 * thread, requests the data again and then closes the refresh indicator.
 */
package me.weyye.todaynews.ui.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cfkj.dushixinwen.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import me.weyye.todaynews.ui.activity.UserDataActivity;
import me.weyye.todaynews.ui.adapter.UserDataAdapter;
import me.weyye.todaynews.ui.bean.UserDataBean;
import me.weyye.todaynews.ui.view.RefreshListView;
import me.weyye.todaynews.utils.AppApi;
import me.weyye.todaynews.utils.Constant;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class TipOffFragment extends Fragment {
    private View mRootView;
    private RefreshListView mListView;

    private List<UserDataBean> mDataList = new ArrayList<>();

    private UserDataAdapter adapter;
    private OkHttpClient mOkHttpClient;


    public TipOffFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_tip_off, container, false);
        initView();
        return mRootView;
    }

    /**
     * The handler is created when the fragment is constructed, so it is bound to that thread's
     * looper and handleMessage runs there, which lets it touch views directly.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle bundle = msg.getData();
            String value = bundle.getString("handlerValue");
            int requestCode = bundle.getInt("requestCode");
            // Expects value to be a JSON object whose "info" field holds another JSON object with
            // a "list" array of UserDataBean records.
            if (requestCode == Constant.CODE_SUCCESS_REQUESTS) {
                JSONObject jsonObject = JSON.parseObject(value);
                String info = jsonObject.getString("info");
                JSONObject object = JSON.parseObject(info);
                String array = object.getString("list");
                mDataList = JSONArray.parseArray(array, UserDataBean.class);
                // An empty list keeps the previously set adapter, if any, while mDataList already
                // points at the new empty list.
                if (!mDataList.isEmpty()) {
                    adapter = new UserDataAdapter(mDataList, getActivity());
                    mListView.setAdapter(adapter);
                }
            } else {
                Toast.makeText(getActivity(), ".....", Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * 上传播放点击数量
     */
    private void AskHandlerFunction(String id) {
        // The request is fire-and-forget: a new client is built for each call, failures are
        // ignored and the body is closed unread, so nothing reaches the UI.
        mOkHttpClient = new OkHttpClient();
        Request request = new Request.Builder()
                .get()
                .url(Constant.HOST + "/public/index.php/home/index/setInc?uid=" + id)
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

    private void initView() {
        mListView = (RefreshListView) mRootView.findViewById(R.id.title_list);
        AppApi.getUsreData(mHandler, 0);
        //设置点击监听
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter index is the list position minus one, so tapping position 1 reads
                // adapter item 0. This relies on a non-empty load having already set adapter.
                UserDataBean userDataBean = (UserDataBean) adapter.getItem(position - 1);
                Intent intent = new Intent(getActivity(), UserDataActivity.class);
                intent.putExtra("id", userDataBean.getId());
                intent.putExtra("userid", userDataBean.getUser_id());
                intent.putExtra("title", userDataBean.getTitle());
                intent.putExtra("video_url", userDataBean.getVideo_url());
                intent.putExtra("img", userDataBean.getImg());
                intent.putExtra("uid", userDataBean.getUid());
                intent.putExtra("content", userDataBean.getContent());
                // The counter request is only queued here; the activity starts without waiting for
                // its reply.
                AskHandlerFunction(userDataBean.getId());
                startActivity(intent);
            }
        });
        //设置刷新监听  刷新条目数据
        mListView.setonRefreshListener(new RefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // doInBackground runs off the main thread, and the new data still arrives later
                // through mHandler. onPostExecute runs back on the main thread and only notifies
                // the current adapter and ends the refresh.
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... params) {
                        try {
                            Thread.sleep(1000);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        AppApi.getUsreData(mHandler, 0);
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void result) {
                        // adapter stays null until the first non-empty load, so this check
                        // prevents a crash when refreshing before then.
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                        mListView.onRefreshComplete();
                    }
                }.execute();
            }
        });
    }
}
