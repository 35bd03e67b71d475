/*
 * Renders a shopping cart screen in a RecyclerView that mixes cart item rows, an empty-cart
 * placeholder, a tip row, recommended products and promotion group headers. Each row's layout is
 * chosen from the runtime class of its ModulesBean in productsList. Cart rows let the user toggle
 * selection and change quantity; these handlers write into productListInCart, recompute the
 * selected total and the select-all state from that list, and report through listener interfaces.
 * Long-pressing a cart row copies its ids into fields and opens a dialog whose choices either
 * favorite the product or delete it on the server. A successful delete removes the row from both
 * lists at the same index and refreshes the promotion header of its group.
 */
package com.ixvolor.app.myorder_about.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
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
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.ixvolor.app.R;
import com.ixvolor.app.activity.MainActivity;
import com.ixvolor.app.application.BaseApplication;
import com.ixvolor.app.base.BaseListProductItemViewHolder;
import com.ixvolor.app.base.MultiTypeViewHolder;
import com.ixvolor.app.bean.IsFavoriteBean;
import com.ixvolor.app.bean.ModulesBean;
import com.ixvolor.app.bean.NullBean;
import com.ixvolor.app.bean.ProductsBean;
import com.ixvolor.app.bean.UtilBean;
import com.ixvolor.app.eventbus.FavoriteBus;
import com.ixvolor.app.eventbus.FavoriteEvent;
import com.ixvolor.app.myorder_about.activity.KotlinRedemptionProductsActivity;
import com.ixvolor.app.myorder_about.activity.PromotionProductsActivity;
import com.ixvolor.app.myorder_about.activity.ShoppingCartActivity;
import com.ixvolor.app.myorder_about.bean.GroupExpandBean;
import com.ixvolor.app.myorder_about.bean.PromotionGroupVos;
import com.ixvolor.app.myorder_about.bean.ShoppingCartItemVos;
import com.ixvolor.app.personal_center.activity.MyLikesActivity;
import com.ixvolor.app.product_details.viewholder.BlankViewHolder;
import com.ixvolor.app.retrofit.HttpResponseErrorCallback;
import com.ixvolor.app.retrofit.HttpResponseParser;
import com.ixvolor.app.retrofit.HttpResponseSuccessCallback;
import com.ixvolor.app.retrofit.HttpThreadLauncher;
import com.ixvolor.app.retrofit.RetrofitInterface;
import com.ixvolor.app.retrofit.RetrofitServiceFactory;
import com.ixvolor.app.util.Constants;
import com.ixvolor.app.util.LogUtil;
import com.ixvolor.app.util.SharePreferenceTools;
import com.ixvolor.app.util.Utils;
import com.ixvolor.app.widgets.AlertView.AlertView;
import com.ixvolor.app.widgets.AlertView.OnItemClickListener;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Holds two row lists: productsList drives what is drawn, and productListInCart is read for totals
 * and written for quantity changes by adapter position. Both must stay index-aligned for quantity
 * edits and deletes to touch the right bean.
 */
public class NewShoppingCartAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type codes returned by getItemViewType; each maps to one layout in onCreateViewHolder
     * and one branch in onBindViewHolder.
     */
    private static final int SHOPPINGCART = 0;
    private static final int NOTHING = 1;
    private static final int RELATETIP = 2;
    private static final int RELATEPRODUCTS = 3;
    private static final int GROUP_EXPAND = 4;
    /**
     * ADD (1) and SUB (-1) are passed as the changeNum argument of
     * OnValueChangeListener.goodsTotalNum by the quantity buttons.
     */
    private static int ADD = 1;
    private static int SUB = -1;
    private Context context;
    /**
     * Rows in display order; their runtime classes decide the view types, and getItemCount returns
     * 0 when this is null.
     */
    private ArrayList<ModulesBean> productsList;
    /**
     * Parallel list read by getTotalPrices and getTotalState and written by the quantity buttons
     * at holder.getAdapterPosition(), so index i here must describe the same cart item as index i
     * in productsList.
     */
    private List<ModulesBean> productListInCart;
    private LoadMoreListener loadMoreListener;
    private RelativeLayout.LayoutParams relativeParams;
    /**
     * canLoadMore allows paging at all, and isLoadMore marks a page request in progress; both are
     * set from outside and only read here before calling loadMoreListener.
     */
    private boolean canLoadMore = true;
    private boolean isLoadMore = false;
    private OnValueChangeListener onValueChangeListener;
    private OnShoppingCartClickState onShoppingCartClickState;
    /**
     * totalPrices and totalState are scratch fields overwritten on each call to getTotalPrices and
     * getTotalState.
     */
    private BigDecimal totalPrices;
    private boolean totalState;
    /**
     * When true, rows that are sold out, delisted or invalid keep their checkbox enabled and their
     * selection; when false those rows are disabled and forced unselected while binding.
     */
    private boolean checkable = false;
    /**
     * Reused by showNormalView to receive the window's visible display frame, whose top edge is
     * taken as the status bar height.
     */
    Rect frame = new Rect();
    /**
     * Set to the bound position of the cart row last tapped; it is the position captured when the
     * row was bound, not re-read at click time.
     */
    public int productsClickPosition = 0;
    /**
     * Label of the dialog's cancel-position button; the long-press handler assigns the same text
     * whichever favorite state the item has.
     */
    private String leftTip = "收藏";
    /**
     * Snapshot of the long-pressed row (item id, quantity, cart id) taken before showAlertView so
     * the dialog callbacks know which item to favorite or delete.
     */
    private int productsClickId = 0;
    private int productsClickNum = 0;
    private int productsClickShoppingCartId = 0;
    /**
     * Adapter position of the long-pressed row; promotionGroupChange removes this index from both
     * lists, and deleteProduct notifies it when the cart becomes empty.
     */
    private int alertViewPosition = 0;
    OnShoppingItemClickListener onShoppingItemClickListener;
    OnWindowDeleteProductListener onWindowDeleteProductListener;
    /**
     * Promotion groups from the caller; promotionGroupAddSubChange reads their rule counts by
     * groupKey, so they must be set before any grouped item is deleted.
     */
    List<PromotionGroupVos> promotionGroupVos;


    public List<PromotionGroupVos> getPromotionGroupVos() {
        return promotionGroupVos;
    }

    public void setPromotionGroupVos(List<PromotionGroupVos> promotionGroupVos) {
        this.promotionGroupVos = promotionGroupVos;
    }

    public int getProductsClickPosition() {
        return productsClickPosition;
    }

    public List<ModulesBean> getProductListInCart() {
        return productListInCart;
    }

    public void setProductListInCart(List<ModulesBean> productListInCart) {
        this.productListInCart = productListInCart;
    }

    public void setLoadMore(boolean loadMore) {
        isLoadMore = loadMore;
    }

    public void setCanLoadMore(boolean canLoadMore) {
        this.canLoadMore = canLoadMore;
    }

    public ArrayList<ModulesBean> getProductsList() {
        return productsList;
    }

    public void setProductsList(ArrayList<ModulesBean> productsList) {
        this.productsList = productsList;
    }

    /**
     * Both lists start empty, so getItemCount is 0 until setProductsList supplies rows.
     */
    public NewShoppingCartAdapter(Context context) {
        this.context = context;
        productsList = new ArrayList<>();
        productListInCart = new ArrayList<>();
    }

    /**
     * 返回item类型，用户判断渲染那种UI
     */
    @Override
    public int getItemViewType(int position) {
        // Classes are tested in order, so a bean matching none of the five known classes yields
        // -1, which onCreateViewHolder turns into a blank holder.
        ModulesBean modulesBean = productsList.get(position);
        return modulesBean instanceof ShoppingCartItemVos ? SHOPPINGCART :
                modulesBean instanceof NullBean ? NOTHING :
                        modulesBean instanceof UtilBean ? RELATETIP :
                                modulesBean instanceof ProductsBean ? RELATEPRODUCTS :
                                        modulesBean instanceof GroupExpandBean ? GROUP_EXPAND : -1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // Every holder is inflated with attachToRoot false so RecyclerView can attach it itself.
        switch (viewType) {
            case SHOPPINGCART:
                holder = new NewShoppingCartViewHolder(LayoutInflater.from(context).inflate(
                        R.layout.shoppingcart_goods_item, parent, false));
                break;
            case NOTHING:
                holder = new NewShoppingCartNullViewHolder(LayoutInflater.from(context).inflate(
                        R.layout.item_shoppingcart_relate_product_layout, parent, false));
                break;
            case RELATETIP:
                holder = new NewShoppingCartTipViewHolder(LayoutInflater.from(context).inflate(
                        R.layout.hot_relate_tip_layout, parent, false));
                break;
            case RELATEPRODUCTS:
                holder = new BaseListProductItemViewHolder(LayoutInflater.from(context).inflate(
                        R.layout.base_list_product_item_layout, parent, false));
                break;
            case GROUP_EXPAND:
                holder = new NewShoppingCartGroupExpandViewHolder(LayoutInflater.from(context).inflate(
                        R.layout.shoppingcart_goods_group_layout, parent, false
                ));
                break;
            // Covers the -1 type from getItemViewType with a placeholder layout.
            default:
                holder = new BlankViewHolder(LayoutInflater.from(context).inflate(R.layout.item_module_unknown, parent, false));
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The view type is recomputed from the bean, so the cast in each branch matches the holder
        // created for that same type.
        switch (getItemViewType(position)) {
            case SHOPPINGCART:
                // Fills text, image, stock state and the checkbox and quantity handlers first; the
                // lines after it only set click listeners and visibility that depend on grouping
                // and promotion.
                final ShoppingCartItemVos shoppingCartResultBean = (ShoppingCartItemVos) productsList.get(position);
                fillShoppingCartData(position, (NewShoppingCartViewHolder) holder, shoppingCartResultBean);
                ((NewShoppingCartViewHolder) holder).llShoppingcartItem.setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Records the position before notifying the listener so the caller
                                // can read it through getProductsClickPosition inside the
                                // callback.
                                productsClickPosition = position;
                                if (onShoppingItemClickListener!=null){
                                    onShoppingItemClickListener.onShoppingItemClick(shoppingCartResultBean.getProductId());
                                }

                            }
                        });
                ((NewShoppingCartViewHolder) holder).llShoppingcartItem
                        .setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                // Uses getAdapterPosition rather than the bound position because
                                // rows may have been removed since binding; the fields set here
                                // are what the dialog's buttons act on later.
                                alertViewPosition = holder.getAdapterPosition();
                                productsClickId = shoppingCartResultBean.getProductItemId();
                                productsClickShoppingCartId = shoppingCartResultBean.getShoppingCartId();
                                productsClickNum = shoppingCartResultBean.getProductQty();

                                if (shoppingCartResultBean.isIsFavorited()) {
                                    leftTip = "收藏";
                                } else {
                                    leftTip = "收藏";
                                }
                                // Returning true consumes the long press so the ordinary click
                                // listener does not also fire.
                                showAlertView(shoppingCartResultBean.isIsFavorited());
                                return true;
                            }
                        });

                // Items with a non-empty group key hide their own divider; ungrouped items show
                // it.
                if (!TextUtils.isEmpty(shoppingCartResultBean.getGroupKey())) {
                    ((NewShoppingCartViewHolder) holder).dividerView.setVisibility(View.GONE);
                } else {
                    ((NewShoppingCartViewHolder) holder).dividerView.setVisibility(View.VISIBLE);
                }
                // The promotion tag view is shown only when the bean has a tag, and is explicitly
                // hidden otherwise because the holder may be recycled from a tagged row.
                if (TextUtils.isEmpty(shoppingCartResultBean.getPromotionTag())) {
                    ((NewShoppingCartViewHolder) holder).tvLogoTag.setVisibility(View.GONE);
                } else {
                    ((NewShoppingCartViewHolder) holder).tvLogoTag.setVisibility(View.VISIBLE);
                    ((NewShoppingCartViewHolder) holder).tvLogoTag.setText(shoppingCartResultBean.getPromotionTag());

                }
                // For promotion type 3 the relativeLayout block is hidden; every other type shows
                // it.
                if (shoppingCartResultBean.getPromotionType() == 3) {
                    ((NewShoppingCartViewHolder) holder).relativeLayout.setVisibility(View.GONE);
                } else {
                    ((NewShoppingCartViewHolder) holder).relativeLayout.setVisibility(View.VISIBLE);
                }
                break;
            case NOTHING:

                ((NewShoppingCartNullViewHolder) holder).relativeLayout.setBackgroundColor(Color.WHITE);
                // A new MATCH_PARENT params object is built on each bind and then given a fixed
                // height and width by showNormalView.
                relativeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
                showNormalView((NewShoppingCartNullViewHolder) holder, relativeParams);
                break;
            case RELATETIP:
                break;
            case RELATEPRODUCTS:
                // Binding is delegated to the shared product holder, which receives the row's
                // ProductsBean.
                ProductsBean productVoListBean = (ProductsBean) productsList.get(position);
                ((MultiTypeViewHolder) holder).onBindViewHolder((MultiTypeViewHolder) holder,
                        position, productVoListBean);
                // Paging fires only when this row is exactly five from the end, e.g. 40 rows and
                // position 35; isLoadMore must be set by the caller during the request or
                // rebinding that row fires again.
                if (canLoadMore && !isLoadMore && getItemCount() - position == 5) {
                    if (loadMoreListener != null) {
                        loadMoreListener.loadMore();
                    }
                }
                break;
            case GROUP_EXPAND:
                // The header's desc and tips are set first; promotion type 3 later overwrites both
                // texts.
                final GroupExpandBean groupExpandBean = (GroupExpandBean) productsList.get(position);
                // When hidden, the button text becomes INVISIBLE so it keeps its space, while
                // llGotoPromotion is not hidden here.
                if (groupExpandBean.isShow()) {
                    ((NewShoppingCartGroupExpandViewHolder) holder).llGotoPromotion.setVisibility(View.VISIBLE);
                    ((NewShoppingCartGroupExpandViewHolder) holder).tvGoToPromotion.setVisibility(View.VISIBLE);
                } else {
                    ((NewShoppingCartGroupExpandViewHolder) holder).tvGoToPromotion.setVisibility(View.INVISIBLE);
                }
                ((NewShoppingCartGroupExpandViewHolder) holder).tvPromotionDesc.setText(groupExpandBean.getGroupDesc());
                ((NewShoppingCartGroupExpandViewHolder) holder).tvGoToPromotion.setText(groupExpandBean.getTips());
                ((NewShoppingCartGroupExpandViewHolder) holder).rlPromotionProducts.setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Type 2 opens the promotion product list with the group
                                // description; type 3 opens the redemption screen with the
                                // promotion group description and fit flag; other types do nothing
                                // on tap.
                                if (groupExpandBean.getPromotionType() == 2) {
                                    PromotionProductsActivity.start(context, groupExpandBean.getGroupPromotionId(), groupExpandBean.getPromotionType(), groupExpandBean.getGroupDesc());
                                } else if (groupExpandBean.getPromotionType() == 3) {
                                    KotlinRedemptionProductsActivity.Companion.start(context, groupExpandBean.getGroupPromotionId(), groupExpandBean.getPromotionType(), groupExpandBean.getPromotionGroupDesc(), groupExpandBean.isFit());
                                }
                            }
                        }
                );
                // Type 3 label: fit with a target already chosen reads "重新换购", fit without a
                // target "去换购", and not fit "去逛逛".
                if (groupExpandBean.getPromotionType() == 3) {
                    ((NewShoppingCartGroupExpandViewHolder) holder).tvPromotionDesc.setText(groupExpandBean.getPromotionGroupDesc());
                    if (groupExpandBean.isFit()) {

                        if (groupExpandBean.isHaveTarget()) {

                            ((NewShoppingCartGroupExpandViewHolder) holder).tvGoToPromotion.setText("重新换购");
                        } else {
                            ((NewShoppingCartGroupExpandViewHolder) holder).tvGoToPromotion.setText("去换购");
                        }
                    } else {
                        ((NewShoppingCartGroupExpandViewHolder) holder).tvGoToPromotion.setText("去逛逛");
                    }
                }
                break;
            default:
                // Beans of any class other than the four handled ones reach this branch and throw,
                // so productsList must hold only the known row types.
                throw new NullPointerException("The RecyclerView.ViewHolder cound not bind");
        }
    }

    @Override
    public int getItemCount() {
        return productsList == null ? 0 : productsList.size();
    }

    /**
     * Caches every child view of a cart row once at creation so binding only sets values.
     */
    class NewShoppingCartViewHolder extends RecyclerView.ViewHolder {
        ImageView ivGoogs;
        ImageView ivOverseaFlag;
        TextView tvOverseaInfo;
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
        View newDivider, dividerView;
        TextView tvXianGouTag;
        LinearLayout llShoppingcartItem;
        TextView tvPromotionTag;
        TextView tvLogoTag;
        RelativeLayout relativeLayout;

        public NewShoppingCartViewHolder(View itemView) {
            super(itemView);
            ivGoogs = (ImageView) itemView.findViewById(R.id.iv_shoppingcart_goods);
            ivOverseaFlag = (ImageView) itemView.findViewById(R.id.iv_oversea_flag);
            tvOverseaInfo = (TextView) itemView.findViewById(R.id.tv_oversea_info);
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
            newDivider = itemView.findViewById(R.id.view_divider);
            dividerView = itemView.findViewById(R.id.divicer_view);
            tvXianGouTag = (TextView) itemView.findViewById(R.id.tv_xiangou_desc);
            llShoppingcartItem = (LinearLayout) itemView.findViewById(R.id.ll_shoppingcart_item);
            tvPromotionTag = (TextView) itemView.findViewById(R.id.tv_promotion_tag);
            tvLogoTag = (TextView) itemView.findViewById(R.id.tv_gift_logo);
            relativeLayout = (RelativeLayout) itemView.findViewById(R.id.relativeLayout);
        }
    }

    /**
     * 填充购物车信息
     *
     * @param position
     * @param holder
     * @param shoppingCartResultBean
     */
    private void fillShoppingCartData(final int position, final NewShoppingCartViewHolder holder,
                                      final ShoppingCartItemVos shoppingCartResultBean) {
        // All binding and listener setup is inside one try, so an exception part way leaves the
        // remaining views with whatever a recycled holder held and only prints the stack trace.
        try {
            Utils.loadHttpImage(context, shoppingCartResultBean.getProductImg(), holder.ivGoogs);
            if (shoppingCartResultBean.isOversea()) {
                holder.ivOverseaFlag.setVisibility(View.VISIBLE);
                holder.tvOverseaInfo.setVisibility(View.VISIBLE);
                // The flag image path is built from the origin country id; error(null) shows no
                // placeholder when the asset is missing. Logistics mode 1 prefixes the origin
                // country to the direct-mail label, any other mode uses a fixed string resource.
                Glide.with(context)
                        .load("file:///android_asset/countryflags_" + shoppingCartResultBean.getOriginCountryId() + ".Png")
                        .error(null)
                        .into(holder.ivOverseaFlag);
                //海淘商品 物流方式（ 1 直邮 ）
                if (shoppingCartResultBean.getLogisticsMode() == 1) {
                    holder.tvOverseaInfo.setText(shoppingCartResultBean.getOriginCountry() + "直邮");
                } else {
                    holder.tvOverseaInfo.setText(R.string.oversea_logisticsmode_2);
                }
            } else {
                holder.ivOverseaFlag.setVisibility(View.GONE);
                holder.tvOverseaInfo.setVisibility(View.GONE);
            }
            holder.tvGoodsName.setText(shoppingCartResultBean.getProductTitle());
            // The same quantity is shown twice: prefixed with "x" in the summary and bare between
            // the minus and plus buttons.
            holder.tvGoodsNum.setText("x" + shoppingCartResultBean.getProductQty());
            holder.tvGoodsPrice.setText("¥ " + Utils.numBigDecimalStatic(shoppingCartResultBean.getSellPrice()));
            holder.tvNum.setText("" + shoppingCartResultBean.getProductQty());
            // The tag adapter reads each label again from the bean's attribute list by index, so
            // the list it was given and the one read must stay the same.
            holder.tfl.setAdapter(new TagAdapter(shoppingCartResultBean.getAttributes()) {
                @Override
                public View getView(FlowLayout parent, int position, Object o) {
                    TextView tv = (TextView) LayoutInflater.from(context).
                            inflate(R.layout.item_attr_shoppingcart_layout, parent, false);
                    tv.setText(shoppingCartResultBean.getAttributes().get(position));
                    return tv;
                }
            });

            // A limit quantity of 0 means no purchase limit: the limit row is hidden and the plain
            // divider shown instead; any other value shows the bean's price promotion tag.
            if (shoppingCartResultBean.getLimitQty() == 0) {
                holder.llXianGou.setVisibility(View.GONE);
                holder.newDivider.setVisibility(View.VISIBLE);
            } else {
                holder.llXianGou.setVisibility(View.VISIBLE);
                holder.newDivider.setVisibility(View.GONE);
                holder.tvXianGouTag.setText(shoppingCartResultBean.getPricePromotionTag());

            }
            // 商品状态 1 在售 2 下架 -1 已失效
            if (shoppingCartResultBean.getProductStatus() != -1
                    && shoppingCartResultBean.getProductStatus() != 2
                    && shoppingCartResultBean.getProductStock() > 0) {

                // An item counts as available when its status is neither -1 nor 2 and stock is
                // above zero; only then are the quantity buttons enabled.
                holder.tvAdd.setEnabled(true);
                holder.tvSub.setEnabled(true);
                holder.tvSoldOut.setVisibility(View.GONE);
                holder.checkBox.setEnabled(true);
                holder.tvAdd.setTextColor(context.getResources().getColor(R.color.black));
                holder.tvSub.setTextColor(context.getResources().getColor(R.color.black));

                // Minus is greyed at quantity 1 and plus is greyed once quantity reaches stock,
                // e.g. qty 5 and stock 5; only the colour changes, the buttons stay enabled and
                // the click handlers enforce the limits.
                if (shoppingCartResultBean.getProductQty() == 1) {
                    holder.tvSub.setTextColor(context.getResources().getColor(R.color.light_black));
                } else {
                    holder.tvSub.setTextColor(context.getResources().getColor(R.color.black));
                }
                if (shoppingCartResultBean.getProductQty() >= shoppingCartResultBean.getProductStock()) {
                    holder.tvAdd.setTextColor(context.getResources().getColor(R.color.light_black));
                } else {
                    holder.tvAdd.setTextColor(context.getResources().getColor(R.color.black));
                }

            } else {
                // The three checks run in order and later ones overwrite the text, so an item that
                // is both out of stock and delisted shows "已下架".
                if (shoppingCartResultBean.getProductStock() <= 0) {
                    holder.tvSoldOut.setText("已售罄");
                }
                if (shoppingCartResultBean.getProductStatus() == 2) {
                    holder.tvSoldOut.setText("已下架");
                }
                if (shoppingCartResultBean.getProductStatus() == -1) {
                    holder.tvSoldOut.setText("已失效");
                }
                // A 40% black overlay marks the unavailable row; both quantity buttons are
                // disabled and greyed below.
                holder.tvSoldOut.setBackgroundColor(Color.BLACK);
                holder.tvSoldOut.setAlpha((float) 0.4);
                // With checkable false the bean itself is set unselected, which also removes it
                // from totals computed later.
                if (checkable) {
                    holder.checkBox.setEnabled(true);
                } else {
                    holder.checkBox.setEnabled(false);
                    shoppingCartResultBean.setIsSelected(false);
                }
                holder.tvSoldOut.setVisibility(View.VISIBLE);
                holder.tvAdd.setEnabled(false);
                holder.tvSub.setEnabled(false);
                holder.tvAdd.setTextColor(context.getResources().getColor(R.color.light_black));
                holder.tvSub.setTextColor(context.getResources().getColor(R.color.light_black));
            }

            //设置选中框是否选中
            holder.checkBox.setChecked(shoppingCartResultBean.isIsSelected());
            //设置选中框点击事件
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Nothing is recorded when no state listener is set, so the checkbox can
                    // appear toggled while the bean keeps its old selection.
                    if (onShoppingCartClickState != null) {
                        // The selection is written to the bound bean from productsList, while the
                        // totals below read productListInCart, so the new total reflects the
                        // change only if both lists hold the same bean instance.
                        shoppingCartResultBean.setIsSelected(holder.checkBox.isChecked());
                        onShoppingCartClickState.shoppingCartClickState(
                                holder.checkBox.isChecked(),
                                shoppingCartResultBean.getShoppingCartId(),
                                getTotalPrices(),
                                getTotalState());

                    }
                }
            });

            //设置 tvSub 点击事件
            holder.tvSub.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Quantity changes require the item to allow modification and to have status
                    // 1; status alone is checked here, not stock.
                    if (shoppingCartResultBean.isAllowModifyQty() && shoppingCartResultBean.getProductStatus() == 1) {
                        if (onValueChangeListener != null) {
                            int qty = shoppingCartResultBean.getProductQty();
                            if (qty > 1) {
                                // Decrements only from 2 or more, so the quantity never drops
                                // below 1. The new quantity is written into productListInCart at
                                // the current adapter position, not into the bound bean's
                                // quantity.
                                qty = qty - 1;
                                // 设置购物车数量
                                if (productListInCart.get(holder.getAdapterPosition()) instanceof ShoppingCartItemVos) {
                                    ((ShoppingCartItemVos) productListInCart.get(holder.getAdapterPosition())).
                                            setProductQty(qty);
                                }
                                // The bound bean's line total becomes sell price times the new
                                // quantity, e.g. 9.90 at qty 2 gives 19.80; the listener then gets
                                // the position, the ADD constant, the new quantity, the cart id
                                // and the recomputed selected total.
                                shoppingCartResultBean.setProductTotalAmount(shoppingCartResultBean
                                        .getSellPrice().multiply(new BigDecimal(qty)));
                                //修改商品个数
                                onValueChangeListener.goodsTotalNum(holder.getAdapterPosition(), ADD, qty,
                                        shoppingCartResultBean.getShoppingCartId(), getTotalPrices());
                                MobclickAgent.onEvent(context, "Select_Number_Clicks");
                            }

                        }
                    }
                }
            });

            //设置 tvAdd 点击事件
            holder.tvAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (shoppingCartResultBean.isAllowModifyQty() && shoppingCartResultBean.getProductStatus() ==
                            1) {
                        if (onValueChangeListener != null) {
                            int qty = shoppingCartResultBean.getProductQty();
                            // Increments only while quantity is below stock, e.g. stock 5 and qty
                            // 4 becomes 5, and the next tap does nothing.
                            if (qty < shoppingCartResultBean.getProductStock()) {
                                qty = qty + 1;
                                // As with minus, the new quantity goes into productListInCart by
                                // adapter position, and the listener receives the SUB constant
                                // together with the increased quantity.
                                if (productListInCart.get(holder.getAdapterPosition()) instanceof ShoppingCartItemVos) {
                                    ((ShoppingCartItemVos) productListInCart.get(holder.getAdapterPosition())
                                    ).setProductQty(qty);
                                }
                                shoppingCartResultBean.setProductTotalAmount(shoppingCartResultBean
                                        .getSellPrice().multiply(new BigDecimal(qty)));
                                //修改商品个数
                                onValueChangeListener.goodsTotalNum(holder.getAdapterPosition(), SUB, qty,
                                        shoppingCartResultBean.getShoppingCartId(),
                                        //设置总价回调
                                        getTotalPrices());
                                MobclickAgent.onEvent(context, "Select_Number_Clicks");
                            }
                        }
                    }
                }
            });
        } catch (Exception e) {
            // Any failure while binding is printed and swallowed, so binding continues with the
            // next row.
            e.printStackTrace();
        }
    }

    /**
     * Empty-cart placeholder with two shortcuts; its click listeners are set once at creation
     * because they do not depend on row data.
     */
    class NewShoppingCartNullViewHolder extends RecyclerView.ViewHolder {
        public TextView tvGoShopping;
        public TextView tvCollections;
        public RelativeLayout relativeLayout;
        public View viewDivider;

        public NewShoppingCartNullViewHolder(View itemView) {
            super(itemView);
            tvGoShopping = (TextView) itemView.findViewById(R.id.tv_goshopping);
            tvCollections = (TextView) itemView.findViewById(R.id.tv_collections);
            relativeLayout = (RelativeLayout) itemView.findViewById(R.id.rl_nothing_of_shoppingcart);
            viewDivider = itemView.findViewById(R.id.view_divider);
            // Logs an analytics event, then opens MainActivity with the extra page=main.
            tvGoShopping.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(context, "home_page_button_cart_detail_page");
                    Intent intent = new Intent(context, MainActivity.class);
                    intent.putExtra("page", "main");
                    context.startActivity(intent);
                }
            });
            // Logs an analytics event, then opens the favorites screen.
            tvCollections.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(context, "my_like_page_clicks_cart_detail_page");
                    Intent intent = new Intent(context, MyLikesActivity.class);
                    context.startActivity(intent);
                }
            });
        }
    }

    /**
     * The tip row has no dynamic content; onBindViewHolder leaves it as inflated.
     */
    class NewShoppingCartTipViewHolder extends RecyclerView.ViewHolder {
        public NewShoppingCartTipViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Holder for a promotion group header: description text, action text and the tappable area
     * that opens the promotion's product screen.
     */
    class NewShoppingCartGroupExpandViewHolder extends RecyclerView.ViewHolder {
        private TextView tvPromotionDesc;
        private TextView tvGoToPromotion;
        private LinearLayout llGotoPromotion;
        private RelativeLayout rlPromotionProducts;

        public NewShoppingCartGroupExpandViewHolder(View itemView) {
            super(itemView);
            tvPromotionDesc = (TextView) itemView.findViewById(R.id.tv_promotion_desc);
            tvGoToPromotion = (TextView) itemView.findViewById(R.id.tv_goto_promotion);
            llGotoPromotion = (LinearLayout) itemView.findViewById(R.id.ll_goto_promotion);
            rlPromotionProducts = (RelativeLayout) itemView.findViewById(R.id.rl_promotion_products);
        }
    }

    /**
     * ViewHolder 展示
     *
     * @param holder
     * @param relativeParams
     */
    private void showNormalView(NewShoppingCartNullViewHolder holder, RelativeLayout.LayoutParams relativeParams) {
        // Requires context to be a ShoppingCartActivity, since it is cast to reach the window; any
        // other context throws ClassCastException.
        holder.viewDivider.setVisibility(View.GONE);
        ((ShoppingCartActivity) context).getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // The visible frame's top is used as the status bar height and reuses the shared Rect
        // field.
        int statusBarHeight = frame.top;
        LogUtil.i("ShoppingCart", "statusBarHeight = " + statusBarHeight);
        // The placeholder takes a third of the screen after removing 65dp and the status bar, e.g.
        // 1920px screen, 195px for 65dp and 72px status bar gives (1920-195-72)/3 = 551 with
        // integer division.
        int height = (Utils.getScreenHeight(context) - Utils.dip2px(context, 65) - statusBarHeight) / 3;
        relativeParams.height = height;
        relativeParams.width = Utils.getScreenWidth(context);

        holder.relativeLayout.setLayoutParams(relativeParams);
    }

    /**
     * 获取总价
     *
     * @return
     */
    private BigDecimal getTotalPrices() {
        // Resets to zero on each call and sums sell price times quantity for selected cart items
        // in productListInCart only; other row types are skipped. Example: selected 12.50 x 2 and
        // 3.00 x 1 gives 28.00.
        totalPrices = BigDecimal.ZERO;
        for (int i = 0; i < productListInCart.size(); i++) {
            if (productListInCart.get(i) instanceof ShoppingCartItemVos) {
                ShoppingCartItemVos shoppingCartResultBean = (ShoppingCartItemVos)
                        productListInCart.get(i);
                if (shoppingCartResultBean.isIsSelected()) {
                    totalPrices = totalPrices.add(shoppingCartResultBean.getSellPrice()
                            .multiply(new BigDecimal(shoppingCartResultBean.getProductQty())));
                }
            }
        }
        return totalPrices;
    }

    /**
     * 获取 selectall 的状态
     *
     * @return
     */
    private boolean getTotalState() {
        // Select-all is true only when every available item (status 1 and stock above zero) is
        // selected and at least one such item exists; unavailable items never affect it.
        totalState = true;
        for (int i = 0; i < productListInCart.size(); i++) {
            if (productListInCart.get(i) instanceof ShoppingCartItemVos) {
                ShoppingCartItemVos shoppingCartResultBean = (ShoppingCartItemVos)
                        productListInCart.get(i);
                if (!shoppingCartResultBean.isIsSelected() && shoppingCartResultBean.getProductStatus() ==
                        1 && shoppingCartResultBean.getProductStock() > 0) {
                    // The first available but unselected item ends the scan early with false.
                    totalState = false;
                    return totalState;
                }
            }
        }
        // Second pass: with no available item at all, e.g. a cart of only sold-out items,
        // checkAllEnable stays false and select-all reports false.
        boolean checkAllEnable = false;
        for (int i = 0; i < productListInCart.size(); i++) {
            if (productListInCart.get(i) instanceof ShoppingCartItemVos) {
                ShoppingCartItemVos shoppingCartResultBean = (ShoppingCartItemVos)
                        productListInCart.get(i);
                if (shoppingCartResultBean.getProductStatus() == 1 && shoppingCartResultBean.getProductStock() > 0) {
                    checkAllEnable = true;
                }
            }
        }
        // Reached only after the first loop passed, so totalState is true here and the result
        // equals checkAllEnable.
        if (checkAllEnable) {
            checkAllEnable = totalState;
        }
        return checkAllEnable;
    }

    public void setCheckable(boolean checkable) {
        this.checkable = checkable;
    }

    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public void setOnValueChangeListener(OnValueChangeListener onValueChangeListener) {
        this.onValueChangeListener = onValueChangeListener;
    }

    public void setOnShoppingCartClickState(OnShoppingCartClickState onShoppingCartClickState) {
        this.onShoppingCartClickState = onShoppingCartClickState;
    }

    public void setOnShoppingItemClickListener(OnShoppingItemClickListener onShoppingItemClickListener) {
        this.onShoppingItemClickListener = onShoppingItemClickListener;
    }

    public void setOnWindowDeleteProductListener(OnWindowDeleteProductListener onWindowDeleteProductListener) {
        this.onWindowDeleteProductListener = onWindowDeleteProductListener;
    }

    public interface OnValueChangeListener {
        /**
         * position receives the adapter position, totalNum the new quantity, and changeNum one of
         * the ADD/SUB constants.
         */
        void goodsTotalNum(int position, int changeNum, int totalNum, int shoppingCartId, BigDecimal totalPrices);
    }

    public interface OnShoppingCartClickState {
        /**
         * shoppingCartId receives the item's shopping cart id, not its product id.
         */
        void shoppingCartClickState(boolean isChecked, int shoppingCartId, BigDecimal totalPrices, boolean totalState);
    }

    public interface LoadMoreListener {
        void loadMore();
    }

    public interface OnShoppingItemClickListener {
        void onShoppingItemClick(int productId);
    }

    public interface OnWindowDeleteProductListener {
        void onProductDelete(BigDecimal totalPrices, boolean totalState);
    }


    /**
     * 根据商品Id收藏该商品
     *
     * @param productId
     */
    private void changeFavoriteStatus(final int productId) {
        // The request body is the JSON object {"productId": id}, sent with the saved session token
        // (empty string if none) and the push registration id.
        RetrofitInterface retrofitInterface = RetrofitServiceFactory.createService(RetrofitInterface.class);

        String sessionToken = SharePreferenceTools.getString(context, "sessionToken", "");
        String deviceToken = PushAgent.getInstance(context).getRegistrationId();

        Map<String, Integer> map = new HashMap<>();
        map.put("productId", productId);

        String paramJson = new Gson().toJson(map);
        Call<ResponseBody> call = retrofitInterface.favoriteProduct(sessionToken, Constants.CHANNEL_ANDROID, paramJson, deviceToken);
        // The launcher is given a Handler on the main looper; the error callback does nothing, so
        // a failed request shows no message.
        HttpThreadLauncher.execute(
                new Handler(context.getMainLooper()),
                call,
                HttpResponseParser.TYPE_UPDATE_FAVORITE_PRODUCT,
                new HttpResponseErrorCallback() {
                    @Override
                    public void onError(int resCode, String resMsg) {

                    }
                },
                new HttpResponseSuccessCallback() {
                    @Override
                    public void onSuccess(Object object) {
                        Toast.makeText(context, "收藏成功", Toast.LENGTH_SHORT).show();
                        // The result is cast to IsFavoriteBean, and its favorite flag is broadcast
                        // on FavoriteBus with the product id so other screens can update.
                        IsFavoriteBean isFavoriteBean = (IsFavoriteBean) object;
                        FavoriteBus.getDefault().post(new FavoriteEvent(productId, isFavoriteBean.isFavorite()));
                    }
                }
        );

    }

    /**
     * 删除该商品
     *
     * @param shoppingCartId
     * @param num
     */
    private void deleteProduct(int shoppingCartId, final int num) {
        // num is the quantity of the deleted item and is subtracted from the locally stored cart
        // count on success.
        RetrofitInterface retrofitInterface = RetrofitServiceFactory.createService(RetrofitInterface.class);

        String sessionToken = SharePreferenceTools.getString(context, "sessionToken", "");
        String deviceToken = PushAgent.getInstance(context).getRegistrationId();

        // The body is {"shoppingCartIds": [id]}, a one-element list, serialized with the
        // application's shared Gson instance.
        Map<String, List<Integer>> map = new HashMap<>();
        List<Integer> list = new ArrayList<>();
        list.add(shoppingCartId);
        map.put("shoppingCartIds", list);
        String paramJson = BaseApplication.getGsonInstance().toJson(map);
        Call<ResponseBody> call = retrofitInterface.editShoppingCartProductsDelete(sessionToken, Constants.CHANNEL_ANDROID, paramJson, deviceToken);
        // Retrofit's asynchronous enqueue delivers callbacks on the Android main thread, so the
        // adapter and its lists can be changed directly in onResponse.
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                int code = response.code();
                try {
                    // The list is changed only when the HTTP status is 200 and the JSON resCode is
                    // 0; any other response leaves the cart as it is.
                    if (code == 200) {
                        String json = new String(response.body().bytes());
                        JSONObject jsonObject = new JSONObject(json);
                        int resCode = jsonObject.getInt("resCode");
                        if (resCode == 0) {
                            //更新本地保存的购物车商品数量
                            int productQtyInCart = Integer.parseInt(SharePreferenceTools.getString(context,
                                    "productQtyInCart", "0"));
                            // The stored count is a string, e.g. "7" with num 2 is saved as "5"; a
                            // non-numeric stored value throws and is caught below.
                            SharePreferenceTools.saveString(context, "productQtyInCart", "" +
                                    (productQtyInCart - num));
                            // Removes the row at alertViewPosition from both lists and updates its
                            // group header before the emptiness check below.
                            promotionGroupChange();
                            // When the first remaining row is neither a cart item nor a group
                            // header, the cart section is treated as empty and a NullBean
                            // placeholder is inserted at the top.
                            if ((productsList.get(0) instanceof ShoppingCartItemVos) || (productsList.get(0) instanceof GroupExpandBean)) {
                                notifyDataSetChanged();

                            } else {
                                notifyItemChanged(alertViewPosition);
                                productsList.add(0, new NullBean());
                            }
                            // Totals are recomputed from productListInCart after the removal so
                            // the caller sees the price and select-all state without the deleted
                            // item.
                            if (onWindowDeleteProductListener != null) {
                                onWindowDeleteProductListener.onProductDelete(getTotalPrices(), getTotalState());
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }

    private AlertView alertView;

    /**
     * 长按事件弹窗
     *
     * @param isFavorite
     */
    private void showAlertView(final boolean isFavorite) {
        // A fresh dialog is built on every long press, so its callback always closes over the
        // current isFavorite value.
        alertView = null;
        if (alertView == null) {
            // The leftTip button reports AlertView.CANCELPOSITION and the single "删除" entry
            // reports position 0.
            alertView = new AlertView("请选择要进行的操作", null, leftTip, new String[]{"删除"}, null, context, AlertView.Style.Alert, new OnItemClickListener() {
                @Override
                public void onItemClick(Object o, int position) {
                    switch (position) {
                        // An item already favorited only shows the success toast; otherwise the
                        // product id saved on long press is sent to the server.
                        case AlertView.CANCELPOSITION:
                            if (isFavorite) {
                                Toast.makeText(context, "收藏成功", Toast.LENGTH_SHORT).show();
                            } else {
                                //执行收藏动作
                                changeFavoriteStatus(productsClickId);
                            }

                            break;
                        // Deletes using the cart id and quantity saved on long press, not values
                        // read from the list now.
                        case 0:
                            //执行删除动作
                            deleteProduct(productsClickShoppingCartId, productsClickNum);
                            break;
                    }
                }
            });
            alertView.setCancelable(true);
        }
        alertView.setTitleSizeAndColor(18, R.color.black);
        LogUtil.e("=====", "adapter = " + alertView.getAdapter() + "\n");

        alertView.show();
    }


    /**
     * 单个删除购物车商品或移除购物车改变列表promotion变化
     */
    public void promotionGroupChange() {
        // Does nothing unless the row at alertViewPosition is a cart item; it removes that same
        // index from productsList and productListInCart.
        if (productsList.get(alertViewPosition) instanceof ShoppingCartItemVos) {
            final ShoppingCartItemVos shoppingCartResultBean = (ShoppingCartItemVos)
                    productsList.get(alertViewPosition);
            String groupKey = shoppingCartResultBean.getGroupKey();
            productsList.remove(alertViewPosition);
            productListInCart.remove(alertViewPosition);
            // Grouped items need their header recomputed; ungrouped items just refresh the whole
            // list.
            if (!TextUtils.isEmpty(groupKey)) {
                promotionGroupAddSubChange(groupKey);
            } else {
                notifyDataSetChanged();
            }
        }
    }


    /**
     * 根据分组内商品总数更新该分组的促销提示
     *
     * @param groupkey
     */
    public void promotionGroupAddSubChange(String groupkey) {
        // totalSum adds up quantities of all cart items sharing the group key, e.g. items of qty 2
        // and 1 give 3.
        int totalSum = 0;
        int ruleSize = 0;
        for (int i = 0; i < productsList.size(); i++) {
            if (productsList.get(i) instanceof ShoppingCartItemVos && ((ShoppingCartItemVos) productsList.get(i)).getGroupKey().equals(groupkey)) {
                totalSum += ((ShoppingCartItemVos) productsList.get(i)).getProductQty();
            }
        }
        // With no items left in the group, its first header row is removed and the list refreshed;
        // if no header is found, nothing is notified.
        if (totalSum == 0) {
            for (int i = 0; i < productsList.size(); i++) {
                if (productsList.get(i) instanceof GroupExpandBean && ((GroupExpandBean) productsList.get(i)).getGroupKey().equals(groupkey)) {
                    productsList.remove(i);
                    notifyDataSetChanged();
                    return;
                }
            }
        } else {
            // The outer loop only checks that a cart item with this key exists and then breaks
            // after one pass, so the header is updated once.
            for (int i = 0; i < productsList.size(); i++) {
                if (productsList.get(i) instanceof ShoppingCartItemVos && ((ShoppingCartItemVos) productsList.get(i)).getGroupKey().equals(groupkey)) {
                    // ruleSize is the number of promotion rules of the group whose key matches; it
                    // stays 0 when no group matches, which takes the single-rule path.
                    for (int j = 0; j < promotionGroupVos.size(); j++) {
                        if (promotionGroupVos.get(j).getGroupKey().equals(groupkey)) {
                            ruleSize = promotionGroupVos.get(j).getPromotionRuleVos().size();
                            break;
                        }
                    }
                    for (int j = 0; j < productsList.size(); j++) {
                        if (productsList.get(j) instanceof GroupExpandBean && ((GroupExpandBean) productsList.get(j)).getGroupKey().equals(groupkey)) {
                            String tips = "";
                            // With several rules, the header tip is string promotion_2 once
                            // totalSum reaches the minimum rule and promotion_1 below it; the show
                            // flag is left unchanged.
                            if (ruleSize > 1) {
                                if (((GroupExpandBean) productsList.get(j)).getMinRule() <= totalSum) {
                                    tips = context.getResources().getString(R.string.shoppingcart_promotion_2);
                                } else {
                                    if (totalSum < ((GroupExpandBean) productsList.get(j)).getMinRule()) {
                                        tips = context.getResources().getString(R.string.shoppingcart_promotion_1);
                                    }
                                }
                            } else {
                                // With one rule, reaching the minimum hides the header action and
                                // leaves the tip empty; below it, e.g. minRule 3 and totalSum 2,
                                // the action shows with tip promotion_1.
                                if (totalSum >= ((GroupExpandBean) productsList.get(j)).getMinRule()) {
                                    ((GroupExpandBean) productsList.get(j)).setShow(false);
                                } else {
                                    tips = context.getResources().getString(R.string.shoppingcart_promotion_1);
                                    ((GroupExpandBean) productsList.get(j)).setShow(true);
                                }
                            }
                            ((GroupExpandBean) productsList.get(j)).setTips(tips);
                            // Only the header row is rebound, so the item rows keep their state
                            // until their own refresh.
                            notifyItemChanged(j);
                            break;
                        }

                    }
                    break;
                }
            }


        }
    }
}
