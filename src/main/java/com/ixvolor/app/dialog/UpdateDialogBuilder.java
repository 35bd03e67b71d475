/*
 * Collects update dialog options through chained setters, then build() applies them to a new
 * UpdateDialog. build picks a constructor by themeResId and copies onto the dialog the cancel
 * listener, the cancelable flag, the four texts and both button listeners. context must be set
 * before build, because both constructor paths pass it straight to Dialog.
 */
package com.ixvolor.app.dialog;

import android.content.Context;
import android.content.DialogInterface;

public class UpdateDialogBuilder {
    private Context context;
    private int themeResId;
    /**
     * cancelable starts false and build always applies it, so the dialog cannot be cancelled with
     * the back key unless setCancelable(true) was called.
     */
    private boolean cancelable;
    private DialogInterface.OnCancelListener cancelListener;

    private String title;
    private String size;
    private String versionCode;
    private String details;

    private UpdateDialog.OnUpdateConfirmListener onUpdateConfirmListener;
    private UpdateDialog.OnUpdateCancelListener onUpdateCancelListener;


    /**
     * Every setter stores its value unchecked and returns this, so calls can be chained in any
     * order before build.
     */
    public UpdateDialogBuilder setContext(Context context) {
        this.context = context;
        return this;
    }

    public UpdateDialogBuilder setThemeResId(int themeResId) {
        this.themeResId = themeResId;
        return this;
    }

    public UpdateDialogBuilder setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public UpdateDialogBuilder setCancelListener(DialogInterface.OnCancelListener cancelListener) {
        this.cancelListener = cancelListener;
        return this;
    }

    public UpdateDialogBuilder setUpdateTitle(String title) {
        this.title = title;
        return this;
    }

    public UpdateDialogBuilder setUpdateSize(String size) {
        this.size = size;
        return this;
    }

    public UpdateDialogBuilder setUpdateVersionCode(String versionCode) {
        this.versionCode = versionCode;
        return this;
    }

    public UpdateDialogBuilder setUpdateDetails(String details) {
        this.details = details;
        return this;
    }

    public UpdateDialogBuilder setUpdateConfirmListener(UpdateDialog.OnUpdateConfirmListener onUpdateConfirmListener) {
        this.onUpdateConfirmListener = onUpdateConfirmListener;
        return this;
    }

    public UpdateDialogBuilder setUpdateCancelListener(UpdateDialog.OnUpdateCancelListener onUpdateCancelListener) {
        this.onUpdateCancelListener = onUpdateCancelListener;
        return this;
    }

    /**
     * Each call builds a new dialog from the current settings, so one builder can produce several
     * dialogs.
     */
    public UpdateDialog build() {
        UpdateDialog updateDialog;
        // themeResId starts at 0, not -1, so the themed constructor runs unless setThemeResId(-1)
        // is called; Dialog treats a theme id of 0 as the default dialog theme.
        if (themeResId != -1) {
            updateDialog = new UpdateDialog(context, themeResId);
        } else {
            updateDialog = new UpdateDialog(context);
        }

        // A null cancelListener is allowed here and just leaves no cancel callback on the dialog.
        updateDialog.setOnCancelListener(cancelListener);
        updateDialog.setCancelable(cancelable);
        updateDialog.setUpdateTitle(title);
        updateDialog.setUpdateSize(size);
        updateDialog.setUpdateVersionCode(versionCode);
        updateDialog.setUpdateDetails(details);

        updateDialog.setOnUpdateConfirmListener(onUpdateConfirmListener);
        updateDialog.setOnUpdateCancelListener(onUpdateCancelListener);
        return updateDialog;
    }
}
