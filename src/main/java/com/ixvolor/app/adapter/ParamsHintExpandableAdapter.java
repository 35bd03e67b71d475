/*
 * Feeds an ExpandableListView with titled sections of product parameters and hint texts. Group
 * rows are the strings in groupList. The children of a group are the list stored in hashMap under
 * that same string, so each title needs a map entry before the list asks for its children. Each
 * child wraps its value behind getT(), and the runtime type of that value, a String or a
 * GoodsDetailsBean.Parameters, picks the child layout. Rows are inflated anew on every call, and
 * convertView is never reused.
 */
package com.ixvolor.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spanned;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvolor.app.R;
import com.ixvolor.app.bean.GoodsDetailsBean;
import com.ixvolor.app.bean.RecycleViewItemData;
import com.ixvolor.app.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;

public class ParamsHintExpandableAdapter extends BaseExpandableListAdapter {
    public enum ITEM_TYPE {ITEM_TYPE_PARAM, ITEM_TYPE_HINT}

    ;
    private ArrayList<String> groupList;                //组列表
    /**
     * Keyed by the group title text rather than by position, so two groups with the same title
     * share one child list.
     */
    private HashMap<String, ArrayList<RecycleViewItemData>> hashMap;     //子列表
    private Context context;

    public HashMap<String, ArrayList<RecycleViewItemData>> getHashMap() {
        return hashMap;
    }

    /**
     * This setter triggers the refresh itself but setGroupList does not, so when both change, set
     * the group list first and the map last so one notification covers both.
     */
    public void setHashMap(HashMap<String, ArrayList<RecycleViewItemData>> hashMap) {
        this.hashMap = hashMap;
        notifyDataSetChanged();
    }

    public ArrayList<String> getGroupList() {
        return groupList;
    }

    public void setGroupList(ArrayList<String> groupList) {
        this.groupList = groupList;
    }

    public ParamsHintExpandableAdapter(Context context, ArrayList<String> groupList, HashMap<String, ArrayList<RecycleViewItemData>> hashMap) {
        this.groupList = groupList;
        this.context = context;
        this.hashMap = hashMap;
    }

    /**
     * Leaves groupList and hashMap null; getGroupCount then reports 0, so the list stays empty
     * until both setters have been called.
     */
    public ParamsHintExpandableAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getGroupCount() {
        return groupList == null ? 0 : groupList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Resolves the title at this position, then the list stored under that title; a title with
        // no entry in the map has no list to count.
        return hashMap.get(groupList.get(groupPosition)).size();
    }

    /**
     * getChild()方法 得到一个1级项下面的子项列表实现；
     * getChildId()方法得到该项ID；
     * getChildView()向2级列表内添加子项;
     */
    @Override
    public Object getGroup(int groupPosition) {
        return groupList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Same title-then-list lookup as getChildrenCount, returning the wrapper item whose getT()
        // value getChildView renders.
        return hashMap.get(groupList.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child IDs restart at 0 in each group, so they are unique only within a group;
        // hasStableIds returning false tells the list not to rely on them across data changes.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Inflated without a parent, so the root's XML layout params are not applied; the params
        // built below supply the row size instead.
        View groupView = LayoutInflater.from(context).inflate(R.layout.product_params_hint_group_item, null);
        TextView tv = (TextView) groupView.findViewById(R.id.tv_desc);
        ImageView iv = (ImageView) groupView.findViewById(R.id.iv_hint);
        RelativeLayout relativeLayout = (RelativeLayout) groupView.findViewById(R.id.rl_group);
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.MATCH_PARENT);
        // Fixes the group row height at 60dp, converted to pixels for the device density, while
        // the width fills the list.
        layoutParams.height = Utils.dip2px(context, 60.0F);
        relativeLayout.setLayoutParams(layoutParams);
        // The arrow icon follows the expansion state the list passes in on each redraw, so it
        // flips when a group opens or closes.
        if (isExpanded) {
            iv.setImageResource(R.drawable.down_arrow);
        } else {
            iv.setImageResource(R.drawable.rec);
        }
        tv.setText(groupList.get(groupPosition));
        return groupView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        View childView = null;
        // The child layout follows the runtime type of the wrapped value: a String becomes a
        // single-text hint row, a Parameters bean a name and value row.
        if (hashMap.get(groupList.get(groupPosition)).get(childPosition).getT() instanceof String) {
            childView = LayoutInflater.from(context).inflate(R.layout.product_hint_child_item, null);
            TextView tvName = (TextView) childView.findViewById(R.id.tv_desc);
            SpannableString spannableString = new SpannableString((String) hashMap.get(groupList.get(groupPosition)).get(childPosition).getT());
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#4a4a4a"));
            // The first 5 characters are coloured #4a4a4a. Hint strings shorter than 5 characters
            // are coloured whole.
            spannableString.setSpan(foregroundColorSpan, 0, Math.min(5, spannableString.length()), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            tvName.setText(spannableString);
        }
        if (hashMap.get(groupList.get(groupPosition)).get(childPosition).getT() instanceof GoodsDetailsBean.Parameters) {
            childView = LayoutInflater.from(context).inflate(R.layout.product_params_child_item, null);
            TextView tvName = (TextView) childView.findViewById(R.id.tv_name);
            TextView tvDesc = (TextView) childView.findViewById(R.id.tv_desc);
            GoodsDetailsBean.Parameters productParamsBean = (GoodsDetailsBean.Parameters) hashMap.get(groupList.get(groupPosition)).get(childPosition).getT();
            tvName.setText(productParamsBean.getParameterShowName());
            tvDesc.setText(productParamsBean.getParameterValue());
            // Only the last parameter row of a group shows its divider, closing the section: with
            // 3 children, position 2 equals 3 - 1 and shows it, while positions 0 and 1 hide it.
            if (childPosition == getChildrenCount(groupPosition) - 1) {
                childView.findViewById(R.id.divider).setVisibility(View.VISIBLE);
            } else {
                childView.findViewById(R.id.divider).setVisibility(View.GONE);
            }
        }
        return childView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets the list deliver clicks on child rows.
        return true;
    }
}
