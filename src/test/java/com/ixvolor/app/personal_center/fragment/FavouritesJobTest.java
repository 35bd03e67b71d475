/*
 * Drives the likes and browse history screens under Robolectric against StubServer, for a user
 * logged in as MOBILE before each test. Server state is prepared through a direct Retrofit client
 * that likes items or fetches product details, so the screens load data the test chose; browse
 * history is also built by opening product detail screens. After each asynchronous step settle is
 * called before views are inspected, and tab digs the list of one likes tab out of the nested
 * fragments. Actions on detail screens are checked for their effect on lists built earlier, which
 * stay alive during the test.
 */
package com.ixvolor.app.personal_center.fragment;

import static com.ixvolor.app.JobSteps.json;
import static com.ixvolor.app.JobSteps.pull;
import static com.ixvolor.app.JobSteps.settle;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ixvolor.app.JobSteps;
import com.ixvolor.app.R;
import com.ixvolor.app.activity.BrandsDesignerDetailsActivity;
import com.ixvolor.app.personal_center.activity.BrowseHistoryActivity;
import com.ixvolor.app.personal_center.activity.MyLikesActivity;
import com.ixvolor.app.product_details.ProductDetailsActivity;
import com.ixvolor.app.retrofit.RetrofitInterface;
import com.ixvolor.app.retrofit.RetrofitServiceFactory;
import com.ixvolor.stubserver.StubServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;


/** My likes (products, brands, designers liked elsewhere) and the browse history of viewed products. */
@RunWith(RobolectricTestRunner.class)
public class FavouritesJobTest {

    /**
     * A phone number of its own for this class's login.
     */
    private static final String MOBILE = "13900000006";
    private RetrofitInterface api;
    private String token;

    @Before
    public void logIn() throws Exception {
        StubServer.startForApp();
        api = RetrofitServiceFactory.createService(RetrofitInterface.class);
        token = JobSteps.logIn(MOBILE);
    }

    @After
    public void stopBackend() {
        StubServer.stop();
    }

    @Test
    public void likesListEachKindAndUnlikingABrandOnItsPageTakesItOffTheList() throws Exception {
        // as the product, brand and designer pages send their like
        api.favoriteProduct(token, 1, json("productId", 101), "").execute();
        api.favoriteBrand(token, 1, json("brandId", 2), "").execute();
        api.favoriteDesigner(token, 1, json("designerId", 1), "").execute();

        MyLikesActivity likes = Robolectric.buildActivity(MyLikesActivity.class).setup().get();
        // After the first load settles, the pager is moved to index 2 so the third tab's fragment
        // is created and loads its list before it is read.
        settle();
        ((ViewPager) likes.findViewById(R.id.viewpager)).setCurrentItem(2);
        settle();
        // One liked product is expected, then the first brand and designer entries are checked by
        // name.
        assertEquals(1, tab(likes, 1).getAdapter().getItemCount());
        assertEquals("北光", firstText(likes, 2, R.id.tv_brand_name));
        assertEquals("林一", firstText(likes, 3, R.id.tv_brand_name));
        // The brand row is held so it can be clicked after the checks.
        View brand = tab(likes, 2).findViewHolderForAdapterPosition(0).itemView;

        brand.findViewById(R.id.ll_brand).performClick();
        // The intent of the started brand page is taken from the application and used to build
        // that page.
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        BrandsDesignerDetailsActivity brandPage = Robolectric.buildActivity(BrandsDesignerDetailsActivity.class, page).setup().get();
        settle();
        // the page's own like button, beside its back button (the product cards have theirs too)
        ((View) brandPage.findViewById(R.id.iv_back).getParent()).findViewById(R.id.iv_like).performClick();
        settle();

        // Unliking on the brand page empties the brands tab that is still open and leaves the
        // designer tab with its entry; the server's favourite brand list is checked to be empty
        // too.
        assertEquals(0, tab(likes, 2).getAdapter().getItemCount());
        assertEquals(1, tab(likes, 3).getAdapter().getItemCount());
        assertEquals(0, new JSONObject(api.getFavoriteBrands(token, 1, "").execute().body().string())
                .getJSONObject("data").getJSONArray("favoriteBrandVoList").length());
    }

    @Test
    public void afterUnlikingTheFirstProductOnItsPageTheNextTileStillOpensItsOwnProduct() throws Exception {
        api.favoriteProduct(token, 1, json("productId", 101), "").execute();
        api.favoriteProduct(token, 1, json("productId", 102), "").execute();
        MyLikesActivity likes = Robolectric.buildActivity(MyLikesActivity.class).setup().get();
        settle();
        RecyclerView products = tab(likes, 1);
        // The second tile's view object is kept; after the first product is removed it moves to
        // position 0.
        View second = products.findViewHolderForAdapterPosition(1).itemView;
        second.performClick();
        // Clicking starts the product screen, and the product id in that intent is recorded for
        // comparison later.
        int secondId = JobSteps.next().getIntExtra(ProductDetailsActivity.PRODUCT_ID, -1);

        products.findViewHolderForAdapterPosition(0).itemView.performClick();
        ProductDetailsActivity first = Robolectric.buildActivity(ProductDetailsActivity.class, JobSteps.next()).setup().get();
        settle();
        first.findViewById(R.id.iv_like).performClick();
        settle();
        // Only one tile is left once the first product is unliked.
        assertEquals(1, products.getAdapter().getItemCount());

        // Drains every intent started so far, so the next one read is the one from the click
        // below.
        while (JobSteps.next() != null) {
        }
        // Clicking the same view again must still open the product it showed before, not the one
        // that used to sit at its new position.
        second.performClick();
        assertEquals(secondId, JobSteps.next().getIntExtra(ProductDetailsActivity.PRODUCT_ID, -1));
    }

    @Test
    public void productsViewedOnTheDetailsScreenAreListedLatestFirst() throws Exception {
        // Product 102 is viewed before 101, so latest first puts 101 at position 0 and 102 at
        // position 1.
        BrowseHistoryActivity history = historyAfterViewing(102, 101);
        RecyclerView products = (RecyclerView) history.findViewById(R.id.rv_browse);
        assertEquals(2, products.getAdapter().getItemCount());
        assertEquals("橡木餐椅", name(products, 0));
        assertEquals("胡桃木书桌", name(products, 1));
    }

    @Test
    public void pullingTheBrowseHistoryDownShowsTheSameProductsAgain() throws Exception {
        BrowseHistoryActivity history = historyAfterViewing(102, 101);
        // A pull-to-refresh must reload the same two entries in the same order.
        pull(history.findViewById(R.id.srl_browse_container));
        settle();

        RecyclerView products = (RecyclerView) history.findViewById(R.id.rv_browse);
        assertEquals(2, products.getAdapter().getItemCount());
        assertEquals("橡木餐椅", name(products, 0));
        assertEquals("胡桃木书桌", name(products, 1));
    }

    @Test
    public void aLoadMoreThatFailedIsAskedForAgainWhenTheUserScrollsBackToIt() throws Exception {
        // Viewing products 101 to 111 puts 11 entries in the history.
        for (int productId = 101; productId <= 111; productId++) {
            api.getProductDetail(productId, 1, token, "").execute();
        }
        ActivityController<BrowseHistoryActivity> screen = Robolectric.buildActivity(BrowseHistoryActivity.class).setup();
        settle();
        RecyclerView products = (RecyclerView) screen.get().findViewById(R.id.rv_browse);
        StubServer.stop(); // the network drops while the user scrolls down to the sixth tile
        products.scrollToPosition(5);
        settle();
        // Only ten entries are shown, because the first load brought ten and the load-more issued
        // at the sixth tile failed while StubServer was down.
        assertEquals(10, products.getAdapter().getItemCount());

        // back online (the stand-in starts afresh: log in and view the same products again)
        StubServer.startForApp();
        // The new server gives a new token, so the field is replaced for any later use.
        token = JobSteps.logIn(MOBILE);
        for (int productId = 101; productId <= 111; productId++) {
            api.getProductDetail(productId, 1, token, "").execute();
        }
        // Pausing and resuming the screen and then scrolling away and back to the sixth tile must
        // make it ask again, and the eleventh entry then arrives.
        screen.pause().resume();
        products.scrollToPosition(0); // up to the top, down to the end and back to the sixth tile
        settle();
        products.scrollToPosition(9);
        settle();
        products.scrollToPosition(5);
        settle();
        assertEquals(11, products.getAdapter().getItemCount());
    }

    /**
     * Each id opens a detail screen with that PRODUCT_ID extra and settles, so its request is
     * recorded in the history; the detail screens are not kept.
     */
    private static BrowseHistoryActivity historyAfterViewing(int... productIds) throws Exception {
        for (int productId : productIds) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductDetailsActivity.class)
                    .putExtra(ProductDetailsActivity.PRODUCT_ID, productId);
            Robolectric.buildActivity(ProductDetailsActivity.class, intent).setup();
            settle();
        }
        BrowseHistoryActivity history = Robolectric.buildActivity(BrowseHistoryActivity.class).setup().get();
        settle();
        return history;
    }

    /**
     * Reads the product name of the tile at a position, and that tile must be laid out on screen.
     */
    private static String name(RecyclerView products, int position) {
        return ((TextView) products.findViewHolderForAdapterPosition(position).itemView
                .findViewById(R.id.tv_product_name)).getText().toString();
    }

    /**
     * The text of a view in a tab's first tile.
     */
    private static String firstText(MyLikesActivity likes, int page, int id) {
        return ((TextView) tab(likes, page).findViewHolderForAdapterPosition(0).itemView.findViewById(id)).getText().toString();
    }

    /** The list of one tab: 1 products, 2 brands, 3 designers. */
    private static RecyclerView tab(MyLikesActivity likes, int page) {
        // Idling first runs pending fragment transactions, so the child fragments exist when the
        // list is looked up.
        ShadowLooper.idleMainLooper();
        // The likes fragment sits in base_framelayout; each of its child fragments carries its tab
        // number under FavoriteChildFragment.TAG, which is matched against page.
        Fragment favorites = likes.getSupportFragmentManager().findFragmentById(R.id.base_framelayout);
        for (Fragment child : favorites.getChildFragmentManager().getFragments()) {
            if (child.getArguments().getInt(FavoriteChildFragment.TAG) == page) {
                return (RecyclerView) child.getView().findViewById(R.id.recyclerview);
            }
        }
        // A page with no matching child fails the test with the missing tab number.
        throw new AssertionError("no tab " + page);
    }
}
