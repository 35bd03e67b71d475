/*
 * Shows a list of ProductsBean items as product cards in a RecyclerView, each with a square image,
 * prices, tags, a heart and a cart icon. onCreateViewHolder inflates a card and keeps the parent's
 * context, and onBindViewHolder fills it through fillRelateProductsData and sets its click
 * handlers. Tapping a card opens product details, and the cart icon passes the bean to the cart
 * listener. The heart either opens login or plays an animation and then calls the like listener.
 * Paging works through three settings the caller controls: the load-more listener, isLoadMore and
 * canLoadMore.
 */
package com.ixvolor.app.myorder_about.adapter

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.ixvolor.app.R
import com.ixvolor.app.bean.ProductsBean
import com.ixvolor.app.bean.SignInfo
import com.ixvolor.app.myorder_about.activity.KotlinRedemptionProductsActivity
import com.ixvolor.app.personal_center.activity.LoginActivity
import com.ixvolor.app.product_details.ProductDetailsActivity
import com.ixvolor.app.util.Constants
import com.ixvolor.app.util.StringUtil
import com.ixvolor.app.util.Utils
import com.ixvolor.app.viewholders.DiscountTagView
import com.ixvolor.app.viewholders.WinterPromotionTagView
import com.ixvolor.app.widgets.adaptivelinearlayout.AdaptiveLinearLayout
import com.ixvolor.app.widgets.adaptivelinearlayout.LinearLayoutAdapter

class KotlinPromotionProductsWithCartAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Backing list; the getter hands out this same instance, so callers change it in place and
     * must notify the adapter themselves.
     */
    private var promotionTargetProductVos: MutableList<ProductsBean> = mutableListOf()
    fun getPromotionTargetProductVos() = promotionTargetProductVos
    /**
     * Set by the caller while a page request is running, so repeated binds don't request the same
     * page again; the caller must set it back to false.
     */
    private var isLoadMore = false
    fun setLoadMore(loadMore: Boolean) { isLoadMore = loadMore }
    private var loadMoreListener: LoadMoreListener? = null
    /**
     * Turned off by the caller once no further pages exist, which stops every load-more trigger.
     */
    private var canLoadMore = true
    fun setCanLoadMore(canLoadMore: Boolean) { this.canLoadMore = canLoadMore }
    internal var onProductLikeClickListener: OnProductLikeClickListener? = null
    internal var onaddToShoppingCartListener: OnaddToShoppingCartListener? = null

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        val promotionTargetProductVosBean = promotionTargetProductVos[position]
        fillRelateProductsData(holder as KotlinRedemptionProductsViewHolder, promotionTargetProductVosBean, position)
        if (canLoadMore) {
            // Fires only when the bound item is exactly fifth from the end, e.g. with 20 items
            // binding position 15; rebinding that position while isLoadMore is still false asks
            // again.
            if (!isLoadMore && itemCount - position == 5 && loadMoreListener != null) {
                loadMoreListener?.loadMore()
            }
        }
        // Listeners are set again on every bind so the captured bean matches this position even
        // when the card is recycled.
        holder.itemView?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val context = holder.itemView.context
                ProductDetailsActivity.start(context, promotionTargetProductVosBean.productId)
            }
        })

        // The cart icon only forwards the bean; nothing in the card changes here.
        holder.ivAddCart?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (onaddToShoppingCartListener != null) {
                    onaddToShoppingCartListener?.onaddToShoppingCart(promotionTargetProductVosBean)
                }
            }

        })
    }


    override fun getItemCount(): Int {
        return promotionTargetProductVos.size
    }

    /**
     * Context of the last parent seen in onCreateViewHolder; fillRelateProductsData relies on it
     * for sizing, image loading and the heart's activity cast.
     */
    private var context: Context? = null

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        context = parent?.context
        return KotlinRedemptionProductsViewHolder(LayoutInflater.from(parent?.context).inflate(R.layout.redemption_products_layout, parent, false))
    }


    private fun fillRelateProductsData(holder: KotlinRedemptionProductsViewHolder, promotionTargetProductVosBean: ProductsBean, itemPosition: Int) {
        //设置商品宽度为半个屏幕宽
        var relativeParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // Two columns share the screen minus 2 px, e.g. a 1080 px screen gives 539 px per image.
        val width = (Utils.getScreenWidth(context) - 2) / 2
        relativeParams.width = (width + 0.5).toInt()
        // Height equals width, so every product image is square.
        relativeParams.height = relativeParams.width
        holder.ivProduct?.layoutParams = relativeParams
        holder.ivProduct?.setBackgroundColor(Color.parseColor("#00000000"))
        // Asks for an image clipped to half the screen width, then loads it into the square view.
        val imgclipUrl = Utils.clipImage(StringUtil.stringCheckout(promotionTargetProductVosBean.productImg), context, Utils.ClipMode.OneHalfScreenWidth)
        Utils.loadHttpImage(context, imgclipUrl, holder.ivProduct)

        holder.tvProductName?.text =
                StringUtil.stringCheckout(promotionTargetProductVosBean.productTitle)
        holder.tvProductPrice?.text = ("\u00a5 "
                + Utils.numBigDecimalStatic(promotionTargetProductVosBean.sellPrice))

        holder.tvProductAward?.text = StringUtil.stringCheckout(promotionTargetProductVosBean.prizeOrSlogan)
        // The award text is filled but the view is always hidden here.
        holder.tvProductAward?.visibility = View.GONE

        //增加activeicon
        if (!TextUtils.isEmpty(promotionTargetProductVosBean.icon)) {
            Glide.with(context).load(promotionTargetProductVosBean.icon).into(holder.ivActionIcon)
            holder.ivActionIcon?.visibility = View.VISIBLE
        } else {
            holder.ivActionIcon?.visibility = View.GONE
        }

        // Overseas items show a flag loaded from the app assets, named by originCountryId, and
        // drop the name's left padding; other items hide the flag and get 10 dp of padding.
        if (promotionTargetProductVosBean.isOversea) {
            holder.ivOverseaFlag?.visibility = View.VISIBLE
            holder.tvProductName?.setPadding(0, 0, 0, 0)
            Glide.with(context).load("file:///android_asset/" + "countryflags_" + promotionTargetProductVosBean.originCountryId + ".Png").into(
                    holder.ivOverseaFlag
            )
        } else {
            holder.ivOverseaFlag?.visibility = View.GONE
            holder.tvProductName?.setPadding(Utils.dip2px(context, 10F), 0, 0, 0)
        }

        // This adds strike-through to the existing flags, so the view's other paint flags are kept.
        holder.tvProductOriginPrice?.paint?.let { it.flags = it.flags or Paint.STRIKE_THRU_TEXT_FLAG }
        // The struck-through original price shows only when it exists and is strictly above the
        // sell price, e.g. 99 over 79 shows "¥ 99"; 79 over 79 hides it.
        if (promotionTargetProductVosBean.originalPrice == null) {
            holder.tvProductOriginPrice?.visibility = View.GONE
        } else if (promotionTargetProductVosBean.originalPrice
                        .compareTo(promotionTargetProductVosBean.sellPrice) <= 0) {
            holder.tvProductOriginPrice?.visibility = View.GONE
        } else {
            holder.tvProductOriginPrice?.text = "\u00a5 " + Utils.numBigDecimalStatic(promotionTargetProductVosBean.originalPrice)
            holder.tvProductOriginPrice?.visibility = View.VISIBLE
        }
        // The heart reflects isFavorite on each bind; the click handler below doesn't change the
        // bean itself.
        if (promotionTargetProductVosBean.isFavorite) {
            holder.ivLike?.setImageResource(R.drawable.new_like_red)
        } else {
            holder.ivLike?.setImageResource(R.drawable.new_like_gray)
        }
        // The frame is the animated overlay and stays hidden except while the like animation runs.
        holder.ivLikeFrame?.visibility = View.GONE
        var signInfos = promotionTargetProductVosBean.signs
        //解决item复用时，tags出现重复添加的问题
        if (holder.tags == null) {
            holder.tags = mutableListOf()
        }
        // Clearing the list, the child views and the adapter together makes a recycled card start
        // with no tags.
        holder.tags.clear()
        holder.tflTags?.removeAllViews()
        holder.tflTags?.setAdapter(null)

        // Only sign ids 2 and 4 are kept; each id 2 goes to the front and each id 4 to the end, so
        // signs [4a, 2b, 4c] become [2b, 4a, 4c].
        if (signInfos != null) {
            for (sign in signInfos) {
                if (sign.id == 2) {//折扣信息添加在最前面
                    holder.tags?.add(0, sign)
                } else if (sign.id == 4) {
                    holder.tags?.add(sign)
                }
            }

            // The anonymous adapter shares holder.tags, so it sees exactly the list built above.
            holder.tflTags?.setAdapter(object : LinearLayoutAdapter<SignInfo>(context, holder.tags) {
                override fun getCount(): Int {
                    // At most two tags are drawn; with the example above only 2b and 4a appear.
                    return if (data.size < 2) {
                        super.getCount()
                    } else {
                        2
                    }
                }

                override fun getView(position: Int, parent: ViewGroup?): View {
                    // id 2 is drawn as a discount tag with "折" after its desc, id 4 as a promotion
                    // tag; the else branch can't be reached from the list built above.
                    val tflTag: View = when (holder.tags[position].id) {
                        2 -> {
                            DiscountTagView(context, holder.tags[position].desc + "折")
                        }
                        4 -> {
                            WinterPromotionTagView(context, holder.tags[position].desc)
                        }
                        else -> View(context)
                    }
                    return tflTag
                }
            }
            )
            // Visible whenever signs is non-null, even if no sign had id 2 or 4; a null list makes
            // the row INVISIBLE, which keeps its space.
            holder.tflTags?.visibility = View.VISIBLE
        } else {
            holder.tflTags?.visibility = View.INVISIBLE
        }


        holder.ivLike?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // The card must be hosted in KotlinRedemptionProductsActivity, since the context
                // is cast to it to read the session token.
                val activity = context as KotlinRedemptionProductsActivity
                // Without a token, login is opened with REQUEST_POST_LOGIN as the requestCode
                // extra and the like listener isn't called.
                if (TextUtils.isEmpty(activity.sessionToken)) {

                    var intent = Intent(context, LoginActivity::class.java)
                    intent.putExtra("requestCode", Constants.REQUEST_POST_LOGIN)
                    context?.startActivity(intent)
                } else if (!promotionTargetProductVosBean.isFavorite) {
                    // Liking turns the heart red at once, before the listener has done anything.
                    holder.ivLike?.setImageResource(R.drawable.new_like_red)
                    holder.ivLikeFrame?.setImageResource(R.drawable.new_like_red)
                    holder.ivLikeFrame?.visibility = View.VISIBLE
                    val set = AnimatorSet()
                    // The frame fades from 1 to 0 while growing to twice its size on both axes.
                    val animatoralpha = ObjectAnimator.ofFloat(holder.ivLikeFrame, "alpha", 1f, 0f)
                    val animatorScaleY = ObjectAnimator.ofFloat(holder.ivLikeFrame, "scaleY", 1f, 2f)
                    val animatorScaleX = ObjectAnimator.ofFloat(holder.ivLikeFrame, "scaleX", 1f, 2f)
                    set.addListener(object : Animator.AnimatorListener {
                        override fun onAnimationStart(animation: Animator) {}

                        // The listener is told only after the 400 ms animation ends, and the frame
                        // is hidden again at that point.
                        override fun onAnimationEnd(animation: Animator) {
                            holder.ivLikeFrame?.visibility = View.GONE
                            onProductLikeClickListener?.onProductLikeClick(promotionTargetProductVosBean.productId, itemPosition)
                        }

                        override fun onAnimationCancel(animation: Animator) {}

                        override fun onAnimationRepeat(animation: Animator) {}
                    })

                    // The three animators start together, so the fade and both scales finish at
                    // the same time.
                    set.play(animatoralpha).with(animatorScaleY).with(animatorScaleX)
                    set.duration = 400
                    set.start()
                } else {
                    // An item that is already a favourite calls the listener at once, with no
                    // animation and no change to the icon.
                    if (onProductLikeClickListener != null) {
                        onProductLikeClickListener?.onProductLikeClick(promotionTargetProductVosBean.productId, itemPosition)
                    }
                }
            }

        })
    }

    fun setLoadMoreListener(loadMoreListener: LoadMoreListener) {
        this.loadMoreListener = loadMoreListener
    }

    fun setOnProductLikeClickListener(onProductLikeClickListener: OnProductLikeClickListener) {
        this.onProductLikeClickListener = onProductLikeClickListener
    }

    fun setOnaddToShoppingCartListener(onaddToShoppingCartListener: OnaddToShoppingCartListener) {
        this.onaddToShoppingCartListener = onaddToShoppingCartListener
    }

    /**
     * Caches every card view once; the non-null casts in init mean the layout must contain each
     * id, or creating the holder throws.
     */
    class KotlinRedemptionProductsViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView) {

        var ivProduct: ImageView? = null

        var ivLike: ImageView? = null

        var ivLikeFrame: ImageView? = null

        var ivOverseaFlag: ImageView? = null

        var tvProductName: TextView? = null

        var tvProductPrice: TextView? = null

        var tvProductOriginPrice: TextView? = null

        var tflTags: AdaptiveLinearLayout? = null

        /**
         * Holder-owned list that also serves as the tag adapter's data; it is cleared and refilled
         * on each bind.
         */
        var tags: MutableList<SignInfo> = mutableListOf()

        var linearLayout: LinearLayout? = null

        var tvProductAward: TextView? = null

        var ivActionIcon: ImageView? = null
        var ivAddCart: ImageView? = null


        init {
            this.ivProduct = itemView?.findViewById(R.id.iv_product) as ImageView
            this.ivLike = itemView?.findViewById(R.id.iv_like) as ImageView
            this.ivLikeFrame = itemView?.findViewById(R.id.iv_like_frame) as ImageView
            this.ivOverseaFlag = itemView?.findViewById(R.id.iv_oversea_flag) as ImageView
            this.tvProductName = itemView?.findViewById(R.id.tv_product_name) as TextView
            this.tvProductPrice = itemView?.findViewById(R.id.tv_product_price) as TextView
            this.tvProductOriginPrice = itemView?.findViewById(R.id.tv_product_origin_price) as TextView
            this.tflTags = itemView?.findViewById(R.id.tfl_tags) as AdaptiveLinearLayout
            this.linearLayout = itemView?.findViewById(R.id.ll_base_product_item) as LinearLayout
            this.tvProductAward = itemView?.findViewById(R.id.tv_product_award) as TextView
            this.ivActionIcon = itemView?.findViewById(R.id.iv_action_icon) as ImageView
            this.ivAddCart = itemView?.findViewById(R.id.iv_add_cart) as ImageView

        }
    }

    /**
     * Called when binding reaches the fifth-from-last item and both load flags allow it.
     */
    interface LoadMoreListener {
        fun loadMore()
    }

    interface OnProductLikeClickListener {
        /**
         * Receives the product id and the position the card had when it was bound.
         */
        fun onProductLikeClick(productId: Int, position: Int)
    }

    interface OnaddToShoppingCartListener {
        /**
         * Receives the whole bean of the card whose cart icon was tapped.
         */
        fun onaddToShoppingCart(product: ProductsBean)
    }
}
