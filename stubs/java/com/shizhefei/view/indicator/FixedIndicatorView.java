// Stand-in for the com.shizhefei ViewPagerIndicator library: the tabs side by side in a horizontal
// LinearLayout; tabs without a fixed width share it equally. The scroll bar is drawn over them.
package com.shizhefei.view.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.shizhefei.view.indicator.slidebar.ScrollBar;

public class FixedIndicatorView extends LinearLayout implements Indicator {
    /** Tabs share the width equally. */
    public static final int SPLITMETHOD_EQUALS = 0;

    private IndicatorAdapter adapter;
    private ScrollBar scrollBar;
    private OnItemSelectedListener onItemSelectedListener;
    private OnItemSelectedListener pagerLink;
    private OnTransitionListener onTransitionListener;
    private int splitMethod = SPLITMETHOD_EQUALS;
    private int current;
    private int scrollPosition;
    private float scrollOffset;

    public FixedIndicatorView(Context context) {
        this(context, null);
    }

    public FixedIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
    }

    public void setSplitMethod(int splitMethod) {
        this.splitMethod = splitMethod;
        setAdapter(adapter);
    }

    @Override
    public void setAdapter(IndicatorAdapter adapter) {
        this.adapter = adapter;
        removeAllViews();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            View tab = adapter.getView(i, null, this);
            ViewGroup.LayoutParams lp = tab.getLayoutParams();
            boolean fixedWidth = lp != null && lp.width > 0;
            LayoutParams tabParams = splitMethod == SPLITMETHOD_EQUALS && !fixedWidth
                    ? new LayoutParams(0, lp == null ? LayoutParams.MATCH_PARENT : lp.height, 1)
                    : lp instanceof LayoutParams ? (LayoutParams) lp
                    : new LayoutParams(lp == null ? LayoutParams.WRAP_CONTENT : lp.width, lp == null ? LayoutParams.MATCH_PARENT : lp.height);
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int preSelect = current;
                    setCurrentItem(position, true);
                    if (pagerLink != null) {
                        pagerLink.onItemSelected(v, position, preSelect);
                    }
                    if (onItemSelectedListener != null) {
                        onItemSelectedListener.onItemSelected(v, position, preSelect);
                    }
                }
            });
            addView(tab, tabParams);
        }
        setCurrentItem(Math.min(current, Math.max(0, adapter.getCount() - 1)));
    }

    @Override
    public IndicatorAdapter getIndicatorAdapter() {
        return adapter;
    }

    @Override
    public void setScrollBar(ScrollBar scrollBar) {
        this.scrollBar = scrollBar;
        invalidate();
    }

    @Override
    public void setOnItemSelectListener(OnItemSelectedListener listener) {
        this.onItemSelectedListener = listener;
    }

    /** Used by IndicatorViewPager, so that a listener set by the app does not cut the tabs off the pager. */
    void setPagerLink(OnItemSelectedListener pagerLink) {
        this.pagerLink = pagerLink;
    }

    @Override
    public void setOnTransitionListener(OnTransitionListener listener) {
        this.onTransitionListener = listener;
        onPageScrolled(current, 0, 0);
    }

    @Override
    public void setCurrentItem(int item) {
        setCurrentItem(item, false);
    }

    /**
     * Unlike the library's FixedIndicatorView, which keeps item within the tab range and, when
     * anim is true, slides the scroll bar over from the previous tab, this stub ignores anim and
     * uses item as given, so an item out of range selects no tab, and the bar jumps at once.
     */
    @Override
    public void setCurrentItem(int item, boolean anim) {
        current = item;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == item);
        }
        onPageScrolled(item, 0, 0);
    }

    @Override
    public int getCurrentItem() {
        return current;
    }

    @Override
    public View getItemView(int position) {
        return position >= 0 && position < getChildCount() ? getChildAt(position) : null;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        scrollPosition = position;
        scrollOffset = positionOffset;
        if (scrollBar != null) {
            scrollBar.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
        if (onTransitionListener != null) {
            for (int i = 0; i < getChildCount(); i++) {
                float percent = i == position ? 1 - positionOffset : i == position + 1 ? positionOffset : 0;
                onTransitionListener.onTransition(getChildAt(i), i, percent);
            }
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        View tab = getItemView(scrollPosition);
        if (scrollBar == null || tab == null) {
            return;
        }
        View next = getItemView(scrollPosition + 1);
        float tabLeft = tab.getLeft(), tabWidth = tab.getWidth();
        if (next != null) {
            tabLeft += (next.getLeft() - tab.getLeft()) * scrollOffset;
            tabWidth += (next.getWidth() - tab.getWidth()) * scrollOffset;
        }
        int barWidth = scrollBar.getWidth((int) tabWidth);
        int barHeight = scrollBar.getHeight(tab.getHeight());
        if (barWidth <= 0 || barHeight <= 0) {
            return;
        }
        View bar = scrollBar.getSlideView();
        bar.measure(MeasureSpec.makeMeasureSpec(barWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(barHeight, MeasureSpec.EXACTLY));
        bar.layout(0, 0, barWidth, barHeight);
        float top = scrollBar.getGravity() == ScrollBar.Gravity.CENTENT
                ? tab.getTop() + (tab.getHeight() - barHeight) / 2f : getHeight() - barHeight;
        canvas.save();
        canvas.translate(tabLeft + (tabWidth - barWidth) / 2f, top);
        bar.draw(canvas);
        canvas.restore();
    }
}
