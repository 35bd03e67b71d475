/*
 * Tests a work's detail screen against StubServer, using the seeded work with id 1000. Each test
 * opens the screen through openDetail() or a deep link and waits with settle() after every
 * server-bound tap. It then checks what the UI shows and re-reads the work through the Retrofit
 * api to confirm the server's state. Preferences are cleared before each test, so a test is logged
 * in only if it calls logIn itself.
 */
package com.ixvolor.app.instagram.view.activity;

import static com.ixvolor.app.JobSteps.logIn;
import static com.ixvolor.app.JobSteps.popupView;
import static com.ixvolor.app.JobSteps.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ixvolor.app.R;
import com.ixvolor.app.community.activity.OthersWorksListActivity;
import com.ixvolor.app.instagram.model.InstaDetailBean;
import com.ixvolor.app.personal_center.activity.LoginActivity;
import com.ixvolor.app.retrofit.RetrofitInterface;
import com.ixvolor.app.retrofit.RetrofitServiceFactory;
import com.ixvolor.app.util.SharePreferenceTools;
import com.ixvolor.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;


/** A work's detail screen against the backend stand-in (the seeded work 1000 of 木木). */
@RunWith(RobolectricTestRunner.class)
public class InstaDetailJobTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private RetrofitInterface api;

    @Before
    public void startBackend() throws Exception {
        StubServer.startForApp();
        SharePreferenceTools.clear(app);
        api = RetrofitServiceFactory.createService(RetrofitInterface.class);
    }

    @After
    public void stopBackend() {
        StubServer.stop();
    }

    @Test
    public void aUserLikesCollectsSharesReportsAndOpensTheAuthorsWorks() throws Exception {
        // The returned token is passed to later api calls so they read the work as this user sees
        // it.
        String token = logIn("13900000021");
        InstaDetailActivity detail = openDetail();
        assertEquals("我的客厅", text(detail, R.id.tv_desc));
        assertEquals("木木", text(detail, R.id.tv_user_name));
        assertEquals("客厅", text(detail, R.id.tv_category_name));

        detail.findViewById(R.id.iv_thumb).performClick();
        detail.findViewById(R.id.iv_collect).performClick();
        settle();
        assertEquals("1", text(detail, R.id.tv_thumb_count));
        // Reads the work back with this user's token, so isLike and isCollect reflect this user's
        // taps rather than only the counter on screen.
        InstaDetailBean work = api.getInstaDetail("{\"id\":1000}", 1, "d", token).blockingFirst().getData();
        assertTrue(work.isLike());
        assertTrue(work.isCollect());

        // no WeChat on this phone: the share ends in the error callback and the panel stays open
        detail.findViewById(R.id.iv_share).performClick();
        settle();
        detail.findViewById(R.id.ll_wx_friend_share).performClick();
        settle();
        // No toast at all means neither a success tip nor a failure tip was shown.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_share_container).getVisibility());

        detail.findViewById(R.id.iv_shoppingcart).performClick(); // the "more" button
        popupView(R.id.tv_report).performClick();
        popupView(R.id.tv_report_reason_2).performClick();
        settle();
        assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
        // popupView returns null here because the report popup has been dismissed after the reason
        // was sent.
        assertNull(popupView(R.id.tv_report_reason_2));

        detail.findViewById(R.id.sdv_user_head).performClick();
        Intent others = shadowOf(detail).getNextStartedActivity();
        assertEquals(OthersWorksListActivity.class.getName(), others.getComponent().getClassName());
        OthersWorksListActivity author = Robolectric.buildActivity(OthersWorksListActivity.class, others).setup().get();
        settle();
        RecyclerView works = (RecyclerView) author.findViewById(R.id.recyclerview);
        assertEquals(2, works.getAdapter().getItemCount()); // profile header and the one work
        // Child 0 is the profile header. Its liked count of "1" matches the single like given
        // earlier in this test.
        assertEquals("木木", ((TextView) works.getChildAt(0).findViewById(R.id.tv_othersname)).getText().toString());
        assertEquals("1", ((TextView) works.getChildAt(0).findViewById(R.id.tv_beliked)).getText().toString());
    }

    @Test
    public void collectingWithoutLoginOpensLoginAndLeavesTheWorkUncollected() throws Exception {
        InstaDetailActivity detail = openDetail();
        detail.findViewById(R.id.iv_collect).performClick();
        settle();
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // Read with an empty token. A collect count of 0 shows that the tap never reached the
        // server.
        assertEquals(0, api.getInstaDetail("{\"id\":1000}", 1, "d", "").blockingFirst().getData().getCollectCounts());
    }

    @Test
    public void theOwnerGetsEditAndDeleteInsteadOfReport() throws Exception {
        String token = logIn("13800000001");
        InstaDetailActivity detail = openDetail();
        // Logged in as the work's owner, so the collect control is hidden.
        assertEquals(View.GONE, detail.findViewById(R.id.ll_collect).getVisibility());
        detail.findViewById(R.id.iv_shoppingcart).performClick();
        // The owner's "more" popup has no report entry, only edit and delete.
        assertNull(popupView(R.id.tv_report));
        popupView(R.id.tv_delete_insta).performClick();
        settle();
        android.support.v7.app.AlertDialog confirm =
                (android.support.v7.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        confirm.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Polls up to 100 times, idling the main looper and then sleeping 20 ms each round. This
        // gives the delete call about 2 s to produce its toast.
        for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // A nonzero resCode means the server no longer serves the deleted work.
        assertFalse(api.getInstaDetail("{\"id\":1000}", 1, "d", token).blockingFirst().getResCode() == 0);
        Thread.sleep(2000); // the tip's 1500 ms pass; the close then waits its turn on the main thread
        // Not finishing yet, because the close is queued on the paused main looper. This proves
        // the finish comes from that queued task, which the idle on the next line runs.
        assertFalse(detail.isFinishing());
        ShadowLooper.idleMainLooper();
        assertTrue(detail.isFinishing());
    }

    @Test
    public void theOwnerEditsAWorkOpenedByALinkWithItsIdAsAParameter() throws Exception {
        logIn("13800000001");
        // Passes the id as a query parameter of an ACTION_VIEW link instead of the TAG_ID extra.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("ixvolor://m.shop.example/instagram/photo?id=1000"));
        InstaDetailActivity detail = Robolectric.buildActivity(InstaDetailActivity.class, link).setup().get();
        settle();
        detail.findViewById(R.id.iv_shoppingcart).performClick();
        popupView(R.id.tv_edit_insta).performClick();
        Intent edit = shadowOf(detail).getNextStartedActivity();
        assertEquals(UpdateDescriptionActivity.class.getName(), edit.getComponent().getClassName());
        // The edit screen receives the current description under TAG_CONTENT.
        assertEquals("我的客厅", edit.getStringExtra(UpdateDescriptionActivity.TAG_CONTENT));
    }

    /**
     * setup() runs the full create, start and resume lifecycle. settle() then lets the detail load
     * finish before any assertion reads the views.
     */
    private InstaDetailActivity openDetail() throws Exception {
        Intent intent = new Intent(app, InstaDetailActivity.class);
        intent.putExtra(InstaDetailActivity.TAG_ID, 1000L);
        intent.putExtra(InstaDetailActivity.TAG_URI, "");
        InstaDetailActivity detail = Robolectric.buildActivity(InstaDetailActivity.class, intent).setup().get();
        settle();
        return detail;
    }


    /**
     * Throws if the id is missing or is not a TextView.
     */
    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
