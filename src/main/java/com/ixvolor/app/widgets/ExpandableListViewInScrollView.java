package com.ixvolor.app.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * 嵌在 ScrollView 里的 ExpandableListView：高度撑开到所有已展开的行，由外层负责滚动。
 */
public class ExpandableListViewInScrollView extends ExpandableListView {

    public ExpandableListViewInScrollView(Context context) {
        super(context);
    }

    public ExpandableListViewInScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandableListViewInScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with the largest size the spec can carry makes ListView measure every row.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
