/*
 * Backs a pinned-section ListView of designers in which each bean's type picks its row style. Type
 * 1 entries become pinned header rows: larger text, a tinted 32dp-high bar and no photo. Other
 * entries show the name and a Glide-loaded photo. getItemViewType passes the bean's type straight
 * through while getViewTypeCount reports two, so types must be 0 or 1. getPositionForSection turns
 * a letter into the index of the first designer under it, for jumping to a section.
 */
package com.ixvolor.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixvolor.app.R;
import com.ixvolor.app.bean.DesignerListBean;
import com.ixvolor.app.util.Utils;
import com.ixvolor.app.widgets.sectionlistview.PinnedSectionListView;

import java.util.ArrayList;
import java.util.Locale;

public class DesignerAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter  {
    private Context  context;
    private ArrayList<DesignerListBean.DesignerVoListBean> mList = new ArrayList<DesignerListBean.DesignerVoListBean>();
    /**
     * The caller's list replaces the empty list from the field initializer and is held by
     * reference. A null list gives a count of 0.
     */
    public DesignerAdapter(Context context,ArrayList<DesignerListBean.DesignerVoListBean>list){
        this.context=context;
        this.mList=list;
    }

    /**
     * Only type 1 pins, which matches the header branch in getView.
     */
    public  boolean isItemViewTypePinned(int viewType) {
        return viewType == 1;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public DesignerListBean.DesignerVoListBean getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A new row inflates the layout and caches its three views in the tag. A recycled row
        // reads them back, which avoids repeated findViewById calls.
        if (convertView == null){
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_mall_sort_item,parent,false);
            viewHolder.tv = (TextView) convertView.findViewById(R.id.txt);
            viewHolder.iv = (ImageView) convertView.findViewById(R.id.imageview);
            viewHolder.rl = (RelativeLayout) convertView.findViewById(R.id.relativelayout);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        DesignerListBean.DesignerVoListBean designer = mList.get(position);
        // ListView only hands back a convertView of the same view type, so the header styling set
        // here never reaches an ordinary row, and ordinary rows need no reset.
        if(designer.getType() == 1){
            viewHolder.tv.setTextSize(16);
            viewHolder.tv.setText(mList.get(position).getDesignerName());
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)viewHolder.tv.getLayoutParams();
            params.leftMargin = Utils.dip2px(context,16);
            viewHolder.tv.setLayoutParams(params);
            viewHolder.iv.setVisibility(View.GONE);
            viewHolder.rl.setBackgroundColor(context.getResources().getColor(R.color.base_background));
            // This cast requires rl's layout params to be AbsListView.LayoutParams; the 32dp
            // height is then written back to them.
            AbsListView.LayoutParams layoutParams = (AbsListView.LayoutParams)viewHolder.rl.getLayoutParams();
            layoutParams.height = Utils.dip2px(context,32);
            viewHolder.rl.setLayoutParams(layoutParams);
        }else{
            // Concatenating with an empty string always yields a String, so a null name shows as
            // the text "null".
            viewHolder.tv.setText(""+ mList.get(position).getDesignerName());
            viewHolder.iv.setVisibility(View.VISIBLE);
            // The 80dp size is converted to pixels for this device and passed to Utils.clipImage.
            // The returned string is the URL Glide loads.
            String imgclipUrl= Utils.clipImage(mList.get(position).getDesignerPhoto(),Utils.dip2px(context,80));

            // The gray default image appears while loading and stays if the load fails.
            Glide.with(context)
                    .load(imgclipUrl)
                    .error(com.ixvolor.app.R.drawable.default_image_gray)
                    .placeholder(com.ixvolor.app.R.drawable.default_image_gray)
                    .into(viewHolder.iv);
        }
        return convertView;
    }

    class ViewHolder{
        TextView tv;
        ImageView iv;
        RelativeLayout rl;
    }
    @Override
    public int getViewTypeCount() {
        // This must cover every value getItemViewType returns, which are the bean types 0 and 1.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return mList.get(position).getType();
    }

    /**
     * The int section is compared with a char. For example, section 'B' (66) matches the first
     * designer whose first letter upper-cases to 'B', and no match gives -1. Locale.ENGLISH keeps
     * the upper-casing the same on every device locale. Each first-letter string must be non-empty
     * for charAt(0).
     */
    public int getPositionForSection(int section) {
        for (int i=0;i < mList.size();i++) {
            char firstChar = mList.get(i).getDesignerNameFirstLetter().toUpperCase(Locale.ENGLISH).charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }

}
