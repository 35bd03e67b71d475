/*
 * Shows each shopping-cart entry in a RecyclerView row with its image, title, price, attribute
 * tags, purchase-limit tag and quantity stepper, and greys out entries that are out of stock or
 * whose status is not 1. The adapter works directly on the caller's list of cart beans: checkbox
 * clicks and stepper taps write the new selection or quantity back into the bean and rebind every
 * row. Totals are then recomputed from the whole list and passed to listeners registered through
 * the setters. Listeners and the checkable flag are read during binding, so they should be set
 * before rows bind or be followed by a rebind.
 */
package com.ixvolor.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.ixvolor.app.R;
import com.ixvolor.app.bean.ShoppingCartListBean;
import com.ixvolor.app.util.LogUtil;
import com.ixvolor.app.util.Utils;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.math.BigDecimal;
import java.util.List;

public class ShoppingcartGoodsItemAdapter extends RecyclerView.Adapter<ShoppingcartGoodsItemAdapter.ShoppingcartGoodsItemViewHolder> {

    /**
     * Shared with the caller and changed in place by the click handlers; it stays null after the
     * one-argument constructor until setProductListInCart is called.
     */
    private List<ShoppingCartListBean.ShoppingCartResultBean> productListInCart;
    private Context context;
    /**
     * Scratch results, overwritten on every getTotalState and getTotalPrices call; they are not
     * kept up to date between calls.
     */
    private boolean totalState;
    private BigDecimal totalPrices;

    public ShoppingcartGoodsItemAdapter(Context context) {

        this.context = context;
    }

    public ShoppingcartGoodsItemAdapter(Context context, List<ShoppingCartListBean.ShoppingCartResultBean> productListInCart) {
        this.productListInCart = productListInCart;
        this.context = context;
    }

    public List<ShoppingCartListBean.ShoppingCartResultBean> getProductListInCart() {
        return productListInCart;
    }

    /**
     * Does not notify the RecyclerView itself, so the caller must trigger a rebind afterwards.
     */
    public void setProductListInCart(List<ShoppingCartListBean.ShoppingCartResultBean> productListInCart) {
        this.productListInCart = productListInCart;
    }

    @Override
    public ShoppingcartGoodsItemAdapter.ShoppingcartGoodsItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but without attaching lets the row use the parent's layout
        // params while RecyclerView adds it itself.
        return new ShoppingcartGoodsItemViewHolder(LayoutInflater.from(context).inflate(R.layout.shaoppingcart_goods_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final ShoppingcartGoodsItemAdapter.ShoppingcartGoodsItemViewHolder holder, int position) {

        try {
            // Every view is reset on each bind, because recycled holders keep whatever state the
            // previous entry left on them.
            final ShoppingCartListBean.ShoppingCartResultBean shoppingCartResultBean = productListInCart.get(position);

            Utils.loadHttpImage(context, shoppingCartResultBean.getSpecImg(), holder.ivGoogs);
            holder.tvGoodsName.setText(shoppingCartResultBean.getProductTitle());
            holder.tvGoodsNum.setText("x" + shoppingCartResultBean.getProductQty());
            holder.tvGoodsPrice.setText("¥ " + Utils.numBigDecimalStatic(shoppingCartResultBean.getSellPrice()));
            holder.tvNum.setText(shoppingCartResultBean.getProductQty() + "");
//            规格
            holder.tfl.setAdapter(new TagAdapter<String>(shoppingCartResultBean.getAttributes()) {
                @Override
                public View getView(FlowLayout parent, int position, String s) {
                    TextView tv = (TextView) LayoutInflater.from(context).inflate(R.layout.item_attr_shoppingcart_layout, parent, false);
                    tv.setText(shoppingCartResultBean.getAttributes().get(position));
                    return tv;
                }
            });
            // limitQty: 限购数量, 0 不限制
            if (shoppingCartResultBean.getLimitQty() == 0) {
                holder.llXianGou.setVisibility(View.GONE);
                holder.newDivider.setVisibility(View.VISIBLE);
            } else {
                holder.llXianGou.setVisibility(View.VISIBLE);
                holder.newDivider.setVisibility(View.GONE);
                holder.tvXianGouTag.setText(shoppingCartResultBean.getPricePromotionTag());
            }

            // An entry counts as unavailable when its status is -1 or 2, or when its stock is 0 or
            // less; only status 1 with positive stock takes the normal branch.
            if (shoppingCartResultBean.getProductStatus()==-1|| shoppingCartResultBean.getProductStatus()==2 || shoppingCartResultBean.getProductStock() <= 0) {

                if(shoppingCartResultBean.getProductStock() <= 0)
                {
                    holder.tvSoldOut.setText("已售罄");//-1 已失效  1 正常   2 already off
                }
                // The checks run in this order, so later ones overwrite the label: status -1 with
                // zero stock shows the -1 text, not the sold-out text.
                if(shoppingCartResultBean.getProductStatus()==2)
                {
                    holder.tvSoldOut.setText("已下架");//-1 已失效  1 正常   2 already off
                }
                if(shoppingCartResultBean.getProductStatus()==-1)
                {
                    holder.tvSoldOut.setText("已失效");//-1 已失效  1 正常   2 already off
                }

                // Black at 0.4 alpha gives the translucent dark overlay on unavailable rows.
                holder.tvSoldOut.setBackgroundColor(Color.parseColor("#000000"));
                holder.tvSoldOut.setAlpha(0.4f);

                // In checkable mode unavailable entries can still be ticked; otherwise their
                // checkbox is disabled and the bean is deselected, so they drop out of the totals.
                if (checkable) {
                    holder.checkBox.setEnabled(true);
                } else {
                    holder.checkBox.setEnabled(false);
                    shoppingCartResultBean.setIsSelected(false);
                }
                holder.tvSoldOut.setVisibility(View.VISIBLE);
                holder.tvAdd.setEnabled(false);
                holder.tvSub.setEnabled(false);
                holder.tvAdd.setTextColor(Color.parseColor("#cccccc"));
                holder.tvSub.setTextColor(Color.parseColor("#cccccc"));
            } else {
                holder.tvAdd.setEnabled(true);
                holder.tvSub.setEnabled(true);
                holder.tvSoldOut.setVisibility(View.GONE);
                holder.checkBox.setEnabled(true);
                holder.tvAdd.setTextColor(Color.parseColor("#000000"));
                holder.tvSub.setTextColor(Color.parseColor("#000000"));
                // The grey text only signals the limits; the click handlers below enforce the same
                // bounds, minimum 1 and maximum productStock.
                if (shoppingCartResultBean.getProductQty() == 1)
                    holder.tvSub.setTextColor(Color.parseColor("#cccccc"));
                else
                    holder.tvSub.setTextColor(Color.parseColor("#000000"));
                if (shoppingCartResultBean.getProductQty() == shoppingCartResultBean.getProductStock())
                    holder.tvAdd.setTextColor(Color.parseColor("#cccccc"));
                else
                    holder.tvAdd.setTextColor(Color.parseColor("#000000"));
            }
            // An OnClickListener is used instead of a change listener, so this programmatic
            // setChecked during binding never fires the callback.
            holder.checkBox.setChecked(shoppingCartResultBean.isIsSelected());
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtil.i("TAGTAGTAG", "isChecked = " + holder.checkBox.isChecked());
                    if (onShoppingCartClickState != null) {
                        // The selection is written into the bean only when a listener is set, and
                        // before the totals are computed, so the total and the all-selected flag
                        // already include this click.
                        shoppingCartResultBean.setIsSelected(holder.checkBox.isChecked());
                        onShoppingCartClickState.shoppingCartClickState(holder.checkBox.isChecked(), shoppingCartResultBean.getShoppingCartId(), getTotalPrices(), getTotalState());
                    }
                }
            });
            holder.tvSub.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only status 1 is checked here; stock is guarded by the disabled button and
                    // by the bounds below.
                    if (shoppingCartResultBean.getProductStatus() != 1) return;
                    if (onValueChangeListener != null) {
                        int num = shoppingCartResultBean.getProductQty();
                        // Quantity never falls below 1: at qty 1 the tap does nothing. If no
                        // listener is set, the quantity does not change at all.
                        if (num > 1) {
                            holder.tvNum.setText(--num + "");
                            shoppingCartResultBean.setProductQty(num);
                            // The line amount is derived from sell price times quantity, e.g.
                            // 12.50 × 3 = 37.50; the rebind then recolours the stepper buttons.
                            shoppingCartResultBean.setProductTotalAmount(shoppingCartResultBean.getSellPrice().multiply(new BigDecimal(num)));
                            ShoppingcartGoodsItemAdapter.this.notifyDataSetChanged();
                            onValueChangeListener.goodsTotalNum(ADD, num, shoppingCartResultBean.getShoppingCartId(), getTotalPrices());
                            MobclickAgent.onEvent(context, "Selectnumber_Clicks");
                        }
                    }
                }
            });

            holder.tvAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (shoppingCartResultBean.getProductStatus() != 1) return;
                    if (onValueChangeListener != null) {
                        int num = shoppingCartResultBean.getProductQty();
                        // Increments stop at productStock, e.g. with stock 5 and qty 5 the tap is
                        // ignored.
                        if (num < shoppingCartResultBean.getProductStock()) {
                            holder.tvNum.setText(++num + "");
                            shoppingCartResultBean.setProductQty(num);
                            shoppingCartResultBean.setProductTotalAmount(shoppingCartResultBean.getSellPrice().multiply(new BigDecimal(num)));
                            ShoppingcartGoodsItemAdapter.this.notifyDataSetChanged();
                            onValueChangeListener.goodsTotalNum(SUB, num, shoppingCartResultBean.getShoppingCartId(), getTotalPrices());
                            MobclickAgent.onEvent(context, "Selectnumber_Clicks");
                        }
                    }
                }
            });
            // The row click is wired only if the listener was already set when this row was bound.
            if (onItemClickListener != null)
                holder.rlItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemClickListener.onItemClick(shoppingCartResultBean.getProductId());
                    }
                });

        } catch (Exception ex) {
            // Any exception during binding is printed and the rest of the bind is skipped, leaving
            // the row partly updated.
            ex.printStackTrace();
        }


    }

    @Override
    public int getItemCount() {
        // Returns 0 when no list has been set, so the view shows no rows instead of throwing.
        return productListInCart == null ? 0 : productListInCart.size();
    }

    private OnValueChangeListener onValueChangeListener;

    /**
     * Passed as the mark argument of goodsTotalNum: the decrement handler sends ADD (1) and the
     * increment handler sends SUB (-1).
     */
    private static int ADD = 1;
    private static int SUB = -1;

    public void setOnValueChangeListener(OnValueChangeListener onValueChangeListener) {
        this.onValueChangeListener = onValueChangeListener;
    }

    private OnShoppingCartClickState onShoppingCartClickState;

    public void setOnShoppingCartClickState(OnShoppingCartClickState onShoppingCartClickState) {
        this.onShoppingCartClickState = onShoppingCartClickState;
    }

    public interface OnShoppingCartClickState {
        /**
         * Receives the new checked state, the cart id, the sum over selected entries and whether
         * every available entry is now selected.
         */
        void shoppingCartClickState(boolean isSelect, int shoppingCartId, BigDecimal total, boolean totalState);
    }

    public interface OnValueChangeListener {
        /**
         * Receives the mark constant, the entry's new quantity, its cart id and the recomputed
         * total of selected entries.
         */
        void goodsTotalNum(int mark, int total, int shoppingCartId, BigDecimal totalPrices);
    }

    /**
     * Looks up each child view once per inflated row, so binding only sets values.
     */
    class ShoppingcartGoodsItemViewHolder extends RecyclerView.ViewHolder {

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
        private LinearLayout llXianGou;
        View newDivider;
        private TextView tvXianGouTag;

        public ShoppingcartGoodsItemViewHolder(View itemView) {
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
            newDivider = itemView.findViewById(R.id.view_divider);
            tvXianGouTag = (TextView) itemView.findViewById(R.id.tv_xiangou_desc);
        }
    }

    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Receives the product id of the tapped row, not its position.
     */
    public interface OnItemClickListener {
        void onItemClick(int productId);
    }


    /**
     * Takes effect only on rows bound afterwards, so a rebind is needed to apply it to visible
     * rows.
     */
    public void setCheckable(boolean checkable) {
        this.checkable = checkable;
    }

    private boolean checkable = false;

    /**
     * Sums sell price times quantity over selected entries only, including unavailable ones that
     * stayed selected; e.g. 12.50 × 2 plus 3.00 × 1 gives 28.00. An empty list gives zero.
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


//    CheckBox全选状态判断

    private boolean getTotalState() {

        totalState = true;
        boolean checkAllEnable = false;

        for (int i = 0; i < productListInCart.size(); i++){
            // The first available entry found unselected ends the check with false; unavailable
            // entries are ignored whatever their selection.
            if (!productListInCart.get(i).isIsSelected()
                    && productListInCart.get(i).getProductStatus() == 1
                    && productListInCart.get(i).getProductStock() > 0) {
                totalState = false;
                return totalState;
            }
        }

        for (int i = 0; i < productListInCart.size(); i++) {
            ShoppingCartListBean.ShoppingCartResultBean shoppingCartResultBean = productListInCart.get(i);
            if (shoppingCartResultBean.getProductStatus() == 1 && shoppingCartResultBean.getProductStock() > 0) {
                checkAllEnable = true;
            }
        }

        // When no entry is available, e.g. all sold out, checkAllEnable stays false and the result
        // is false, even though nothing was left unselected.
        return checkAllEnable ? totalState:checkAllEnable;
    }


}
