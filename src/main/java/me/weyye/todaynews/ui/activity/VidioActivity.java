/*
 * Records a video with RecordVideoActivity, uploads it together with a generated thumbnail, then
 * submits a post that carries the returned URLs. doRecording starts the recorder with a target
 * path. onActivityResult uploads the returned video and saves a 200x200 JPEG thumbnail, which
 * saveBitmap then uploads. The two upload handlers fill the shared fields video_url and
 * thumbnail_url when the server answers. Tapping the title bar's right-hand text calls post(),
 * which sends the stored values, and mPostHandler closes the screen on success. Because the fields
 * are filled asynchronously, post() works only after the video upload has answered successfully.
 */
package me.weyye.todaynews.ui.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cfkj.dushixinwen.R;
import com.dalong.recordlib.RecordVideoActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.Random;
import java.util.UUID;

import me.weyye.todaynews.base.BaseApplication;
import me.weyye.todaynews.utils.AppApi;
import me.weyye.todaynews.utils.Constant;

public class VidioActivity extends AppCompatActivity implements View.OnClickListener {
    private BaseApplication mAppLoader;
    private ImageButton btnPlay;
    private Button btnRecordAudio;
    private String path = "";
    /**
     * Path handed to the recorder, set once in initView to a millisecond-stamped .mp4 file. Every
     * recording in one activity instance therefore targets the same file name.
     */
    String videoPath;

    /**
     * Server URL of the uploaded video, set by mHandler. post() refuses to send while it is empty.
     */
    private String video_url;
    private String img_url;
    private String thumbnail;
    /**
     * Thumbnail URL set by mPostThumbNailhandler. post() does not check it, so it is still null if
     * the thumbnail upload has not answered successfully.
     */
    String thumbnail_url;
    private String mDescribe;
    private SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vidio);
        initView();
    }

    /**
     * Request code for the recorder, matched again in onActivityResult.
     */
    public static final int TAKE_DATA = 200;

    private void initView() {
        File path = new File(Environment.getExternalStorageDirectory(), "dalong");
        if (!path.exists()) {
            path.mkdirs();
        }
        // For example, if the clock reads 1234 ms, the path becomes "<external
        // storage>/dalong/1234.mp4".
        videoPath = path.getAbsolutePath() + File.separator + System.currentTimeMillis() + ".mp4";
        ((TextView) findViewById(R.id.title_bar_title)).setText("视频上传");
        btnRecordAudio = (Button) findViewById(R.id.btn_record_audio);

        //左上角返回键监听
        findViewById(R.id.title_bar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               finish();
            }
        });


        TextView title_bar_right_tv = (TextView) findViewById(R.id.title_bar_right_tv);
        title_bar_right_tv.setVisibility(View.VISIBLE);
        title_bar_right_tv.setText("上传");
        // The right-hand text uses this activity as its listener, and onClick routes that id to
        // post().
        title_bar_right_tv.setOnClickListener(this);

    }

    /**
     * Passes videoPath to the recorder as the "video_path" extra and waits for a result under
     * TAKE_DATA.
     */
    public void doRecording(View view) {
        Intent intent = new Intent(this, RecordVideoActivity.class);
        intent.putExtra("video_path", videoPath);
        startActivityForResult(intent, TAKE_DATA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case TAKE_DATA:
                // Result 1000 carries a video path under TAKE_VIDEO_PATH. Result 1001 carries a
                // photo path and only shows a toast asking for a video. Any other result code does
                // nothing.
                if (resultCode == 1000) {
                    String videoPath = data.getStringExtra("TAKE_VIDEO_PATH");
                    // This local videoPath is the path returned by the recorder, not the field.
                    // The upload's answer arrives in mHandler.
                    AppApi.postVidio(videoPath, mHandler, 0);
                    File file = new File(videoPath);

                    // Takes a MICRO_KIND frame from the recorded file. The next call scales and
                    // crops it to 200x200 and, with OPTIONS_RECYCLE_INPUT, recycles this source
                    // bitmap.
                    Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(file.getAbsolutePath(), MediaStore.Video.Thumbnails.MICRO_KIND);
                    //调用下面的方法进行处理，后面两个参数，是用来指定生成缩略图的宽度和高度的
                    Bitmap btp = ThumbnailUtils.extractThumbnail(bitmap, 200, 200, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
                    // Writes the thumbnail to disk; saveBitmap also starts its upload.
                    saveBitmap(btp);

                } else if (resultCode == 1001) {
                    String videoPath =data.getStringExtra("TAKE_PHOTO_PATH");
                    Toast.makeText(this,"请拍摄视频",Toast.LENGTH_SHORT).show();

                }

                break;
            default:
                break;
        }
    }

    /**
     * Names the file after the current time in yyyyMMddHHmmss form, fourteen digits down to the
     * second, so two saves within one second use the same name. It writes JPEG at quality 100 and
     * stores the path in thumbnail. Any exception is printed and swallowed, which leaves
     * thumbnail_url unset.
     */
    public void saveBitmap(Bitmap bp) {
        String dir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/tencent/MicroMsg/WeiXin/";
        String state = Environment.getExternalStorageState();
        String uuid = UUID.randomUUID().toString();
        String uuidStr = String.valueOf(new Random().nextInt(Integer.MAX_VALUE));
        Calendar now = new GregorianCalendar();
        SimpleDateFormat simpleDate = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
        String fileName = simpleDate.format(now.getTime());
        try {
            new File(dir).mkdirs();
            File file = new File(dir + fileName + ".jpg");
            FileOutputStream out = new FileOutputStream(file);
            bp.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
            thumbnail = dir + fileName + ".jpg";
            // The upload starts only after the stream is flushed and closed, so it reads the
            // complete file. Its answer goes to mPostThumbNailhandler.
            AppApi.postPhoto(thumbnail, mPostThumbNailhandler, 0);
            Uri uri = Uri.fromFile(file);
            // The media-scan broadcast makes the new JPEG visible to apps that read the media
            // store.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!state.equals(Environment.MEDIA_MOUNTED)) {
        }
    }

    /**
     * The bundle carries the server reply in "handlerValue" and a status in "requestCode". On
     * success the reply is parsed as JSON and its "video_url" is kept; otherwise the reply text is
     * shown as a toast.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            Bundle bundle = msg.getData();
            String value = bundle.getString("handlerValue");
            int reqCode = bundle.getInt("requestCode");
            if (reqCode == Constant.CODE_SUCCESS_REQUESTS) {

                    JSONObject jsonObject = JSON.parseObject(value);
                    video_url = jsonObject.getString("video_url");

            } else {
                //请求失败
                Toast.makeText(VidioActivity.this, value, Toast.LENGTH_SHORT).show();
            }
        }
    };
    /**
     * Handles the answer to the final post. On success it shows a toast and finishes the activity;
     * on failure it toasts the reply text.
     */
    private Handler mPostHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            Bundle bundle = msg.getData();
            String value = bundle.getString("handlerValue");
            int reqCode = bundle.getInt("requestCode");
            if (reqCode == Constant.CODE_SUCCESS_REQUESTS) {

                Toast.makeText(VidioActivity.this, "投稿成功", Toast.LENGTH_SHORT).show();
                finish();
            } else {
                //请求失败
                Toast.makeText(VidioActivity.this, value, Toast.LENGTH_SHORT).show();
            }
        }
    };
    /**
     * Keeps "img_url" from a successful reply as thumbnail_url. A failed reply is ignored without
     * any message.
     */
    private Handler mPostThumbNailhandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            Bundle bundle = msg.getData();
            String value = bundle.getString("handlerValue");
            int reqCode = bundle.getInt("requestCode");
            if (reqCode == Constant.CODE_SUCCESS_REQUESTS) {

                JSONObject jsonObject = JSON.parseObject(value);
                thumbnail_url = jsonObject.getString("img_url");

            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_right_tv:
               post();
                break;
        }
    }

    /**
     * Reads the user id from the "USERINFO" preferences, falling back to a single space when none
     * is stored. The title is checked first, then video_url, and only the first failing check
     * shows its toast.
     */
    private void post() {
        sharedPreferences = getSharedPreferences("USERINFO", MODE_PRIVATE);
        String mUserId = sharedPreferences.getString("id", " ");
        EditText title = (EditText) findViewById(R.id.tv_title);
        String mTitle = title.getText().toString();
        if (TextUtils.isEmpty(mTitle)) {
            Toast.makeText(this, "标题不能为空", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(video_url)){
            Toast.makeText(this, "视频不能为空", Toast.LENGTH_SHORT).show();
        }
        else {
            AppApi.graphicsTextures(mUserId,
                    mTitle,
                    mDescribe,
                    video_url,
                    img_url,
                    thumbnail_url,
                    mPostHandler,
                    0);
        }
    }
}
