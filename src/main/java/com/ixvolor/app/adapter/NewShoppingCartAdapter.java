/*
 * Drives a shopping cart RecyclerView whose rows come from one list of ModulesBean objects: cart
 * items, an empty-cart placeholder, a static tip row and recommended products. getItemViewType
 * picks the row kind from each bean's runtime class, onCreateViewHolder inflates the matching
 * layout, and onBindViewHolder fills it through fillShoppingCartData or fillRelateProductsData.
 * Checkbox and quantity clicks on cart rows update the bean, then report a recomputed selected
 * total and select-all state to listeners set by the host. Recommended rows ask for more data near
 * the list end and send favorite requests through fields of ShoppingCartActivity, so the context
 * passed in must be that activity or those casts throw.
 */
package com.ixvolor.app.adapter;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.ixvolor.app.R;
import com.ixvolor.app.activity.LoginActivity;
import com.ixvolor.app.activity.MainActivity;
import com.ixvolor.app.activity.ShoppingCartActivity;
import com.ixvolor.app.bean.IsFavoriteBean;
import com.ixvolor.app.bean.ModulesBean;
import com.ixvolor.app.bean.NullBean;
import com.ixvolor.app.bean.ProductsBean;
import com.ixvolor.app.bean.ShoppingCartListBean;
import com.ixvolor.app.bean.SignInfo;
import com.ixvolor.app.bean.UtilBean;
import com.ixvolor.app.eventbus.FavoriteBus;
import com.ixvolor.app.eventbus.FavoriteEvent;
import com.ixvolor.app.retrofit.HttpResponseParser;
import com.ixvolor.app.retrofit.HttpResponseSuccessCallback;
import com.ixvolor.app.retrofit.HttpThreadLauncher;
import com.ixvolor.app.util.Constants;
import com.ixvolor.app.util.LogUtil;
import com.ixvolor.app.util.Utils;
import com.ixvolor.app.viewholders.DiscountTagView;
import com.ixvolor.app.viewholders.WinterPromotionTagView;
import com.ixvolor.app.widgets.adaptivelinearlayout.AdaptiveLinearLayout;
import com.ixvolor.app.widgets.adaptivelinearlayout.LinearLayoutAdapter;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class NewShoppingCartAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes returned by getItemViewType, one per layout in onCreateViewHolder; a bean of
     * any other class yields -1, which makes both onCreateViewHolder and onBindViewHolder throw.
     */
    private static final int SHOPPINGCART = 0;
    private static final int NOTHING = 1;
    private static final int RELATETIP = 2;
    private static final int RELATEPRODUCTS = 3;

    /**
     * Every row of the list, in display order; the bean class at each index decides which row kind
     * is shown there.
     */
    private ArrayList<ModulesBean> productsList;
    /**
     * Used only by getTotalPrices and getTotalState. Checkbox and quantity clicks change the beans
     * taken from productsList, so the totals only see those changes when both lists hold the same
     * bean objects.
     */
    private List<ShoppingCartListBean.ShoppingCartResultBean> productListInCart;

    private LoadMoreListener loadMoreListener;
    /**
     * While true, binding a recommended row never calls loadMoreListener, which keeps one page
     * request from being sent more than once.
     */
    private boolean isLoadMore = false;
    /**
     * When true, unavailable cart items keep an enabled checkbox and their selection; when false,
     * binding disables the checkbox and clears the selection.
     */
    private boolean checkable = false;

    private Context context;
    /**
     * Shared params object, replaced on each bind of the empty placeholder and then sized by
     * showNormalView.
     */
    private RelativeLayout.LayoutParams relativeParams;
    /**
     * Reused to receive the window's visible display frame; its top edge is taken as the status
     * bar height.
     */
    Rect frame = new Rect();


    /**
     * Exposes the adapter position of the last tapped cart row or recommended product image.
     */
    public int getProductsClickPosition() {
        return productsClickPosition;
    }

    /**
     * Written by click listeners with the position captured when the row was bound, so it can lag
     * behind if rows move without being rebound.
     */
    public int productsClickPosition = 0;

    public List<ShoppingCartListBean.ShoppingCartResultBean> getProductListInCart() {
        return productListInCart;
    }

    /**
     * Replaces the list reference without notifying the RecyclerView; totals use the new list on
     * the next click.
     */
    public void setProductListInCart(List<ShoppingCartListBean.ShoppingCartResultBean> productListInCart) {
        this.productListInCart = productListInCart;
    }

    /**
     * The host sets this while a page load is running, so a rebind of the trigger row does not
     * call loadMore again.
     */
    public void setLoadMore(boolean loadMore) {
        isLoadMore = loadMore;
    }

    /**
     * Passing false stops all further loadMore calls, for example once no more pages exist.
     */
    public void setCanLoadMore(boolean canLoadMore) {
        this.canLoadMore = canLoadMore;
    }

    /**
     * 是否可以加载更多
     */
    private boolean canLoadMore = true;

    /**
     * Both lists start empty, so getItemCount returns 0 until the host supplies rows.
     */
    public NewShoppingCartAdapter(Context context) {
        this.context = context;
        productsList = new ArrayList<>();
        productListInCart = new ArrayList<>();
    }

    public ArrayList<ModulesBean> getProductsList() {
        return productsList;
    }

    /**
     * Swaps the row list without any notify call; the host must refresh the RecyclerView itself.
     */
    public void setProductsList(ArrayList<ModulesBean> productsList) {
        this.productsList = productsList;
    }

    @Override
    public int getItemViewType(int position) {
        // Checks run in a fixed order; for example a ProductsBean falls through the first three
        // tests and yields RELATEPRODUCTS (3).
        ModulesBean modulesBean = productsList.get(position);
        return modulesBean instanceof ShoppingCartListBean.ShoppingCartResultBean ?
                SHOPPINGCART : modulesBean instanceof NullBean ?
                NOTHING : modulesBean instanceof UtilBean ?
                RELATETIP : modulesBean instanceof ProductsBean ?
                RELATEPRODUCTS : -1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // Each view type inflates its own layout with attachToRoot false, leaving it to
        // RecyclerView to attach the view.
        switch (viewType) {
            case SHOPPINGCART:
                holder = new NewShoppingCartViewHolder(LayoutInflater.from(context).inflate(R.layout.shaoppingcart_goods_item, parent, false));
                break;
            case NOTHING:
                holder = new NewShoppingCartNullViewHolder(LayoutInflater.from(context).inflate(R.layout.item_shoppingcart_relate_product_layout, parent, false));
                break;
            case RELATETIP:
                holder = new NewShoppingCartTipViewHolder(LayoutInflater.from(context).inflate(R.layout.hot_relate_tip_layout, parent, false));
                break;
            case RELATEPRODUCTS:
                holder = new NewShoppingCartRelateViewHolder(LayoutInflater.from(context).inflate(R.layout.item_search_product_layout, parent, false));
                break;
            default:
                throw new NullPointerException("The RecyclerView.ViewHolder was not found");
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Recomputes the view type from the bean rather than reading holder.getItemViewType(), so
        // the holder cast relies on the row bean not having changed class since creation.
        switch (getItemViewType(position)) {
            case SHOPPINGCART:
                final ShoppingCartListBean.ShoppingCartResultBean shoppingCartResultBean = (ShoppingCartListBean.ShoppingCartResultBean) productsList.get(position);

                // Binding runs first, then the row tap listener is replaced; the listener captures
                // this bean and position.
                fillShoppingCartData((NewShoppingCartViewHolder) holder, shoppingCartResultBean);

                ((NewShoppingCartViewHolder) holder).rlItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        productsClickPosition = position;

                        if (null != onShoppingItemClickListener) {
                            onShoppingItemClickListener.OnShoppingItemClick(shoppingCartResultBean.getProductId());
                        }

                    }
                });
                break;
            case NOTHING:
                ((NewShoppingCartNullViewHolder) holder).relativeLayout.setBackgroundColor(Color.WHITE);
                // MATCH_PARENT here is only a starting value; showNormalView overwrites width and
                // height on this same object.
                relativeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
                showNormalView((NewShoppingCartNullViewHolder) holder, relativeParams);
                break;
            // The tip layout is static, so there is nothing to bind.
            case RELATETIP:

                break;
            case RELATEPRODUCTS:
                final ProductsBean productVoListBean = (ProductsBean) productsList.get(position);

                fillRelateProductsData((NewShoppingCartRelateViewHolder) holder, productVoListBean);

                // Fires only when the bound row is exactly five from the end: with 30 rows,
                // binding position 25 calls loadMore, while binding any other position does not.
                if (canLoadMore && !isLoadMore) {
                    if (getItemCount() - position == 5) {
                        //接近列表底部时加载更多
                        if (loadMoreListener != null) {
                            loadMoreListener.loadMore();
                        }
                    }
                }
                ((NewShoppingCartRelateViewHolder) holder).ivProduct.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        productsClickPosition = position;
                        if (onRelateItemClickListener != null) {
                            onRelateItemClickListener.OnRelateItemClick(productVoListBean.getProductId());
                        }
                    }
                });

                break;
            default:
                throw new NullPointerException("The RecyclerView.ViewHolder cound not bind");
        }
    }

    @Override
    public int getItemCount() {
        // Returns 0 when the host has set a null list, so RecyclerView shows no rows.
        return productsList == null ? 0 : productsList.size();
    }

    /**
     * 填充购物车接口数据
     */
    private void fillShoppingCartData(final NewShoppingCartViewHolder holder, final ShoppingCartListBean.ShoppingCartResultBean shoppingCartResultBean) {
        // All binding and listener setup runs inside this try; an exception is only printed, which
        // leaves the row partly filled with whatever values the recycled holder still had.
        try {
            Utils.loadHttpImage(context, shoppingCartResultBean.getSpecImg(), holder.ivGoogs);
            holder.tvGoodsName.setText(shoppingCartResultBean.getProductTitle());
            // The same quantity feeds both the "x3" style label and the bare counter between the
            // plus and minus buttons.
            holder.tvGoodsNum.setText("x" + shoppingCartResultBean.getProductQty());
            holder.tvGoodsPrice.setText("¥ " + Utils.numBigDecimalStatic(shoppingCartResultBean.getSellPrice()));
            holder.tvNum.setText(shoppingCartResultBean.getProductQty() + "");
            // A new TagAdapter is built on every bind; getView reads each attribute string from
            // the bean by position.
            holder.tfl.setAdapter(new TagAdapter(shoppingCartResultBean.getAttributes()) {
                @Override
                public View getView(FlowLayout parent, int position, Object o) {
                    TextView tv = (TextView) LayoutInflater.from(context).inflate(R.layout.item_attr_shoppingcart_layout, parent, false);
                    tv.setText(shoppingCartResultBean.getAttributes().get(position));
                    return tv;
                }
            });
            // 限购数量为0时，隐藏显示限购信息
            if (shoppingCartResultBean.getLimitQty() == 0) {
                holder.llXianGou.setVisibility(View.GONE);
                holder.newDivider.setVisibility(View.GONE);
            } else {
                holder.llXianGou.setVisibility(View.VISIBLE);
                holder.newDivider.setVisibility(View.GONE);
                holder.tvXianGouTag.setText(shoppingCartResultBean.getPricePromotionTag());
            }

            // 商品状态部位正常（已售罄，已下架，已失效）
            if (shoppingCartResultBean.getProductStatus() == -1 || shoppingCartResultBean.getProductStatus() == 2 || shoppingCartResultBean.getProductStock() <= 0) {
                // The three checks run in sequence and each later match overwrites the text, so
                // status -1 wins over status 2, which wins over zero stock; a status 2 item with 0
                // stock shows 已下架.
                if (shoppingCartResultBean.getProductStock() <= 0) {
                    holder.tvSoldOut.setText("已售罄");
                }
                if (shoppingCartResultBean.getProductStatus() == 2) {
                    holder.tvSoldOut.setText("已下架");
                }
                if (shoppingCartResultBean.getProductStatus() == -1) {
                    holder.tvSoldOut.setText("已失效");
                }
                // Semi-transparent black overlay drawn on top of the unavailable item.
                holder.tvSoldOut.setBackgroundColor(Color.BLACK);
                holder.tvSoldOut.setAlpha(0.4f);

                // Clearing the selection here means the next total computed from a shared bean
                // leaves this item out.
                if (checkable) {
                    holder.checkBox.setEnabled(true);
                } else {
                    holder.checkBox.setEnabled(false);
                    shoppingCartResultBean.setIsSelected(false);
                }

                // Both quantity buttons are disabled and greyed, so an unavailable item's count
                // cannot change.
                holder.tvSoldOut.setVisibility(View.VISIBLE);
                holder.tvAdd.setEnabled(false);
                holder.tvSub.setEnabled(false);
                holder.tvAdd.setTextColor(Color.parseColor("#cccccc"));
                holder.tvSub.setTextColor(Color.parseColor("#cccccc"));

            } else {

                // Available item: buttons re-enabled, since a recycled holder may still carry the
                // disabled state.
                holder.tvAdd.setEnabled(true);
                holder.tvSub.setEnabled(true);
                holder.tvSoldOut.setVisibility(View.GONE);
                holder.checkBox.setEnabled(true);

                holder.tvAdd.setTextColor(Color.parseColor("#000000"));
                holder.tvSub.setTextColor(Color.parseColor("#000000"));

                // Minus is greyed at quantity 1 because its click handler never goes below 1.
                if (shoppingCartResultBean.getProductQty() == 1) {
                    holder.tvSub.setTextColor(Color.parseColor("#cccccc"));
                } else {
                    holder.tvSub.setTextColor(Color.parseColor("#000000"));
                }

                // Plus is greyed once the quantity reaches stock, matching the handler's limit;
                // quantity 5 with stock 5 shows a grey plus.
                if (shoppingCartResultBean.getProductQty() >= shoppingCartResultBean.getProductStock()) {
                    holder.tvAdd.setTextColor(Color.parseColor("#cccccc"));
                } else {
                    holder.tvAdd.setTextColor(Color.parseColor("#000000"));
                }
            }

            // Restores the checkbox from the bean, since holders are recycled across rows.
            holder.checkBox.setChecked(shoppingCartResultBean.isIsSelected());
            // Selection is written to the bean only when a listener is set; the reported total and
            // select-all flag are computed after that write.
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtil.i("TAGTAGTAG", "isChecked = " + holder.checkBox.isChecked());
                    if (onShoppingCartClickState != null) {
                        shoppingCartResultBean.setIsSelected(holder.checkBox.isChecked());
                        onShoppingCartClickState.shoppingCartClickState(holder.checkBox.isChecked(),
                                shoppingCartResultBean.getShoppingCartId(),
                                getTotalPrices(), getTotalState());
                    }
                }
            });

            // Lowers the quantity by one, keeping it at 1 or above; for example quantity 3 at sell
            // price 12.50 becomes 2, with a line amount of 25.00.
            holder.tvSub.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 商品状态部位正常（已售罄，已下架，已失效）
                    if (shoppingCartResultBean.getProductStatus() != 1) {
                        return;
                    }
                    if (onValueChangeListener != null) {
                        int cartNum = shoppingCartResultBean.getProductQty();
                        if (cartNum > 1) {
                            cartNum = cartNum - 1;
                            holder.tvNum.setText(cartNum + "");
                            shoppingCartResultBean.setProductQty(cartNum);
                            shoppingCartResultBean.setProductTotalAmount(shoppingCartResultBean.getSellPrice().multiply(new BigDecimal(cartNum)));
                            // Rebinds every row so the greyed state of both buttons and the
                            // counters follow the new quantity.
                            notifyDataSetChanged();
                            onValueChangeListener.goodsTotalNum(ADD, cartNum, shoppingCartResultBean.getShoppingCartId(), getTotalPrices());
                            MobclickAgent.onEvent(context, "Select_Number_Clicks");
                        }
                    }
                }
            });

            // Raises the quantity by one while it is below stock; quantity 4 with stock 5 becomes
            // 5, and the rebind then greys the plus.
            holder.tvAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 商品状态部位正常（已售罄，已下架，已失效）
                    if (shoppingCartResultBean.getProductStatus() != 1) {
                        return;
                    }
                    if (onValueChangeListener != null) {
                        int cartNum = shoppingCartResultBean.getProductQty();
                        if (cartNum < shoppingCartResultBean.getProductStock()) {
                            cartNum = cartNum + 1;
                            holder.tvNum.setText(cartNum + "");
                            shoppingCartResultBean.setProductQty(cartNum);
                            shoppingCartResultBean.setProductTotalAmount(shoppingCartResultBean.getSellPrice().multiply(new BigDecimal(cartNum)));
                            notifyDataSetChanged();
                            onValueChangeListener.goodsTotalNum(SUB, cartNum, shoppingCartResultBean.getShoppingCartId(), getTotalPrices());
                            MobclickAgent.onEvent(context, "Select_Number_Clicks");
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Constants sent as the state argument of OnValueChangeListener.goodsTotalNum by the minus and
     * plus click handlers.
     */
    private static int ADD = 1;
    private static int SUB = -1;


    /**
     * 填充为你搜罗商品数据
     */
    private void fillRelateProductsData(final NewShoppingCartRelateViewHolder holder, final ProductsBean productVoListBean) {
        // Square image sized to half the screen width after a two-pixel gap: a 1080-pixel screen
        // gives (1078 / 2 + 0.5) truncated to 539.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.width = (int) ((Utils.getScreenWidth(context) - 2) / 2 + 0.5);
        layoutParams.height = layoutParams.width;

        holder.ivProduct.setLayoutParams(layoutParams);
        holder.ivProduct.setBackgroundColor(Color.parseColor("#00000000"));

        // Requests an image clipped for the half-screen cell instead of the full-size source.
        String imgclipUrl = Utils.clipImage(productVoListBean.getProductImg(), context, Utils.ClipMode.OneHalfScreenWidth);
        Utils.loadHttpImage(context, imgclipUrl, holder.ivProduct);

        holder.tvProductName.setText(productVoListBean.getProductTitle());
        holder.tvProductPrice.setText("¥ " + Utils.numBigDecimalStatic(productVoListBean.getSellPrice()));
        // The strike-through flag is ORed into the existing paint flags. The original price shows
        // only when it is present and above the sell price: 99 against 79 shows, 79 against 79 is
        // hidden.
        holder.tvProductOriginPrice.getPaint().setFlags(holder.tvProductOriginPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        if (productVoListBean.getOriginalPrice() == null) {
            holder.tvProductOriginPrice.setVisibility(View.GONE);
        } else if (productVoListBean.getOriginalPrice().compareTo(productVoListBean.getSellPrice()) <= 0) {
            holder.tvProductOriginPrice.setVisibility(View.GONE);
        } else {
            holder.tvProductOriginPrice.setText("¥ " + Utils.numBigDecimalStatic(productVoListBean.getOriginalPrice()));
            holder.tvProductOriginPrice.setVisibility(View.VISIBLE);
        }

        // The like icon reflects the bean's current favorite flag on every bind.
        if (productVoListBean.isFavorite()) {
            holder.ivLike.setImageResource(R.drawable.new_like_red);
        } else {
            holder.ivLike.setImageResource(R.drawable.new_like_gray);
        }
        // The animation overlay and the new-product tag are reset because a recycled holder may
        // still show them from another product.
        holder.ivLikeFrame.setVisibility(View.GONE);
        holder.tvTagNew.setVisibility(View.GONE);
        //显示处理商品标签信息
        List<SignInfo> signs = productVoListBean.getSigns();
        // The tag list and layout are cleared and the old adapter is detached before the tags are
        // rebuilt, so no tags are carried over from a previous product.
        if (holder.tags == null) {
            holder.tags = new ArrayList<>();
        }
        holder.tags.clear();
        holder.tflTags.removeAllViews();
        holder.tflTags.setAdapter(null);
        if (signs != null) {
            //格式化标签的摆放
            for (int i = 0; i < signs.size(); i++) {
                SignInfo sign = signs.get(i);
                // Discount tags (id 2) go to the front, activity tags (id 4) go to the end, id 3
                // only reveals the new-product label, and other ids are dropped; signs [4, 2, 3]
                // give tags [2, 4] with the new label visible.
                switch (sign.id) {
                    case 2:// 折扣显示
                        holder.tags.add(0, sign);
                        break;
                    case 3:// 新品标签
                        holder.tvTagNew.setVisibility(View.VISIBLE);
                        break;
                    case 4:// 活动标签
                        holder.tags.add(sign);
                        break;
                }
            }
            // The adapter reads holder.tags directly, so the list filled above is what it draws.
            holder.tagAdapter = new LinearLayoutAdapter<SignInfo>(context, holder.tags) {
                @Override
                public View getView(int position, ViewGroup parent) {
                    View view = null;
                    switch (holder.tags.get(position).id) {
                        case 2:
                            // The discount text is the sign's desc followed by 折.
                            view = new DiscountTagView(context, holder.tags.get(position).desc + "折");
                            break;
                        case 3:
                            break;
                        case 4:
                            view = new WinterPromotionTagView(context, holder.tags.get(position).desc);
                            break;
                    }
                    return view;
                }

                @Override
                public int getCount() {
                    // Shows at most two tags: three collected tags display only the first two,
                    // which puts a discount tag first when one exists.
                    return data.size() < 2 ? super.getCount() : 2;
                }
            };
            holder.tflTags.setAdapter(holder.tagAdapter);
            holder.tflTags.setVisibility(View.VISIBLE);

        } else {
            // A product with no signs list hides the tag row entirely.
            holder.tflTags.setVisibility(View.GONE);
        }

        holder.ivLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request body is a JSON object holding only this product's id.
                HashMap<String, Integer> map = new HashMap<String, Integer>();
                map.put("productId", productVoListBean.getProductId());
                final String paramJson = new Gson().toJson(map);
                LogUtil.i("TAGTAGTAG", "" + paramJson);
                // Without a session token the user is sent to LoginActivity with the post-login
                // request code, and no favorite request is made.
                if (TextUtils.isEmpty(((ShoppingCartActivity) context).sessionToken)) {
                    Intent intent = new Intent(context, LoginActivity.class);
                    intent.putExtra("requestCode", Constants.REQUEST_POST_LOGIN);
                    context.startActivity(intent);
                    return;
                }
                // Not yet a favorite: the icon turns red at once, and a copy of the heart fades
                // out while doubling in size over 400 ms before the request is sent.
                if (!productVoListBean.isFavorite()) {
                    holder.ivLike.setImageResource(R.drawable.new_like_red);
                    holder.ivLikeFrame.setImageResource(R.drawable.new_like_red);
                    holder.ivLikeFrame.setVisibility(View.VISIBLE);

                    AnimatorSet set = new AnimatorSet();
                    ObjectAnimator animatoralpha = ObjectAnimator.ofFloat(holder.ivLikeFrame, "alpha", 1.0f, 0.0f);
                    ObjectAnimator animatorScaleY = ObjectAnimator.ofFloat(holder.ivLikeFrame, "scaleY", 1.0f, 2.0f);
                    ObjectAnimator animatorScaleX = ObjectAnimator.ofFloat(holder.ivLikeFrame, "scaleX", 1.0f, 2.0f);
                    set.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // The overlay is hidden before the request so it never stays on screen
                            // after the animation.
                            holder.ivLikeFrame.setVisibility(View.GONE);

                            Call<ResponseBody> call = ((ShoppingCartActivity) context).retrofitInterface
                                    .favoriteProduct(((ShoppingCartActivity) context).sessionToken, Constants.CHANNEL_ANDROID, paramJson, PushAgent.getInstance(context).getRegistrationId());

                            // The call runs through the activity's handler and error callback; the
                            // success callback receives the parsed IsFavoriteBean.
                            HttpThreadLauncher.execute(((ShoppingCartActivity) context).handler, call, HttpResponseParser.TYPE_IS_FAVORITE_PRODUCT,
                                    ((ShoppingCartActivity) context).httpResponseErrorCallback, new HttpResponseSuccessCallback() {
                                        @Override
                                        public void onSuccess(Object object) {
                                            IsFavoriteBean isFavoriteBean = (IsFavoriteBean) object;
                                            LogUtil.i("TAGTAGTAG", isFavoriteBean.isFavorite() + "");
                                            // The server's isFavorite value, not the branch taken
                                            // on click, sets the final bean flag and icon.
                                            if (isFavoriteBean.isFavorite()) {
                                                productVoListBean.setFavorite(true);
                                                holder.ivLike.setImageResource(R.drawable.new_like_red);
                                            } else {
                                                productVoListBean.setFavorite(false);
                                                holder.ivLike.setImageResource(R.drawable.new_like_gray);
                                            }
                                            // Posts the product id and its new state on
                                            // FavoriteBus for any subscribers.
                                            FavoriteBus.getDefault().post(new FavoriteEvent(productVoListBean.getProductId(), isFavoriteBean.isFavorite()));
                                        }
                                    });
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });
                    set.play(animatoralpha).with(animatorScaleY).with(animatorScaleX);
                    set.setDuration(400);
                    set.start();
                } else {
                    Call<ResponseBody> call = ((ShoppingCartActivity) context).retrofitInterface
                            .favoriteProduct(((ShoppingCartActivity) context).sessionToken, Constants.CHANNEL_ANDROID, paramJson, PushAgent.getInstance(context).getRegistrationId());

                    HttpThreadLauncher.execute(((ShoppingCartActivity) context).handler, call,
                            HttpResponseParser.TYPE_IS_FAVORITE_PRODUCT, ((ShoppingCartActivity) context).httpResponseErrorCallback, new HttpResponseSuccessCallback() {
                                @Override
                                public void onSuccess(Object object) {
                                    IsFavoriteBean isFavoriteBean = (IsFavoriteBean) object;
                                    LogUtil.i("TAGTAGTAG", isFavoriteBean.isFavorite() + "");
                                    if (isFavoriteBean.isFavorite()) {
                                        productVoListBean.setFavorite(true);
                                        holder.ivLike.setImageResource(R.drawable.new_like_red);
                                    } else {
                                        productVoListBean.setFavorite(false);
                                        holder.ivLike.setImageResource(R.drawable.new_like_gray);
                                    }
                                    FavoriteBus.getDefault().post(new FavoriteEvent(productVoListBean.getProductId(), isFavoriteBean.isFavorite()));
                                }
                            }
                    );
                }
            }
        });
    }

    /**
     * Hold the result of the last call to getTotalPrices and getTotalState; each call recomputes
     * them from scratch.
     */
    private BigDecimal totalPrices;
    private boolean totalState;

    private void showNormalView(NewShoppingCartNullViewHolder holder, RelativeLayout.LayoutParams
            layoutParams) {
        // The placeholder height is half of what remains after the screen height loses a 65dp bar
        // and the status bar: with a 1920-pixel screen, 65dp as 195 pixels and a 72-pixel status
        // bar, that is (1920 - 195 - 72) / 2 = 826.
        holder.viewDivider.setVisibility(View.GONE);
        ((ShoppingCartActivity) context).getWindow().getDecorView()
                .getWindowVisibleDisplayFrame(frame);
        int statusBarHeight = frame.top;
        LogUtil.i("ZYL", "statusBarHeight = " + statusBarHeight);
        // Writes to the relativeParams field, which is the same object the only caller passes in
        // as layoutParams.
        relativeParams.height = (Utils.getScreenHeight(context) - Utils.dip2px(context, 65) - statusBarHeight) / 2;
        relativeParams.width = Utils.getScreenWidth(context);
        holder.relativeLayout.setLayoutParams(layoutParams);
    }

    /**
     * Sums sell price times quantity over the selected entries: selections of 2 × 12.50 and 1 × 30
     * give 55.00, and an empty list gives zero. It uses the sell price, not the stored line
     * amount.
     */
    private BigDecimal getTotalPrices() {
        totalPrices = BigDecimal.ZERO;
        for (int i = 0; i < productListInCart.size(); i++) {
            if (productListInCart.get(i).isIsSelected()) {
                totalPrices = totalPrices.add(productListInCart.get(i).getSellPrice()
                        .multiply(new BigDecimal(productListInCart.get(i).getProductQty())));
            }
        }
        return totalPrices;
    }

    /**
     * Returns true only when every available item (status 1 with stock above zero) is selected and
     * at least one such item exists; unavailable items are ignored.
     */
    private boolean getTotalState() {
        totalState = true;
        for (int i = 0; i < productListInCart.size(); i++) {
            // The first unselected available item settles the answer as false, so the loop stops
            // there.
            if (!productListInCart.get(i).isIsSelected() && productListInCart.get(i).getProductStatus() == 1 && productListInCart.get(i).getProductStock() > 0) {
                totalState = false;
                return totalState;
            }

        }

        boolean checkAllEnable = false;
        for (int i = 0; i < productListInCart.size(); i++) {
            //是否还有可购买的商品（否则全部售罄或失效）
            ShoppingCartListBean.ShoppingCartResultBean shoppingCartResultBean = productListInCart.get(i);
            if (shoppingCartResultBean.getProductStatus() == 1 && shoppingCartResultBean.getProductStock() > 0) {
                checkAllEnable = true;
            }
        }

        // Without any available item the result is false, so an all sold out cart or an empty list
        // never reports select-all.
        return checkAllEnable ? totalState : checkAllEnable;
    }

    /**
     * Holds the views of one cart row, looked up once when the holder is created.
     */
    class NewShoppingCartViewHolder extends RecyclerView.ViewHolder {
        ImageView ivGoogs;
        TextView tvGoodsName;
        TextView tvGoodsNum;
        TextView tvGoodsPrice;
        RelativeLayout rlItem;
        CheckBox checkBox;
        TextView tvSub;
        TextView tvAdd;
        TextView tvNum;
        TextView tvSoldOut;
        TagFlowLayout tfl;
        LinearLayout llXianGou;
        View newDivider;
        TextView tvXianGouTag;

        public NewShoppingCartViewHolder(View itemView) {
            super(itemView);
            ivGoogs = (ImageView) itemView.findViewById(R.id.iv_shoppingcart_goods);
            tvGoodsName = (TextView) itemView.findViewById(R.id.tv_shoppingcart_goodsname);
            tvGoodsNum = (TextView) itemView.findViewById(R.id.tv_shoppingcart_goodsnum);
            tvGoodsPrice = (TextView) itemView.findViewById(R.id.tv_shoppingcart_goodsprice);
            rlItem = (RelativeLayout) itemView.findViewById(R.id.rl_item);
            checkBox = (CheckBox) itemView.findViewById(R.id.checkbox);
            tvSub = (TextView) itemView.findViewById(R.id.tv_sub);
            tvAdd = (TextView) itemView.findViewById(R.id.tv_add);
            tvNum = (TextView) itemView.findViewById(R.id.tv_num);
            tvSoldOut = (TextView) itemView.findViewById(R.id.tv_sold_out);
            tfl = (TagFlowLayout) itemView.findViewById(R.id.tfl_attr);
            llXianGou = (LinearLayout) itemView.findViewById(R.id.ll_xiangou);

            // The divider view stays hidden in every bind of fillShoppingCartData.
            newDivider = itemView.findViewById(R.id.view_divider);
            tvXianGouTag = (TextView) itemView.findViewById(R.id.tv_xiangou_desc);
        }
    }

    /**
     * Placeholder row for an empty cart, sized by showNormalView.
     */
    class NewShoppingCartNullViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout linearLayout;
        public RelativeLayout relativeLayout;
        public View viewDivider;

        public NewShoppingCartNullViewHolder(View itemView) {
            super(itemView);
            linearLayout = (LinearLayout) itemView.findViewById(R.id.ll_nothing_of_shoppingcart);
            relativeLayout = (RelativeLayout) itemView.findViewById(R.id.rl_nothing_of_shoppingcart);
            viewDivider = itemView.findViewById(R.id.view_divider);

            // Tapping the placeholder opens MainActivity with page set to "main".
            linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, MainActivity.class);
                    intent.putExtra("page", "main");
                    context.startActivity(intent);
                }
            });

        }
    }

    /**
     * The tip row has no dynamic content, so its holder keeps no views.
     */
    class NewShoppingCartTipViewHolder extends RecyclerView.ViewHolder {

        public NewShoppingCartTipViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Holds the views of one recommended product cell, plus the tag list and tag adapter that
     * fillRelateProductsData rebuilds on each bind.
     */
    class NewShoppingCartRelateViewHolder extends RecyclerView.ViewHolder {
        ImageView ivProduct;
        TextView tvProductName;
        TextView tvProductPrice;
        TextView tvProductOriginPrice;
        LinearLayout linearLayout;
        TextView tvTagNew;
        AdaptiveLinearLayout tflTags;
        ImageView ivLike;
        ImageView ivLikeFrame;
        LinearLayout llgroup;
        LinearLayoutAdapter tagAdapter;
        ArrayList<SignInfo> tags;

        public NewShoppingCartRelateViewHolder(View itemView) {
            super(itemView);
            ivProduct = (ImageView) itemView.findViewById(R.id.iv_product);
            tvProductName = (TextView) itemView.findViewById(R.id.tv_product_name);
            tvProductPrice = (TextView) itemView.findViewById(R.id.tv_product_price);
            tvProductOriginPrice = (TextView) itemView.findViewById(R.id.tv_product_origin_price);
            linearLayout = (LinearLayout) itemView.findViewById(R.id.ll_brand_designer_product);
            tvTagNew = (TextView) itemView.findViewById(R.id.tv_tag_new);
            tflTags = (AdaptiveLinearLayout) itemView.findViewById(R.id.tfl_tags);
            ivLike = (ImageView) itemView.findViewById(R.id.iv_like);
            ivLikeFrame = (ImageView) itemView.findViewById(R.id.iv_like_frame);
            llgroup = (LinearLayout) itemView.findViewById(R.id.ll_group);
            // Created here so the first bind can clear it; fillRelateProductsData also creates it
            // if it is null.
            tags = new ArrayList<>();
        }
    }


    /***
     * 设置失效商品是否可以勾选
     *
     * @param checkable
     */
    public void setCheckable(boolean checkable) {
        // Read only while binding cart rows, so the change appears after the host rebinds them.
        this.checkable = checkable;
    }

    /**
     * Called from onBindViewHolder when a recommended row five from the end is bound and loading
     * is allowed.
     */
    public interface LoadMoreListener {
        public void loadMore();
    }

    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    private OnValueChangeListener onValueChangeListener;

    public void setOnValueChangeListener(OnValueChangeListener onValueChangeListener) {
        this.onValueChangeListener = onValueChangeListener;
    }

    /**
     * state is the ADD or SUB constant, count is the new quantity, and totalPrices comes from
     * getTotalPrices after the bean has been updated.
     */
    public interface OnValueChangeListener {
        public void goodsTotalNum(int state, int count, int shoppingCartId, BigDecimal totalPrices);
    }

    private OnShoppingCartClickState onShoppingCartClickState;

    public void setOnShoppingCartClickState(OnShoppingCartClickState onShoppingCartClickState) {
        this.onShoppingCartClickState = onShoppingCartClickState;
    }

    /**
     * isCheck is the checkbox's new state and totalState is getTotalState's result, suited to
     * driving a select-all control.
     */
    public interface OnShoppingCartClickState {
        public void shoppingCartClickState(boolean isCheck, int shoppingCartId, BigDecimal totalPrices,
                                           boolean totalState);
    }

    OnRelateItemClickListener onRelateItemClickListener;

    /**
     * Receives the product id of the recommended product whose image was tapped.
     */
    public interface OnRelateItemClickListener {
        void OnRelateItemClick(int itemId);
    }

    public void setOnRelateItemClickListener(OnRelateItemClickListener OnRelateItemClickListener) {
        this.onRelateItemClickListener = OnRelateItemClickListener;
    }


    OnShoppingItemClickListener onShoppingItemClickListener;

    /**
     * Receives the product id of the cart row that was tapped.
     */
    public interface OnShoppingItemClickListener {
        void OnShoppingItemClick(int itemId);
    }

    public void setOnShoppingItemClickListener(OnShoppingItemClickListener onShoppingItemClickListener) {
        this.onShoppingItemClickListener = onShoppingItemClickListener;
    }
}
