/*
 * Lets the user re-edit the text description of one already-posted image and send it to the
 * server. A caller launches it through start, which packs the item id, current text, image Uri and
 * category name into the Intent. initData reads those values back by the same keys, loads the
 * image into a drawee whose aspect ratio follows the decoded size, and fills the text box and its
 * n/35 counter. Tapping the publish card hands the id and edited text to the presenter, which
 * calls updateSuccess when done. updateSuccess shows a tip and closes the screen after a short
 * delay.
 */
package com.ixvolor.app.instagram.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.umeng.analytics.MobclickAgent;
import com.ixvolor.app.R;
import com.ixvolor.app.base.MVPActivity;
import com.ixvolor.app.instagram.contract.UpdateDescription;
import com.ixvolor.app.instagram.presenter.UpdateDescriptionPresenter;
import com.ixvolor.app.util.Constants;
import com.ixvolor.app.util.RxUtil;
import com.ixvolor.app.widgets.SoftKeyBoardListener;

import io.reactivex.BackpressureStrategy;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

public class UpdateDescriptionActivity extends MVPActivity<UpdateDescriptionPresenter> implements UpdateDescription.View {

    /**
     * Extra keys are prefixed with the class's simple name, e.g. "UpdateDescriptionActivity_URI",
     * and must match between start and initData.
     */
    public static final String TAG_URI=UpdateDescriptionActivity.class.getSimpleName()+"_URI";
    public static final String TAG_ID=UpdateDescriptionActivity.class.getSimpleName()+"_ID";
    public static final String TAG_CONTENT=UpdateDescriptionActivity.class.getSimpleName()+"_CONTENT";
    public static final String TAG_CATEGORY_NAME=UpdateDescriptionActivity.class.getSimpleName()+"_CATEGORY_NAME";
    private ImageView ivSearch;
    private ImageView ivShoppingcart;
    private ImageView ivBack;
    private TextView tvTitles;
    private TextView tvTopright;
    private TextView tvShoppingcartCount;
    private TextView tvContentLimit;
    private TextView tvCategory;
    public CardView cvPublish;
    public SimpleDraweeView sdvImage;
    public EditText etImageDesc;
    private long id;
    private Uri uri;
    private String content;
    private String categoryName;
    private SoftKeyBoardListener softKeyBoardListener;

    /**
     * Launches for a result with Constants.REQUEST_CODE_UPDATE, so the calling activity gets that
     * request code in onActivityResult when this screen finishes. The Uri travels as a Parcelable
     * and is read back with getParcelable.
     */
    public static void start(Activity activity,long id,String content,Uri uri,String categoryName){
        Intent intent = new Intent(activity,UpdateDescriptionActivity.class);
        intent.putExtra(TAG_ID,id);
        intent.putExtra(TAG_CONTENT,content);
        intent.putExtra(TAG_URI,uri);
        intent.putExtra(TAG_CATEGORY_NAME,categoryName);
        activity.startActivityForResult(intent,Constants.REQUEST_CODE_UPDATE);
    }

    @Override
    protected UpdateDescriptionPresenter initPresenter() {
        return new UpdateDescriptionPresenter();
    }

    @Override
    protected int getLayoutID() {
        return R.layout.activity_update_description;
    }

    /**
     * Reuses a shared title bar. The search, back, title and cart views are hidden, and only the
     * top-right text is shown, in black, as the cancel control handled in onClick.
     */
    @Override
    protected void initViews() {
        ivSearch = (ImageView) findViewById(R.id.iv_search);
        ivSearch.setVisibility(View.GONE);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivBack.setVisibility(View.GONE);
        tvTitles = (TextView) findViewById(R.id.tv_titles);
        tvTitles.setVisibility(View.GONE);
        tvTopright = (TextView) findViewById(R.id.tv_topright);
        tvTopright.setText("取消");
        tvTopright.setTextColor(Color.BLACK);
        tvTopright.setVisibility(View.VISIBLE);
        ivShoppingcart = (ImageView) findViewById(R.id.iv_shoppingcart);
        tvShoppingcartCount = (TextView) findViewById(R.id.tv_shoppingcart_count);
        ivShoppingcart.setVisibility(View.GONE);
        tvShoppingcartCount.setVisibility(View.GONE);
        tvContentLimit = (TextView) findViewById(R.id.tv_content_limit);
        cvPublish = (CardView) findViewById(R.id.cv_publish);
        tvCategory = (TextView) findViewById(R.id.tv_category);
        sdvImage = (SimpleDraweeView) findViewById(R.id.sdv_image);
        etImageDesc = (EditText) findViewById(R.id.et_image_desc);
    }

    @Override
    protected void initData() {
        Bundle bundle = getIntent().getExtras();
        // getLong yields 0 when the id extra is absent.
        id = bundle.getLong(TAG_ID);
        uri = bundle.getParcelable(TAG_URI);
        content = bundle.getString(TAG_CONTENT);
        categoryName = bundle.getString(TAG_CATEGORY_NAME);

        // Concatenating with the empty string turns the value into a String before it is set.
        tvCategory.setText(""+categoryName);

        BaseControllerListener baseControllerListener =  new BaseControllerListener<ImageInfo>(){
            @Override
            public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                sdvImage.setAspectRatio((float) imageInfo.getWidth() / imageInfo.getHeight());
                super.onFinalImageSet(id, imageInfo, animatable);
            }};
        // Builds the controller from the passed Uri, plays animated images automatically, and
        // attaches the listener above.
        DraweeController draweeController = Fresco.newDraweeControllerBuilder()
                .setAutoPlayAnimations(true)
                .setControllerListener(baseControllerListener)
                .setUri(uri)
                .build();
        sdvImage.setController(draweeController);
        // A null content leaves the box empty here, and the counter below is then left unset.
        etImageDesc.setText(content==null?"":content);
        if(content!=null)
        tvContentLimit.setText(content.length()+"/35");
    }

    @Override
    protected void initEvent() {
        ivBack.setOnClickListener(this);
        tvTopright.setOnClickListener(this);
        cvPublish.setOnClickListener(this);
        sdvImage.setFocusable(true);
        etImageDesc.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Rewrites the counter with the current length on every edit, e.g. 12 characters
                // gives "12/35". This keeps the counter in step after the initial value set in
                // initData.
                tvContentLimit.setText(s.length()+"/35");
            }
        });
        etImageDesc.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning false leaves the IME action to the EditText's default handling.
                return false;
            }
        });
        // Hides the publish card while the soft keyboard is up and shows it again when the
        // keyboard closes; the height argument is not used.
        softKeyBoardListener=new SoftKeyBoardListener(this);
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
        switch (v.getId()){
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.cv_publish:
                // Sends the text as it currently stands in the box, together with the sessionToken
                // and deviceToken inherited from MVPActivity. The presenter reports back through
                // updateSuccess.
                mPresenter.updateDesc(id,etImageDesc.getText().toString(),sessionToken,deviceToken);
                MobclickAgent.onEvent(UpdateDescriptionActivity.this,"post_reedit_picture_page");
                break;
            case R.id.tv_topright:
                // The top-right label acts as cancel: it leaves the screen like the back key and
                // records its own analytics event.
                onBackPressed();
                MobclickAgent.onEvent(UpdateDescriptionActivity.this,"cancel_reedit_picture_page");
                break;
        }
    }

    @Override
    public void updateSuccess() {
        showTips("修改成功");
        // Emits one value and holds it for 1500 ms so the tip can be read, then closes the screen.
        RxUtil.create(0).toFlowable(BackpressureStrategy.BUFFER)
                .delay(1500, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(@NonNull Integer integer) throws Exception {
                        finish();
                }
                });
    }

    @Override
    protected void onResume() {
        // Logs a page-view event each time the screen comes to the foreground, including the first
        // launch, before handing on to the superclass.
        MobclickAgent.onEvent(mActivity,"reedit_picture_page");
        super.onResume();
    }
}
