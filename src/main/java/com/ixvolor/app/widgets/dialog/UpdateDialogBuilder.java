/*
 * A fluent builder that collects UpdateDialog settings and copies them onto a new dialog in
 * build(). Every setter only stores its argument and returns this, so calls can be chained in any
 * order. build() picks a constructor from themeResId, then applies the cancel listener, the
 * cancelable flag, the texts and both button listeners. Settings never given keep their field
 * defaults, such as null for objects and false for cancelable.
 */
package com.ixvolor.app.widgets.dialog;

import android.content.Context;
import android.content.DialogInterface;

public class UpdateDialogBuilder {
    private int themeResId;
    private Context context;
    private boolean cancelable;
    private DialogInterface.OnCancelListener cancelListener;
    private String title;
    private String versionCode;
    private String size;
    private String details;
    private UpdateDialog.OnUpdateConfirmListener onUpdateConfirmListener;
    private UpdateDialog.OnUpdateCancelListener onUpdateCancelListener;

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

    public UpdateDialog build(){
        UpdateDialog dialog;
        // A themeResId of -1 selects the default-theme constructor; any other value is passed on
        // as the theme.
        if(themeResId!=-1){
            dialog=new UpdateDialog(context, themeResId);
        }else {
            dialog=new UpdateDialog(context);
        }
        // The cancel listener and cancelable flag go straight to the Dialog. The texts and button
        // listeners go through UpdateDialog setters whose values onCreate reads when the dialog is
        // first shown.
        dialog.setOnCancelListener(cancelListener);
        dialog.setCancelable(cancelable);
        dialog.setUpdateTitle(title);
        dialog.setUpdateSize(size);
        dialog.setUpdateVersionCode(versionCode);
        dialog.setUpdateDetails(details);
        dialog.setOnUpdateConfirmListener(onUpdateConfirmListener);
        dialog.setOnUpdateCancelListener(onUpdateCancelListener);
        // The dialog is returned unshown. Each build() makes a new dialog, but repeated builds
        // share the same listener objects.
        return dialog;
    }
}
