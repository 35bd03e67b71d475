/*
 * Exercises the seckill order confirmation screen against an in-process StubServer, reached only
 * through its deep link. Before each test the server starts, a Retrofit client is built, a user
 * logs in and a default address is stored; after each test the server is stopped. The open helper
 * checks that the manifest routes the link to SecKillOrderConfirmActivity, then builds and settles
 * that activity. One test checks the amounts and receiver shown, confirms, and reads the placed
 * order back through the API. The other confirms once and reopens the same session link.
 */
package com.ixvolor.app.seck_kill_order.view;

import static com.ixvolor.app.JobSteps.data;
import static com.ixvolor.app.JobSteps.json;
import static com.ixvolor.app.JobSteps.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.TextView;

import com.ixvolor.app.JobSteps;
import com.ixvolor.app.R;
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


/** Seckill order confirmation opened by its deep link with skuId and sessionId. */
@RunWith(RobolectricTestRunner.class)
public class SecKillOrderConfirmJobTest {

    private static final String MOBILE = "13900000001";
    /**
     * The link ends at "sessionId=", so each test appends a session id; both tests use "s1", and
     * using the same one twice is what ends the sale.
     */
    private static final String LINK = "ixvolor://m.shop.example/seckill/gotoSeckillStatementsPage?skuId=1012&sessionId=";

    private RetrofitInterface api;
    private String token;

    @Before
    public void logIn() throws Exception {
        StubServer.startForApp();
        api = RetrofitServiceFactory.createService(RetrofitInterface.class);
        token = JobSteps.logIn(MOBILE);
        // The address is saved with isDefault true; the confirm screen later shows its receiver
        // name "张三".
        api.addAddress(token, 1, json("receiverName", "张三", "receiverMobile", MOBILE, "addressDetail", "1号",
                "isDefault", true, "provinceId", 110000, "cityId", 110100, "countyId", 110101), "d").execute();
    }

    @After
    public void stopBackend() {
        StubServer.stop();
    }

    @Test
    public void deepLinkSettlesTheSkuAtItsSeckillPriceAndPlacesTheOrder() throws Exception {
        Activity screen = open(LINK + "s1");
        assertEquals("¥ 399.00", ((TextView) screen.findViewById(R.id.tv_total_amount)).getText().toString());
        assertEquals("合计: 399.00", ((TextView) screen.findViewById(R.id.tv_total)).getText().toString());
        assertEquals("张三", ((TextView) screen.findViewById(R.id.tv_user_name)).getText().toString());

        screen.findViewById(R.id.tv_confirm).performClick();
        settle();
        // A showing popup window is the visible reaction to a placed order; the order itself is
        // checked on the server next.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        // Reads the first page of all orders (orderStatus left empty) and takes the first entry as
        // the order just placed.
        JSONObject order = data(api.getOrderList(json("currentPage", 1, "pageSize", 10, "orderStatus", ""), token, 1, "d")
                .execute().body().string()).getJSONArray("orderLists").getJSONObject(0);
        // 399 matches the "¥ 399.00" the screen showed before confirming, so the order keeps the
        // seckill price.
        assertEquals(399, order.getInt("orderAmount"));
        assertEquals(0, order.getInt("orderStatus"));
    }

    @Test
    public void aSeckillSessionAlreadyUsedIsOver() throws Exception {
        // Placing one order uses up session s1, so opening the same link again must only show the
        // "秒杀已结束" toast.
        open(LINK + "s1").findViewById(R.id.tv_confirm).performClick();
        settle();
        open(LINK + "s1");
        assertEquals("秒杀已结束", ShadowToast.getTextOfLatestToast());
    }

    /** The link as the system hands it on: resolved through the manifest to its screen. */
    private static Activity open(String link) throws Exception {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        // Checking the resolved class proves the manifest's intent filter matches the link;
        // building the activity by class alone would skip that.
        assertEquals(SecKillOrderConfirmActivity.class.getName(), target.activityInfo.name);
        Activity screen = Robolectric.buildActivity(SecKillOrderConfirmActivity.class, intent).setup().get();
        settle();
        return screen;
    }
}
