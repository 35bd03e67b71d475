/*
 * Tests order confirmation against StubServer. Each test seeds state through the api (addresses, a
 * redeemed coupon, cart items), then opens EditOrdersActivity with an empty Intent for the cart or
 * with buy-now extras. Sub-screens for address, coupon and invoice are opened with answer() and
 * replied to with returnResult(). After confirming, each test reads the order back through
 * getOrderList and getOrderDetail and compares it with what the screen showed.
 */
package com.ixvolor.app.myorder_about.activity;

import static com.ixvolor.app.JobSteps.data;
import static com.ixvolor.app.JobSteps.json;
import static com.ixvolor.app.JobSteps.pull;
import static com.ixvolor.app.JobSteps.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixvolor.app.JobSteps;
import com.ixvolor.app.R;
import com.ixvolor.app.personal_center.activity.AddressActivity;
import com.ixvolor.app.personal_center.activity.MyCouponActivity;
import com.ixvolor.app.retrofit.RetrofitInterface;
import com.ixvolor.app.retrofit.RetrofitServiceFactory;
import com.ixvolor.stubserver.StubServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

/** Order confirmation: the cart or a buy-now SKU settled, address, coupon, invoice, remark, placed. */
@RunWith(RobolectricTestRunner.class)
public class EditOrdersJobTest {

    private static final String MOBILE = "13900000001";

    private RetrofitInterface api;
    private String token;

    @Before
    public void logIn() throws Exception {
        StubServer.startForApp();
        api = RetrofitServiceFactory.createService(RetrofitInterface.class);
        // Qualified with JobSteps because this class's own method is also named logIn.
        token = JobSteps.logIn(MOBILE);
    }

    @After
    public void stopBackend() {
        StubServer.stop();
    }

    @Test
    public void cartIsSettledWithTheChosenAddressCouponInvoiceAndRemarkAndPlaced() throws Exception {
        // The first address is the default, which is why it appears on the screen first.
        addAddress("张三", 110000, 110100, 110101, true);
        addAddress("李四", 310000, 310100, 310104, false);
        api.getCouponByRedemptionCode(token, 1, json("redemptionCode", "WELCOME50"), "d").execute();
        api.addToShoppingCart(json("productId", 1041, "productQty", 2, "promotionId", 0), token, 1, "d").execute();

        // An empty Intent takes the cart path. The buy-now test passes product extras instead.
        EditOrdersActivity screen = Robolectric.buildActivity(EditOrdersActivity.class, new Intent()).setup().get();
        settle();
        RecyclerView rows = (RecyclerView) screen.findViewById(R.id.edit_order_recyclerview);
        // default address, the server's best coupon, 2 x 199 - 50 = 348 and free delivery from 299
        assertEquals("张三", text(rows.getChildAt(0), R.id.tv_user_name));
        assertEquals("满300减50", text(rows.getChildAt(1), R.id.tv_coupon_price));
        // The goods total is at or above the free-delivery threshold, so the freight shows as
        // zero.
        assertEquals("¥ 0.00", text(rows.getChildAt(1), R.id.tv_freight));
        assertEquals("合计: ¥348.00", text(screen, R.id.tv_total));

        // another address from the address list in pick mode
        rows.getChildAt(0).performClick();
        Activity addresses = answer(screen, AddressActivity.class);
        RecyclerView list = (RecyclerView) addresses.findViewById(R.id.recy_my_address);
        // Row 1 in pick mode is the second address added. Tapping it sets the screen's result.
        list.getChildAt(1).findViewById(R.id.rl_address_management).performClick();
        returnResult(screen, addresses);
        assertEquals("李四", text(rows.getChildAt(0), R.id.tv_user_name));

        // a personal invoice and a remark
        rows.getChildAt(1).findViewById(R.id.rl_invoice).performClick();
        Activity invoice = answer(screen, InvoiceInfoActivity.class);
        // Confirms the invoice screen's defaults. That choice shows as 普通发票 and reaches the server
        // with buyerTitle 个人.
        invoice.findViewById(R.id.tv_sure).performClick();
        returnResult(screen, invoice);
        assertEquals("普通发票", text(rows.getChildAt(1), R.id.tv_invoice_title));
        ((EditText) rows.getChildAt(1).findViewById(R.id.et_remark)).setText("请周末送");

        screen.findViewById(R.id.tv_confirm).performClick();
        settle();
        // A pay popup that is showing means the order was placed.
        PopupWindow payDialog = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(payDialog.isShowing());

        JSONObject order = detail(firstOrderCode());
        assertEquals(348, order.getInt("orderAmount"));
        assertEquals(50, order.getInt("couponAmount"));
        assertEquals("李四", order.getString("receiverName"));
        assertEquals("请周末送", order.getString("remark"));
        assertEquals("个人", order.getJSONObject("invoiceInfo").getString("buyerTitle"));
        // Placing the order emptied the cart on the server.
        assertEquals(0, data(api.getShoppingCartGoodsList(token, 1, "d").execute().body().string())
                .getJSONArray("shoppingCartItemVos").length());
    }

    @Test
    public void pickedAddressStaysAfterAPullToRefresh() throws Exception {
        addAddress("张三", 110000, 110100, 110101, true);
        addAddress("李四", 310000, 310100, 310104, false);
        api.addToShoppingCart(json("productId", 1041, "productQty", 1, "promotionId", 0), token, 1, "d").execute();
        EditOrdersActivity screen = Robolectric.buildActivity(EditOrdersActivity.class, new Intent()).setup().get();
        settle();
        RecyclerView rows = (RecyclerView) screen.findViewById(R.id.edit_order_recyclerview);
        rows.getChildAt(0).performClick();
        Activity addresses = answer(screen, AddressActivity.class);
        ((RecyclerView) addresses.findViewById(R.id.recy_my_address)).getChildAt(1)
                .findViewById(R.id.rl_address_management).performClick();
        returnResult(screen, addresses);

        // The pull refreshes the screen, and the picked address must survive it instead of
        // reverting to the default.
        pull(screen.findViewById(R.id.swipe_refresh_layout));
        settle();
        assertEquals("李四", text(rows.getChildAt(0), R.id.tv_user_name));
        screen.findViewById(R.id.tv_confirm).performClick();
        settle();
        assertEquals("李四", detail(firstOrderCode()).getString("receiverName"));
    }

    @Test
    public void buyNowUnderTheFreeDeliveryThresholdPaysTheDeliveryFee() throws Exception {
        addAddress("张三", 110000, 110100, 110101, true);
        Intent buyNow = new Intent();
        // Buy-now passes the product as paramJson and also as separate extras, with the quantity
        // as a String.
        buyNow.putExtra("paramJson", json("productId", 1041, "productQty", "1"));
        buyNow.putExtra("productId", 1041);
        buyNow.putExtra("productQty", "1");
        buyNow.putExtra("promotionId", 0);
        EditOrdersActivity screen = Robolectric.buildActivity(EditOrdersActivity.class, buyNow).setup().get();
        settle();
        RecyclerView rows = (RecyclerView) screen.findViewById(R.id.edit_order_recyclerview);
        assertEquals("¥ 10.00", text(rows.getChildAt(1), R.id.tv_freight));
        // One unit at 199 is under the free-delivery threshold of 299, so 199 + 10 = 209.
        assertEquals("合计: ¥209.00", text(screen, R.id.tv_total));

        screen.findViewById(R.id.tv_confirm).performClick();
        settle();
        JSONObject order = detail(firstOrderCode());
        assertEquals(209, order.getInt("orderAmount"));
        assertEquals(10, order.getInt("deliveryFee"));
    }

    @Test
    public void couponLeftOutOnTheCouponListIsNotDeducted() throws Exception {
        addAddress("张三", 110000, 110100, 110101, true);
        api.getCouponByRedemptionCode(token, 1, json("redemptionCode", "WELCOME50"), "d").execute();
        api.addToShoppingCart(json("productId", 1041, "productQty", 2, "promotionId", 0), token, 1, "d").execute();
        api.addToShoppingCart(json("productId", 1061, "productQty", 1, "promotionId", 0), token, 1, "d").execute();
        EditOrdersActivity screen = Robolectric.buildActivity(EditOrdersActivity.class, new Intent()).setup().get();
        settle();
        RecyclerView rows = (RecyclerView) screen.findViewById(R.id.edit_order_recyclerview);
        ViewGroup products = (ViewGroup) rows.getChildAt(1).findViewById(R.id.all_order_list);
        // Both cart products are rows. Each must be laid out with a width and a left edge of 0,
        // meaning it is actually on screen.
        assertEquals(2, products.getChildCount());
        for (int i = 0; i < 2; i++) {
            assertTrue("row " + i + " is on screen", products.getChildAt(i).getWidth() > 0 && products.getChildAt(i).getLeft() == 0);
        }
        assertEquals("白釉茶杯", text(products.getChildAt(1), R.id.tv_product_name));

        rows.getChildAt(1).findViewById(R.id.rl_coupons).performClick();
        Activity coupons = answer(screen, MyCouponActivity.class);
        RecyclerView list = (RecyclerView) coupons.findViewById(R.id.rv_coupon);
        list.getChildAt(1).performClick(); // 不使用优惠券
        returnResult(screen, coupons);
        // 437 is the goods total with no deduction. Keeping the 50 coupon would have given 387.
        assertEquals("合计: ¥437.00", text(screen, R.id.tv_total));

        screen.findViewById(R.id.tv_confirm).performClick();
        settle();
        JSONObject order = detail(firstOrderCode());
        assertEquals(437, order.getInt("orderAmount"));
        assertEquals(0, order.getInt("couponAmount"));
    }

    @Test
    public void withoutAnAddressNothingIsPlaced() throws Exception {
        api.addToShoppingCart(json("productId", 1041, "productQty", 1, "promotionId", 0), token, 1, "d").execute();
        EditOrdersActivity screen = Robolectric.buildActivity(EditOrdersActivity.class, new Intent()).setup().get();
        settle();
        screen.findViewById(R.id.tv_confirm).performClick();
        settle();
        assertEquals("请添加一个收货地址", ShadowToast.getTextOfLatestToast());
        // The order list stays empty, so nothing was sent.
        assertEquals(0, data(api.getOrderList(json("currentPage", 1, "pageSize", 10, "orderStatus", ""), token, 1, "d")
                .execute().body().string()).getJSONArray("orderLists").length());
        // No pay popup was ever shown.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
    }

    /**
     * Gson serialises the map into the address JSON. The receiver's mobile is the logged-in
     * number.
     */
    private void addAddress(String name, int province, int city, int county, boolean isDefault) throws Exception {
        Map<String, Object> address = new HashMap<>();
        address.put("receiverName", name);
        address.put("receiverMobile", MOBILE);
        address.put("addressDetail", "1号");
        address.put("isDefault", isDefault);
        address.put("provinceId", province);
        address.put("cityId", city);
        address.put("countyId", county);
        api.addAddress(token, 1, new Gson().toJson(address), "d").execute();
    }

    private String firstOrderCode() throws Exception {
        // Takes entry 0 of the order list. Each test confirms at most one order.
        return data(api.getOrderList(json("currentPage", 1, "pageSize", 10, "orderStatus", ""), token, 1, "d")
                .execute().body().string()).getJSONArray("orderLists").getJSONObject(0).getString("orderCode");
    }

    private JSONObject detail(String orderCode) throws Exception {
        return data(api.getOrderDetail(json("orderCode", orderCode), token, 1, "d").execute().body().string());
    }

    /** Opens the screen the given one started for a result. */
    private static Activity answer(Activity from, Class<? extends Activity> type) throws Exception {
        // Peeks rather than pops, so the request stays queued for returnResult() to pop when it
        // delivers the reply.
        Intent intent = shadowOf(from).peekNextStartedActivityForResult().intent;
        assertEquals(type.getName(), intent.getComponent().getClassName());
        Activity opened = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return opened;
    }

    private static void returnResult(Activity to, Activity from) throws Exception {
        // Pops the request that answer() peeked and delivers the sub-screen's result code and
        // intent to it. The settle() afterwards lets the screen act on the reply.
        ShadowActivity.IntentForResult started = shadowOf(to).getNextStartedActivityForResult();
        shadowOf(to).receiveResult(started.intent, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        settle();
    }


    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
