/*
 * Shows promotion products as RecyclerView rows, each with a checkbox, a quantity stepper bounded
 * by 1 and the product's stock, prices, an image, attribute tags and an optional promotion tag.
 * The host fills the list returned by getPromotionTargetProductVos and later reads back each
 * bean's isSelected and productQty. onBindViewHolder copies a bean's state into the row, then
 * installs handlers that change that same bean and update the row's views directly, without
 * calling any notify method. The registered OnCheckNumCheangeListener is called after these
 * changes so the host can re-read the list.
 */
package com.ixvolor.app.myorder_about.adapter

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.ixvolor.app.R
import com.ixvolor.app.myorder_about.bean.PromotionTargetProductVosBean
import com.ixvolor.app.product_details.ProductDetailsActivity
import com.ixvolor.app.util.StringUtil
import com.ixvolor.app.util.Utils
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout

class KotlinPromotionProductsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Returned by reference from the getter below, so changes the host makes appear only on later
     * binds unless the host notifies the adapter itself.
     */
    private var promotionTargetProductVos = mutableListOf<PromotionTargetProductVosBean>()
    fun getPromotionTargetProductVos() = promotionTargetProductVos
    /**
     * Called with no arguments, so the listener must scan the list itself to learn what changed.
     * Handlers read this field at click time, so registering it after binding still takes effect.
     */
    internal var onCheckNumCheangeListener : OnCheckNumCheangeListener? =null
    /**
     * Captured in onCreateViewHolder and used later by Glide, tag inflation and the details
     * screen, so it holds the context of the last parent that created a holder.
     */
    private var context : Context? = null

    override fun getItemCount(): Int {
        return promotionTargetProductVos.size
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        context = parent?.context
        return KotlinPromotionProductsViewHolder(LayoutInflater.from(parent?.context).inflate(R.layout.redemption_product_item_layout, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        // This bean is the instance captured by every handler below.
        var promotionTargetProductVosBean = this.promotionTargetProductVos[position]

        holder as KotlinPromotionProductsViewHolder

        holder.tvProductName?.text = promotionTargetProductVosBean.productTitle
        // Both prices go through Utils.numBigDecimalStatic and get a yen prefix.
        holder.tvPrice?.text = "¥ "+ Utils.numBigDecimalStatic(promotionTargetProductVosBean.sellPrice)
        holder.tvOldPrice?.text = "¥ "+ Utils.numBigDecimalStatic(promotionTargetProductVosBean.originalPrice)
        // Uses OR so the strike-through is added while the paint's other flags stay set.
        holder.tvOldPrice?.paint?.let { it.flags = it.flags or Paint.STRIKE_THRU_TEXT_FLAG }
        Glide.with(context)
                .load(promotionTargetProductVosBean.productImg)
                .into(holder.ivProduct)
        // Detach the listener before restoring the checked state of a recycled view
        holder.checkbox?.setOnCheckedChangeListener(null)
        holder.checkbox?.isChecked = promotionTargetProductVosBean.isSelected
        // The add control turns light grey once the quantity reaches stock. For example, stock 3
        // and qty 3 give grey, and qty 2 gives black.
        if (promotionTargetProductVosBean.productQty >= promotionTargetProductVosBean.productStock){
            holder.tvAdd?.setTextColor(Color.parseColor("#cccccc"))
        }else {
            holder.tvAdd?.setTextColor(Color.parseColor("#000000"))
        }
        // Clamps the bean itself, so a stored qty of 0 becomes 1 here and stays 1 in the list the
        // host reads.
        if (promotionTargetProductVosBean.productQty <= 1){
            promotionTargetProductVosBean.productQty = 1
            holder.tvSub?.setTextColor(Color.parseColor("#cccccc"))
        }else {
            holder.tvSub?.setTextColor(Color.parseColor("#000000"))
        }
        holder.tvNum?.text = promotionTargetProductVosBean.productQty.toString()


        // Increments only while below stock, then recolours both controls. For example, with stock
        // 3, qty 2 becomes 3, add turns grey and sub turns black. The listener is told only when
        // the row is selected.
        holder.tvAdd?.setOnClickListener(View.OnClickListener {
            if (promotionTargetProductVosBean.productQty < promotionTargetProductVosBean.productStock){
                promotionTargetProductVosBean.productQty = promotionTargetProductVosBean.productQty + 1
                if (promotionTargetProductVosBean.productQty >= promotionTargetProductVosBean.productStock){
                    holder.tvAdd?.setTextColor(Color.parseColor("#cccccc"))
                }else {
                    holder.tvAdd?.setTextColor(Color.parseColor("#000000"))
                }
                if (promotionTargetProductVosBean.productQty > 1){
                    holder.tvSub?.setTextColor(Color.parseColor("#000000"))
                }else {
                    holder.tvSub?.setTextColor(Color.parseColor("#cccccc"))
                }

                holder.tvNum?.text = promotionTargetProductVosBean.productQty.toString()

                if (promotionTargetProductVosBean.isSelected){
                    onCheckNumCheangeListener?.onCheckNumCheange()
                }
            }
        })

        // Mirrors the add handler but never goes below 1. For example, qty 2 becomes 1 and sub
        // turns grey, while add turns black whenever 1 is below stock.
        holder.tvSub?.setOnClickListener(View.OnClickListener {

            if (promotionTargetProductVosBean.productQty > 1){
                promotionTargetProductVosBean.productQty = promotionTargetProductVosBean.productQty - 1
                if (promotionTargetProductVosBean.productQty <= 1){
                    holder.tvSub?.setTextColor(Color.parseColor("#cccccc"))
                }else {
                    holder.tvSub?.setTextColor(Color.parseColor("#000000"))
                }
                if (promotionTargetProductVosBean.productQty < promotionTargetProductVosBean.productStock){
                    holder.tvAdd?.setTextColor(Color.parseColor("#000000"))
                }else {
                    holder.tvAdd?.setTextColor(Color.parseColor("#cccccc"))
                }

                holder.tvNum?.text = promotionTargetProductVosBean.productQty.toString()

                if (promotionTargetProductVosBean.isSelected){
                    onCheckNumCheangeListener?.onCheckNumCheange()
                }
            }
        })

        // Unlike the stepper handlers, this one notifies on every toggle, both checking and
        // unchecking.
        holder.checkbox?.setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener { button, checked ->
            if (promotionTargetProductVosBean != null) promotionTargetProductVosBean.isSelected = checked
            onCheckNumCheangeListener?.onCheckNumCheange()

        })

        // A tap anywhere else on the row opens the details screen for this bean's productId.
        holder.itemView.setOnClickListener {
            ProductDetailsActivity.start(context,promotionTargetProductVosBean.productId)
        }

        // A new TagAdapter is built on every bind. getView takes each label from the bean's
        // attributes by position, not from the t argument.
        holder.tflAttr?.setAdapter(object : TagAdapter<String>(promotionTargetProductVosBean.attributes){
            override fun getView(parent: FlowLayout?, position: Int, t: String?): View {
                var tvAttr: TextView = LayoutInflater.from(context).inflate(R.layout.item_attr_shoppingcart_layout, parent , false) as TextView
                tvAttr.text = promotionTargetProductVosBean.attributes[position]
                return tvAttr
            }

        })

        // The tag is hidden for a null or empty value; otherwise it is shown after passing through
        // StringUtil.stringCheckout.
        if (TextUtils.isEmpty(promotionTargetProductVosBean.promotionTag)){
            holder.tvLogoTag?.visibility = View.GONE
        }else {
            holder.tvLogoTag?.visibility = View.VISIBLE
            holder.tvLogoTag?.text = StringUtil.stringCheckout(promotionTargetProductVosBean.promotionTag)
        }


    }

    fun setOnCheckNumCheangeListener(onCheckNumCheangeListener: OnCheckNumCheangeListener) {
        this.onCheckNumCheangeListener = onCheckNumCheangeListener
    }

    /**
     * Looks up every row view once when the holder is created, so binds do no repeated lookups.
     */
    class KotlinPromotionProductsViewHolder (itemView : View?) : RecyclerView.ViewHolder(itemView) {

        var checkbox:CheckBox ? = null
        var ivProduct: ImageView ? = null
        var tvLogoTag : TextView ? = null
        var tvProductName : TextView ? = null
        var  tflAttr: TagFlowLayout ? = null
        var tvPrice : TextView ? = null
        var tvOldPrice: TextView ? = null
        var tvSub : TextView ? = null
        var tvAdd : TextView ? = null
        var tvNum: TextView ? = null

        /**
         * Each lookup is cast to a non-null type, so a layout missing any of these ids fails here
         * when the holder is created, not later during binding.
         */
        init {
            checkbox = itemView?.findViewById(R.id.checkbox) as CheckBox
            ivProduct = itemView?.findViewById(R.id.iv_product) as ImageView
            tvLogoTag = itemView?.findViewById(R.id.tv_gift_logo) as TextView
            tvProductName = itemView?.findViewById(R.id.tv_product_name) as TextView
            tflAttr = itemView?.findViewById(R.id.tfl_attr) as TagFlowLayout
            tvPrice = itemView?.findViewById(R.id.tv_price) as TextView
            tvOldPrice = itemView?.findViewById(R.id.tv_old_price) as TextView
            tvSub = itemView?.findViewById(R.id.tv_sub) as TextView
            tvAdd = itemView?.findViewById(R.id.tv_add) as TextView
            tvSub = itemView?.findViewById(R.id.tv_sub) as TextView
            tvNum = itemView?.findViewById(R.id.tv_num) as TextView

            }


    }

    /**
     * Has a single no-argument callback that signals that selection or a selected row's quantity
     * may have changed.
     */
    interface OnCheckNumCheangeListener {
        fun onCheckNumCheange()
    }
}
