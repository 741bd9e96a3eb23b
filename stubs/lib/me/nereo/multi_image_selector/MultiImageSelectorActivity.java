// Stand-in for the MultiImageSelector library's picker activity (me.nereo, not served by any registry):
// lists the device's pictures (MediaStore.Images), lets the user check up to EXTRA_SELECT_COUNT of them
// (EXTRA_DEFAULT_SELECTED_LIST pre-checked) and returns their paths in EXTRA_RESULT with RESULT_OK.
// EXTRA_SHOW_CAMERA and EXTRA_SELECT_MODE are accepted; this picker has no camera and is always multi.
package me.nereo.multi_image_selector;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;

public class MultiImageSelectorActivity extends Activity {
    public static final String EXTRA_SHOW_CAMERA = "show_camera";
    public static final String EXTRA_SELECT_COUNT = "max_select_count";
    public static final String EXTRA_SELECT_MODE = "select_count_mode";
    public static final String EXTRA_DEFAULT_SELECTED_LIST = "default_list";
    public static final String EXTRA_RESULT = "select_result";
    public static final int MODE_MULTI = 1;

    private final ArrayList<String> mPaths = new ArrayList<>();
    private ListView mList;
    private Button mDone;
    private int mMax;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the select count and the pre-checked list are read from the Intent; the library's
        // picker also acts on EXTRA_SHOW_CAMERA, which adds a camera entry, and on
        // EXTRA_SELECT_MODE, which allows a single-pick mode.
        mMax = getIntent().getIntExtra(EXTRA_SELECT_COUNT, 9);
        Cursor c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (c != null) {
            while (c.moveToNext()) {
                mPaths.add(c.getString(0));
            }
            c.close();
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        mDone = new Button(this);
        mList = new ListView(this);
        mList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        mList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, mPaths));
        root.addView(mDone);
        root.addView(mList, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);

        ArrayList<String> selected = getIntent().getStringArrayListExtra(EXTRA_DEFAULT_SELECTED_LIST);
        if (selected != null) {
            for (String path : selected) {
                int i = mPaths.indexOf(path);
                if (i >= 0 && mList.getCheckedItemCount() < mMax) {
                    mList.setItemChecked(i, true);
                }
            }
        }
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mList.getCheckedItemCount() > mMax) {
                    mList.setItemChecked(position, false);
                    Toast.makeText(MultiImageSelectorActivity.this, "最多选择" + mMax + "张图片", Toast.LENGTH_SHORT).show();
                }
                showCount();
            }
        });
        mDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> result = new ArrayList<>();
                SparseBooleanArray checked = mList.getCheckedItemPositions();
                for (int i = 0; i < mPaths.size(); i++) {
                    if (checked.get(i)) {
                        result.add(mPaths.get(i));
                    }
                }
                setResult(RESULT_OK, new Intent().putStringArrayListExtra(EXTRA_RESULT, result));
                finish();
            }
        });
        showCount();
    }

    private void showCount() {
        mDone.setText("完成(" + mList.getCheckedItemCount() + "/" + mMax + ")");
    }
}
