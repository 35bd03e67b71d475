/*
 * Builds a new loading dialog on each call. It inflates dialog_custom_progress, gives the card its
 * elevation and corner radius, plays an animated drawable through a Fresco controller, and sets
 * the container as the content of a Dialog that neither the back key nor an outside touch can
 * cancel. Because of that, the caller must show and dismiss the dialog itself.
 */
package com.ixvolor.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ixvolor.app.R;
import com.ixvolor.app.util.Utils;

public class CustomProgressDialog {
    public static Dialog create(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_custom_progress, null);
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.dialog_container);
        CardView cardView = (CardView) view.findViewById(R.id.dialog_cardview);
        // The 2 and 8 are passed through Utils.dip2px before use as elevation and radius values.
        cardView.setCardElevation(Utils.dip2px(context, 2));
        cardView.setRadius(Utils.dip2px(context, 8));

        SimpleDraweeView sdv_loading = (SimpleDraweeView) view.findViewById(R.id.sdv_loading);
        AbstractDraweeController controller;
        controller = Fresco.newDraweeControllerBuilder()
                .setUri("res://com.ixvolor.app/" + R.drawable.loading_animation_old)
                .setAutoPlayAnimations(true)
                .build();
        sdv_loading.setController(controller);

        // The custom_dialog_loading style sets the window look; the two calls after it stop both
        // the back key and outside touches from closing the dialog.
        Dialog loadingDialog = new Dialog(context, R.style.custom_dialog_loading);
        loadingDialog.setCancelable(false);// 不可以用“返回键”取消
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));// 设置布局
        return loadingDialog;
    }
}
