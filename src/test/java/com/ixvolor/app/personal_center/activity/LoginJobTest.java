/*
 * Robolectric tests drive LoginActivity, and GuideActivity's WeChat button, against the stub
 * backend. Each test starts the backend, clears the stored preferences and builds the login
 * screen, so no session token exists at the start. Network replies arrive on the main looper, so
 * each tap that reaches the backend is followed by await, which runs that looper until a condition
 * holds. The outcome is judged from the stored sessionToken and profile values, the latest toast,
 * the login broadcast and the next started activity.
 */
package com.ixvolor.app.personal_center.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.EditText;

import com.ixvolor.app.R;
import com.ixvolor.app.activity.GuideActivity;
import com.ixvolor.app.activity.MainActivity;
import com.ixvolor.app.retrofit.RetrofitInterface;
import com.ixvolor.app.retrofit.RetrofitServiceFactory;
import com.ixvolor.app.util.SharePreferenceTools;
import com.ixvolor.stubserver.StubServer;
import com.shizhefei.view.indicator.FixedIndicatorView;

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
import java.util.concurrent.atomic.AtomicInteger;

/** LoginActivity: SMS captcha and password login against the backend stand-in; WeChat sign-in without WeChat. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobTest {

    /**
     * The account used by every test except the one that checks a 199 number.
     */
    private static final String MOBILE = "13800000001";

    private LoginActivity login;

    @Before
    public void openLogin() throws Exception {
        StubServer.startForApp();
        // Clearing the preferences makes token() start empty, so a non-empty token can only come
        // from this test's login.
        SharePreferenceTools.clear(RuntimeEnvironment.getApplication());
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @After
    public void stopBackend() {
        StubServer.stop();
    }

    @Test
    public void smsCaptchaLoginStoresAWorkingSessionAndAnnouncesIt() throws Exception {
        // Counts the login-success broadcasts received during the test; a successful login must
        // send exactly one.
        final AtomicInteger broadcasts = new AtomicInteger();
        LocalBroadcastManager.getInstance(login).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.incrementAndGet();
            }
        }, new IntentFilter("com.ixvolor.app.login_success"));

        type(R.id.et_my_acccount, MOBILE);
        login.findViewById(R.id.tv_get_identifier).performClick();
        // The test waits until the backend has issued a captcha for the number, then types that
        // same captcha.
        await(() -> StubServer.captcha(MOBILE) != null);
        type(R.id.et_my_code, StubServer.captcha(MOBILE));
        login.findViewById(R.id.btn_my_login).performClick();
        await(() -> !token().isEmpty());

        // Using the stored token against getUserInfo shows that the session works on the backend,
        // not only that a value was saved.
        JSONObject user = new JSONObject(RetrofitServiceFactory.createService(RetrofitInterface.class)
                .getUserInfo(token(), 1, "").execute().body().string());
        assertEquals(0, user.getInt("resCode"));
        assertEquals(MOBILE, user.getJSONObject("data").getString("mobile"));
        assertEquals(1, broadcasts.get());
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void aWrongCaptchaIsRefusedWithTheServersMessage() throws Exception {
        type(R.id.et_my_acccount, MOBILE);
        login.findViewById(R.id.tv_get_identifier).performClick();
        await(() -> StubServer.captcha(MOBILE) != null);
        // Picks a code that cannot be the real one: 111111 if the captcha is 000000, and 000000
        // otherwise.
        type(R.id.et_my_code, StubServer.captcha(MOBILE).equals("000000") ? "111111" : "000000");
        login.findViewById(R.id.btn_my_login).performClick();
        await(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("验证码有误", ShadowToast.getTextOfLatestToast());
        assertEquals("", token());
        assertNull(nextStarted());
    }

    @Test
    public void passwordLoginStoresTheProfileAndReadsTheUnreadCountsWithTheNewSession() throws Exception {
        // -1 is written as a marker, so await can tell when the login has stored the real unread
        // count, which this test expects to be 1.
        SharePreferenceTools.saveIntWithoutUser(login, "systemMessageUnReadCount", -1);
        ((FixedIndicatorView) login.findViewById(R.id.tablayout)).getItemView(1).performClick();
        type(R.id.et_my_acccount, MOBILE);
        type(R.id.et_my_code, "123456");
        login.findViewById(R.id.btn_my_login).performClick();
        await(() -> SharePreferenceTools.getIntWithoutUser(login, "systemMessageUnReadCount", -1) != -1);

        assertTrue(!token().isEmpty());
        assertEquals("木木", SharePreferenceTools.getString(login, "nickName", ""));
        assertEquals(1, SharePreferenceTools.getIntWithoutUser(login, "systemMessageUnReadCount", -1));
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void passwordLoginRefusesAShortPasswordAtOnceAndAWrongOneWithTheServersMessage() throws Exception {
        ((FixedIndicatorView) login.findViewById(R.id.tablayout)).getItemView(1).performClick();
        type(R.id.et_my_acccount, MOBILE);
        type(R.id.et_my_code, "12345");
        // A 5-character password is refused on the device, so the toast can be checked at once
        // without waiting for the backend.
        login.findViewById(R.id.btn_my_login).performClick();
        assertEquals("密码长度应不少于6位", ShadowToast.getTextOfLatestToast());

        // A 6-digit wrong password reaches the backend, and its message is shown without any token
        // being stored.
        type(R.id.et_my_code, "654321");
        login.findViewById(R.id.btn_my_login).performClick();
        await(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", token());
        assertNull(nextStarted());
    }

    @Test
    public void aMobileNumberStartingWith19GetsALoginCode() throws Exception {
        // A number starting with 19 must be accepted: the captcha is issued and no toast is shown.
        type(R.id.et_my_acccount, "19900000001");
        login.findViewById(R.id.tv_get_identifier).performClick();
        await(() -> StubServer.captcha("19900000001") != null);

        assertTrue(StubServer.captcha("19900000001") != null);
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void aFailedFirstCodeRequestLeavesTheCodeButtonTappable() throws Exception {
        // The backend is stopped before the first request, so the code request fails with the
        // network-error toast.
        StubServer.stop();
        type(R.id.et_my_acccount, MOBILE);
        login.findViewById(R.id.tv_get_identifier).performClick();
        await(() -> ShadowToast.shownToastCount() > 0);
        assertEquals("网络异常", ShadowToast.getTextOfLatestToast());

        // A second tap must produce a second toast, which shows that the failed request left the
        // button tappable.
        login.findViewById(R.id.tv_get_identifier).performClick();
        await(() -> ShadowToast.shownToastCount() > 1);
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void weChatSignInOnAPhoneWithoutWeChatShowsTheScreensMessageAndLogsNobodyIn() throws Exception {
        // Robolectric has no WeChat installed, so the login screen and the guide screen must both
        // show the same message and store no token.
        login.findViewById(R.id.ll_wx_login).performClick();
        await(() -> ShadowToast.shownToastCount() > 0);
        assertEquals("手机上没有安装微信，无法使用微信登录", ShadowToast.getTextOfLatestToast());

        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        guide.findViewById(R.id.tv_bind_wechat).performClick();
        await(() -> ShadowToast.shownToastCount() > 1);
        assertEquals("手机上没有安装微信，无法使用微信登录", ShadowToast.getTextOfLatestToast());
        assertEquals("", token());
        assertNull(nextStarted());
    }

    private void type(int id, String text) {
        ((EditText) login.findViewById(id)).setText(text);
    }

    private String token() {
        // An empty string means no session is stored.
        return SharePreferenceTools.getString(login, "sessionToken", "");
    }

    private static Intent nextStarted() {
        // Returns the oldest recorded intent and removes it from the queue, or null if no activity
        // was started.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Runs the main looper, where the replies land, until done (at most 10 s). */
    private static void await(Callable<Boolean> done) throws Exception {
        // Checks the condition before each round, then runs the looper and sleeps 50 ms so that
        // background replies can be posted; 200 rounds gives the 10 s limit.
        for (int i = 0; i < 200 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // The looper runs once more after the loop; a timeout does not throw, so the assertions
        // that follow report the failure.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
