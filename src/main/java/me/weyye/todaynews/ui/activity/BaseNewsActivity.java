/*
 * onCreate copies the launch extras into protected fields and wires the title bar, the collect
 * button and the comment box. It then starts two requests: one for the article and one for its
 * comments. Every reply arrives on the single mHandler, which switches on the handlerTag sent with
 * the request and compares requestCode with Constant.CODE_SUCCESS_REQUESTS. Subclasses read the
 * protected fields after super.onCreate has filled them. A successful comment post starts a new
 * comment request, so the list is rebuilt from the server.
 */
package me.weyye.todaynews.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cfkj.dushixinwen.R;

import me.weyye.todaynews.ui.adapter.CommitAdapter;
import me.weyye.todaynews.ui.bean.CommitListBean;
import me.weyye.todaynews.utils.AppApi;
import me.weyye.todaynews.utils.Constant;
import me.weyye.todaynews.utils.HttpUtils;

/**
 * Shared part of the news and video detail screens: the article fetched from the "url" extra (an
 * article-info reply), the item's comments keyed by that url, adding a comment and collecting the
 * item; adding and collecting need a login.
 */
public class BaseNewsActivity extends AppCompatActivity {
    /**
     * Each request carries one of these tags, and the reply's handlerTag brings it back so the
     * four kinds of reply can be told apart. The tags must stay distinct.
     */
    private static final int TAG_ARTICLE = 0, TAG_COMMIT_LIST = 1, TAG_ADD_COMMIT = 2, TAG_COLLECT = 3;
    /**
     * Filled from the intent in onCreate; any extra the intent lacks stays null.
     */
    protected String mUrl, mGroupId, mItemId, mTitle, mImageUrl, mHasVideo;
    private TextView tvTitle;
    private WebView mWebView;
    private ListView mCommitList;
    private EditText etCommit;

    /**
     * Both launchers pass the same six extras and differ only in the target screen.
     */
    public static void startNews(Context context, String url, String groupId, String itemId, String title, String imageUrl, String hasVideo) {
        start(context, NewsDetailActivity.class, url, groupId, itemId, title, imageUrl, hasVideo);
    }

    public static void startVideo(Context context, String url, String groupId, String itemId, String title, String imageUrl, String hasVideo) {
        start(context, VideoDetailActivity.class, url, groupId, itemId, title, imageUrl, hasVideo);
    }

    /**
     * These extra keys must match the getStringExtra keys read in onCreate.
     */
    private static void start(Context context, Class<?> cls, String url, String groupId, String itemId, String title, String imageUrl, String hasVideo) {
        Intent intent = new Intent(context, cls);
        intent.putExtra("url", url);
        intent.putExtra("groupId", groupId);
        intent.putExtra("itemId", itemId);
        intent.putExtra("title", title);
        intent.putExtra("imageUrl", imageUrl);
        intent.putExtra("hasVideo", hasVideo);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById below. Subclasses look up their own views
        // in it after super.onCreate.
        setContentView(R.layout.activity_news_detail);
        Intent intent = getIntent();
        mUrl = intent.getStringExtra("url");
        mGroupId = intent.getStringExtra("groupId");
        mItemId = intent.getStringExtra("itemId");
        mTitle = intent.getStringExtra("title");
        mImageUrl = intent.getStringExtra("imageUrl");
        mHasVideo = intent.getStringExtra("hasVideo");

        ((TextView) findViewById(R.id.title_bar_title)).setText("详情");
        findViewById(R.id.title_bar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView tvCollect = (TextView) findViewById(R.id.title_bar_right_tv);
        tvCollect.setVisibility(View.VISIBLE);
        tvCollect.setText("收藏");
        tvCollect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No request is sent when getLoginId returns null, because it has already shown
                // the prompt.
                String userId = getLoginId();
                if (userId != null) {
                    AppApi.postCollect(mUrl, userId, mImageUrl, mTitle, mGroupId, mItemId, mHasVideo, mHandler, TAG_COLLECT);
                }
            }
        });
        tvTitle = (TextView) findViewById(R.id.detail_title);
        tvTitle.setText(mTitle);
        mWebView = (WebView) findViewById(R.id.detail_web);
        mCommitList = (ListView) findViewById(R.id.detail_commit_list);
        etCommit = (EditText) findViewById(R.id.detail_commit_content);
        findViewById(R.id.detail_commit_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String userId = getLoginId();
                if (userId != null) {
                    // The text is sent exactly as typed, even when empty, and the server's reply
                    // decides the outcome.
                    AppApi.addCommit(mUrl, userId, etCommit.getText().toString(), mHandler, TAG_ADD_COMMIT);
                }
            }
        });
        // The two requests start together and may reply in either order. Each case in the handler
        // touches only its own views.
        HttpUtils.getInstance().getDatas(mUrl, mHandler, TAG_ARTICLE);
        AppApi.getCommitList(mUrl, mHandler, TAG_COMMIT_LIST);
    }

    /**
     * The logged-in user's id from the "USERINFO" preferences LoginActivity writes, or null after
     * telling the user to log in first.
     */
    private String getLoginId() {
        SharedPreferences sp = getSharedPreferences("USERINFO", MODE_PRIVATE);
        if (sp.getBoolean("isLogin", false)) {
            // If isLogin is true but no id was stored, this returns the single-space default
            // rather than null, so the request still goes out.
            return sp.getString("id", " ");
        }
        Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
        return null;
    }

    /**
     * The handler is created with the activity on the main thread, so handleMessage runs there and
     * may update views.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle bundle = msg.getData();
            String value = bundle.getString("handlerValue");
            // These values come from the sender's bundle; a missing int reads as 0.
            int requestCode = bundle.getInt("requestCode");
            switch (bundle.getInt("handlerTag")) {
                case TAG_ARTICLE://文章内容，原样返回的JSON
                    try {
                        JSONObject data = JSON.parseObject(value).getJSONObject("data");
                        tvTitle.setText(data.getString("title"));
                        // The article URL serves as the base, so relative links and resources in
                        // the HTML resolve against it.
                        mWebView.loadDataWithBaseURL(mUrl, data.getString("content"), "text/html", "utf-8", null);
                    } catch (Exception e) {
                        Toast.makeText(BaseNewsActivity.this, "文章加载失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case TAG_COMMIT_LIST:
                    if (requestCode == Constant.CODE_SUCCESS_REQUESTS) {
                        // info is read as text and then parsed again into CommitListBean objects.
                        String info = JSON.parseObject(value).getString("info");
                        // Each reply gets a new adapter, which is how the request after a post
                        // shows the new comment.
                        mCommitList.setAdapter(new CommitAdapter(JSONArray.parseArray(info, CommitListBean.class), BaseNewsActivity.this));
                    }
                    break;
                case TAG_ADD_COMMIT:
                    if (requestCode == Constant.CODE_SUCCESS_REQUESTS) {
                        etCommit.setText("");
                        Toast.makeText(BaseNewsActivity.this, "评论成功", Toast.LENGTH_SHORT).show();
                        // This request makes the TAG_COMMIT_LIST case rebuild the list with the
                        // posted comment.
                        AppApi.getCommitList(mUrl, mHandler, TAG_COMMIT_LIST);
                    } else {
                        // value is shown as is, so the server's own message reaches the user.
                        Toast.makeText(BaseNewsActivity.this, value, Toast.LENGTH_SHORT).show();
                    }
                    break;
                case TAG_COLLECT:
                    if (requestCode == Constant.CODE_SUCCESS_REQUESTS) {
                        Toast.makeText(BaseNewsActivity.this, "收藏成功", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(BaseNewsActivity.this, value, Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };
}
