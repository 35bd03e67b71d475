// Stand-in for the com.zhy flowlayout library: a FlowLayout whose tags come from a TagAdapter. A tap
// on a tag toggles its selection (shown through the view's selected state) and then reports it.
// A tag view that is clickable itself keeps its touches, so it is neither selected nor reported.
package com.zhy.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.HashSet;
import java.util.Set;

public class TagFlowLayout extends FlowLayout {

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    private TagAdapter adapter;
    private OnTagClickListener onTagClickListener;
    private final Set<Integer> selected = new HashSet<>();
    private View touchedTag;

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagFlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setAdapter(TagAdapter adapter) {
        this.adapter = adapter;
        selected.clear();
        if (adapter != null) {
            adapter.setOnDataChanged(new Runnable() {
                @Override
                public void run() {
                    selected.clear();
                    fillTags();
                }
            });
        }
        fillTags();
    }

    public TagAdapter getAdapter() {
        return adapter;
    }

    public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
        this.onTagClickListener = onTagClickListener;
    }

    /**
     * Positions of the selected tags.
     */
    public Set<Integer> getSelectedList() {
        return new HashSet<>(selected);
    }

    @SuppressWarnings("unchecked")
    private void fillTags() {
        removeAllViews();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            View tag = adapter.getView(this, i, adapter.getItem(i));
            tag.setSelected(false);
            addView(tag);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchedTag = tagAt((int) event.getX(), (int) event.getY());
                return touchedTag != null || super.onTouchEvent(event);
            case MotionEvent.ACTION_UP:
                View tag = touchedTag;
                touchedTag = null;
                if (tag != null && tag == tagAt((int) event.getX(), (int) event.getY())) {
                    clickTag(tag);
                    return true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                touchedTag = null;
                break;
        }
        return touchedTag != null || super.onTouchEvent(event);
    }

    private View tagAt(int x, int y) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == VISIBLE && x >= child.getLeft() && x < child.getRight()
                    && y >= child.getTop() && y < child.getBottom()) {
                return child;
            }
        }
        return null;
    }

    private void clickTag(View tag) {
        int position = indexOfChild(tag);
        // A tap only flips this one position here, so any number of tags can be selected at once;
        // the com.zhy TagFlowLayout also keeps a maximum count set by its max_select attribute or
        // setMaxSelectCount.
        if (!selected.remove(position)) {
            selected.add(position);
        }
        tag.setSelected(selected.contains(position));
        if (onTagClickListener != null) {
            onTagClickListener.onTagClick(tag, position, this);
        }
    }
}
