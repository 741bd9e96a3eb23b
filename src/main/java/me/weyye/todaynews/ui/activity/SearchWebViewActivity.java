/*
 * Shows a web page in a WebViewFrgment whose title and url come from the starting Intent. The
 * title is also shown in the title bar, and the back control finishes the activity. The back key
 * first walks back through the page's history and only leaves when there is none.
 */
package me.weyye.todaynews.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.cfkj.dushixinwen.R;

import me.weyye.todaynews.ui.fragment.WebViewFrgment;

/**
 * 通用的webViewActivity 接收标题与url
 */
public class SearchWebViewActivity extends AppCompatActivity {

    private WebViewFrgment mFragment;
    private String mTile;
    private String mUrl;
    public static final String TAG_TITLE = "title";
    public static final String TAG_URL = "url";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        // A missing extra leaves these null; both are passed to the fragment as given.
        mTile = getIntent().getStringExtra(TAG_TITLE);
        mUrl = getIntent().getStringExtra(TAG_URL);


        TextView tvTitle = (TextView) findViewById(R.id.title_bar_title);
        TextView back = (TextView) findViewById(R.id.title_bar_back);
        // Reads the same extra as mTile, since TAG_TITLE is "title".
        String title = getIntent().getStringExtra("title");
        tvTitle.setText(title);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mFragment = WebViewFrgment.newInstance(mTile, mUrl);

        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        trans.replace(R.id.content_fragment, mFragment, WebViewFrgment.TAG);
        trans.commit();
    }


    /**
     * webview 按返回键，返回上级页面
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // mFragment.mWebView must already be set when a key arrives. After two link clicks, two
        // back presses return to the first page and a third leaves the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mFragment.mWebView.canGoBack()) {
            mFragment.mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
