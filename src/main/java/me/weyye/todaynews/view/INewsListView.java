/*
 * Callback pair for reporting a loaded news list or a failure.
 */
package me.weyye.todaynews.view;

import java.util.List;

import me.weyye.todaynews.model.News;

public interface INewsListView {
    void onGetNewsListSuccess(List<News> response);

    void onError();
}
