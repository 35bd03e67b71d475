/*
 * Follows one shipped order from the order list to its parcel and the parcel's trace. The test
 * logs in, adds an address, buys two units of product 1041, pays, and has StubServer ship the
 * order. It then clicks through MyOrderActivity, ShippingInfoActivity and ShippingDetailActivity,
 * building each screen from the intent the previous click started. StubServer is started inside
 * the test and stopped after it.
 */
package com.ixvolor.app.myorder_about.activity;

import static com.ixvolor.app.JobSteps.data;
import static com.ixvolor.app.JobSteps.json;
import static com.ixvolor.app.JobSteps.logIn;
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
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixvolor.app.R;
import com.ixvolor.app.myorder_about.fragment.MyOrderChildFragment;
import com.ixvolor.app.retrofit.RetrofitInterface;
import com.ixvolor.app.retrofit.RetrofitServiceFactory;
import com.ixvolor.stubserver.StubServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/** Shipping info of a shipped order: its parcel on the shipping info screen, the parcel's trace on the shipping detail screen. */
@RunWith(RobolectricTestRunner.class)
public class ShippingInfoJobTest {

    private static final String MOBILE = "13900000001";

    @After
    public void stopBackend() {
        StubServer.stop();
    }

    @Test
    public void shippedOrderShowsItsParcelAndTheParcelItsTrace() throws Exception {
        StubServer.startForApp();
        RetrofitInterface api = RetrofitServiceFactory.createService(RetrofitInterface.class);
        String token = logIn(MOBILE);
        // The new address's id is read straight from the data of addAddress's response.
        int address = data(api.addAddress(token, 1, json("receiverName", "张三", "receiverMobile", MOBILE,
                "addressDetail", "1号", "isDefault", true, "provinceId", 110000, "cityId", 110100, "countyId", 110101), "d")
                .execute().body().string()).getInt("id");
        api.addToShoppingCart(json("productId", 1041, "productQty", 2, "promotionId", 0), token, 1, "d").execute();
        // The price group names product 1041 at 199, and the 398 order amount below is two units
        // of it.
        String group = new Gson().toJson(Collections.singletonList(Collections.singletonMap("productPriceGroup", "1041:199")));
        String orderCode = api.placeOrder(address, "1", 1L, "398", group, token, 1, "d").blockingFirst()
                .getData().getOrderResultVoList().get(0).getOrderCode();
        String charge = new JSONObject(data(api.requestCharge(token, 1, json("orderNo", orderCode, "channel", "wx"), "d")
                .execute().body().string()).getString("charge")).getString("id");
        // The test requires 200 from the paid report, so the order is paid before StubServer ships
        // it.
        assertEquals(200, reportChargePaid(charge, "wx"));
        StubServer.ship(orderCode);

        Intent intent = new Intent();
        // The order screen reads position 3 from its intent.
        intent.putExtra("position", 3);
        MyOrderActivity orders = Robolectric.buildActivity(MyOrderActivity.class, intent).setup().get();
        settle();
        View row = null;
        // Each tab fragment stores its kind under MyOrderChildFragment.TAG; row becomes the first
        // row of the DSH tab's list and stays null if no tab matches.
        for (Fragment tab : orders.getSupportFragmentManager().getFragments()) {
            if (tab.getArguments().getInt(MyOrderChildFragment.TAG) == MyOrderChildFragment.DSH) {
                row = ((RecyclerView) tab.getView().findViewById(R.id.recy_myorder)).getChildAt(0);
            }
        }
        assertEquals("待收货", ((TextView) row.findViewById(R.id.tv_order_state)).getText().toString());
        row.findViewById(R.id.tv_logistics).performClick(); // 查看物流
        // The logistics click starts ShippingInfoActivity, and its intent is used unchanged to
        // build that screen.
        Intent logistics = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ShippingInfoActivity.class.getName(), logistics.getComponent().getClassName());
        Activity info = Robolectric.buildActivity(ShippingInfoActivity.class, logistics).setup().get();
        settle();
        // The no-data tip is hidden once the parcel list has loaded.
        assertEquals(View.GONE, info.findViewById(R.id.nonedata_tip).getVisibility());
        RecyclerView parcels = (RecyclerView) info.findViewById(R.id.recyclerview);
        assertEquals(1, parcels.getAdapter().getItemCount());
        View parcel = parcels.getChildAt(0);
        assertEquals("在途中", text(parcel, R.id.tv_order_state));
        // Both units travel in one parcel, which shows a count of 2.
        assertEquals("顺丰速运 (件数: 2)", text(parcel, R.id.tv_product_info));

        parcel.findViewById(R.id.tv_ship_detail).performClick();
        Activity detail = Robolectric.buildActivity(ShippingDetailActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        settle();
        RecyclerView trace = (RecyclerView) detail.findViewById(R.id.recyclerview);
        assertEquals(3, trace.getAdapter().getItemCount()); // the tracking number, then the trace, newest first
        // The tracking number is matched by pattern, twelve digits, not by value.
        assertTrue(text(trace.getChildAt(0), R.id.tv_ship_code).matches("顺丰速运: \\d{12}"));
        assertEquals("在途中", text(trace.getChildAt(1), R.id.tv_ship_state));
        assertEquals("快件已发出，发往北京市", text(trace.getChildAt(1), R.id.tv_ship_content));
        // The time shows as a leading space followed by hours and minutes.
        assertTrue(text(trace.getChildAt(1), R.id.tv_ship_time).matches(" \\d\\d:\\d\\d"));
        assertEquals("已揽收", text(trace.getChildAt(2), R.id.tv_ship_state));
        assertEquals("顺丰速运已揽收", text(trace.getChildAt(2), R.id.tv_ship_content));
    }

    private static String text(View parent, int id) {
        // Fails with a cast error if the view found under id is not a TextView.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
