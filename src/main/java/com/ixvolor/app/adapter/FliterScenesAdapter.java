/*
 * Shows scene entries as rows with a name and a checkbox and stores each row's checked state in
 * its FliterModuleBean. FliterExpandableAdapter passes its own scenes list to setScenes, so the
 * flags written here are the ones its getSceneIds reads.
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

public class FliterScenesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private Context context;
    private List<FliterModuleBean> scenes;

    public List<FliterModuleBean> getScenes() {
        return scenes;
    }

    public void setScenes(List<FliterModuleBean> scenes) {
        this.scenes = scenes;
    }

    public FliterScenesAdapter(Context context){
        this.context = context;

        // scenes is always null at this point, so the adapter starts with an empty list; setScenes
        // may later set null, which getItemCount allows.
        if (scenes == null){
            scenes = new ArrayList<>();
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Reuses the style item layout, which is why the holder looks up the style view ids.
        return new FliterScenesViewHolder(LayoutInflater.from(context).inflate(R.layout.item_fliter_style_layout,parent,false));
    }

    /**
     * The old listener is removed before setChecked so that restoring a recycled row does not
     * write into the bean that row showed before. The new listener then records changes against
     * this position.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        ((FliterScenesViewHolder)holder).tvScenes.setText(scenes.get(position).getName());
        ((FliterScenesViewHolder)holder).cbScenes.setOnCheckedChangeListener(null);
        ((FliterScenesViewHolder)holder).cbScenes.setChecked(scenes.get(position).isChecked());
        ((FliterScenesViewHolder)holder).cbScenes.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
               scenes.get(position).setChecked(isChecked);
            }
        });

        ((FliterScenesViewHolder)holder).linearLayout.setOnClickListener(new View.OnClickListener() {
            // Toggles from the bean's flag rather than the checkbox; setChecked fires the listener
            // above, which saves the new state.
            @Override
            public void onClick(View v) {
                ((FliterScenesViewHolder)holder).cbScenes.setChecked(!scenes.get(position).isChecked());
            }
        });
    }

    @Override
    public int getItemCount() {
        return scenes == null ? 0 : scenes.size();
    }

    /**
     * Holds the widgets of one item row, found by the ids of the shared style item layout.
     */
    class FliterScenesViewHolder extends RecyclerView.ViewHolder{

        TextView tvScenes;
        CheckBox cbScenes;
        LinearLayout linearLayout;
        View view;

        public FliterScenesViewHolder (View itemView){
            super(itemView);
            tvScenes = (TextView) itemView.findViewById(R.id.tv_style);
            cbScenes = (CheckBox) itemView.findViewById(R.id.cb_style);
            linearLayout = (LinearLayout) itemView.findViewById(R.id.linearLayout);
            view = itemView.findViewById(R.id.view);
        }
    }

}
