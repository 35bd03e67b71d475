/*
 * Lays out a designer detail page as a RecyclerView of ModulesBean items. Each item's module type
 * is matched against ITEM_TYPE ordinals: 0 is a header row with photo, name and a collapsible
 * description, and 1 is a product row bound through MultiTypeViewHolder. Binding casts each item
 * to DesignerBean or ProductsBean by type, so the list must pair types and bean classes that way.
 * The header's expanded state lives in the adapter-wide beExpand flag, which the arrow tap flips.
 */
package com.ixvolor.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixvolor.app.R;
import com.ixvolor.app.base.BaseListProductItemViewHolder;
import com.ixvolor.app.base.MultiTypeViewHolder;
import com.ixvolor.app.bean.DesignerBean;
import com.ixvolor.app.bean.ModulesBean;
import com.ixvolor.app.bean.ProductsBean;
import com.ixvolor.app.util.Utils;
import com.ixvolor.app.widgets.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class DesignersDetailsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<ModulesBean> list = new ArrayList<>() ;
    private int width;
    /**
     * One flag shared by every description row and kept across rebinds. It is public, so callers
     * can read or reset it.
     */
    public boolean beExpand = false;

    public DesignersDetailsAdapter(Context context) {
        this.context = context;
        // Half the screen width in pixels, for example 1080 gives 540.
        width = Utils.getScreenWidth(context) / 2;
    }

    public List<ModulesBean> getList() {
        return list;
    }

    /**
     * Held by reference. A null list gives a count of 0, so no position is ever requested.
     */
    public void setList(List<ModulesBean> list) {
        this.list = list;
    }

    @Override
    public int getItemViewType(int position) {
        // The module type must equal an ITEM_TYPE ordinal: 0 for the header and 1 for products.
        // Any other value falls through to the final return in onCreateViewHolder.
        return list.get(position).getModuleType();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Comparing against ordinals ties the module type values to the enum's declaration order,
        // so reordering ITEM_TYPE would swap the layouts.
        if (viewType == ITEM_TYPE.ITEM_TYPE_DESC.ordinal()) {
            return new DesignersDetailsDescViewHolder(LayoutInflater.from
                    (context).inflate(R.layout.brands_designer_details_desc_layout, parent, false));
        } else if (viewType == ITEM_TYPE.ITEM_TYPE_LIST.ordinal()) {
            return new BaseListProductItemViewHolder(LayoutInflater.from
                    (context).inflate(R.layout
                            .base_list_product_item_layout, parent, false));
        }
        return null;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // tvDesc and tvContent both receive the description. The arrow handler shows one and hides
        // the other, and only the short tvDesc is visible until the first tap.
        if (holder instanceof DesignersDetailsDescViewHolder) {
            ((DesignersDetailsDescViewHolder) holder).tvName.setText(((DesignerBean) list.get(position)).getDesignerName());
            ((DesignersDetailsDescViewHolder) holder).tvDesc.setText(((DesignerBean) list.get(position)).getDesignerDesc());
            ((DesignersDetailsDescViewHolder) holder).tvContent.setText(((DesignerBean) list.get(position)).getDesignerDesc());
            ((DesignersDetailsDescViewHolder) holder).tvDesc.post(new Runnable() {
                @Override
                public void run() {
                    // Posting defers this check until tvDesc has been laid out, since the line
                    // count before layout is not reliable. A 3-line description shows the arrow
                    // and a 2-line one hides it.
                    if (((DesignersDetailsDescViewHolder) holder).tvDesc.getLineCount() >=3){
                        ((DesignersDetailsDescViewHolder) holder).imageView.setVisibility(View.VISIBLE);
                    }else {
                        ((DesignersDetailsDescViewHolder) holder).imageView.setVisibility(View.GONE);
                    }
                }
            });
            // Set on every bind: the arrow, and so a tap, only shows once the posted check finds
            // three or more lines.
               ((DesignersDetailsDescViewHolder) holder).imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // From the initial false, the first tap sets true: the up arrow appears,
                    // tvDesc is hidden and the full tvContent is shown. A second tap restores the
                    // down arrow and the short text.
                    beExpand = !beExpand;
                    if(beExpand == false){
                        ((DesignersDetailsDescViewHolder) holder).imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.down_arrow));
                        ((DesignersDetailsDescViewHolder) holder).tvDesc.setVisibility(View.VISIBLE);
                        ((DesignersDetailsDescViewHolder) holder).tvContent.setVisibility(View.GONE);
                    }else{
                        ((DesignersDetailsDescViewHolder) holder).imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.up_arrow));
                        ((DesignersDetailsDescViewHolder) holder).tvDesc.setVisibility(View.GONE);
                        ((DesignersDetailsDescViewHolder) holder).tvContent.setVisibility(View.VISIBLE);
                    }
                }
            });
            // The photo URL is clipped to 80dp in pixels and loaded into the circular view, with
            // no placeholder.
            String imgclipUrl= Utils.clipImage(((DesignerBean) list.get(position)).getDesignerPhoto(),Utils.dip2px(context,80));

            Glide.with(context).load(imgclipUrl).into(((DesignersDetailsDescViewHolder) holder).circleImageView);
        } else if (holder instanceof MultiTypeViewHolder) {
            // Items of the list module type must be ProductsBean instances for this cast to
            // succeed.
            final ProductsBean productVoListBean = (ProductsBean) list.get(position);
            ((MultiTypeViewHolder) holder).onBindViewHolder((MultiTypeViewHolder) holder, position, productVoListBean);
        }
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * The ordinals, not the names, are the view type values: ITEM_TYPE_DESC is 0 and
     * ITEM_TYPE_LIST is 1.
     */
    public enum ITEM_TYPE {
        ITEM_TYPE_DESC,
        ITEM_TYPE_LIST
    }

    /**
     * tvDesc is the short expandable text, tvContent the full text, and imageView the expand or
     * collapse arrow.
     */
    class DesignersDetailsDescViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView circleImageView;
        private TextView tvName;
        private TextView tvContent;
        private ImageView imageView;
        private TextView tvDesc;
        public DesignersDetailsDescViewHolder(View itemView) {
            super(itemView);
            circleImageView = (CircleImageView) itemView.findViewById(R.id.ci_dsgner_head);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvContent = (TextView) itemView.findViewById(R.id.tv_content_text);
            tvDesc = (TextView) itemView.findViewById(R.id.expandable_text);
            imageView = (ImageView) itemView.findViewById(R.id.expand_collapse);
        }
    }

}
