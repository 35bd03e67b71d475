/*
 * Drives the category screens, the tag and scene lists and their filter drawers against the stub
 * server. Lists are checked in two ways: names() reads the text of bound rows, while shown() and
 * products() read the data list behind each adapter, so order and filtering are compared without
 * scrolling. Rows are pressed with performClick() or, where the list watches touches, with tap();
 * the filter drawer only moves when frames are drawn and time passes, which slide() supplies. The
 * last test stops the server before any screen loads, so the drawers open on data that never
 * arrives.
 */
package com.ixvolor.app.category_tags_scene.activity;

import static com.ixvolor.app.JobSteps.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.ixvolor.app.R;
import com.ixvolor.app.bean.ProductsBean;
import com.ixvolor.app.category_tags_scene.adapter.SecondCategoryNewsAdapter;
import com.ixvolor.app.category_tags_scene.adapter.TagsOrSceneAdapter;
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
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class CategoryJobTest {

    @After
    public void stopBackend() {
        StubServer.stop();
    }

    @Test
    public void allCategoriesLeadToACategoryWhoseProductsFollowSubCategorySortAndFilter() throws Exception {
        StubServer.startForApp();
        // The screen fills two lists: the first-level categories and the second level of the
        // selected one, at first the first.
        Activity all = Robolectric.buildActivity(AllCategoryActivity.class).setup().get();
        settle();
        RecyclerView first = (RecyclerView) all.findViewById(R.id.rv_first_category);
        RecyclerView second = (RecyclerView) all.findViewById(R.id.rv_second_category);
        assertEquals("[家具, 家居饰品, 餐厨]", names(first, R.id.tv_category_name));
        assertEquals("[椅子, 桌子]", names(second, R.id.tv_second_category_name));
        // Tapping the second first-level row replaces the second-level list with its children.
        tap(first, 1);
        settle();
        assertEquals("[灯具, 花瓶]", names(second, R.id.tv_second_category_name));
        tap(second, 0);
        // Tapping a second-level row starts SecondCategoryActivity, and that intent is reused to
        // build the screen below.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SecondCategoryActivity.class.getName(), opened.getComponent().getClassName());

        SecondCategoryActivity category = Robolectric.buildActivity(SecondCategoryActivity.class, opened).setup().get();
        settle();
        // The title shows the first-level name, and the sub-category strip leads with All while
        // the list starts on the tapped sub-category's products.
        assertEquals("家居饰品", ((TextView) category.findViewById(R.id.tv_titles)).getText().toString());
        RecyclerView subCategories = (RecyclerView) category.findViewById(R.id.recyclerview);
        assertEquals("[All, 灯具, 花瓶]", names(subCategories, R.id.tv_second_category_banner_name));
        assertEquals("[玻璃吊灯]", shown(category));

        // Picking All widens the list to every product of the category, newest first.
        subCategories.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rl_second_category_banner).performClick();
        settle();
        assertEquals("newest first", "[亚麻抱枕, 青瓷花瓶, 玻璃吊灯]", shown(category));
        TabLayout sorts = (TabLayout) category.findViewById(R.id.tablayout);
        // The first select of the third sort tab leaves the order as it was; a second select of
        // the same tab orders by price, dearest first, as the assertions show.
        sorts.getTabAt(2).select();
        settle();
        assertEquals("[亚麻抱枕, 青瓷花瓶, 玻璃吊灯]", shown(category));
        sorts.getTabAt(2).select();
        settle();
        assertEquals("price, dearest first", "[玻璃吊灯, 青瓷花瓶, 亚麻抱枕]", shown(category));

        // The drawer must slide fully open before its colour rows can be tapped, and slide again
        // after tv_sure so it closes.
        category.findViewById(R.id.civ_screening).performClick();
        slide(category);
        RecyclerView colors = (RecyclerView) category.findViewById(R.id.rv_fliter_color);
        colors.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.rl_fliter_color).performClick(); // 白色
        category.findViewById(R.id.tv_sure).performClick();
        slide(category);
        settle();
        // The colour filter narrows the price-sorted list to two products and keeps their order.
        assertEquals("[玻璃吊灯, 青瓷花瓶]", shown(category));
    }

    @Test
    public void tagAndSceneListsNarrowByCategoryAndFilter() throws Exception {
        StubServer.startForApp();
        // The tag screen is opened from a VIEW intent whose URI path carries the tag id, as a link
        // would.
        Activity tag = Robolectric.buildActivity(TagsOrSceneDetailsActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("ixvolor://m.shop.example/product/tag/1"))).setup().get();
        settle();
        assertEquals("新品", ((TextView) tag.findViewById(R.id.tv_titles)).getText().toString());
        RecyclerView strip = (RecyclerView) tag.findViewById(R.id.rv_horizontal);
        assertEquals("[All, 椅子, 灯具, 花瓶]", names(strip, R.id.tv_second_category_banner_name));
        assertEquals("[青瓷花瓶, 玻璃吊灯, 橡木餐椅]", products(tag));
        // Position 2 of the strip picks one category; position 0, All, lifts it again.
        strip.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.rl_second_category_banner).performClick();
        settle();
        assertEquals("[玻璃吊灯]", products(tag));
        strip.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rl_second_category_banner).performClick();
        settle();
        assertEquals("All lifts the category", "[青瓷花瓶, 玻璃吊灯, 橡木餐椅]", products(tag));

        // Without a URI, the id and the "tag" extra choose the scene variant of the same activity.
        Activity scene = Robolectric.buildActivity(TagsOrSceneDetailsActivity.class,
                new Intent().putExtra("id", 1).putExtra("tag", "scene")).setup().get();
        settle();
        assertEquals("客厅", ((TextView) scene.findViewById(R.id.tv_titles)).getText().toString());
        assertEquals("[青瓷花瓶, 玻璃吊灯, 橡木餐椅]", products(scene));
        strip = (RecyclerView) scene.findViewById(R.id.rv_horizontal);
        strip.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.rl_second_category_banner).performClick();
        settle();
        assertEquals("[橡木餐椅]", products(scene));
        // The category is reset to All before filtering, so the filter applies to the full list.
        strip.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rl_second_category_banner).performClick();
        settle();
        scene.findViewById(R.id.iv_fliter).performClick();
        slide(scene);
        RecyclerView colors = (RecyclerView) scene.findViewById(R.id.rv_fliter_color);
        colors.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rl_fliter_color).performClick(); // 原木色
        scene.findViewById(R.id.tv_sure).performClick();
        slide(scene);
        settle();
        assertEquals("[橡木餐椅]", products(scene));
    }

    @Test
    public void filterDrawerClosedWhileItsDataCouldNotLoadLeavesTheListsOpen() throws Exception {
        StubServer.startForApp();
        // Stopping the server at once makes every request these screens send fail.
        StubServer.stop();
        Activity tag = Robolectric.buildActivity(TagsOrSceneDetailsActivity.class,
                new Intent().putExtra("id", 1).putExtra("tag", "tag")).setup().get();
        settle();
        openAndCloseFilter(tag, R.id.iv_fliter, R.id.drawer_layout);
        assertFalse(tag.isFinishing());

        // Here categoryId is passed as a string, with the name given directly as categoryName.
        Intent opened = new Intent().putExtra("categoryId", "21").putExtra("categoryName", "家居饰品");
        SecondCategoryActivity category = Robolectric.buildActivity(SecondCategoryActivity.class, opened).setup().get();
        settle();
        openAndCloseFilter(category, R.id.civ_screening, R.id.dl_screening);
        // The screen must still be alive after its drawer closes with nothing loaded.
        assertFalse(category.isFinishing());
    }

    /** Opens the filter drawer with its button, closes it again and lets the screen settle. */
    private static void openAndCloseFilter(Activity screen, int button, int drawer) throws InterruptedException {
        screen.findViewById(button).performClick();
        slide(screen);
        ((DrawerLayout) screen.findViewById(drawer)).closeDrawers();
        slide(screen);
        settle();
    }

    /** The products the category's current sort page shows. */
    private static String shown(SecondCategoryActivity activity) {
        ViewPager pages = (ViewPager) activity.findViewById(R.id.viewpager);
        // The ViewPager holds one fragment per sort tab; the adapter's current fragment is the
        // page on view, and its list adapter's data is read directly.
        View page = ((SecondCategoryActivity.SecondCategoryAdapter) pages.getAdapter()).getCurrentFragment().getView();
        RecyclerView list = (RecyclerView) page.findViewById(R.id.recyclerview);
        return titles(((SecondCategoryNewsAdapter) list.getAdapter()).getProductsList());
    }

    private static String products(Activity activity) {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv_product_list);
        return titles(((TagsOrSceneAdapter) list.getAdapter()).getProductsList());
    }

    /**
     * Reduces products to their titles in list order, in the same bracketed form as names().
     */
    private static String titles(List<ProductsBean> products) {
        List<String> titles = new ArrayList<>();
        for (ProductsBean product : products) {
            titles.add(product.getProductTitle());
        }
        return titles.toString();
    }

    private static String names(RecyclerView list, int textId) {
        List<String> names = new ArrayList<>();
        // Every position must have a bound view holder, so the whole list has to be laid out; a
        // row off screen fails here.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            names.add(((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(textId)).getText().toString());
        }
        return names.toString();
    }

    /** A finger's tap on a row, as the lists that watch touches need. */
    private static void tap(RecyclerView list, int position) {
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        // The touch lands in the middle of the row, in the list's coordinates: a row at top 100
        // with height 60 gives y = 130.
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Down and up 50 ms apart at the same point make one tap and no drag.
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The drawer slides as the screen is drawn, frame by frame. */
    private static void slide(Activity activity) {
        // Each of the 20 rounds moves the main looper clock 50 ms and draws the window onto a 480
        // by 800 bitmap, so one call covers a second of animation.
        Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            activity.getWindow().getDecorView().draw(canvas);
        }
    }
}
