/*
 * Builds a dialog at the bottom of the screen, full screen width, with a bar (cancel, title,
 * confirm) above a row of three equal-width wheels. The array options holds the chosen row of each
 * wheel. Each wheel's listener writes its index there. With linkage, that listener also zeroes the
 * later indices and calls showWheels, which picks the list each wheel shows from the three data
 * levels and hides wheels that have none. Until setPicker is called, every wheel is hidden.
 * Confirm dismisses the dialog and passes the options to the listener; cancel only dismisses it.
 */
package com.ixvolor.app.widgets.newwheelview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvolor.app.widgets.WheelView.LoopView;
import com.ixvolor.app.widgets.WheelView.OnItemSelectedListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 三级联动选择器（省、市、区）：a dialog at the bottom of the screen with up to three wheels. With
 * linkage the second wheel shows options2Items.get(first choice) and the third
 * options3Items.get(first).get(second); changing a wheel resets the wheels after it to their first
 * row. Confirm closes it and reports the three indices; cancel only closes it.
 */
public class OptionsPickerView<T> {

    private final Dialog dialog;
    private final TextView tvTitle;
    private final LoopView[] wheels = new LoopView[3];
    private final int[] options = new int[3];

    private ArrayList<T> options1Items;
    private ArrayList<ArrayList<T>> options2Items;
    private ArrayList<ArrayList<ArrayList<T>>> options3Items;
    private boolean linkage;
    private OnOptionsSelectListener onOptionsSelectListener;

    public OptionsPickerView(Context context) {
        // 15 dp in pixels: at density 2 this is 30 px, applied to all four sides of each bar text.
        int padding = Math.round(context.getResources().getDisplayMetrics().density * 15);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView tvCancel = barText(context, "取消", padding);
        tvTitle = barText(context, "", padding);
        tvTitle.setGravity(Gravity.CENTER);
        TextView tvSubmit = barText(context, "确定", padding);
        bar.addView(tvCancel);
        // Zero width with weight 1 lets the title take all the space left between cancel and
        // confirm, so its centred text sits in the middle of the bar.
        bar.addView(tvTitle, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(tvSubmit);
        root.addView(bar);

        LinearLayout wheelRow = new LinearLayout(context);
        for (int i = 0; i < wheels.length; i++) {
            // A final copy of the loop index, so each anonymous listener knows which wheel it
            // serves.
            final int wheel = i;
            wheels[i] = new LoopView(context);
            wheels[i].setListener(new OnItemSelectedListener() {
                @Override
                public void onItemSelected(int index) {
                    // Stored even without linkage, because confirm reports whatever is in options.
                    options[wheel] = index;
                    if (linkage) {
                        // The later wheels' lists change, so they restart at row 0. Turning the
                        // first wheel to 2 makes options {2, 0, 0}; showWheels then shows
                        // options2Items.get(2) and options3Items.get(2).get(0).
                        for (int next = wheel + 1; next < wheels.length; next++) {
                            options[next] = 0;
                        }
                        // Rebuilds every wheel, the turned one included. Without linkage the lists
                        // do not depend on the choices, so nothing is rebuilt.
                        showWheels();
                    }
                }
            });
            // Weight 1 each, so the visible wheels share the row width equally; a wheel set to
            // GONE takes no space.
            wheelRow.addView(wheels[i], new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        root.addView(wheelRow);

        dialog = new Dialog(context);
        // Requested before setContentView, as the window feature must be set before content is
        // added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        window.setGravity(Gravity.BOTTOM);
        // Full width and only as tall as its content, placed at the bottom by the gravity above.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes first; the listener then gets the indices as they stand,
                // including rows never touched (0 after setPicker).
                dialog.dismiss();
                if (onOptionsSelectListener != null) {
                    onOptionsSelectListener.onOptionsSelect(options[0], options[1], options[2]);
                }
            }
        });
    }

    /**
     * The common style of the three bar texts: black 16 sp text with the same padding all round.
     */
    private static TextView barText(Context context, String text, int padding) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextColor(Color.BLACK);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv.setPadding(padding, padding, padding, padding);
        return tv;
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    /**
     * options2Items and options3Items may be null or empty, which leaves the second or third wheel
     * hidden.
     */
    public void setPicker(ArrayList<T> options1Items, ArrayList<ArrayList<T>> options2Items,
                          ArrayList<ArrayList<ArrayList<T>>> options3Items, boolean linkage) {
        this.options1Items = options1Items;
        this.options2Items = options2Items;
        this.options3Items = options3Items;
        this.linkage = linkage;
        // Any earlier choice is dropped, since it may not fit the new lists.
        options[0] = options[1] = options[2] = 0;
        showWheels();
    }

    /**
     * Only a false value acts, calling setNotLoop on that wheel; true leaves the wheel as it
     * already is.
     */
    public void setCyclic(boolean cyclic1, boolean cyclic2, boolean cyclic3) {
        boolean[] cyclic = {cyclic1, cyclic2, cyclic3};
        for (int i = 0; i < wheels.length; i++) {
            if (!cyclic[i]) {
                wheels[i].setNotLoop();
            }
        }
    }

    /**
     * The indices are stored as given and applied by showWheels. With linkage, they also choose
     * which lists the second and third wheels show.
     */
    public void setSelectOptions(int option1, int option2, int option3) {
        options[0] = option1;
        options[1] = option2;
        options[2] = option3;
        showWheels();
    }

    public void setOnoptionsSelectListener(OnOptionsSelectListener onOptionsSelectListener) {
        this.onOptionsSelectListener = onOptionsSelectListener;
    }

    public void show() {
        dialog.show();
    }

    /**
     * Fills each wheel with the list the current choices lead to and puts it at its chosen row.
     */
    private void showWheels() {
        // A null entry means that wheel has nothing to show and is hidden below.
        List<?>[] lists = new List<?>[3];
        lists[0] = options1Items;
        if (options2Items != null && !options2Items.isEmpty()) {
            // With linkage this is the entry at the first choice. Without linkage, or when that
            // choice is past the end, it is entry 0: a first choice of 5 with three entries shows
            // entry 0.
            lists[1] = options2Items.get(linkage && options[0] < options2Items.size() ? options[0] : 0);
        }
        if (options3Items != null && !options3Items.isEmpty()) {
            // The third level is indexed by the first choice and then the second, with the same
            // fallback to 0 at each step.
            ArrayList<ArrayList<T>> areas = options3Items.get(linkage && options[0] < options3Items.size() ? options[0] : 0);
            // An empty middle list leaves the third wheel hidden rather than calling get on it.
            if (!areas.isEmpty()) {
                lists[2] = areas.get(linkage && options[1] < areas.size() ? options[1] : 0);
            }
        }
        for (int i = 0; i < wheels.length; i++) {
            // Every wheel is still given items and a position when hidden; texts turns a null list
            // into an empty one.
            wheels[i].setVisibility(lists[i] == null ? View.GONE : View.VISIBLE);
            wheels[i].setItems(texts(lists[i]));
            wheels[i].setInitPosition(options[i]);
        }
    }

    /**
     * Returns an empty list for null, so hidden wheels get no items.
     */
    private static ArrayList<String> texts(List<?> items) {
        ArrayList<String> texts = new ArrayList<>();
        if (items != null) {
            for (Object item : items) {
                // Items implementing IPickerViewData supply their own text; any other item uses
                // String.valueOf, which gives "null" for a null item.
                texts.add(item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item));
            }
        }
        return texts;
    }

    public interface OnOptionsSelectListener {
        /**
         * Receives the three indices at confirm; the index of a hidden wheel is 0 after setPicker,
         * or whatever setSelectOptions last set.
         */
        void onOptionsSelect(int options1, int option2, int options3);
    }
}
