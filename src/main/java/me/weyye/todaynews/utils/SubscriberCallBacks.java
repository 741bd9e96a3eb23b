/*
 * Routes each ResultResponses to onSuccess with its data, or to the inherited onFailure with the
 * whole response.
 */
package me.weyye.todaynews.utils;

import android.text.TextUtils;
import android.util.Log;

import me.weyye.todaynews.base.BaseCallBack;

/**
 * 自定义的 CallBack 子类，实现了对错误码的处理。
 */
public abstract class SubscriberCallBacks<T> extends BaseCallBack<ResultResponses<T>> {
    @Override
    public void onNext(ResultResponses<T> response) {
        Log.e("respon", response.toString());
        // && binds tighter than ||, so a non-empty return_count alone counts as success, whatever
        // has_more holds.
        boolean isSuccess = !TextUtils.isEmpty(response.has_more) && response.has_more.equals("success") || !TextUtils.isEmpty(response.return_count);
        if (isSuccess) {
            onSuccess(response.data);
        } else {
            onFailure(response);
        }
    }

    protected abstract void onSuccess(T t);
}
