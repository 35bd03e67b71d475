/*
 * Tests the cart screen with StubServer. Each test logs in, fills the cart through the API, opens
 * ShoppingCartActivity and clicks its rows, then checks both the screen's texts and the cart read
 * back from the server. Rows are found by product name after the window is laid out at 1080 by
 * 1920. Confirmation buttons are found by text, either in a ListView or among clickable TextViews.
 * The totals follow from 699 for 1011, 2,599 for 1021 and 199 for 1041.
 */
package com.ixvolor.app.myorder_about.activity;

import static com.ixvolor.app.JobSteps.next;
import static com.ixvolor.app.JobSteps.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvolor.app.JobSteps;
import com.ixvolor.app.R;
import com.ixvolor.app.bean.ProductsBean;
import com.ixvolor.app.myorder_about.adapter.NewShoppingCartAdapter;
import com.ixvolor.app.retrofit.RetrofitInterface;
import com.ixvolor.app.retrofit.RetrofitServiceFactory;
import com.ixvolor.app.util.SharePreferenceTools;
import com.ixvolor.stubserver.StubServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The cart screen against the backend stand-in: the list read from the server, quantities, selection,
 * totals, deleting, the empty cart, settlement and the trade-up redemption.
 */
@RunWith(RobolectricTestRunner.class)
public class ShoppingCartJobTest {

    private static final String MOBILE = "13900000003";

    /**
     * Set by logIn before every test; add, items and item send the session token on each call.
     */
    private RetrofitInterface api;
    private String sessionToken;

    @Before
    public void logIn() throws Exception {
        StubServer.startForApp();
        api = RetrofitServiceFactory.createService(RetrofitInterface.class);
        sessionToken = JobSteps.logIn(MOBILE);
    }

    @After
    public void stopBackend() {
        StubServer.stop();
    }

    @Test
    public void cartChangesQuantityAndSelectionWithTheirTotalsThenSettles() throws Exception {
        // Both items start selected, so the total is 699 + 2,599 = 3,298; the third argument of
        // add is the promotion id.
        add(1011, 1, 1);
        add(1021, 1, 0);
        ShoppingCartActivity cart = open();
        TextView total = cart.findViewById(R.id.tv_total);
        assertEquals("合计 ¥ 3,298.00", total.getText().toString());

        // One more 1011 adds 699, giving 3,997, and the stored cart count becomes 2 + 1 = 3.
        row(cart, "橡木餐椅").findViewById(R.id.tv_add).performClick();
        settle();
        assertEquals(2, item(1011).getInt("productQty"));
        assertEquals("合计 ¥ 3,997.00", total.getText().toString());
        assertEquals("3", SharePreferenceTools.getString(cart, "productQtyInCart", ""));

        // Deselecting 1021 drops its 2,599, leaving 2 × 699 = 1,398, and unchecks select-all.
        row(cart, "胡桃木书桌").findViewById(R.id.checkbox).performClick();
        settle();
        assertFalse(item(1021).getBoolean("isSelected"));
        assertEquals("合计 ¥ 1,398.00", total.getText().toString());
        assertFalse(((CheckBox) cart.findViewById(R.id.scb_all)).isChecked());

        cart.findViewById(R.id.tv_buy_now).performClick();
        // Checkout with a selection starts EditOrdersActivity.
        assertEquals(EditOrdersActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void quantityStopsAtTheStockAndAtOne() throws Exception {
        add(1021, 5, 0);
        add(1041, 1, 0);
        ShoppingCartActivity cart = open();

        // Adding at 5 and subtracting at 1 both leave the quantities unchanged, on the server and
        // on the row.
        row(cart, "胡桃木书桌").findViewById(R.id.tv_add).performClick();
        row(cart, "青瓷花瓶").findViewById(R.id.tv_sub).performClick();
        settle();
        assertEquals(5, item(1021).getInt("productQty"));
        assertEquals(1, item(1041).getInt("productQty"));
        assertEquals("5", ((TextView) row(cart, "胡桃木书桌").findViewById(R.id.tv_num)).getText().toString());

        // Subtracting from 5 still works, so the earlier click was refused only at the limit.
        row(cart, "胡桃木书桌").findViewById(R.id.tv_sub).performClick();
        settle();
        assertEquals(4, item(1021).getInt("productQty"));
    }

    @Test
    public void selectAllAndNoneSelectOnTheServerAndTotal() throws Exception {
        add(1021, 1, 0);
        add(1041, 2, 0);
        ShoppingCartActivity cart = open();
        CheckBox all = cart.findViewById(R.id.scb_all);
        // Items added through the API start selected, so select-all starts checked.
        assertTrue(all.isChecked());

        // Clearing select-all deselects the items on the server too, and checkout with nothing
        // selected only shows a toast.
        all.performClick();
        settle();
        assertEquals("合计 ¥ 0.00", ((TextView) cart.findViewById(R.id.tv_total)).getText().toString());
        assertFalse(item(1021).getBoolean("isSelected") || item(1041).getBoolean("isSelected"));
        cart.findViewById(R.id.tv_buy_now).performClick();
        assertEquals("请选择要结算的商品", ShadowToast.getTextOfLatestToast());

        all.performClick();
        settle();
        // With both selected again the total is 2,599 + 2 × 199 = 2,997.
        assertEquals("合计 ¥ 2,997.00", ((TextView) cart.findViewById(R.id.tv_total)).getText().toString());
        assertTrue(item(1021).getBoolean("isSelected") && item(1041).getBoolean("isSelected"));
    }

    @Test
    public void deletingTakesAConfirmationThenRemovesTheItems() throws Exception {
        add(1021, 1, 0);
        add(1041, 1, 0);
        add(1031, 1, 0);
        ShoppingCartActivity cart = open();

        // A long press asks for confirmation, and the delete choice removes only that item.
        row(cart, "胡桃木书桌").findViewById(R.id.ll_shoppingcart_item).performLongClick();
        alertButton(cart, "删除");
        settle();
        assertEquals(2, items().length());

        // 1031 is deselected before edit mode. In edit mode, the bottom button deletes the
        // still-selected 1041 once confirmed; cancelling first leaves both items.
        row(cart, "玻璃吊灯").findViewById(R.id.checkbox).performClick();
        settle();
        cart.findViewById(R.id.tv_right).performClick();
        cart.findViewById(R.id.tv_buy_now).performClick();
        alertButton(cart, "取消");
        assertEquals(2, items().length());
        cart.findViewById(R.id.tv_buy_now).performClick();
        alertButton(cart, "确定");
        settle();
        JSONArray left = items();
        assertEquals(1, left.length());
        assertEquals(1031, left.getJSONObject(0).getInt("productId"));
    }

    @Test
    public void batchDeleteLeavesEditModeAndListsRecommendationsOnce() throws Exception {
        add(1021, 1, 0);
        add(1041, 1, 0);
        ShoppingCartActivity cart = open();

        // In edit mode the bottom button deletes; afterwards the button and title return to the
        // checkout and edit labels.
        cart.findViewById(R.id.tv_right).performClick();
        row(cart, "胡桃木书桌").findViewById(R.id.checkbox).performClick();
        settle();
        cart.findViewById(R.id.tv_buy_now).performClick();
        alertButton(cart, "确定");
        settle();
        assertEquals(1, items().length());
        assertEquals("去结算", ((TextView) cart.findViewById(R.id.tv_buy_now)).getText().toString());
        assertEquals("编辑", ((TextView) cart.findViewById(R.id.tv_right)).getText().toString());
        // The adapter mixes cart rows with ProductsBean recommendations; exactly ten of them means
        // the list was not appended twice after the delete.
        int recommended = 0;
        RecyclerView list = cart.findViewById(R.id.rv_shoppingcart_products);
        for (Object row : ((NewShoppingCartAdapter) list.getAdapter()).getProductsList()) {
            if (row instanceof ProductsBean) {
                recommended++;
            }
        }
        assertEquals(10, recommended);
    }

    @Test
    public void emptyCartShowsItsPlaceholderAboveRelatedProducts() throws Exception {
        ShoppingCartActivity cart = open();
        // Layout first, so the RecyclerView has created its children before their texts are read.
        List<String> texts = texts(layout(cart.getWindow().getDecorView()));
        assertTrue(texts.contains("购物车还是空的"));
        assertTrue(texts.contains("青瓷花瓶"));
        // For an empty cart the pay bar is hidden and the stored cart count is 0.
        assertEquals(View.GONE, cart.findViewById(R.id.rl_topay).getVisibility());
        assertEquals("0", SharePreferenceTools.getString(cart, "productQtyInCart", ""));
    }

    @Test
    public void tradeUpRedeemsTheTargetOnceTheThresholdIsMet() throws Exception {
        // Product 1041 under promotion 1 meets the trade-up threshold, so the header offers
        // redemption and its intent carries isFit true.
        add(1041, 1, 1);
        ShoppingCartActivity cart = open();
        View header = cart.findViewById(R.id.rl_promotion_products);
        assertEquals("去换购", ((TextView) header.findViewById(R.id.tv_goto_promotion)).getText().toString());
        header.performClick();
        Intent redemption = next();
        assertTrue(redemption.getBooleanExtra("isFit", false));

        KotlinRedemptionProductsActivity products = Robolectric.buildActivity(KotlinRedemptionProductsActivity.class,
                redemption).setup().get();
        settle();
        products.findViewById(R.id.iv_check_products).performClick();
        // The product picker is a popup window, laid out before its texts are read.
        View popup = layout(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
        assertTrue(texts(popup).contains("¥ 499.00"));
        popup.findViewById(R.id.checkbox).performClick();
        popup.findViewById(R.id.tv_sure).performClick();
        settle();
        assertEquals("加入购物车成功", ShadowToast.getTextOfLatestToast());
        // The redeemed 1032 is now in the cart as a target at 499.
        JSONObject target = item(1032);
        assertTrue(target.getBoolean("isTarget"));
        assertEquals(499, target.getInt("sellPrice"));

        // below the threshold the header only invites to shop on
        row(cart, "青瓷花瓶").findViewById(R.id.checkbox).performClick();
        settle();
        assertEquals("去逛逛", ((TextView) cart.findViewById(R.id.tv_goto_promotion)).getText().toString());
    }

    private void add(int skuId, int quantity, int promotionId) throws Exception {
        // The body is built by hand as JSON; all three values are ints, so nothing needs quoting.
        api.addToShoppingCart("{\"productId\":" + skuId + ",\"productQty\":" + quantity + ",\"promotionId\":" + promotionId
                + "}", sessionToken, 1, "device").execute();
    }

    private JSONArray items() throws Exception {
        String body = api.getShoppingCartGoodsList(sessionToken, 1, "device").execute().body().string();
        // The items sit under data.shoppingCartItemVos in the response.
        return new JSONObject(body).getJSONObject("data").getJSONArray("shoppingCartItemVos");
    }

    /**
     * Reads the whole cart again on each call and returns the first item with that productId, or
     * fails the test.
     */
    private JSONObject item(int skuId) throws Exception {
        JSONArray items = items();
        for (int i = 0; i < items.length(); i++) {
            if (items.getJSONObject(i).getInt("productId") == skuId) {
                return items.getJSONObject(i);
            }
        }
        throw new AssertionError("not in the cart: " + skuId);
    }

    private static ShoppingCartActivity open() throws InterruptedException {
        // Built with no intent, since the cart screen takes no extras.
        ShoppingCartActivity cart = Robolectric.buildActivity(ShoppingCartActivity.class).setup().get();
        settle();
        return cart;
    }

    /** The cart row that shows the product name. */
    private static View row(ShoppingCartActivity cart, String name) {
        RecyclerView list = cart.findViewById(R.id.rv_shoppingcart_products);
        // Layout makes the RecyclerView attach rows, and only attached rows are searched; having a
        // checkbox marks a cart row as opposed to a recommendation row.
        layout(cart.getWindow().getDecorView());
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (row.findViewById(R.id.checkbox) != null && texts(row).contains(name)) {
                return row;
            }
        }
        throw new AssertionError("no cart row " + name);
    }

    /** A button of the AlertView laid over the screen. */
    private static void alertButton(ShoppingCartActivity cart, String text) {
        // Walks the window in pre-order. A ListView item equal to the text is clicked by position
        // with a null view; otherwise the first TextView with that text and a click listener is
        // clicked. The first match in walk order wins.
        for (View view : all(cart.getWindow().getDecorView())) {
            if (view instanceof ListView) {
                ListView buttons = (ListView) view;
                for (int i = 0; i < buttons.getCount(); i++) {
                    if (text.equals(buttons.getItemAtPosition(i))) {
                        buttons.performItemClick(null, i, i);
                        return;
                    }
                }
            }
            if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.hasOnClickListeners()) {
                view.performClick();
                return;
            }
        }
        throw new AssertionError("no alert button " + text);
    }

    private static View layout(View view) {
        // Exact 1080 by 1920 measure and layout, so that views without a real window still get
        // sized and their children created.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
        return view;
    }

    private static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        for (View view : all(root)) {
            // Only each view's own visibility is checked, not its parents'.
            if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
                texts.add(((TextView) view).getText().toString());
            }
        }
        return texts;
    }

    private static List<View> all(View view) {
        // Pre-order list of the view and all its descendants, root first.
        List<View> views = new ArrayList<>();
        views.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                views.addAll(all(((ViewGroup) view).getChildAt(i)));
            }
        }
        return views;
    }
}
