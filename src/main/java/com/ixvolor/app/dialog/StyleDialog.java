/*
 * Shows a non-looping wheel picker over a list of strings, anchored to the bottom of the screen.
 * The constructor inflates mydialog_age, loads the items into the LoopView and starts at the
 * middle index. The wheel's selection callback updates mCurrentPos, and the confirm and cancel
 * buttons forward to the ItemClick given to setConfirmORCancelListener. That listener must be set
 * before either button is tapped, because both click handlers call it with no null check.
 */
package com.ixvolor.app.dialog;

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

/**
 * 风格自定义滑动dialog
 */

public class StyleDialog extends Dialog {

    private final TextView tv_cancel;
    private final TextView tv_confirm;
    private final LoopView lv_dialog;
    private ArrayList<String> items = null;
    private ItemClick itemClick;
    /**
     * mCurrentPos is the index that confirm reports; the constructor, setInitPosition and the
     * wheel listener all write it.
     */
    private int mCurrentPos;

    /**
     * items must be non-null and non-empty: its size sets the start index, and confirm reads
     * items.get(mCurrentPos).
     */
    public StyleDialog(final ArrayList<String> items, Context context) {
        super(context, R.style.Dialog_NoTitle);
        this.items = items;

        //底部显示dialog
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Bottom plus horizontal-center gravity puts the window at the bottom edge; the attributes
        // must be written back with setAttributes to take effect.
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        getWindow().setAttributes(params);

        //dialog布局
        setContentView(R.layout.mydialog_age);

        lv_dialog = (LoopView) findViewById(R.id.lv_dialog);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        tv_confirm = (TextView) findViewById(R.id.tv_confirm);

        // 滚轮设置
        lv_dialog.setItems(items);
        // Integer division picks the middle: 5 items give index 2, 4 items give index 2, and 1
        // item gives 0.
        mCurrentPos = items.size() / 2;
        lv_dialog.setInitPosition(mCurrentPos); // 初始化位置设为item个数的一半
        lv_dialog.setNotLoop(); // 不可循环
        lv_dialog.setTextSize(20);
        LinearLayout.LayoutParams wheelParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        wheelParams.gravity = Gravity.CENTER_HORIZONTAL;
        lv_dialog.setLayoutParams(wheelParams);

        // The wheel reports the index on each selection; storing it keeps confirm in step with
        // what the user sees.
        lv_dialog.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                mCurrentPos = index;
            }
        });

        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the item text and its index; the dialog is not dismissed here, so the
                // listener decides whether to close it.
                itemClick.confirm(items.get(mCurrentPos), mCurrentPos);
            }
        });

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel also leaves the dialog open; closing it is up to the listener.
                itemClick.cancel();
            }
        });
    }

    /**
     * 设置指定位置
     *
     * @param position
     */
    public void setInitPosition(int position) {
        // Keeps mCurrentPos in step with the wheel; position must be a valid index into items or
        // confirm will fail.
        mCurrentPos = position;
        lv_dialog.setInitPosition(position);
    }

    /**
     * 输出当前选中状态
     */
    public void setConfirmORCancelListener(ItemClick itemClick) {
        this.itemClick = itemClick;
    }

    /**
     * Callback contract for the two buttons: confirm gets items.get(position) together with that
     * position.
     */
    public interface ItemClick {
        void confirm(String item, int position);

        void cancel();
    }
}
