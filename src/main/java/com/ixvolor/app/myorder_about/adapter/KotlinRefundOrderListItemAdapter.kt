/*
 * Shows refund orders as rows in a RecyclerView, one row per entry of refundOrderList, with an
 * item tapped opening KotlinRefundDetailActivity. The view holder looks up each row's views once,
 * and onBindViewHolder fills them from the bean at that position. Each field that can change is
 * set in every bind, so a recycled row does not keep the previous bean's state. The list is read
 * directly, so any change to it only shows after the adapter is told to refresh.
 */
package com.ixvolor.app.myorder_about.adapter

import android.content.Context
import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.ixvolor.app.R
import com.ixvolor.app.myorder_about.activity.KotlinRefundDetailActivity
import com.ixvolor.app.myorder_about.bean.KotlinRefundListBean
import com.ixvolor.app.util.StringUtil
import com.ixvolor.app.util.Utils
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout

import java.math.BigDecimal
import java.util.ArrayList

class KotlinRefundOrderListItemAdapter(val context: Context) :
        RecyclerView.Adapter<KotlinRefundOrderListItemAdapter.KotlinRefundOrderListItemViewHolder>() {
    /**
     * Read directly by getItemCount and onBindViewHolder, and nothing in this class calls a notify
     * method, so whoever replaces or edits the list must trigger the refresh.
     */
    var refundOrderList: MutableList<KotlinRefundListBean.RefundOrderListBean> = ArrayList()

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): KotlinRefundOrderListItemViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_refund_orderlist_layout, parent, false)
        return KotlinRefundOrderListItemViewHolder(view)
    }

    override fun onBindViewHolder(holder: KotlinRefundOrderListItemViewHolder?, position: Int) {
        val bean = refundOrderList.get(position)
        holder?.tvRefundCode?.text = "服务单号: ${bean.serviceCode}"
        holder?.tvProductName?.text = StringUtil.stringCheckout(bean.productName)
        holder?.tvProductQty?.text = "x${bean.refundItemQty}"
        holder?.tvRefundTypeName?.text = StringUtil.stringCheckout(bean.refundTypeName)
        holder?.tvRefundState?.text = StringUtil.stringCheckout(bean.refundStatusName)
        Glide.with(context).load(bean.specImg)
                .error(R.drawable.default_image)
                .into(holder?.ivProduct)
        // Only statuses 1, 8 and 9 get colours from resources. Every other value, including
        // unknown ones, falls to the else branch, so each bind overwrites the colour left by a
        // recycled row.
        when (bean.refundStatus) {
            1 -> holder?.tvRefundState?.setTextColor(context.resources.getColor(R.color.black))
            8 -> holder?.tvRefundState?.setTextColor(context.resources.getColor(R.color.tv_tag))
            9 -> holder?.tvRefundState?.setTextColor(context.resources.getColor(R.color.tv_tag))
            else -> holder?.tvRefundState?.setTextColor(Color.parseColor("#5EBF86"))
        }
        // BigDecimal.compareTo returns 1 only when the amount is greater than zero. An amount of
        // 12.50 shows the row, while 0 or a negative amount hides it. A null amount makes the
        // comparison null, which is not 1, so the row is also hidden.
        if (bean.actualRefundAmount?.compareTo(BigDecimal(0)) == 1) {
            holder?.llRefundAmount?.visibility = View.VISIBLE
            holder?.tvRefundAmount?.text = "¥ ${Utils.numBigDecimalStatic(bean.actualRefundAmount)}"
        } else {
            holder?.llRefundAmount?.visibility = View.GONE
        }
        // A new tag adapter is built on every bind from this bean's attributes. getView reads the
        // text by position from that same list.
        holder?.tagFlowLayout?.adapter = object :TagAdapter<String>(bean.attributes){
            override fun getView(parent: FlowLayout?, position: Int, t: String?): View {
                val tv = LayoutInflater.from(context).inflate(R.layout.item_attr_shoppingcart_layout, parent, false) as TextView
                tv.text = bean.attributes?.get(position)
                return tv
            }
        }
        // The listener is replaced on each bind and captures this bean, so a recycled row opens
        // the refund it currently shows.
        holder?.itemView?.setOnClickListener({
            KotlinRefundDetailActivity.start(context,bean.refundStatus,bean.saleOrderItemRefundId)
        })

        // Both branches set visibility, so a row that earlier showed a tag hides it when the new
        // bean has none.
        if(TextUtils.isEmpty(bean.promotionTag)){
            holder?.tvLogoTag?.visibility=View.GONE
        }else{
            holder?.tvLogoTag?.visibility=View.VISIBLE
            holder?.tvLogoTag?.text=StringUtil.stringCheckout(bean.promotionTag)
        }
    }

    override fun getItemCount(): Int {
        return refundOrderList.size
    }

    /**
     * The views are looked up once per holder and then reused on every bind.
     */
    class KotlinRefundOrderListItemViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView) {
        var tvProductName: TextView? = itemView?.findViewById(R.id.tv_product_name) as TextView
        var tvRefundCode: TextView? = itemView?.findViewById(R.id.tv_refund_code) as TextView
        var tvProductQty: TextView? = itemView?.findViewById(R.id.tv_product_qty) as TextView
        var tvRefundTypeName: TextView? = itemView?.findViewById(R.id.tv_refund_type_name) as TextView
        var tvRefundState: TextView? = itemView?.findViewById(R.id.tv_refund_state) as TextView
        var tvRefundAmount: TextView? = itemView?.findViewById(R.id.tv_refund_amount) as TextView
        var llRefundAmount: LinearLayout? = itemView?.findViewById(R.id.ll_refund_amount) as LinearLayout
        var ivProduct: ImageView? = itemView?.findViewById(R.id.iv_product) as ImageView
        var tagFlowLayout: TagFlowLayout? = itemView?.findViewById(R.id.tfl_attr) as TagFlowLayout
        var tvLogoTag:TextView?=itemView?.findViewById(R.id.tv_gift_logo) as TextView
    }
}
