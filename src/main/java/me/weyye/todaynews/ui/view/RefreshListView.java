/*
 * The header is moved only by changing its top padding: minus its measured height hides it. While
 * the list shows its first row, onTouchEvent makes the header follow half the finger's travel.
 * Releasing past the header height leaves it open and calls the listener; releasing earlier snaps
 * it back. isRefreshing blocks new pulls until the owner calls onRefreshComplete.
 */
package me.weyye.todaynews.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新的 ListView：列表头是下拉提示（所以条目位置从 1 开始），
 * 下拉超过提示的高度后松手调用 onRefresh，onRefreshComplete 收起提示。
 */
public class RefreshListView extends ListView {
    private TextView mHeaderView;
    private int mHeaderHeight;
    /**
     * -1 means no gesture has started. A MOVE that arrives with no DOWN seen here starts counting
     * from that MOVE instead.
     */
    private float mStartY = -1;
    private boolean isPulling;
    private boolean isReady;
    private boolean isRefreshing;
    private OnRefreshListener mListener;

    public interface OnRefreshListener {
        void onRefresh();
    }

    public RefreshListView(Context context) {
        this(context, null);
    }

    public RefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        mHeaderView = new TextView(context);
        mHeaderView.setGravity(Gravity.CENTER);
        mHeaderView.setText("下拉刷新");
        mHeaderView.setPadding(0, padding, 0, padding);
        // measure(0, 0) uses UNSPECIFIED specs, so the height is the text plus both 16 dp
        // paddings. It must run before setHeaderTop changes the top padding.
        mHeaderView.measure(0, 0);
        mHeaderHeight = mHeaderView.getMeasuredHeight();
        setHeaderTop(-mHeaderHeight);
        addHeaderView(mHeaderView, null, false);
    }

    public void setonRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    public void onRefreshComplete() {
        isRefreshing = false;
        mHeaderView.setText("下拉刷新");
        setHeaderTop(-mHeaderHeight);
    }

    private void setHeaderTop(int top) {
        mHeaderView.setPadding(0, top, 0, mHeaderView.getPaddingBottom());
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mStartY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (mStartY == -1) {
                    mStartY = ev.getY();
                }
                // Half the travel: a 300 px drag gives dy 150. With a 100 px header, the top
                // padding becomes 50 and isReady is true.
                int dy = (int) (ev.getY() - mStartY) / 2;
                if (!isRefreshing && dy > 0 && getFirstVisiblePosition() == 0) {
                    isPulling = true;
                    setHeaderTop(dy - mHeaderHeight);
                    isReady = dy > mHeaderHeight;
                    mHeaderView.setText(isReady ? "松开刷新" : "下拉刷新");
                    // Returning here without calling super stops the list from scrolling while the
                    // header is being pulled.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mStartY = -1;
                if (!isPulling) {
                    break;
                }
                // 下拉手势不当作点击条目
                isPulling = false;
                ev.setAction(MotionEvent.ACTION_CANCEL);
                if (isReady) {
                    isReady = false;
                    isRefreshing = true;
                    // Setting the top padding equal to the bottom padding holds the header fully
                    // open while refreshing.
                    setHeaderTop(mHeaderView.getPaddingBottom());
                    mHeaderView.setText("正在刷新...");
                    if (mListener != null) {
                        mListener.onRefresh();
                    }
                } else {
                    setHeaderTop(-mHeaderHeight);
                }
                break;
        }
        return super.onTouchEvent(ev);
    }
}
