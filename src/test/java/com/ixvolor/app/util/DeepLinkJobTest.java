/*
 * Checks the router's deep links in two ways. Each path in the table must be accepted by
 * RouterUtil.checkAPPURL and resolve through the manifest to the activity named beside it. A
 * selection of links is then opened against StubServer, and the item the link names must appear
 * among the texts of the resolved screen. Both tests build URLs from the same scheme and host
 * through the view helper.
 */
package com.ixvolor.app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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
public class DeepLinkJobTest {

    /**
     * Prepended to the relative class names in the table below to form full activity names.
     */
    private static final String APP = "com.ixvolor.app.";

    @After
    public void stopBackend() {
        StubServer.stop();
    }

    @Test
    public void eachLinkOfTheRouterResolvesToItsScreen() {
        // Each row holds a path after the host and the class it must open, relative to APP;
        // several screens are reached by both a query form and a path form.
        String[][] links = {
                {"main", "activity.MainActivity"},
                {"item?id=101", "product_details.ProductDetailsActivity"},
                {"contenttopic?id=1", "topic_module.activity.ContentTopicsActivity"},
                {"topic/content/1", "topic_module.activity.ContentTopicsActivity"},
                {"producttopic?id=1", "topic_module.activity.TopicsDetailsListActivity"},
                {"topic/product/1", "topic_module.activity.TopicsDetailsListActivity"},
                {"brand?id=2", "activity.BrandsDesignerDetailsActivity"},
                {"designer/1", "activity.BrandsDesignerDetailsActivity"},
                {"coupon", "personal_center.activity.MyCouponActivity"},
                {"order?id=A1", "myorder_about.activity.OrderDetailActivity"},
                {"order/list", "myorder_about.activity.MyOrderActivity"},
                {"category?id=21", "category_tags_scene.activity.SecondCategoryActivity"},
                {"h5?url=x", "activity.ActionWebActivity"},
                {"instagram/photo?id=1", "instagram.view.activity.InstaDetailActivity"},
                {"instagram/user?id=1", "community.activity.OthersWorksListActivity"},
                {"instagram/mine", "community.activity.MyCommunity"},
                {"instagram/tab", "activity.MainActivity"},
                {"instagram/community?id=1", "instagram.view.activity.InstaActivityActivity"},
                {"productgroup?id=1", "activity.ProductListActivity"},
                {"product/scene/1", "category_tags_scene.activity.TagsOrSceneDetailsActivity"},
                {"product/tag/1", "category_tags_scene.activity.TagsOrSceneDetailsActivity"},
                {"seckill/gotoSeckillStatementsPage?skuId=1011", "seck_kill_order.view.SecKillOrderConfirmActivity"},
        };
        for (String[] link : links) {
            // The path is the assertion message, so a failure names the row that broke.
            assertTrue(link[0], RouterUtil.checkAPPURL(Uri.parse("ixvolor://m.shop.example/" + link[0])));
            ResolveInfo screen = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view(link[0]), 0);
            assertEquals(link[0], APP + link[1], screen.activityInfo.name);
        }
    }

    @Test
    public void theScreenALinkOpensShowsTheItemItNames() throws Exception {
        StubServer.startForApp();
        assertTrue(shown("item?id=101").contains("橡木餐椅"));
        assertTrue(shown("brand?id=2").contains("北光"));
        assertTrue(shown("designer/1").contains("林一"));
        List<String> category = shown("category?id=21");
        assertTrue(category.contains("家居饰品") && category.contains("玻璃吊灯"));
        assertTrue(shown("product/scene/2").contains("卧室"));
        assertTrue(shown("topic/content/2").contains("灯光与夜晚"));
        assertTrue(shown("producttopic?id=1").contains("原木的温度"));
        assertTrue(shown("productgroup?id=1").contains("青瓷花瓶"));
    }

    private static Intent view(String path) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("ixvolor://m.shop.example/" + path));
    }

    /** Opens the screen the link resolves to and gives the texts it shows. */
    private static List<String> shown(String path) throws Exception {
        Intent intent = view(path);
        String screen = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name;
        // Making the intent explicit gives the activity an intent with its own component, as a
        // resolved link would arrive.
        intent.setClassName(RuntimeEnvironment.getApplication(), screen);
        Activity activity = Robolectric.buildActivity(Class.forName(screen).asSubclass(Activity.class), intent).setup().get();
        // Ten rounds of 500 ms idling with real 100 ms sleeps give about 5 s of looper time for
        // the screen's network replies.
        for (int i = 0; i < 10; i++) {
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            Thread.sleep(100);
        }
        return texts(activity.getWindow().getDecorView(), new ArrayList<String>());
    }

    /**
     * Unlike TopicJobTest's helper, every TextView is collected whatever its visibility, empty
     * texts included, depth first.
     */
    private static List<String> texts(View view, List<String> found) {
        if (view instanceof TextView) {
            found.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts(((ViewGroup) view).getChildAt(i), found);
        }
        return found;
    }
}
