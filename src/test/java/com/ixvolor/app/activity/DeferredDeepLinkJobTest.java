/*
 * Checks that a first start with a deferred link waiting at the stub server ends on that link's
 * product. The splash is started, the two intents it launches are read back, the link is resolved
 * through the package manager as the system would, and the product screen built from that same
 * intent is checked for the product's name.
 */
package com.ixvolor.app.activity;

import static com.ixvolor.app.JobSteps.settle;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.TextView;

import com.ixvolor.app.R;
import com.ixvolor.app.product_details.ProductDetailsActivity;
import com.ixvolor.stubserver.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

/** A first start with a deferred link waiting at the backend; LaunchTest starts without one (the guide). */
@RunWith(RobolectricTestRunner.class)
public class DeferredDeepLinkJobTest {

    @After
    public void stopBackend() {
        StubServer.stop();
    }

    @Test
    public void firstStartWithADeferredLinkOpensItsProductOverTheMainScreen() throws Exception {
        StubServer.startForApp();
        // The link is queued before the splash is built, so it is already waiting when the first
        // start runs.
        StubServer.deferDeepLink("/item/102");
        Robolectric.buildActivity(AdvertisementActivity.class).setup();
        settle();
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // getNextStartedActivity hands out the most recently started intent first, so the link
        // comes out ahead of MainActivity, which was started before it.
        Intent link = app.getNextStartedActivity();
        assertEquals("the main screen goes first, under the link's", MainActivity.class.getName(),
                app.getNextStartedActivity().getComponent().getClassName());
        // The link is matched through the app's intent filters to find the screen that handles it.
        ResolveInfo screen = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0);
        assertEquals(ProductDetailsActivity.class.getName(), screen.activityInfo.name);

        // Setting the resolved class on the link keeps its data, so the product screen reads the
        // product from the link itself.
        link.setClassName(RuntimeEnvironment.getApplication(), screen.activityInfo.name);
        ProductDetailsActivity product = Robolectric.buildActivity(ProductDetailsActivity.class, link).setup().get();
        settle();
        assertEquals("胡桃木书桌", ((TextView) product.findViewById(R.id.tv_product_name)).getText().toString());
    }
}
