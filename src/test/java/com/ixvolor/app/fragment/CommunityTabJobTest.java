/*
 * Drives the community page fragment inside a MainActivity built by Robolectric, with StubServer
 * answering its requests, and checks both what the page shows and what the server has recorded
 * afterwards. Each test gets a freshly started server, cleared shared preferences and no sticky
 * EventBus events from startBackend. openCommunityPage then builds a new MainActivity and adds an
 * UnknowFragment to its frame. Votes are read back through a separate RetrofitInterface client
 * with the user's token. Started activities are read from the shadow application's queue, which
 * startedActivities drains.
 */
package com.ixvolor.app.fragment;

import static com.ixvolor.app.JobSteps.logIn;
import static com.ixvolor.app.JobSteps.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ixvolor.app.R;
import com.ixvolor.app.activity.InstaGuideActivity;
import com.ixvolor.app.activity.MainActivity;
import com.ixvolor.app.instagram.model.InstaDetailBean;
import com.ixvolor.app.personal_center.activity.LoginActivity;
import com.ixvolor.app.retrofit.RetrofitInterface;
import com.ixvolor.app.retrofit.RetrofitServiceFactory;
import com.ixvolor.app.util.SharePreferenceTools;
import com.ixvolor.stubserver.StubServer;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


/**
 * The community page (UnknowFragment with its 佳作/最新 tabs) in MainActivity's tab frame, against the
 * backend stand-in. The live tab bar opens the brand page under that tab, so the test puts the page
 * there itself.
 */
@RunWith(RobolectricTestRunner.class)
public class CommunityTabJobTest {

    /**
     * The Robolectric application, used both to clear preferences and to read the queue of
     * activities the app asked to start.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private RetrofitInterface api;

    @Before
    public void startBackend() throws Exception {
        // The server has to be up before any MainActivity is built, because the page requests its
        // data while it is being created.
        StubServer.startForApp();
        // Clears anything an earlier test stored. The no-login test relies on the app holding no
        // token, and the guide test relies on the guides never having been seen.
        SharePreferenceTools.clear(app);
        EventBus.getDefault().removeAllStickyEvents(); // a tab chosen by an earlier link would apply here
        // A client of the test's own, used to ask the server directly whether a vote arrived
        // rather than trusting what the page shows.
        api = RetrofitServiceFactory.createService(RetrofitInterface.class);
    }

    @After
    public void stopBackend() {
        // Stopping after every test lets the next startForApp begin again. The network test also
        // stops and restarts it partway through.
        StubServer.stop();
    }

    @Test
    public void communityPageShowsCategoriesBannerAndWorksAndASwipeRightLikesTheCard() throws Exception {
        // The returned token is what the later detail request sends, so isLike reports this user's
        // vote.
        String token = logIn("13900000011");
        UnknowFragment page = openCommunityPage();
        View view = page.getView();

        RecyclerView categories = (RecyclerView) view.findViewById(R.id.rv_all_categories);
        // Three rows are expected: the title row, 全部, and the one category that has works. That is
        // why index 2 below is 客厅.
        assertEquals(3, categories.getAdapter().getItemCount()); // title row, 全部, 客厅 (the one with works)
        assertEquals("客厅", ((TextView) categories.getChildAt(2).findViewById(R.id.tv_category)).getText().toString());
        RecyclerView betterWorks = (RecyclerView) view.findViewById(R.id.recyclerview);
        // Two rows: the banner at position 0 and the single work at position 1, whose author name
        // is checked next.
        assertEquals(2, betterWorks.getAdapter().getItemCount()); // banner, then the seeded work
        assertNotNull(betterWorks.getChildAt(0).findViewById(R.id.home_banner));
        assertEquals("木木", ((TextView) betterWorks.getChildAt(1).findViewById(R.id.tv_name)).getText().toString());
        assertEquals("我的客厅", ((TextView) view.findViewById(R.id.frame).findViewById(R.id.tv_desc)).getText().toString());

        // The right button votes as a right swipe would, liking the card on top.
        view.findViewById(R.id.iv_right).performClick();
        // Lets the vote request reach the server and its reply come back before the server is
        // queried.
        settle();
        InstaDetailBean work = api.getInstaDetail("{\"id\":1000}", 1, "d", token).blockingFirst().getData();
        assertTrue(work.isLike());
        // One like: the seeded work starts at zero and only this vote was cast.
        assertEquals(1, work.getLikeCounts());
        // With its only card voted on, the stack is empty and the no-data view shows.
        assertEquals(View.VISIBLE, view.findViewById(R.id.ll_nodata).getVisibility());
    }

    @Test
    public void theCardOnTopOfTheStackIsTheWorkThatLikeVotesFor() throws Exception {
        String token = logIn("13900000012");
        // Publishing a second work gives the stack two cards. The returned id is the one the vote
        // is expected to reach.
        long newest = api.publishInstagram("{\"instagramCategoryId\":1,\"pic\":\"p\",\"description\":\"我的卧室\",\"measurement\":1}",
                1, "d", token).blockingFirst().getData().getId();
        UnknowFragment page = openCommunityPage();
        android.view.ViewGroup cards = (android.view.ViewGroup) page.getView().findViewById(R.id.frame);
        // The card with the highest child index is drawn last, so it is the one the user sees on
        // top.
        View top = cards.getChildAt(cards.getChildCount() - 1); // drawn last, over the others
        assertEquals("我的卧室", ((TextView) top.findViewById(R.id.tv_desc)).getText().toString());

        page.getView().findViewById(R.id.iv_right).performClick();
        settle();
        // The like must land on the newly published work, not on work 1000, which sits underneath
        // it.
        assertTrue(api.getInstaDetail("{\"id\":" + newest + "}", 1, "d", token).blockingFirst().getData().isLike());
    }

    @Test
    public void aCardSwipedWithoutLoginOpensLoginAndSendsNoVote() throws Exception {
        // No logIn here, and preferences were cleared, so the app holds no token.
        UnknowFragment page = openCommunityPage();
        page.getView().findViewById(R.id.iv_left).performClick();
        settle();
        // The swipe must open the login screen instead of voting.
        assertTrue(startedActivities().contains(LoginActivity.class.getName()));
        // The empty token reads the seeded work anonymously. Its like count must still be zero.
        assertEquals(0, api.getInstaDetail("{\"id\":1000}", 1, "d", "").blockingFirst().getData().getLikeCounts());
    }

    @Test
    public void firstOpenGuidesShowOnceEach() throws Exception {
        UnknowFragment page = openCommunityPage();
        // Drained once here, so the check after reopening sees only activities started since this
        // call. The string is also the failure message.
        String started = startedActivities();
        assertTrue(started, started.contains(InstaGuideActivity.class.getName()));
        View content = page.getActivity().findViewById(android.R.id.content);
        // The 佳作 guide is a mask added to the activity's content view, which is found by its text.
        assertTrue(hasText(content, "点击任意处关闭引导")); // the 佳作 mask
        ((ViewPager) page.getView().findViewById(R.id.viewpager)).setCurrentItem(1, false);
        // Switching to the second tab must add that tab's own guide image.
        settle();
        assertNotNull(content.findViewById(R.id.iv_newwork_guide));

        // Robolectric records a started activity but does not run it, so the guide screen is built
        // here on its own.
        InstaGuideActivity guide = Robolectric.buildActivity(InstaGuideActivity.class).setup().get();
        ((ViewPager) guide.findViewById(R.id.vp_guide)).setCurrentItem(2, false);
        settle();
        // The ViewPager keeps several pages attached at once. The loop keeps the last visible
        // tv_button in child order, which is the final page's. If none is visible, button stays
        // null and the click fails.
        View button = null;
        ViewPager pages = (ViewPager) guide.findViewById(R.id.vp_guide);
        for (int i = 0; i < pages.getChildCount(); i++) {
            View each = pages.getChildAt(i).findViewById(R.id.tv_button);
            button = each.getVisibility() == View.VISIBLE ? each : button;
        }
        button.performClick();
        // The button must close the guide screen.
        assertTrue(guide.isFinishing());

        // The second page is opened in a new MainActivity, but the preferences are kept, so the
        // guides count as seen.
        UnknowFragment again = openCommunityPage();
        // Covers everything started since the drain above, including both guide screens and this
        // second open.
        assertFalse(startedActivities().contains(InstaGuideActivity.class.getName()));
        ((ViewPager) again.getView().findViewById(R.id.viewpager)).setCurrentItem(1, false);
        settle();
        View againContent = again.getActivity().findViewById(android.R.id.content);
        // After reopening, neither the 佳作 mask nor the 最新 image may appear again.
        assertFalse(hasText(againContent, "点击任意处关闭引导"));
        assertNull(againContent.findViewById(R.id.iv_newwork_guide));
    }

    @Test
    public void tappingRefreshTwiceShowsEachNewWorkOnce() throws Exception {
        UnknowFragment page = openCommunityPage();
        View refresh = page.getView().findViewById(R.id.iv_refresh);
        // Both taps are made before settle, so the two refresh requests are in flight together.
        refresh.performClick();
        refresh.performClick();
        settle();
        // The card stack's adapter must hold the one work once. A second reply must not add it
        // again.
        assertEquals(1, ((android.widget.AdapterView<?>) page.getView().findViewById(R.id.frame)).getAdapter().getCount());
    }

    @Test
    public void theWorksListShowsAgainWhenACategoryIsPickedAfterTheNetworkReturns() throws Exception {
        UnknowFragment page = openCommunityPage();
        RecyclerView categories = (RecyclerView) page.getView().findViewById(R.id.rv_all_categories);
        RecyclerView betterWorks = (RecyclerView) page.getView().findViewById(R.id.recyclerview);
        // With the server gone, the category request below fails.
        StubServer.stop();
        categories.getChildAt(2).performClick(); // 客厅, with the network gone
        settle();
        // A failed load hides the works list.
        assertEquals(View.GONE, betterWorks.getVisibility());
        StubServer.startForApp();
        // The 全部 row is picked once the server is back.
        categories.getChildAt(1).performClick(); // 全部
        settle();
        assertEquals(View.VISIBLE, betterWorks.getVisibility());
        // Two rows again: the banner and the seeded work.
        assertEquals(2, betterWorks.getAdapter().getItemCount());
    }

    /**
     * Builds a fresh MainActivity and puts the page into its tab frame directly. It uses the tag
     * MainActivity.FAVORITE, as the tab bar would.
     */
    private UnknowFragment openCommunityPage() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        UnknowFragment page = new UnknowFragment();
        // commitNow creates the fragment's view before returning, so callers can use getView
        // straight away.
        main.getSupportFragmentManager().beginTransaction().add(R.id.framelayout, page, MainActivity.FAVORITE).commitNow();
        // Lets the page's first requests finish before the test reads the lists.
        settle();
        return page;
    }

    /**
     * Empties the shadow application's queue of started activities and joins their class names,
     * each followed by a space. Intents without a component add an empty name. Because the queue
     * is consumed, a second call sees only activities started after the first.
     */
    private String startedActivities() {
        StringBuilder names = new StringBuilder();
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            names.append(next.getComponent() == null ? "" : next.getComponent().getClassName()).append(' ');
        }
        return names.toString();
    }

    /**
     * Searches the view tree depth first for a TextView whose text equals the given string. It
     * returns at the first match, and false only after every child has been tried.
     */
    private static boolean hasText(View view, String text) {
        // contentEquals compares the String with the TextView's CharSequence, which may be a
        // Spanned rather than a String.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                if (hasText(((android.view.ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
