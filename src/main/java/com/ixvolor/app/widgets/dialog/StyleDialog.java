/*
 * A dialog anchored to the bottom of the screen that wraps a non-looping LoopView wheel over a
 * list of strings, with confirm and cancel buttons. The wheel's selection callback keeps
 * mCurrentPos current. Confirm then reports the string at that index, with the index itself,
 * through ItemClick. A listener must be set with setConfirmORCancelListener before either button
 * is tapped. setInitPosition and setItemTextSize override the defaults chosen in the constructor.
 */
package com.ixvolor.app.widgets.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvolor.app.R;
import com.ixvolor.app.widgets.WheelView.LoopView;
import com.ixvolor.app.widgets.WheelView.OnItemSelectedListener;

import java.util.ArrayList;

public class StyleDialog extends Dialog{

    private ArrayList<String> items=null;
    private final TextView tv_confirm;
    private final LoopView lv_dialog;
    /**
     * The index reported on confirm; it starts at the middle of the list and follows every wheel
     * selection.
     */
    private int mCurrentPos;
    private final TextView tv_cancel;
    private ItemClick itemClick;

    /**
     * Updates both the stored index and the wheel, so a confirm without scrolling reports this
     * position.
     */
    public void setInitPosition(int position) {
        mCurrentPos=position;
        lv_dialog.setInitPosition(position);
    }

    public StyleDialog(final ArrayList<String> items, Context context) {
        super(context, R.style.Dialog_NoTitle);
        this.items=items;
        WindowManager.LayoutParams localLayoutParams=getWindow().getAttributes();
        // BOTTOM|CENTER places the window at the bottom edge of the screen, centred horizontally.
        localLayoutParams.gravity= Gravity.BOTTOM|Gravity.CENTER;
        getWindow().setAttributes(localLayoutParams);
        setContentView(R.layout.mydialog_age);
        lv_dialog = (LoopView) findViewById(R.id.lv_dialog);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        tv_confirm = (TextView) findViewById(R.id.tv_confirm);


        //设置数据
        lv_dialog.setItems(items);
        // Defaults to the middle item: 5 items give index 2, 4 items also give 2, and an empty
        // list gives 0.
        mCurrentPos=items.size()/2;
        lv_dialog.setInitPosition(mCurrentPos);
        lv_dialog.setNotLoop();
        lv_dialog.setTextSize(20);
        LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        params.gravity= Gravity.CENTER_HORIZONTAL;
        lv_dialog.setLayoutParams(params);

        lv_dialog.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                mCurrentPos =index;
            }
        });
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Out-of-range indices, such as 0 on an empty list, are ignored, so items.get is
                // only reached with a valid index.
                if(mCurrentPos >=items.size()||mCurrentPos <0){
                }else {
                    itemClick.confirm(items.get(mCurrentPos), mCurrentPos);
                }
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 // Cancel is only forwarded to the listener; closing the dialog is left to it.
                 itemClick.cancel();
            }
        });

    }

    public void setConfirmORCancelListener(ItemClick itemClick){
        this.itemClick=itemClick;
    }

    public void setItemTextSize(int size){
        lv_dialog.setTextSize(size);
    }

    public interface ItemClick {

        void confirm(String item, int position);

        void cancel();

    }
}
