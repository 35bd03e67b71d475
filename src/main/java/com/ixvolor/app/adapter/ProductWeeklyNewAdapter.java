/*
 * Shows products as fixed-width cards in a RecyclerView. Each card has an image, title, origin
 * flag, action icon, sell price, struck-through original price, sold-out label and up to two
 * promotion tags. onBindViewHolder reads everything from the ProductsBean at the bound position
 * and resets the tag strip before rebuilding it. Taps on the product image go, with the position,
 * to the listener set through setOnItemClickListener.
 */
package com.ixvolor.app.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ixvolor.app.R;
import com.ixvolor.app.bean.ProductsBean;
import com.ixvolor.app.bean.SignInfo;
import com.ixvolor.app.util.Utils;
import com.ixvolor.app.viewholders.DiscountTagView;
import com.ixvolor.app.viewholders.WinterPromotionTagView;
import com.ixvolor.app.widgets.WDDraweeController;
import com.ixvolor.app.widgets.adaptivelinearlayout.AdaptiveLinearLayout;
import com.ixvolor.app.widgets.adaptivelinearlayout.LinearLayoutAdapter;

import java.util.ArrayList;
import java.util.List;

public class ProductWeeklyNewAdapter extends RecyclerView.Adapter<ProductWeeklyNewAdapter.ProductWeeklyNewViewHolder> {
    private Context context;
    private List<ProductsBean> data;

    public ProductWeeklyNewAdapter(Context context, List<ProductsBean> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public ProductWeeklyNewViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ProductWeeklyNewViewHolder(LayoutInflater.from(context).inflate(R.layout.item_product_grid_cell_no_like, parent, false));
    }

    @Override
    public void onBindViewHolder(ProductWeeklyNewViewHolder holder, final int position) {
        // Every card is 140dp wide, and only the outer edges get a 2dp margin: the first card on
        // its left, the last on its right. With a single product, position 0 matches the first
        // branch, so it gets only the left margin.
        if (position == 0) {
            ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.width = Utils.dip2px(context, 140);
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.leftMargin = Utils.dip2px(context, 2);
            holder.itemView.setLayoutParams(layoutParams);
        } else if (position == data.size() - 1) {
            ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.width = Utils.dip2px(context, 140);
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.rightMargin = Utils.dip2px(context, 2);
            holder.itemView.setLayoutParams(layoutParams);
        } else {
            ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.width = Utils.dip2px(context, 140);
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.leftMargin = 0;
            layoutParams.rightMargin = 0;
            holder.itemView.setLayoutParams(layoutParams);
        }
        // The action icon is loaded and shown only when its URL is non-empty; otherwise it is
        // hidden.
        if (!TextUtils.isEmpty(data.get(position).getIcon())) {
            Glide.with(context).load(data.get(position).getIcon()).into(holder.ivActionIcon);
            holder.ivActionIcon.setVisibility(View.VISIBLE);
        } else {
            holder.ivActionIcon.setVisibility(View.GONE);
        }
        // Overseas products show a flag loaded from a bundled asset named by the origin country
        // id; error(null) leaves the flag blank when no asset matches. The title padding is 0 next
        // to the flag and 3dp without it.
        if (data.get(position).isOversea()) {
            holder.ivOverseaFlag.setVisibility(View.VISIBLE);
            holder.tvProductName.setPadding(0, 0, 0, 0);
            Glide.with(context).load("file:///android_asset/countryflags_" + data.get(position).getOriginCountryId() + ".Png").error(null).into(holder.ivOverseaFlag);
        } else {
            holder.ivOverseaFlag.setVisibility(View.GONE);
            holder.tvProductName.setPadding(Utils.dip2px(context, 3), 0, 0, 0);
        }
        holder.tvProductName.setText(data.get(position).getProductTitle());
        // Hides the original price when the sell price is equal or higher. This visibility is
        // decided again below, after the strike-through flag is set, and that later result is the
        // one that stays.
        if (data.get(position).getSellPrice() != null && data.get(position).getOriginalPrice() != null && data.get(position).getSellPrice().compareTo(data.get(position).getOriginalPrice()) >= 0) {
            holder.tvProductPrice.setVisibility(View.GONE);
        } else {
            holder.tvProductPrice.setVisibility(View.VISIBLE);
        }
        // Only a stock of exactly 0 shows the sold-out label; any other value hides it.
        if (data.get(position).getProductStock() == 0) {
            holder.tvProductState.setText("已售罄");
            holder.tvProductState.setVisibility(View.VISIBLE);
        } else {
            holder.tvProductState.setVisibility(View.GONE);
        }
        holder.tvProductSellPrice.setText("¥" + Utils.numBigDecimalStatic(data.get(position).getSellPrice()));
        // The product image URL is clipped with ClipMode.OneHalfScreenWidth before being handed to
        // WDDraweeController.
        String imgclipeurl = Utils.clipImage(data.get(position).getProductImg(),context, Utils.ClipMode.OneHalfScreenWidth);
        WDDraweeController controller = new WDDraweeController(imgclipeurl, holder.ivProduct, 1f);
        holder.ivProduct.setController(controller.get());

        // The strike-through flag is OR-ed into the existing paint flags, so flags already set
        // stay on.
        holder.tvProductPrice.getPaint().setFlags(holder.tvProductPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        // A missing original price hides it, and so does one not above the sell price. Sell 99
        // with original 129 shows the formatted 129 struck through, while sell 99 with original 99
        // hides it. If the sell price is null but the original exists, the original is shown.
        if (data.get(position).getOriginalPrice() == null) {
            holder.tvProductPrice.setVisibility(View.GONE);
        } else if (data.get(position).getSellPrice() != null && data.get(position).getOriginalPrice().compareTo(data.get(position).getSellPrice()) <= 0) {
            holder.tvProductPrice.setVisibility(View.GONE);
        } else {
            holder.tvProductPrice.setText("¥ " + Utils.numBigDecimalStatic(data.get(position).getOriginalPrice()));
            holder.tvProductPrice.setVisibility(View.VISIBLE);
        }
        holder.productId = data.get(position).getProductId();
        // The click reports the position captured at bind time and does nothing while no listener
        // is set.
        holder.ivProduct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.OnItemClick(position);
                }
            }
        });

        // Clearing the views and adapter first keeps a recycled holder from showing the previous
        // product's tags when this product's tags differ or are absent.
        holder.tflTags.removeAllViews();
        holder.tflTags.setAdapter(null);

        List<SignInfo> signs = data.get(position).getSigns();
        // Only sign ids 2 and 4 become tags: id 2 is inserted at the front, id 4 is appended and
        // others are dropped. For example, ids [4, 3, 2] give tags [2, 4], and two id-2 signs end
        // up in reverse order.
        final List<SignInfo> tags = new ArrayList<>();
        if (signs != null) {
            for (int i = 0; i < signs.size(); i++) {
                SignInfo sign = signs.get(i);
                switch (sign.id) {
                    case 2:
                        tags.add(0, sign);
                        break;
                    case 4:
                        tags.add(sign);
                        break;
                    default:
                        break;
                }
            }

            holder.tflTags.setAdapter(new LinearLayoutAdapter<SignInfo>(context, tags) {
                @Override
                public int getCount() {
                    // getCount caps the strip at two entries.
                    return data.size() <= 2 ? super.getCount() : 2;
                }

                @Override
                public View getView(final int position, ViewGroup parent) {
                    AppCompatTextView view = null;
                    switch (data.get(position).id) {
                        case 2:
                            //打折
                            view = new DiscountTagView(context, tags.get(position).desc + "折");
                            break;
                        case 3:
                            //新品
                            break;
                        case 4:
                            //买赠
                            view = new WinterPromotionTagView(context, tags.get(position).desc);
                            break;
                        default:
                            break;
                    }

                    return view;
                }
            });

            // The strip is made visible only when the product has a sign list.
            holder.tflTags.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    /**
     * Holds the card's views, found once per inflated card; productId is copied from the bean on
     * each bind.
     */
    class ProductWeeklyNewViewHolder extends RecyclerView.ViewHolder {
        private SimpleDraweeView ivProduct;
        private TextView tvProductState;
        private TextView tvProductName;
        private TextView tvProductSellPrice;
        private TextView tvProductPrice;
        private ImageView ivOverseaFlag;
        private AdaptiveLinearLayout tflTags;
        private ImageView ivActionIcon;
        private int productId;

        public ProductWeeklyNewViewHolder(View itemView) {
            super(itemView);
            ivProduct = (SimpleDraweeView) itemView.findViewById(R.id.iv_product);
            tvProductState = (TextView) itemView.findViewById(R.id.tv_product_state);
            tvProductName = (TextView) itemView.findViewById(R.id.tv_product_name);
            tvProductSellPrice = (TextView) itemView.findViewById(R.id.tv_product_sell_price);
            tvProductPrice = (TextView) itemView.findViewById(R.id.tv_product_price);
            ivOverseaFlag = (ImageView) itemView.findViewById(R.id.iv_oversea_flag);
            tflTags = (AdaptiveLinearLayout) itemView.findViewById(R.id.tfl_tags);
            ivActionIcon = (ImageView) itemView.findViewById(R.id.iv_action_icon);
        }
    }

    /**
     * Set through setOnItemClickListener; while it is null, image taps are ignored.
     */
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void OnItemClick(int position);
    }
}
