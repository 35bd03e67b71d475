/*
 * Follows the app from AdvertisementActivity to MainActivity in the way a launch would. Each round
 * settles the current screen and reads the next explicit intent it started. That intent is then
 * built into a new activity, so screens chain through their intents and not through direct calls.
 * Once MainActivity is reached, its decor view is drawn at 1080x1920 into a PNG, and the texts it
 * shows are printed depth first.
 */
package com.ixvolor.app.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixvolor.app.R;
import com.ixvolor.app.activity.AdvertisementActivity;
import com.ixvolor.app.activity.GuideActivity;
import com.ixvolor.app.activity.MainActivity;
import com.ixvolor.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start: the backend stand-in in-process, the launcher through the real
 * BaseApplication and manifest, a user's way past the splash (and the first-start guide) to
 * MainActivity; then a screenshot (target/start-screen.png) and the visible texts of that screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

    @Test
    public void start() throws Exception {
        StubServer.startForApp();
        Activity activity = Robolectric.buildActivity(AdvertisementActivity.class).setup().get();
        // Each round settles the screen, taps through the guide if one is shown, then takes the
        // next started intent; a screen that starts nothing ends the run with an exception, not an
        // endless loop.
        while (!(activity instanceof MainActivity)) {
            settle();
            if (activity instanceof GuideActivity) {
                activity.findViewById(R.id.tv_walk).performClick(); // 随便逛逛
            }
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // Intents without a component, such as implicit ones, cannot be turned into a class,
            // so they are logged and skipped until an explicit one appears.
            while (next != null && next.getComponent() == null) {
                System.out.println("(not followed) " + next);
                next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            if (next == null) {
                throw new IllegalStateException("stuck on " + activity.getClass().getName());
            }
            System.out.println("-> " + next.getComponent().getClassName());
            // The started intent is passed to the new activity, so its extras reach the next
            // screen as they would on a device.
            activity = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
        settle();
        View root = activity.getWindow().getDecorView();
        // The decor view is measured and laid out exactly at the bitmap size before drawing; an
        // unmeasured view has zero width and height and would draw nothing.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + activity.getClass().getName() + ", screenshot " + png.getAbsolutePath());
        printTexts(root);
        StubServer.stop();
    }

    /** Lets the main looper run its posted work and delays, with time for the network replies. */
    private static void settle() throws InterruptedException {
        // Twenty rounds of 500 ms idling give about 10 s of looper time; the real 100 ms sleeps,
        // about 2 s in all, let replies from network threads arrive between rounds.
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(100);
        }
    }

    /**
     * Depth first; an invisible view ends the walk for its whole subtree, and subclasses of
     * TextView such as buttons are printed too, indented by two spaces.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
