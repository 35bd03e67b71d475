/*
 * Robolectric tests drive the coupon screen against the stub backend, which is started for each
 * test after a login through JobSteps. Codes are typed into the list's code row and redeemed, and
 * the tests then check the toast, the rows and the empty state. The first test follows a coupon's
 * use button into the coupon store; the second spends the coupon on an order placed through the
 * API and reopens the screen to check how a used coupon is shown.
 */
package com.ixvolor.app.personal_center.activity;

import static com.ixvolor.app.JobSteps.json;
import static com.ixvolor.app.JobSteps.settle;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixvolor.app.JobSteps;
import com.ixvolor.app.R;
import com.ixvolor.app.myorder_about.bean.OrderSettleResultBean;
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

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** Coupons: redeeming a code on MyCouponActivity, the list by state, and the coupon's products. */
@RunWith(RobolectricTestRunner.class)
public class CouponJobTest {

    /**
     * The login mobile, which is also the receiver mobile of the address added in spendOnAnOrder.
     */
    private static final String MOBILE = "13900000003";
    private RetrofitInterface api;
    private String token;

    @Before
    public void logIn() throws Exception {
        StubServer.startForApp();
        api = RetrofitServiceFactory.createService(RetrofitInterface.class);
        token = JobSteps.logIn(MOBILE);
    }

    @After
    public void stopBackend() {
        StubServer.stop();
    }

    @Test
    public void redeemedCodeListsAnUnusedCouponOnceAndItsUseButtonOpensTheCouponsProducts() throws Exception {
        // A new user has no coupons, so the empty-coupons layout starts visible.
        Activity coupons = Robolectric.buildActivity(MyCouponActivity.class).setup().get();
        settle();
        assertEquals(View.VISIBLE, coupons.findViewById(R.id.ll_no_coupons).getVisibility());

        redeem(coupons, "welcome50");
        assertEquals("您的优惠码已兑换成功", ShadowToast.getTextOfLatestToast());
        RecyclerView rows = (RecyclerView) coupons.findViewById(R.id.rv_coupon);
        // Position 0 is always the code-entry row, so the first coupon is read from position 1.
        assertEquals(2, rows.getAdapter().getItemCount()); // the code row, then the coupon
        View coupon = rows.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("满300减50", text(coupon, R.id.tv_coupon_title));
        assertEquals("50", text(coupon, R.id.tv_coupon_deduction));
        assertEquals("满300元可用", text(coupon, R.id.tv_coupon_limit_desc));
        assertEquals("未使用", text(coupon, R.id.tv_coupon_tag));
        assertEquals(View.GONE, coupons.findViewById(R.id.ll_no_coupons).getVisibility());

        // Redeeming the same code again in upper case is refused as already claimed, so codes
        // match regardless of case and the list keeps a single coupon.
        redeem(coupons, "WELCOME50");
        assertEquals("您已领取过该优惠券", ShadowToast.getTextOfLatestToast());
        assertEquals(2, rows.getAdapter().getItemCount());

        coupon.findViewById(R.id.tv_coupon_use_now).performClick();
        // getNextStartedActivity returns the oldest recorded intent, which here is the one the use
        // button started.
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity products = Robolectric.buildActivity(CouponStoreActivity.class, store).setup().get();
        settle();
        assertEquals("满300减50", text(products.getWindow().getDecorView(), R.id.tv_titles));
        assertEquals(3, ((RecyclerView) products.findViewById(R.id.rv_products)).getAdapter().getItemCount()); // 101, 104, 105
    }

    @Test
    public void anUnknownCodeIsRefusedAndACouponSpentOnAnOrderShowsNoUseButton() throws Exception {
        Activity coupons = Robolectric.buildActivity(MyCouponActivity.class).setup().get();
        settle();
        // An unknown code gets the invalid-code toast.
        redeem(coupons, "NOSUCHCODE");
        assertEquals("兑换码无效", ShadowToast.getTextOfLatestToast());

        redeem(coupons, "WELCOME50");
        // Once the coupon is spent on an order, the reopened list still shows it, but its use
        // button and state tag are both hidden.
        spendOnAnOrder();
        Activity again = Robolectric.buildActivity(MyCouponActivity.class).setup().get();
        settle();
        View coupon = ((RecyclerView) again.findViewById(R.id.rv_coupon)).findViewHolderForAdapterPosition(1).itemView;
        assertEquals("满300减50", text(coupon, R.id.tv_coupon_title));
        assertEquals(View.GONE, coupon.findViewById(R.id.tv_coupon_use_now).getVisibility());
        assertEquals(View.GONE, coupon.findViewById(R.id.tv_coupon_tag).getVisibility());
    }

    /** Types the code into the code row (which takes the focus, as typing does) and taps 兑换. */
    private static void redeem(Activity coupons, String code) throws InterruptedException {
        EditText field = (EditText) coupons.findViewById(R.id.et_getcoupon);
        // Focus is set both on the view and on the shadow activity before typing, so the activity
        // reports the field as its current focus.
        field.requestFocus();
        shadowOf(coupons).setCurrentFocus(field);
        field.setText(code);
        coupons.findViewById(R.id.tv_getcoupon).performClick();
        settle();
    }

    /** Orders 2 x 199 from the cart with the coupon the settlement suggests, as the order screen does. */
    private void spendOnAnOrder() throws Exception {
        // Adds a default address and reads back its id, because placeOrder needs an existing
        // address.
        api.addAddress(token, 1, json("receiverName", "张三", "receiverMobile", MOBILE, "addressDetail", "1号",
                "isDefault", true, "provinceId", 110000, "cityId", 110100, "countyId", 110101), "").execute();
        String addresses = api.getShippingInfoList(token, 1, "").execute().body().string();
        int addressId = new JSONObject(addresses).getJSONObject("data").getJSONArray("shippingInfoResultList")
                .getJSONObject(0).getInt("id");
        // Two of product 1041 go into the cart; the settlement of the selected cart items then
        // supplies the coupon id, the total and the price of each line.
        api.addToShoppingCart(json("productId", 1041, "productQty", 2, "promotionId", 0), token, 1, "").execute();
        OrderSettleResultBean settled = api.fetchSelectedProductInCart(token, 1, "").blockingFirst().getData()
                .getOrderSettleResponseVos().get(0);
        // The group's productPriceGroup is built from the first settled line only, as
        // "productId:sellPrice".
        Map<String, Object> group = map("oversea", false, "remark", "", "endUserCouponId", settled.getEndUserCouponId(),
                "orderAmount", settled.getTotalAmount().toPlainString(), "productPriceGroup",
                settled.getOrderSettles().get(0).getProductId() + ":" + settled.getOrderSettles().get(0).getSellPrice());
        // The order must be accepted with resCode 0; otherwise the coupon would not be spent and
        // the later checks would not test a used coupon.
        assertEquals(0, api.placeOrder(addressId, "1", 1L, settled.getTotalAmount().toPlainString(),
                new Gson().toJson(Collections.singletonList(group)), token, 1, "").blockingFirst().getResCode());
    }

    private static String text(View parent, int id) {
        // Reads the text of a TextView found under parent; the cast fails if the id is not a
        // TextView.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static Map<String, Object> map(Object... namesAndValues) {
        Map<String, Object> map = new HashMap<>();
        // Reads the arguments as name/value pairs; an odd count throws, and a repeated name keeps
        // its last value.
        for (int i = 0; i < namesAndValues.length; i += 2) {
            map.put((String) namesAndValues[i], namesAndValues[i + 1]);
        }
        return map;
    }
}
