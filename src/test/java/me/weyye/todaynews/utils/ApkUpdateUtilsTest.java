/*
 * Calls ApkUpdateUtils.download against Robolectric's DownloadManager shadow and reads the
 * download id the method stores in the share_data preferences. A first call enqueues a request,
 * and each later call checks that request. If it has finished and its file exists, the installer
 * starts; if it is still running, another request is enqueued; if it is reported done but its file
 * is missing, the request is removed and a new one is enqueued.
 */
package me.weyye.todaynews.utils;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import me.weyye.todaynews.TestSupport;
import me.weyye.todaynews.ui.activity.TWActivityTest;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Download the update through the system DownloadManager, then install it. */
@RunWith(RobolectricTestRunner.class)
public class ApkUpdateUtilsTest {
    private Application app;
    private ShadowDownloadManager downloads;

    @Before
    public void setUp() throws Exception {
        // FileDownloadManager is a process-wide singleton: start each test's process afresh
        Field instance = FileDownloadManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        app = RuntimeEnvironment.getApplication();
        // The shadow records each enqueued request and lets the test set its status.
        downloads = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
    }

    @Test
    public void downloadsThenInstalls() throws Exception {
        // The server has to be ready so that TestSupport.get below can fetch the apk body.
        TestSupport.freshServer();
        ApkUpdateUtils.download(app, Constant.APP_DOWNLOADER);
        long id = storedId();
        DownloadManager.Request request = downloads.getRequest(id);
        assertEquals(Uri.parse(Constant.APP_DOWNLOADER), shadowOf(request).getUri());
        // The expected destination is app-release.apk in the app's external downloads folder.
        File apk = new File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "app-release.apk");
        assertEquals(Uri.fromFile(apk), shadowOf(request).getDestination());

        // the system downloads the file from the server and reports success
        Files.write(apk.toPath(), TestSupport.get(Constant.APP_DOWNLOADER));
        // Marking the request successful makes the next download call find a finished request with
        // its file present.
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        ApkUpdateUtils.download(app, Constant.APP_DOWNLOADER);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(Uri.fromFile(apk), install.getData());
        // NEW_TASK is required because the installer is started from the application context
        // rather than from an activity.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, install.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        // Only the first call enqueued a request; the second one used the finished file.
        assertEquals(1, downloads.getRequestCount());
    }

    @Test
    public void unfinishedOrMissingDownloadStartsAgain() throws Exception {
        ApkUpdateUtils.download(app, Constant.APP_DOWNLOADER);
        long first = storedId();
        // still running: another download is enqueued beside it
        ApkUpdateUtils.download(app, Constant.APP_DOWNLOADER);
        long second = storedId();
        assertNotEquals(first, second);
        assertEquals(2, downloads.getRequestCount());

        // reported done but its file is gone: that download is removed and a new one enqueued
        shadowOf(downloads.getRequest(second)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        ApkUpdateUtils.download(app, Constant.APP_DOWNLOADER);
        long third = storedId();
        // The shadow returns null for an id that has been removed.
        assertNull(downloads.getRequest(second));
        assertNotNull(downloads.getRequest(third));
        // No installer starts while the replacement download is pending.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    private long storedId() {
        // Returns -1 until download has stored an id.
        return app.getSharedPreferences("share_data", Context.MODE_PRIVATE).getLong("download_id", -1);
    }
}
