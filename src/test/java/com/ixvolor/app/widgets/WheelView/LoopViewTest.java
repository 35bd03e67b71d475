/*
 * Drives a LoopView through two slow drags under Robolectric and checks which item indexes its
 * selection listener reports. The wheel holds ten items, starts at index 5 and does not loop. Each
 * drag sends touch events straight to dispatchTouchEvent, then advances the main looper so the
 * wheel can settle and report.
 */
package com.ixvolor.app.widgets.WheelView;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, qualifiers = "mdpi") // 16 sp rows are 32 px
public class LoopViewTest {

    /**
     * Filled by the listener in call order; the assertion needs exactly one report per drag and
     * none during setup.
     */
    private final List<Integer> reported = new ArrayList<>();

    @Test
    public void slowDragSelectsTheRowThatStopsInTheMiddleAndANonLoopingWheelStopsAtItsEnd() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoopView wheel = new LoopView(activity);
        List<String> items = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            items.add("item " + i);
        }
        wheel.setItems(items);
        wheel.setInitPosition(5);
        wheel.setNotLoop();
        wheel.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                reported.add(index);
            }
        });
        activity.setContentView(wheel);
        // Runs the work queued on the main looper, such as the first layout, before any touch
        // arrives.
        shadowOf(Looper.getMainLooper()).idle();

        // 64 px at 32 px a row moves the selection from index 5 to 7.
        drag(wheel, 300, 236); // two rows up
        // 300 px is over nine rows past 7, so a report of 9 shows the wheel held at its last item.
        drag(wheel, 300, 0); // far past the last row

        assertEquals(Arrays.asList(7, 9), reported);
    }

    /**
     * Moves slowly enough (one step a second) that no fling starts, then lets the wheel settle.
     */
    private void drag(LoopView wheel, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, fromY, 0));
        for (int step = 1; step <= 4; step++) {
            // Quarter steps; for 300 to 236 this gives 284, 268, 252 and 236.
            float y = fromY + (toY - fromY) * step / 4;
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000L * step, MotionEvent.ACTION_MOVE, 50, y, 0));
        }
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 6000, MotionEvent.ACTION_UP, 50, toY, 0));
        // Advancing the looper clock runs the settle that ends in the listener call.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
