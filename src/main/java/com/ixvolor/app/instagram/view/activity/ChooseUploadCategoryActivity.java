/*
 * Runs the first stage of a category upload: the user picks a category, then one image, crops it,
 * and is handed to the description editor. Categories arrive from the presenter through
 * updateCategories, are shown in a three-column grid and are cached in InstagramManager for later
 * screens. Tapping a category stores it and opens ImagePicker. All later steps return through
 * onActivityResult, which chains picker, UCrop and publish-screen results. The uri, newImageFile
 * and category fields carry state between those returns, so a return from the publish screen can
 * re-crop the same source image.
 */
package com.ixvolor.app.instagram.view.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.util.ProviderUtil;
import com.umeng.analytics.MobclickAgent;
import com.ixvolor.app.R;
import com.ixvolor.app.base.MVPActivity;
import com.ixvolor.app.instagram.InstagramManager;
import com.ixvolor.app.instagram.contract.ChooseUploadCategory;
import com.ixvolor.app.instagram.model.InstagramCategoryBean;
import com.ixvolor.app.instagram.presenter.ChooseUploadCategoryPresenter;
import com.ixvolor.app.instagram.view.adapter.ChooseUploadCategoryAdapter;
import com.ixvolor.app.util.Constants;
import com.ixvolor.app.util.LogUtil;
import com.ixvolor.app.util.UMEvent;
import com.ixvolor.app.util.Utils;
import com.ixvolor.app.widgets.DiffCallBack;
import com.ixvolor.app.widgets.GridLayoutManagerWrapper;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;
import com.yalantis.ucrop.model.AspectRatio;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ChooseUploadCategoryActivity extends MVPActivity<ChooseUploadCategory.Presenter> implements ChooseUploadCategory.View {

    private LinearLayout linearLayout;
    private RecyclerView rvCategories;
    private ImageView ivClose;
    private TextView tvTitles;
    private ChooseUploadCategoryAdapter adapter;
    /**
     * 图片编辑相关
     */
    private UCrop.Options options = new UCrop.Options();
    /**
     * FileProvider URI of the picked source image, kept so a return from the publish screen can
     * open the cropper again on the same picture.
     */
    private Uri uri;
    /**
     * Set when a grid item is tapped and read only after a crop succeeds, so it must be assigned
     * before the picker opens.
     */
    private InstagramCategoryBean category;
    /**
     * Crop output file, reused as the target when the user comes back from publishing and crops
     * again.
     */
    private File newImageFile;

    public static void start(Context context) {
        context.startActivity(new Intent(context, ChooseUploadCategoryActivity.class));
    }

    @Override
    protected ChooseUploadCategory.Presenter initPresenter() {
        return new ChooseUploadCategoryPresenter();
    }


    @Override
    protected int getLayoutID() {
        // Android accepts requestWindowFeature only before the content view is set, so this
        // depends on getLayoutID being called ahead of that.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // When the activity has a dialog-style window, a touch outside it closes the screen.
        setFinishOnTouchOutside(true);
        return R.layout.activity_choose_upload_category;
    }

    @Override
    protected void initViews() {
        ivClose = (ImageView) findViewById(R.id.iv_close);
        ivClose.setVisibility(View.VISIBLE);
        tvTitles = (TextView) findViewById(R.id.tv_titles);
        tvTitles.setVisibility(View.VISIBLE);
        tvTitles.setText("选择分类");

        rvCategories = (RecyclerView) findViewById(R.id.rv_categories);

        linearLayout = (LinearLayout) findViewById(R.id.linearLayout);

        setRecyclerViewPaddings(rvCategories);
    }

    private void setRecyclerViewPaddings(RecyclerView recyclerView) {
        // The inset shrinks as the screen widens beyond the 320 base. If dip2px returns 20 and 320
        // for those inputs and the screen is 360 pixels wide, the padding is 20 − (360 − 320)/4 =
        // 10 pixels on each side.
        int horizontalPadding = (int) (Utils.dip2px(this, 20) - (Utils.getScreenWidth(this) - Utils.dip2px(this, 320)) / 4f);
        recyclerView.setPadding(horizontalPadding, 0, horizontalPadding, Utils.dip2px(this, 10));
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onEvent(this, "upload_classified_picture_page");
    }

    @Override
    protected void initData() {
        adapter = new ChooseUploadCategoryAdapter();
        adapter.setOnItemCheckedListener(new ChooseUploadCategoryAdapter.OnItemCheckedListener() {
            @Override
            public void OnItemChecked(InstagramCategoryBean instagramCategoryBean, int position, boolean newState) {
                MobclickAgent.onEvent(mActivity, "sellect_classifiaction_clicks(upload_classified_picture_page");
                // The category is stored before the picker launches because the crop result later
                // writes this field into InstagramManager.
                category = instagramCategoryBean;
                ImagePicker.start(ChooseUploadCategoryActivity.this, Constants.IMAGE_PICKER);
            }
        });
        rvCategories.setAdapter(adapter);
        // Three columns, scrolling vertically.
        rvCategories.setLayoutManager(new GridLayoutManagerWrapper(this, 3, LinearLayoutManager.VERTICAL, false));

        // The reply comes back asynchronously through updateCategories.
        mPresenter.getCategories(1, sessionToken, deviceToken);

        setupUCropOption();
    }


    private void setupUCropOption() {
        options.setDimmedLayerColor(Color.parseColor("#CC000000"));
        options.setCropGridColor(Color.parseColor("#CCFFFFFF"));
        options.setCropGridStrokeWidth(Utils.dip2px(this, 1));
        options.setCropFrameStrokeWidth(Utils.dip2px(this, 1));
        options.setStatusBarColor(Color.BLACK);
        options.setToolbarColor(Color.WHITE);
        options.setFreeStyleCropEnabled(false);
        options.setActiveWidgetColor(Color.parseColor("#000000"));
        // Caps the cropped bitmap at 1440 by 2560 pixels, and it is written as JPEG at quality 90.
        options.withMaxResultSize(1440, 2560);
        options.setCompressionQuality(90);
        options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
        options.setImageToCropBoundsAnimDuration(666);
        options.setToolbarWidgetColor(Color.parseColor("#000000"));
        options.setLogoColor(Color.BLACK);
        options.setAllowedGestures(UCropActivity.SCALE, UCropActivity.ROTATE, UCropActivity.SCALE);
        options.setToolbarTitle("编辑图片");
        // The first argument is the index of the ratio selected on open, so the cropper starts at
        // 1:1; free-style cropping is off, so only these four ratios are offered.
        options.setAspectRatioOptions(0,
                new AspectRatio("1:1", 1, 1),
                new AspectRatio("3:2", 3, 2),
                new AspectRatio("4:3", 4, 3),
                new AspectRatio("16:9", 16, 9));
    }

    @Override
    protected void initEvent() {
        ivClose.setOnClickListener(this);
        linearLayout.setOnClickListener(this);
        // Limiting the picker to one image matches onActivityResult, which reads only the first
        // returned item.
        ImagePicker.getInstance().setSelectLimit(1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                cancel();
                break;
            case R.id.tv_topright:
                UMEvent.PICKIMAGE = "select_picture_page";
                MobclickAgent.onEvent(this, "next_clicks_upload_classified_picture_page");
                nextStep();
                break;
            case R.id.linearLayout:
                finish();
                break;
        }

    }

    @Override
    public void nextStep() {
        ImagePicker.start(this, Constants.IMAGE_PICKER);
    }

    @Override
    public void cancel() {
        onBackPressedSupport();
    }

    @Override
    public void updateCategories(List<InstagramCategoryBean> data) {
        // The diff must be computed before setData replaces the adapter's list and dispatched
        // after it, so the adapter moves from the old rows to the new ones.
        DiffUtil.DiffResult result = DiffUtil.calculateDiff(new DiffCallBack(adapter.getData(), data));
        adapter.setData(data);
        result.dispatchUpdatesTo(adapter);

        // EditDescriptionActivity later reads this cached list to fill its category chooser.
        InstagramManager.getInstance().setCategories(data);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // ImagePicker's own result code marks a picker return; every other result code is treated
        // as a crop or publish-screen result.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            if (data != null && requestCode == Constants.IMAGE_PICKER) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                ImageItem imageItem = images.get(0);
                LogUtil.e("imagePath", imageItem.toString());
                File sourceFile = new File(imageItem.getPath());
                // The source file is exposed through FileProvider so UCrop can read it by content
                // URI.
                uri = FileProvider.getUriForFile(this, ProviderUtil.getFileProviderName(this), sourceFile);

                // A millisecond timestamp gives each new crop its own file name in the cache
                // directory.
                String newPath = "IMG_" + System.currentTimeMillis() + ".jpg";
                newImageFile = new File(getCacheDir(), newPath);
                UCrop.of(uri, Uri.fromFile(newImageFile))
                        .withOptions(options)
                        .start(this, Constants.UCROP);
            } else {
                // A picker result without data closes the screen.
                finish();
            }
        } else {
            if (requestCode == Constants.UCROP) {
                if (data != null) {
                    Uri resultUri = UCrop.getOutput(data);
                    if (resultUri != null) {
                        LogUtil.e("CropImage", resultUri.toString());

                        // The publish type, category and a cleared activity bean are written
                        // before the editor starts, because EditDescriptionActivity reads them
                        // while initialising.
                        InstagramManager.getInstance().setPubType(InstagramManager.TYPE_CATEGORY);
                        InstagramManager.getInstance().setCategory(category);
                        InstagramManager.getInstance().setInstaActivityBean(null);
                        InstagramManager.getInstance().startEditDesc(this, resultUri);
                        // Returning here keeps the reopen-picker line below from running after a
                        // successful crop.
                        return;
                    }
                }
                // A cancelled crop, or one with no output, sends the user back to the picker.
                ImagePicker.start(this, Constants.IMAGE_PICKER);
            }
            if (requestCode == Constants.REQUEST_CODE_PUBLISH) {
                // EditDescriptionActivity sets this code as its default result, so leaving it
                // normally reopens the cropper on the same source and output file.
                if (resultCode == Constants.RESPONCE_CODE_BACK) {
                    UCrop.of(uri, Uri.fromFile(newImageFile))
                            .withOptions(options)
                            .start(this, Constants.UCROP);
                }
                // Set when the user confirms the exit dialog in the editor, so both screens close.
                if (resultCode == Constants.RESPONCE_CODE_CANCEL) {
                    finish();
                }
            }
        }
    }

    @Override
    public void onBackPressedSupport() {
        // ActivityCompat plays the exit transition where the platform supports one and otherwise
        // simply finishes.
        ActivityCompat.finishAfterTransition(this);
    }
}
