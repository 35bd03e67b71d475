/*
 * Robolectric tests cover MyInfoActivity and EditUserInfoActivity against the stub backend. The
 * setup logs in through the API with an SMS captcha, stores only the session token in cleared
 * preferences, opens the info screen and waits until the phone number is shown. The tests compare
 * what the screens show with what getUserInfo returns after edits made through the screen or
 * through the API. Results of started activities are handed back by hand through the shadow. The
 * avatar test writes a PNG, passes it as the image picker's result, checks the uploaded file on
 * the server, and then draws the reopened avatar to compare a pixel.
 */
package com.ixvolor.app.personal_center.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixvolor.app.R;
import com.ixvolor.app.retrofit.RetrofitInterface;
import com.ixvolor.app.retrofit.RetrofitServiceFactory;
import com.ixvolor.app.util.SharePreferenceTools;
import com.ixvolor.stubserver.StubServer;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.Callable;

/** MyInfoActivity: the user's info read from the server, the nickname edited, the avatar uploaded. */
@RunWith(RobolectricTestRunner.class)
public class MyInfoJobTest {

    /**
     * The application context, used for the preferences and the cache directory.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private RetrofitInterface api;
    private String token;
    /**
     * Replaced whenever a test reopens the info screen, so text() always reads the current one.
     */
    private MyInfoActivity info;

    @Before
    public void logInAndOpenMyInfo() throws Exception {
        StubServer.startForApp();
        api = RetrofitServiceFactory.createService(RetrofitInterface.class);
        // This JSON body requests the captcha and is reused as the login body with the captcha
        // added.
        String mobile = new JSONObject().put("mobile", "13800000001").toString();
        api.sendMessageLoginCaptcha(mobile, 1, "").execute();
        // The token is read from data.sessionToken in the captcha-login reply.
        token = user(api.loginByCaptcha(new JSONObject(mobile).put("captcha", StubServer.captcha("13800000001"))
                .toString(), 1, "").execute().body().string()).getString("sessionToken");
        // Apart from the token, the preferences are empty, so the values the screen shows must
        // come from the server.
        SharePreferenceTools.clear(app);
        SharePreferenceTools.saveString(app, "sessionToken", token);
        info = Robolectric.buildActivity(MyInfoActivity.class).setup().get();
        // A filled phone number is taken as the sign that the user info has loaded.
        await(() -> text(R.id.tv_edit_phonenumber).length() > 0);
    }

    @After
    public void stopBackend() {
        StubServer.stop();
    }

    @Test
    public void theNicknameIsReadEditedAndReadBackFromTheServer() throws Exception {
        assertEquals("木木", text(R.id.tv_edit_nickname));
        // The middle four digits are masked: 13800000001 is shown as 138****0001.
        assertEquals("138****0001", text(R.id.tv_edit_phonenumber));

        info.findViewById(R.id.ll_nickname).performClick();
        // The nickname row starts the editor for a result; the editor is built from the recorded
        // intent.
        Intent editIntent = shadowOf(info).getNextStartedActivityForResult().intent;
        final EditUserInfoActivity edit = Robolectric.buildActivity(EditUserInfoActivity.class, editIntent).setup().get();
        assertEquals("木木", ((EditText) edit.findViewById(R.id.et_user_info)).getText().toString());
        ((EditText) edit.findViewById(R.id.et_user_info)).setText("小木");
        edit.findViewById(R.id.tv_topright).performClick();
        await(edit::isFinishing);
        // Robolectric does not route the result itself, so the editor's result code is handed to
        // the info screen with no data.
        shadowOf(info).receiveResult(editIntent, shadowOf(edit).getResultCode(), null);

        assertEquals("小木", text(R.id.tv_edit_nickname));
        assertEquals("小木", user(api.getUserInfo(token, 1, "").execute().body().string()).getString("nickName"));
    }

    @Test
    public void anIntroductionAndIndustryKeptOnlyOnTheServerAreShown() throws Exception {
        // Introduction and industry are set only through the API; the reopened screen must show
        // both and store the introduction in the preferences.
        api.updateUser(new JSONObject().put("selfIntroduction", "爱木头").put("industry", "设计").toString(),
                token, 1, "").execute();
        info.finish();
        info = Robolectric.buildActivity(MyInfoActivity.class).setup().get();
        await(() -> text(R.id.tv_edit_industry).length() > 0);

        assertEquals("爱木头", text(R.id.tv_edit_introduce));
        assertEquals("设计", text(R.id.tv_edit_industry));
        assertEquals("爱木头", SharePreferenceTools.getString(app, "selfIntroduction", ""));
    }

    @Test
    public void anEmptyNicknameIsRefusedAndNothingIsSent() throws Exception {
        // An empty nickname is given to the editor directly; the 500 ms sleep and the looper run
        // give any request time to land before checking that nothing changed on the server.
        ActivityController<EditUserInfoActivity> edit = Robolectric.buildActivity(EditUserInfoActivity.class,
                new Intent().putExtra("Type", EditUserInfoActivity.NAME).putExtra("Value", "")).setup();
        edit.get().findViewById(R.id.tv_topright).performClick();
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(edit.get().isFinishing());
        assertEquals("木木", user(api.getUserInfo(token, 1, "").execute().body().string()).getString("nickName"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPickedImageIsUploadedAndBecomesTheAvatar() throws Exception {
        // A 40x40 PNG filled with 0xFF3366CC, so a pixel drawn from the avatar can be compared
        // against that colour.
        File picture = new File(app.getCacheDir(), "avatar.png");
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageItem picked = new ImageItem();
        picked.path = picture.getAbsolutePath();
        picked.mimeType = "image/png";
        ArrayList<ImageItem> items = new ArrayList<>();
        items.add(picked);

        info.findViewById(R.id.rl_service).performClick();
        Intent pickIntent = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(ImageGridActivity.class.getName(), pickIntent.getComponent().getClassName());
        // The picker's result is delivered with its result code and the list holding the one
        // picked image.
        shadowOf(info).receiveResult(pickIntent, ImagePicker.RESULT_CODE_ITEMS,
                new Intent().putExtra(ImagePicker.EXTRA_RESULT_ITEMS, items));
        // The test waits until the stored avatar URL points under user/avatar/, which means the
        // upload reply has been stored.
        await(() -> SharePreferenceTools.getString(app, "avatar", "").contains("user/avatar/"));

        String avatar = user(api.getUserInfo(token, 1, "").execute().body().string()).getString("avatar");
        assertEquals(SharePreferenceTools.getString(app, "avatar", ""), avatar);
        // The stored URL must match the server's record and lie under the stub server's
        // img/user/avatar/ path.
        assertTrue(avatar, avatar.startsWith(StubServer.baseUrl() + "img/user/avatar/"));
        HttpURLConnection uploaded = (HttpURLConnection) new URL(avatar).openConnection();
        assertEquals(200, uploaded.getResponseCode());
        // Fetching the URL must return 200 with a length equal to the PNG file's length.
        assertEquals(picture.length(), uploaded.getContentLength());

        // reopened, the screen shows the avatar fetched from the image host
        info.finish();
        info = Robolectric.buildActivity(MyInfoActivity.class).setup().get();
        View head = info.findViewById(R.id.iv_head_img);
        // The bitmap takes the view's laid-out size; the view is drawn again on each check until
        // its centre pixel shows the image colour.
        Bitmap shown = Bitmap.createBitmap(head.getWidth(), head.getHeight(), Bitmap.Config.ARGB_8888);
        await(() -> {
            head.draw(new Canvas(shown));
            return shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2) == 0xFF3366CC;
        });
        assertEquals(0xFF3366CC, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
    }

    private String text(int id) {
        // Reads the text of the given view on the current info screen.
        return ((TextView) info.findViewById(id)).getText().toString();
    }

    private static JSONObject user(String answer) throws Exception {
        // Returns the data object of a backend reply.
        return new JSONObject(answer).getJSONObject("data");
    }

    private static void await(Callable<Boolean> done) throws Exception {
        // Checks the condition before each round, with at most 200 rounds of looper run plus 50 ms
        // sleep; a final run follows, and a timeout is left to the assertions that come after.
        for (int i = 0; i < 200 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
