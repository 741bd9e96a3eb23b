/*
 * Placeholder view that stacks a loading animation, an error icon and a message, and switches
 * which of the three are visible for a numbered state. setShowType maps each handled state to a
 * fixed visibility set and a string resource. setShowErrorWithStr shows the error state with text
 * supplied by the caller. A type that a switch does not handle leaves the children unchanged.
 */
package me.weyye.todaynews.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cfkj.dushixinwen.R;

public class EmptyLayoutView extends RelativeLayout{
    private Context mContext;
    private LoadingFlashView mLoadingView;
    public static final int NETWORK_LOADING = 1;
    public static final int DATA_EXCEPTION = 2;
    public static final int NODATA_INTRNET = 3;
    public static final int HIDE_LAYOUT = 4;
    public static final int SEARCH_LAYOUT = 5;
    public static final int NO_LOGIN = 6;
    public static final int SEARCH_NO_DATA = 7;
    public static final int DATA_EMPTY = 8;
    public static final int SHOW_ERROR = 9;
    private TextView mTv;
    private ImageView mImageView;//加载失败，无网络之类的提示图标
    /**
     * Passes null attributes so that both constructors end in init.
     */
    public EmptyLayoutView(Context context) {
        this(context, null);
    }
    public EmptyLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext=context;
        init();
    }

    private void init() {
        // Inflating with a null root drops the layout's root layout_ attributes, so addView
        // attaches it with this RelativeLayout's default params.
        View view = View.inflate(mContext,R.layout.empty_view_layout,null);
        mTv = (TextView)view.findViewById(R.id.tv_show);
        mLoadingView = (LoadingFlashView)view.findViewById(R.id.loadingView);
        mImageView = (ImageView)view.findViewById(R.id.img_error_layout);
        addView(view);
    }

    /**
     * Only SHOW_ERROR is handled: it shows the icon and the err text and hides the loading view.
     * Any other type does nothing.
     */
    public void setShowErrorWithStr(int type,String err){
        switch (type) {
            case SHOW_ERROR:
                mTv.setVisibility(View.VISIBLE);
                mImageView.setVisibility(View.VISIBLE);
                mImageView.setImageResource(R.drawable.no_data);
                mLoadingView.setVisibility(View.GONE);
                mTv.setText(err);
                break;
        }
    }

    /**
     * NO_LOGIN, SEARCH_NO_DATA and SHOW_ERROR have no case here, so passing them leaves the view
     * as it was.
     */
    public void setShowType(int type){
        switch (type) {
            case NETWORK_LOADING:
                mImageView.setVisibility(View.GONE);
                mLoadingView.setVisibility(View.VISIBLE);
                mTv.setVisibility(View.VISIBLE);
                mTv.setText(getResources().getString(R.string.loading));
                break;
            case DATA_EXCEPTION:
                mTv.setVisibility(View.VISIBLE);
                mImageView.setVisibility(View.VISIBLE);
                mImageView.setImageResource(R.drawable.no_data);
                mLoadingView.setVisibility(View.GONE);
                mTv.setText(getResources().getString(R.string.exception_data));
                break;
            case NODATA_INTRNET:
                mTv.setVisibility(View.VISIBLE);
                mImageView.setVisibility(View.VISIBLE);
                mImageView.setImageResource(R.drawable.no_data);
                mLoadingView.setVisibility(View.GONE);
                mTv.setText(getResources().getString(R.string.error_no_data));
                break;
            // HIDE_LAYOUT and SEARCH_LAYOUT both hide all three children, but the container keeps
            // its own visibility.
            case HIDE_LAYOUT:
                mImageView.setVisibility(View.GONE);
                mLoadingView.setVisibility(View.GONE);
                mTv.setVisibility(View.GONE);
                break;
            case SEARCH_LAYOUT:
                mTv.setVisibility(View.GONE);
                mLoadingView.setVisibility(View.GONE);
                mImageView.setVisibility(View.GONE);
                break;
            // This is the last case, so the missing break does not fall through into anything.
            case DATA_EMPTY:
                mTv.setVisibility(View.VISIBLE);
                mImageView.setVisibility(View.VISIBLE);
                mImageView.setImageResource(R.drawable.no_data);
                mLoadingView.setVisibility(View.GONE);
                mTv.setText(getResources().getString(R.string.data_empty));
        }
    }


}
