/*
 * Opens the product page, a second-level category, a content topic and the main screen as a guest,
 * and checks that each listed icon view holds a drawable. open() makes every intent explicit
 * before building and settles, assertImages() checks the given ids in turn, and colour() reads a
 * tab icon's fill in its current state, so a checked and an unchecked tab can be compared.
 */
package com.ixvolor.app.activity;

import static com.ixvolor.app.JobSteps.settle;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.ixvolor.app.R;
import com.ixvolor.app.category_tags_scene.activity.SecondCategoryActivity;
import com.ixvolor.app.product_details.ProductDetailsActivity;
import com.ixvolor.app.topic_module.activity.ContentTopicsActivity;
import com.ixvolor.app.util.SharePreferenceTools;
import com.ixvolor.stubserver.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The icons a guest taps on the product page, a category, a topic and the tab bar have art of their own. */
@RunWith(RobolectricTestRunner.class)
public class IconControlsJobTest {

    @After
    public void stopBackend() {
        StubServer.stop();
    }

    @Test
    public void everyTappedIconShowsAnImageAndTheCheckedTabStandsOut() throws Exception {
        StubServer.startForApp();
        // An empty session token makes every screen below open as a guest.
        SharePreferenceTools.saveString(RuntimeEnvironment.getApplication(), "sessionToken", "");
        assertImages(open(ProductDetailsActivity.class, new Intent().putExtra(ProductDetailsActivity.PRODUCT_ID, 101)),
                R.id.ci_top_back, R.id.ci_share, R.id.iv_service, R.id.iv_like, R.id.iv_shoppingcart);
        assertImages(open(SecondCategoryActivity.class, new Intent().putExtra("categoryId", 21)),
                R.id.iv_back, R.id.iv_shoppingcart, R.id.civ_screening);
        assertImages(open(ContentTopicsActivity.class, new Intent().putExtra("topicId", 1)),
                R.id.iv_back, R.id.iv_thumb, R.id.iv_share, R.id.iv_shoppingcart);

        Activity main = open(MainActivity.class, new Intent());
        RadioButton home = main.findViewById(R.id.home_button);
        RadioButton me = main.findViewById(R.id.myselef_button);
        // The "me" tab has no radio-button mark; its look comes from the top compound drawable
        // that colour() reads.
        assertNull(me.getButtonDrawable());
        // The home tab starts checked and the "me" tab does not, so equal colours would mean the
        // checked state changes nothing.
        assertNotEquals(colour(home), colour(me));
    }

    private static Activity open(Class<? extends Activity> screen, Intent intent) throws InterruptedException {
        // setClass fills in the component, so the same helper serves any screen whatever the
        // passed intent held.
        Activity activity = Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen))
                .setup().get();
        settle();
        return activity;
    }

    private static void assertImages(Activity screen, int... ids) {
        for (int id : ids) {
            // The resource entry name is the failure message, so a failing check names the empty
            // view; the cast requires each id to be an ImageView.
            assertNotNull(screen.getResources().getResourceEntryName(id),
                    ((ImageView) screen.findViewById(id)).getDrawable());
        }
    }

    /** The colour of a tab's icon in its current state. */
    private static int colour(RadioButton tab) {
        // Index 1 of the compound drawables is the top one; getCurrent() picks the drawable the
        // state list holds for the tab's present checked state, and the cast requires that to be a
        // GradientDrawable.
        Drawable top = tab.getCompoundDrawables()[1];
        return ((GradientDrawable) top.getCurrent()).getColor().getDefaultColor();
    }
}
