/*
 * Binds a module that shows a title and a wrapping row of tag chips. On each bind it sets the item
 * margins from the module style, picks the title, then rebuilds one TextView chip per tag. Tapping
 * a chip opens TopicsActivity with that tag's id and name as extras.
 */
package com.ixvolor.app.viewholders;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayout;
import com.ixvolor.app.R;
import com.ixvolor.app.base.MultiTypeViewHolder;
import com.ixvolor.app.bean.Module1001ContentBean;
import com.ixvolor.app.bean.ModulesBean;
import com.ixvolor.app.topic_module.activity.TopicsActivity;
import com.ixvolor.app.util.StringUtil;
import com.ixvolor.app.util.Utils;

public class Module1001ViewHolder extends MultiTypeViewHolder<Module1001ViewHolder, ModulesBean> {
    private TextView tvTitle;
    private FlexboxLayout fblTags;


    public Module1001ViewHolder(View itemView) {
        super(itemView);
        tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
        fblTags = (FlexboxLayout) itemView.findViewById(R.id.fbl_tags);
        // Wrapping lets chips move onto new lines instead of overflowing one row.
        fblTags.setFlexWrap(FlexWrap.WRAP);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_module_1001;
    }

    @Override
    public int getLayoutType() {
        return 1001;
    }

    @Override
    public void onBindViewHolder(Module1001ViewHolder holder, int position, ModulesBean data) {
        // The cast assumes that type 1001 modules carry a Module1001ContentBean; any other content
        // type throws ClassCastException here.
        final Module1001ContentBean bean = (Module1001ContentBean) data.getModuleContent();
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        // Params are null before the view is first attached, so a match-parent by wrap-content set
        // is created to hold the margins.
        if (layoutParams == null) {
            layoutParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        if (data.getModuleStyle() != null) {
            // Style margins are in dp and converted to pixels; the top margin is always 0.
            layoutParams.setMargins(Utils.dip2px(holder.itemView.getContext(), data.getModuleStyle().getMarginLeft()),
                    0,
                    Utils.dip2px(holder.itemView.getContext(), data.getModuleStyle().getMarginRight()),
                    Utils.dip2px(holder.itemView.getContext(), data.getModuleStyle().getMarginBottom()));
        } else {
            // Without a style, every margin is cleared, so a recycled view keeps no margins from
            // an earlier bind.
            layoutParams.setMargins(0, 0, 0, 0);
        }
        holder.itemView.setLayoutParams(layoutParams);
        // A null or empty name falls back to the fixed default title.
        if (StringUtil.isNullOrEmpty(bean.getName())) {
            holder.tvTitle.setText("人气标签");
        } else {
            holder.tvTitle.setText(bean.getName());
        }
        // Recycled holders still hold the previous module's chips, so they are removed before the
        // new ones are added.
        holder.fblTags.removeAllViews();
        if (bean.getTags() != null) {
            for (int i = 0; i < bean.getTags().size(); i++) {
                // The loop index is copied to a final local so the click listener can read it
                // later.
                final int index = i;
                TextView textView = new TextView(itemView.getContext());
                textView.setText(bean.getTags().get(i).getName());
                textView.setTextColor(Color.BLACK);
                // 15dp padding at start and end and 7.5dp at top and bottom.
                textView.setPaddingRelative(Utils.dip2px(itemView.getContext(), 15), Utils.dip2px(itemView.getContext(), 7.5f), Utils.dip2px(itemView.getContext(), 15), Utils.dip2px(itemView.getContext(), 7.5f));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent intent = new Intent(v.getContext(), TopicsActivity.class);
                        intent.putExtra("channel", "page");
                        intent.putExtra("idtype", 2);
                        // The id and name are read from the bean when the click happens, using the
                        // index captured for this chip.
                        intent.putExtra("id", bean.getTags().get(index).getId());
                        intent.putExtra("name", bean.getTags().get(index).getName());
                        v.getContext().startActivity(intent);
                    }
                });
                holder.fblTags.addView(textView);
            }
        }

    }

}
