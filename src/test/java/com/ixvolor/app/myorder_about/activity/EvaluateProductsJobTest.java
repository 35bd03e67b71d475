/*
 * Drives the product evaluation screen end to end under Robolectric, against StubServer. Before
 * each test a real order is built through the API: an address, the cart, the order, a charge
 * reported paid, then shipping and confirmed receipt. The test then follows the detail screen's
 * evaluate button into EvaluateProductsActivity, so the form under test is built from the intent
 * the app itself starts. Pictures go in by answering the picker's result intent with a temp file,
 * which starts the upload at once. Results are checked through toasts, the next started activity,
 * and the comments read back from the backend. The upload manager singleton is dropped before and
 * after each test, so no test inherits another's upload host.
 */
package com.ixvolor.app.myorder_about.activity;

import static com.ixvolor.app.JobSteps.data;
import static com.ixvolor.app.JobSteps.json;
import static com.ixvolor.app.JobSteps.logIn;
import static com.ixvolor.app.JobSteps.reportChargePaid;
import static com.ixvolor.app.JobSteps.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.ixvolor.app.R;
import com.ixvolor.app.retrofit.RetrofitInterface;
import com.ixvolor.app.retrofit.RetrofitServiceFactory;
import com.ixvolor.app.util.QiNiuUpLoad;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

/** Evaluating the products of a received order, with a picture uploaded through QiNiuUpLoad. */
@RunWith(RobolectricTestRunner.class)
public class EvaluateProductsJobTest {

    /**
     * Used both to log in and as the receiver's mobile on the address.
     */
    private static final String MOBILE = "13900000001";

    private RetrofitInterface api;
    private String token;
    /**
     * The evaluation activity built in setup; every test reads its views and clicks its publish
     * button.
     */
    private Activity form;

    /**
     * Each step feeds the next: the address id goes to placeOrder, the order code to the charge
     * request, and that charge's id is what gets reported paid before the order is shipped and its
     * receipt confirmed.
     */
    @Before
    public void openTheFormOfAReceivedOrder() throws Exception {
        StubServer.startForApp();
        forgetUploadHost();
        api = RetrofitServiceFactory.createService(RetrofitInterface.class);
        token = logIn(MOBILE);
        // The id read from the add-address reply is the address passed to placeOrder below.
        int address = data(api.addAddress(token, 1, json("receiverName", "张三", "receiverMobile", MOBILE,
                "addressDetail", "1号", "isDefault", true, "provinceId", 110000, "cityId", 110100, "countyId", 110101), "d")
                .execute().body().string()).getInt("id");
        api.addToShoppingCart(json("productId", 1041, "productQty", 1, "promotionId", 0), token, 1, "d").execute();
        // Gson turns the single map into a one-element JSON array,
        // [{"productPriceGroup":"1041:199"}], which placeOrder takes as the price group.
        String group = new Gson().toJson(Collections.singletonList(Collections.singletonMap("productPriceGroup", "1041:199")));
        String orderCode = api.placeOrder(address, "1", 1L, "209", group, token, 1, "d").blockingFirst()
                .getData().getOrderResultVoList().get(0).getOrderCode();
        // The charge field is itself JSON text, so it is parsed a second time to reach the charge
        // id.
        String charge = new JSONObject(data(api.requestCharge(token, 1, json("orderNo", orderCode, "channel", "wx"), "d")
                .execute().body().string()).getString("charge")).getString("id");
        // Reports the charge paid as the provider would; anything but HTTP 200 fails setup before
        // the order is shipped.
        assertEquals(200, reportChargePaid(charge, "wx"));
        StubServer.ship(orderCode);
        api.confirmOrder(json("orderCode", orderCode), token, 1, "d").execute();

        Intent intent = new Intent();
        intent.putExtra("orderCode", orderCode);
        Activity detail = Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
        // settle follows each screen that loads from the backend, before its views are clicked or
        // read.
        settle();
        detail.findViewById(R.id.tv_evaluate).performClick();
        // The form is built from the very intent the detail started for a result, so it gets
        // whatever extras the app passes.
        form = Robolectric.buildActivity(EvaluateProductsActivity.class,
                shadowOf(detail).getNextStartedActivityForResult().intent).setup().get();
        settle();
    }

    @After
    public void stopBackend() {
        StubServer.stop();
        // Clears the upload manager again so that whatever runs next in this JVM builds its own.
        forgetUploadHost();
    }

    /** Tests share one JVM: the upload manager, made once, is made again for the host the setting now names. */
    private static void forgetUploadHost() {
        // Nulling the static instance field through reflection makes the next upload build a fresh
        // manager.
        ReflectionHelpers.setStaticField(QiNiuUpLoad.class, "instance", null);
    }

    @Test
    public void evaluationWithAPictureIsPostedAndReadBack() throws Exception {
        // The first row of the product list; the order holds a single product, added once to the
        // cart.
        View product = ((RecyclerView) form.findViewById(R.id.rv_evaluate)).getChildAt(0);
        ((EditText) product.findViewById(R.id.et_content)).setText("釉色很温润");
        pickPicture(product);
        form.findViewById(R.id.tv_publish).performClick();
        // the form is posted once the picture's upload has finished
        Intent done = null;
        // Polls until a started activity other than the picker's ImageGrid screen appears. Each
        // pass advances the main looper by 500 ms and sleeps 100 ms of real time, so work off the
        // main thread can progress. The test gives up after 100 passes, about 10 seconds of real
        // waiting.
        for (int i = 0; i < 100 && (done == null || done.getComponent().getClassName().contains("ImageGrid")); i++) {
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            Thread.sleep(100);
            done = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        }
        // If the loop ran out, done is still null or still the picker, and the test fails here.
        assertEquals(EvaluateSuccessActivity.class.getName(), done.getComponent().getClassName());
        // Reads the first comment on the first page for product 104; the text and picture checks
        // below expect it to be the one just posted.
        JSONObject comment = data(api.getProductComments(token, 1, json("productId", 104, "pageSize", 10, "currentPage", 1), "d")
                .execute().body().string()).getJSONArray("productCommentList").getJSONObject(0);
        assertEquals("釉色很温润", comment.getString("comments"));
        JSONArray pictures = comment.getJSONArray("commentImgs");
        assertEquals(1, pictures.length());
        // The stored picture URL must be the StubServer base URL plus img/user/feedback/, a
        // lowercase hex name and .webp, e.g. baseUrl + "img/user/feedback/3fa9.webp"; the URL
        // itself serves as the failure message.
        assertTrue(pictures.getString(0), pictures.getString(0).matches(StubServer.baseUrl() + "img/user/feedback/[0-9a-f]+\\.webp"));
    }

    @Test
    public void evaluationTooShortOrEmptyIsNotPosted() throws Exception {
        View product = ((RecyclerView) form.findViewById(R.id.rv_evaluate)).getChildAt(0);
        // Publishing with no text and no picture is refused with a toast asking for at least one
        // product to be evaluated.
        form.findViewById(R.id.tv_publish).performClick();
        settle();
        assertEquals("请至少评价1个商品", ShadowToast.getTextOfLatestToast());

        ((EditText) product.findViewById(R.id.et_content)).setText("好");
        pickPicture(product);
        form.findViewById(R.id.tv_publish).performClick();
        settle();
        assertEquals("请您输入更多评论内容", ShadowToast.getTextOfLatestToast());
        // Neither click reached the backend: product 104 has no comments.
        assertEquals(0, data(api.getProductComments(token, 1, json("productId", 104, "pageSize", 10, "currentPage", 1), "d")
                .execute().body().string()).getJSONArray("productCommentList").length());
    }

    @Test
    public void pictureTheStorageRefusesLeavesTheRowAndTheTextIsPublished() throws Exception {
        // Set before any upload, so the manager built fresh after setup's reset uses this host.
        System.setProperty(QiNiuUpLoad.UPLOAD_URL_PROPERTY, "http://127.0.0.1:1/"); // no storage host answers there
        View product = ((RecyclerView) form.findViewById(R.id.rv_evaluate)).getChildAt(0);
        ((EditText) product.findViewById(R.id.et_content)).setText("釉色很温润");
        pickPicture(product);
        // The failed upload is reported during pick's settle, before anything is published.
        assertEquals("上传失败", ShadowToast.getTextOfLatestToast());
        form.findViewById(R.id.tv_publish).performClick();
        settle();
        // The text is still published: the comment exists, with an empty picture list.
        assertEquals(0, data(api.getProductComments(token, 1, json("productId", 104, "pageSize", 10, "currentPage", 1), "d")
                .execute().body().string()).getJSONArray("productCommentList").getJSONObject(0).getJSONArray("commentImgs").length());
    }

    @Test
    public void pictureWhoseTokenCannotBeFetchedDoesNotLeavePublishingSpinning() throws Exception {
        View product = ((RecyclerView) form.findViewById(R.id.rv_evaluate)).getChildAt(0);
        ((EditText) product.findViewById(R.id.et_content)).setText("釉色很温润");
        // Stopped after the form has loaded, so only the picture's token request meets the dead
        // backend.
        StubServer.stop(); // the network is gone
        pickPicture(product);
        assertEquals("上传失败", ShadowToast.getTextOfLatestToast());
        form.findViewById(R.id.tv_publish).performClick();
        settle();
        // Publishing must not leave the progress dialog showing after the token request has
        // failed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the real decoder, which answers null for a file that is no picture
    public void pickedFileThatIsNoPictureIsReportedNotUploaded() throws Exception {
        View product = ((RecyclerView) form.findViewById(R.id.rv_evaluate)).getChildAt(0);
        // A .png name and the image/png mime type set in pick sit over plain text bytes, so only
        // decoding can tell the file is no picture.
        File file = File.createTempFile("picked", ".png");
        file.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("not a picture".getBytes("UTF-8"));
        }
        pick(product, file);
        assertEquals("上传失败", ShadowToast.getTextOfLatestToast());
        // Looked up again after pick, to read the picture list as it now stands.
        product = ((RecyclerView) form.findViewById(R.id.rv_evaluate)).getChildAt(0);
        assertEquals(1, ((RecyclerView) product.findViewById(R.id.rv_evaluate_images)).getAdapter().getItemCount()); // the add tile alone
    }

    /** The picture picker answers with one picture from the phone; its upload starts at once. */
    private void pickPicture(View product) throws Exception {
        File file = File.createTempFile("picked", ".png");
        file.deleteOnExit();
        // An 8×8 RGB image, all pixels zero, written as a real PNG file.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", file);
        pick(product, file);
    }

    /**
     * Answers the picker as it would answer itself. It clicks the add tile and takes the intent
     * the form started for a result. It then hands back a one-item list under ImagePicker's result
     * key and result code.
     */
    private void pick(View product, File file) throws Exception {
        RecyclerView pictures = (RecyclerView) product.findViewById(R.id.rv_evaluate_images);
        // The add tile is the first child of the row's picture list.
        pictures.getChildAt(0).findViewById(R.id.iv_add_image).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(form).getNextStartedActivityForResult();
        ImageItem item = new ImageItem();
        item.path = file.getPath();
        item.name = file.getName();
        item.mimeType = "image/png";
        ArrayList<ImageItem> picked = new ArrayList<>();
        picked.add(item);
        Intent result = new Intent();
        result.putExtra(ImagePicker.EXTRA_RESULT_ITEMS, picked);
        shadowOf(form).receiveResult(picker.intent, ImagePicker.RESULT_CODE_ITEMS, result);
        // settle lets the form handle the result, which is where the upload starts.
        settle();
    }
}
