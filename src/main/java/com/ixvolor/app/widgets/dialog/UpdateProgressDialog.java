/*
 * A dialog holding an update progress bar and a close view. onCreate inflates the layout, sizes
 * the bar to 70% of the screen width and 2dp high, applies the update progress drawable, and wires
 * the close view to an optional OnCloseListener. mProgress is assigned only in onCreate, so
 * setProgress must be called after the dialog has been created, as after show().
 */
package com.ixvolor.app.widgets.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.ixvolor.app.R;
import com.ixvolor.app.util.Utils;

public class UpdateProgressDialog extends Dialog {
    private ProgressBar mProgress;
    private OnCloseListener onCloseListener;

    public UpdateProgressDialog(@NonNull Context context) {
        super(context);
    }

    public UpdateProgressDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    protected UpdateProgressDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = getWindow().getLayoutInflater().inflate(R.layout.dialog_update_progress, null);
        mProgress = ((ProgressBar) view.findViewById(R.id.progress));
        // Adding 0.5 before the int cast rounds to the nearest pixel: a width of 1080 gives about
        // 756.0, plus 0.5, which casts to 756. The height is 2 passed through Utils.dip2px.
        LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams((int)((Utils.getScreenWidth(getContext())*0.7f)+0.5f), Utils.dip2px(getContext(), 2));
        mProgress.setLayoutParams(layoutParams);
        mProgress.setProgressDrawable(getContext().getResources().getDrawable(R.drawable.progressbar_update));
        View close = view.findViewById(R.id.v_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onCloseListener!=null)
                    onCloseListener.onClose();
            }
        });
        setContentView(view);
    }

    /**
     * Passes the value straight to the ProgressBar, which clamps it to its own 0-to-max range.
     */
    public void setProgress(int progress) {
        mProgress.setProgress(progress);
    }

    public OnCloseListener getOnCloseListener() {
        return onCloseListener;
    }
    public void setOnCloseListener(OnCloseListener onCloseListener) {
        this.onCloseListener = onCloseListener;
    }

    public interface OnCloseListener{
        void onClose();
    }
}
