/*
 * Tests the message centre against StubServer. Before each test it logs in through the captcha
 * API, stores the session token in preferences and opens KotlinMessageCenterActivity. Rows 0 and 1
 * are message types. Tests open a type's list for a result, feed that result back to the centre
 * and compare the unread marks with serverUnread(). Two tests overwrite a message's private
 * targetType by reflection to cover an unknown value, one in the new centre and one in
 * MessageCenterActivity.
 */
package com.ixvolor.app.message_center.activity;

import static com.ixvolor.app.JobSteps.json;
import static com.ixvolor.app.JobSteps.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ixvolor.app.R;
import com.ixvolor.app.activity.MessageCenterActivity;
import com.ixvolor.app.adapter.MessageCenterAdapter;
import com.ixvolor.app.adapter.MessageListAdapter;
import com.ixvolor.app.bean.MessageListsBean;
import com.ixvolor.app.personal_center.activity.LoginActivity;
import com.ixvolor.app.product_details.ProductDetailsActivity;
import com.ixvolor.app.retrofit.RetrofitInterface;
import com.ixvolor.app.retrofit.RetrofitServiceFactory;
import com.ixvolor.app.util.SharePreferenceTools;
import com.ixvolor.stubserver.StubServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;


/** Message centre: the message types with their unread marks, a type's list, messages marked read. */
@RunWith(RobolectricTestRunner.class)
public class MessageCentreJobTest {

    private static final String MOBILE = "13900000005";
    private RetrofitInterface api;
    private String token;
    private Activity centre;

    @Before
    public void logInAndOpenTheCentre() throws Exception {
        StubServer.startForApp();
        api = RetrofitServiceFactory.createService(RetrofitInterface.class);
        // Requests a captcha first, then reads it back from StubServer for the login call.
        api.sendMessageLoginCaptcha(json("mobile", MOBILE), 1, "").execute();
        String body = api.loginByCaptcha(json("mobile", MOBILE, "captcha", StubServer.captcha(MOBILE)), 1, "")
                .execute().body().string();
        token = new JSONObject(body).getJSONObject("data").getString("sessionToken");
        // This is the preference key the logged-out test blanks to log out.
        SharePreferenceTools.saveString(RuntimeEnvironment.getApplication(), "sessionToken", token);
        centre = Robolectric.buildActivity(KotlinMessageCenterActivity.class).setup().get();
        settle();
    }

    @After
    public void stopBackend() {
        StubServer.stop();
    }

    @Test
    public void readingTheOnlyUnreadNoticeClearsItsTypesMarkHereAndOnTheServer() throws Exception {
        assertEquals("系统通知", text(row(0), R.id.tv_message));
        // Both types start with an unread mark.
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.tv_have_message).getVisibility());
        assertEquals(View.VISIBLE, row(1).findViewById(R.id.tv_have_message).getVisibility());

        // Tapping a row's linearLayout opens that type's list for a result.
        row(0).findViewById(R.id.linearLayout).performClick();
        ShadowActivity.IntentForResult opened = shadowOf(centre).getNextStartedActivityForResult();
        Activity notices = Robolectric.buildActivity(MessageListActicity.class, opened.intent).setup().get();
        settle();
        RecyclerView messages = (RecyclerView) notices.findViewById(R.id.rv_message_center);
        assertEquals(1, messages.getAdapter().getItemCount());
        messages.findViewHolderForAdapterPosition(0).itemView.performClick();
        settle();
        // Hands the list's result back to the centre. This is what lets the centre clear the row's
        // mark without reloading.
        shadowOf(centre).receiveResult(opened.intent, shadowOf(notices).getResultCode(), shadowOf(notices).getResultIntent());

        assertEquals(View.GONE, row(0).findViewById(R.id.tv_have_message).getVisibility());
        assertEquals(View.VISIBLE, row(1).findViewById(R.id.tv_have_message).getVisibility());
        assertEquals(0, serverUnread(0));
        assertEquals(1, serverUnread(1));
    }

    @Test
    public void tappingAFeaturedMessageInTheCentreOpensItsProductAndMarksItRead() throws Exception {
        row(1).findViewById(R.id.rv_messaga_desc).performClick();
        settle();
        // The product screen is started through the application context, so it is read from the
        // application's shadow rather than the centre's.
        Intent product = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ProductDetailsActivity.class.getName(), product.getComponent().getClassName());
        // The product id arrives as a String extra.
        assertEquals("104", product.getStringExtra("productId"));
        assertEquals(View.GONE, row(1).findViewById(R.id.tv_have_message).getVisibility());
        assertEquals(0, serverUnread(1));
    }

    @Test
    public void allReadInATypesListMarksItsMessagesReadAndReportsTheTypeBack() throws Exception {
        row(1).findViewById(R.id.linearLayout).performClick();
        Activity featured = Robolectric.buildActivity(MessageListActicity.class,
                shadowOf(centre).getNextStartedActivityForResult().intent).setup().get();
        settle();
        featured.findViewById(R.id.tv_topright).performClick(); // 全部已读
        settle();
        assertEquals(Activity.RESULT_OK, shadowOf(featured).getResultCode());
        // Row 1's list reports its type back as msgType 2.
        assertEquals(2, shadowOf(featured).getResultIntent().getIntExtra("msgType", 0));
        assertEquals(0, serverUnread(1));
        // Reading all in one type leaves the other type's unread count untouched.
        assertEquals(1, serverUnread(0));
    }

    @Test
    public void allReadThatCannotReachTheServerStopsTheSpinnerAndSaysSo() throws Exception {
        row(1).findViewById(R.id.linearLayout).performClick();
        Activity featured = Robolectric.buildActivity(MessageListActicity.class,
                shadowOf(centre).getNextStartedActivityForResult().intent).setup().get();
        settle();
        // The server is stopped after the list has loaded, so only the all-read call fails.
        StubServer.stop();
        featured.findViewById(R.id.tv_topright).performClick(); // 全部已读
        settle();
        assertFalse(((SwipeRefreshLayout) featured.findViewById(R.id.swipe_refresh)).isRefreshing());
        assertEquals("网络异常", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aLoggedOutTapOnTheCartOpensLoginOnly() throws Exception {
        // Blanks the token and then opens a new centre, so this screen starts logged out.
        SharePreferenceTools.saveString(RuntimeEnvironment.getApplication(), "sessionToken", "");
        Activity loggedOut = Robolectric.buildActivity(KotlinMessageCenterActivity.class).setup().get();
        settle();
        loggedOut.findViewById(R.id.iv_shoppingcart).performClick();
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // A second started activity would mean the cart opened alongside login.
        assertNull("the cart is not opened as well", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void aFeaturedMessageOfATargetTypeTheAppDoesNotKnowOpensNothing() throws Exception {
        row(1).findViewById(R.id.linearLayout).performClick();
        Activity featured = Robolectric.buildActivity(MessageListActicity.class,
                shadowOf(centre).getNextStartedActivity()).setup().get();
        settle();
        RecyclerView messages = (RecyclerView) featured.findViewById(R.id.rv_message_center);
        messages.findViewHolderForAdapterPosition(0).itemView.performClick();
        // With the target type the server sent, the tap opens the product screen.
        assertEquals(ProductDetailsActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        // the same message as a later server sends it, with a target type newer than this app
        Field targetType = MessageListsBean.class.getDeclaredField("targetType");
        targetType.setAccessible(true);
        // targetType is private, so reflection sets it on message 0 in the adapter's own list. The
        // next tap then starts nothing.
        targetType.setInt(((MessageListAdapter) messages.getAdapter()).getMessageLists().get(0), 299);
        messages.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void inTheOldCentreAFeaturedMessageOfATargetTypeTheAppDoesNotKnowOpensNothing() throws Exception {
        Activity old = Robolectric.buildActivity(MessageCenterActivity.class).setup().get();
        settle();
        RecyclerView types = (RecyclerView) old.findViewById(R.id.rv_message_center);
        Field targetType = MessageListsBean.class.getDeclaredField("targetType");
        targetType.setAccessible(true);
        // Here the changed message is the adapter's entry 1, which backs the featured row.
        targetType.setInt(((MessageCenterAdapter) types.getAdapter()).getMessageLists().get(1), 299);
        types.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.rv_messaga_desc).performClick();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    private View row(int position) {
        RecyclerView types = (RecyclerView) centre.findViewById(R.id.rv_message_center);
        // Idles the main looper first so pending adapter updates are applied before the holder
        // lookup. The lookup returns null for a position that is not laid out.
        ShadowLooper.idleMainLooper();
        return types.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The unread count the server gives the centre for its row at this position. */
    private int serverUnread(int position) throws Exception {
        // Positions index the server's messageLists, which the tests assume are in the same order
        // as the centre's rows.
        JSONArray types = new JSONObject(api.getMessages(token, 1, "").execute().body().string())
                .getJSONObject("data").getJSONArray("messageLists");
        return types.getJSONObject(position).getInt("unReadCount");
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
