/*
 * Drives SearchActivity against StubServer: hot words, history, typed queries, the sort indicator,
 * colour and price filters in a slide-in drawer, and the empty-result view. Results are checked
 * through the adapter's product titles rather than the drawn rows. Each test starts StubServer
 * itself and @After stops it. The history outlives the activity: opening a new SearchActivity in
 * the same test shows earlier searches. open() and type() settle after acting, the drawer is moved
 * by slide(), and tap() and drag() send raw MotionEvents.
 */
package com.ixvolor.app.search_module.activity;

import static com.ixvolor.app.JobSteps.settle;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ixvolor.app.R;
import com.ixvolor.app.bean.ProductsBean;
import com.ixvolor.app.search_module.adapter.SearchResultAdapter;
import com.ixvolor.stubserver.StubServer;
import com.shizhefei.view.indicator.FixedIndicatorView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SearchJobTest {

    @After
    public void stopBackend() {
        StubServer.stop();
    }

    @Test
    public void hotWordsTypedWordsSortFilterAnEmptyResultAndTheHistoryKept() throws Exception {
        StubServer.startForApp();
        Activity search = open();
        // Clearing the history first means the history checks later in the test see only this
        // test's searches.
        search.findViewById(R.id.iv_empty).performClick();
        assertEquals("the history cleared", "[]", words((ViewGroup) search.findViewById(R.id.tfl_history_search)));
        ViewGroup hot = (ViewGroup) search.findViewById(R.id.tfl_hot_search);
        assertEquals("[餐椅, 吊灯, 花瓶]", words(hot));
        // Tapping the second hot word, 吊灯, searches it directly.
        tap(hot, hot.getChildAt(1));
        settle();
        assertEquals("[玻璃吊灯]", results(search));

        type(search, "木");
        assertEquals("the brand whose name matches heads the results", "品牌: 木语",
                ((TextView) search.findViewById(R.id.tv_brand_name)).getText().toString());
        assertEquals("[胡桃木书桌, 橡木餐椅]", results(search));
        FixedIndicatorView sorts = (FixedIndicatorView) search.findViewById(R.id.fixed_indicator);
        // Item 2 of the indicator is the price sort: one tap lists cheapest first, and a second
        // tap brings back the previous order.
        sorts.getItemView(2).performClick();
        settle();
        assertEquals("cheapest first", "[橡木餐椅, 胡桃木书桌]", results(search));
        sorts.getItemView(2).performClick();
        settle();
        assertEquals("[胡桃木书桌, 橡木餐椅]", results(search));

        filterBlack(search);
        assertEquals("[橡木餐椅]", results(search));

        // A word with no matches shows the nothing-found view and hides the result layout.
        type(search, "沙发");
        assertEquals(View.VISIBLE, search.findViewById(R.id.ll_search_nothing).getVisibility());
        assertEquals(View.GONE, search.findViewById(R.id.rl_result).getVisibility());

        search = open();
        ViewGroup history = (ViewGroup) search.findViewById(R.id.tfl_history_search);
        // Three searches were made, hot word, typed "木" and typed "沙发", and a new screen lists
        // them newest first.
        assertEquals("newest search first", "[沙发, 木, 吊灯]", words(history));
        tap(history, history.getChildAt(2));
        settle();
        assertEquals("[玻璃吊灯]", results(search));
        // Tapping the oldest word, index 2, searches it again and puts it first on the next open.
        assertEquals("a word searched again moves to the front", "[吊灯, 沙发, 木]",
                words((ViewGroup) open().findViewById(R.id.tfl_history_search)));
    }

    @Test
    public void aNewWordAfterAColourFilterIsSearchedUnfiltered() throws Exception {
        StubServer.startForApp();
        Activity search = open();
        type(search, "木");
        filterBlack(search);
        assertEquals("[橡木餐椅]", results(search));

        type(search, "书桌");
        assertEquals("a new word drops the filter along with the drawer's checks", "[胡桃木书桌]", results(search));
    }

    @Test
    public void theLowPriceDraggedUpToTheOpenTopStopsOneStepBelowIt() throws Exception {
        StubServer.startForApp();
        Activity search = open();
        type(search, "木");
        search.findViewById(R.id.iv_fliter).performClick();
        // The drawer is slid open before the range bar is dragged, since the drag must hit the bar
        // where it is drawn.
        slide(search);
        drag(search.findViewById(R.id.rsb), 22, 260, 23); // the low cursor on 0, to the bar's far end
        search.findViewById(R.id.tv_sure).performClick();
        slide(search);
        settle();
        // The low bound snaps to 1000 and leaves only the product priced at or above it.
        assertEquals("from 1000 up", "[胡桃木书桌]", results(search));
    }

    /** Opens the filter drawer, checks the colour 黑色 and confirms. */
    private static void filterBlack(Activity search) throws InterruptedException {
        search.findViewById(R.id.iv_fliter).performClick();
        // Slides the drawer open before picking a colour; the second slide closes it after
        // confirming, and settle waits for the filtered search.
        slide(search);
        RecyclerView colors = (RecyclerView) search.findViewById(R.id.rv_fliter_color);
        // Position 1 of the colour list is used; findViewHolderForAdapterPosition needs the list
        // to have laid out that row.
        colors.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.rl_fliter_color).performClick(); // 黑色
        search.findViewById(R.id.tv_sure).performClick();
        slide(search);
        settle();
    }

    private static Activity open() throws InterruptedException {
        Activity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // the focused search box, which the host keeps apart from the views' own focus
        shadowOf(search).setCurrentFocus(search.findViewById(R.id.et_search));
        // Waits for the hot words and history requests before the screen is used.
        settle();
        return search;
    }

    /** A word typed into the box and sent with the keyboard's enter key. */
    private static void type(Activity search, String word) throws InterruptedException {
        EditText box = (EditText) search.findViewById(R.id.et_search);
        box.setText(word);
        // The search is sent with the enter key's down and up events, not a button, so both events
        // go to the box.
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        settle();
    }

    private static String results(Activity search) {
        RecyclerView list = (RecyclerView) search.findViewById(R.id.rv_search_result);
        List<String> titles = new ArrayList<>();
        // Titles come from the adapter's list, so no layout is needed to read results.
        for (ProductsBean product : ((SearchResultAdapter) list.getAdapter()).getProductsList()) {
            titles.add(product.getProductTitle());
        }
        return titles.toString();
    }

    private static String words(ViewGroup tags) {
        List<String> words = new ArrayList<>();
        for (int i = 0; i < tags.getChildCount(); i++) {
            // Every child of the tag layout is taken to be a TextView.
            words.add(((TextView) tags.getChildAt(i)).getText().toString());
        }
        return words.toString();
    }

    private static void tap(ViewGroup parent, View child) {
        float x = child.getLeft() + child.getWidth() / 2f;
        float y = child.getTop() + child.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        parent.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up event comes 50 ms after the down at the same point, so it reads as a tap and not
        // as a long press.
        parent.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** A finger pressed on the view at (fromX, y), slid to toX and lifted. */
    private static void drag(View view, float fromX, float toX, float y) {
        long down = SystemClock.uptimeMillis();
        // The move and the lift come 50 ms and 100 ms after the press, all at the same y.
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_MOVE, toX, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_UP, toX, y, 0));
    }

    /** The drawer slides as the screen is drawn, frame by frame. */
    private static void slide(Activity activity) {
        // Twenty frames of 50 ms give the drawer one second of looper time, each frame drawn onto
        // a 480x800 bitmap.
        Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            activity.getWindow().getDecorView().draw(canvas);
        }
    }
}
