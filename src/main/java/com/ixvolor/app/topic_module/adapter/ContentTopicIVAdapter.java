/*
 * Binds a topic page's mixed list of modules to a RecyclerView and picks each row's layout from
 * the module's type code. Image rows show a clipped picture with an optional description and note.
 * Product rows show a product card with prices. Callers set the list through setContentTopicList,
 * and getItemViewType, onCreateViewHolder and onBindViewHolder all read that same list, so each
 * module's content must be a ContentTopicIVPBean whose image or product part matches its type.
 * Tapping an image opens ImageViewActivity with the non-empty URLs of all image rows, and tapping
 * a product card opens ProductDetailsActivity.
 */
package com.ixvolor.app.topic_module.adapter;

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
import com.ixvolor.app.bean.ModulesBean;
import com.ixvolor.app.bean.ProductsBean;
import com.ixvolor.app.product_details.ProductDetailsActivity;
import com.ixvolor.app.topic_module.bean.ContentTopicIVBean;
import com.ixvolor.app.topic_module.bean.ContentTopicIVPBean;
import com.ixvolor.app.topic_module.bean.ContentTopicProductBean;
import com.ixvolor.app.util.Utils;
import com.ixvolor.app.widgets.WDDraweeController;

import java.util.ArrayList;
import java.util.List;

public class ContentTopicIVAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Backing list. A null list counts as zero items in getItemCount, but getItemViewType and
     * onBindViewHolder index into it directly.
     */
    List<ModulesBean> contentTopicList;
    private Context context;

    public List<ModulesBean> getContentTopicList() {
        return contentTopicList;
    }

    /**
     * Only the reference is stored and no notify method is called, so the caller must notify the
     * adapter for the RecyclerView to redraw.
     */
    public void setContentTopicList(List<ModulesBean> contentTopicList) {
        this.contentTopicList = contentTopicList;
    }

    public ContentTopicIVAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return contentTopicList == null? 0 : contentTopicList.size();
    }

    private static final String PRODUCT_ID = "productId";
    /**
     * Module type codes: 0 selects the image row layout and 1 the product card layout. Any other
     * code makes onCreateViewHolder throw.
     */
    public static int TYPE_TI = 0;
    public static int TYPE_PRODUCT = 1;


    @Override
    public int getItemViewType(int position) {
        // The module's own type code is returned unchanged as the view type, so every module must
        // carry TYPE_TI or TYPE_PRODUCT.
        return contentTopicList.get(position).getModuleType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        RecyclerView.ViewHolder viewHolder = null;
        if(viewType == TYPE_TI){
            LayoutInflater inflater = LayoutInflater.from(context);
            viewHolder = new ContentTopicIVViewHolder(inflater.inflate(R.layout.item_content_topic_ti_layout, parent, false));
        }else if(viewType == TYPE_PRODUCT){
            LayoutInflater inflater = LayoutInflater.from(context);
            viewHolder = new ContentTopicProductViewHolder(inflater.inflate(R.layout.item_content_topic_product_layout, parent, false));
        }else{
            // A module list with an unknown type crashes here, when a row for it is created,
            // rather than later during binding.
            throw new NullPointerException("RecyclerView.ViewHolder not found");
        }
        return viewHolder;
    }

    /**
     * Holds the URLs of the image rows. It is rebuilt on every image-row bind and read by the
     * click listener at tap time, so it carries the list from the latest bind.
     */
    private ArrayList<String> arrayList;

    /**
     * A single Intent is reused for every image tap, and each tap overwrites the same extras
     * before starting the activity.
     */
    private Intent intent;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof ContentTopicIVViewHolder){
            // The cast assumes image modules carry a ContentTopicIVPBean. Its image part supplies
            // the URL, the description and the note.
            ContentTopicIVPBean contentTopicIVPBean = (ContentTopicIVPBean) contentTopicList.get(position).getModuleContent();
            ContentTopicIVBean contentTopicIVBean = contentTopicIVPBean.getImage();

            // The clip width is the screen width minus 30dp in pixels. For example, if 30dp comes
            // to 90px on a 1080px-wide screen, the width is 990px.
            final String imageUrl =
                    Utils.clipImage(contentTopicIVBean.getUrl(),  Utils.getScreenWidth(context) - Utils.dip2px(context, 30));
            arrayList = new ArrayList<>();

            // Scans the whole list rather than just this row, so the viewer receives every image
            // in page order. Rows with an empty URL are skipped, so indices in this list can
            // differ from adapter positions.
            for (int i = 0; i < contentTopicList.size(); i++) {
                if (contentTopicList.get(i).getModuleType() == TYPE_TI) {
                    ContentTopicIVPBean imageRowBean = (ContentTopicIVPBean) contentTopicList.get(i).getModuleContent();
                    if (!TextUtils.isEmpty(imageRowBean.getImage().getUrl())) {
                        arrayList.add(imageRowBean.getImage().getUrl());
                    }
                }
            }
            ((ContentTopicIVViewHolder)holder).simpleDraweeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (intent == null) {
                        intent = new Intent();
                    }

                    intent.putStringArrayListExtra("ImageViewActivity",arrayList);
                    // An index of -1 is sent together with the tapped image's unclipped URL,
                    // instead of this row's adapter position, which need not match the filtered
                    // URL list.
                    intent.putExtra("position",-1);
                    intent.putExtra("imgurl",contentTopicIVBean.getUrl());
                    intent.setClass(context,ImageViewActivity.class);
                    context.startActivity(intent);
                }
            });
            // The controller loads the clipped URL, but the visibility check uses the raw URL. An
            // empty raw URL hides the image view completely.
            if (!TextUtils.isEmpty(contentTopicIVBean.getUrl())) {
                WDDraweeController<ContentTopicIVBean> controller = new
                        WDDraweeController<>(imageUrl, ((ContentTopicIVViewHolder)holder).simpleDraweeView, contentTopicIVBean);
                ((ContentTopicIVViewHolder)holder).simpleDraweeView.setController(controller.get());
                ((ContentTopicIVViewHolder)holder).simpleDraweeView.setVisibility(View.VISIBLE);
            }else{
                ((ContentTopicIVViewHolder)holder).simpleDraweeView.setVisibility(View.GONE);
            }

            // The description and the note each collapse with GONE when empty. Both branches set
            // visibility because holders are recycled between rows.
            String tvDesc = contentTopicIVBean.getDesc();
            if (!TextUtils.isEmpty(tvDesc)) {
                ((ContentTopicIVViewHolder)holder).tvContentTopic.setVisibility(View.VISIBLE);
                ((ContentTopicIVViewHolder)holder).tvContentTopic.setText(tvDesc);
            }else{
                ((ContentTopicIVViewHolder)holder).tvContentTopic.setVisibility(View.GONE);
            }

            String tvNote = contentTopicIVBean.getNote();
            if (!TextUtils.isEmpty(tvNote)) {
                ((ContentTopicIVViewHolder)holder).tvNote.setVisibility(View.VISIBLE);
                ((ContentTopicIVViewHolder)holder).tvNote.setText(tvNote);
            }else{
                ((ContentTopicIVViewHolder)holder).tvNote.setVisibility(View.GONE);
            }


        }else if(holder instanceof ContentTopicProductViewHolder){
            // The extra view at the bottom of a product card is shown only on the last item of the
            // whole list. For example, with 5 modules only position 4 shows it.
            if (position == contentTopicList.size() - 1) {
                ((ContentTopicProductViewHolder)holder).view.setVisibility(View.VISIBLE);
            } else {
                ((ContentTopicProductViewHolder)holder).view.setVisibility(View.GONE);
            }

            // Product modules also carry a ContentTopicIVPBean. Its product part wraps the
            // ProductsBean that holds the image, title, prices and id.
            ContentTopicIVPBean contentTopicIVPBean = (ContentTopicIVPBean) contentTopicList.get(position).getModuleContent();
            ContentTopicProductBean contentTopicProductBean = contentTopicIVPBean.getProduct();

            final ProductsBean productsBean = contentTopicProductBean.getProduct();

            Glide.with(context).load(productsBean.getProductImg()).into(((ContentTopicProductViewHolder)holder).ivProduct);

            ((ContentTopicProductViewHolder)holder).tvOriginalPrice.setText(Utils.numBigDecimalStatic(productsBean.getOriginalPrice()));
            // The original price is shown, struck through and prefixed with the ¥ sign, only when
            // it exists and is strictly higher than the sell price. For example, 99 against 79
            // shows it and 79 against 79 hides it. In the visible case this overwrites the plain
            // text set just above.
            if (productsBean.getOriginalPrice() != null) {
                if (productsBean.getOriginalPrice().compareTo(productsBean.getSellPrice()) <= 0) {
                    ((ContentTopicProductViewHolder)holder).tvOriginalPrice.setVisibility(View.GONE);
                } else {
                    ((ContentTopicProductViewHolder)holder).tvOriginalPrice.setText("\u00a5 " + Utils.numBigDecimalStatic(productsBean.getOriginalPrice()));
                    ((ContentTopicProductViewHolder)holder).tvOriginalPrice.getPaint().setFlags(((ContentTopicProductViewHolder)holder).tvOriginalPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    ((ContentTopicProductViewHolder)holder).tvOriginalPrice.setVisibility(View.VISIBLE);
                }
            } else {
                ((ContentTopicProductViewHolder)holder).tvOriginalPrice.setVisibility(View.GONE);
            }

            ((ContentTopicProductViewHolder)holder).tvSellPrice
                    .setText("\u00a5 " + Utils.numBigDecimalStatic(productsBean.getSellPrice()));
            ((ContentTopicProductViewHolder)holder).tvProductName
                    .setText(productsBean.getProductTitle());
            ((ContentTopicProductViewHolder)holder).relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens product details with the product id captured when the card was bound.
                    ProductDetailsActivity.start(context, productsBean.getProductId());
                }
            });
        }
    }

    /**
     * Caches the product card's child views once for each inflated row, so binding does not repeat
     * the lookups.
     */
    class ContentTopicProductViewHolder extends RecyclerView.ViewHolder{
        private ImageView ivProduct;
        private TextView tvProductName;
        private TextView tvSellPrice;
        private TextView tvOriginalPrice;
        private TextView tvBuyNow;
        private RelativeLayout relativeLayout;
        private View view;

        public ContentTopicProductViewHolder(View itemView) {
            super(itemView);
            this.ivProduct = (ImageView) itemView.findViewById(R.id.iv_product);
            this.tvProductName = (TextView) itemView.findViewById(R.id.tv_product_name);
            this.tvSellPrice = (TextView) itemView.findViewById(R.id.tv_sell_price);
            this.tvOriginalPrice = (TextView) itemView.findViewById(R.id.tv_original_price);
            this.tvBuyNow = (TextView) itemView.findViewById(R.id.tv_buy_now);
            this.relativeLayout = (RelativeLayout) itemView.findViewById(R.id.rv_iv_product);
            this.view = itemView.findViewById(R.id.view);
        }
    }

    /**
     * Holds the image row's picture and its two text views, looked up once when the row is
     * inflated.
     */
    class ContentTopicIVViewHolder extends RecyclerView.ViewHolder{
        private SimpleDraweeView simpleDraweeView;
        private TextView tvContentTopic;
        private TextView tvNote;

        public ContentTopicIVViewHolder(View itemView) {
            super(itemView);
            this.simpleDraweeView = (SimpleDraweeView) itemView.findViewById(R.id.iv_topic);
            this.tvContentTopic = (TextView) itemView.findViewById(R.id.tv_topic);
            this.tvNote = (TextView) itemView.findViewById(R.id.tv_note);
        }
    }
}
