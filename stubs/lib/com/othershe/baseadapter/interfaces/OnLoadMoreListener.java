// Stand-in for the othershe BaseAdapter library's OnLoadMoreListener (not served by any registry).
package com.othershe.baseadapter.interfaces;

public interface OnLoadMoreListener {
    void onLoadMore(boolean isReload);
}
