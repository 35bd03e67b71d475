/*
 * Shows style entries as rows with a name and a checkbox and stores each row's checked state in
 * its FliterModuleBean. FliterExpandableAdapter passes its own styles list to setStyles, so its
 * getStyleIds reads the flags this adapter writes.
 */
package com.ixvolor.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvolor.app.R;
import com.ixvolor.app.bean.FliterModuleBean;

import java.util.ArrayList;
import java.util.List;

public class FliterStyleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<FliterModuleBean> styles;

    public List<FliterModuleBean> getStyles() {
        return styles;
    }

    public void setStyles(List<FliterModuleBean> styles) {
        this.styles = styles;
    }

    public FliterStyleAdapter(Context context){
        this.context = context;

        // styles is always null at this point, so the adapter starts with an empty list; setStyles
        // may later set null, which getItemCount allows.
        if (styles == null){
            styles = new ArrayList<>();
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FliterStyleViewHolder(LayoutInflater.from(context).inflate(R.layout.item_fliter_style_layout,parent,false));
    }

    /**
     * The old listener is removed before setChecked so that restoring a recycled row does not
     * write into the bean that row showed before. The new listener then records changes against
     * this position.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
       ((FliterStyleViewHolder)holder).tvStyle.setText(styles.get(position).getName());
        ((FliterStyleViewHolder)holder).cbStyle.setOnCheckedChangeListener(null);
        ((FliterStyleViewHolder)holder).cbStyle.setChecked(styles.get(position).isChecked());
        ((FliterStyleViewHolder)holder).cbStyle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                styles.get(position).setChecked(isChecked);
            }
        });

        ((FliterStyleViewHolder)holder).linearLayout.setOnClickListener(new View.OnClickListener() {
            // Toggles from the bean's flag rather than the checkbox; setChecked fires the listener
            // above, which saves the new state.
            @Override
            public void onClick(View v) {
                ((FliterStyleViewHolder)holder).cbStyle.setChecked(!styles.get(position).isChecked());
            }
        });
    }

    @Override
    public int getItemCount() {
        return styles == null ? 0 : styles.size();
    }

    /**
     * Holds the widgets of one item row; the scene adapter's holder uses the same ids because both
     * inflate this layout.
     */
    class FliterStyleViewHolder extends RecyclerView.ViewHolder{

        TextView tvStyle;
        CheckBox cbStyle;
        LinearLayout linearLayout;
        View view;

        public FliterStyleViewHolder (View itemView){
            super(itemView);
            tvStyle = (TextView) itemView.findViewById(R.id.tv_style);
            cbStyle = (CheckBox) itemView.findViewById(R.id.cb_style);
            linearLayout = (LinearLayout) itemView.findViewById(R.id.linearLayout);
            view = itemView.findViewById(R.id.view);
        }
    }

}
