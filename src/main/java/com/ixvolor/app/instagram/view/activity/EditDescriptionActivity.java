/*
 * Shows the cropped image, collects a short description and publishes it, either under a chosen
 * category or under a topic. The image URI comes in as an intent extra, while the publish type,
 * category list, chosen category and topic bean are read from InstagramManager. When the image
 * loads, its aspect ratio is reduced to the measure value sent with the publish request. The
 * activity is started for a result, and its result code tells the launcher what to do next. The
 * default is RESPONCE_CODE_BACK, the confirmed exit sets RESPONCE_CODE_CANCEL, and a topic publish
 * sets RESPONCE_CODE_PUBLISH_SUCCESS. On success the image is reloaded, and navigation waits until
 * that load finishes.
 */
package com.ixvolor.app.instagram.view.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvolor.app.widgets.AlertView.AlertView;
import com.ixvolor.app.widgets.AlertView.OnItemClickListener;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.umeng.analytics.MobclickAgent;
import com.ixvolor.app.R;
import com.ixvolor.app.activity.MainActivity;
import com.ixvolor.app.base.MVPActivity;
import com.ixvolor.app.instagram.InstagramManager;
import com.ixvolor.app.instagram.contract.EditDescription;
import com.ixvolor.app.instagram.model.InstaActivityBean;
import com.ixvolor.app.instagram.model.InstaDetailBean;
import com.ixvolor.app.instagram.model.InstagramCategoryBean;
import com.ixvolor.app.instagram.presenter.EditDescriptionPresenter;
import com.ixvolor.app.util.GsonTools;
import com.ixvolor.app.util.Constants;
import com.ixvolor.app.util.LogUtil;
import com.ixvolor.app.widgets.SoftKeyBoardListener;
import com.ixvolor.app.widgets.dialog.CustomProgressDialog;
import com.ixvolor.app.widgets.dialog.StyleDialog;

import java.util.ArrayList;
import java.util.List;

public class EditDescriptionActivity extends MVPActivity<EditDescription.Presenter> implements EditDescription.View {

    /**
     * Extra keys are built from the class's simple name so they stay distinct from other screens'
     * extras.
     */
    private static final String TYPE = EditDescriptionActivity.class.getSimpleName() + "_TYPE";
    /**
     * Compared directly against the pubType that InstagramManager returns.
     */
    private static final int PUBLISH = 0;
    public static final String TAG_URI = EditDescriptionActivity.class.getSimpleName() + "_URI";

    private ImageView ivSearch;
    private TextView tvTitles;
    private ImageView ivBack;
    private TextView tvTopright;
    private View ivRec;
    private ImageView ivShoppingcart;
    private TextView tvShoppingcartCount;
    private RelativeLayout rlMessage;
    private TextView tvMessage;
    private TextView tvContentLimit;
    private LinearLayout llCategory;
    private TextView tvCategory;
    public CardView cvPublish;
    public SimpleDraweeView sdvImage;
    public EditText etImageDesc;
    private TextView tvSuoshuCategory;
    private CardView cvImageContainer;
    private InstaActivityBean activityBean;
    private TextView tvPublish;
    /**
     * Stays -1 until the image's final frame is set, so a publish tapped before the image loads
     * sends -1.
     */
    private int measure = -1;

    public static void start(Activity context, Uri uri) {
        Intent intent = new Intent(context, EditDescriptionActivity.class);
        intent.putExtra(TYPE, PUBLISH);
        intent.putExtra(TAG_URI, uri);
        // The request code lets ChooseUploadCategoryActivity route this screen's result codes in
        // its onActivityResult.
        context.startActivityForResult(intent, Constants.REQUEST_CODE_PUBLISH);
    }

    private Uri uri;
    private List<InstagramCategoryBean> categories;
    private ArrayList<String> categoryNames;
    private StyleDialog categoryDialog;
    private AlertView alertView;
    private int pubType = 0;
    private Dialog dialog;
    private SoftKeyBoardListener softKeyBoardListener;

    @Override
    protected EditDescription.Presenter initPresenter() {
        return new EditDescriptionPresenter();
    }

    @Override
    protected int getLayoutID() {
        return R.layout.activity_edit_description;
    }

    @Override
    protected void initViews() {
        ivSearch = (ImageView) findViewById(R.id.iv_search);
        ivSearch.setVisibility(View.GONE);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivBack.setVisibility(View.VISIBLE);
        tvTitles = (TextView) findViewById(R.id.tv_titles);
        tvTitles.setText("发布");
        tvTopright = (TextView) findViewById(R.id.tv_topright);
        tvTopright.setText("取消");
        tvTopright.setTextColor(Color.BLACK);
        ivRec = findViewById(R.id.iv_rec);
        tvTopright.setVisibility(View.VISIBLE);
        ivShoppingcart = (ImageView) findViewById(R.id.iv_shoppingcart);
        tvShoppingcartCount = (TextView) findViewById(R.id.tv_shoppingcart_count);
        ivShoppingcart.setVisibility(View.GONE);
        tvShoppingcartCount.setVisibility(View.GONE);
        tvContentLimit = (TextView) findViewById(R.id.tv_content_limit);
        llCategory = (LinearLayout) findViewById(R.id.ll_category);
        tvCategory = (TextView) findViewById(R.id.tv_category);
        cvPublish = (CardView) findViewById(R.id.cv_publish);
        sdvImage = (SimpleDraweeView) findViewById(R.id.sdv_image);
        etImageDesc = (EditText) findViewById(R.id.et_image_desc);
        tvSuoshuCategory = (TextView) findViewById(R.id.tv_suoshu_category);
        dialog = CustomProgressDialog.create(this);

        // Read once here; every later branch uses this snapshot, not the manager's current value.
        pubType = InstagramManager.getInstance().getPubType();

        // This default result means a plain back press reports "back", which makes the launcher
        // reopen the cropper.
        setResult(Constants.RESPONCE_CODE_BACK);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onEvent(this, "post_picture_page");
    }

    @Override
    protected void initData() {
        Bundle bundle = getIntent().getExtras();
        // The URI comes only from the extra that start() puts into the intent.
        uri = bundle.getParcelable(TAG_URI);
        LogUtil.e("insta uri", uri.toString());

        ControllerListener listener = new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable anim) {
                float imageWidth = imageInfo.getWidth();
                float imageHeight = imageInfo.getHeight();
                // Worked thresholds: a 1:1 image (1.0) gives 1, 4:3 (about 1.33) gives 3, 3:2
                // (1.5) gives 2, and 16:9 (about 1.78) gives 4.
                float ratio = imageWidth / imageHeight;
                sdvImage.setAspectRatio(ratio);
                // Map the width/height ratio to a layout measure bucket
                if (ratio < 1.17) {
                    measure = 1;
                } else if (1.17 <= ratio && ratio < 1.42) {
                    measure = 3;
                } else if (1.42 <= ratio && ratio < 1.64) {
                    measure = 2;
                } else {
                    measure = 4;
                }
                super.onFinalImageSet(id, imageInfo, anim);
            }
        };


        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setAutoPlayAnimations(true)
                .setControllerListener(listener)
                .setUri(uri)
                .build();
        // The re-crop path writes to the same output file again, so evicting the URI makes Fresco
        // decode the new bytes instead of showing a cached bitmap.
        Fresco.getImagePipeline().evictFromCache(uri);
        sdvImage.setDrawingCacheEnabled(false);
        sdvImage.setWillNotCacheDrawing(true);
        sdvImage.setController(controller);

        if (pubType == PUBLISH) {
            categories = InstagramManager.getInstance().getCategories();

            // The category was stored by ChooseUploadCategoryActivity just before it started this
            // screen.
            tvCategory.setText("" + InstagramManager.getInstance().getCategory().getCategoryName());
            initChooseCategoryDialog();
        }
        // Topic posts show the topic title and its category instead, and the category row gets no
        // click listener in initEvent, so it cannot be changed.
        if (pubType == InstagramManager.TYPE_TOPIC) {
            activityBean = InstagramManager.getInstance().getInstaActivityBean();
            tvCategory.setText(activityBean.getTitle());
            tvSuoshuCategory.setText(activityBean.getCategoryName());

            ivRec.setVisibility(View.GONE);
        }


        initExitDialog();
    }

    private void initChooseCategoryDialog() {
        // Names are added in the same order as categories, so a dialog position maps straight back
        // to categories.get(position).
        categoryNames = new ArrayList<>();
        for (int i = 0; i < categories.size(); i++) {
            categoryNames.add(categories.get(i).getCategoryName());
        }
        LogUtil.e("categories", GsonTools.createGsonString(categories));
    }


    @Override
    protected void initEvent() {
        ivBack.setOnClickListener(this);
        tvTopright.setOnClickListener(this);
        cvPublish.setOnClickListener(this);
        sdvImage.setFocusable(true);
        if (pubType == PUBLISH) {
            llCategory.setOnClickListener(this);
        }
        etImageDesc.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the current length over 35, for example 12 characters gives "12/35".
                tvContentLimit.setText(s.length() + "/35");
            }
        });
        softKeyBoardListener = new SoftKeyBoardListener(this);
        // The publish card is hidden while the soft keyboard is up and shown again when it closes.
        softKeyBoardListener.setOnSoftKeyBoardChangeListener(new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                cvPublish.setVisibility(View.GONE);
            }

            @Override
            public void keyBoardHide(int height) {
                cvPublish.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                MobclickAgent.onEvent(this, "cancel_post_picture_page");
                onBackPressed();
                break;
            case R.id.ll_category:
                // The stored category's id is passed so the dialog opens on the current choice.
                showCategoryDialog(InstagramManager.getInstance().getCategory().getId());
                MobclickAgent.onEvent(this, "sellect_classifiaction_clicks(upload_classified_picture_page");
                break;
            case R.id.cv_publish:
                // The progress dialog is closed either by onError or in the success listener once
                // the reloaded image is set.
                dialog.show();
                MobclickAgent.onEvent(this, "post_clicks_post_picture_page");
                if (pubType == PUBLISH) {
                    // The presenter takes deviceToken before sessionToken.
                    mPresenter.publish(uri, etImageDesc.getText().toString(), measure, deviceToken, sessionToken);
                }
                if (pubType == InstagramManager.TYPE_TOPIC) {
                    mPresenter.publishWithTopic(uri, etImageDesc.getText().toString(), measure, deviceToken, sessionToken);
                }
                break;
            case R.id.tv_topright:
                alertView.show();
                break;
        }
    }

    private void showCategoryDialog(int categoryId) {
        // A new dialog is built on each open from the names list prepared in initData.
        categoryDialog = new StyleDialog(categoryNames, this);
        categoryDialog.setConfirmORCancelListener(new StyleDialog.ItemClick() {
            @Override
            public void confirm(String itemText, int position) {
                LogUtil.e("category position", position + "  " + itemText);
                // Writing the choice back to InstagramManager means the next open preselects it
                // through the id lookup below.
                InstagramManager.getInstance().setCategory(categories.get(position));
                tvCategory.setText("" + categories.get(position).getCategoryName());
                categoryDialog.dismiss();
            }

            @Override
            public void cancel() {
                categoryDialog.dismiss();
            }
        });

        // The first category whose id matches sets the initial position; if none match, no initial
        // position is set.
        for (int i = 0; i < categories.size(); i++) {
            if (categories.get(i).getId() == categoryId) {
                categoryDialog.setInitPosition(i);
                break;
            }
        }

        categoryDialog.show();
    }

    @Override
    protected void onDestroy() {
        // The keyboard listener is detached before the base teardown so its callbacks can no
        // longer touch this activity's views.
        softKeyBoardListener.setOnSoftKeyBoardChangeListener(null);
        softKeyBoardListener = null;
        super.onDestroy();
    }

    @Override
    public void onPublishSuccess(final InstaDetailBean data) {
        // Navigation happens inside this listener, so it runs only after the image has been loaded
        // again through a new controller.
        ControllerListener listener = new BaseControllerListener<ImageInfo>() {

            @Override
            public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable anim) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (pubType == PUBLISH) {
                    // Category posts open MainActivity with the "favorite" page extra before the
                    // detail screen.
                    Intent intent = new Intent(mActivity, MainActivity.class);
                    intent.putExtra("page", "favorite");
                    startActivity(intent);
                }

                InstagramManager.getInstance().startInstaDetail(mActivity, data.getId(), data.getPic());

                if (pubType == InstagramManager.TYPE_TOPIC) {
                    // Replaces the default back result so the launcher can tell that a topic post
                    // succeeded.
                    setResult(Constants.RESPONCE_CODE_PUBLISH_SUCCESS);
                    finish();
                }

                super.onFinalImageSet(id, imageInfo, anim);
            }
        };


        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setAutoPlayAnimations(true)
                .setControllerListener(listener)
                .setUri(uri)
                .build();
        sdvImage.setController(controller);

    }

    @Override
    public void onError(int code, String msg) {
        // The progress dialog is closed before the base class handles the error.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        super.onError(code, msg);
    }

    private void initExitDialog() {
        // Exit confirmation: the cancel button only dismisses the dialog, and the single "exit"
        // item at position 0 abandons the edit.
        alertView = new AlertView("退出此次编辑?", null, "取消", null,
                new String[]{"退出"},
                this, AlertView.Style.Alert, new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                switch (position) {
                    case AlertView.CANCELPOSITION:
                        alertView.dismiss();
                        break;
                    case 0:
                        MobclickAgent.onEvent(EditDescriptionActivity.this, "cancel_post_picture_page");
                        // The result must be set before onBackPressed finishes the activity;
                        // otherwise the launcher would receive the default back code and reopen
                        // the cropper.
                        setResult(Constants.RESPONCE_CODE_CANCEL);
                        onBackPressed();
                        alertView.dismiss();
                        break;
                }
            }
        });
    }


}
