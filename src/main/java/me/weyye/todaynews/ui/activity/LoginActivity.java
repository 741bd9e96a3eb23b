/*
 * Signs a user in by one of three routes and records the account the server returns. A
 * phone-and-password login goes through AppApi.login to mHandler. QQ login runs Tencent's
 * authorization, which onActivityResult forwards to BaseUiListener, then a profile fetch, then
 * AppApi.QQLogin to mLoginHandler. WeChat login authorizes through ShareSDK, and onComplete passes
 * the stored profile to AppApi.WxLogin and mWxLoginHandler. Each handler, on a success code,
 * parses the reply's info object, writes id, url, isLogin and okname to the USERINFO preferences,
 * hands a UserInfoBean to the BaseApplication, sets result 2 and finishes; otherwise it toasts the
 * server text.
 */
package me.weyye.todaynews.ui.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cfkj.dushixinwen.R;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.HashMap;

import me.weyye.todaynews.base.BaseApplication;
import me.weyye.todaynews.ui.bean.UserInfoBean;
import me.weyye.todaynews.utils.AppApi;
import me.weyye.todaynews.utils.Constant;

import org.json.JSONException;

/**
 * 登陆界面
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener, PlatformActionListener {
    private static final String TAG = "LoginActivity";
    private EditText et_phone, et_password;
    private String mPhoneNumber, mPassword;
    private SharedPreferences sp;
    private BaseApplication mAppLoader;
    /**
     * Set by wechatLogin and read again in onComplete, which takes the profile from this field's
     * store rather than from the callback's platform argument.
     */
    private Platform mob;//第三方平台登录类
    private PlatformDb db;//微信登录信息
    private String username;//微信登陆时呢称
    private String userid;//微信登陆时识别码
    private String userIcon;//微信登陆时头像
    private String usergender;//微信登陆时性别
    private String platfor;//登陆的第三方平台
    private Tencent mTencent;
    private static final String APP_ID = "YOUR_QQ_APP_ID";
    private BaseUiListener mIUiListener;
    private UserInfo mUserInfo;
    /**
     * Kept as a field because the QQ authorization callback sets it and the nested user-info
     * callback later reads it to send to the server.
     */
    private String openid;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fresco.initialize(this); // 在加载布局前初始化
        setContentView(R.layout.login);
        // 其中APP_ID是分配给第三方应用的appid，类型为String。
        mTencent = Tencent.createInstance(APP_ID, getApplicationContext());

        initView();
    }

    private void initView() {
        sp = getSharedPreferences("userInfo", MODE_PRIVATE);
        mAppLoader = (BaseApplication) getApplication();
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_password = (EditText) findViewById(R.id.et_pwd);
        TextView tv_title = (TextView) findViewById(R.id.title_bar_title);
        tv_title.setText(R.string.login);
        TextView tv_back = (TextView) findViewById(R.id.title_bar_back);
        tv_back.setVisibility(View.GONE);
        findViewById(R.id.tv_register).setOnClickListener(this);
        findViewById(R.id.btn_login).setOnClickListener(this);
        findViewById(R.id.QQ_login).setOnClickListener(this);
        findViewById(R.id.wechat_login).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                // Both fields are read on every tap. The password is checked first, so with both
                // empty only the password message shows and no request is sent.
                mPassword = et_password.getText().toString();
                mPhoneNumber = et_phone.getText().toString();
                if (TextUtils.isEmpty(mPassword)) {
                    Toast.makeText(this, getString(R.string.null_pwd), Toast.LENGTH_SHORT).show();
                    return;
                } else if (TextUtils.isEmpty(mPhoneNumber)) {
                    Toast.makeText(this, getString(R.string.write_phone_number), Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    login(mPhoneNumber, mPassword);
                }

                break;
            case R.id.QQ_login://qq登录按钮

                buttonLogin();
                break;
            case R.id.wechat_login://微信登录按钮
                wechatLogin();
                break;
            case R.id.tv_register:
                Intent intent = new Intent(this, RegisterActivity.class);
                startActivity(intent);
                break;

        }
    }


    private void login(String phone, String password) {
        // The reply comes back as a Message handled by mHandler, which is where success or failure
        // is decided.
        AppApi.login(phone, password, mHandler, 0);
    }

    /**
     * Created while the activity is constructed, so it is bound to the main thread's Looper and
     * handleMessage can touch views and finish the activity directly. It expects the message's
     * data Bundle to hold the reply text under handlerValue and a status under requestCode.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            //接收message
            Bundle bundle = msg.getData();
            String value = bundle.getString("handlerValue");
            int responseCode = bundle.getInt("requestCode");

            // Only Constant.CODE_SUCCESS_REQUESTS counts as success; any other code leaves the
            // activity open and toasts the reply text.
            if (responseCode == Constant.CODE_SUCCESS_REQUESTS) {//登录成功
                //1/解析userId存到share(SharedPreferences)
                String info = JSON.parseObject(value).getString("info");
                // The reply's info field is read as text and then parsed again to reach the
                // account fields inside it.
                JSONObject jsonObjectInfo = JSON.parseObject(info);
                SharedPreferences sp2 = getSharedPreferences("USERINFO", MODE_PRIVATE);
                SharedPreferences.Editor editor = sp2.edit();
                editor.putString("id", jsonObjectInfo.getString("id"));
                // The stored url is the server's url value prefixed with Constant.HOST, and the
                // bean below gets the same prefixed value.
                editor.putString("url", Constant.HOST + jsonObjectInfo.getString("url"));
                editor.putBoolean("isLogin", true);
                editor.putString("okname", jsonObjectInfo.getString("okname"));
                // commit writes synchronously, so the login flag is saved before finish runs. The
                // password from the reply goes only into the in-memory bean, not into preferences.
                editor.commit();//3/提交

                String userId = jsonObjectInfo.getString("id");
                UserInfoBean userInfoBean = new UserInfoBean();
                userInfoBean.setId(userId);
                userInfoBean.setUrl(Constant.HOST + jsonObjectInfo.getString("url"));
                userInfoBean.setPassword(jsonObjectInfo.getString("password"));
                userInfoBean.setUsername(jsonObjectInfo.getString("username"));
                userInfoBean.setOkname(jsonObjectInfo.getString("okname"));

                mAppLoader.setLogin(true);
                mAppLoader.setUserInfoBean(userInfoBean);
                // Result code 2 tells the starting activity that login succeeded; a failed attempt
                // never sets a result.
                LoginActivity.this.setResult(2);
                LoginActivity.this.finish();
            } else {//显示服务器返回的信息
                // value is the raw reply text, shown as is.
                Toast.makeText(LoginActivity.this, value, Toast.LENGTH_SHORT).show();
            }
        }
    };

/************************************QQ登录开始**************************************/

    //点击登录按钮
    public void buttonLogin() {
        // A fresh listener for each attempt; onActivityResult hands this same instance to the SDK,
        // so it must be set before the login screen returns.
        mIUiListener = new BaseUiListener();
        // all表示获取所有权限
        mTencent.login(this, "all", mIUiListener);
    }

    //qq 登录回调处理
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only this request code is handed to the Tencent SDK, which then calls back into
        // mIUiListener; other results go straight to the superclass.
        if (requestCode == 11101) {
            Tencent.onActivityResultData(requestCode, resultCode, data, mIUiListener);
            Log.e(TAG, "登录成功" + data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Handles the QQ authorization step. It stores the openid and token on the Tencent instance
     * before getQQToken is read, so the profile request that follows carries them, and it then
     * asks for the user's profile.
     */
    private class BaseUiListener implements IUiListener {
        @Override
        public void onComplete(Object response) {
            Log.e(TAG, "response received");
            org.json.JSONObject jsonResponse = (org.json.JSONObject) response;

            openid = null;
            // Each key is read in its own try, so a missing one is logged and left null while the
            // others are still read; for example, a reply without expires_in still sets openid and
            // the access token.
            try {
                openid = jsonResponse.getString("openid");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String accessToken = null;
            try {
                accessToken = jsonResponse.getString("access_token");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String expires = null;
            try {
                expires = jsonResponse.getString("expires_in");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mTencent.setOpenId(openid);
            mTencent.setAccessToken(accessToken, expires);


            //qq登录
            QQToken qqToken = mTencent.getQQToken();
            // UserInfo wraps the token just set, and its getUserInfo callback continues the login
            // chain with the profile.
            mUserInfo = new UserInfo(getApplicationContext(), qqToken);
            mUserInfo.getUserInfo(new IUiListener() {
                @Override
                public void onComplete(Object response) {
                    Log.e(TAG, "response11" + response.toString());

                    org.json.JSONObject jsonResponse_login = (org.json.JSONObject) response;
                    String nickname = null;
                    try {
                        nickname = jsonResponse_login.getString("nickname");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    String figureurl_qq_2 = null;
                    try {
                        figureurl_qq_2 = jsonResponse_login.getString("figureurl_qq_2");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // nickname and figureurl_qq_2 stay null if the profile lacks them; the
                    // server's answer goes to mLoginHandler.
                    AppApi.QQLogin(openid, figureurl_qq_2, nickname, mLoginHandler, 0);
                }

                @Override
                public void onError(UiError uiError) {
                    Log.e(TAG, "登录失败" + uiError.toString());
                }

                @Override
                public void onCancel() {
                    Log.e(TAG, "登录取消");

                }
            });
        }

        @Override
        public void onError(UiError uiError) {
            Toast.makeText(LoginActivity.this, "授权失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel() {
            Toast.makeText(LoginActivity.this, "授权取消", Toast.LENGTH_SHORT).show();

        }
    }




    /**********************************微信登录*************************************/
    private void wechatLogin() {
//获取微信的登录平台
        mob = ShareSDK.getPlatform(Wechat.NAME);
        //关闭客户端授权
        mob.SSOSetting(false);
        // The outcome arrives through this activity's PlatformActionListener methods, since the
        // activity registers itself as the listener.
        mob.showUser(null);//执行登录，登录后在回调里面获取用户资料
        mob.authorize();
        mob.setPlatformActionListener(this);
    }

    //微信登录回调
    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        // Reads the profile ShareSDK stored for the platform. Only userid, userIcon and username
        // are sent to the server, while gender and platform name are just logged.
        db = mob.getDb();
        username = db.getUserName();
        userid = db.getUserId();
        userIcon = db.getUserIcon();
        usergender = db.getUserGender();
        platfor = db.getPlatformNname();
        //登录微信的信息
        Log.i("微信登陆回调：", "登陆信息：名称：" + username + ",识别码：" + userid + "+头像：" + userIcon + "+性别：" + usergender + "+平台：" + platfor);
        //将登陆信息传给服务器

        AppApi.WxLogin(userid, userIcon, username, mWxLoginHandler, 0);
    }

    /**
     * Same flow as mHandler, but for WeChat replies. The url is stored as the server sent it,
     * without Constant.HOST, and the preferences are committed after the bean is handed to the
     * application.
     */
    private Handler mWxLoginHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            //接收message
            Bundle bundle = msg.getData();
            String value = bundle.getString("handlerValue");
            int responseCode = bundle.getInt("requestCode");
            if (responseCode == Constant.CODE_SUCCESS_REQUESTS) {//登录成功
                Toast.makeText(LoginActivity.this, "微信登陆成功", Toast.LENGTH_SHORT).show();
                //1/解析userId存到share(SharedPreferences)
                String info = JSON.parseObject(value).getString("info");
                JSONObject jsonObjectInfo = JSON.parseObject(info);
                SharedPreferences sp2 = getSharedPreferences("USERINFO", MODE_PRIVATE);
                SharedPreferences.Editor editor = sp2.edit();
                editor.putString("id", jsonObjectInfo.getString("id"));
                editor.putString("url", jsonObjectInfo.getString("url"));
                editor.putBoolean("isLogin", true);
                editor.putString("okname", jsonObjectInfo.getString("okname"));
                //2/改变mAppLoader的isLogin的值

                String userId = jsonObjectInfo.getString("id");
                UserInfoBean userInfoBean = new UserInfoBean();
                userInfoBean.setId(userId);
                userInfoBean.setUrl(jsonObjectInfo.getString("url"));
                userInfoBean.setPassword(jsonObjectInfo.getString("password"));
                userInfoBean.setUsername(jsonObjectInfo.getString("username"));
                userInfoBean.setOkname(jsonObjectInfo.getString("okname"));
                mAppLoader.setLogin(true);
                mAppLoader.setUserInfoBean(userInfoBean);
                editor.commit();
                LoginActivity.this.setResult(2);
                LoginActivity.this.finish();
            } else {//显示服务器返回的信息
                Toast.makeText(LoginActivity.this, value, Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {

    }

    @Override
    public void onCancel(Platform platform, int i) {

    }


    /*******************QQ登录回调*************************/
    private Handler mLoginHandler = new Handler() {
        // Handles the server reply to AppApi.QQLogin. It stores the same keys as the WeChat
        // handler, with the url unprefixed, and commits before updating the application.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            //接收message
            Bundle bundle = msg.getData();
            String value = bundle.getString("handlerValue");
            int responseCode = bundle.getInt("requestCode");
            if (responseCode == Constant.CODE_SUCCESS_REQUESTS) {//登录成功
                Toast.makeText(LoginActivity.this, "QQ登陆成功", Toast.LENGTH_SHORT).show();
                //1/解析userId存到share(SharedPreferences)
                String info = JSON.parseObject(value).getString("info");
                JSONObject jsonObjectInfo = JSON.parseObject(info);
                SharedPreferences sp2 = getSharedPreferences("USERINFO", MODE_PRIVATE);
                SharedPreferences.Editor editor = sp2.edit();
                editor.putString("id", jsonObjectInfo.getString("id"));
                editor.putString("url", jsonObjectInfo.getString("url"));
                editor.putBoolean("isLogin", true);
                editor.putString("okname", jsonObjectInfo.getString("okname"));
                editor.commit();//3/提交

                String userId = jsonObjectInfo.getString("id");
                UserInfoBean userInfoBean = new UserInfoBean();
                userInfoBean.setId(userId);
                userInfoBean.setUrl(jsonObjectInfo.getString("url"));
                userInfoBean.setPassword(jsonObjectInfo.getString("password"));
                userInfoBean.setUsername(jsonObjectInfo.getString("username"));
                userInfoBean.setOkname(jsonObjectInfo.getString("okname"));

                mAppLoader.setLogin(true);
                mAppLoader.setUserInfoBean(userInfoBean);
                LoginActivity.this.setResult(2);
                LoginActivity.this.finish();
            } else {//显示服务器返回的信息
                Toast.makeText(LoginActivity.this, value, Toast.LENGTH_SHORT).show();
            }
        }
    };

}
