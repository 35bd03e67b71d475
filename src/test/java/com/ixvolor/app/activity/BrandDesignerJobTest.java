/*
 * Drives the brand and designer detail screen and the product-group list against the stub server,
 * reading every result from the view tree. Each detail screen is built through open(), which
 * finishes setup and settles before any assertion, and texts() flattens every TextView with a
 * given id into one bracketed list string, so a whole column is compared at once. Favouring goes
 * through the title-bar heart found by like(), and likeIcon() reports which drawable resource that
 * heart shows. The session token is blanked before and after each test, so the first test starts
 * as a guest and its logIn() lasts only until it ends.
 */
package com.ixvolor.app.activity;

import static com.ixvolor.app.JobSteps.logIn;
import static com.ixvolor.app.JobSteps.next;
import static com.ixvolor.app.JobSteps.settle;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvolor.app.R;
import com.ixvolor.app.personal_center.activity.LoginActivity;
import com.ixvolor.app.util.SharePreferenceTools;
import com.ixvolor.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BrandDesignerJobTest {

    /** The app keeps its settings in static handles, which outlive a test: start and end logged out. */
    @Before
    @After
    public void logOut() {
        SharePreferenceTools.saveString(RuntimeEnvironment.getApplication(), "sessionToken", "");
        StubServer.stop();
    }

    @Test
    public void brandShowsItsInfoAndProductsAndIsFavouredOnlyWhenLoggedIn() throws Exception {
        StubServer.startForApp();
        Activity brand = open(new Intent().putExtra("TYPE", "BRAND").putExtra("id", 1));
        assertEquals("[木语]", texts(brand, R.id.tv_name));
        assertEquals("[原木家具品牌]", texts(brand, R.id.expandable_text));
        assertEquals("[胡桃木书桌, 橡木餐椅]", texts(brand, R.id.tv_product_name));
        // As a guest, the heart leads to the login screen instead of changing the favourite.
        like(brand).performClick();
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());

        logIn("13900000002");
        brand = open(new Intent().putExtra("TYPE", "BRAND").putExtra("id", 1));
        // After logging in, the same brand opens unfavoured, so the favourite set below is made by
        // this test.
        assertEquals(R.drawable.brand_like, likeIcon(brand));
        like(brand).performClick();
        settle();
        assertEquals(R.drawable.liked, likeIcon(brand));
        // A freshly built screen gets the favourite from the server, not from the first screen's
        // state.
        assertEquals("the server keeps the favourite", R.drawable.liked,
                likeIcon(open(new Intent().putExtra("TYPE", "BRAND").putExtra("id", 1))));
        // A second click on the same screen removes the favourite again, back to the unfavoured
        // icon.
        like(brand).performClick();
        settle();
        assertEquals(R.drawable.brand_like, likeIcon(brand));

        // The TYPE extra switches the same activity to designer data, and the heart works the same
        // way there.
        Activity designer = open(new Intent().putExtra("TYPE", "DESIGNER").putExtra("id", 2));
        assertEquals("[Anna Berg]", texts(designer, R.id.tv_name));
        assertEquals("[玻璃吊灯]", texts(designer, R.id.tv_product_name));
        like(designer).performClick();
        settle();
        assertEquals(R.drawable.liked, likeIcon(designer));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aLongDescriptionOpensAtItsArrowOnFirstShow() throws Exception {
        StubServer.startForApp();
        Activity brand = open(new Intent().putExtra("TYPE", "BRAND").putExtra("id", 3));
        Activity designer = open(new Intent().putExtra("TYPE", "DESIGNER").putExtra("id", 1));
        for (Activity maker : new Activity[] {brand, designer}) {
            View arrow = maker.findViewById(R.id.expand_collapse);
            assertEquals(View.VISIBLE, arrow.getVisibility());
            // Tapping the arrow hides the short expandable text and shows tv_content_text in its
            // place, already on the first showing of each screen.
            arrow.performClick();
            assertEquals(View.GONE, maker.findViewById(R.id.expandable_text).getVisibility());
            assertEquals(View.VISIBLE, maker.findViewById(R.id.tv_content_text).getVisibility());
        }
    }

    @Test
    public void aProductGroupListsItsProductsUnderItsImage() throws Exception {
        StubServer.startForApp();
        // The group screen takes its id from the groupId extra; the names are expected in the
        // list's own order.
        Activity group = Robolectric.buildActivity(ProductListActivity.class, new Intent().putExtra("groupId", 1)).setup().get();
        settle();
        assertEquals("[橡木餐椅, 胡桃木书桌, 青瓷花瓶]", texts(group, R.id.tv_product_name));
    }

    private Activity open(Intent intent) throws InterruptedException {
        // setup() carries the activity through create, start and resume, and settle() runs before
        // the caller reads any views.
        Activity activity = Robolectric.buildActivity(BrandsDesignerDetailsActivity.class, intent).setup().get();
        settle();
        return activity;
    }

    /** The heart of the title bar, beside the back arrow (the product cells have hearts too). */
    private static ImageView like(Activity activity) {
        return (ImageView) ((View) activity.findViewById(R.id.iv_back).getParent()).findViewById(R.id.iv_like);
    }

    private static int likeIcon(Activity activity) {
        // The shadow records the resource id the drawable was loaded from, so the icon can be
        // compared with R.drawable constants.
        return shadowOf(like(activity).getDrawable()).getCreatedFromResId();
    }

    /**
     * Walks the tree depth first, parent before children, so texts are collected in layout order;
     * for a view that is not a ViewGroup the loop stops at once.
     */
    private static List<String> texts(View view, int id, List<String> found) {
        if (view.getId() == id && view instanceof TextView) {
            found.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts(((ViewGroup) view).getChildAt(i), id, found);
        }
        return found;
    }

    private static String texts(Activity activity, int id) {
        // Starting from the decor view covers every view in the window; the list's toString gives
        // the "[a, b]" form the assertions compare against, and an id with no match gives "[]".
        return texts(activity.getWindow().getDecorView(), id, new ArrayList<String>()).toString();
    }
}
