/*
 * Renders a content topic as a vertical list that mixes image-and-text rows with product rows,
 * choosing the row kind from each module's type. Both kinds read their data from the same
 * ModulesBean list, and each module's content is cast to ContentTopicIVPBean. Binding an image row
 * also collects the URLs of all image modules, so a tap opens ImageViewActivity on the whole
 * gallery at that image's index. A tap on a product row opens ProductDetailsActivity with the
 * product id.
 */
package com.ixvolor.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ixvolor.app.R;
import com.ixvolor.app.activity.ImageViewActivity;
import com.ixvolor.app.activity.ProductDetailsActivity;
import com.ixvolor.app.bean.ContentTopicIVBean;
import com.ixvolor.app.bean.ContentTopicIVPBean;
import com.ixvolor.app.bean.ContentTopicProductBean;
import com.ixvolor.app.bean.ModulesBean;
import com.ixvolor.app.bean.ProductsBean;
import com.ixvolor.app.util.Utils;
import com.ixvolor.app.widgets.WDDraweeController;

import java.util.ArrayList;
import java.util.List;

/**
 * One adapter serves two row layouts; the view type is the module's own type number.
 */
public class ContentTopicIVAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * May be null, which shows an empty list. The order of entries decides both row order and the
     * order of images in the gallery.
     */
    List<ModulesBean> contentTopicList;
    /**
     * These two values are matched against ModulesBean.getModuleType(); they are the only types
     * onCreateViewHolder accepts.
     */
    public static int TYPE_TI = 0;
    public static int TYPE_PRODUCT = 1;
    /**
     * Rebuilt by every image-row bind. The click listener reads this field when the tap happens,
     * so it gets the list from the most recent image-row bind.
     */
    private ArrayList<String> arrayList;
    private static final String PRODUCT_ID = "productId";

    public List<ModulesBean> getContentTopicList() {
        return contentTopicList;
    }

    /**
     * Only swaps the reference and does not notify the RecyclerView, so the caller has to trigger
     * a refresh.
     */
    public void setContentTopicList(List<ModulesBean> contentTopicList) {
        this.contentTopicList = contentTopicList;
    }

    public ContentTopicIVAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return contentTopicList == null ? 0 : contentTopicList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Uses the list without a null check, so it relies on RecyclerView calling it only when
        // getItemCount is above zero.
        return contentTopicList.get(position).getModuleType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == TYPE_TI) {
            holder = new ContentTopicIVViewHolder(LayoutInflater.from(context).inflate(R.layout.item_content_topic_ti_layout, parent, false));
        } else if (viewType == TYPE_PRODUCT) {
            holder = new ContentTopicProductViewHolder(LayoutInflater.from(context).inflate(R.layout.item_content_topic_product_layout, parent, false));
        } else {
            // Any module type other than TYPE_TI or TYPE_PRODUCT fails here, when the row is
            // created.
            throw new NullPointerException("RecyclerView.ViewHolder not found");
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ContentTopicIVViewHolder) {
            ContentTopicIVPBean contentTopicIVPBean = (ContentTopicIVPBean) contentTopicList.get(position).getModuleContent();
            final ContentTopicIVBean contentTopicIVBean = contentTopicIVPBean.getImage();
            // The image is requested at the screen width less 30 dp, converted to pixels with
            // Utils.dip2px.
            String path = Utils.clipImage(contentTopicIVBean.getUrl(), (Utils.getScreenWidth(context) - Utils.dip2px(context, 30.0F)));
            arrayList = new ArrayList<>();
            int imageIndex = 0;
            // Collects only image-module URLs, and records this row's index among them. For
            // modules [image, product, image, image] at position 2, arrayList holds one URL when j
            // reaches 2, so imageIndex is 1.
            for (int j = 0; j < contentTopicList.size(); j++) {
                if (contentTopicList.get(j).getModuleType() == TYPE_TI) {
                    if (j == position) {
                        imageIndex = arrayList.size();
                    }
                    ContentTopicIVPBean contentTopicIVP = (ContentTopicIVPBean) contentTopicList.get(j).getModuleContent();
                    arrayList.add(contentTopicIVP.getImage().getUrl());
                }
            }
            // Final copy so the anonymous click listener can capture the index.
            final int imagePosition = imageIndex;
            ((ContentTopicIVViewHolder) holder).simpleDraweeView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    // The gallery receives every image URL plus the starting index under these two
                    // extra keys.
                    intent.putStringArrayListExtra("goodsDetailsBean", arrayList);
                    intent.putExtra("position", imagePosition);
                    intent.setClass(context, ImageViewActivity.class);
                    context.startActivity(intent);
                }
            });

            // Image rows with no URL collapse the image view instead of loading it. The controller
            // gets the clipped path, the view and the bean.
            if (!TextUtils.isEmpty(contentTopicIVBean.getUrl())){
                WDDraweeController<ContentTopicIVBean> controller=new WDDraweeController<ContentTopicIVBean>(path, ((ContentTopicIVViewHolder) holder).simpleDraweeView,contentTopicIVBean);
                ((ContentTopicIVViewHolder) holder).simpleDraweeView.setController(controller.get());
                ((ContentTopicIVViewHolder) holder).simpleDraweeView.setVisibility(View.VISIBLE);
            } else {
                ((ContentTopicIVViewHolder) holder).simpleDraweeView.setVisibility(View.GONE);
            }

            // Description and note each collapse when empty, so a recycled row never shows text
            // left over from a previous item.
            String desc = contentTopicIVBean.getDesc();
            if (!TextUtils.isEmpty(desc)) {
                ((ContentTopicIVViewHolder) holder).tvContentTopic.setVisibility(View.VISIBLE);
                ((ContentTopicIVViewHolder) holder).tvContentTopic.setText(desc);
            } else {
                ((ContentTopicIVViewHolder) holder).tvContentTopic.setVisibility(View.GONE);
            }

            String note = contentTopicIVBean.getNote();
            if (!TextUtils.isEmpty(note)) {
                ((ContentTopicIVViewHolder) holder).tvNote.setVisibility(View.VISIBLE);
                ((ContentTopicIVViewHolder) holder).tvNote.setText(note);
            } else {
                ((ContentTopicIVViewHolder) holder).tvNote.setVisibility(View.GONE);
            }

        } else if (holder instanceof ContentTopicProductViewHolder) {
            // The extra view is shown only when this product row is the last entry in the list.
            if (position == contentTopicList.size() - 1) {
                ((ContentTopicProductViewHolder) holder).view.setVisibility(View.VISIBLE);
            } else {
                ((ContentTopicProductViewHolder) holder).view.setVisibility(View.GONE);
            }
            // Product rows use the same wrapper type; the ProductsBean sits two levels down, under
            // getProduct().getProduct().
            ContentTopicIVPBean contentTopicIVPBean = (ContentTopicIVPBean) contentTopicList.get(position).getModuleContent();
            ContentTopicProductBean contentTopicProductBean = contentTopicIVPBean.getProduct();
            final ProductsBean productsBean = contentTopicProductBean.getProduct();
            // Glide loads the unclipped product image URL straight into the ImageView.
            Glide.with(context).load(productsBean.getProductImg()).into(((ContentTopicProductViewHolder) holder).ivProduct);
            ((ContentTopicProductViewHolder) holder).tvOriginalPrice.setText(Utils.numBigDecimalStatic(productsBean.getOriginalPrice()));
            // The struck-through original price appears only when it exceeds the selling price.
            // For example, 129 against 99 shows "¥ 129" crossed out, while 99 against 99, or no
            // original price, hides it.
            if (productsBean.getOriginalPrice() != null) {
                if (productsBean.getOriginalPrice().compareTo(productsBean.getSellPrice()) <= 0) {
                    ((ContentTopicProductViewHolder) holder).tvOriginalPrice.setVisibility(View.GONE);
                } else {
                    ((ContentTopicProductViewHolder) holder).tvOriginalPrice.setText("¥ " + Utils.numBigDecimalStatic(productsBean.getOriginalPrice()));
                    ((ContentTopicProductViewHolder) holder).tvOriginalPrice.getPaint().setFlags(((ContentTopicProductViewHolder) holder).tvOriginalPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    ((ContentTopicProductViewHolder) holder).tvOriginalPrice.setVisibility(View.VISIBLE);
                }
            } else {
                ((ContentTopicProductViewHolder) holder).tvOriginalPrice.setVisibility(View.GONE);
            }
            ((ContentTopicProductViewHolder) holder).tvSellPrice.setText("¥ " + Utils.numBigDecimalStatic(productsBean.getSellPrice()));
            ((ContentTopicProductViewHolder) holder).tvProductName.setText(productsBean.getProductTitle());
            ((ContentTopicProductViewHolder) holder).relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(context, ProductDetailsActivity.class);
                    // The product id goes under the key "productId", held in PRODUCT_ID.
                    intent.putExtra(PRODUCT_ID, productsBean.getProductId());
                    context.startActivity(intent);
                }
            });
        }
    }

    /**
     * Holds the image, description and note views for an image row.
     */
    class ContentTopicIVViewHolder extends RecyclerView.ViewHolder {

        private TextView tvContentTopic;
        private TextView tvNote;
        private SimpleDraweeView simpleDraweeView;

        public ContentTopicIVViewHolder(View itemView) {
            super(itemView);
            simpleDraweeView = (SimpleDraweeView) itemView.findViewById(R.id.iv_topic);
            tvContentTopic = (TextView) itemView.findViewById(R.id.tv_topic);
            tvNote = (TextView) itemView.findViewById(R.id.tv_note);
        }
    }

    /**
     * Holds the product image, name, prices, tappable container and the extra view for a product
     * row. tvBuyNow is looked up but not set by the binding code.
     */
    class ContentTopicProductViewHolder extends RecyclerView.ViewHolder {

        private ImageView ivProduct;
        private TextView tvProductName;
        private TextView tvSellPrice;
        private TextView tvOriginalPrice;
        private TextView tvBuyNow;
        private RelativeLayout relativeLayout;
        private View view;

        public ContentTopicProductViewHolder(View itemView) {
            super(itemView);
            ivProduct = (ImageView) itemView.findViewById(R.id.iv_product);
            tvProductName = (TextView) itemView.findViewById(R.id.tv_product_name);
            tvSellPrice = (TextView) itemView.findViewById(R.id.tv_sell_price);
            tvOriginalPrice = (TextView) itemView.findViewById(R.id.tv_original_price);
            tvBuyNow = (TextView) itemView.findViewById(R.id.tv_buy_now);
            relativeLayout = (RelativeLayout) itemView.findViewById(R.id.rv_iv_product);
            view = itemView.findViewById(R.id.view);
        }
    }

}
