/*
 * Requests a channel's news through AppApi and receives the raw reply on a main-looper Handler.
 * The handler parses the reply into a ResultResponses and hands it to mCallBack, which forwards
 * the list to mvpView or reports an error. All three request methods share this handler and tag 0.
 */
package me.weyye.todaynews.presenter;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

import me.weyye.todaynews.model.News;
import me.weyye.todaynews.utils.AppApi;
import me.weyye.todaynews.utils.ResultResponses;
import me.weyye.todaynews.utils.SubscriberCallBacks;
import me.weyye.todaynews.view.INewsListView;

/**
 * 频道新闻列表：通过 AppApi 取数据，回复 {has_more, return_count, data} 解析后交给 mvpView。
 */
public class NewsListPresenter {
    public INewsListView mvpView;

    public NewsListPresenter(INewsListView view) {
        this.mvpView = view;
    }

    /**
     * time：max_behot_time（秒），取比它更早的新闻。
     */
    public void getData(String code, String time) {
        // Long.valueOf throws NumberFormatException for a non-numeric time, before any request is
        // sent.
        AppApi.getListData(code, Long.valueOf(time), mHandler, 0);
    }

    /**
     * 第 page 页：从当前时间起每页往前 1800 秒。
     */
    public void getNewsListRefresh(String code, int page) {
        // Example: at now = 1,000,000 s, page 1 gives 1,000,000 and page 3 gives 1,000,000 − 3,600
        // = 996,400.
        long time = System.currentTimeMillis() / 1000 - (page - 1) * 1800L;
        AppApi.getListDatas(code, time, mHandler, 0);
    }

    public void getNewsList(String code) {
        AppApi.getListDatas(code, System.currentTimeMillis() / 1000, mHandler, 0);
    }

    private SubscriberCallBacks<List<News>> mCallBack = new SubscriberCallBacks<List<News>>() {
        @Override
        protected void onSuccess(List<News> list) {
            mvpView.onGetNewsListSuccess(list);
        }

        @Override
        public void onFailure(ResultResponses<List<News>> response) {
            mvpView.onError();
        }
    };

    /**
     * The handler is bound to the main looper, so mvpView is called on the UI thread whichever
     * thread posts the reply.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            ResultResponses<List<News>> response;
            try {
                JSONObject object = JSON.parseObject(msg.getData().getString("handlerValue"));
                response = new ResultResponses<>(object.getString("has_more"), object.getString("return_count"),
                        JSON.parseArray(object.getString("data"), News.class));
            } catch (RuntimeException e) {
                mvpView.onError();
                return;
            }
            mCallBack.onNext(response);
        }
    };
}
