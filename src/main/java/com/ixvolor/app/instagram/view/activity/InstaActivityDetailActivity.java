/*
 * Shows the full description of one topic: its title, image, subtitle, text, a countdown that
 * depends on status, and the number of submitted works. The topic arrives as a JSON string extra
 * that start() puts in. initData calls showDetail, which parses that JSON into an
 * InstaActivityBean and fills the views. Any exception there, such as a missing extra or
 * unparsable JSON, is caught, and the views stay unfilled.
 */
package com.ixvolor.app.instagram.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.umeng.analytics.MobclickAgent;
import com.ixvolor.app.R;
import com.ixvolor.app.base.MVPActivity;
import com.ixvolor.app.instagram.contract.InstaActivityDetail;
import com.ixvolor.app.instagram.model.InstaActivityBean;
import com.ixvolor.app.instagram.presenter.InstaActivityDetailPresenter;
import com.ixvolor.app.util.GsonTools;
import com.ixvolor.app.widgets.WDDraweeController;

public class InstaActivityDetailActivity extends MVPActivity<InstaActivityDetail.Presenter> implements InstaActivityDetail.View {

    /**
     * Public key; callers pass the JSON form of an InstaActivityBean.
     */
    public static final String TAG_DATAJSON = InstaActivityDetailActivity.class.getSimpleName() + "_DATA";

    public static void start(Context context, String data){
        Intent intent = new Intent(context, InstaActivityDetailActivity.class);
        intent.putExtra(TAG_DATAJSON, data);
        context.startActivity(intent);
    }

    private RelativeLayout rlTitle;
    private ImageView ivBack;
    private TextView tvTitle;
    private SimpleDraweeView sdvActivityImg;
    private TextView tvCountDown;
    private TextView tvInstaCount;
    private TextView tvActivityTitle;
    private TextView tvActivityDesc;

    /**
     * Parsed from the intent in showDetail; it stays null if parsing fails.
     */
    private InstaActivityBean data;

    @Override
    protected InstaActivityDetail.Presenter initPresenter() {
        return new InstaActivityDetailPresenter();
    }

    @Override
    protected int getLayoutID() {
        return R.layout.activity_insta_activity_detail;
    }

    @Override
    protected void initViews() {
        rlTitle = (RelativeLayout) findViewById(R.id.rl_title);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        sdvActivityImg = (SimpleDraweeView) findViewById(R.id.sdv_activity_img);
        tvCountDown = (TextView) findViewById(R.id.tv_count_down);
        tvInstaCount = (TextView) findViewById(R.id.tv_insta_count);
        tvActivityTitle = (TextView) findViewById(R.id.tv_activity_title);
        tvActivityDesc = (TextView) findViewById(R.id.tv_activity_desc);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onEvent(this,"learn_more_detail_page_post_picture_activity_page");
    }

    @Override
    protected void initData() {
        try {
            showDetail();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void initEvent() {
        ivBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                onBackPressed();
                break;
        }
    }

    @Override
    public void showDetail() {
        Bundle bundle = getIntent().getExtras();
        // getExtras() is null when the activity is started without extras; the resulting exception
        // is caught in initData.
        String json = bundle.getString(TAG_DATAJSON);
        data = GsonTools.changeGsonToBean(json, InstaActivityBean.class);

        tvTitle.setText("" + data.getTitle());
        // The boolean passed to WDDraweeController is kept as the caller gave it; the controller
        // it builds is attached to the image view.
        WDDraweeController controller = new WDDraweeController<>(data.getImg(), sdvActivityImg, true);
        sdvActivityImg.setController(controller.get());
        tvActivityTitle.setText("" + data.getSubhead());
        tvActivityDesc.setText("" + data.getContent());

        // Status 0 formats the time until start and 1 the time remaining, both using the magnitude
        // of offset (e.g. -3 shows 3). Status 2 shows the ended text with no number, and any other
        // status leaves the countdown text unchanged.
        switch (data.getStatus()){
            case 0:
                tvCountDown.setText(
                        getResources().getString(
                                R.string.insta_activity_count_down_before, Math.abs(data.getOffset())));
                break;
            case 1:
                tvCountDown.setText(
                        getResources().getString(
                                R.string.insta_activity_count_down_in, Math.abs(data.getOffset())));
                break;
            case 2:
                tvCountDown.setText(
                        getResources().getString(
                                R.string.insta_activity_count_down_after));
                break;
        }

        tvInstaCount.setText(""+ data.getInstagramQty());
    }
}
