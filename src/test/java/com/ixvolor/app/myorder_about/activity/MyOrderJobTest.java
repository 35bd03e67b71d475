/*
 * Checks the order pages against StubServer: the status tabs of MyOrderActivity,
 * OrderDetailActivity, cancelling from ToPayOrderActivity, and confirming receipt. Setup logs in,
 * adds an address, and redeems a coupon code. It puts two units of product 1041 in the cart and
 * places the order through EditOrdersActivity's confirm button, then reads the order's code back
 * from the order list. Tests move that order on through the API, with an alipay charge reported
 * paid and StubServer.ship. They then check both the screens and the backend's own answers for
 * status, stock and coupon. The view helpers walk the view tree themselves, to find exact text or
 * the topmost view of a type.
 */
package com.ixvolor.app.myorder_about.activity;

import static com.ixvolor.app.JobSteps.data;
import static com.ixvolor.app.JobSteps.json;
import static com.ixvolor.app.JobSteps.logIn;
import static com.ixvolor.app.JobSteps.next;
import static com.ixvolor.app.JobSteps.reportChargePaid;
import static com.ixvolor.app.JobSteps.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixvolor.app.R;
import com.ixvolor.app.myorder_about.fragment.MyOrderChildFragment;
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
import org.robolectric.shadows.ShadowToast;

/** My orders: the tabs by status, the order detail, cancelling an unpaid order, confirming receipt. */
@RunWith(RobolectricTestRunner.class)
public class MyOrderJobTest {

    private static final String MOBILE = "13900000001";

    private RetrofitInterface api;
    private String token;
    /**
     * Code of the order placed in setup; every test and helper works on this one order.
     */
    private String orderCode;

    @Before
    public void placeAnOrder() throws Exception {
        StubServer.startForApp();
        api = RetrofitServiceFactory.createService(RetrofitInterface.class);
        token = logIn(MOBILE);
        api.addAddress(token, 1, json("receiverName", "张三", "receiverMobile", MOBILE, "addressDetail", "1号",
                "isDefault", true, "provinceId", 110000, "cityId", 110100, "countyId", 110101), "d").execute();
        // Redeemed before ordering; the detail later shows 50.00 off, and cancelling makes one
        // coupon available again.
        api.getCouponByRedemptionCode(token, 1, json("redemptionCode", "WELCOME50"), "d").execute();
        api.addToShoppingCart(json("productId", 1041, "productQty", 2, "promotionId", 0), token, 1, "d").execute();

        // The order is placed by clicking the screen's confirm button rather than through the API.
        Activity editOrders = Robolectric.buildActivity(EditOrdersActivity.class, new Intent()).setup().get();
        settle();
        editOrders.findViewById(R.id.tv_confirm).performClick();
        settle();
        // An empty orderStatus filter lists orders of any status; setup expects the first listed
        // to be the order just placed.
        orderCode = data(api.getOrderList(json("currentPage", 1, "pageSize", 10, "orderStatus", ""), token, 1, "d")
                .execute().body().string()).getJSONArray("orderLists").getJSONObject(0).getString("orderCode");
    }

    @After
    public void stopBackend() {
        StubServer.stop();
    }

    @Test
    public void paidOrderIsListedUnderItsTabAndOpensItsDetail() throws Exception {
        pay();
        Intent intent = new Intent();
        // The position extra picks the tab the activity opens on; the DFK and DFH tab fragments
        // are then both inspected.
        intent.putExtra("position", 2);
        MyOrderActivity orders = Robolectric.buildActivity(MyOrderActivity.class, intent).setup().get();
        settle();
        // Once the order is paid, the DFK tab's list is empty and its no-order view shows, while
        // the order is the DFH tab's first row.
        assertEquals(0, rows(tab(orders, MyOrderChildFragment.DFK)).getChildCount());
        assertEquals(View.VISIBLE, tab(orders, MyOrderChildFragment.DFK).getView().findViewById(R.id.tv_order_none).getVisibility());
        View row = rows(tab(orders, MyOrderChildFragment.DFH)).getChildAt(0);
        assertEquals(orderCode, text(row, R.id.tv_order_code));
        assertEquals("待发货", text(row, R.id.tv_order_state));

        row.performClick();
        // The row starts the detail for a result, so the intent is taken from the activity's
        // shadow and built into a real detail screen.
        Intent open = shadowOf(orders).getNextStartedActivityForResult().intent;
        assertEquals(OrderDetailActivity.class.getName(), open.getComponent().getClassName());
        Activity detail = Robolectric.buildActivity(OrderDetailActivity.class, open).setup().get();
        settle();
        View screen = detail.getWindow().getDecorView();
        assertEquals("待发货", text(screen, R.id.tv_order_status));
        assertEquals("张三", text(screen, R.id.tv_receiver_name));
        // The address reads as the region names followed by the address detail, with no
        // separators.
        assertEquals("北京市北京市东城区1号", text(screen, R.id.tv_receiver_address));
        assertEquals("共2件", text(screen, R.id.tv_product_qty));
        assertEquals("-¥ 50.00", text(screen, R.id.tv_coupon));
        // Two units totalling 398.00, less the 50.00 coupon, give 348.00.
        assertEquals("¥ 348.00", text(screen, R.id.tv_total_amount));
        // The product name can sit anywhere on the screen, so hasText searches the whole tree.
        assertTrue(hasText(screen, "青瓷花瓶"));
    }

    @Test
    public void cancellingAnUnpaidOrderNeedsAReasonAndGivesBackStockAndCoupon() throws Exception {
        // With this order's two units taken out, stock reads 48; cancelling should raise it by
        // those 2 to 50.
        assertEquals(48, stock());
        Intent intent = new Intent();
        intent.putExtra("orderCode", orderCode);
        Activity toPay = Robolectric.buildActivity(ToPayOrderActivity.class, intent).setup().get();
        settle();
        toPay.findViewById(R.id.tv_cancel).performClick();
        settle();
        // The reasons appear in a popup window, read from the application shadow as the latest
        // one.
        PopupWindow reasons = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        reasons.getContentView().findViewById(R.id.tv_sure).performClick();
        settle();
        // Confirming with no reason ticked only toasts; the backend status stays 0, unpaid.
        assertEquals("请选择取消原因", ShadowToast.getTextOfLatestToast());
        assertEquals(0, status());

        RecyclerView list = (RecyclerView) reasons.getContentView().findViewById(R.id.recyclerview);
        // Ticks the reason in the second row; none of the checks below depend on which reason it
        // is.
        list.getChildAt(1).findViewById(R.id.checkbox).performClick();
        reasons.getContentView().findViewById(R.id.tv_sure).performClick();
        settle();
        // After the cancel, the next started activity is the detail of the same order.
        Intent open = next();
        assertEquals(OrderDetailActivity.class.getName(), open.getComponent().getClassName());
        Activity detail = Robolectric.buildActivity(OrderDetailActivity.class, open).setup().get();
        settle();
        assertEquals("已取消", text(detail.getWindow().getDecorView(), R.id.tv_order_status));
        // The two cancelled units are back in stock.
        assertEquals(50, stock());
        // The same two units go back in the cart, and the settle data shows one available coupon:
        // the one the cancel gave back.
        api.addToShoppingCart(json("productId", 1041, "productQty", 2, "promotionId", 0), token, 1, "d").execute();
        assertEquals(1, api.fetchSelectedProductInCart(token, 1, "d").blockingFirst().getData()
                .getOrderSettleResponseVos().get(0).getAvaliableCouponCount());
    }

    @Test
    public void receiptOfAShippedOrderIsConfirmedFromItsDetail() throws Exception {
        pay();
        StubServer.ship(orderCode);
        Intent intent = new Intent();
        intent.putExtra("orderCode", orderCode);
        Activity detail = Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
        settle();
        View screen = detail.getWindow().getDecorView();
        // Paid and shipped, the order awaits receipt, and the pay button reads confirm receipt.
        assertEquals("待收货", text(screen, R.id.tv_order_status));
        assertEquals("确认收货", text(screen, R.id.tv_pay));

        detail.findViewById(R.id.tv_pay).performClick();
        // find searches last children first, so it reaches the confirm dialog's list before any
        // list of the screen.
        ListView buttons = find(screen, ListView.class);
        buttons.performItemClick(null, 0, 0); // 确定
        settle();
        assertEquals("已完成", text(screen, R.id.tv_order_status));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_evaluate).getVisibility());
        // Backend status 4 matches the completed state shown on screen.
        assertEquals(4, status());
    }

    /** The payment provider's charge.succeeded event for a charge of the order. */
    private void pay() throws Exception {
        String charge = new JSONObject(data(api.requestCharge(token, 1, json("orderNo", orderCode, "channel", "alipay"), "d")
                .execute().body().string()).getString("charge")).getString("id");
        assertEquals(200, reportChargePaid(charge, "alipay"));
    }

    /**
     * The backend's orderStatus for this order: 0 while unpaid and 4 once receipt is confirmed, in
     * these tests.
     */
    private int status() throws Exception {
        return data(api.getOrderDetail(json("orderCode", orderCode), token, 1, "d").execute().body().string())
                .getInt("orderStatus");
    }

    /**
     * Available stock of the first variant listed for product 104, read without a token.
     */
    private int stock() throws Exception {
        return data(api.getProductColorAndStandard(json("productId", 104), 1, "d").execute().body().string())
                .getJSONArray("products").getJSONObject(0).getInt("availableStock");
    }

    /**
     * Matches fragments by the tab number stored under MyOrderChildFragment.TAG in their
     * arguments; if no fragment matches, the test fails with an AssertionError naming the tab.
     */
    private static Fragment tab(MyOrderActivity orders, int tab) {
        for (Fragment fragment : orders.getSupportFragmentManager().getFragments()) {
            if (fragment.getArguments().getInt(MyOrderChildFragment.TAG) == tab) {
                return fragment;
            }
        }
        throw new AssertionError("no tab " + tab);
    }

    private static RecyclerView rows(Fragment tab) {
        return (RecyclerView) tab.getView().findViewById(R.id.recy_myorder);
    }

    /**
     * Depth-first search for a TextView whose whole text equals the string; a partial match does
     * not count.
     */
    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** The last shown view of the type: a dialog added on top comes before the screen's own. */
    private static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        // Children are scanned from last to first; for a view that is no ViewGroup the index
        // starts at -1, so the loop is skipped and null comes back.
        for (int i = view instanceof ViewGroup ? ((ViewGroup) view).getChildCount() - 1 : -1; i >= 0; i--) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Fails the test with an exception if the id is missing or is not a TextView.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
