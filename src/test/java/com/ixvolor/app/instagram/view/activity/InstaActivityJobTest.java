/*
 * Opens the topic screen from an ixvolor link, as from outside the app, against StubServer. It
 * follows a user publishing a work through the picker, crop and description screens, then sorts
 * the works by hottest. Robolectric records but does not run started activities, so each
 * startActivityForResult is answered here with receiveResult, and each next screen is built from
 * its recorded intent. Setup starts the server, clears preferences, creates a client for reading
 * server state and calls forgetFileProviderRoots.
 */
package com.ixvolor.app.instagram.view.activity;

import static com.ixvolor.app.JobSteps.logIn;
import static com.ixvolor.app.JobSteps.popupView;
import static com.ixvolor.app.JobSteps.forgetFileProviderRoots;
import static com.ixvolor.app.JobSteps.settle;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixvolor.app.R;
import com.ixvolor.app.instagram.model.InstaDetailBean;
import com.ixvolor.app.instagram.view.adapter.InstaActivityAdapter;
import com.ixvolor.app.retrofit.RetrofitInterface;
import com.ixvolor.app.retrofit.RetrofitServiceFactory;
import com.ixvolor.app.util.SharePreferenceTools;
import com.ixvolor.stubserver.StubServer;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.yalantis.ucrop.UCrop;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import javax.imageio.ImageIO;

/** The activity topic screen (seeded topic 1, category 客厅) against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class InstaActivityJobTest {

    /**
     * openTopic passes this link with ACTION_VIEW to open topic 1.
     */
    private static final Uri TOPIC_LINK = Uri.parse("ixvolor://m.shop.example/instagram/community/1");

    private final Application app = RuntimeEnvironment.getApplication();
    private RetrofitInterface api;

    @Before
    public void startBackend() throws Exception {
        StubServer.startForApp();
        SharePreferenceTools.clear(app);
        api = RetrofitServiceFactory.createService(RetrofitInterface.class);
        forgetFileProviderRoots();
    }

    @After
    public void stopBackend() {
        StubServer.stop();
    }

    @Test
    public void theTopicShowsItsWorksAndDetailsAndAUserJoinsByPublishing() throws Exception {
        // Publishing needs a logged-in user.
        logIn("13900000041");
        InstaActivityActivity topic = openTopic();
        assertEquals("晒晒你的客厅", ((TextView) topic.findViewById(R.id.tv_title)).getText().toString());
        RecyclerView list = (RecyclerView) topic.findViewById(R.id.rv_insta_list);
        // Position 0 is the topic header and position 1 the seeded work. The header shows the work
        // count.
        assertEquals(2, list.getAdapter().getItemCount()); // topic header and the seeded work
        assertEquals("1", ((TextView) list.getChildAt(0).findViewById(R.id.tv_insta_count)).getText().toString());

        list.getChildAt(0).findViewById(R.id.tv_more).performClick();
        // The detail screen is built from the intent the more button recorded.
        InstaActivityDetailActivity detail = Robolectric.buildActivity(InstaActivityDetailActivity.class,
                shadowOf(topic).getNextStartedActivity()).setup().get();
        assertEquals("客厅征集", ((TextView) detail.findViewById(R.id.tv_activity_title)).getText().toString());
        assertEquals("分享你的客厅", ((TextView) detail.findViewById(R.id.tv_activity_desc)).getText().toString());

        topic.findViewById(R.id.tv_action_button).performClick(); // 提交作品
        // Publishing starts the image picker for a result.
        Intent picker = shadowOf(topic).getNextStartedActivityForResult().intent;
        File image = new File(app.getCacheDir(), "picked.png");
        // A real 30 by 30 PNG is written to the cache, so later steps have an image file to decode
        // and upload.
        ImageIO.write(new BufferedImage(30, 30, BufferedImage.TYPE_INT_RGB), "png", image);
        ImageItem item = new ImageItem();
        item.path = image.getAbsolutePath();
        ArrayList<ImageItem> items = new ArrayList<>();
        items.add(item);
        // Answers the picker as if this one image had been chosen, which leads the topic screen to
        // start the crop screen.
        shadowOf(topic).receiveResult(picker, ImagePicker.RESULT_CODE_ITEMS, new Intent().putExtra(ImagePicker.EXTRA_RESULT_ITEMS, items));
        Intent crop = shadowOf(topic).getNextStartedActivityForResult().intent;
        Uri output = crop.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        // Writes the picked image to the crop output URI, where the crop screen would have saved
        // its result.
        Files.copy(image.toPath(), new File(output.getPath()).toPath());
        shadowOf(topic).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));
        // After the crop result, the topic screen starts the description screen, which is built
        // from that intent.
        EditDescriptionActivity edit = Robolectric.buildActivity(EditDescriptionActivity.class,
                shadowOf(topic).getNextStartedActivityForResult().intent).setup().get();
        assertEquals("晒晒你的客厅", ((TextView) edit.findViewById(R.id.tv_category)).getText().toString());
        ((EditText) edit.findViewById(R.id.et_image_desc)).setText("我也来晒");
        edit.findViewById(R.id.cv_publish).performClick();
        // Settles at most five times, one for each chained step (decode, token, upload, create),
        // until the server's work count for the topic is no longer 1.
        for (int i = 0; i < 5 && api.getInstagramTopicDetail("{\"topicId\":1}", 1, "", "d").blockingFirst().getData()
                .getInstagramQty() == 1; i++) { // decode, token, upload, create
            settle();
        }

        // A fresh screen reloads the topic from the server.
        InstaActivityActivity again = openTopic();
        RecyclerView works = (RecyclerView) again.findViewById(R.id.rv_insta_list);
        assertEquals("2", ((TextView) works.getChildAt(0).findViewById(R.id.tv_insta_count)).getText().toString());
        // Three rows: the header and the two works.
        assertEquals(3, works.getAdapter().getItemCount());
        assertEquals("我也来晒", work(works, 1).getDescription()); // newest first
    }

    @Test
    public void sortingByHottestPutsTheMostLikedWorkFirst() throws Exception {
        String token = logIn("13900000042");
        // A newly published work, which comes first under the default newest-first order.
        api.publishInstagram("{\"instagramCategoryId\":1,\"pic\":\"p\",\"description\":\"新作\",\"measurement\":1}",
                1, "d", token).blockingFirst();
        // Liking the seeded work 1000 makes it the most liked, so it should lead once the order
        // changes.
        api.likeInsta("{\"instagramId\":1000,\"type\":1}", 1, token, "d").blockingFirst();
        InstaActivityActivity topic = openTopic();
        RecyclerView works = (RecyclerView) topic.findViewById(R.id.rv_insta_list);
        assertEquals("新作", work(works, 1).getDescription());

        works.getChildAt(0).findViewById(R.id.tv_sort).performClick();
        // The sort button opens a popup, and its hottest option is found through popupView.
        popupView(R.id.tv_hotest).performClick();
        settle();
        // Work 1000 now comes right after the header.
        assertEquals(1000, work(works, 1).getId());
        assertEquals("最热", ((TextView) works.getChildAt(0).findViewById(R.id.tv_sort)).getText().toString());
    }

    private InstaActivityActivity openTopic() throws Exception {
        InstaActivityActivity topic = Robolectric.buildActivity(InstaActivityActivity.class,
                new Intent(Intent.ACTION_VIEW, TOPIC_LINK)).setup().get();
        settle();
        return topic;
    }

    /**
     * Reads the bean behind an adapter position. Position 0 is the header, so works start at 1.
     */
    private static InstaDetailBean work(RecyclerView list, int position) {
        return (InstaDetailBean) ((InstaActivityAdapter) list.getAdapter()).getData().get(position);
    }

}
