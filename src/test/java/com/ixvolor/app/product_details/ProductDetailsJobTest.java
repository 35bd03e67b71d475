/*
 * Opens ProductDetailsActivity for product ids served by StubServer and follows it into the
 * comment, image, order, login and service screens. The tests check the page's visible texts, the
 * SKU popup's price and confirm button, and the cart as read back through RetrofitInterface. They
 * also cover the favourite icon, sharing and customer service. @Before starts StubServer, builds
 * the api, clears the session token and sets the stored cart count to "0". Tests that need an
 * account log in first and keep the token in sessionToken, which cartItems() sends. open() builds
 * the page and settles its requests. Lists and popups go through layout() before views are
 * searched, since a RecyclerView only adds item views when it is laid out.
 */
package com.ixvolor.app.product_details;

import static com.ixvolor.app.JobSteps.logIn;
import static com.ixvolor.app.JobSteps.next;
import static com.ixvolor.app.JobSteps.pull;
import static com.ixvolor.app.JobSteps.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvolor.app.R;
import com.ixvolor.app.activity.ImageViewActivity;
import com.ixvolor.app.activity.ServiceActivity;
import com.ixvolor.app.myorder_about.activity.EditOrdersActivity;
import com.ixvolor.app.personal_center.activity.LoginActivity;
import com.ixvolor.app.retrofit.RetrofitInterface;
import com.ixvolor.app.retrofit.RetrofitServiceFactory;
import com.ixvolor.app.util.SharePreferenceTools;
import com.ixvolor.stubserver.StubServer;
import com.qiyukf.unicorn.api.ConsultSource;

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
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The product page against the backend stand-in: its modules and comments, the SKU popup, adding to
 * the cart, buying now, the favourite, sharing and customer service.
 */
@RunWith(RobolectricTestRunner.class)
public class ProductDetailsJobTest {

    private static final String MOBILE = "13900000002";

    private RetrofitInterface api;
    /**
     * Stays null in tests that never log in; cartItems() is called only from tests that set it.
     */
    private String sessionToken;

    @Before
    public void startBackend() throws Exception {
        StubServer.startForApp();
        api = RetrofitServiceFactory.createService(RetrofitInterface.class);
        // the app keeps its preferences in a static handle, which outlives one test
        SharePreferenceTools.saveString(RuntimeEnvironment.getApplication(), "sessionToken", "");
        // Resets the badge count that addToCart tests read; the "99+" test overwrites it with
        // "120" before opening the page.
        SharePreferenceTools.saveString(RuntimeEnvironment.getApplication(), "productQtyInCart", "0");
    }

    @After
    public void stopBackend() {
        StubServer.stop();
    }

    @Test
    public void productPageShowsItsModulesAndItsCommentsOpenWithTheirImages() throws Exception {
        ProductDetailsActivity page = open(101);
        RecyclerView modules = page.findViewById(R.id.rv_product_details);
        // Laying the list out 1080 px wide and up to 40000 px high binds as many modules as fit;
        // texts() then collects every visible TextView's text.
        List<String> texts = texts(layout(modules));
        for (String shown : new String[]{"橡木餐椅", "¥ 699.00", "满199加价换购", "红点设计奖", "木语", "实木榫卯结构",
                "椅背贴合脊背曲线，久坐不累。", "榫卯", "不用一颗钉子", "L45xW50xH80cm", "6.5kg", "45x50x80cm", "相关证书",
                "和餐桌很搭", "胡桃木书桌"}) {
            // Each expected string must equal some visible TextView's whole text; a failure
            // reports the missing string.
            assertTrue(shown, texts.contains(shown));
        }

        // find() returns the first visible view with the id, so hidden copies of the "more" link
        // in other items are skipped.
        find(modules, R.id.tv_comment_more).performClick();
        Intent comments = next();
        assertEquals(ProductCommentActivity.class.getName(), comments.getComponent().getClassName());
        // The comment screen is built from the intent the tap produced, so it receives the product
        // extras the page put there.
        ProductCommentActivity commentPage = Robolectric.buildActivity(ProductCommentActivity.class, comments).setup().get();
        settle();
        RecyclerView list = commentPage.findViewById(R.id.rv_product_comment);
        layout(list);
        assertEquals(4, list.getAdapter().getItemCount());
        RecyclerView images = null;
        // Keeps the last image list in the comments that has at least one child, i.e. a comment
        // that shows images.
        for (View view : all(list)) {
            if (view.getId() == R.id.rv_comment_iv && ((RecyclerView) view).getChildCount() > 0) {
                images = (RecyclerView) view;
            }
        }
        images.getChildAt(0).performClick();
        Intent image = next();
        assertEquals(ImageViewActivity.class.getName(), image.getComponent().getClassName());
        // The image viewer receives a list of URLs under the extra key "ImageViewActivity"; the
        // first one is the comment image's path resolved against StubServer.baseUrl().
        assertEquals(StubServer.baseUrl() + "img/comment1.png", image.getStringArrayListExtra("ImageViewActivity").get(0));
    }

    @Test
    public void leavingTheCommentsWhileTheyRefreshDoesNotCrash() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductCommentActivity.class);
        intent.putExtra("productId", 101);
        ActivityController<ProductCommentActivity> comments = Robolectric.buildActivity(ProductCommentActivity.class, intent).setup();
        settle();
        // the stand-in answers under its lock, so holding it keeps the refresh's answer back until the page is left
        synchronized (StubServer.class) {
            pull(comments.get().findViewById(R.id.swipe_refresh));
            // The activity is paused, stopped and destroyed while the refresh request is still
            // unanswered.
            comments.pause().stop().destroy();
        }
        // Releases the refresh's answer into the destroyed screen; the test passes as long as
        // nothing throws here.
        settle();
    }

    @Test
    public void skuWithoutStockCannotBeConfirmed() throws Exception {
        sessionToken = logIn(MOBILE);
        ProductDetailsActivity page = open(102);
        page.findViewById(R.id.tv_add_to_cart).performClick();
        // The popup is the latest PopupWindow the app showed; its content is laid out so the tags
        // have bounds that tapTag can hit.
        View popup = layout(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
        TextView confirm = popup.findViewById(R.id.tv_buy);
        assertTrue(confirm.isClickable());

        tapTag(popup, "140cm");
        assertEquals("¥ 2,899.00", ((TextView) popup.findViewById(R.id.tv_popup_product_price)).getText().toString());
        assertEquals("已售罄", confirm.getText().toString());
        // For the 140cm SKU the confirm button shows the sold-out text and is no longer clickable,
        // while the price switches to that SKU's price.
        assertFalse(confirm.isClickable());

        // The popup is laid out again before the second tap, so the 120cm tag's bounds match the
        // popup as it now stands.
        tapTag(layout(popup), "120cm");
        assertEquals("确定", confirm.getText().toString());
        // Picking an SKU with stock brings back the "确定" text and makes the button clickable
        // again.
        assertTrue(confirm.isClickable());
    }

    @Test
    public void unknownProductShowsTheGoneView() throws Exception {
        // StubServer has no product 999, so the page shows its lost view and a disabled buy button
        // with the "已失效" text.
        ProductDetailsActivity page = open(999);
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_lost).getVisibility());
        TextView buyNow = page.findViewById(R.id.tv_buy_now);
        assertEquals("已失效", buyNow.getText().toString());
        assertFalse(buyNow.isEnabled());
    }

    @Test
    public void addToCartPutsTheChosenQuantityInTheCartAndOnTheBadge() throws Exception {
        sessionToken = logIn(MOBILE);
        ProductDetailsActivity page = open(104);
        page.findViewById(R.id.tv_add_to_cart).performClick();
        View popup = layout(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
        // One tap on the plus button raises the quantity from 1 to 2 before confirming.
        popup.findViewById(R.id.tv_add).performClick();
        popup.findViewById(R.id.tv_buy).performClick();
        settle();

        assertEquals("加入购物车成功", ShadowToast.getTextOfLatestToast());
        // The badge reads "2" because @Before set the stored count to "0".
        assertEquals("2", ((TextView) page.findViewById(R.id.tv_quality)).getText().toString());
        JSONObject item = cartItems().getJSONObject(0);
        // The cart item carries id 1041, not the page's 104, and quantity 2.
        assertEquals(1041, item.getInt("productId"));
        assertEquals(2, item.getInt("productQty"));
    }

    @Test
    public void addToCartWithOver99InTheCartSaysItWasAddedAndShows99Plus() throws Exception {
        sessionToken = logIn(MOBILE);
        SharePreferenceTools.saveString(RuntimeEnvironment.getApplication(), "productQtyInCart", "120");
        ProductDetailsActivity page = open(104);
        page.findViewById(R.id.tv_add_to_cart).performClick();
        View popup = layout(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
        popup.findViewById(R.id.tv_buy).performClick();
        settle();

        assertEquals("加入购物车成功", ShadowToast.getTextOfLatestToast());
        // With 120 stored, the added item pushes the count over 99, and the badge caps its text at
        // "99+".
        assertEquals("99+", ((TextView) page.findViewById(R.id.tv_quality)).getText().toString());
        // The page also sets ADDCART as its activity result after a successful add.
        assertEquals(ProductDetailsActivity.ADDCART, shadowOf(page).getResultCode());
    }

    @Test
    public void addToCartThatCannotReachTheBackendSaysSoAndCanBeTriedAgain() throws Exception {
        sessionToken = logIn(MOBILE);
        ProductDetailsActivity page = open(104);
        page.findViewById(R.id.tv_add_to_cart).performClick();
        View popup = layout(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
        // StubServer is stopped only after the popup is open, so the page loads normally and only
        // the add request fails.
        StubServer.stop();
        popup.findViewById(R.id.tv_buy).performClick();
        settle();

        assertEquals("加入购物车失败", ShadowToast.getTextOfLatestToast());
        // The confirm button is enabled again after the failure, so the user can retry.
        assertTrue(popup.findViewById(R.id.tv_buy).isEnabled());
    }

    @Test
    public void buyNowOpensTheOrderScreenWithTheChosenSku() throws Exception {
        sessionToken = logIn(MOBILE);
        ProductDetailsActivity page = open(101);
        page.findViewById(R.id.tv_buy_now).performClick();
        View popup = layout(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
        tapTag(popup, "黑色");
        popup.findViewById(R.id.tv_buy).performClick();

        Intent order = next();
        assertEquals(EditOrdersActivity.class.getName(), order.getComponent().getClassName());
        // The order screen receives the chosen SKU's id 1012 under PRODUCT_ID, and the quantity as
        // the string "1".
        assertEquals(1012, order.getIntExtra(ProductDetailsActivity.PRODUCT_ID, 0));
        assertEquals("1", order.getStringExtra("productQty"));
        // Buying now does not put the item in the cart.
        assertEquals(0, cartItems().length());
    }

    @Test
    public void withoutLoginTheCartButtonsGoToLogin() throws Exception {
        ProductDetailsActivity page = open(104);
        page.findViewById(R.id.tv_add_to_cart).performClick();
        // With no session token, each button starts LoginActivity instead of opening the popup.
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
        page.findViewById(R.id.tv_buy_now).performClick();
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void favouriteIsStillShownAfterReopening() throws Exception {
        sessionToken = logIn(MOBILE);
        ProductDetailsActivity page = open(104);
        assertEquals(R.drawable.like, drawableOf(page.findViewById(R.id.iv_like)));
        page.findViewById(R.id.iv_like).performClick();
        settle();
        assertEquals(R.drawable.liked, drawableOf(page.findViewById(R.id.iv_like)));

        // A second, freshly built page for the same product still shows the liked drawable.
        assertEquals(R.drawable.liked, drawableOf(open(104).findViewById(R.id.iv_like)));
    }

    @Test
    public void shareWithoutWeChatSaysItFailed() throws Exception {
        ProductDetailsActivity page = open(104);
        page.findViewById(R.id.ci_share).performClick();
        // Every TextView in the window whose text is "微信好友" is tapped, wherever the share dialog
        // placed it.
        for (View view : all(page.getWindow().getDecorView())) {
            if (view instanceof TextView && "微信好友".equals(((TextView) view).getText().toString())) {
                view.performClick();
            }
        }
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void customerServiceOpensAScreenSayingItCannotBeReached() throws Exception {
        sessionToken = logIn(MOBILE);
        open(104).findViewById(R.id.iv_service).performClick();
        Intent service = next();
        assertEquals(ServiceActivity.class.getName(), service.getComponent().getClassName());
        // The service screen receives a serializable ConsultSource under "source" whose product
        // detail carries the product's title.
        assertEquals("青瓷花瓶", ((ConsultSource) service.getSerializableExtra("source")).productDetail.getTitle());
        ServiceActivity screen = Robolectric.buildActivity(ServiceActivity.class, service).setup().get();
        assertTrue(texts(screen.getWindow().getDecorView()).contains("在线客服暂时无法连接，请稍后再试"));
    }

    private JSONArray cartItems() throws Exception {
        // Reads the raw body and takes data.shoppingCartItemVos; an empty cart gives an array of
        // length 0.
        String body = api.getShoppingCartGoodsList(sessionToken, 1, "device").execute().body().string();
        return new JSONObject(body).getJSONObject("data").getJSONArray("shoppingCartItemVos");
    }

    private static ProductDetailsActivity open(int productId) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductDetailsActivity.class);
        intent.putExtra(ProductDetailsActivity.PRODUCT_ID, productId);
        ProductDetailsActivity page = Robolectric.buildActivity(ProductDetailsActivity.class, intent).setup().get();
        // Waits for the page's requests to StubServer so the returned page already shows the
        // product.
        settle();
        return page;
    }

    /** A tap on a value of the SKU popup's tag rows, as a finger gives it. */
    private static void tapTag(View popup, String value) {
        for (View view : all(popup)) {
            if (view instanceof TextView && value.equals(((TextView) view).getText().toString())) {
                View tags = (View) view.getParent();
                float x = view.getLeft() + view.getWidth() / 2f;
                float y = view.getTop() + view.getHeight() / 2f;
                long now = SystemClock.uptimeMillis();
                tags.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
                tags.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
                return;
            }
        }
        throw new AssertionError("no tag " + value);
    }

    private static int drawableOf(View imageView) {
        // Returns the resource id the ImageView's drawable was created from, so it can be compared
        // with R.drawable constants.
        return shadowOf(((ImageView) imageView).getDrawable()).getCreatedFromResId();
    }

    private static View layout(View view) {
        // The width is exactly 1080 px and the height at most 40000 px; the view is then placed at
        // (0,0) with its measured height. The same view is returned, so calls can be chained.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(40000, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 1080, view.getMeasuredHeight());
        return view;
    }

    private static View find(View root, int id) {
        for (View view : all(root)) {
            // Only the view's own visibility is checked, so a visible view inside a hidden parent
            // still matches; the search order is that of all().
            if (view.getId() == id && view.getVisibility() == View.VISIBLE) {
                return view;
            }
        }
        throw new AssertionError("no visible view " + id);
    }

    private static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        for (View view : all(root)) {
            // As in find(), a visible TextView under a hidden parent is still collected.
            if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
                texts.add(((TextView) view).getText().toString());
            }
        }
        return texts;
    }

    /**
     * Lists the view and all its descendants depth-first, parent before children and children in
     * index order.
     */
    private static List<View> all(View view) {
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
