/*
 * Checks paying for an order placed through EditOrdersActivity, two units totalling 398.00.
 * Payment is tried from the pay popup that follows placing the order and from ToPayOrderActivity.
 * Pingpp.setResultForTest sets the result the payment SDK hands back, and the backend's record of
 * the charge decides what the app shows. With no result set the payment fails, and a success
 * result alone is not enough. PaySuccessActivity opens and the status becomes 1 only after the
 * provider's charge.succeeded event reaches the backend. The SDK result is cleared after each test
 * so it does not carry into the next.
 */
package com.ixvolor.app.myorder_about.activity;

import static com.ixvolor.app.JobSteps.data;
import static com.ixvolor.app.JobSteps.json;
import static com.ixvolor.app.JobSteps.logIn;
import static com.ixvolor.app.JobSteps.next;
import static com.ixvolor.app.JobSteps.reportChargePaid;
import static com.ixvolor.app.JobSteps.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ixvolor.app.R;
import com.ixvolor.app.activity.PaySuccessActivity;
import com.ixvolor.app.retrofit.RetrofitInterface;
import com.ixvolor.app.retrofit.RetrofitServiceFactory;
import com.ixvolor.stubserver.StubServer;
import com.pingplusplus.android.Pingpp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Payment of a placed order: the pay dialog or ToPayOrderActivity, the charge, Ping++, the pay-status check. */
@RunWith(RobolectricTestRunner.class)
public class PaymentJobTest {

    private static final String MOBILE = "13900000001";

    private RetrofitInterface api;
    private String token;
    /**
     * Kept from setup, where its confirm click led to the pay popup the tests read.
     */
    private EditOrdersActivity editOrders;
    private String orderCode;

    @Before
    public void placeAnOrder() throws Exception {
        StubServer.startForApp();
        api = RetrofitServiceFactory.createService(RetrofitInterface.class);
        token = logIn(MOBILE);
        api.addAddress(token, 1, json("receiverName", "张三", "receiverMobile", MOBILE, "addressDetail", "1号",
                "isDefault", true, "provinceId", 110000, "cityId", 110100, "countyId", 110101), "d").execute();
        api.addToShoppingCart(json("productId", 1041, "productQty", 2, "promotionId", 0), token, 1, "d").execute();

        editOrders = Robolectric.buildActivity(EditOrdersActivity.class, new Intent()).setup().get();
        settle();
        editOrders.findViewById(R.id.tv_confirm).performClick();
        settle();
        orderCode = data(api.getOrderList(json("currentPage", 1, "pageSize", 10, "orderStatus", ""), token, 1, "d")
                .execute().body().string()).getJSONArray("orderLists").getJSONObject(0).getString("orderCode");
    }

    @After
    public void stopBackend() {
        // Clears the SDK's test result, so a success set by one test is not seen by the next.
        Pingpp.setResultForTest(null);
        StubServer.stop();
    }

    @Test
    public void paymentLeavesTheOrderUnpaidByDefaultAndTheScreenSaysSo() throws Exception {
        // The pay dialog is taken as the latest popup window, shown after setup's confirm click.
        View payDialog = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        payDialog.findViewById(R.id.rl_zfb).performClick();
        payDialog.findViewById(R.id.btn_pay).performClick();
        settle();

        // With no SDK result set, paying from the popup moves on to ToPayOrderActivity for the
        // same order.
        Intent toPay = next();
        assertEquals(ToPayOrderActivity.class.getName(), toPay.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(ToPayOrderActivity.class, toPay).setup().get();
        settle();
        assertEquals("待付款", ((TextView) screen.findViewById(R.id.tv_order_status)).getText().toString());
        // Two units come to 398.00, with no coupon.
        assertEquals("¥ 398.00", ((TextView) screen.findViewById(R.id.tv_total_amount)).getText().toString());

        screen.findViewById(R.id.rl_wechat_pay).performClick();
        screen.findViewById(R.id.tv_pay).performClick();
        settle();
        // Paying again with no result toasts a failure, starts nothing, and leaves the backend
        // status at 0.
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertNull(next());
        assertEquals(0, orderStatus());
    }

    @Test
    public void paymentReportedByTheProviderShowsThePaidOrder() throws Exception {
        // Set before the pay click, so the SDK answers success to this payment.
        Pingpp.setResultForTest("success");
        View payDialog = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        payDialog.findViewById(R.id.rl_wechat_pay).performClick();
        payDialog.findViewById(R.id.btn_pay).performClick();
        // The charge is only created once pay is clicked, so the provider's event is sent only
        // after StubServer has recorded it.
        providerReportsThePayment();
        settle();

        Intent paid = next();
        // With the event received, the success screen shows the order code, the amount with no
        // space after the currency sign, and the WeChat channel.
        assertEquals(PaySuccessActivity.class.getName(), paid.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(PaySuccessActivity.class, paid).setup().get();
        assertEquals("支付成功", ((TextView) screen.findViewById(R.id.tv_pay_status)).getText().toString());
        assertEquals(orderCode, ((TextView) screen.findViewById(R.id.tv_order_code)).getText().toString());
        assertEquals("¥398.00", ((TextView) screen.findViewById(R.id.tv_order_amount)).getText().toString());
        assertEquals("微信支付", ((TextView) screen.findViewById(R.id.tv_payment)).getText().toString());
        // Status 1 on the backend marks the order paid.
        assertEquals(1, orderStatus());

        screen.findViewById(R.id.tv_view_order).performClick();
        assertEquals(OrderDetailActivity.class.getName(), next().getComponent().getClassName());
        // Viewing the order starts its detail and finishes the success screen.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void successFromTheAppAloneIsNotTakenAsPaid() throws Exception {
        Intent intent = new Intent();
        intent.putExtra("orderCode", orderCode);
        Activity screen = Robolectric.buildActivity(ToPayOrderActivity.class, intent).setup().get();
        settle();
        // The SDK will answer success, but no charge.succeeded event is sent in this test.
        Pingpp.setResultForTest("success");
        screen.findViewById(R.id.rl_zfb).performClick();
        screen.findViewById(R.id.tv_pay).performClick();
        settle();

        // The pay-status check finds the order unpaid, toasts so, and the screen stays where it
        // is.
        assertEquals("订单尚未支付", ShadowToast.getTextOfLatestToast());
        assertNull(next());
        assertEquals(0, orderStatus());
    }

    /** What the payment provider does once the charge is paid: its charge.succeeded event to the backend. */
    private void providerReportsThePayment() throws Exception {
        // Polls StubServer for the charge the app created, up to 250 tries 20 ms apart, about 5
        // seconds; if none appears, charge stays null and is reported as it is.
        String charge = null;
        for (int i = 0; i < 250 && charge == null; i++) {
            Thread.sleep(20);
            charge = StubServer.charge(orderCode);
        }
        // Reported on the wx channel, matching the WeChat row chosen by the test that calls this.
        assertEquals(200, reportChargePaid(charge, "wx"));
    }

    /**
     * Reads the backend's orderStatus for this order: 0 unpaid, 1 paid, in these tests.
     */
    private int orderStatus() throws Exception {
        return data(api.getOrderDetail(json("orderCode", orderCode), token, 1, "d").execute().body().string())
                .getInt("orderStatus");
    }
}
