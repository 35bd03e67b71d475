/*
 * Runs the app's backend jobs against StubServer through RetrofitInterface, HttpThreadLauncher and
 * HttpResponseParser's type codes, with the beans the screens bind. @Before logs in by SMS captcha
 * and keeps the session token that every later call sends. The tests add to the cart and read it
 * back, then save an address and redeem a coupon. They settle the cart, place an order, read the
 * order list and repeat the order once the coupon is spent. run() hands a call to
 * HttpThreadLauncher with a main-looper Handler and pumps that looper until a callback fills its
 * answer. await() additionally requires success and returns the parsed bean.
 */
package com.ixvolor.app.retrofit;

import static com.ixvolor.app.JobSteps.json;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.ixvolor.app.bean.ApiResponse;
import com.ixvolor.app.bean.EndUserBean;
import com.ixvolor.app.myorder_about.bean.NewShoppingCartListBean;
import com.ixvolor.app.myorder_about.bean.OrderListBean;
import com.ixvolor.app.myorder_about.bean.OrderSettleResultBean;
import com.ixvolor.app.myorder_about.bean.PlaceOrderListBean;
import com.ixvolor.app.myorder_about.bean.ShoppingCartItemVos;
import com.ixvolor.app.personal_center.bean.AddressBean;
import com.ixvolor.stubserver.StubServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;
import retrofit2.Call;

/**
 * Jobs of the app against the backend stand-in, through the app's own RetrofitInterface,
 * HttpThreadLauncher and HttpResponseParser with the bean types the screens use.
 */
@RunWith(RobolectricTestRunner.class)
public class BackendJobTest {

    private static final String DEVICE = "push-id-1";
    private static final String MOBILE = "13900000001";

    private RetrofitInterface api;
    private String sessionToken;

    @Before
    public void startBackend() throws Exception {
        StubServer.startForApp();
        api = RetrofitServiceFactory.createService(RetrofitInterface.class);
        // LoginActivity: text captcha, then loginByCaptcha bound to EndUserBean (65)
        await(api.sendMessageLoginCaptcha(json("mobile", MOBILE), 1, DEVICE), HttpResponseParser.TYPE_NONE);
        EndUserBean user = (EndUserBean) await(api.loginByCaptcha(
                json("mobile", MOBILE, "captcha", StubServer.captcha(MOBILE)), 1, DEVICE), HttpResponseParser.TYPE_END_USER);
        // Every request below sends this token; a failed login stops in await() before any test
        // runs.
        sessionToken = user.getSessionToken();
    }

    @After
    public void stopBackend() {
        StubServer.stop();
    }

    @Test
    public void loggedInUserAddsASkuAndReadsTheCartBack() throws Exception {
        // ProductDetailsPresenter.addToShoppingCart reads the raw body
        ResponseBody added = api.addToShoppingCart(json("productId", 1011, "productQty", 2, "promotionId", 0),
                sessionToken, 1, DEVICE).execute().body();
        // resCode is read as a string from the raw JSON, so success is "0".
        assertEquals("0", new JSONObject(added.string()).getString("resCode"));

        NewShoppingCartListBean cart = (NewShoppingCartListBean) await(
                api.getShoppingCartGoodsList(sessionToken, 1, DEVICE), HttpResponseParser.TYPE_SHOPPINGCART_LIST);
        ShoppingCartItemVos item = cart.getShoppingCartItemVos().get(0);
        assertEquals(1, cart.getShoppingCartItemVos().size());
        assertEquals(1011, item.getProductId());
        assertEquals(2, item.getProductQty());
        // compareTo ignores scale, so a total of 1398.00 also passes; the cart holds 2 of SKU 1011
        // for 1398.
        assertEquals(0, new BigDecimal("1398").compareTo(cart.getTotalAmount()));

        // without the session the cart asks for a new login
        assertEquals(10000, run(api.getShoppingCartGoodsList("", 1, DEVICE), HttpResponseParser.TYPE_SHOPPINGCART_LIST)[0]);
    }

    @Test
    public void orderTotalTakesTheCouponOnceAndFreeDeliveryFromTheThreshold() throws Exception {
        Map<String, Object> address = new HashMap<>();
        address.put("receiverName", "张三");
        address.put("receiverMobile", MOBILE);
        address.put("addressDetail", "1号");
        address.put("isDefault", true);
        address.put("provinceId", 110000);
        address.put("cityId", 110100);
        address.put("countyId", 110101);
        await(api.addAddress(sessionToken, 1, new Gson().toJson(address), DEVICE), HttpResponseParser.TYPE_NONE);
        // The id of the first saved shipping address is the one the orders below are sent to.
        int shippingInfoId = ((AddressBean) await(api.getShippingInfoList(sessionToken, 1, DEVICE),
                HttpResponseParser.TYPE_SHIPPINGINFO_LIST))
                .getShippingInfoResultList().get(0).getId();
        await(api.getCouponByRedemptionCode(sessionToken, 1, json("redemptionCode", "WELCOME50"), DEVICE),
                HttpResponseParser.TYPE_NONE);
        api.addToShoppingCart(json("productId", 1041, "productQty", 2, "promotionId", 0), sessionToken, 1, DEVICE).execute();

        // 2 x 199 = 398, less the 50 coupon (from 300) = 348, at or over 299 so no delivery fee
        OrderSettleResultBean settled = api.fetchSelectedProductInCart(sessionToken, 1, DEVICE).blockingFirst()
                .getData().getOrderSettleResponseVos().get(0);
        assertEquals(0, new BigDecimal("348").compareTo(settled.getTotalAmount()));
        String groups = itemGroups(settled);
        // The amount sent is "348", the settled total, and the item groups name the preselected
        // coupon.
        ApiResponse<PlaceOrderListBean> placed = api.placeOrder(shippingInfoId, "1", 1L, "348", groups,
                sessionToken, 1, DEVICE).blockingFirst();
        assertEquals(0, placed.getResCode());

        OrderListBean orders = (OrderListBean) await(api.getOrderList(json("currentPage", 1, "pageSize", 10,
                "orderStatus", ""), sessionToken, 1, DEVICE), HttpResponseParser.TYPE_ORDERLIST);
        // The first order listed carries the 348 that was paid.
        assertEquals(0, new BigDecimal("348").compareTo(orders.getOrderLists().get(0).getOrderAmount()));

        // the coupon is spent: the same cart again pays 398, and naming the coupon is refused
        api.addToShoppingCart(json("productId", 1041, "productQty", 2, "promotionId", 0), sessionToken, 1, DEVICE).execute();
        OrderSettleResultBean again = api.fetchSelectedProductInCart(sessionToken, 1, DEVICE).blockingFirst()
                .getData().getOrderSettleResponseVos().get(0);
        assertEquals(0, again.getAvaliableCouponCount());
        assertEquals(0, new BigDecimal("398").compareTo(again.getTotalAmount()));
        // The same groups still name the spent coupon, so the second order gets a non-zero
        // resCode.
        assertNotEquals(0, api.placeOrder(shippingInfoId, "1", 2L, "348", groups, sessionToken, 1, DEVICE)
                .blockingFirst().getResCode());
    }

    /** What EditOrdersActivity sends for one settled group, with the coupon it preselects. */
    private static String itemGroups(OrderSettleResultBean group) {
        Map<String, Object> settle = new HashMap<>();
        settle.put("oversea", group.isOverseaOrder());
        settle.put("remark", "");
        // toPlainString() keeps the total out of exponent notation.
        settle.put("orderAmount", group.getTotalAmount().toPlainString());
        // Built as the first settle line's product id, a colon, then its sell price, e.g. "1041:"
        // followed by the price.
        settle.put("productPriceGroup", group.getOrderSettles().get(0).getProductId() + ":"
                + group.getOrderSettles().get(0).getSellPrice());
        settle.put("endUserCouponId", group.getEndUserCouponId());
        // A coupon must be preselected for the group; otherwise the first order would not get the
        // 50 off.
        assertTrue(group.getEndUserCouponId() > 0);
        return new Gson().toJson(Collections.singletonList(settle));
    }

    /** Runs a call as the screens do: {error code or 0, what reached the success callback}. */
    private static Object[] run(Call<ResponseBody> call, int type) throws InterruptedException {
        Object[] answer = new Object[2];
        HttpThreadLauncher.execute(new Handler(Looper.getMainLooper()), call, type,
                (code, message) -> answer[0] = code,
                object -> {
                    answer[0] = 0;
                    answer[1] = object;
                });
        // Polls up to 500 times at 10 ms, about 5 s, idling the main looper each time so callbacks
        // posted to the Handler run. On timeout answer[0] stays null.
        for (int i = 0; i < 500 && answer[0] == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        return answer;
    }

    private static Object await(Call<ResponseBody> call, int type) throws InterruptedException {
        Object[] answer = run(call, type);
        // A timeout leaves null in answer[0], which fails this check just like a non-zero error
        // code.
        assertEquals(0, answer[0]);
        return answer[1];
    }
}
