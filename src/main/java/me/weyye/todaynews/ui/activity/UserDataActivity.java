/*
 * Shows one user post passed in through the launching intent (author name, avatar, date, text,
 * comma-separated images and an optional video) and lets the reader comment on it, follow its
 * author, collect it and share it. initView copies the intent extras into fields, fills the views,
 * starts any video and requests the comment list at once. Each AppApi call reports back on one of
 * four Handler fields, which read "requestCode" and "handlerValue" from the message bundle. A
 * successful comment post calls getCommits again, so the list is rebuilt from the server. Login
 * state and the reader's id come from the "USERINFO" shared preferences.
 */
package me.weyye.todaynews.ui.activity;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cfkj.dushixinwen.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import me.weyye.todaynews.ui.adapter.CommitAdapter;
import me.weyye.todaynews.ui.adapter.ImageAdapter;
import me.weyye.todaynews.ui.bean.CommitListBean;
import me.weyye.todaynews.utils.AppApi;
import me.weyye.todaynews.utils.Constant;
import me.weyye.todaynews.utils.ImageLoaderUtils;

public class UserDataActivity extends AppCompatActivity {
    /**
     * Holds the post's image rows; mListView further down holds the comments.
     */
    private ListView mListViews;
    private TextView tvUserName;
    String time;
    String content;
    String img;
    String okName;
    String mImageUrl;
    String mTitle;
    String id;
    /**
     * Post key sent with the comment-list, new-comment and collect requests.
     */
    String uid;
    String mId;
    /**
     * Author key sent with the follow request, read from the "userid" extra.
     */
    String Author_userid;
    ListView mListView ;
    private String mUrl;
    /**
     * Set in initView and refreshed only by collect(), so follow and comment act on the login
     * state from the last of those two reads.
     */
    private boolean islogin;
    private SharedPreferences sharedPreferences;
    String mUserId;
    private VideoView videoView;
    private String video_url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_data);
        initView();
    }

    /**
     * Starts empty and is replaced, not appended to, each time a comment list is parsed.
     */
    private List<CommitListBean> mDataList = new ArrayList<CommitListBean>();

    /**
     * Registered on the video view; its body is empty, so reaching the end of playback triggers
     * nothing in this activity.
     */
    class MyPlayerOnCompletionListener implements MediaPlayer.OnCompletionListener {
        @Override
        public void onCompletion(MediaPlayer mp) {

        }
    }

    /**
     * The reply goes to mGetCommitListHandler, which installs a new adapter; called once at
     * startup and again after every successful comment post.
     */
    private void getCommits() {
        AppApi.getCommitLists(uid, mGetCommitListHandler, 0);
    }

    /**
     * Follow reply: a success code shows a fixed confirmation, any other code shows the
     * "handlerValue" text as received. Built as a field on the main thread, so its messages run on
     * the UI thread.
     */
    private Handler mHandler = new Handler(){
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            Bundle bundle = msg.getData();
            String value = bundle.getString("handlerValue");
            int requestCode = bundle.getInt("requestCode");
            if (requestCode == Constant.CODE_SUCCESS_REQUESTS) {
                Toast.makeText(UserDataActivity.this, "关注成功", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(UserDataActivity.this, value, Toast.LENGTH_SHORT).show();
            }
        }
    };
    /**
     * Every lookup targets the user_data layout, so this must run after setContentView.
     */
    private void initView() {
        mListViews = (ListView) findViewById(R.id.listView);
        tvUserName = (TextView) findViewById(R.id.tvUserName);
        CircleImageView ivAvatar = (CircleImageView) findViewById(R.id.ivAvatar);
        mListView = (ListView) findViewById(R.id.commit_list);
        TextView tv_content=(TextView) findViewById(R.id.tv_content);
        sharedPreferences = getSharedPreferences("USERINFO", MODE_PRIVATE);
        // Login flag defaults to false when the preference was never written.
        islogin = sharedPreferences.getBoolean("isLogin", false);
        TextView tvDate = (TextView) findViewById(R.id.tvDate);
        RelativeLayout rel_video=(RelativeLayout) findViewById(R.id.rel_video);
        videoView = (VideoView) findViewById(R.id.videoView);
        id = getIntent().getStringExtra("id");
        mTitle = getIntent().getStringExtra("title");
        uid = getIntent().getStringExtra("uid");
        okName = getIntent().getStringExtra("okname");
        video_url=getIntent().getStringExtra("video_url");
        tvUserName.setText(okName);
        Author_userid = getIntent().getStringExtra("userid");
        time = getIntent().getStringExtra("time");
        content = getIntent().getStringExtra("content");
        img = getIntent().getStringExtra("img");
        mUrl = getIntent().getStringExtra("url");
        tvDate.setText(time);
        // The avatar comes from the "url" extra, not from img.
        ImageLoaderUtils.displayAvatar(mUrl, ivAvatar);
        tv_content.setText(content);
        // With no image string the image list is hidden; otherwise each comma-separated entry
        // becomes a row.
        if (!(TextUtils.isEmpty(img))){
            showImageList(img);
        }else {
            mListViews.setVisibility(View.GONE);
        }
        TextView title = (TextView) findViewById(R.id.tvTitle);
        title.setText(mTitle);
        // Sent before the listeners below are attached; the reply arrives later through the
        // handler.
        getCommits();
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        if (TextUtils.isEmpty(video_url)){
            rel_video.setVisibility(View.GONE);
        }else{
            videoView.setVideoURI(Uri.parse("https://news-host.example/headlines/"+video_url));
            videoView.setMediaController(new MediaController(this));
            videoView.setOnCompletionListener(new MyPlayerOnCompletionListener());
            videoView.start();
        }
        findViewById(R.id.tv_commit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commit();
            }
        });
        // Follow asks for confirmation first; the login check happens only after "yes" is tapped.
        findViewById(R.id.btn_flowing).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final AlertDialog alertDialog = new AlertDialog.Builder(UserDataActivity.this).create();
                alertDialog.show();
                //注意：该方法一定要放在 show()后面
                alertDialog.setContentView(R.layout.layout_dialog_exit_login);

                TextView no = (TextView) alertDialog.getWindow().findViewById(R.id.no);
                TextView dialogTitle = (TextView) alertDialog.getWindow().findViewById(R.id.dialog_title);
                dialogTitle.setText("确定关注此作者吗");
                TextView yes = (TextView) alertDialog.getWindow().findViewById(R.id.yes);
                no.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                    }
                });
                yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                        if (islogin){
                            // Read at confirmation time; a missing id yields a single space, which
                            // is still sent.
                            mUserId= sharedPreferences.getString("id", " ");
                            AppApi.folloingAuthor(Author_userid,mUserId,mHandler, 0);
                        }else{
                            Toast.makeText(UserDataActivity.this, "您尚未登录", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });

        findViewById(R.id.action_repost).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });

        findViewById(R.id.action_favor).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                collect();
            }
        });
    }

    /**
     * Collect reply, handled the same way as the follow reply but with its own success message.
     */
    private Handler mCollectHandler = new Handler(){
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            Bundle bundle = msg.getData();
            String value = bundle.getString("handlerValue");
            int requestCode = bundle.getInt("requestCode");
            if (requestCode == Constant.CODE_SUCCESS_REQUESTS) {
                Toast.makeText(UserDataActivity.this, "收藏成功", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(UserDataActivity.this, value, Toast.LENGTH_SHORT).show();
            }
        }
    };

    private ImageAdapter mAdapter;
    List<String> imagePath = new ArrayList<>();
    /**
     * For example, "a.jpg,b.jpg" gives two rows, and String.split drops trailing empty pieces, so
     * "a.jpg," gives one. imagePath is a field and is appended to, so a second call would add rows
     * to those already there.
     */
    private void showImageList(String imageListUrls) {
        String[] imageUrls = imageListUrls.split(",");
        if (imageUrls.length>0){
            for (int i = 0; i < imageUrls.length; i++) {
                String imageUrl = imageUrls[i];
                imagePath.add(imageUrl);
            }
        }
        mAdapter = new ImageAdapter(imagePath, this);
        mListViews.setAdapter(mAdapter);
    }

    /**
     * Shares the video if one was passed, otherwise the image string; the choice is stored in
     * mImageUrl.
     */
    private void share(){
        //打开分享
       if (!TextUtils.isEmpty(video_url)){
           mImageUrl=video_url;
       }else{
           mImageUrl=img;
       }
        // The share image address joins the host and mImageUrl with no separator between them;
        // with img "x,y" the whole comma-joined string is appended.
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        // 分享标题
        oks.setTitle(mTitle);
        // 标题跳转链接
        oks.setTitleUrl("http://share-link.example/app");
        // 分享文本
        oks.setText("");
        // 分享图片地址
        oks.setImageUrl("https://news-host.example/headlines"+mImageUrl);
        // 分享链接
        oks.setUrl("http://share-link.example/app");
        // 分享评论
        oks.setComment("http://share-link.example/app");
        // 分享此内容的网站名称
        oks.setSite("http://share-link.example/app");
        // 分享此内容的网站地址
        oks.setSiteUrl("http://share-link.example/app");
        // 启动分享GUI
        oks.show(this);
    }

    /**
     * Rereads the preferences so the login check is current; only logged-in readers get the
     * confirmation dialog.
     */
    private void collect(){
        sharedPreferences = getSharedPreferences("USERINFO", MODE_PRIVATE);
        islogin = sharedPreferences.getBoolean("isLogin", false);
        if (islogin) {
            mId = sharedPreferences.getString("id", " ");
            final AlertDialog alertDialog = new AlertDialog.Builder(UserDataActivity.this).create();
            alertDialog.show();
            //注意：该方法一定要放在 show()后面
            alertDialog.setContentView(R.layout.layout_dialog_exit_login);
            TextView no = (TextView) alertDialog.getWindow().findViewById(R.id.no);
            TextView dialogTitle = (TextView) alertDialog.getWindow().findViewById(R.id.dialog_title);
            dialogTitle.setText("确定收藏此话题吗");
            TextView yes = (TextView) alertDialog.getWindow().findViewById(R.id.yes);
            no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                }
            });
            yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                    // The request is sent only after the dialog closes on "yes"; "no" just
                    // dismisses it.
                    postCollect();
                }
            });

        } else {
            Toast.makeText(UserDataActivity.this, "您未登录", Toast.LENGTH_SHORT).show();
        }
    }

    private void postCollect(){
        mUserId= sharedPreferences.getString("id", " ");
        // The topic is identified by uid and mTitle, both taken from the launching intent. The
        // post's images go with it, whatever share() last chose.
        mImageUrl=img;
        AppApi.postCollects(mUserId,uid,mTitle,mImageUrl,mCollectHandler, 0);
    }

    /**
     * The text is sent exactly as typed, including an empty string, and the input is not cleared
     * after success.
     */
    private void commit(){
        EditText write_comment_layout=(EditText) findViewById( R.id.write_comment_layout);
        String mContent = write_comment_layout.getText().toString();
        // Uses the islogin field rather than rereading preferences, unlike collect().
        if(islogin) {
            String mUserId = sharedPreferences.getString("id", " ");
            mId = getIntent().getStringExtra("id");
            AppApi.addUserDataCommit(uid, mUserId, mContent, mCommitHandler, 0);
        }else {
            Toast.makeText(UserDataActivity.this, "未登录", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Success refreshes the comment list through getCommits before showing the confirmation.
     */
    private Handler mCommitHandler = new Handler(){
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            Bundle bundle = msg.getData();
            String value = bundle.getString("handlerValue");
            int requestCode = bundle.getInt("requestCode");
            if (requestCode == Constant.CODE_SUCCESS_REQUESTS) {
                getCommits();
                Toast.makeText(UserDataActivity.this, "已成功上传你的评价", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(UserDataActivity.this, value, Toast.LENGTH_SHORT).show();
            }
        }
    };
    /**
     * Expects a JSON object whose "info" field holds an array of CommitListBean; non-success codes
     * are dropped without any message.
     */
    private Handler mGetCommitListHandler = new Handler(){
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            Bundle bundle = msg.getData();
            String value = bundle.getString("handlerValue");
            int requestCode = bundle.getInt("requestCode");
            if (requestCode == Constant.CODE_SUCCESS_REQUESTS) {
                // fastjson throws on malformed text, and this runs on the UI thread.
                JSONObject result = JSON.parseObject(value);
                String info = result.getString("info");
                mDataList = JSONArray.parseArray(info, CommitListBean.class);
                // An empty list leaves the previous adapter in place, so comments already shown
                // stay visible.
                if (!mDataList.isEmpty()){
                    CommitAdapter adapter = new CommitAdapter(mDataList,UserDataActivity.this);
                    mListView.setAdapter(adapter);
                }

            }
        }
    };

}
