/*
 * Checks that a session the server answers with 10000 clears the saved token and opens the login
 * screen for a result, once from an activity and once from a fragment. Each test starts with a
 * fresh stub server and empty preferences, and await() polls a condition while idling the main
 * looper, because the calls answer asynchronously. The activity test then logs in through the
 * login screen; the fragment test logs in through the API, ends the session on the server and taps
 * the "me" tab.
 */
package com.ixvolor.app.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.ixvolor.app.R;
import com.ixvolor.app.activity.MainActivity;
import com.ixvolor.app.personal_center.activity.LoginActivity;
import com.ixvolor.app.personal_center.activity.MyInfoActivity;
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

import java.util.concurrent.Callable;

/** A call answered 10000 (login past) ends the session: BaseActivity and BaseFragment open the login screen. */
@RunWith(RobolectricTestRunner.class)
public class SessionExpiryJobTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void startBackend() throws Exception {
        StubServer.startForApp();
        SharePreferenceTools.clear(app);
    }

    @After
    public void stopBackend() {
        StubServer.stop();
    }

    @Test
    public void aScreenWhoseCallIsAnswered10000ClearsTheTokenAndLogsInAgainForItsCaller() throws Exception {
        // The server does not accept this token, so MyInfoActivity's first call is answered 10000.
        SharePreferenceTools.saveString(app, "sessionToken", "expired-session");
        MyInfoActivity info = Robolectric.buildActivity(MyInfoActivity.class).setup().get();
        // Both waits are needed, since clearing the token and starting the login screen may happen
        // on different looper turns.
        await(() -> SharePreferenceTools.getString(app, "sessionToken", "").isEmpty());
        await(() -> shadowOf(info).peekNextStartedActivityForResult() != null);

        Intent loginIntent = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), loginIntent.getComponent().getClassName());
        // The caller's request code travels in the requestCode extra: 10000 on this activity path,
        // 2000 on the fragment path below.
        assertEquals(10000, loginIntent.getIntExtra("requestCode", 0));

        // the login screen opened for the caller hands back RESULT_OK and closes
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, loginIntent).setup().get();
        ((EditText) login.findViewById(R.id.et_my_acccount)).setText("13800000001");
        login.findViewById(R.id.tv_get_identifier).performClick();
        // The stub records the code it would send, and captcha() returns it once the request has
        // arrived.
        await(() -> StubServer.captcha("13800000001") != null);
        ((EditText) login.findViewById(R.id.et_my_code)).setText(StubServer.captcha("13800000001"));
        login.findViewById(R.id.btn_my_login).performClick();
        // Finishing with RESULT_OK and a new saved token is what lets the caller go on.
        await(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertTrue(!SharePreferenceTools.getString(app, "sessionToken", "").isEmpty());
    }

    @Test
    public void aFragmentWhoseCallIsAnswered10000OpensTheLoginScreenOnce() throws Exception {
        RetrofitInterface api = RetrofitServiceFactory.createService(RetrofitInterface.class);
        String mobile = new JSONObject().put("mobile", "13800000001").toString();
        // Logs in by captcha through the API itself, taking sessionToken from the data object of
        // the JSON reply.
        api.sendMessageLoginCaptcha(mobile, 1, "").execute();
        String token = new JSONObject(api.loginByCaptcha(new JSONObject(mobile).put("captcha",
                StubServer.captcha("13800000001")).toString(), 1, "").execute().body().string())
                .getJSONObject("data").getString("sessionToken");
        SharePreferenceTools.saveString(app, "sessionToken", token);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With a condition that never holds, await() runs its full 60 rounds of 50 ms, about three
        // seconds, so the main screen's first calls finish with the valid token.
        await(() -> false);
        // the session ends on the server while the app still holds it
        api.logout(token, 1, "").execute();

        // The "me" tab's fragment makes the call that the server now answers 10000.
        main.findViewById(R.id.myselef_button).performClick();
        await(() -> shadowOf(main).peekNextStartedActivityForResult() != null);
        // A further full wait leaves room for a second login start, which the last assertion rules
        // out.
        await(() -> false);

        Intent loginIntent = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), loginIntent.getComponent().getClassName());
        assertEquals(2000, loginIntent.getIntExtra("requestCode", 0));
        assertEquals("", SharePreferenceTools.getString(app, "sessionToken", ""));
        // getNextStartedActivityForResult removes what it returns, so null here means only one
        // login screen was started.
        assertNull(shadowOf(main).getNextStartedActivityForResult());
    }

    private static void await(Callable<Boolean> done) throws Exception {
        // The bound is 0 when the condition already holds, which skips the loop, and 60 otherwise;
        // each round idles the main looper, sleeps 50 ms and checks again.
        for (int i = 0; i < (done.call() ? 0 : 60); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            if (done.call()) {
                break;
            }
        }
        // A last idle runs whatever was posted to the main thread after the final check.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
