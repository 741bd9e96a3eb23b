/*
 * Sends the typed username and password to AppApi.register when submit is tapped, then reports the
 * reply. On the success code it shows a toast and closes the screen; otherwise it shows the reply
 * text.
 */
package me.weyye.todaynews.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cfkj.dushixinwen.R;

import me.weyye.todaynews.utils.AppApi;
import me.weyye.todaynews.utils.Constant;

/**
 * 注册界面
 */
public class RegisterActivity extends AppCompatActivity {
    private EditText et_username, et_password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        ((TextView) findViewById(R.id.title_bar_title)).setText(R.string.screens_register);
        findViewById(R.id.title_bar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        et_username = (EditText) findViewById(R.id.register_username);
        et_password = (EditText) findViewById(R.id.register_password);
        findViewById(R.id.register_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fields are sent exactly as typed, even when empty, and the handler ignores
                // the tag.
                AppApi.register(et_username.getText().toString(), et_password.getText().toString(), mHandler, 0);
            }
        });
    }

    /**
     * The handler is created with the activity on the main thread, so the toasts and finish run
     * there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle bundle = msg.getData();
            String value = bundle.getString("handlerValue");
            // Only a requestCode equal to Constant.CODE_SUCCESS_REQUESTS counts as success, and a
            // missing code reads as 0.
            if (bundle.getInt("requestCode") == Constant.CODE_SUCCESS_REQUESTS) {
                Toast.makeText(RegisterActivity.this, "注册成功", Toast.LENGTH_SHORT).show();
                finish();
            } else {//显示服务器返回的信息
                Toast.makeText(RegisterActivity.this, value, Toast.LENGTH_SHORT).show();
            }
        }
    };
}
