// Stand-in for the com.google.android.flexbox library: children in a row, which wraps onto further
// rows under FlexWrap.WRAP (row placement shared with the flowlayout stand-in).
package com.google.android.flexbox;

import android.content.Context;
import android.util.AttributeSet;

import com.zhy.view.flowlayout.FlowLayout;

public class FlexboxLayout extends FlowLayout {
    private int flexWrap = FlexWrap.NOWRAP;

    public FlexboxLayout(Context context) {
        super(context);
    }

    public FlexboxLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlexboxLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setFlexWrap(int flexWrap) {
        this.flexWrap = flexWrap;
        requestLayout();
    }

    @Override
    protected boolean wrapsRows() {
        return flexWrap == FlexWrap.WRAP;
    }
}
