/*
 * Drives the after-sale screens against StubServer. Before each test it logs in by captcha, then
 * places and pays for a two-unit order. Each test then applies for a refund on that order's item,
 * either through the order, type and apply screens or directly through the API, and checks both
 * the screens and the server's refund list. Screens are built with open so that teardown can
 * destroy them. next drains the application's started intents and returns the latest, so each
 * click that starts a screen is followed by next before another starts one.
 */
package com.ixvolor.app.myorder_about.activity;

import static com.ixvolor.app.JobSteps.data;
import static com.ixvolor.app.JobSteps.json;
import static com.ixvolor.app.JobSteps.reportChargePaid;
import static com.ixvolor.app.JobSteps.settle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixvolor.app.R;
import com.ixvolor.app.myorder_about.bean.OrderSettleResultBean;
import com.ixvolor.app.retrofit.RetrofitInterface;
import com.ixvolor.app.retrofit.RetrofitServiceFactory;
import com.ixvolor.app.util.FileUtils;
import com.ixvolor.app.util.SharePreferenceTools;
import com.ixvolor.stubserver.StubServer;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/** After-sale: applying for a refund on a paid order item, the refund list, details, log and cancel. */
@RunWith(RobolectricTestRunner.class)
public class RefundJobTest {

    /**
     * The phone number the captcha login uses; StubServer.captcha is asked for the code sent to
     * this same number.
     */
    private static final String MOBILE = "13900000004";
    private RetrofitInterface api;
    private String token;
    /**
     * Every controller built by open, in build order; closeScreensAndStopBackend pauses, stops and
     * destroys each of them.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    /**
     * Both this and itemId are set by payForAnOrder: the paid order's code and the saleOrderItemId
     * of its first item, which refund requests and order screens use.
     */
    private String orderCode;
    private int itemId;

    @Before
    public void logInWithAPaidOrder() throws Exception {
        // The backend must be up before the Retrofit service makes any call.
        StubServer.startForApp();
        api = RetrofitServiceFactory.createService(RetrofitInterface.class);
        // Requesting the captcha first lets StubServer.captcha return the code that the login call
        // then sends; the session token comes from the response's data object.
        api.sendMessageLoginCaptcha(json("mobile", MOBILE), 1, "").execute();
        token = data(api.loginByCaptcha(json("mobile", MOBILE, "captcha", StubServer.captcha(MOBILE)), 1, "")
                .execute().body().string()).getString("sessionToken");
        // Screens read the token from shared preferences, while the direct API calls in the tests
        // pass token explicitly.
        SharePreferenceTools.saveString(RuntimeEnvironment.getApplication(), "sessionToken", token);
        payForAnOrder();
    }

    @After
    public void closeScreensAndStopBackend() {
        // screens left open would still take the refund bus's events in later tests
        for (ActivityController<?> screen : opened) {
            screen.pause().stop().destroy();
        }
        StubServer.stop();
    }

    @Test
    public void refundAppliedFromTheOrderScreenShowsItsDetailsAndTheOrderItemItsState() throws Exception {
        Activity order = orderScreen();
        assertEquals("申请售后", text(order, R.id.tv_shouhou));
        // With no refund yet on the item, the after-sale button starts the type screen; next reads
        // its intent once the click's work has settled.
        order.findViewById(R.id.tv_shouhou).performClick();
        settle();
        Activity type = open(RefundActivity.class, next());
        type.findViewById(R.id.rl_tuikuan).performClick(); // 仅退款
        Activity apply = open(RefundApplyActivity.class, next());
        settle();
        // The maximum is the item's paid amount, two units at 699 each, which payForAnOrder pays
        // for.
        assertEquals("*最多可退1398", text(apply, R.id.tv_maxrefund));
        // pickReason confirms the wheel's starting row, whose text is the reason asserted later on
        // the details screen.
        pickReason(apply);
        ((TextView) apply.findViewById(R.id.et_money)).setText("100");
        ((TextView) apply.findViewById(R.id.edit_explain)).setText("不想要了");
        apply.findViewById(R.id.tv_submit).performClick();
        settle();

        // A successful submit ends on the new refund's details screen, taken from the latest
        // started intent.
        Activity details = open(RefundDetailsActivity.class, next());
        settle();
        assertEquals("待审核", text(details, R.id.tv_refund_state));
        assertEquals("仅退款", text(details, R.id.tv_refund_type));
        // The amount typed as 100 comes back formatted with two decimals.
        assertEquals("100.00", text(details, R.id.tv_refund_amount));
        assertEquals("尺码拍错／不喜欢／不想要", text(details, R.id.tv_refund_reason));
        assertEquals("不想要了", text(details, R.id.tv_refund_remark));
        assertEquals("未收到", text(details, R.id.tv_received));

        // A freshly built order screen shows the refund's state on the item's button in place of
        // the apply label.
        assertEquals("待审核", text(orderScreen(), R.id.tv_shouhou));
    }

    @Test
    public void proofImagesOfADeliveredItemAreUploadedBeforeTheRefundIsCreated() throws Exception {
        // A real file with known bytes, so the test can compare what the server stored with what
        // was picked.
        File photo = File.createTempFile("proof", ".png");
        byte[] content = "a photo of the damage".getBytes("UTF-8");
        Files.write(photo.toPath(), content);
        // true ships the order and enters through the order screen, where the item sits in its
        // parcel.
        Activity apply = applyScreen(true);
        pickPhoto(apply, photo);
        byte[] stored = submitFiftyYuanAndReadStoredPhoto(apply, photo);
        // The bytes fetched under the photo's MD5 key equal the file's content, so this file is
        // the one that was uploaded.
        assertArrayEquals(content, stored);
    }

    @Test
    public void aProofImageDeletedBeforeSubmittingIsNotUploaded() throws Exception {
        File photo = File.createTempFile("proof", ".png");
        byte[] content = "a photo picked by mistake".getBytes("UTF-8");
        Files.write(photo.toPath(), content);
        Activity apply = applyScreen(true);
        RecyclerView images = pickPhoto(apply, photo);
        settle();
        // Removes the only picked image, at position 0 of the grid, before submitting.
        images.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_del_button).performClick();
        byte[] stored = submitFiftyYuanAndReadStoredPhoto(apply, photo);
        // The refund is still created, but what the image URL returns is not the deleted photo's
        // bytes.
        assertFalse(Arrays.equals(content, stored));
    }

    @Test
    public void anAmountOfOnlyAPointIsRefusedWithATip() throws Exception {
        Activity apply = applyScreen(false);
        pickReason(apply);
        ((TextView) apply.findViewById(R.id.et_money)).setText(".");
        apply.findViewById(R.id.tv_submit).performClick();
        assertEquals("请输入大于0的退款金额", ShadowToast.getTextOfLatestToast());
        // Settling before reading the list gives any stray create request time to land, so a count
        // of zero shows none was sent.
        settle();
        assertEquals(0, refunds().length());
    }

    @Test
    public void refundListOpensTheDetailsWhoseLogShowsTheApplicationAndCancellingReopensTheItem() throws Exception {
        // The refund is made through the API, not the screens, with reason 1 and a remark that the
        // log must show.
        api.refundCreate(json("saleOrderItemId", itemId, "refundType", 1, "refundAmount", "20", "received", false,
                "refundReason", 1, "refundRemark", "买错了"), 1, "", token).execute();
        // The list screen is built with no intent; it lists the refunds of the logged-in user.
        Activity list = open(KotlinRefundOrderListActivity.class, null);
        settle();
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.recyclerview);
        assertEquals(1, rows.getAdapter().getItemCount());
        View row = rows.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("橡木餐椅", text(row, R.id.tv_product_name));
        assertEquals("待审核", text(row, R.id.tv_refund_state));
        // Clicking the row starts the Kotlin details screen, a different class from the one the
        // apply flow ends on.
        row.performClick();
        Activity details = open(KotlinRefundDetailActivity.class, next());
        settle();
        assertEquals("20.00", text(details, R.id.tv_refund_amount));

        details.findViewById(R.id.ll_tuikuanrizhi).performClick();
        Activity log = open(RefundLogActivity.class, next());
        settle();
        // One log entry for the application, whose remark appears as exact text somewhere in the
        // log's window.
        assertEquals(1, ((RecyclerView) log.findViewById(R.id.recyclerview)).getAdapter().getItemCount());
        assertTrue(visibleText(log.getWindow().getDecorView(), "买错了"));

        // Cancel shows a list of choices inside the screen's content view; find takes the first
        // ListView there, and a click at position 0 confirms.
        details.findViewById(R.id.tv_refund_cancel).performClick();
        find((ViewGroup) details.findViewById(android.R.id.content), ListView.class).performItemClick(null, 0, 0);
        settle();
        assertEquals("已撤销", text(details, R.id.tv_refund_state));
        // After cancelling, the cancel row is gone from the details screen.
        assertEquals(View.GONE, details.findViewById(R.id.rl_chexiao).getVisibility());
        // A cancelled refund frees the item, so a new order screen offers the apply label again.
        assertEquals("申请售后", text(orderScreen(), R.id.tv_shouhou));
    }

    @Test
    public void returnTakenThroughByTheMerchantAsksForTheParcelBackThenShowsWhereTheMoneyWentAndTheLog() throws Exception {
        // Shipping first makes the item delivered, matching the request's received flag.
        StubServer.ship(orderCode);
        // This request asks for the goods back; its serviceCode is what StubServer.refund advances
        // one step per call.
        String service = data(api.refundCreate(json("saleOrderItemId", itemId, "refundType", 2, "refundAmount", "20",
                "received", true, "refundReason", 1), 1, "", token).execute().body().string()).getString("serviceCode");
        StubServer.refund(service); // the merchant approves: the goods come back first
        // On an item with an open refund, the after-sale click goes to that refund's details, not
        // to the type screen.
        orderScreen().findViewById(R.id.tv_shouhou).performClick();
        Activity details = open(RefundDetailsActivity.class, next());
        settle();
        assertEquals("待寄回商品", text(details, R.id.tv_refund_state));
        assertEquals("北京市东城区售后仓库1号", text(details, R.id.tv_address));
        // The courier picker opens as the latest dialog, and its confirm takes the row it starts
        // on.
        details.findViewById(R.id.tv_wuliu_choose).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick(); // 顺丰速运
        ((TextView) details.findViewById(R.id.et_wuliu_code)).setText("SF123");
        // Submitting the courier and tracking number moves the refund on; the next two
        // StubServer.refund calls then finish it.
        details.findViewById(R.id.tv_submit).performClick();
        settle();
        StubServer.refund(service); // takes the goods in
        StubServer.refund(service); // pays the money back

        // Rebuilding the details screen from its own intent reloads the refund after the
        // server-side steps.
        details = open(RefundDetailsActivity.class, details.getIntent());
        settle();
        assertEquals("退款成功", text(details, R.id.tv_refund_state));
        assertEquals("20.00", text(details, R.id.tv_refund__real));
        assertEquals("顺丰速运", text(details, R.id.tv_wuliugongsi));
        details.findViewById(R.id.tv_tuikuanquxiang).performClick();
        Activity steps = open(RefundProcessActivity.class, next());
        settle();
        RecyclerView rows = (RecyclerView) steps.findViewById(R.id.recyclerview);
        assertEquals(6, rows.getAdapter().getItemCount()); // the amount, then 提交申请 ... 退款成功
        // Row 0 is the amount header carrying the final state; the steps follow from row 1, so the
        // return-shipment step is row 3.
        assertEquals("¥ 20.00", text(rows.getChildAt(0), R.id.tv_refund_amount));
        assertEquals("退款成功", text(rows.getChildAt(0), R.id.tv_refund_state));
        assertEquals("寄回商品", text(rows.getChildAt(3), R.id.tv_refund_process_title));

        details.findViewById(R.id.ll_tuikuanrizhi).performClick();
        Activity log = open(RefundLogActivity.class, next());
        settle();
        // Five log entries; the two lines checked are the courier with its tracking number and
        // where the money went.
        assertEquals(5, ((RecyclerView) log.findViewById(R.id.recyclerview)).getAdapter().getItemCount());
        assertTrue(visibleText(log.getWindow().getDecorView(), "顺丰速运 SF123"));
        assertTrue(visibleText(log.getWindow().getDecorView(), "已退回原支付账户"));
    }

    @Test
    public void applicationRefusesNoReasonAndAnAmountOverTheMaximumWithoutCreatingARefund() throws Exception {
        Activity apply = applyScreen(false);
        ((TextView) apply.findViewById(R.id.et_money)).setText("100");
        apply.findViewById(R.id.tv_submit).performClick();
        assertEquals("请选择退款原因", ShadowToast.getTextOfLatestToast());

        pickReason(apply);
        ((TextView) apply.findViewById(R.id.et_money)).setText("1398.01");
        apply.findViewById(R.id.tv_submit).performClick();
        assertEquals("退款金额不能超过可退金额", ShadowToast.getTextOfLatestToast());
        settle();
        assertEquals(0, refunds().length());
    }

    @Test
    public void anItemRefundedMeanwhileOpensTheBeyondWarningFromAStaleOrderScreen() throws Exception {
        // The order screen is loaded before the refund exists, so it still shows the apply button.
        Activity order = orderScreen();
        api.refundCreate(json("saleOrderItemId", itemId, "refundType", 1, "refundAmount", "20", "received", false,
                "refundReason", 1), 1, "", token).execute();
        // Clicking the stale button ends on the warning screen, since a refund for the item now
        // exists on the server.
        order.findViewById(R.id.tv_shouhou).performClick();
        settle();
        Activity warning = open(RefundWarningActivity.class, next());
        assertEquals("该商品已超出可退金额，无法再申请售后", text(warning, R.id.tv_refund_warning));
    }

    /**
     * Builds the screen through create, start and resume with the given intent, which is null for
     * screens that take no extras, and records its controller for teardown.
     */
    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /** The order's detail screen as the order list opens it. */
    private Activity orderScreen() throws InterruptedException {
        // Passes only the orderCode extra; each call builds a new screen, which loads the server's
        // current state.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class).putExtra("orderCode", orderCode);
        Activity order = open(OrderDetailActivity.class, intent);
        settle();
        return order;
    }

    /** 仅退款 on the after-sale type screen that the order screen opens for the item: once shipped, the item in its parcel. */
    private Activity applyScreen(boolean delivered) throws InterruptedException {
        // When delivered, the order is shipped and the after-sale click comes from the order
        // screen, which by then lists the item under parcel 1. Otherwise RefundActivity.start is
        // called directly with the item, skipping the order screen. Either way, the type screen's
        // intent is the latest started one.
        if (delivered) {
            StubServer.ship(orderCode);
            Activity order = orderScreen();
            assertEquals("包裹1:顺丰速运", text(order, R.id.tv_package));
            order.findViewById(R.id.tv_shouhou).performClick();
            settle();
        } else {
            RefundActivity.start(RuntimeEnvironment.getApplication(), false, orderCode, itemId, 2);
        }
        Activity type = open(RefundActivity.class, next());
        // The refund-only choice, then the apply screen, settled so that its maximum amount is
        // loaded.
        type.findViewById(R.id.rl_tuikuan).performClick();
        Activity apply = open(RefundApplyActivity.class, next());
        settle();
        return apply;
    }

    private static RecyclerView pickPhoto(Activity apply, File photo) {
        RecyclerView images = (RecyclerView) apply.findViewById(R.id.rv_image_items);
        // While no image is picked, position 0 of the image grid holds the add button.
        images.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_add_image).performClick();
        // The add button starts the picker for a result; the test answers that request itself with
        // one ImageItem pointing at the file.
        Intent picker = shadowOf(apply).getNextStartedActivityForResult().intent;
        ImageItem picked = new ImageItem();
        picked.path = photo.getPath();
        ArrayList<ImageItem> items = new ArrayList<>(Collections.singletonList(picked));
        shadowOf(apply).receiveResult(picker, ImagePicker.RESULT_CODE_ITEMS,
                new Intent().putExtra(ImagePicker.EXTRA_RESULT_ITEMS, items));
        return images;
    }

    private byte[] submitFiftyYuanAndReadStoredPhoto(Activity apply, File photo) throws Exception {
        // A reason and 50 are valid against the 1398 maximum.
        pickReason(apply);
        ((TextView) apply.findViewById(R.id.et_money)).setText("50");
        apply.findViewById(R.id.tv_submit).performClick();
        // The upload runs before the create call, so the list is polled for up to three settles
        // until the refund shows.
        for (int i = 0; i < 3 && refunds().length() == 0; i++) {
            settle();
        }

        assertEquals(1, refunds().length());
        // The key is the after/detail/ prefix plus the photo file's MD5.
        String key = "after/detail/" + FileUtils.getMd5(photo);
        // A separate OkHttp client, outside the app's Retrofit service, fetches the stored bytes
        // from StubServer's img path.
        return new OkHttpClient().newCall(new Request.Builder().url(StubServer.baseUrl() + "img/" + key).build())
                .execute().body().bytes();
    }

    /** Opens the reason wheel and confirms the row it starts on. */
    private static void pickReason(Activity apply) {
        // Relies on getLatestDialog being the wheel, so nothing may open another dialog between
        // these two clicks.
        apply.findViewById(R.id.rl_reason).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
    }

    /** Orders 2 x 699 from the cart as the order screen does, and pays it through Ping++'s webhook. */
    private void payForAnOrder() throws Exception {
        // The address is saved as the default, and its id is then read from the first entry of the
        // shipping info list.
        api.addAddress(token, 1, json("receiverName", "张三", "receiverMobile", MOBILE, "addressDetail", "1号",
                "isDefault", true, "provinceId", 110000, "cityId", 110100, "countyId", 110101), "").execute();
        int addressId = data(api.getShippingInfoList(token, 1, "").execute().body().string())
                .getJSONArray("shippingInfoResultList").getJSONObject(0).getInt("id");
        // Product 1011 with quantity 2 and no promotion is the item that every refund in this
        // class is made on.
        api.addToShoppingCart(json("productId", 1011, "productQty", 2, "promotionId", 0), token, 1, "").execute();
        // The total and the product:price string the order needs are taken from the cart's
        // settlement, not written out.
        OrderSettleResultBean settled = api.fetchSelectedProductInCart(token, 1, "").blockingFirst().getData()
                .getOrderSettleResponseVos().get(0);
        Map<String, Object> group = map("oversea", false, "remark", "", "endUserCouponId", 0,
                "orderAmount", settled.getTotalAmount().toPlainString(), "productPriceGroup",
                settled.getOrderSettles().get(0).getProductId() + ":" + settled.getOrderSettles().get(0).getSellPrice());
        // The group list is sent as a JSON string; the first order result is the one order placed.
        orderCode = api.placeOrder(addressId, "1", 1L, settled.getTotalAmount().toPlainString(),
                new Gson().toJson(Collections.singletonList(group)), token, 1, "").blockingFirst().getData()
                .getOrderResultVoList().get(0).getOrderCode();
        // The charge field is itself a JSON string, parsed again for the charge id that the paid
        // report names.
        String charge = new JSONObject(data(api.requestCharge(token, 1, json("orderNo", orderCode, "channel", "alipay"), "")
                .execute().body().string()).getString("charge")).getString("id");
        // The test requires status 200 from the paid report before reading the order detail.
        assertEquals(200, reportChargePaid(charge, "alipay"));
        JSONObject detail = data(api.getOrderDetail(json("orderCode", orderCode), token, 1, "").execute().body().string());
        // The first item of the order detail gives the saleOrderItemId that refunds are applied
        // to.
        itemId = detail.getJSONArray("orderItemVos").getJSONObject(0).getInt("saleOrderItemId");
    }

    private JSONArray refunds() throws Exception {
        // Reads the first page, up to 20 refunds; the tests only compare its length with 0 or 1.
        return data(api.getRefundList(json("currentPage", 1, "pageSize", 20), 1, "", token).execute().body().string())
                .getJSONArray("refundOrderList");
    }

    private static String text(Object parent, int id) {
        // Takes an Activity or a View as parent; the view found must be a TextView, or the cast
        // fails.
        View view = parent instanceof Activity ? ((Activity) parent).findViewById(id) : ((View) parent).findViewById(id);
        return ((TextView) view).getText().toString();
    }

    private static boolean visibleText(View view, String text) {
        // Depth-first search for any TextView whose text equals the given text exactly; visibility
        // is not checked.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (visibleText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static <T extends View> T find(ViewGroup group, Class<T> type) {
        // Pre-order depth-first search: a child is tested before its subtree, and the first match
        // in child order wins; returns null when none matches.
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (type.isInstance(child)) {
                return type.cast(child);
            }
            T found = child instanceof ViewGroup ? find((ViewGroup) child, type) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The screen started last. */
    private static Intent next() {
        Intent last = null;
        // Drains every intent started on the application since the last drain and keeps only the
        // last; returns null when none was started.
        for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            last = intent;
        }
        return last;
    }

    private static Map<String, Object> map(Object... namesAndValues) {
        Map<String, Object> map = new HashMap<>();
        // Names and values alternate, so keys must be Strings and the count even, or the cast or
        // the index fails; a repeated name keeps its last value.
        for (int i = 0; i < namesAndValues.length; i += 2) {
            map.put((String) namesAndValues[i], namesAndValues[i + 1]);
        }
        return map;
    }
}
