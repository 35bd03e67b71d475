/*
 * Downloads an APK through the system DownloadManager and opens the package installer when it
 * completes. downloadAPK enqueues a request and starts a thread that calls checkStatus in a loop
 * until the volatile complete flag is set. checkStatus reads the download's row, reports progress
 * or success to the optional listener, and on success calls installAPK, which resolves the file
 * through getFilePath. unregist clears the context, manager and listener and sets complete, which
 * ends the loop and turns later downloadAPK calls into no-ops.
 */
package com.ixvolor.app.util;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import java.io.File;

public class DownloadUtil {
    /**
     * Application context taken in the constructor, so holding it does not keep an Activity alive;
     * unregist sets it to null.
     */
    private Context context;
    private DownloadManager downloadManager;
    /**
     * Id of the latest enqueued download; checkStatus and installAPK both read it, so a new
     * download redirects both to the new row.
     */
    private long downloadId;
    /**
     * Written by the poll thread and by callers on other threads; volatile makes each change
     * visible to the loop in downloadAPK.
     */
    private volatile boolean complete;
    /**
     * True from construction until unregist; once false, downloadAPK does nothing.
     */
    private boolean regist;
    /**
     * Thread running the current poll loop, kept so a new download can wait for it to stop.
     */
    private Thread pollThread;
    OnDownLoadProgressListener onDownLoadProgressListener;

    /**
     * Both callbacks run on the poll thread, so a listener that touches views must switch to the
     * main thread itself.
     */
    interface OnDownLoadProgressListener {
        void onProgress(float progress);

        void onSuccess();
    }

    public DownloadUtil(Context context) {
        this.context = context.getApplicationContext();
        regist = true;
    }

    /**
     * Polling moves to the new download, but an earlier download is not removed from
     * DownloadManager and keeps running there.
     */
    public void downloadAPK(String url) {
        if (regist) {
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            //设置在在显示通知栏中显示下载UI和存储下载文件到指定目录下
            request.setVisibleInDownloadsUi(true);
            // The millisecond timestamp gives each download its own file name, as in
            // ixvolor_<millis>.apk.
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "ixvolor_" + System.currentTimeMillis() + ".apk");
            MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
            // getFileExtensionFromUrl takes the extension from the URL, so a link ending in .apk
            // gives apk; an unknown or missing extension makes the lookup return null, and
            // setMimeType receives that null.
            String mimeString = mimeTypeMap.getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(url));
            request.setAllowedOverRoaming(true);
            request.setAllowedOverMetered(true);
            //联网类型
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
            request.setMimeType(mimeString);
            //文件扫描类型
            request.allowScanningByMediaScanner();
            //设置通知栏的标题
            request.setTitle("示例商店");
            //设置通知栏的描述
            request.setDescription("正在下载最新版本APK");
            //设置通知栏的显示方式
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);

            // Fetched once and reused across calls; after unregist it stays null because regist is
            // false and this branch is never reached again.
            if (downloadManager == null) {
                downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            }

            // A poll loop still running for an earlier download is stopped before the state is reset.
            if (pollThread != null && pollThread.isAlive()) {
                // Setting complete ends the old loop after its current pass; the join is needed
                // because without it the old loop could see complete reset to false below and keep
                // polling beside the new one.
                complete = true;
                try {
                    pollThread.join();
                } catch (InterruptedException e) {
                    // Keeps the caller's interrupt status set rather than discarding it; the new
                    // download is still enqueued.
                    Thread.currentThread().interrupt();
                }
            }

            // Reset only after the old loop has exited; if it stayed true, the new loop would end
            // before its first check.
            complete = false;
            downloadId = downloadManager.enqueue(request);

            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    // Loops without pausing between passes, each pass issuing a fresh query, until
                    // a terminal status or unregist sets complete.
                    while (!complete) {
                        checkStatus();
                    }
                }
            };

            Thread thread = new Thread(runnable);
            pollThread = thread;
            thread.start();
        }
    }

    private void checkStatus() {
        // Fields are copied to locals so that an unregist on another thread mid-pass cannot null
        // them between the check and the use.
        DownloadManager downloadManager = this.downloadManager;
        OnDownLoadProgressListener onDownLoadProgressListener = this.onDownLoadProgressListener;
        if (downloadManager != null) {
            DownloadManager.Query query = new DownloadManager.Query();

            query.setFilterById(downloadId);
            Cursor cursor = downloadManager.query(query);

            // With no row for downloadId nothing is reported and complete keeps its current value.
            if (cursor.moveToFirst()) {
                int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));

                switch (status) {
                    // Paused or pending: nothing to report, so the loop simply queries again.
                    case DownloadManager.STATUS_PAUSED:
                    case DownloadManager.STATUS_PENDING:
                        break;
                    // A failure ends polling without calling either listener method.
                    case DownloadManager.STATUS_FAILED:
                        complete = true;
                        break;
                    // Sizes are read only when a listener is set, so with none attached this
                    // status does no work.
                    case DownloadManager.STATUS_RUNNING:
                        if (onDownLoadProgressListener != null) {
                            int fileSizeIndex = cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES);
                            double fileTotlaSize = cursor.getDouble(fileSizeIndex);
                            int fileBufferedIndex = cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);
                            double fileBuffered = cursor.getDouble(fileBufferedIndex);

                            LogUtil.e("file doanload", "filesize: " + fileTotlaSize + "  fileBuffered:" + fileBuffered);

                            if (fileSizeIndex == fileBufferedIndex) {
                                complete = true;
                            }

                            // onProgress receives a fraction of the total, e.g. 5,242,880 of
                            // 10,485,760 bytes gives 0.5.
                            if (fileSizeIndex != -1) {
                                onDownLoadProgressListener.onProgress((float) (fileBuffered / fileTotlaSize));
                            }
                        }
                        break;
                    case DownloadManager.STATUS_SUCCESSFUL:
                        // Set before the callbacks so the loop stops after this pass; onSuccess
                        // runs before the installer is opened.
                        complete = true;
                        if (onDownLoadProgressListener != null) {
                            onDownLoadProgressListener.onSuccess();
                        }
                        installAPK();
                        break;
                }
            }

            // The cursor is closed on every pass, whether or not a row was found.
            if (cursor != null) {
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            }
        }
    }

    /**
     * Read at the start of each checkStatus pass, so a listener set mid-download takes effect on
     * the next pass.
     */
    public void setOnDownLoadProgressListener(OnDownLoadProgressListener onDownLoadProgressListener) {
        this.onDownLoadProgressListener = onDownLoadProgressListener;
    }

    /**
     * Opens the installer for the finished download. It does nothing when the URI is missing, when a
     * resolved file does not exist, or below API 24 when no file path resolves.
     */
    private void installAPK() {
        DownloadManager downloadManager = this.downloadManager;
        Context context = this.context;
        if (downloadManager != null && context != null) {
            // Null until the download has succeeded, in which case nothing is opened.
            Uri downloadFileUri = downloadManager.getUriForDownloadedFile(downloadId);

            if (downloadFileUri != null) {
                String filePath = getFilePath(downloadFileUri);
                File file = filePath != null ? new File(filePath) : null;

                // On API 24 and up a missing path is fine because only the content URI is handed
                // over; with a path, the file must exist. E.g. API 23 with no path opens nothing,
                // API 28 with no path uses the URI.
                if (file == null ? Build.VERSION.SDK_INT >= Build.VERSION_CODES.N : file.exists()) {
                    Intent intent = new Intent();

                    // Required because the stored context is the application context, not an
                    // Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setAction("android.intent.action.VIEW");

                    //7.0以上使用下载管理器返回的content Uri并授予读取权限
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        // The grant lets the installer read the content URI from DownloadManager.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.setDataAndType(downloadFileUri, "application/vnd.android.package-archive");
                    } else {
                        // file is non-null here: below API 24 the condition above passes only when
                        // a path resolved and the file exists.
                        intent.setDataAndType(Uri.fromFile(file), getMIMEType(file));
                    }

                    // A failure to start the installer, such as no matching Activity, is only
                    // printed.
                    try {
                        context.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Takes the text after the last dot, lowercased: ixvolor_1.APK gives apk. A name without a dot
     * yields the whole name.
     */
    private String getMIMEType(File file) {
        String filename = file.getName();
        /* 获取文件的后缀名*/
        String end = filename.substring(filename.lastIndexOf(".") + 1, filename.length()).toLowerCase();
        //在MIME和文件类型的匹配表中找到对应的MIME类型。
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(end);

        return type;
    }

    /**
     * Turns a download URI into a filesystem path: with no scheme or the file scheme it uses the
     * URI path; for content it asks the resolver for the DATA column; any other scheme, a null
     * cursor, no row or no such column gives null.
     */
    private String getFilePath(Uri downloadFileUri) {
        String realUrl = null;
        Context context = this.context;

        if (downloadFileUri != null) {
            String scheme = downloadFileUri.getScheme();

            if (scheme == null) {
                realUrl = downloadFileUri.getPath();
            } else if ("file".equals(scheme)) {
                realUrl = downloadFileUri.getPath();
            } else if ("content".equals(scheme) && context != null) {
                Cursor cursor = context.getContentResolver().query(downloadFileUri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);

                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        int columnIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);

                        if (columnIndex > -1) {
                            realUrl = cursor.getString(columnIndex);
                        }
                    }

                    // Closed whether or not a row was read.
                    cursor.close();
                }
            }
        }

        return realUrl;
    }

    /**
     * The poll loop stops after its current pass, and later checkStatus passes find a null manager
     * and do nothing; with regist false the instance cannot start another download.
     */
    void unregist() {
        context = null;
        downloadManager = null;
        onDownLoadProgressListener = null;
        complete = true;
        regist = false;
    }

    public boolean isRegist() {
        return regist;
    }
}
