/*
 * Walks MainActivity's bottom tabs against StubServer and checks that each lists what the server
 * holds and that taps start the right activity with the right extras. JobSteps.next reads those
 * started activities in order. One test posts OpenBrandListEvent while the activity is paused and
 * checks that the store page switches to its brand page when the activity resumes. Another checks
 * that a quick double tap on a topic's thumb ends liked. main holds the activity of the test
 * currently running.
 */
package com.ixvolor.app.fragment;

import static com.ixvolor.app.JobSteps.doubleTap;
import static com.ixvolor.app.JobSteps.logIn;
import static com.ixvolor.app.JobSteps.next;
import static com.ixvolor.app.JobSteps.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvolor.app.R;
import com.ixvolor.app.activity.BrandsDesignerDetailsActivity;
import com.ixvolor.app.activity.MainActivity;
import com.ixvolor.app.adapter.ModulesAdapter;
import com.ixvolor.app.bean.TopicListBean;
import com.ixvolor.app.eventbus.OpenBrandListEvent;
import com.ixvolor.app.category_tags_scene.activity.AllCategoryActivity;
import com.ixvolor.app.category_tags_scene.activity.SecondCategoryActivity;
import com.ixvolor.app.topic_module.activity.ContentTopicsActivity;
import com.ixvolor.stubserver.StubServer;
import com.shizhefei.view.indicator.FixedIndicatorView;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;



@RunWith(RobolectricTestRunner.class)
public class MainTabsJobTest {

    private MainActivity main;

    @After
    public void stopBackend() {
        StubServer.stop();
    }

    @Test
    public void theStoreBrandAndFavoriteTabsListWhatTheServerHoldsAndOpenIt() throws Exception {
        StubServer.startForApp();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();

        // The store tab hosts DiscoveryFragment, which is found among the activity's fragments.
        main.findViewById(R.id.store_button).performClick();
        settle();
        DiscoveryFragment store = find(main.getSupportFragmentManager(), DiscoveryFragment.class);
        RecyclerView categories = (RecyclerView) store.getView().findViewById(R.id.rv_discover_category);
        // Five tiles: four categories and, last, the tile that opens them all.
        assertEquals("four categories and the tile of all", 5, categories.getAdapter().getItemCount());
        // The tile at position 2 is the category with id 21.
        categories.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent category = next();
        assertEquals(SecondCategoryActivity.class.getName(), category.getComponent().getClassName());
        assertEquals(21, category.getIntExtra("categoryId", 0));
        // Position 4, the last tile, opens the full category list.
        categories.findViewHolderForAdapterPosition(4).itemView.performClick();
        assertEquals(AllCategoryActivity.class.getName(), next().getComponent().getClassName());

        FixedIndicatorView pages = (FixedIndicatorView) store.getView().findViewById(R.id.fixed_indicator);
        // Indicator item 1 selects the brand page. That page lives in the store fragment's child
        // fragment manager.
        pages.getItemView(1).performClick();
        settle();
        BrandFragment brandPage = find(store.getChildFragmentManager(), BrandFragment.class);
        ListView brands = letterList(brandPage);
        // Letter headers are rows of their own, between the names.
        assertEquals("M 木语 N 北光 Q 青瓷坊", rows(brands));
        View index = brandPage.getView().findViewById(R.id.sidebar);
        // The index bar is taken as 27 equal cells, A to Z then #. Q is cell 16, counting from 0,
        // and the extra 0.5 aims at its centre. A height of 270 gives 270 * 16.5 / 27 = 165.
        float yOfQ = index.getHeight() * (16 + 0.5f) / 27; // A..Z and #
        long down = SystemClock.uptimeMillis();
        index.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, index.getWidth() / 2f, yOfQ, 0));
        index.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, index.getWidth() / 2f, yOfQ, 0));
        // The rows are M 0, 木语 1, N 2, 北光 3, Q 4, 青瓷坊 5, so Q's header is position 4.
        assertEquals("the index bar's Q goes to the Q section", 4, brands.getSelectedItemPosition());
        // Row 3 is 北光, whose brand id is 2.
        brands.performItemClick(null, 3, 3);
        assertDetails(next(), "BRAND", 2);

        pages.getItemView(2).performClick();
        settle();
        ListView designers = letterList(find(store.getChildFragmentManager(), DesignerFragment.class));
        // isShown is false if the list is hidden behind the empty text.
        assertTrue("the designer list is shown, not the empty text", designers.isShown());
        assertEquals("A Anna Berg L 林一", rows(designers));
        // Rows are A 0, Anna Berg 1, L 2, 林一 3, so row 3 opens designer 1.
        designers.performItemClick(null, 3, 3);
        assertDetails(next(), "DESIGNER", 1);

        // The brand tab hosts NewBoomProductFragment and its topic list.
        main.findViewById(R.id.brand_button).performClick();
        settle();
        RecyclerView inspiration = (RecyclerView) find(main.getSupportFragmentManager(), NewBoomProductFragment.class)
                .getView().findViewById(R.id.rv_new_boom_product);
        ModulesAdapter rows = (ModulesAdapter) inspiration.getAdapter();
        assertEquals(4, rows.getItemCount()); // the banner module, the topics' title, two topics, newest first
        // Position 2 is the newest topic, right after the title row.
        assertEquals("灯光与夜晚", ((TopicListBean.TopicsBean) rows.getModules().get(2)).getTopicName());
        // Scrolling binds the holder at position 3 so it can be clicked.
        inspiration.scrollToPosition(3);
        settle();
        inspiration.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.sdv_topic).performClick();
        Intent topic = next();
        assertEquals(ContentTopicsActivity.class.getName(), topic.getComponent().getClassName());
        // The older topic, at position 3, has id 1.
        assertEquals(1, topic.getIntExtra("topicId", 0));

        main.findViewById(R.id.favorite_button).performClick();
        settle();
        RecyclerView logos = (RecyclerView) find(main.getSupportFragmentManager(), BrandPolymerFragment.class)
                .getView().findViewById(R.id.rv_brands);
        // The favorite tab lists brand logos. The third logo opens brand 3.
        assertEquals(3, logos.getAdapter().getItemCount());
        logos.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.sdv_image).performClick();
        assertDetails(next(), "BRAND", 3);
    }

    @Test
    public void aLinkToTheBrandListTappedOnAScreenAboveTheMainScreenOpensTheBrandPage() throws Exception {
        StubServer.startForApp();
        // The controller is kept so the test can pause and resume the activity.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        // Visiting the store tab and then leaving it creates DiscoveryFragment but leaves it
        // hidden behind the home tab.
        main.findViewById(R.id.store_button).performClick();
        settle();
        main.findViewById(R.id.home_button).performClick();
        settle();
        // While paused, the event stands for a tap made on a screen above this one.
        controller.pause(); // another screen is on top, where a banner links to the brand list
        EventBus.getDefault().post(new OpenBrandListEvent());
        controller.resume();
        settle();
        DiscoveryFragment store = find(main.getSupportFragmentManager(), DiscoveryFragment.class);
        // Page 1 of the store's pager is the brand page, the same index the indicator used above.
        assertEquals(1, ((ViewPager) store.getView().findViewById(R.id.svp_discovery_container)).getCurrentItem());
    }

    @Test
    public void aQuickSecondTapOnATopicsThumbLeavesItLiked() throws Exception {
        StubServer.startForApp();
        // The token is not needed here, since the result is read from the list's own data.
        logIn("13800000001");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        main.findViewById(R.id.brand_button).performClick();
        settle();
        RecyclerView inspiration = (RecyclerView) find(main.getSupportFragmentManager(), NewBoomProductFragment.class)
                .getView().findViewById(R.id.rv_new_boom_product);
        inspiration.scrollToPosition(3);
        settle();
        View thumb = inspiration.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.iv_thumb);
        doubleTap(thumb);
        settle();
        // The bean at position 3 is updated from the server's reply, so it holds the server's
        // final answer.
        TopicListBean.TopicsBean topic = (TopicListBean.TopicsBean) ((ModulesAdapter) inspiration.getAdapter()).getModules().get(3);
        assertTrue("the server's last answer: liked", topic.isFavorite());
    }

    /**
     * Returns the first fragment of the given type, or fails the test if the manager holds none.
     */
    private static <T extends Fragment> T find(FragmentManager manager, Class<T> type) {
        for (Fragment fragment : manager.getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static ListView letterList(Fragment fragment) {
        return (ListView) fragment.getView().findViewById(R.id.pinnedsectionlistView);
    }

    /** The texts of the list's rows: letter headers and names. */
    private static String rows(ListView list) {
        // Asks the adapter for each row's view, with no recycled view, so rows off screen are
        // included. Texts are joined with single spaces.
        StringBuilder texts = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            texts.append(i == 0 ? "" : " ").append(((TextView) row.findViewById(R.id.txt)).getText());
        }
        return texts.toString();
    }

    /**
     * Checks that the intent opens the details screen with the given TYPE extra and id.
     */
    private static void assertDetails(Intent intent, String type, int id) {
        assertEquals(BrandsDesignerDetailsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(type, intent.getStringExtra("TYPE"));
        assertEquals(id, intent.getIntExtra("id", 0));
    }
}
