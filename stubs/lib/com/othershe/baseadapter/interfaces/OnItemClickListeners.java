// Stand-in for the othershe BaseAdapter library's OnItemClickListeners (not served by any registry).
package com.othershe.baseadapter.interfaces;

import com.othershe.baseadapter.ViewHolder;

public interface OnItemClickListeners<T> {
    void onItemClick(ViewHolder viewHolder, T data, int position);
}
