/*
 * Checks Utils' money formatting, image URL clipping against the screen width, and the share
 * panel. The qualifiers fix a 360dp-wide xxhdpi screen, so the width in pixels is known.
 * SharingActivity serves as both the host of the panel and the UMShareListener, recording any
 * error the share reports.
 */
package com.ixvolor.app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.math.BigDecimal;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, qualifiers = "w360dp-h640dp-xxhdpi")
public class UtilsTest {

    @Test
    public void moneyIsShownGroupedAndSentPlainWithTwoDecimalsRoundedHalfUp() {
        assertEquals("1,234.50", Utils.numBigDecimalStatic(new BigDecimal("1234.5")));
        // 0.125 rounds half up to 0.13; grouping is added (1,234.50), while the Nodots form keeps
        // plain digits, 1234567.885 becoming 1234567.89.
        assertEquals("0.13", Utils.numBigDecimalStatic(new BigDecimal("0.125")));
        assertEquals("0.00", Utils.numStringStatic("0"));
        assertEquals("1234567.89", Utils.numBigDecimalStaticNodots(new BigDecimal("1234567.885")));
        assertEquals("200.00", Utils.numBigDecimalStaticNodots(new BigDecimal(200)));
    }

    @Test
    public void imagesAreAskedForAtThePartOfTheScreenWidthTheyAreShownAt() {
        // 360dp at density 3
        assertEquals(1080, Utils.getScreenWidth(RuntimeEnvironment.getApplication()));
        // Half of 1080 gives w/540 with mode 2; clipImageViewByWH adds both sizes with mode 1, and
        // a null URL comes back null.
        assertEquals("http://img/a.jpg?imageView2/2/w/540",
                Utils.clipImage("http://img/a.jpg", RuntimeEnvironment.getApplication(), Utils.ClipMode.OneHalfScreenWidth));
        assertEquals("http://img/a.jpg?imageView2/1/w/90/h/60", Utils.clipImageViewByWH("http://img/a.jpg", 90, 60));
        assertNull(Utils.clipImage(null, 540));
    }

    /**
     * The activity itself is the share listener; error stays null until onError is called.
     */
    public static class SharingActivity extends Activity implements UMShareListener {
        Throwable error;

        @Override
        public void onResult(SHARE_MEDIA platform) {
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable throwable) {
            error = throwable;
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
        }
    }

    @Test
    public void theSharePanelClosesOnBackAndAnActivityListenerGetsTheResult() {
        SharingActivity activity = Robolectric.buildActivity(SharingActivity.class).setup().get();
        // With no panel shown, removal reports false; after share it reports true once, then false
        // again.
        assertFalse(Utils.removeShareContainer(activity));

        Utils.share(activity, "title", "desc", new UMImage(activity, "http://img/a.jpg"), "https://m/1");
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertNotNull(content.findViewWithTag(Constants.SHARE_CONTAINER));
        assertTrue(Utils.removeShareContainer(activity));
        assertFalse(Utils.removeShareContainer(activity));

        // After the panel is closed with "微信好友", the test expects both the panel gone and onError
        // called on the activity.
        Utils.share(activity, "title", "desc", new UMImage(activity, "http://img/a.jpg"), "https://m/1", false);
        View friends = findText(content.findViewWithTag(Constants.SHARE_CONTAINER), "微信好友");
        friends.performClick();
        assertNull(content.findViewWithTag(Constants.SHARE_CONTAINER));
        assertNotNull(activity.error);
    }

    /**
     * Depth first; returns the first TextView whose whole text equals the given string, or null if
     * none does.
     */
    private static View findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
