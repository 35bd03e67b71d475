/*
 * Builds a loading dialog whose content is a card holding an animated drawable loaded through
 * Fresco. The dialog is returned unshown. Back presses and outside taps cannot close it, so the
 * caller must both show it and dismiss it.
 */
package com.ixvolor.app.widgets.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ixvolor.app.R;
import com.ixvolor.app.util.Utils;

public class CustomProgressDialog {
    public static Dialog create(Context context) {
        View v=LayoutInflater.from(context).inflate(R.layout.dialog_custom_progress,null);
        LinearLayout layout=(LinearLayout) v.findViewById(R.id.dialog_container);
        CardView cardView=(CardView) v.findViewById(R.id.dialog_cardview);
        // The elevation of 2 and the corner radius of 8 are passed through Utils.dip2px before
        // being applied.
        cardView.setCardElevation(Utils.dip2px(context,2));
        cardView.setRadius(Utils.dip2px(context,8));
        //加载动画
        SimpleDraweeView simpleDraweeView=(SimpleDraweeView) v.findViewById(R.id.sdv_loading);
        AbstractDraweeController draweeController=Fresco.newDraweeControllerBuilder()
                .setUri("res://com.ixvolor.app/" + R.drawable.loading_animation)
                .setAutoPlayAnimations(true)
                .build();
        simpleDraweeView.setController(draweeController);

        Dialog loadingDialog = new Dialog(context, R.style.custom_dialog_loading);  //创建自定义样式dialog

        loadingDialog.setCancelable(false);// 不可以用“返回键”取消

        loadingDialog.setCanceledOnTouchOutside(false);

        // Only the inner container is set as the content view, sized to wrap its contents.
        loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(// 设置布局
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return loadingDialog;
    }

}
