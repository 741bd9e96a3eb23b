// Stand-in for the RecordLib video recorder activity (com.dalong.recordlib, not served by any registry).
// A camera is a device, so this records nothing itself: it names the "video_path" it was given, and its
// button "完成" answers as the recorder does, result 1000 with TAKE_VIDEO_PATH = that path once a file
// exists there; otherwise (or on Back) the result is RESULT_CANCELED.
package com.dalong.recordlib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;

public class RecordVideoActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String path = getIntent().getStringExtra("video_path");
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView tip = new TextView(this);
        tip.setText("请把录好的视频保存到：" + path);
        Button done = new Button(this);
        done.setText("完成");
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (path != null && new File(path).isFile()) {
                    setResult(1000, new Intent().putExtra("TAKE_VIDEO_PATH", path));
                } else {
                    Toast.makeText(RecordVideoActivity.this, "没有录制到视频", Toast.LENGTH_SHORT).show();
                    setResult(RESULT_CANCELED);
                }
                finish();
            }
        });
        root.addView(tip);
        root.addView(done);
        setContentView(root);
    }
}
