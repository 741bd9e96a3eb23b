/*
 * Lists BombNewsBean items on top of the base list fragment. It lays rows out vertically with
 * fixed spacing and requests pages from AppApi through the base handler. On a click it opens
 * UserDataActivity with the item's fields, after sending a separate GET for that item's id.
 */
package me.weyye.todaynews.ui.fragment;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.cfkj.dushixinwen.R;

import java.io.IOException;

import me.weyye.todaynews.ui.activity.UserDataActivity;
import me.weyye.todaynews.ui.adapter.BaseAdapter;
import me.weyye.todaynews.ui.adapter.BombNewsAdapter;
import me.weyye.todaynews.ui.bean.BombNewsBean;
import me.weyye.todaynews.ui.view.SpaceItemDecoration;
import me.weyye.todaynews.utils.AppApi;
import me.weyye.todaynews.utils.Constant;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class BombNewsFragment extends BaseRecycleViewsFragment {
    private OkHttpClient mOkHttpClient;

    @Override
    protected BaseAdapter getListAdapter() {
        return new BombNewsAdapter(getActivity(), null, true);
    }

    @Override
    protected void setRecycleStyle(BaseAdapter baseAdapter, RecyclerView recyclerView) {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        // getDimension returns pixels as a float. Boxing it and calling intValue truncates it, so
        // for example 10.5 becomes 10.
        Float spacesItemDecoration = getResources().getDimension(R.dimen.space_eight);
        int space = spacesItemDecoration.intValue();
        recyclerView.addItemDecoration(new SpaceItemDecoration(space));
        recyclerView.setLayoutManager(linearLayoutManager);
    }

    @Override
    protected void sendHttpRequest() {
        // mPage has already been set by the base class for DEFAULT, refresh or load-more, and the
        // reply goes to the shared response handler.
        AppApi.getBombnews(mPage, Constant.LIMIT, getResponseHandler(), 0);
    }

    @Override
    protected Class<?> getParseJsonBeanClass() {
        // Rows in the response's data array are parsed into this class, which is why the click
        // handler can cast items back to it.
        return BombNewsBean.class;
    }

    @Override
    protected void onRecycleItemClick(int position) {
        super.onRecycleItemClick(position);
        BombNewsBean mBombNewsBean = (BombNewsBean) mAdapter.getItem(position);
        Intent intent = new Intent(getActivity(), UserDataActivity.class);
        intent.putExtra("id", mBombNewsBean.getId());
        intent.putExtra("userid", mBombNewsBean.getUser_id());
        intent.putExtra("title", mBombNewsBean.getTitle());
        intent.putExtra("video_url", mBombNewsBean.getVideo_url());
        intent.putExtra("img", mBombNewsBean.getImg());
        String url = mBombNewsBean.getUrl();
        // The item's url is appended to a fixed site prefix so the detail screen receives an
        // absolute address.
        intent.putExtra("url", "https://news.example/headlines" + url);
        intent.putExtra("uid", mBombNewsBean.getUid());
        intent.putExtra("content", mBombNewsBean.getContent());
        intent.putExtra("okname", mBombNewsBean.getOkname());
        String mTime = mBombNewsBean.getTime();
        intent.putExtra("time", mTime);

        // The GET is only enqueued here and runs on OkHttp's own thread, so startActivity does not
        // wait for it.
        AskHandlerFunction(mBombNewsBean.getId());

        startActivity(intent);
    }

    /**
     * Sends id as the uid query value of a GET. Its outcome is never read.
     */
    private void AskHandlerFunction(String id) {
        mOkHttpClient = new OkHttpClient();
        final Request request = new Request.Builder()
                .get()
                .url("https://news.example/headlines/public/index.php/home/index/setInc?uid="+id)
                .build();
        Call mcall = mOkHttpClient.newCall(request);
        // Failures are ignored, and a response is only closed, which releases its connection.
        mcall.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                response.close();
            }
        });
    }
}
