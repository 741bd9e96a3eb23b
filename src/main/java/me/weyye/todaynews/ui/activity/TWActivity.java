/*
 * Lets the user pick up to six images, uploads them as soon as they are picked, and then submits a
 * title, a description and the returned image URLs as one post. A pick result decodes small
 * previews for the grid and starts an upload tagged with the incremented mUploads counter. Grid
 * taps toggle paths and upload the kept list again. mPostPhtoHandler accepts only the reply that
 * carries the newest tag and stores its URLs. postTW validates the text and either posts now or
 * sets mPostWaiting so that reply triggers the post; mPostHandler closes the screen on success.
 */
package me.weyye.todaynews.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cfkj.dushixinwen.R;

import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;
import me.weyye.todaynews.ui.adapter.ImgAdapter;
import me.weyye.todaynews.utils.AppApi;
import me.weyye.todaynews.utils.BitmapUtil;
import me.weyye.todaynews.utils.Constant;

public class TWActivity extends Activity implements View.OnClickListener {

    private Button btn_selectphoto;
    private GridView gv_show; // 显示图片

    /**
     * Request code for the image picker, checked in onActivityResult so that only the picker's
     * result is handled.
     */
    private final int REQUEST_IMAGE = 2;
    private ImgAdapter imgAdapter;
    private Context context = this;
    /**
     * Passed to the picker as EXTRA_SELECT_COUNT, so at most six images can be chosen at once.
     */
    private final int maxNum = 6;
    /**
     * Previews built in the same order as mSelectPath, so a grid position also indexes
     * mSelectPath.
     */
    private List<Bitmap> bitmapList = new ArrayList<Bitmap>();  //存放要显示的图片

    private boolean flag = true;
    /**
     * Starts as a copy of the picked paths and then shrinks or grows with grid taps; every upload
     * sends this whole list.
     */
    private List<String> finalSelectPaths = new ArrayList<String>();          //存放最后要上传的图片路径
    private EditText et_title;
    private EditText et_content;
    /**
     * Last list returned by the picker; it is sent back as the default selection on the next pick
     * and indexed by grid position.
     */
    private ArrayList<String> mSelectPath;
    /**
     * Comma-separated URLs from the latest accepted upload reply; null until a reply succeeds, and
     * sent as the post's image field.
     */
    private String imageLists;
    private SharedPreferences sharedPreferences;
    private String mImageUrls;    //服务器返回的图片地址 JSON 字符串
    private List<String> imageList = new ArrayList<>();
    private String thumbnail_url;     // 缩略图  即为多图中的第一张
    private int mUploads;             // 图片上传的次数，每次的回复以它为 handlerTag
    private boolean mUploading;       // 最近一次上传还没有回复
    private boolean mPostWaiting;     // 图片上传中点了投稿，等地址回来再投

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tw);
        initView();

    }


    private void initView() {

        ((TextView) findViewById(R.id.title_bar_title)).setText("图文上传");
        findViewById(R.id.title_bar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        final TextView title_bar_right_tv = (TextView) findViewById(R.id.title_bar_right_tv);
        title_bar_right_tv.setVisibility(View.VISIBLE);
        et_title = (EditText) findViewById(R.id.tv_title);
        et_content = (EditText) findViewById(R.id.et_describe);
        title_bar_right_tv.setText("上传");
        title_bar_right_tv.setOnClickListener(this);

        btn_selectphoto = (Button) findViewById(R.id.btn_selectphoto);
        btn_selectphoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Previews are rebuilt from the next pick result, so the old ones are dropped
                // first.
                bitmapList.clear();
                selectGallery();            //  选择图片
            }
        });
        gv_show = (GridView) findViewById(R.id.gv_show);

    }


    /**
     * 选择图片
     */
    private void selectGallery() {
        Intent intent = new Intent(this, MultiImageSelectorActivity.class);
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SHOW_CAMERA, true);
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_COUNT, maxNum);
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_MODE, MultiImageSelectorActivity.MODE_MULTI);
        // Earlier picks are pre-checked only when a previous result exists.
        if (mSelectPath != null && mSelectPath.size() > 0) {
            intent.putExtra(MultiImageSelectorActivity.EXTRA_DEFAULT_SELECTED_LIST, mSelectPath);
        }
        startActivityForResult(intent, REQUEST_IMAGE);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick leaves paths, bitmaps and the grid unchanged. On success, the picked
        // paths (the earlier ones come back pre-checked) replace finalSelectPaths and are uploaded.
        if (requestCode == REQUEST_IMAGE) {
            if (resultCode == RESULT_OK) {
                mSelectPath = data.getStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT);
                finalSelectPaths.clear();
                for (String p : mSelectPath) {
                    //添加进最后要上传的集合中
                    finalSelectPaths.add(p);
                    Log.e("路径",p);
                    // Decodes a downscaled copy for the grid instead of the full-size image, using
                    // 200 and 240 as the requested bounds.
                    Bitmap bitmap = BitmapUtil.decodeSampledBitmapFromSd(p, 200, 240);
                    bitmapList.add(bitmap);
                }
                /**
                 * 把获取到的图片路径 交给appapi上传
                 */
                mUploading = true;
                // Pre-increment keeps the tag equal to mUploads for the newest request: the first
                // pick sends tag 1 and a later tap sends tag 2.
                AppApi.postMuchPhoto(finalSelectPaths, mPostPhtoHandler, ++mUploads);
                //将选择的告诉imgadapter 显示gridview
                imgAdapter = new ImgAdapter(context, bitmapList);
                gv_show.setAdapter(imgAdapter);
                imgAdapter.setOnItemClickLis(new ImgAdapter.onItemClickLis() {
                    @Override
                    public void onItemClick( final ImageView img_marke, final int position) {
                        // A tap on a marked item removes its path, a tap on an unmarked one adds
                        // it back; the kept paths are then uploaded again.
                        flag = img_marke.getVisibility() != View.VISIBLE;

                        if (!flag) {
                            img_marke.setVisibility(View.INVISIBLE);
                            //移除要删除的路径
                            finalSelectPaths.remove(mSelectPath.get(position));
                            for (int i = 0; i < finalSelectPaths.size(); i++) {
                                Log.e("最后的路径", finalSelectPaths.get(i));
                            }

                        } else {
                            img_marke.setVisibility(View.VISIBLE);
                            //再次添加
                            finalSelectPaths.add(mSelectPath.get(position));
                            for (int i = 0; i < finalSelectPaths.size(); i++) {
                                Log.e("最后的路径", finalSelectPaths.get(i));
                            }
                        }
                        mUploading = true;
                        // Each tap sends the full kept list again rather than only the change, so
                        // the newest reply describes every kept image.
                        AppApi.postMuchPhoto(finalSelectPaths, mPostPhtoHandler, ++mUploads);


                    }
                });

            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_right_tv:
                postTW();           //上传投稿
                break;
            default:
                break;
        }
    }

    /**
     * 投稿
     */
    private void postTW() {
        // Sent as an empty video field because this post carries only images.
        String  video_url="";
        sharedPreferences = getSharedPreferences("USERINFO", Context.MODE_PRIVATE);
        // Falls back to a single space when no id is stored, and that value is sent as it is.
        String mUserId = sharedPreferences.getString("id", " ");
        // The title is checked before the content, and only one toast shows. While an upload is
        // unanswered, the post waits for mPostPhtoHandler to send it with the new image URLs.
        if (TextUtils.isEmpty(et_title.getText().toString())) {
            Toast.makeText(this, "上传标题不能为空", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(et_content.getText().toString())) {
            Toast.makeText(this, "上传描述内容不能为空", Toast.LENGTH_SHORT).show();
        } else if (mUploading) {
            mPostWaiting = true;
        } else {
            // The trailing 0 is the handler tag; mPostHandler does not read it.
            AppApi.graphicsTextures(mUserId, et_title.getText().toString(), et_content.getText().toString(),
                    video_url,imageLists, thumbnail_url,mPostHandler, 0);
        }
    }

    /**
     * 上传多张图片的handler
     */
    private Handler mPostPhtoHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle bundle = msg.getData();
            String value = bundle.getString("handlerValue");
            // Example: the pick sends tag 1 and a tap sends tag 2 before any reply. The tag-1
            // reply is dropped because mUploads is 2, so only the tag-2 reply is accepted and
            // clears mUploading.
            if (bundle.getInt("handlerTag") != mUploads) {
                return; // 较早一次上传的回复，最近一次的还在路上
            }
            // Results from the earlier accepted reply are cleared first, so a failed reply leaves
            // no URLs, image list or thumbnail behind.
            mUploading = false;
            imageList.clear();
            imageLists = null;
            thumbnail_url = null;
            // The request code is read here as a String and compared with the success code
            // constant.
            if (bundle.getString("requestCode").equals(Constant.CODE_SUCCESS_REQUESTS_CODE)) {
                JSONObject jsonObject = JSON.parseObject(value);
                //服务器返回的图片地址
                JSONArray array = jsonObject.getJSONArray("img_url");
                mImageUrls = jsonObject.getString("img_url");
                if (array.size() > 0) {
                    for (int i = 0; i < array.size(); i++) {
                        // The thumbnail is always the first returned URL.
                        thumbnail_url=array.get(0).toString();
                        imageList.add(array.get(i).toString());
                    }
                }
                // Turns the list into a comma-separated string. For example, [a.jpg, b.jpg]
                // becomes "a.jpg, b.jpg", with ", " between items. Each reply holds all kept images.
                imageLists = imageList.toString().replace("[", "").replace("]", "");
            } else {
                Toast.makeText(TWActivity.this, value, Toast.LENGTH_SHORT).show();
            }
            // Runs the deferred post once with the fields just set; after a failed upload it posts
            // with the image fields null.
            if (mPostWaiting) {
                mPostWaiting = false;
                postTW();
            }
        }
    };
    /**
     * 投稿结果的handler
     */
    private Handler mPostHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle bundle = msg.getData();
            String value = bundle.getString("handlerValue");
            // Here the request code is read as an int and compared with the numeric success
            // constant.
            if (bundle.getInt("requestCode") == Constant.CODE_SUCCESS_REQUESTS) {
                // The activity closes on success, and the toast is still shown after finish().
                finish();
                Toast.makeText(TWActivity.this, "投稿成功", Toast.LENGTH_SHORT).show();
            }
            else{
                    Toast.makeText(TWActivity.this,value,Toast.LENGTH_SHORT).show();
                }
        }
    };


}
