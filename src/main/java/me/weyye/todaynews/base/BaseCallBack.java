/*
 * Declares a callback whose subclasses receive a result on success or on failure.
 */
package me.weyye.todaynews.base;

/**
 * 请求结果回调：onNext 收到结果，onFailure 收到失败的结果。
 */
public abstract class BaseCallBack<T> {
    public abstract void onNext(T t);

    public abstract void onFailure(T t);
}
