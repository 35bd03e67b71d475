/*
 * Backs a PinnedSectionListView of brands in which items of type 1 are letter headers that pin to
 * the top and all other items are brand rows with a name and logo. Both kinds share one row
 * layout, and getView reshapes it for headers with larger text, a left margin, no image, a
 * background colour and a 32dp height. getPositionForSection finds where a letter's items begin
 * for quick jumping.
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
import com.ixvolor.app.bean.BrandListBean;
import com.ixvolor.app.util.Utils;
import com.ixvolor.app.widgets.sectionlistview.PinnedSectionListView;

import java.util.ArrayList;
import java.util.Locale;

public class BrandAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {
    private ArrayList<BrandListBean.BrandVoListBean> mList = new ArrayList<>();
    private Context context;
    public BrandAdapter(Context context, ArrayList<BrandListBean.BrandVoListBean> list) {
        this.context = context;
        this.mList = list;
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        // Only type 1 pins, the same value getItemViewType takes from the bean.
        return viewType == 1;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public BrandListBean.BrandVoListBean getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // Views are reused by tag; because ListView recycles per view type, header-only changes to
        // margin, height and image visibility never reach brand rows.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_mall_sort_item, viewGroup, false);
            viewHolder.tv = (TextView) convertView.findViewById(R.id.txt);
            viewHolder.iv = (ImageView) convertView.findViewById(R.id.imageview);
            viewHolder.rl = (RelativeLayout) convertView.findViewById(R.id.relativelayout);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        BrandListBean.BrandVoListBean brand = mList.get(pos);
        if (brand.getType() == 1) {
            viewHolder.tv.setTextSize(16);
            viewHolder.tv.setText(mList.get(pos).getBrandNameFirstLetter());
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) viewHolder.tv.getLayoutParams();
            marginLayoutParams.leftMargin = Utils.dip2px(context, 16f);
            viewHolder.tv.setLayoutParams(marginLayoutParams);
            viewHolder.iv.setVisibility(View.GONE);
            viewHolder.rl.setBackgroundColor(context.getResources().getColor(R.color.base_background));//背景颜色
            AbsListView.LayoutParams layoutParams = (AbsListView.LayoutParams) viewHolder.rl.getLayoutParams();
            layoutParams.height = Utils.dip2px(context, 32f);
            viewHolder.rl.setLayoutParams(layoutParams);
        } else {
            viewHolder.tv.setText("" + mList.get(pos).getBrandCname());
            viewHolder.iv.setVisibility(View.VISIBLE);
            // The logo is requested at 80dp in pixels; Glide shows the gray default while loading
            // and when loading fails.
            String imgclipUrl = Utils.clipImage(mList.get(pos).getBrandLogoImg(), Utils.dip2px(context, 80));
            Glide.with(context)
            .load(imgclipUrl)
            .error(R.drawable.default_image_gray)
            .placeholder(R.drawable.default_image_gray)
                    .into(viewHolder.iv);
        }

        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        // getItemViewType returns the bean type unchanged, so every type must be 0 or 1 to fit
        // within these two view types.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return mList.get(position).getType();
    }

    class ViewHolder {

        RelativeLayout rl;
        TextView tv;
        ImageView iv;

    }

    /**
     * Linear scan returning the first index whose first letter, upper-cased with the English
     * locale, equals section, or -1 if none; e.g. section B matches an item whose letter is b. The
     * section itself is not converted, so it must already be upper case.
     */
    public int getPositionForSection(String section) {//快速查找时需要的方法
        for (int i = 0; i < mList.size(); i++) {
            String firstLetter = mList.get(i).getBrandNameFirstLetter().toUpperCase(Locale.ENGLISH);
            if (firstLetter.equals(section))// 判断首字母是否相等
                return i;
        }
        return -1;
    }

}
