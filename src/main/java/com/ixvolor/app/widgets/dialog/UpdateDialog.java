/*
 * A dialog that shows update version, size and details text, and forwards confirm and cancel taps
 * to optional listeners, passing itself. The text fields are stored by setters and read only in
 * onCreate, which the Dialog framework runs on first creation, normally at the first show. Text
 * set after that does not change what is displayed. Listener fields, by contrast, are read at
 * click time, so they can be replaced at any point. UpdateDialogBuilder fills all of these before
 * the dialog is shown.
 */
package com.ixvolor.app.widgets.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixvolor.app.R;

public class UpdateDialog extends Dialog {
    private String title;
    private String versionCode;
    private String size;
    private String details;
    private OnUpdateConfirmListener onUpdateConfirmListener;
    private OnUpdateCancelListener onUpdateCancelListener;

    public UpdateDialog(Context context) {
        super(context);
    }

    public UpdateDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected UpdateDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout is inflated without a parent; the finished view becomes the whole content
        // view at the end of onCreate.
        View view = getLayoutInflater().inflate(R.layout.dialog_update, null);
        TextView tvVersionCode= (TextView) view.findViewById(R.id.tv_update_versiongcode);
        tvVersionCode.setText(versionCode);
        TextView tvSize= (TextView) view.findViewById(R.id.tv_update_size);
        tvSize.setText(size);
        TextView tvDetails= (TextView) view.findViewById(R.id.tv_update_details);
        tvDetails.setText(details);
        TextView tvConfirm= (TextView) view.findViewById(R.id.tv_update_confirm);
        // Captures this for the anonymous handlers, so each listener receives the dialog and can
        // dismiss it. A null listener makes the tap do nothing.
        final UpdateDialog dialog=this;
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onUpdateConfirmListener!=null){
                    onUpdateConfirmListener.onUpdateConfirm(dialog);
                }
            }
        });

        TextView tvCancel= (TextView) view.findViewById(R.id.tv_update_cancel);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onUpdateCancelListener!=null){
                    onUpdateCancelListener.onUpdateCancel(dialog);
                }
            }
        });

        setContentView(view);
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

    public void setOnUpdateConfirmListener(OnUpdateConfirmListener onUpdateConfirmListener) {
        this.onUpdateConfirmListener = onUpdateConfirmListener;
    }

    public void setOnUpdateCancelListener(OnUpdateCancelListener onUpdateCancelListener) {
        this.onUpdateCancelListener = onUpdateCancelListener;
    }

    public interface OnUpdateConfirmListener{
        void onUpdateConfirm(UpdateDialog dialog);
    }

    public interface OnUpdateCancelListener{
        void onUpdateCancel(UpdateDialog dialog);
    }
}
