/*
 * Wraps one shared DownloadManager. getInstance creates the singleton on its first call and keeps
 * the application context, so no Activity is held. startDownload queues a request and returns its
 * id, and getDownloadStatus looks that id up later. Callers must store the returned id to query it
 * afterwards.
 */
package me.weyye.todaynews.utils;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;

/**
 * 用系统 DownloadManager 下载文件到应用外部存储的 Download 目录。
 */
public class FileDownloadManager {
    private static FileDownloadManager instance;
    private Context context;
    private DownloadManager dm;

    private FileDownloadManager(Context context) {
        this.context = context.getApplicationContext();
        dm = (DownloadManager) this.context.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    public static synchronized FileDownloadManager getInstance(Context context) {
        if (instance == null) {
            instance = new FileDownloadManager(context);
        }
        return instance;
    }

    public long startDownload(String url) {
        Uri uri = Uri.parse(url);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        // The saved file is named after the URL's last path segment, in the app's external files
        // Download folder.
        request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, uri.getLastPathSegment());
        // The system notification stays visible while the download runs and after it completes.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        return dm.enqueue(request);
    }

    /**
     * 返回 DownloadManager.STATUS_*，查不到该下载时返回 -1。
     */
    public int getDownloadStatus(long downloadId) {
        Cursor c = dm.query(new DownloadManager.Query().setFilterById(downloadId));
        if (c == null) {
            return -1;
        }
        try {
            // moveToFirst is false when no row matches the id, for example after the download was
            // removed, so the result is -1.
            return c.moveToFirst() ? c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS)) : -1;
        } finally {
            // The finally block closes the cursor on both paths, whether a row was found or not.
            c.close();
        }
    }

    public DownloadManager getDm() {
        return dm;
    }
}
