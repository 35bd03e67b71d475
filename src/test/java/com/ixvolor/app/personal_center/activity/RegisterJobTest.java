/*
 * Runs the account screens under Robolectric against StubServer: a phone registration with image
 * and SMS captchas, a profile nickname step, a password reset and a change of the bound phone.
 * Captchas are read back from StubServer rather than received, and outcomes are checked both on
 * the screens and through a Retrofit client that calls the server directly. A chain of screens is
 * followed by building each next activity from the intent the previous one started. Requests
 * finish off the main thread, so each step that waits on the server goes through await, which
 * polls a condition while draining the main looper.
 */
package com.ixvolor.app.personal_center.activity;

import static com.ixvolor.app.JobSteps.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.ixvolor.app.JobSteps;
import com.ixvolor.app.R;
import com.ixvolor.app.retrofit.RetrofitInterface;
import com.ixvolor.app.retrofit.RetrofitServiceFactory;
import com.ixvolor.app.util.SharePreferenceTools;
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

import java.util.concurrent.Callable;

import okhttp3.ResponseBody;
import retrofit2.Call;

/** Registering by phone (image and SMS captcha), resetting the password and changing the bound phone. */
@RunWith(RobolectricTestRunner.class)
public class RegisterJobTest {

    /**
     * Phone number that gets registered or bound as new, while the tests on 13800000001 use that
     * number as an account that already exists.
     */
    private static final String NEW_MOBILE = "13900000002";

    /**
     * Client for checking server state directly, bypassing the screens; it is built afresh for
     * each test.
     */
    private RetrofitInterface api;

    @Before
    public void startBackend() throws Exception {
        // StubServer is started before the client is built and stopped after every test, so each
        // test sees only the server state it sets up itself.
        StubServer.startForApp();
        // Wiping preferences removes any stored session token, so screens start as a guest unless
        // a test stores one.
        SharePreferenceTools.clear(RuntimeEnvironment.getApplication());
        api = RetrofitServiceFactory.createService(RetrofitInterface.class);
    }

    @After
    public void stopBackend() {
        StubServer.stop();
    }

    @Test
    public void aNewUserRegistersWithBothCaptchasAndFillsInANickname() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_no_account).performClick();
        // The register screen is built from the intent the login screen started, so it gets
        // whatever extras the login screen put on it.
        final BindPhoneActivity register = Robolectric.buildActivity(BindPhoneActivity.class, next()).setup().get();
        // The image captcha exists for the screen's deviceToken only once its request completes;
        // reading it earlier would give null.
        await(() -> StubServer.imageCaptcha(register.deviceToken) != null);

        type(register, R.id.et_my_phone, NEW_MOBILE);
        type(register, R.id.et_security_code, StubServer.imageCaptcha(register.deviceToken));
        // Requesting the SMS code goes through the image captcha check, and only once StubServer
        // holds a code for the number can it be typed in.
        register.findViewById(R.id.tv_identify_code).performClick();
        await(() -> StubServer.captcha(NEW_MOBILE) != null);
        type(register, R.id.et_identify_code, StubServer.captcha(NEW_MOBILE));
        type(register, R.id.et_password, "abc12345");
        register.findViewById(R.id.btn_bind).performClick();
        // Waits for the screen that registration opens; the profile screen is then built from that
        // intent.
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);

        PersonalActivity personal = Robolectric.buildActivity(PersonalActivity.class, next()).setup().get();
        type(personal, R.id.et_nickname, "新用户");
        personal.findViewById(R.id.btn_person_next).performClick();
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);

        // The nickname step is checked three ways: the next screen, the user record fetched with
        // the stored session token, and a password login that the test expects to answer resCode
        // 0.
        assertEquals(OtherUserInfoActivity.class.getName(), next().getComponent().getClassName());
        String token = SharePreferenceTools.getString(personal, "sessionToken", "");
        JSONObject user = answer(api.getUserInfo(token, 1, "")).getJSONObject("data");
        assertEquals(NEW_MOBILE, user.getString("mobile"));
        assertEquals("新用户", user.getString("nickName"));
        assertEquals(0, answer(api.login(new JSONObject().put("mobile", NEW_MOBILE).put("password", "abc12345")
                .toString(), 1, "")).getInt("resCode"));
    }

    @Test
    public void clearingTheNicknameOnTheProfileScreenKeepsTheStoredOneLikeTheServer() throws Exception {
        String token = JobSteps.logIn("13800000001");
        String nickName = answer(api.getUserInfo(token, 1, "")).getJSONObject("data").getString("nickName");
        // The stored nickname is seeded from the server, so the profile screen starts with the
        // same value the server has.
        SharePreferenceTools.saveString(RuntimeEnvironment.getApplication(), "nickName", nickName);
        PersonalActivity personal = Robolectric.buildActivity(PersonalActivity.class).setup().get();
        // Submitting an empty nickname must leave both the server record and the stored copy
        // unchanged.
        type(personal, R.id.et_nickname, "");
        personal.findViewById(R.id.btn_person_next).performClick();
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);

        assertEquals(OtherUserInfoActivity.class.getName(), next().getComponent().getClassName());
        assertEquals(nickName, answer(api.getUserInfo(token, 1, "")).getJSONObject("data").getString("nickName"));
        assertEquals(nickName, SharePreferenceTools.getString(personal, "nickName", ""));
    }

    @Test
    public void aWrongImageCaptchaSendsNoSmsAndShowsTheServersMessage() throws Exception {
        // The "Type" extra is set directly here instead of coming from the login screen.
        final BindPhoneActivity register = Robolectric.buildActivity(BindPhoneActivity.class,
                new Intent().putExtra("Type", "create_account")).setup().get();
        await(() -> StubServer.imageCaptcha(register.deviceToken) != null);

        type(register, R.id.et_my_phone, NEW_MOBILE);
        // Picks a value that cannot match: if the issued captcha is "0000" the test types "1111",
        // and for any other captcha it types "0000".
        type(register, R.id.et_security_code, StubServer.imageCaptcha(register.deviceToken).equals("0000") ? "1111" : "0000");
        register.findViewById(R.id.tv_identify_code).performClick();
        await(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("图形验证码有误", ShadowToast.getTextOfLatestToast());
        // No SMS code may have been issued for the number after the rejected image captcha.
        assertNull(StubServer.captcha(NEW_MOBILE));
    }

    @Test
    public void aForgottenPasswordIsResetWithAnSmsCaptcha() throws Exception {
        ForgetActivity forget = Robolectric.buildActivity(ForgetActivity.class).setup().get();
        type(forget, R.id.et_my_phone, "13800000001");
        forget.findViewById(R.id.identify_code).performClick();
        await(() -> StubServer.captcha("13800000001") != null);
        type(forget, R.id.et_id_code, StubServer.captcha("13800000001"));
        type(forget, R.id.et_set_code, "newpass1");
        type(forget, R.id.et_set_code_again, "newpass2");
        forget.findViewById(R.id.btn_bind).performClick();
        // Asserted right after the click without await, so the mismatch toast must be shown during
        // the click itself.
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());

        type(forget, R.id.et_set_code_again, "newpass1");
        forget.findViewById(R.id.btn_bind).performClick();
        // A successful reset finishes the screen; the toast, the started login screen and a login
        // with the new password are checked after that.
        await(forget::isFinishing);

        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
        assertEquals(0, answer(api.login(new JSONObject().put("mobile", "13800000001").put("password", "newpass1")
                .toString(), 1, "")).getInt("resCode"));
    }

    @Test
    public void theBoundPhoneIsChangedAfterTheOldOneIsConfirmed() throws Exception {
        // The login is done by SMS captcha through the client rather than the screens;
        // sendMessageLoginCaptcha makes StubServer issue the code read on the next line.
        String mobile = new JSONObject().put("mobile", "13800000001").toString();
        api.sendMessageLoginCaptcha(mobile, 1, "").execute();
        String token = answer(api.loginByCaptcha(new JSONObject(mobile).put("captcha", StubServer.captcha("13800000001"))
                .toString(), 1, "")).getJSONObject("data").getString("sessionToken");
        // MyInfoActivity reads this stored token when it loads the profile.
        SharePreferenceTools.saveString(RuntimeEnvironment.getApplication(), "sessionToken", token);
        final MyInfoActivity info = Robolectric.buildActivity(MyInfoActivity.class).setup().get();
        // Waits for the profile request to fill in the phone number before the row is tapped.
        await(() -> ((TextView) info.findViewById(R.id.tv_edit_phonenumber)).length() > 0);

        info.findViewById(R.id.ll_phonenumber).performClick();
        // The validate screen is started for a result, and its intent is kept so that result can
        // be routed back to MyInfoActivity later.
        Intent validateIntent = shadowOf(info).getNextStartedActivityForResult().intent;
        final ValidatePhoneActivity validate = Robolectric.buildActivity(ValidatePhoneActivity.class, validateIntent).setup().get();
        validate.findViewById(R.id.tv_get_identifier).performClick();
        await(() -> StubServer.captcha("13800000001") != null);
        type(validate, R.id.et_identifier, StubServer.captcha("13800000001"));
        validate.findViewById(R.id.tv_confirm).performClick();
        await(() -> shadowOf(validate).peekNextStartedActivityForResult() != null);

        Intent bindIntent = shadowOf(validate).getNextStartedActivityForResult().intent;
        final BindAccountActivity bind = Robolectric.buildActivity(BindAccountActivity.class, bindIntent).setup().get();
        type(bind, R.id.et_account, NEW_MOBILE);
        bind.findViewById(R.id.tv_get_identifier).performClick();
        await(() -> StubServer.captcha(NEW_MOBILE) != null);
        type(bind, R.id.et_identifier, StubServer.captcha(NEW_MOBILE));
        bind.findViewById(R.id.tv_confirm).performClick();
        await(bind::isFinishing);

        // The activities are built separately, so each result is passed back by hand, innermost
        // first: the bind screen's result to the validate screen, then the validate screen's to
        // the info screen.
        shadowOf(validate).receiveResult(bindIntent, shadowOf(bind).getResultCode(), null);
        shadowOf(info).receiveResult(validateIntent, shadowOf(validate).getResultCode(), null);
        // The number is shown masked: for 13900000002 the first three and last four digits stay
        // and the middle four become asterisks, giving 139****0002.
        assertEquals("139****0002", ((TextView) info.findViewById(R.id.tv_edit_phonenumber)).getText().toString());
        assertEquals(NEW_MOBILE, answer(api.getUserInfo(token, 1, "")).getJSONObject("data").getString("mobile"));
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Runs the call synchronously on the test thread and parses the response body as JSON.
     */
    private static JSONObject answer(Call<ResponseBody> call) throws Exception {
        return new JSONObject(call.execute().body().string());
    }

    /**
     * Polls the condition up to 200 times with a 50 ms sleep, so it gives up after about ten
     * seconds without failing; the assertions that follow decide the outcome.
     */
    private static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // One more idle runs any callbacks posted after the condition became true, such as a toast
        // or a screen start that follows a response.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
