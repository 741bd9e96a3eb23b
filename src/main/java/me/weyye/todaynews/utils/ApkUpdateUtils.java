/*
 * Downloads an APK through the system DownloadManager and opens the package installer once a
 * finished download exists. The download id is stored through SPUtils under
 * "share_data"/"download_id", so each call to download either installs, replaces or restarts the
 * last download.
 */
package me.weyye.todaynews.utils;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;

import java.io.File;

public class ApkUpdateUtils {
    public static final String TAG = ApkUpdateUtils.class.getSimpleName();

    public static void download(Context context, String url) {
        // The default is 0, not -1, so with nothing stored the status of id 0 is still checked.
        long reference = (long) SPUtils.get(context, "share_data", "download_id", 0L);
        if (reference != -1) {
            FileDownloadManager fdm = FileDownloadManager.getInstance(context);
            //check download status  检查下载状态
            int downloadStatus = fdm.getDownloadStatus(reference);

            if (downloadStatus==DownloadManager.STATUS_SUCCESSFUL){
                DownloadManager.Query query = new DownloadManager.Query();
                query.setFilterById(reference);
                DownloadManager dManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                Cursor c = dManager.query(query);
                if (c.moveToNext()) {
                    String downloadFileLocalUri = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                    File rs = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
                    File[] files = rs.listFiles();
                    // Any file in the app's external Downloads folder counts here; its name is not
                    // compared with the download's URI.
                    if (files.length > 0) {
                        startInstall(context, Uri.parse(downloadFileLocalUri));
                    } else {
                        fdm.getDm().remove(reference);
                        startDownLoad(context, url);
                    }
                } else {
                    // When the query has no row for the id, the stale entry is removed and a fresh
                    // download is started.
                    fdm.getDm().remove(reference);
                    startDownLoad(context, url);
                }
                c.close();
            }else {
                // Any other status, such as running, paused or failed, starts another download
                // without removing the old one.
                startDownLoad(context, url);
            }
        } else {
            //stored id is -1, start a download
            startDownLoad(context, url);
        }
    }

    private static void startDownLoad(Context context, String url) {
        FileDownloadManager fdm = FileDownloadManager.getInstance(context);
        long referenceId = fdm.startDownload(url);
        // The new id replaces the stored one, so the next call to download checks this download.
        SPUtils.put(context, "share_data", "download_id", referenceId);
    }

    private static void startInstall(Context context, Uri uri) {
        Intent installIntent = new Intent(Intent.ACTION_VIEW);
        installIntent.setDataAndType(uri, "application/vnd.android.package-archive");
        // Starting an activity from a context that is not an Activity requires a new task, and
        // context here may be any Context.
        installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(installIntent);
    }
}
