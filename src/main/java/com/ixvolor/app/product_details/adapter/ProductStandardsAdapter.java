/*
 * Lets the user pick a product variant. The adapter shows one row per attribute, each with a
 * TagFlowLayout of values, followed by a final row with a quantity stepper. The state lives in
 * three parallel structures indexed by attribute position: utilBeanList holds each value's checked
 * and available flags, arrayListName holds the chosen value or "", and each SKU's attributes are
 * read at the same index. The caller sets the SKU list and attributes and then calls reSetStandard
 * before the rows bind, because fillStandard reads utilBeanList by row index. A tag tap updates
 * the choice, recomputes which values are still available, finds the first SKU matching all
 * choices, and rebinds every row.
 */
package com.ixvolor.app.product_details.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixvolor.app.R;
import com.ixvolor.app.bean.AttributesBean;
import com.ixvolor.app.bean.ProductStandardsBean;
import com.ixvolor.app.bean.UtilBean;
import com.ixvolor.app.util.LogUtil;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

public class ProductStandardsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Row type for an attribute row; every position before the last uses it.
     */
    private static final int TYPE_STANDARD = 0;
    /**
     * Row type for the quantity row, which is always the last position.
     */
    private static final int TYPE_ADD = 1;

    private Context context;
    /**
     * Attributes in display order. Index i must match index i of every SKU's attribute list,
     * because the filters read getAttributes().get(i).
     */
    private List<AttributesBean> listBeen;
    private List<ProductStandardsBean.ProductsBean> skuList;
    /**
     * Assigned the same list reference as skuList, both in setSkuList and on every tag tap, so
     * fliterAttr always filters the full SKU list.
     */
    private List<ProductStandardsBean.ProductsBean> copySkuList;
    /**
     * One list of values per attribute. A false state draws a value grey; resetState sets every
     * state to true, and fliterAttr clears it for values that no SKU with the current choice has.
     */
    private ArrayList<List<UtilBean>> utilBeanList;
    /**
     * Scratch holder for the value currently being applied; fliterAttr reads it, so
     * resetStandardState sets it before each call.
     */
    private String name;
    /**
     * The SKU whose product id equals productId, or the first SKU; its attribute values are
     * preselected.
     */
    ProductStandardsBean.ProductsBean productsBean;
    private int productId;
    /**
     * Filled by reSetStandard with the current product's value for each attribute. Tag taps
     * overwrite entries by row index, with "" meaning no choice.
     */
    private ArrayList<String> arrayListName;
    ProductPictureListener productPictureListener;
    /**
     * SKUs that match every chosen value; the first one caps the quantity stepper.
     */
    private List<ProductStandardsBean.ProductsBean> fliterProduct;
    private ProductQtyListener productQtyListener;
    /**
     * First matching SKU, or null. It starts as a fresh bean so that the quantity row's stock
     * check has an object before any filtering.
     */
    private ProductStandardsBean.ProductsBean fliterProductsBean = new ProductStandardsBean.ProductsBean();
    private FliterProductListener fliterProductListener;

    /**
     * The three working lists start empty and are filled by reSetStandard.
     */
    public ProductStandardsAdapter(Context context, int productId) {
        this.context = context;
        this.productId = productId;
        utilBeanList = new ArrayList<>();
        arrayListName = new ArrayList<>();
        fliterProduct = new ArrayList<>();
    }

    /**
     * reSetStandard appends to these lists, so this must run before rebuilding for new data, or
     * rows would read stale entries.
     */
    public void init() {
        utilBeanList.clear();
        arrayListName.clear();
        fliterProduct.clear();
    }

    public int getProductId() {
        return productId;
    }

    /**
     * Clears the chosen values but leaves utilBeanList untouched; reSetStandard refills the names
     * from the new product.
     */
    public void setProductId(int productId) {
        this.productId = productId;
        arrayListName.clear();
    }

    public List<ProductStandardsBean.ProductsBean> getSkuList() {
        return skuList;
    }

    /**
     * Neither list is copied and no refresh is triggered; call reSetStandard and a notify
     * afterwards.
     */
    public void setSkuList(List<ProductStandardsBean.ProductsBean> skuList) {
        this.skuList = skuList;
        copySkuList = skuList;
    }

    public List<AttributesBean> getListBeen() {
        return listBeen;
    }

    public void setListBeen(List<AttributesBean> listBeen) {
        this.listBeen = listBeen;
    }

    @Override
    public int getItemViewType(int position) {
        // The last position is always the quantity row. For 2 attributes the count is 3: positions
        // 0 and 1 are attribute rows and 2 is the quantity row. With no attributes the single row
        // is the quantity row.
        return listBeen == null || position == getItemCount() - 1 ? TYPE_ADD : TYPE_STANDARD;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewType == TYPE_STANDARD ? new ProductStandardsViewHolder(LayoutInflater.from(context).inflate(R.layout.item_product_standards_layout, parent, false)) :
                new ProductAddViewHolder(LayoutInflater.from(context).inflate(R.layout.item_product_add_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_STANDARD) {
            fillStandard(holder, position);
        } else {
            // Each rebind of the quantity row resets the count to 1. Tag taps trigger
            // notifyDataSetChanged, so changing a variant also resets the quantity.
            if (productQtyListener != null) {
                // Reports the count of 1 that the display is reset to below.
                productQtyListener.productQty("1");
            }
            ((ProductAddViewHolder) holder).tvNum.setText("1");
            // The plus button is enabled here only when a matched SKU has stock; otherwise it
            // keeps whatever state the view already had.
            if (fliterProductsBean != null && fliterProductsBean.getAvailableStock() > 0) {
                ((ProductAddViewHolder) holder).tvAdd.setEnabled(true);
                ((ProductAddViewHolder) holder).tvAdd.setTextColor(Color.parseColor("#000000"));
            }
            // Click handlers are attached again on every bind, so they always act on the holder
            // being shown.
            changeNum(holder);
        }
    }

    @Override
    public int getItemCount() {
        // One row per attribute plus the quantity row.
        return listBeen == null ? 1 : listBeen.size() + 1;
    }

    /**
     * Precondition: skuList and listBeen are set. skuList must be non-null, and each SKU needs at
     * least as many attributes as listBeen has entries.
     */
    public void reSetStandard() {
        for (int i = 0; i < skuList.size(); i++) {
            // Picks the SKU for the current product id so its values can be preselected.
            if (productId == skuList.get(i).getProductId()) {
                productsBean = skuList.get(i);
                break;
            }
        }
        // The first SKU is the fallback only while no SKU was picked; productsBean is never
        // cleared here.
        if (productsBean == null && skuList.size() > 0) {
            productsBean = skuList.get(0);
        }

        // Build the tag lists per attribute and pre-select the values of the current product
        for (int i = 0; i < getItemCount() - 1; i++) {
            List<UtilBean> standardList = new ArrayList<>();
            // An attribute without values still gets an empty list added below, which keeps
            // utilBeanList indices aligned with the rows.
            if (listBeen.get(i).getAttributeValues() != null) {
                for (int x = 0; x < listBeen.get(i).getAttributeValues().size(); x++) {
                    UtilBean utilBean = new UtilBean();
                    // Compares each listed value with the preselected SKU's value at the same
                    // attribute index, so the matching value starts checked and is recorded as
                    // that row's choice.
                    if (productsBean != null && listBeen.get(i).getAttributeValues().get(x).equals(productsBean.getAttributes().get(i).getAttributeValue())) {
                        utilBean.setChecked(true);
                        arrayListName.add(listBeen.get(i).getAttributeValues().get(x));
                    }
                    utilBean.setStandardName(listBeen.get(i).getAttributeValues().get(x));
                    standardList.add(utilBean);
                }
            }
            utilBeanList.add(standardList);
        }
        // Applies the preselection at once, so unavailable values are greyed and the matching SKU
        // is reported before any tap.
        resetStandardState();
    }

    /**
     * Binds one attribute row. The tag adapter reads the shared UtilBean list for that index, and
     * tap handling rewrites the shared state before rebinding everything.
     */
    private void fillStandard(final RecyclerView.ViewHolder holder, final int index) {
        final AttributesBean attributesBean = listBeen.get(index);

        final List<UtilBean> list = utilBeanList.get(index);

        // Reads this row's choice; arrayListName must have an entry for every attribute row once
        // it is non-empty.
        if (arrayListName.size() > 0) {
            name = arrayListName.get(index);
        }
        ((ProductStandardsViewHolder) holder).tvName.setText(attributesBean.getAttributeShowName());
        ((ProductStandardsViewHolder) holder).tflStandard.setAdapter(new TagAdapter(list) {
            @Override
            public View getView(FlowLayout parent, int position, Object o) {
                TextView textView = (TextView) LayoutInflater.from(context).inflate(R.layout.fliter_parameter_layout, parent, false);
                textView.setText(list.get(position).getStandardName());
                // Values that no SKU with the current choice has are drawn grey with light text.
                if (!list.get(position).isState()) {
                    textView.setTextColor(context.getResources().getColor(R.color.light_black));
                    textView.setBackgroundResource(R.drawable.gray_ground_background);
                    textView.setClickable(true);
                } else {
                    textView.setClickable(false);
                }
                // The chosen style is applied last, so a checked value shows black even when its
                // state is false.
                if (list.get(position).isChecked()) {
                    textView.setTextColor(context.getResources().getColor(R.color.black));
                    textView.setBackgroundResource(R.drawable.black_ground_background);
                }
                return textView;
            }
        });

        ((ProductStandardsViewHolder) holder).tflStandard.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // The single bar evaluates both sides. The tap clears this attribute when the
                // layout has nothing selected or when the tapped value was already checked; for
                // example, tapping an already checked "Red" sets this row's choice to "" and
                // leaves no value checked.
                if (((ProductStandardsViewHolder) holder).tflStandard.getSelectedList().size() == 0 | list.get(position).isChecked()) {
                    name = "";
                    arrayListName.set(index, name);

                    resetStandardCheckedFalse(list);

                    list.get(position).setChecked(false);
                } else {
                    // Only one value per attribute can be checked: all are cleared before the
                    // tapped one is set.
                    resetStandardCheckedFalse(list);

                    name = list.get(position).getStandardName();
                    arrayListName.set(index, name);
                    list.get(position).setChecked(true);
                }
                // Filtering starts again from the full SKU list before the new choices are
                // applied.
                copySkuList = skuList;
                // Mark every value as available again before filtering
                resetState();
                // Disable values that no SKU matches with the current selection
                resetStandardState();
                // Rebinds every row, including the quantity row, which resets the count to 1 and
                // reports "1".
                notifyDataSetChanged();
                return false;
            }
        });
    }

    /**
     * Handles the case with at least two attributes, where the first is chosen and the second is
     * empty. It reports the image of the first SKU whose first attribute value equals the choice,
     * then stops. With a single attribute it returns without reporting.
     */
    private void getProductPicture() {
        for (int i = 0; i < arrayListName.size(); i++) {
            LogUtil.i("ZYL", "arrayListName = " + arrayListName.get(0));
            if (arrayListName.size() == 1) {
                return;
            } else if (!TextUtils.isEmpty(arrayListName.get(0)) && TextUtils.isEmpty(arrayListName.get(1))) {
                for (int x = 0; x < skuList.size(); x++) {
                    String colorName = skuList.get(x).getAttributes().get(0).getAttributeValue();
                    LogUtil.i("ZYL", "colorName = " + arrayListName.get(0));
                    if (colorName.equals(arrayListName.get(0))) {
                        if (productPictureListener != null) {
                            LogUtil.i("ZYL", "url = " + skuList.get(x).getProductImg());
                            productPictureListener.getPicture(skuList.get(x).getProductImg());
                        }
                        return;
                    }
                }
            }
        }
    }

    /**
     * Plus and minus step the displayed count. When no SKU matches, they step it with no bounds
     * and report nothing. When a SKU matches, the count stays between 1 and the first match's
     * available stock, and each tap reports the displayed count.
     */
    private void changeNum(final RecyclerView.ViewHolder holder) {
        ((ProductAddViewHolder) holder).tvAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int num = Integer.parseInt(((ProductAddViewHolder) holder).tvNum.getText().toString());
                num++;
                if (fliterProduct.size() == 0) {
                    ((ProductAddViewHolder) holder).tvNum.setText("" + num);
                } else {
                    // With stock 3, a tap at 2 shows 3 and disables plus; a tap at 3 computes 4,
                    // leaves 3 shown and disables plus.
                    if (num <= fliterProduct.get(0).getAvailableStock()) {
                        ((ProductAddViewHolder) holder).tvNum.setText("" + num);
                        if (num == fliterProduct.get(0).getAvailableStock()) {
                            ((ProductAddViewHolder) holder).tvAdd.setEnabled(false);
                            ((ProductAddViewHolder) holder).tvAdd.setTextColor(Color.parseColor("#CCCCCC"));
                        } else {
                            ((ProductAddViewHolder) holder).tvAdd.setEnabled(true);
                            ((ProductAddViewHolder) holder).tvAdd.setTextColor(Color.parseColor("#000000"));
                        }
                        ((ProductAddViewHolder) holder).tvSub.setEnabled(true);
                        ((ProductAddViewHolder) holder).tvSub.setTextColor(Color.parseColor("#000000"));
                    } else {
                        ((ProductAddViewHolder) holder).tvAdd.setEnabled(false);
                        ((ProductAddViewHolder) holder).tvAdd.setTextColor(Color.parseColor("#CCCCCC"));
                    }
                    if (productQtyListener != null) {
                        productQtyListener.productQty(((ProductAddViewHolder) holder).tvNum.getText().toString());
                    }
                }
            }
        });
        ((ProductAddViewHolder) holder).tvSub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The count is parsed from the label, so the label is the only store of the
                // quantity.
                int num = Integer.parseInt(((ProductAddViewHolder) holder).tvNum.getText().toString());
                num--;
                if (fliterProduct.size() == 0) {
                    ((ProductAddViewHolder) holder).tvNum.setText("" + num);
                } else {
                    // With matches, 1 is the floor. Stepping down to 1 shows 1 and disables minus;
                    // a result below 1 leaves the label unchanged.
                    if (num <= 1) {
                        if (num == 1) {
                            ((ProductAddViewHolder) holder).tvNum.setText("1");
                            ((ProductAddViewHolder) holder).tvSub.setEnabled(false);
                            ((ProductAddViewHolder) holder).tvSub.setTextColor(Color.parseColor("#CCCCCC"));
                        }
                    } else {

                        ((ProductAddViewHolder) holder).tvNum.setText("" + num);
                        ((ProductAddViewHolder) holder).tvAdd.setEnabled(true);
                        ((ProductAddViewHolder) holder).tvAdd.setTextColor(Color.parseColor("#000000"));
                        ((ProductAddViewHolder) holder).tvSub.setTextColor(Color.parseColor("#000000"));
                    }
                    if (productQtyListener != null) {
                        productQtyListener.productQty(((ProductAddViewHolder) holder).tvNum.getText().toString());
                    }
                }
            }
        });
    }

    /**
     * Unchecks every value of one attribute.
     */
    private void resetStandardCheckedFalse(List<UtilBean> list) {
        for (int i = 0; i < list.size(); i++) {
            list.get(i).setChecked(false);
        }
    }

    /**
     * Marks every value of every attribute as available again, ahead of fliterAttr clearing states
     * per choice.
     */
    private void resetState() {
        for (int i = 0; i < getItemCount() - 1; i++) {
            List<UtilBean> list = utilBeanList.get(i);
            for (int x = 0; x < list.size(); x++) {
                list.get(x).setState(true);
            }
        }
    }

    /**
     * Applies each non-empty choice in turn. Each pass can only clear availability, so the result
     * is the intersection over all choices.
     */
    private void resetStandardState() {
        for (int x = 0; x < arrayListName.size(); x++) {
            if (!TextUtils.isEmpty(arrayListName.get(x))) {
                name = arrayListName.get(x);
                // The choice at index x must be in name before this call, since fliterAttr reads
                // that field.
                fliterAttr(x);
            }
        }
        getFliterProduct();
    }

    /**
     * Collects the SKUs whose attribute at index equals name. For every other attribute, a value
     * stays available only if it was already available and one of those SKUs has it. If no SKU
     * matches, the loop body never runs and the states stay unchanged.
     */
    private void fliterAttr(int index) {
        List<ProductStandardsBean.ProductsBean> newSpecificList = new ArrayList<>();
        for (int i = 0; i < copySkuList.size(); i++) {
            // Each SKU must have an attribute at this index, or the lookup fails.
            String standardName = copySkuList.get(i).getAttributes().get(index).getAttributeValue();
            if (standardName.equals(name)) {
                newSpecificList.add(copySkuList.get(i));
            }
        }
        LogUtil.i("XYZ", "newSpecificList = " + new Gson().toJson(newSpecificList));
        for (int y = 0; y < utilBeanList.size(); y++) {
            if (y != index) {
                for (int z = 0; z < utilBeanList.get(y).size(); z++) {
                    String attrName = utilBeanList.get(y).get(z).getStandardName();
                    boolean stateNow = utilBeanList.get(y).get(z).isState();
                    for (int x = 0; x < newSpecificList.size(); x++) {
                        // Example: with SKUs (Red,S), (Red,M) and (Blue,L), choosing Red keeps S
                        // and M available and turns L off.
                        if (attrName.equals(newSpecificList.get(x).getAttributes().get(y).getAttributeValue())) {
                            if (stateNow) {
                                utilBeanList.get(y).get(z).setState(true);
                                break;
                            }
                        }
                        // Reached for each non-matching SKU before any match. A later match with
                        // stateNow true still restores true and breaks, because stateNow was read
                        // before the loop.
                        utilBeanList.get(y).get(z).setState(false);
                    }
                }
            }

        }
    }

    public void setProductPictureListener(ProductPictureListener productPictureListener) {
        this.productPictureListener = productPictureListener;
    }

    public void setProductQtyListener(ProductQtyListener productQtyListener) {
        this.productQtyListener = productQtyListener;
    }


    public void setFliterProductListener(FliterProductListener fliterProductListener) {
        this.fliterProductListener = fliterProductListener;
    }

    /**
     * Receives the first SKU matching every choice, or null when some attribute has no choice.
     */
    public interface FliterProductListener {
        void fliterProduct(ProductStandardsBean.ProductsBean product);
    }

    /**
     * Receives the image URL of the SKU picked by the first attribute's choice.
     */
    public interface ProductPictureListener {
        void getPicture(String pictureUrl);
    }

    /**
     * Receives the displayed quantity as text.
     */
    public interface ProductQtyListener {
        void productQty(String qty);
    }


    /**
     * Holds the attribute name label and its value tags.
     */
    class ProductStandardsViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;
        TagFlowLayout tflStandard;

        public ProductStandardsViewHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tv_standard_name);
            tflStandard = (TagFlowLayout) itemView.findViewById(R.id.tfl_standard);
        }
    }

    /**
     * Holds the minus, plus and count views of the quantity row.
     */
    class ProductAddViewHolder extends RecyclerView.ViewHolder {
        TextView tvSub;
        TextView tvAdd;
        TextView tvNum;

        public ProductAddViewHolder(View itemView) {
            super(itemView);
            tvSub = (TextView) itemView.findViewById(R.id.tv_sub);
            tvAdd = (TextView) itemView.findViewById(R.id.tv_add);
            tvNum = (TextView) itemView.findViewById(R.id.tv_num);
        }

    }

    /**
     * Collects the SKUs that match every chosen value. At the first attribute with no choice, it
     * clears the matches and fliterProductsBean, reports null and returns. With no
     * attributes, the first SKU is reported.
     */
    private void getFliterProduct() {
        // Starts from all SKUs and removes those whose value differs at each chosen attribute.
        // With the SKUs above and choices Red and M, Blue,L goes on Red and Red,S goes on M,
        // leaving (Red,M).
        fliterProduct.clear();
        fliterProduct.addAll(skuList);
        for (int i = 0; i < arrayListName.size(); i++) {
            if (!TextUtils.isEmpty(arrayListName.get(i))) {
                String standardNam = arrayListName.get(i);
                for (int sku = 0; sku < skuList.size(); sku++) {
                    LogUtil.i("ZYL", sku + " = " + skuList.get(sku).getAttributes().get(i).getAttributeValue());
                    if (!skuList.get(sku).getAttributes().get(i).getAttributeValue().equals(standardNam)) {
                        fliterProduct.remove(skuList.get(sku));
                    }
                }
            } else {
                LogUtil.i("ZYL", "fliterProduct = " + arrayListName.size());
                fliterProduct.clear();
                fliterProductsBean = null;
                if (fliterProductListener != null) {
                    fliterProductListener.fliterProduct(null);
                }
                return;
            }
        }
        // When no SKU matches, only fliterProductsBean is cleared; the listener is not called in
        // that case.
        if ((fliterProduct != null && fliterProduct.size() != 0)) {
            // The first match is the one used for the quantity stock cap.
            fliterProductsBean = fliterProduct.get(0);
            if (fliterProductListener != null) {
                fliterProductListener.fliterProduct(fliterProduct.get(0));
            }
        } else {
            fliterProductsBean = null;
        }
    }

}
