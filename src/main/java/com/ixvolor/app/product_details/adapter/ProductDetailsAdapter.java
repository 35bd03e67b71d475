/*
 * Builds the product-details page as a RecyclerView of modules: each ModulesBean's moduleType is
 * used as the view type, and onCreateViewHolder maps it to a holder class and layout, falling back
 * to a blank holder on the unknown-module layout. Binding gives each holder a callback that
 * refreshes its own row, passes the video helper to video holders, then lets the holder bind its
 * module. Attach and detach hooks start and stop automatic paging of the standard banner and of
 * the certificate banner inside the parameter holder's expandable adapter, so only rows on screen
 * keep turning.
 */
package com.ixvolor.app.product_details.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.shuyu.gsyvideoplayer.utils.ListVideoUtil;
import com.ixvolor.app.R;
import com.ixvolor.app.base.MultiTypeViewHolder;
import com.ixvolor.app.bean.ModulesBean;
import com.ixvolor.app.product_details.viewholder.BlankViewHolder;
import com.ixvolor.app.product_details.viewholder.MatchRelateViewHolder;
import com.ixvolor.app.product_details.viewholder.ProductAwardViewHolder;
import com.ixvolor.app.product_details.viewholder.ProductBrandDesignerViewHolder;
import com.ixvolor.app.product_details.viewholder.ProductCommentSiftViewHolder;
import com.ixvolor.app.product_details.viewholder.ProductCommentsImageViewHolder;
import com.ixvolor.app.product_details.viewholder.ProductDesContentViewHolder;
import com.ixvolor.app.product_details.viewholder.ProductDesDoubleContentViewHolder;
import com.ixvolor.app.product_details.viewholder.ProductDesDoubleImageViewHolder;
import com.ixvolor.app.product_details.viewholder.ProductDesImageViewHolder;
import com.ixvolor.app.product_details.viewholder.ProductDesTitleViewHolder;
import com.ixvolor.app.product_details.viewholder.ProductDesVideoViewHolder;
import com.ixvolor.app.product_details.viewholder.ProductMainInfoViewHolder;
import com.ixvolor.app.product_details.viewholder.ProductPromiseViewHolder;
import com.ixvolor.app.product_details.viewholder.ProductRelateProductsViewHolder;
import com.ixvolor.app.product_details.viewholder.ProductServicePhoneViewHolder;
import com.ixvolor.app.product_details.viewholder.ProductSloganViewHolder;
import com.ixvolor.app.product_details.viewholder.ProductStandardBannerViewHolder;
import com.ixvolor.app.product_details.viewholder.ProductStandardParameterViewHolder;

import java.util.ArrayList;

public class ProductDetailsAdapter extends RecyclerView.Adapter<MultiTypeViewHolder>{

    /**
     * Returns the banner holder most recently created for a type 5 row; null until such a row has
     * been created.
     */
    public ProductStandardBannerViewHolder getProductStandardBannerViewHolder() {
        return productStandardBannerViewHolder;
    }

    private ArrayList<ModulesBean> arrayList;
    private Context context;
    private ProductStandardBannerViewHolder productStandardBannerViewHolder;

    private ListVideoUtil listVideoUtil;

    public ProductDetailsAdapter(Context context) {
        // The field has no initializer, so this check always passes and every adapter starts with
        // an empty list.
        if (arrayList == null) {
            this.arrayList = new ArrayList<>();
        }
        this.context=context;
    }

    public ArrayList<ModulesBean> getArrayList() {
        return arrayList;
    }

    public void setArrayList(ArrayList<ModulesBean> arrayList) {
        // Does not notify the adapter; a null list makes getItemCount return 0.
        this.arrayList = arrayList;
    }

    @Override
    public int getItemViewType(int position) {
        // The module type is used directly as the view type, so it must be one of the cases in
        // onCreateViewHolder; moduleType 3, for example, has no case and gets the blank holder.
        return arrayList.get(position).getModuleType();
    }

    @Override
    public MultiTypeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MultiTypeViewHolder holder;
        switch (viewType){
            case 0:
                holder=new ProductMainInfoViewHolder(LayoutInflater.from(context).inflate(R.layout.product_maininfo_layout,parent,false));
                break;
            case 1:
                holder=new ProductAwardViewHolder(LayoutInflater.from(context).inflate(R.layout.product_award_layout,parent,false));
                break;
            case 2:
                holder=new ProductBrandDesignerViewHolder(LayoutInflater.from(context).inflate(R.layout.product_brand_designer_layout,parent,false));
                break;
            case 4:
                holder=new ProductCommentSiftViewHolder(LayoutInflater.from(context).inflate(R.layout.product_comment_sift_layout,parent,false));
                break;
            case 5:
                // Only the latest type 5 holder is kept here; if several such rows are created,
                // earlier ones are no longer reachable through the getter.
                productStandardBannerViewHolder=new ProductStandardBannerViewHolder(LayoutInflater.from(context).inflate(R.layout.product_standard_banner_layout,parent,false));
                holder = productStandardBannerViewHolder;
                break;
            case 6:
                holder=new ProductStandardParameterViewHolder(LayoutInflater.from(context).inflate(R.layout.product_standard_parameter_layout,parent,false));
                break;
            case 7:
                holder=new ProductCommentsImageViewHolder(LayoutInflater.from(context).inflate(R.layout.product_comment_image_layout,parent,false));
                break;
            case 8:
                holder=new ProductRelateProductsViewHolder(LayoutInflater.from(context).inflate(R.layout.product_relate_products_layout,parent,false));
                break;
            case 9:
                holder=new ProductServicePhoneViewHolder(LayoutInflater.from(context).inflate(R.layout.product_service_phone_layout,parent,false));
                break;
            case 10:
                holder=new ProductPromiseViewHolder(LayoutInflater.from(context).inflate(R.layout.product_promise_layout,parent,false));
                break;
            case 11:
                holder=new MatchRelateViewHolder(LayoutInflater.from(context).inflate(R.layout.match_relate_layout,parent,false));
                break;

            case 99:
                holder=new ProductSloganViewHolder(LayoutInflater.from(context).inflate(R.layout.product_slogan_layout,parent,false));
                break;
            case 100:
                holder=new ProductDesTitleViewHolder(LayoutInflater.from(context).inflate(R.layout.product_des_title_layout,parent,false));
                break;
            case 101:
                holder=new ProductDesContentViewHolder(LayoutInflater.from(context).inflate(R.layout.product_des_content_layout,parent,false));
                break;
            case 102:
                holder=new ProductDesImageViewHolder(LayoutInflater.from(context).inflate(R.layout.product_des_image_layout,parent,false));
                break;
            case 103:
                // The video holder is the only one given the adapter itself.
                holder=new ProductDesVideoViewHolder(this,LayoutInflater.from(context).inflate(R.layout.product_des_video_layout,parent,false));
                break;
            case 104:
                holder=new ProductDesDoubleImageViewHolder(LayoutInflater.from(context).inflate(R.layout.product_des_double_image_layout,parent,false));
                break;
            case 105:
                holder=new ProductDesDoubleContentViewHolder(LayoutInflater.from(context).inflate(R.layout.product_des_double_content_layout,parent,false));
                break;
            default:
                holder=new BlankViewHolder(LayoutInflater.from(context).inflate(R.layout.item_module_unknown,parent,false));
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(final MultiTypeViewHolder holder, int position) {

        // The helper is passed on every bind, so a value set later through setListVideoUtil
        // reaches holders on their next bind; it is null if never set.
        if (holder instanceof ProductDesVideoViewHolder){
            ((ProductDesVideoViewHolder)holder).setListVideoUtil(listVideoUtil);
        }

        // The callback is created once per holder and reads getAdapterPosition when it fires, not
        // the bound position, so it still targets the right row after moves or rebinding.
        if (holder.getNotifyImpl()==null){
            holder.setNotifyImpl(new MultiTypeViewHolder.NotifyImpl() {
                @Override
                public void notifythis() {
                    ProductDetailsAdapter.this.notifyItemChanged(holder.getAdapterPosition());
                }
            });
        }

        // Runs after the callback is in place, so the holder may use it during binding.
        holder.onBindViewHolder(holder,position,arrayList.get(position));

    }

    @Override
    public int getItemCount() {
        return arrayList==null?0:arrayList.size();
    }


    @Override
    public void onViewAttachedToWindow(MultiTypeViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Paging restarts every time the row comes back on screen, turning every 3000 ms.
        if (holder instanceof ProductStandardBannerViewHolder){
            ((ProductStandardBannerViewHolder) holder).getConvenientBanner().startTurning(3000);
        }

        // Both checks are needed: the parameter holder may not have built its expandable adapter
        // yet, and that adapter has no banner until a certificate row has been bound.
        if (holder instanceof ProductStandardParameterViewHolder){
            if (((ProductStandardParameterViewHolder) holder).getParamsHintExpandableAdapter()!=null){
                if (((ProductStandardParameterViewHolder) holder).getParamsHintExpandableAdapter().getConvenientBanner()!=null){
                    ((ProductStandardParameterViewHolder) holder).getParamsHintExpandableAdapter().getConvenientBanner().startTurning(3000);
                }
            }
        }
    }

    @Override
    public void onViewDetachedFromWindow(MultiTypeViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Stopping on detach keeps off-screen banners from turning.
        if (holder instanceof ProductStandardBannerViewHolder){
            ((ProductStandardBannerViewHolder) holder).getConvenientBanner().stopTurning();
        }

        if (holder instanceof ProductStandardParameterViewHolder){
            if (((ProductStandardParameterViewHolder) holder).getParamsHintExpandableAdapter()!=null){
                if (((ProductStandardParameterViewHolder) holder).getParamsHintExpandableAdapter().getConvenientBanner()!=null){
                    ((ProductStandardParameterViewHolder) holder).getParamsHintExpandableAdapter().getConvenientBanner().stopTurning();
                }
            }
        }
    }

    public void setListVideoUtil(ListVideoUtil listVideoUtil) {
        this.listVideoUtil = listVideoUtil;
    }
}
