/*
 * Fills a brand detail screen in a RecyclerView from one list of ModulesBean rows, where each
 * row's module type picks its layout. Type 0 (ITEM_TYPE_DESC's ordinal) builds a header holding
 * the brand logo, name and description, with an arrow that expands and collapses the text. Type 1
 * (ITEM_TYPE_LIST's ordinal) builds a product item holder, which binds itself through
 * MultiTypeViewHolder. The list starts empty. setList only swaps the reference, so the caller must
 * notify the adapter afterwards.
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
import com.ixvolor.app.bean.BrandBean;
import com.ixvolor.app.bean.ModulesBean;
import com.ixvolor.app.bean.ProductsBean;
import com.ixvolor.app.util.LogUtil;
import com.ixvolor.app.util.Utils;
import com.ixvolor.app.widgets.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 品牌详情Adapter
 */
public class BrandsDetailsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * One flag for the whole adapter, not for each row. Every tap on an expand arrow flips it, and
     * it picks which of the two description views is shown.
     */
    public boolean beExpand = false;
    private List<ModulesBean> list;
    private OnItemClickListener onItemClickListener;
    private int width;

    public List<ModulesBean> getList() {
        return list;
    }

    public void setList(List<ModulesBean> list) {
        this.list = list;
    }

    public BrandsDetailsAdapter(Context context) {
        this.list = new ArrayList<>();
        this.context = context;
        // Half the screen width in pixels, taken once when the adapter is built.
        this.width = Utils.getScreenWidth(context) / 2;
    }

    public enum ITEM_TYPE {
        ITEM_TYPE_DESC,
        ITEM_TYPE_LIST
    }

    @Override
    public int getItemViewType(int position) {
        // The module type is compared against ITEM_TYPE ordinals in onCreateViewHolder, so the
        // data must use 0 for the brand header and 1 for a product row.
        return list.get(position).getModuleType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Any view type other than the two ordinals falls through to the final branch, which
        // returns null.
        if (viewType == ITEM_TYPE.ITEM_TYPE_DESC.ordinal()) {
            return new BrandsDetailsDescViewHolder(LayoutInflater.from(context).inflate(R.layout.brands_designer_details_desc_layout, parent, false));
        } else if (viewType == ITEM_TYPE.ITEM_TYPE_LIST.ordinal()) {
            return new BaseListProductItemViewHolder(LayoutInflater.from(context).inflate(R.layout.base_list_product_item_layout, parent, false));
        } else {
            return null;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Each element is cast to BrandBean here and to ProductsBean in the other branch, so a
        // row's module type must match the bean class it really holds, or the cast throws.
        if (holder instanceof BrandsDetailsDescViewHolder) {
            ((BrandsDetailsDescViewHolder) holder).tvName.setText(((BrandBean) list.get(position)).getBrandCname());
            ((BrandsDetailsDescViewHolder) holder).tvDesc.setText(((BrandBean) list.get(position)).getBrandDesc());
            ((BrandsDetailsDescViewHolder) holder).tvContent.setText(((BrandBean) list.get(position)).getBrandDesc());

            //根据tvDesc的行数决定是否显示展开按钮
            ((BrandsDetailsDescViewHolder) holder).tvDesc.post(new Runnable() {
                @Override
                public void run() {
                    // Line count is only known after the TextView has been laid out, which is why
                    // this check is posted to the view instead of run inline.
                    LogUtil.i("XXX", " = " + ((BrandsDetailsDescViewHolder) holder).tvDesc.getLineCount());
                    // With three or more lines the arrow is shown; shorter text hides the arrow,
                    // so the row cannot be toggled.
                    if (((BrandsDetailsDescViewHolder) holder).tvDesc.getLineCount() >= 3) {
                        ((BrandsDetailsDescViewHolder) holder).imageView.setVisibility(View.VISIBLE);
                    } else {
                        ((BrandsDetailsDescViewHolder) holder).imageView.setVisibility(View.GONE);
                    }
                }
            });

            //是否展开
                ((BrandsDetailsDescViewHolder) holder).imageView.setOnClickListener(new View.OnClickListener() {
                    // Set on every bind: the arrow, and so a tap, only shows once the posted line
                    // check finds three or more lines.
                    public void onClick(View v) {
                        // When the flag becomes true, tvDesc is swapped out for tvContent, which
                        // holds the same description text, and the arrow changes to up_arrow; when
                        // it becomes false, the swap is undone and down_arrow comes back.
                        beExpand = !beExpand;
                        if (!beExpand) {
                            ((BrandsDetailsDescViewHolder) holder).imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.down_arrow));
                            ((BrandsDetailsDescViewHolder) holder).tvDesc.setVisibility(View.VISIBLE);
                            ((BrandsDetailsDescViewHolder) holder).tvContent.setVisibility(View.GONE);
                        } else {
                            ((BrandsDetailsDescViewHolder) holder).imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.up_arrow));
                            ((BrandsDetailsDescViewHolder) holder).tvDesc.setVisibility(View.GONE);
                            ((BrandsDetailsDescViewHolder) holder).tvContent.setVisibility(View.VISIBLE);
                        }
                    }
                });

            // The logo URL is clipped to an 80 dp pixel size, matching the size of the round
            // avatar it fills.
            String imgclipUrl = Utils.clipImage(((BrandBean) list.get(position)).getBrandLogoImg(), Utils.dip2px(context, 80));
            LogUtil.e("TAGTAGTAG", "头像 " + imgclipUrl);
            Glide.with(context)
                    .load(imgclipUrl)
                    .into(((BrandsDetailsDescViewHolder) holder).circleImageView);


        } else if (holder instanceof MultiTypeViewHolder) {
            // Product rows hand binding to the holder itself, passing the holder, the position and
            // the cast bean.
            ProductsBean productVoListBean = (ProductsBean) list.get(position);

            ((MultiTypeViewHolder) holder).onBindViewHolder((MultiTypeViewHolder) holder, position, productVoListBean);
        }
    }

    @Override
    public int getItemCount() {
        // A null list, which setList can store, counts as zero rows instead of throwing.
        return list == null ? 0 : list.size();
    }

    /**
     * Holds the header views. tvDesc and tvContent both show the brand description, and only one
     * of them is visible at a time, based on beExpand.
     */
    class BrandsDetailsDescViewHolder extends RecyclerView.ViewHolder {

        private CircleImageView circleImageView;
        private TextView tvName;
        private TextView tvDesc;
        private TextView tvContent;
        private ImageView imageView;


        public BrandsDetailsDescViewHolder(View itemView) {
            super(itemView);
            circleImageView = (CircleImageView) itemView.findViewById(R.id.ci_dsgner_head);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvContent = (TextView)itemView.findViewById(R.id.tv_content_text);
            tvDesc = (TextView) itemView.findViewById(R.id.expandable_text);
            imageView = (ImageView) itemView.findViewById(R.id.expand_collapse);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
