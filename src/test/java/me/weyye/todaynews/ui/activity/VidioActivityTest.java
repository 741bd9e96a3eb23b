/*
 * Drives the video submission screen under Robolectric against the fresh test server. The main
 * test taps record, answers the recorder with a file it wrote itself, and waits until the screen
 * holds both the thumbnail URL and the video URL. It then types a title, taps the title bar's
 * right button, and checks the stored post byte for byte. The other test walks the refusals: an
 * empty title, no video, a photo instead of a video, and a cancelled recorder.
 */
package me.weyye.todaynews.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.cfkj.dushixinwen.R;
import com.dalong.recordlib.RecordVideoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import cn.sharesdk.wechat.friends.Wechat;
import me.weyye.todaynews.TestSupport;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Record a video, it uploads with a thumbnail, post it with a title. */
@RunWith(RobolectricTestRunner.class)
public class VidioActivityTest {
    /** What the camera recorded. */
    private static final byte[] VIDEO = "ftypisom".getBytes();

    @Before
    public void setUp() throws Exception {
        // An empty server makes posts().getJSONObject(0) below the post this test made.
        TestSupport.freshServer();
    }

    @After
    public void tearDown() {
        Wechat.signIn(null, null, null);
    }

    @Test
    public void recordsUploadsWithThumbnailAndPosts() throws Exception {
        TWActivityTest.logIn();
        VidioActivity screen = Robolectric.setupActivity(VidioActivity.class);
        record(screen);
        waitFor(screen, "thumbnail_url");
        waitFor(screen, "video_url");
        post(screen, "海边的日落");
        TWActivityTest.waitFinished(screen);
        assertEquals("投稿成功", ShadowToast.getTextOfLatestToast());

        JSONObject row = TestSupport.posts().getJSONObject(0);
        assertEquals("海边的日落", row.getString("title"));
        // The stored video must equal the bytes record() wrote, and the thumbnail must begin with
        // FF D8, the JPEG start marker.
        assertArrayEquals(VIDEO, TestSupport.get(row.getString("video_url")));
        byte[] jpeg = TestSupport.get(row.getString("thumbnail_url"));
        assertEquals((byte) 0xFF, jpeg[0]);
        assertEquals((byte) 0xD8, jpeg[1]);
    }

    @Test
    public void emptyTitleNoVideoOrPhotoRefused() throws Exception {
        VidioActivity screen = Robolectric.setupActivity(VidioActivity.class);
        post(screen, "");
        assertEquals("标题不能为空", ShadowToast.getTextOfLatestToast());
        post(screen, "没有视频");
        assertEquals("视频不能为空", ShadowToast.getTextOfLatestToast());

        screen.findViewById(R.id.btn_record_audio).performClick();
        Intent recorder = shadowOf(screen).getNextStartedActivityForResult().intent;
        // Result code 1001 with a photo path is not taken as a video, as the later post's refusal
        // shows.
        shadowOf(screen).receiveResult(recorder, 1001, new Intent().putExtra("TAKE_PHOTO_PATH", "/sdcard/p.jpg"));
        assertEquals("请拍摄视频", ShadowToast.getTextOfLatestToast());
        // A cancelled recorder with a null Intent must leave the screen still without a video.
        shadowOf(screen).receiveResult(recorder, Activity.RESULT_CANCELED, null);
        post(screen, "没有视频");
        assertEquals("视频不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
    }

    /** Taps "录制视频", writes the file and answers as the recorder does. */
    private static void record(VidioActivity screen) throws Exception {
        screen.findViewById(R.id.btn_record_audio).performClick();
        Intent recorder = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(RecordVideoActivity.class.getName(), recorder.getComponent().getClassName());
        // The screen picks where the recording goes and passes it as video_path; the test writes
        // VIDEO there as the camera would.
        String path = recorder.getStringExtra("video_path");
        Files.write(new File(path).toPath(), VIDEO);
        // the device's media decoder: a 64x64 two-second video, its middle frame
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "64");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "64");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        Bitmap frame = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.YELLOW);
        // Frame times are in microseconds: the middle of 2000 ms is 1000 ms, or 1,000,000 µs.
        ShadowMediaMetadataRetriever.addFrame(path, 1000000L, frame);
        // Result code 1000 with TAKE_VIDEO_PATH is the recorder's finished-video answer.
        shadowOf(screen).receiveResult(recorder, 1000, new Intent().putExtra("TAKE_VIDEO_PATH", path));
    }

    private static void post(VidioActivity screen, String title) {
        ((EditText) screen.findViewById(R.id.tv_title)).setText(title);
        screen.findViewById(R.id.title_bar_right_tv).performClick();
    }

    /** Waits for an upload reply to reach the screen, which keeps the URL for the post. */
    private static void waitFor(final VidioActivity screen, String field) throws Exception {
        // A misspelt field name fails here at once with NoSuchFieldException instead of timing out
        // in the poll.
        final Field f = VidioActivity.class.getDeclaredField(field);
        f.setAccessible(true);
        TestSupport.waitFor(() -> f.get(screen) != null);
    }
}
