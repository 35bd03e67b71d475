/*
 * A LinearLayout whose children come from a delegate. setAdapter stores the delegate and at once
 * rebuilds the children from its count, views and items. Each child reports its own view, item and
 * index to whichever item-click listener is set when the click happens. Data changes are not
 * observed, so calling setAdapter again is what refreshes the children.
 */
package com.ixvolor.app.widgets.adaptivelinearlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class AdaptiveLinearLayout extends LinearLayout {
    private AdaptiveLinearLayoutDelegate adapter;
    private OnItemClickListener onItemClickListener;

    public void setAdapter(AdaptiveLinearLayoutDelegate adapter) {
        this.adapter = adapter;
        bindView();
    }

    /**
     * A null adapter leaves the existing children in place; otherwise all children are cleared
     * first, so a rebuild never duplicates views.
     */
    private void bindView() {
        if (adapter != null) {
            removeAllViews();

            for (int i = 0; i < adapter.getCount(); i++) {
                final View view = adapter.getView(i, this);
                // The position and item are captured at bind time: the third child always reports
                // index 2 and the item the delegate returned then.
                final int position = i;
                final Object obj = adapter.getItem(i);
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener field is read at click time, so it may be set before or
                        // after setAdapter, and a null listener makes taps do nothing.
                        if (onItemClickListener != null) {
                            onItemClickListener.onItemClicked(v, obj, position);
                        }
                    }
                });
                addView(view);
            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public AdaptiveLinearLayout(Context context) {
        super(context);
    }

    public AdaptiveLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdaptiveLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public interface OnItemClickListener {
        void onItemClicked(View inflatedView,Object object, int position);
    }
}
