/*
 * Keeps one screen's offer dialog, progress dialog and downloader in fields so later calls can
 * test and close them. setAppVersionBean has to come first, because checkUpdateInfo and
 * showDownloadDialog do nothing while no bean is set. Download callbacks are re-posted to the main
 * thread through a main-looper Handler. uninstall removes that handler's pending posts before it
 * stops the downloader and dismisses both dialogs.
 */
package com.ixvolor.app.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.ixvolor.app.bean.AppVersionBean;
import com.ixvolor.app.widgets.dialog.UpdateDialog;
import com.ixvolor.app.widgets.dialog.UpdateDialogBuilder;
import com.ixvolor.app.widgets.dialog.UpdateProgressDialog;

/**
 * The app update of one screen. checkUpdateInfo offers the version the screen set; confirming asks
 * for the storage permission, and once it is held showDownloadDialog downloads the APK with
 * DownloadUtil, which opens the installer when done. A required upgrade's offer ignores the back
 * key.
 */
public class UpdateManager {
    private final Activity activity;
    /**
     * View updates must run on the main thread, so download callbacks are posted through this
     * handler.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Stays null until setAppVersionBean; both dialog methods return early while it is null.
     */
    private AppVersionBean appVersionBean;
    private UpdateDialog updateDialog;
    private UpdateProgressDialog progressDialog;
    /**
     * Created on the first download and reused after that. uninstall clears it, so a later
     * download builds a new one.
     */
    private DownloadUtil downloadUtil;

    public UpdateManager(Activity activity) {
        this.activity = activity;
    }

    public void setAppVersionBean(AppVersionBean appVersionBean) {
        this.appVersionBean = appVersionBean;
    }

    /**
     * Shows the offer unless it is already showing.
     */
    public void checkUpdateInfo() {
        // A second call while the offer shows is ignored. A dismissed offer is replaced by a newly
        // built one.
        if (appVersionBean == null || (updateDialog != null && updateDialog.isShowing())) {
            return;
        }
        updateDialog = new UpdateDialogBuilder()
                .setContext(activity)
                .setCancelable(!appVersionBean.isIsRequiredUpgrade())
                .setUpdateVersionCode(appVersionBean.getVersion())
                .setUpdateDetails(appVersionBean.getDescription())
                .setUpdateConfirmListener(new UpdateDialog.OnUpdateConfirmListener() {
                    @Override
                    public void onUpdateConfirm(UpdateDialog dialog) {
                        // The offer closes first. If the permission is then refused, nothing shows
                        // it again until checkUpdateInfo runs once more.
                        dialog.dismiss();
                        // The grant below runs only when storage is already held. Otherwise
                        // PermissionUtils does not keep it, and the screen's own result handling
                        // must call showDownloadDialog.
                        PermissionUtils.requestPermission(activity, PermissionUtils.CODE_WRITE_EXTERNAL_STORAGE,
                                new PermissionUtils.PermissionGrant() {
                                    @Override
                                    public void onPermissionGranted(int requestCode) {
                                        showDownloadDialog();
                                    }
                                });
                    }
                })
                .setUpdateCancelListener(new UpdateDialog.OnUpdateCancelListener() {
                    @Override
                    public void onUpdateCancel(UpdateDialog dialog) {
                        // Cancel only closes the offer; nothing records the refusal, so the next
                        // checkUpdateInfo offers the update again.
                        dialog.dismiss();
                    }
                })
                .build();
        updateDialog.show();
    }

    /**
     * Starts the download and shows its progress. Closing the dialog only hides it; the system
     * download goes on.
     */
    public void showDownloadDialog() {
        // Skipped only while the progress dialog shows. After it is closed, another call starts a
        // new download request.
        if (appVersionBean == null || (progressDialog != null && progressDialog.isShowing())) {
            return;
        }
        progressDialog = new UpdateProgressDialog(activity);
        progressDialog.setCancelable(false);
        progressDialog.setOnCloseListener(new UpdateProgressDialog.OnCloseListener() {
            @Override
            public void onClose() {
                progressDialog.dismiss();
            }
        });
        progressDialog.show();
        if (downloadUtil == null) {
            downloadUtil = new DownloadUtil(activity);
        }
        // DownloadUtil reports from its polling thread.
        downloadUtil.setOnDownLoadProgressListener(new DownloadUtil.OnDownLoadProgressListener() {
            @Override
            public void onProgress(final float progress) {
                // progress is a fraction turned into a percent and truncated: 0.425 becomes 42.5,
                // which shows as 42.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // By the time the post runs, the dialog may have been closed or replaced,
                        // so progress is applied only to one that still shows.
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.setProgress((int) (progress * 100));
                        }
                    }
                });
            }

            @Override
            public void onSuccess() {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Only closes the dialog; nothing here starts the installation.
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                    }
                });
            }
        });
        downloadUtil.downloadAPK(appVersionBean.getDownloadUrl());
    }

    /**
     * For the screen's onDestroy: stops the download's polling and closes the dialogs.
     */
    public void uninstall() {
        // Drops queued progress and success posts first, so none of them runs against the dialogs
        // after the screen is gone.
        mainHandler.removeCallbacksAndMessages(null);
        if (downloadUtil != null) {
            // Stops the polling; clearing the field makes the next showDownloadDialog build a
            // fresh DownloadUtil.
            downloadUtil.unregist();
            downloadUtil = null;
        }
        if (updateDialog != null) {
            // The fields keep the dismissed dialogs, and the isShowing guards then let new ones be
            // built.
            updateDialog.dismiss();
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
}
