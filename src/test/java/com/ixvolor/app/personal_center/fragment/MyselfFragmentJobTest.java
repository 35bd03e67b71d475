/*
 * Drives MainActivity's "me" tab under Robolectric against StubServer. A tap without a session
 * must start LoginActivity and leave the home button checked. After login the tab must hold
 * MyselfFragment, show the stored nickname and start the right screen from each entry. Setup
 * clears the stored token and drains the activities started during startup. logIn() writes the
 * preference keys the header reads, and each test calls it before tapping the tab, so the fragment
 * finds them when it loads.
 */
package com.ixvolor.app.personal_center.fragment;

import static com.ixvolor.app.JobSteps.json;
import static com.ixvolor.app.JobSteps.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ixvolor.app.R;
import com.ixvolor.app.activity.MainActivity;
import com.ixvolor.app.message_center.activity.KotlinMessageCenterActivity;
import com.ixvolor.app.myorder_about.activity.KotlinRefundOrderListActivity;
import com.ixvolor.app.myorder_about.activity.MyOrderActivity;
import com.ixvolor.app.personal_center.activity.BrowseHistoryActivity;
import com.ixvolor.app.personal_center.activity.LoginActivity;
import com.ixvolor.app.personal_center.activity.MyCouponActivity;
import com.ixvolor.app.personal_center.activity.MyLikesActivity;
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


/** The "me" tab of MainActivity: login first, then the user's header and the entries to their screens. */
@RunWith(RobolectricTestRunner.class)
public class MyselfFragmentJobTest {

    /**
     * The expected header name in the first test ends with the same four digits as this number.
     */
    private static final String MOBILE = "13900000007";
    private MainActivity main;

    @Before
    public void openTheAppLoggedOut() throws Exception {
        StubServer.startForApp();
        // An empty token is how both tests express "logged out". It must be written before
        // MainActivity is built, so the activity starts without a session.
        SharePreferenceTools.saveString(RuntimeEnvironment.getApplication(), "sessionToken", "");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        // Discards the activities MainActivity started while it was set up, so the first next() in
        // a test sees only what its own tap started.
        next();
    }

    @After
    public void stopBackend() {
        StubServer.stop();
    }

    @Test
    public void meTabAsksALoggedOutUserToLogInAndShowsALoggedInUserTheirHeaderAndEntries() throws Exception {
        main.findViewById(R.id.myselef_button).performClick();
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
        // Besides starting LoginActivity, the tap must not switch tabs: the radio group is still
        // on the home button.
        assertEquals(R.id.home_button, ((RadioGroup) main.findViewById(R.id.radio_group)).getCheckedRadioButtonId());

        logIn();
        main.findViewById(R.id.myselef_button).performClick();
        // Lets the fragment transaction and the loads it starts finish before the fragment and its
        // header are looked up.
        settle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.framelayout) instanceof MyselfFragment);
        assertEquals("用户0007", ((TextView) main.findViewById(R.id.tv_user_name)).getText().toString());

        assertOpens(R.id.rl_mycoupon, MyCouponActivity.class);
        assertOpens(R.id.rl_mylikes, MyLikesActivity.class);
        assertOpens(R.id.rl_mybrowse, BrowseHistoryActivity.class);
        assertOpens(R.id.rl_refund, KotlinRefundOrderListActivity.class);
        assertOpens(R.id.rl_message, KotlinMessageCenterActivity.class);
        // assertOpens returns the started intent, so its extras can be read: the to-pay entry
        // sends position 1 and the to-discuss entry position 4, both to MyOrderActivity.
        assertEquals(1, assertOpens(R.id.rl_topay, MyOrderActivity.class).getIntExtra("position", -1));
        assertEquals(4, assertOpens(R.id.rl_todiscuss, MyOrderActivity.class).getIntExtra("position", -1));
    }

    @Test
    public void entriesThatNeedAnAccountSendToLoginOnceTheSessionIsGone() throws Exception {
        logIn();
        main.findViewById(R.id.myselef_button).performClick();
        settle();
        // The token is cleared after the fragment is already shown, so the checks below show what
        // each entry decides at tap time.
        SharePreferenceTools.saveString(RuntimeEnvironment.getApplication(), "sessionToken", ""); // logged out elsewhere

        assertOpens(R.id.rl_mycoupon, LoginActivity.class);
        assertOpens(R.id.rl_myorder, LoginActivity.class);
        // The likes entry still opens its own screen with no session, while the coupon and order
        // entries send the user to LoginActivity.
        assertOpens(R.id.rl_mylikes, MyLikesActivity.class);
    }

    /** Taps an entry of the tab and returns what it started, checking the screen. */
    private Intent assertOpens(int entry, Class<? extends Activity> screen) {
        main.findViewById(entry).performClick();
        // If the tap started nothing, next() returns null and the next line fails on
        // getComponent() instead of on the assertion.
        Intent started = next();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return started;
    }

    /** Logs in by SMS captcha and stores what LoginActivity stores for the header. */
    private static void logIn() throws Exception {
        RetrofitInterface api = RetrofitServiceFactory.createService(RetrofitInterface.class);
        // A captcha is requested for MOBILE first; StubServer.captcha(MOBILE) then supplies the
        // code the login call sends.
        api.sendMessageLoginCaptcha(json("mobile", MOBILE), 1, "").execute();
        JSONObject user = new JSONObject(api.loginByCaptcha(json("mobile", MOBILE, "captcha", StubServer.captcha(MOBILE)),
                1, "").execute().body().string()).getJSONObject("data");
        // The token and nickname come from the response's "data" object and are saved under the
        // keys the rest of this test reads and clears.
        SharePreferenceTools.saveString(RuntimeEnvironment.getApplication(), "sessionToken", user.getString("sessionToken"));
        SharePreferenceTools.saveString(RuntimeEnvironment.getApplication(), "nickName", user.getString("nickName"));
    }

    /** The screen started last. */
    private static Intent next() {
        Intent last = null;
        // Pops started activities until the queue is empty and keeps only the last one, so older
        // ones are dropped; the result is null when nothing was started.
        for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            last = intent;
        }
        return last;
    }
}
