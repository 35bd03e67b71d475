/*
 * Walks a first start from the splash through the guide to the home tab, and checks that the
 * splash holds back while it is paused. Each step reads the next started intent with next() and
 * builds that activity from it, so the chain follows the intents the app itself sends.
 */
package com.ixvolor.app.activity;

import static com.ixvolor.app.JobSteps.next;
import static com.ixvolor.app.JobSteps.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.RadioGroup;

import com.ixvolor.app.R;
import com.ixvolor.app.fragment.MainFragment;
import com.ixvolor.stubserver.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;


@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @After
    public void stopBackend() {
        StubServer.stop();
    }

    @Test
    public void firstStartGoesFromTheSplashThroughTheGuideToTheHomeTab() throws Exception {
        StubServer.startForApp();
        Robolectric.buildActivity(AdvertisementActivity.class).setup();
        settle();
        // With the stub server running and no deferred link waiting, the splash goes on to the
        // guide.
        Intent guide = next();
        assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());

        // Tapping tv_walk on the guide is what sends the main-screen intent.
        Robolectric.buildActivity(GuideActivity.class, guide).setup().get().findViewById(R.id.tv_walk).performClick();
        Intent main = next();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());

        MainActivity mainActivity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        settle();
        RadioGroup tabs = (RadioGroup) mainActivity.findViewById(R.id.radio_group);
        // The bottom bar holds five tabs, with home checked and the main fragment in the frame.
        assertEquals(5, tabs.getChildCount());
        assertEquals(R.id.home_button, tabs.getCheckedRadioButtonId());
        assertTrue(mainActivity.getSupportFragmentManager().findFragmentById(R.id.framelayout) instanceof MainFragment);
    }

    @Test
    public void theSplashWaitsWhileTheAppIsInTheBackgroundAndGoesOnWhenItComesBack() throws Exception {
        StubServer.startForApp();
        ActivityController<AdvertisementActivity> splash = Robolectric.buildActivity(AdvertisementActivity.class).setup();
        splash.pause(); // Home pressed during the countdown
        settle();
        // settle() would have let the countdown run out, so an empty result shows the pause held
        // it back.
        assertNull("nothing is started while the app is in the background", next());
        splash.resume();
        settle();
        // After resume the countdown finishes and the next screen is started.
        assertNotNull("the countdown goes on once the splash is back", next());
    }
}
