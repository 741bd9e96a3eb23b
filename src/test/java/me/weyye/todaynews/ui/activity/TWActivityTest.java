/*
 * Tests TWActivity, which posts picked pictures with a title and a text. The flow is: sign in with
 * WeChat, open the screen, answer the picker's result with file paths, and show them in a grid.
 * The pictures then upload, and the activity keeps their URLs in its private imageLists, joined by
 * ", ". The title bar's right button then posts. The checks then read the server's posts:
 * posts().getJSONObject(0) is the newest post, and get(url) fetches an uploaded file's bytes.
 * Files are PNGs of one colour, so a pixel shows which picture a cell holds.
 */
package me.weyye.todaynews.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.cfkj.dushixinwen.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import cn.sharesdk.wechat.friends.Wechat;
import me.nereo.multi_image_selector.MultiImageSelectorActivity;
import me.weyye.todaynews.TestSupport;

import static org.junit.Assert.*;
import static me.weyye.todaynews.TestSupport.get;
import static me.weyye.todaynews.TestSupport.posts;
import static org.robolectric.Shadows.shadowOf;

/** Pick pictures, they upload, post them with a title and a text. */
@RunWith(RobolectricTestRunner.class)
public class TWActivityTest {
    @Before
    public void setUp() throws Exception {
        TestSupport.freshServer();
    }

    @After
    public void tearDown() {
        // Clears the WeChat account that logIn primed.
        Wechat.signIn(null, null, null);
    }

    @Test
    public void picksUploadsAndPostsFromMenu() throws Exception {
        String userId = logIn();
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // Menu item 9 of the main screen opens the posting screen, checked just below.
        shadowOf(main).clickMenuItem(9);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(TWActivity.class.getName(), open.getComponent().getClassName());
        TWActivity tw = Robolectric.buildActivity(TWActivity.class, open).setup().get();

        File a = picture("a.png", Color.RED);
        File b = picture("b.png", Color.BLUE);
        Intent picker = pick(tw, a, b);
        // The picker is asked for at most 6 pictures.
        assertEquals(6, picker.getIntExtra(MultiImageSelectorActivity.EXTRA_SELECT_COUNT, 0));
        GridView grid = grid(tw);
        // Two files picked give two cells; cell 1 shows b, whose pixels are blue.
        assertEquals(2, grid.getChildCount());
        Bitmap cell = ((BitmapDrawable) ((ImageView) grid.getChildAt(1).findViewById(R.id.img_cell)).getDrawable()).getBitmap();
        assertEquals(Color.BLUE, cell.getPixel(5, 5));
        // Waits for both URLs before posting, so that img carries both.
        waitForUploads(tw, 2);

        post(tw, "周末去爬山", "山顶风景很好");
        waitFinished(tw);
        assertEquals("投稿成功", ShadowToast.getTextOfLatestToast());
        JSONObject row = posts().getJSONObject(0);
        assertEquals("周末去爬山", row.getString("title"));
        assertEquals("山顶风景很好", row.getString("content"));
        assertEquals(userId, row.getString("user_id"));
        // img is the URLs joined by ", ", and the thumbnail is the first URL. Fetching each URL
        // back and comparing bytes shows that each upload kept its file unchanged and in order.
        String[] img = row.getString("img").split(", ");
        assertEquals(2, img.length);
        assertEquals(img[0], row.getString("thumbnail_url"));
        assertArrayEquals(Files.readAllBytes(a.toPath()), get(img[0]));
        assertArrayEquals(Files.readAllBytes(b.toPath()), get(img[1]));
    }

    @Test
    public void emptyTitleOrTextRefused() throws Exception {
        TWActivity tw = Robolectric.setupActivity(TWActivity.class);
        post(tw, "", "只有内容");
        // The title is checked before the text; both refusals show at once, with no server call.
        assertEquals("上传标题不能为空", ShadowToast.getTextOfLatestToast());
        post(tw, "只有标题", "");
        assertEquals("上传描述内容不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(tw.isFinishing());
    }

    /** Taps on two cells drop both; a post during the new upload waits for it; a second pick replaces the first. */
    @Test
    public void tappedCellsAndSecondPickChangeWhatIsPosted() throws Exception {
        logIn();
        TWActivity tw = Robolectric.setupActivity(TWActivity.class);
        File a = picture("a.png", Color.RED);
        File b = picture("b.png", Color.GREEN);
        File c = picture("c.png", Color.BLUE);
        pick(tw, a, b, c);
        waitForUploads(tw, 3);
        grid(tw).getChildAt(0).performClick();
        grid(tw).getChildAt(2).performClick();
        // Taps drop a and c of a, b, c, so img keeps only b's URL.
        assertEquals(View.INVISIBLE, grid(tw).getChildAt(2).findViewById(R.id.img_marke).getVisibility());
        post(tw, "删两张", "只剩一张");
        waitFinished(tw);
        String[] img = posts().getJSONObject(0).getString("img").split(", ");
        assertEquals(1, img.length);
        assertArrayEquals(Files.readAllBytes(b.toPath()), get(img[0]));

        // A second screen; its post becomes posts() entry 0.
        tw = Robolectric.setupActivity(TWActivity.class);
        pick(tw, a);
        waitForUploads(tw, 1);
        Intent picker = pick(tw, a, c);
        // The second picker opens with the first pick preselected, only a.
        assertEquals(Arrays.asList(a.getPath()), picker.getStringArrayListExtra(MultiImageSelectorActivity.EXTRA_DEFAULT_SELECTED_LIST));
        // The second pick replaces the first, giving a then c, so c's URL is img[1].
        waitForUploads(tw, 2);
        post(tw, "两次选图", "第二次多选一张");
        waitFinished(tw);
        img = posts().getJSONObject(0).getString("img").split(", ");
        assertArrayEquals(Files.readAllBytes(c.toPath()), get(img[1]));
    }

    @Test
    public void cancelledPickEmptyPickAndNoLogin() throws Exception {
        TWActivity tw = Robolectric.setupActivity(TWActivity.class);
        tw.findViewById(R.id.btn_selectphoto).performClick();
        Intent picker = shadowOf(tw).getNextStartedActivityForResult().intent;
        shadowOf(tw).receiveResult(picker, Activity.RESULT_CANCELED, null);
        // A cancelled pick leaves the grid without an adapter.
        assertNull(grid(tw).getAdapter());

        pick(tw);
        // An OK with no paths is refused, and no cells appear.
        TestSupport.waitForToast("请选择图片");
        assertEquals(0, grid(tw).getChildCount());

        post(tw, "没登录", "发不出去");
        TestSupport.waitForToast("请先登录");
        assertFalse(tw.isFinishing());
        // Without a login, nothing reaches the server.
        assertEquals(0, posts().size());
    }

    /** Signs in with WeChat on the login screen; returns the account id. */
    static String logIn() throws Exception {
        // Primes the account that the WeChat tap on the login screen signs in as.
        Wechat.signIn("wx-poster", "发帖人", "/img/avatar.png");
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        login.findViewById(R.id.wechat_login).performClick();
        TestSupport.waitFor(login::isFinishing);
        // The id is read from the preferences the login wrote; it is null if the login did not
        // store one.
        return RuntimeEnvironment.getApplication().getSharedPreferences("USERINFO", Context.MODE_PRIVATE).getString("id", null);
    }

    /** A 400x300 picture of one colour in the app's files dir. */
    public static File picture(String name, int color) throws Exception {
        // Filled with one colour, so any pixel read back shows which file a cell holds; PNG
        // ignores the quality argument.
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Taps "选择图片", answers the picker with these files; returns its intent. */
    private static Intent pick(TWActivity tw, File... files) {
        tw.findViewById(R.id.btn_selectphoto).performClick();
        // The picker is not run; its intent is answered directly with the given paths.
        Intent picker = shadowOf(tw).getNextStartedActivityForResult().intent;
        assertEquals(MultiImageSelectorActivity.class.getName(), picker.getComponent().getClassName());
        ArrayList<String> paths = new ArrayList<>();
        for (File f : files) {
            paths.add(f.getPath());
        }
        shadowOf(tw).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT, paths));
        return picker;
    }

    private static GridView grid(TWActivity tw) {
        GridView grid = (GridView) tw.findViewById(R.id.gv_show);
        // OR-ing the size with EXACTLY builds a measure spec, as makeMeasureSpec does. Layout then
        // creates the cell views.
        grid.measure(1080 | View.MeasureSpec.EXACTLY, 1600 | View.MeasureSpec.EXACTLY);
        grid.layout(0, 0, 1080, 1600);
        return grid;
    }

    /** Waits for the upload reply to reach the screen, which keeps the URLs for the post. */
    private static void waitForUploads(TWActivity tw, int urls) throws Exception {
        // imageLists is private, so it is read by reflection; the number of ", "-separated pieces
        // is the number of uploads back.
        Field f = TWActivity.class.getDeclaredField("imageLists");
        f.setAccessible(true);
        TestSupport.waitFor(() -> f.get(tw) != null && ((String) f.get(tw)).split(", ").length == urls);
    }

    private static void post(TWActivity tw, String title, String text) {
        ((EditText) tw.findViewById(R.id.tv_title)).setText(title);
        ((EditText) tw.findViewById(R.id.et_describe)).setText(text);
        // The title bar's right button sends the post.
        tw.findViewById(R.id.title_bar_right_tv).performClick();
    }

    static void waitFinished(Activity activity) throws Exception {
        TestSupport.waitFor(activity::isFinishing);
    }
}
