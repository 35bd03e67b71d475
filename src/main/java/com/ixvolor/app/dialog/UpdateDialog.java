/*
 * Shows an app update prompt with title, version, size and details text, plus confirm and cancel
 * buttons. The four texts are stored by the setters and read only in onCreate, which runs when the
 * dialog is first created, so they must be set before it is shown; later changes do not reach the
 * views. Each button passes this dialog to its listener when one is set and does nothing
 * otherwise, leaving dismissal to the listener.
 */
package com.ixvolor.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixvolor.app.R;

public class UpdateDialog extends Dialog {
    private String title;
    private String size;
    private String versionCode;
    private String details;

    private OnUpdateConfirmListener onUpdateConfirmListener;
    private OnUpdateCancelListener onUpdateCancelListener;

    public UpdateDialog(final Context context) {
        super(context);
    }

    public UpdateDialog(final Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * This constructor is protected, so only subclasses and same-package code can call it;
     * UpdateDialogBuilder uses only the two public constructors.
     */
    protected UpdateDialog(final Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view is inflated with a null parent, so the layout params of the XML root are not
        // applied; it becomes the content view at the end of onCreate.
        View view = getLayoutInflater().inflate(R.layout.dialog_update, null);
        TextView tv_update_title = (TextView) view.findViewById(R.id.tv_update_title);
        // TextView shows a null text as empty, so any text field left unset simply appears blank.
        tv_update_title.setText(title);
        TextView tv_update_versiongcode = (TextView) view.findViewById(R.id.tv_update_versiongcode);
        tv_update_versiongcode.setText(versionCode);
        TextView tv_update_size = (TextView) view.findViewById(R.id.tv_update_size);
        tv_update_size.setText(size);
        TextView tv_update_details = (TextView) view.findViewById(R.id.tv_update_details);
        tv_update_details.setText(details);
        // Kept in a final local so the anonymous click listeners can pass the dialog to callbacks;
        // inside them, this would refer to the listener.
        final UpdateDialog dialog = this;
        TextView tv_update_confirm = (TextView) view.findViewById(R.id.tv_update_confirm);
        tv_update_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no confirm listener set, the button does nothing and the dialog stays open.
                if (onUpdateConfirmListener != null) {
                    onUpdateConfirmListener.onUpdateConfirm(dialog);
                }
            }
        });

        TextView tv_update_cancel = (TextView) view.findViewById(R.id.tv_update_cancel);
        tv_update_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onUpdateCancelListener != null) {
                    onUpdateCancelListener.onUpdateCancel(dialog);
                }
            }
        });
        setContentView(view);
    }

    /**
     * Confirm and cancel use separate single-method interfaces, so a caller can supply either
     * callback alone.
     */
    public interface OnUpdateConfirmListener {
        void onUpdateConfirm(UpdateDialog dialog);
    }

    public interface OnUpdateCancelListener {
        void onUpdateCancel(UpdateDialog dialog);
    }

    public void setUpdateTitle(String title) {
        this.title = title;
    }

    public void setUpdateVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public void setUpdateSize(String size) {
        this.size = size;
    }

    public void setUpdateDetails(String details) {
        this.details = details;
    }

    /**
     * Listeners are read at click time, so setting them after the dialog is shown still works,
     * unlike the text setters.
     */
    public void setOnUpdateConfirmListener(OnUpdateConfirmListener onUpdateConfirmListener) {
        this.onUpdateConfirmListener = onUpdateConfirmListener;
    }

    public void setOnUpdateCancelListener(OnUpdateCancelListener onUpdateCancelListener) {
        this.onUpdateCancelListener = onUpdateCancelListener;
    }
}
