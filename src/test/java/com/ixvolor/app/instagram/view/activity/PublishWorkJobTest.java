/*
 * Covers publishing a work and editing a work's description against StubServer.
 * ChooseUploadCategoryActivity starts the image picker for a result. pick() answers it with one
 * generated PNG and returns the crop request that follows. cropped() writes the crop output and
 * answers with RESULT_OK, returning the editor intent that is then built into
 * EditDescriptionActivity. Published works are checked through getWorksList and the uploaded
 * file's bytes, and description edits are checked through getInstaDetail.
 */
package com.ixvolor.app.instagram.view.activity;

import static com.ixvolor.app.JobSteps.logIn;
import static com.ixvolor.app.JobSteps.popupView;
import static com.ixvolor.app.JobSteps.forgetFileProviderRoots;
import static com.ixvolor.app.JobSteps.settle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.TextView;

import com.ixvolor.app.R;
import com.ixvolor.app.community.activity.MyCommunity;
import com.ixvolor.app.retrofit.RetrofitInterface;
import com.ixvolor.app.retrofit.RetrofitServiceFactory;
import com.ixvolor.app.util.SharePreferenceTools;
import com.ixvolor.stubserver.StubServer;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;

import javax.imageio.ImageIO;

/**
 * Publishing a work (category, picked and cropped image, description, upload, create call) and
 * editing its description, against the backend stand-in. The picker and the crop screen answer
 * through their results, as they do after a user's pick and crop.
 */
@RunWith(RobolectricTestRunner.class)
public class PublishWorkJobTest {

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
    public void aPublishedWorkIsUploadedAndShowsInMyCommunity() throws Exception {
        String token = logIn("13900000031");
        ChooseUploadCategoryActivity choose = Robolectric.buildActivity(ChooseUploadCategoryActivity.class).setup().get();
        settle();
        RecyclerView categories = (RecyclerView) choose.findViewById(R.id.rv_categories);
        // Child 1 is the second category. Its id, 2, is asserted on the created work further down.
        assertEquals("卧室", ((TextView) categories.getChildAt(1).findViewById(R.id.tv_title)).getText().toString());
        categories.getChildAt(1).performClick();
        // The file must be named picked.png because cropped() copies that exact cache file to the
        // crop output.
        File picked = new File(app.getCacheDir(), "picked.png");
        Intent crop = pick(choose, picked);
        EditDescriptionActivity edit = Robolectric.buildActivity(EditDescriptionActivity.class, cropped(choose, crop)).setup().get();
        settle();
        assertEquals("卧室", ((TextView) edit.findViewById(R.id.tv_category)).getText().toString());
        ((EditText) edit.findViewById(R.id.et_image_desc)).setText("新的卧室");
        edit.findViewById(R.id.cv_publish).performClick();
        org.json.JSONArray mine = null;
        // Runs at most 5 rounds, each a settle() followed by a list fetch. It stops as soon as the
        // server lists a work, because publishing is a chain of several calls.
        for (int i = 0; i < 5 && (mine == null || mine.length() == 0); i++) { // decode, token, upload, create
            settle();
            String list = api.getWorksList("{\"type\":0,\"pageSize\":20,\"startRows\":0}", 1, "d", token).execute().body().string();
            mine = new JSONObject(list).getJSONObject("data").getJSONArray("list");
        }
        assertEquals(1, mine.length());
        assertEquals("新的卧室", mine.getJSONObject(0).getString("description"));
        assertEquals(2, mine.getJSONObject(0).getInt("instagramCategoryId"));
        // Downloads the stored pic URL. Its bytes must equal the picked file, since cropped()
        // copies that file unchanged.
        try (InputStream uploaded = new URL(mine.getJSONObject(0).getString("pic")).openStream()) {
            assertArrayEquals(Files.readAllBytes(picked.toPath()), readAll(uploaded));
        }

        MyCommunity community = Robolectric.buildActivity(MyCommunity.class).setup().get();
        settle();
        // The community screen counts this user's works from the server, so it shows 1.
        assertEquals("1", ((TextView) community.findViewById(R.id.tv_works)).getText().toString());
        assertEquals(1, ((RecyclerView) community.findViewById(R.id.rv_community)).getAdapter().getItemCount());
    }

    @Test
    public void leavingTheEditorCropsAgainAndConfirmedExitClosesTheFlow() throws Exception {
        logIn("13900000032");
        ChooseUploadCategoryActivity choose = Robolectric.buildActivity(ChooseUploadCategoryActivity.class).setup().get();
        settle();
        ((RecyclerView) choose.findViewById(R.id.rv_categories)).getChildAt(0).performClick();
        Intent crop = pick(choose, new File(app.getCacheDir(), "picked.png"));
        Intent editIntent = cropped(choose, crop);
        EditDescriptionActivity edit = Robolectric.buildActivity(EditDescriptionActivity.class, editIntent).setup().get();
        // Backing out of the editor returns a result. Feeding it to the category screen makes that
        // screen restart the crop.
        edit.onBackPressed();
        shadowOf(choose).receiveResult(editIntent, shadowOf(edit).getResultCode(), null);
        Intent again = shadowOf(choose).getNextStartedActivityForResult().intent;
        assertEquals(UCropActivity.class.getName(), again.getComponent().getClassName());
        // The new crop request reuses the same output URI as the first one.
        assertEquals(crop.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI), again.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI));

        EditDescriptionActivity second = Robolectric.buildActivity(EditDescriptionActivity.class, cropped(choose, again)).setup().get();
        second.findViewById(R.id.tv_topright).performClick(); // 取消, then 退出 in the alert
        settle();
        // The exit choice lives in an alert window, not the activity, so it is found by searching
        // every window root.
        View exit = shownText("退出");
        // The alert's items are list rows, so the click is delivered as a ListView item click.
        android.widget.ListView items = (android.widget.ListView) exit.getParent();
        items.performItemClick(exit, items.getPositionForView(exit), 0);
        shadowOf(choose).receiveResult(editIntent, shadowOf(second).getResultCode(), null);
        // The category screen finishes once it gets the editor's exit result, ending the whole
        // flow.
        assertTrue(choose.isFinishing());
    }

    @Test
    public void theOwnerEditsTheDescriptionFromTheDetailScreen() throws Exception {
        String token = logIn("13800000001");
        // Only TAG_ID is set here, with no TAG_URI extra.
        Intent intent = new Intent(app, InstaDetailActivity.class).putExtra(InstaDetailActivity.TAG_ID, 1000L);
        InstaDetailActivity detail = Robolectric.buildActivity(InstaDetailActivity.class, intent).setup().get();
        settle();
        detail.findViewById(R.id.iv_shoppingcart).performClick(); // "more"
        popupView(R.id.tv_edit_insta).performClick();
        Intent editIntent = shadowOf(detail).getNextStartedActivityForResult().intent;
        UpdateDescriptionActivity update = Robolectric.buildActivity(UpdateDescriptionActivity.class, editIntent).setup().get();
        EditText description = (EditText) update.findViewById(R.id.et_image_desc);
        assertEquals("我的客厅", description.getText().toString());
        description.setText("改过的客厅");
        update.findViewById(R.id.cv_publish).performClick();
        settle();
        settle(); // the screen closes 1.5 s after its tip
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertTrue(update.isFinishing());
        assertEquals("改过的客厅", api.getInstaDetail("{\"id\":1000}", 1, "d", token).blockingFirst().getData().getDescription());

        // The result is RESULT_CANCELED, yet the detail screen still shows the new text after
        // settling. The refresh therefore does not depend on the result code.
        shadowOf(detail).receiveResult(editIntent, Activity.RESULT_CANCELED, null);
        settle();
        assertEquals("改过的客厅", ((TextView) detail.findViewById(R.id.tv_desc)).getText().toString());
    }

    /** The picker hands back one image; returns the crop request the screen then makes. */
    private Intent pick(Activity screen, File image) throws Exception {
        // Takes the picker request, which must be the next one started for a result.
        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        // Writes a 40 by 30 RGB image. A fresh BufferedImage is all black, so the file content is
        // the same on every run.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", image);
        ImageItem item = new ImageItem();
        item.path = image.getAbsolutePath();
        ArrayList<ImageItem> items = new ArrayList<>();
        items.add(item);
        // Answers in the picker's own result shape: RESULT_CODE_ITEMS with a list of one
        // ImageItem.
        shadowOf(screen).receiveResult(picker, ImagePicker.RESULT_CODE_ITEMS,
                new Intent().putExtra(ImagePicker.EXTRA_RESULT_ITEMS, items));
        return shadowOf(screen).getNextStartedActivityForResult().intent;
    }

    /** The crop screen writes its output and answers; returns the editor the screen then opens. */
    private Intent cropped(Activity screen, Intent crop) throws Exception {
        Uri output = crop.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        // Copies instead of cropping, so the output equals the picked file. REPLACE_EXISTING is
        // needed because a second crop reuses the same output path.
        Files.copy(new File(app.getCacheDir(), "picked.png").toPath(), new File(output.getPath()).toPath(),
                java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));
        return shadowOf(screen).getNextStartedActivityForResult().intent;
    }

    private static View shownText(String text) {
        // Walks every window, dialogs included, because an alert's views are not under the
        // activity's root.
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        for (String name : windows.getViewRootNames()) {
            ArrayList<View> found = new ArrayList<>();
            windows.getRootView(name).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            for (View view : found) {
                // FIND_VIEWS_WITH_TEXT matches case-insensitive substrings, so the exact text and
                // visibility are checked again. It returns null if nothing matches, and callers
                // then fail on that null.
                if (view.isShown() && text.contentEquals(((TextView) view).getText())) {
                    return view;
                }
            }
        }
        return null;
    }

    private static byte[] readAll(InputStream in) throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Reads in 4096-byte chunks until read() returns -1, writing only the n bytes actually
        // read each time.
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
