/*
 * Drives MainActivity's home tab against StubServer: the module list and the recommended products
 * under it, a banner tap, loading the second page by scrolling, pull to refresh, a failed first
 * load and its retry, and a quick double tap on a product's heart. There is no @Before. Each test
 * starts the server itself, so the error test can start and stop it before the activity exists.
 * stopBackend stops it after every test.
 */
package com.ixvolor.app.fragment;

import static com.ixvolor.app.JobSteps.data;
import static com.ixvolor.app.JobSteps.doubleTap;
import static com.ixvolor.app.JobSteps.json;
import static com.ixvolor.app.JobSteps.logIn;
import static com.ixvolor.app.JobSteps.pull;
import static com.ixvolor.app.JobSteps.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.ixvolor.app.R;
import com.ixvolor.app.activity.MainActivity;
import com.ixvolor.app.adapter.ModulesAdapter;
import com.ixvolor.app.bean.ProductsBean;
import com.ixvolor.app.product_details.ProductDetailsActivity;
import com.ixvolor.app.retrofit.RetrofitInterface;
import com.ixvolor.app.retrofit.RetrofitServiceFactory;
import com.ixvolor.stubserver.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeJobTest {

    @After
    public void stopBackend() {
        StubServer.stop();
    }

    @Test
    public void homeShowsThePageModulesOpensABannerLoadsTheWaterfallAndRefreshes() throws Exception {
        StubServer.startForApp();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        RecyclerView list = (RecyclerView) main.findViewById(R.id.rl_home);
        // Final because the observer below reads it.
        final ModulesAdapter adapter = (ModulesAdapter) list.getAdapter();
        // the seed page's modules, the "为你推荐" row, then the first page of ten recommended products
        assertEquals("[101, 301, 401, 501, 601, 201, 1, -3, -3, -3, -3, -3, -3, -3, -3, -3, -3]", types(adapter));
        // Rows 0 to 5 are the six page modules and row 6 is the title row, so index 7 is the first
        // recommended product. Product 103 leads because the list is ordered by sales.
        assertEquals(103, ((ProductsBean) adapter.getModules().get(7)).getProductId()); // best-selling first

        ConvenientBanner banner = (ConvenientBanner) main.findViewById(R.id.home_banner);
        // Stops auto-turning and pins page 0, so the page found below stays the one on screen
        // while it is clicked.
        banner.stopTurning();
        banner.setcurrentitem(0);
        // Runs the tasks that setcurrentitem posted, so the pager has scrolled before positions
        // are compared.
        ShadowLooper.idleMainLooper();
        ViewPager pages = banner.getViewPager();
        for (int i = 0; i < pages.getChildCount(); i++) {
            // The page whose left edge equals the pager's scroll offset is the one showing. Only
            // that page is clicked.
            if (pages.getChildAt(i).getLeft() == pages.getScrollX()) {
                pages.getChildAt(i).performClick();
            }
        }
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ProductDetailsActivity.class.getName(), opened.getComponent().getClassName());
        // The first banner must open the details of product 101.
        assertEquals(101, opened.getIntExtra("productId", 0));

        // Scrolls at most ten times, stopping once an eighteenth row exists. Each scroll near the
        // end can ask for the next page.
        for (int i = 0; i < 10 && adapter.getItemCount() < 18; i++) {
            list.scrollBy(0, 2000);
            settle();
        }
        // 17 rows before, plus page 2's single product, gives 18.
        assertEquals("the eleventh product comes with page 2", 18, adapter.getItemCount());

        // Back at the top, so the pull below starts a refresh.
        list.scrollToPosition(0);
        settle();
        final List<Integer> notified = new ArrayList<>();
        // count follows the item count through each insert and remove notification. On a full
        // onChanged it records the count from just before that change, then resyncs. For example,
        // 18 rows minus 11 removed products records 7.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            int count = adapter.getItemCount();

            @Override
            public void onChanged() {
                notified.add(count);
                count = adapter.getItemCount();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                count += itemCount;
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                count -= itemCount;
            }
        });
        pull(main.findViewById(R.id.swipe_refresh));
        settle();
        // Seven rows (six modules and the title) remain when the first full change arrives, so the
        // reload removed only product rows before it.
        assertEquals("the module diff leaves the rows of the reloaded page", 7, (int) notified.get(0));
        // After the refresh the list is back to one page: 7 rows plus 10 products.
        assertEquals(17, adapter.getItemCount());
    }

    @Test
    public void anUnreachableServerShowsTheNetworkErrorAndRetryLoadsThePage() throws Exception {
        StubServer.startForApp();
        // Stopping right after starting makes the activity's first load fail.
        StubServer.stop();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        // The error view replaces the list.
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_net_error).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.rl_home).getVisibility());

        StubServer.startForApp();
        // The retry button reloads once the server is running again.
        main.findViewById(R.id.tv_refresh).performClick();
        settle();
        assertEquals(View.GONE, main.findViewById(R.id.ll_net_error).getVisibility());
        RecyclerView list = (RecyclerView) main.findViewById(R.id.rl_home);
        assertEquals(View.VISIBLE, list.getVisibility());
        // The same 17 rows a normal first load gives.
        assertEquals(17, list.getAdapter().getItemCount());
    }

    @Test
    public void aQuickSecondTapOnTheRecommendedProductsHeartLeavesItLiked() throws Exception {
        StubServer.startForApp();
        String token = logIn("13800000001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        RecyclerView list = (RecyclerView) main.findViewById(R.id.rl_home);
        // Scrolling binds a holder at position 3, which the lookup below needs.
        list.scrollToPosition(3);
        settle();
        View like = list.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.iv_discover_single_recommend_like);
        // Two taps close together. The end state must be liked, not toggled back.
        doubleTap(like);
        settle();
        RetrofitInterface api = RetrofitServiceFactory.createService(RetrofitInterface.class);
        // Asks the server, with the user's token, whether product 102 is in the favourites.
        assertTrue("product 102 is among the user's favourites", data(api.isUserFavoriteProduct(token, 1,
                json("productId", 102), "").execute().body().string()).getBoolean("favorite"));
    }

    /**
     * Lists the view type of every adapter position, giving a one-line picture of the list's
     * layout.
     */
    private static String types(ModulesAdapter adapter) {
        List<Integer> types = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            types.add(adapter.getItemViewType(i));
        }
        return types.toString();
    }

}
