/*
 * Downloads an APK through the system DownloadManager into the app's external Downloads files
 * folder and opens the installer when it is done. A one-off receiver, registered on the
 * application context, waits for the completion broadcast carrying this download's id and
 * unregisters itself. install then queries the final status and launches the installer only for a
 * successful download.
 */
package cn.bratator.utils.downloadapk;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;

import java.io.File;

import cn.bratator.utils.CMTool;

/*
 * 用系统 DownloadManager 下载安装包（通知栏显示 title），完成后打开安装界面。
 * 安装用 DownloadManager 给的 content:// 地址并授予读权限，不需要 FileProvider。
 * */
public class DownloadAppUtils {
    public static final String APK_MIME = "application/vnd.android.package-archive";

    public static void downloadForAutoInstall(Context context, String url, String fileName, String title) {
        // The application context is used so the receiver and the later startActivity do not
        // depend on an activity that may be gone when the download ends. That is also why the
        // install intent needs FLAG_ACTIVITY_NEW_TASK.
        final Context app = context.getApplicationContext();
        // 安装包放在应用自己的外部文件目录，不需要存储权限；先删掉旧的同名文件
        File old = new File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), fileName);
        if (old.exists()) {
            old.delete();
        }
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setTitle(title);
        request.setMimeType(APK_MIME);
        // The notification shows during the download and stays after it completes.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalFilesDir(app, Environment.DIRECTORY_DOWNLOADS, fileName);
        final DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // enqueue returns the id used both to match the completion broadcast and to query the
        // status.
        final long id = manager.enqueue(request);
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctx, Intent intent) {
                // Events for other download ids are ignored and leave the receiver registered.
                // Only the matching id unregisters it and triggers install.
                if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) != id) {
                    return;
                }
                // Unregistered before installing, so a repeated broadcast for the same id cannot
                // start install twice.
                app.unregisterReceiver(this);
                install(app, manager, id);
            }
        }, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    private static void install(Context context, DownloadManager manager, long id) {
        // The status defaults to failed, so a null cursor or an empty result is treated like a
        // failed download.
        int status = DownloadManager.STATUS_FAILED;
        Cursor cursor = manager.query(new DownloadManager.Query().setFilterById(id));
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
            }
            cursor.close();
        }
        Uri uri = manager.getUriForDownloadedFile(id);
        // A failed download, or one with no file URI, shows a toast instead of launching the
        // installer.
        if (status != DownloadManager.STATUS_SUCCESSFUL || uri == null) {
            CMTool.toast("下载失败，请稍后重试");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, APK_MIME);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
