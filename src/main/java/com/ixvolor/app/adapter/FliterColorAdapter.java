/*
 * Shows color filter options as circular swatches loaded by Glide. Tapping a swatch flips that
 * bean's checked flag and redraws only that row's check mark. Each bean toggles on its own, so
 * several colors can be checked at once, and the state lives in the beans rather than the adapter.
 * A name containing "白" (white) gets a black check mark; every other name gets a white one.
 */
package com.ixvolor.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.ixvolor.app.R;
import com.ixvolor.app.bean.FliterModuleBean;
import com.ixvolor.app.widgets.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 颜色选择adapter
 */
public class FliterColorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<FliterModuleBean> colors;

    public List<FliterModuleBean> getColors() {
        return colors;
    }

    public void setColors(List<FliterModuleBean> colors) {
        this.colors = colors;
    }

    /**
     * The list starts out empty.
     */
    public FliterColorAdapter(Context context) {
        this.context = context;
        // colors has no initializer, so it is always null here and an empty list is always
        // created. setColors can later set null, which gives a count of 0.
        if (colors == null) {
            colors = new ArrayList<>();
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FliterColorViewHolder(LayoutInflater.from
                (context).inflate(R.layout.item_fliter_color_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final FliterModuleBean fliterModuleBean = colors.get(position);
        // The check state is applied on every bind so a recycled holder shows this bean's state
        // rather than the previous one.
        changeCheckState((FliterColorViewHolder) holder, fliterModuleBean);
        Glide.with(context).load(fliterModuleBean.getIcon()).into(((FliterColorViewHolder) holder).civBG);

        ((FliterColorViewHolder) holder).rlFliterColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the bean captured at bind time, then redraws from colors.get(position),
                // which is the same bean unless the list changed since the bind.
                fliterModuleBean.setChecked(!fliterModuleBean.isChecked());
                changeCheckState((FliterColorViewHolder) holder, colors.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return colors == null ? 0 : colors.size();
    }

    /**
     * A checked bean's name must be non-null for contains. An unchecked bean just hides the mark
     * and leaves the image untouched.
     */
    private void changeCheckState(FliterColorViewHolder holder, FliterModuleBean fliterModuleBean) {
        if (!fliterModuleBean.isChecked()) {
            holder.civCheck.setVisibility(View.GONE);
        } else {
            holder.civCheck.setVisibility(View.VISIBLE);
            if (fliterModuleBean.getName().contains("白")) {
                holder.civCheck.setImageResource(R.drawable.check_black);
            } else {
                holder.civCheck.setImageResource(R.drawable.check_white);
            }
        }
    }

    /**
     * civBG shows the swatch icon, civCheck the overlay mark, and rlFliterColor is the tap target.
     */
    class FliterColorViewHolder extends RecyclerView.ViewHolder {

        CircleImageView civBG;
        ImageView civCheck;
        RelativeLayout rlFliterColor;

        public FliterColorViewHolder(View itemView) {
            super(itemView);
            civBG = (CircleImageView) itemView.findViewById(R.id.civ_color_background);
            civCheck = (ImageView) itemView.findViewById(R.id.civ_color_check);
            rlFliterColor = (RelativeLayout) itemView.findViewById(R.id.rl_fliter_color);
        }
    }
}
