/*
 * Wraps the system DownloadManager to fetch an update APK, remember its download id and later
 * report, control and install it. startDownload enqueues the file and stores the id in
 * SharedPreferences; checkStatus, installApk and the other queries read that same id back, so at
 * most one tracked download exists and a new one replaces the old. The DownloadManager service is
 * held in a static field that getInstance fills, so getInstance must run before any other method.
 * Pause, resume and restart check rows through DownloadManager queries, then write raw column
 * values through the content resolver to the downloads provider.
 */
package prj.chameleon.game.update;

import android.app.DownloadManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;

import com.ijunhai.sdk.common.util.ApkInfo;
import com.ijunhai.sdk.common.util.FileUtil;
import com.ijunhai.sdk.common.util.Log;

import java.io.File;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;

public class DownLoadManager {
    /**
     * Result codes of checkStatus: the APK is ready, a download is still active, or there is
     * nothing usable and a new download is needed.
     */
    static final int DOWNLOAD_SUCCESS = 1;
    static final int DOWNLOAD_PROCESS = 2;
    static final int DOWNLOAD_NEVER = 3;
    /**
     * Name of the SharedPreferences file and the key under which the current download id is saved.
     */
    public static String SP_DOWNLOAD_FILE = "com.junhai.game.download";
    public static String DOWNLOAD_ID = "download_id";
    /**
     * Static and filled only on the first getInstance call, so the first caller's context supplies
     * the service for every later use.
     */
    private static DownloadManager mDownloadManager;
    private static DownLoadManager instance = null;

    private DownLoadManager() {
    }

    /**
     * Queues the request and returns the id DownloadManager assigns; that id is the handle every
     * other method uses.
     */
    private long downloadApk(String url, String title) {
        Log.e("downloadApk");
        Uri resource = Uri.parse(url);
        DownloadManager.Request request = new DownloadManager.Request(resource);
        request.setTitle(title);
        request.setVisibleInDownloadsUi(true);
        // Either Wi-Fi or mobile data may carry the download, but not while roaming.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
        request.setAllowedOverRoaming(false);
        request.setDescription("正在为您更新游戏，请稍候...");
        // The title doubles as the file name in the public Downloads folder, so startDownload
        // passes a name that ends in ".apk".
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, title);
        // 启动下载
        return mDownloadManager.enqueue(request);
    }

    public static DownLoadManager getInstance(Context context) {
        if (instance == null) {
            mDownloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            instance = new DownLoadManager();
        }
        return instance;
    }

    /**
     * Gives one string argument per id, in the same order as the placeholders from
     * getWhereClauseForIds.
     */
    private String[] getWhereArgsForIds(long[] ids) {
        String[] whereArgs = new String[ids.length];
        for (int i = 0; i < ids.length; i++) {
            whereArgs[i] = Long.toString(ids[i]);
        }
        return whereArgs;
    }

    /**
     * Builds one "_id = ?" test per id joined by OR; for ids {5, 7} the result is "(_id = ? OR _id
     * = ? )" with arguments {"5", "7"}.
     */
    private String getWhereClauseForIds(long[] ids) {
        StringBuilder whereClause = new StringBuilder();
        whereClause.append("(");
        for (int i = 0; i < ids.length; i++) {
            if (i > 0) {
                whereClause.append("OR ");
            }
            whereClause.append("_id");
            whereClause.append(" = ? ");
        }
        whereClause.append(")");
        return whereClause.toString();
    }

    private static boolean hasFile(String fileUrl) {
        File file = new File(fileUrl);
        return file.exists();
    }

    /**
     * Returns the status column of the first matching row, or -1 when the cursor is null or empty,
     * which checkStatus treats as no download.
     */
    private int queryDownloadStatus(long... id) {
        // 构造查询条件
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(id);
        int status = -1;
        Cursor cursor = mDownloadManager.query(query);
        if (cursor == null || !cursor.moveToFirst()) {
            Log.d("查询不到id");
        } else {
            status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
            // 获取状态
            switch (status) {
                case DownloadManager.STATUS_PENDING:
                    Log.d("强更下载状态：STATUS_PENDING");
                    break;
                case DownloadManager.STATUS_RUNNING:
                    Log.d("强更下载状态：STATUS_RUNNING");
                    break;
                case DownloadManager.STATUS_PAUSED:
                    Log.d("强更下载状态：STATUS_PAUSED");
                    break;
                case DownloadManager.STATUS_SUCCESSFUL:
                    Log.d("强更下载状态：下载完成");
                    break;
                case DownloadManager.STATUS_FAILED:
                    Log.d("强更下载状态：STATUS_FAILED");
                    // A failed entry is deleted here, so later queries for this id find no row and
                    // return -1.
                    mDownloadManager.remove(id);
                    break;
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return status;
    }

    /**
     * Resumes only if every matching row is paused; the first row in any other state logs and
     * returns without writing anything.
     */
    private void resumeDownload(Context context, long... ids) {
        Log.e("resumeDownload");
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(ids);
        Cursor cursor = mDownloadManager.query(query);

        try {
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                int status = cursor.getInt(cursor
                        .getColumnIndex(Downloads.COLUMN_STATUS));
                if (status != DownloadManager.STATUS_PAUSED) {
                    Log.e("Cann only resume a paused download: "
                            + cursor.getLong(cursor
                            .getColumnIndex(DownloadManager.COLUMN_ID)));
                    return;
                }
            }
        } finally {
            cursor.close();
        }

        // Marks the rows pending with the run control so the download service picks them up again.
        ContentValues values = new ContentValues();
        values.put(Downloads.COLUMN_STATUS, Downloads.STATUS_PENDING);
        values.put(Downloads.COLUMN_CONTROL, Downloads.CONTROL_RUN);
        context.getContentResolver().update(Downloads.CONTENT_URI, values, getWhereClauseForIds(ids),
                getWhereArgsForIds(ids));
    }

    /**
     * 检查状态
     */
    int checkStatus(Context context) {
        // Starts as success but every branch below overwrites it.
        int processStatus = DOWNLOAD_SUCCESS;
        long id = FileUtil.getLongFromSharedPreferences(context, DOWNLOAD_ID, DownLoadManager.SP_DOWNLOAD_FILE);
        Log.e("checkStatusToDownload, the downloadId is " + id);

        // A failed status has already removed the entry inside queryDownloadStatus before the
        // checks below run.
        int status = queryDownloadStatus(id);

        if (status == DownloadManager.STATUS_SUCCESSFUL) {
            if (hasFile(getFileUri(id).replace("file://", ""))) {
                processStatus = DOWNLOAD_SUCCESS;
            } else {
                mDownloadManager.remove(id);
                processStatus = DOWNLOAD_NEVER;
            }
        } else if (status == DownloadManager.STATUS_FAILED || status == -1) {
            processStatus = DOWNLOAD_NEVER;
        } else {
            // Pending, running and paused all land here; resumeDownload changes only paused rows,
            // yet all three report as in progress.
            resumeDownload(context, id);
            processStatus = DOWNLOAD_PROCESS;
        }
        return processStatus;
    }

    public String getFileUri(long taskId) {
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(taskId);
        // Stays "" when no row matches; callers such as installApk test for the empty string.
        String fileUri = "";
        Cursor cursor = mDownloadManager.query(query);
        if (cursor != null && cursor.moveToFirst()) {
            fileUri = cursor.getString(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_LOCAL_URI));
        }
        if (cursor != null) {
            cursor.close();
        }
        Log.e("getFileUri, the fileUri is " + fileUri);
        return fileUri;
    }

    /**
     * Opens the package installer on the file of the saved download; with no local URI yet
     * (download unfinished or unknown id) nothing happens.
     */
    public void installApk(Context context) {
        long okDownloadId = FileUtil.getLongFromSharedPreferences(context, DOWNLOAD_ID, DownLoadManager.SP_DOWNLOAD_FILE);
        String fileUri = getFileUri(okDownloadId);
        //当没有下载完的时候，直接点击安装，就会出现以下情况，造成没有此文件的提示。
        if (fileUri != null && !fileUri.equals("")) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            File file = new File(fileUri.replace("file://", ""));

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Uri contentUri = FileProvider.getUriForFile(context,ApkInfo.getApkPackageName(context) + ".junhai.fileprovider", file);
                intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
                // Every activity that can handle the install intent gets read and write access to
                // the content URI, because the intent itself carries no grant flags.
                List<ResolveInfo> resInfoList = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                for (ResolveInfo resolveInfo : resInfoList) {
                    String packageName = resolveInfo.activityInfo.packageName;
                    context.grantUriPermission(packageName, contentUri,
                            Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
            } else {
                intent.setDataAndType(Uri.fromFile(file),
                        "application/vnd.android.package-archive");
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Pauses only if every row is running or pending; any other state logs and aborts the whole
     * batch.
     */
    public void pauseDownload(Context context, long... ids) {
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(ids);

        Cursor cursor = mDownloadManager.query(query);
        try {
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                int status = cursor.getInt(cursor
                        .getColumnIndex(DownloadManager.COLUMN_STATUS));
                if ((status != DownloadManager.STATUS_RUNNING)
                        && (status != DownloadManager.STATUS_PENDING)) {
                    Log.e("Can only pause a running download: "
                            + cursor.getLong(cursor
                            .getColumnIndex(DownloadManager.COLUMN_ID)));
                    return;
                }
            }
        } finally {
            cursor.close();
        }

        // Sets the paused control flag and no_integrity to 1 on the matching rows through the
        // downloads provider.
        ContentValues values = new ContentValues();
        values.put(Downloads.COLUMN_CONTROL, Downloads.CONTROL_PAUSED);
        values.put(Downloads.COLUMN_NO_INTEGRITY, 1);
        context.getContentResolver().update(Downloads.CONTENT_URI, values, getWhereClauseForIds(ids),
                getWhereArgsForIds(ids));
    }

    /**
     * Returns progress as a whole percentage, or -100 when no row matches the id.
     */
    public int queryDownloadProcess(long id) {
        int processInt = -100;
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(id);
        Cursor cursor = mDownloadManager.query(query);
        if (cursor != null && cursor.moveToFirst()) {
            int totalBytes = cursor.getInt(cursor
                    .getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
            int currentBytes = cursor.getInt(cursor
                    .getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
            cursor.close();
            // 固定小数点格式，保证 Float.parseFloat 可以解析
            Formatter formatter = new Formatter(Locale.US);
            // The ratio is rounded to two decimals before scaling; 1000 of 3000 bytes gives
            // 0.3333, formatted "0.33", parsed and multiplied to 33.
            formatter.format("%.2f", 1.0f * currentBytes / totalBytes);
            processInt = (int) (Float.parseFloat(formatter.toString()) * 100);
            formatter.close();
        }
        if (cursor != null) {
            cursor.close();
        }
        return processInt;
    }

    /**
     * Restarts only downloads that are finished, either successful or failed; any other state logs
     * and aborts.
     */
    public void restartDownload(Context context, long... ids) {
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(ids);

        Cursor cursor = mDownloadManager.query(query);
        try {
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                int status = cursor.getInt(cursor
                        .getColumnIndex(DownloadManager.COLUMN_STATUS));
                if ((status != DownloadManager.STATUS_SUCCESSFUL)
                        && (status != DownloadManager.STATUS_FAILED)) {
                    Log.e("Cannot restart incomplete download: "
                            + cursor.getLong(cursor
                            .getColumnIndex(DownloadManager.COLUMN_ID)));
                    return;
                }
            }
        } finally {
            cursor.close();
        }

        // Resets the rows as if new: zero bytes received, total -1, no data file, and pending
        // status.
        ContentValues values = new ContentValues();
        values.put(Downloads.COLUMN_CURRENT_BYTES, 0);
        values.put(Downloads.COLUMN_TOTAL_BYTES, -1);
        values.putNull(Downloads.DATA);
        values.put(Downloads.COLUMN_STATUS, Downloads.STATUS_PENDING);
        context.getContentResolver().update(Downloads.CONTENT_URI, values, getWhereClauseForIds(ids),
                getWhereArgsForIds(ids));
    }

    /**
     * Appends ".apk" to the given name and saves the new id, overwriting any earlier one, so
     * checkStatus and installApk follow this download.
     */
    public void startDownload(Context context, String fileName, String downloadUrl) {
        Log.d("startDownload");
        long downloadId = downloadApk(downloadUrl, fileName + ".apk");
        Log.d("downloadId is " + downloadId);
        //保存本次下载id
        FileUtil.saveToSharedPreferences(context, DOWNLOAD_ID, downloadId, SP_DOWNLOAD_FILE);
    }

    /**
     * Column names and values of the downloads content provider that DownloadManager offers no
     * method for; they are written directly with ContentResolver.update.
     */
    private static class Downloads {
        static final Uri CONTENT_URI = Uri.parse("content://downloads/my_downloads");
        static final String DATA = "_data";
        static final String COLUMN_CONTROL = "control";
        static final String COLUMN_STATUS = "status";
        static final String COLUMN_CURRENT_BYTES = "current_bytes";
        static final String COLUMN_TOTAL_BYTES = "total_bytes";
        static final String COLUMN_NO_INTEGRITY = "no_integrity";
        static final int STATUS_PENDING = 190;
        static final int CONTROL_RUN = 0;
        static final int CONTROL_PAUSED = 1;
    }
}
