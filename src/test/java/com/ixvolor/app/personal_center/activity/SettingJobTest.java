/*
 * Drives the settings, about and feedback screens under Robolectric against StubServer, with a
 * user logged in by JobSteps.logIn before each test. Results are checked on the screens, through
 * toasts, and on the server, either by a direct Retrofit call or by reading what StubServer
 * recorded, such as feedback posts. Image picking is simulated by feeding FeedBackActivity the
 * result the picker would return, with a real PNG written to the cache directory. Asynchronous
 * steps go through await, which polls a condition while draining the main looper.
 */
package com.ixvolor.app.personal_center.activity;

import static com.ixvolor.app.JobSteps.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvolor.app.JobSteps;
import com.ixvolor.app.R;
import com.ixvolor.app.activity.MainActivity;
import com.ixvolor.app.retrofit.RetrofitInterface;
import com.ixvolor.app.retrofit.RetrofitServiceFactory;
import com.ixvolor.app.util.SharePreferenceTools;
import com.ixvolor.stubserver.StubServer;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/** Settings (logout, cache), About us with the version check, and feedback with images. */
@RunWith(RobolectricTestRunner.class)
public class SettingJobTest {

    /**
     * Application context, shared by preference access and the cache directory that holds the test
     * image.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private RetrofitInterface api;
    private String token;

    @Before
    public void logIn() throws Exception {
        StubServer.startForApp();
        api = RetrofitServiceFactory.createService(RetrofitInterface.class);
        // Preferences are cleared before logging in, so the stored session is the one this login
        // leaves.
        SharePreferenceTools.clear(app);
        token = JobSteps.logIn("13800000001");
    }

    @After
    public void stopBackend() {
        StubServer.stop();
    }

    @Test
    public void logoutEndsTheSessionOnBothSidesAndOpensLogin() throws Exception {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.rl_clear_cache).performClick();
        // Clearing the cache shows its toast during the click, so no waiting is needed.
        assertEquals("清除成功", ShadowToast.getTextOfLatestToast());

        setting.findViewById(R.id.tv_quit_account).performClick();
        // The logout confirmation is found as the first ListView under the activity's content
        // view, and its item 0 is then clicked as a user tap would.
        ListView confirm = listIn((ViewGroup) setting.findViewById(android.R.id.content));
        confirm.performItemClick(confirm.getAdapter().getView(0, null, confirm), 0, 0); // 确定
        await(setting::isFinishing);

        assertEquals("", SharePreferenceTools.getString(app, "sessionToken", ""));
        // The old token is sent to checkSessionToken, which the test expects to answer 10000 now
        // that the session has ended on the server.
        assertEquals(10000, new JSONObject(api.checkSessionToken(1, token, "").execute().body().string()).getInt("resCode"));
        // the login screen on top of the main page (latest first)
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void aboutUsFindsNoUpdateWhenTheServerHasTheAppsVersion() throws Exception {
        final AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        // Waits for the version check reply to fill in the update text.
        await(() -> ((TextView) about.findViewById(R.id.tv_new_version)).length() > 0);

        assertEquals("2.8.9", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
        assertEquals("无新版", ((TextView) about.findViewById(R.id.tv_new_version)).getText().toString());
        // With no newer version the update row gets no click listener, so tapping it does nothing.
        assertFalse(about.findViewById(R.id.rl_new_version).hasOnClickListeners());
    }

    @Test
    public void feedbackWithAnImageReachesTheServer() throws Exception {
        final FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        ((EditText) feedback.findViewById(R.id.et_content)).setText("搜索结果太少");
        pickImage(feedback);
        feedback.findViewById(R.id.tv_confirm).performClick();
        await(feedback::isFinishing);

        assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
        // StubServer.feedback() holds each feedback post it received as a map of its fields.
        List<Map<String, Object>> received = StubServer.feedback();
        assertEquals(1, received.size());
        assertEquals("搜索结果太少", received.get(0).get("comments"));
        String image = (String) received.get(0).get("commentImgs");
        // The image must point into StubServer's feedback folder, and fetching it must answer 200,
        // which shows the file was actually uploaded and not only named.
        assertTrue(image, image.startsWith(StubServer.baseUrl() + "img/user/feedback/"));
        HttpURLConnection uploaded = (HttpURLConnection) new URL(image).openConnection();
        assertEquals(200, uploaded.getResponseCode());
    }

    @Test
    public void guestsImageWithoutAnUploadTokenIsDroppedAndTheTextIsSent() throws Exception {
        SharePreferenceTools.clear(app); // a guest: the server gives upload tokens to users only
        final FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        ((EditText) feedback.findViewById(R.id.et_content)).setText("搜索结果太少");
        pickImage(feedback);
        // Waits for the upload failure toast, so the text is submitted only after the image has
        // been dropped.
        await(() -> "上传失败".equals(ShadowToast.getTextOfLatestToast()));
        feedback.findViewById(R.id.tv_confirm).performClick();
        await(feedback::isFinishing);

        assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
        List<Map<String, Object>> received = StubServer.feedback();
        assertEquals(1, received.size());
        assertEquals("搜索结果太少", received.get(0).get("comments"));
        assertNull(received.get(0).get("commentImgs"));
    }

    @Test
    public void feedbackOfOneCharacterIsRefusedAndNotSent() throws Exception {
        FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        ((EditText) feedback.findViewById(R.id.et_content)).setText("慢");
        feedback.findViewById(R.id.tv_confirm).performClick();
        // A fixed half-second wait is used instead of await because the expected outcome is that
        // no request arrives, which leaves no condition to poll for.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("请修改您的反馈字数", ShadowToast.getTextOfLatestToast());
        assertTrue(StubServer.feedback().isEmpty());
        assertFalse(feedback.isFinishing());
    }

    /** Taps the add tile and answers the picker the way ImageGridActivity does, with one picked image. */
    private void pickImage(FeedBackActivity feedback) throws Exception {
        // A real 40 by 40 PNG filled with one colour is written so the upload step has a readable
        // image file.
        File picture = new File(app.getCacheDir(), "feedback.png");
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFFCC6633);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageItem picked = new ImageItem();
        picked.path = picture.getAbsolutePath();
        picked.mimeType = "image/png";
        ArrayList<ImageItem> items = new ArrayList<>();
        items.add(picked);

        // Without a measure and layout pass the list has no child views, so the add tile at child
        // 0 could not be found; 1080 by 300 pixels gives it room.
        RecyclerView images = feedback.findViewById(R.id.rv_feedback);
        images.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        images.layout(0, 0, 1080, 300);
        images.getChildAt(0).findViewById(R.id.iv_add_image).performClick();
        // The started picker intent is taken so the result below answers that exact request.
        Intent pickIntent = shadowOf(feedback).getNextStartedActivityForResult().intent;
        shadowOf(feedback).receiveResult(pickIntent, ImagePicker.RESULT_CODE_ITEMS,
                new Intent().putExtra(ImagePicker.EXTRA_RESULT_ITEMS, items));
    }

    /**
     * Depth-first search in child order; returns the first ListView found, or null when the tree
     * holds none.
     */
    private static ListView listIn(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            ListView found = child instanceof ListView ? (ListView) child
                    : child instanceof ViewGroup ? listIn((ViewGroup) child) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Polls the condition up to 200 times, sleeping 50 ms between tries, so about ten seconds at
     * most; a timeout is not an error, and the assertions that follow catch it. The final idle
     * lets callbacks posted after the condition turned true run.
     */
    private static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
