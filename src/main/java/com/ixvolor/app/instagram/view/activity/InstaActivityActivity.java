/*
 * Shows one photo-contest topic and the user-submitted works under it in a two-column grid, and
 * lets the user pick, crop and submit a picture to it. The topic id comes from a deep link or an
 * intent extra; getInstagramTopic answers in showTopic, which makes the topic the full-width
 * header at list index 0 and then asks for the first page of works. showTopicWorks either replaces
 * everything after that header or appends, depending on the shared REFRESH flag, and advances the
 * startRows offset. Sorting, pull-to-refresh and load-more all reset or reuse sortId, startRows
 * and REFRESH before calling the presenter. Picked images go through uCrop and then into
 * InstagramManager's publishing flow.
 */
package com.ixvolor.app.instagram.view.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.util.ProviderUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.media.UMImage;
import com.ixvolor.app.R;
import com.ixvolor.app.adapter.BetterWorksAdapter;
import com.ixvolor.app.base.MVPActivity;
import com.ixvolor.app.bean.MultiTypeBean;
import com.ixvolor.app.instagram.InstagramManager;
import com.ixvolor.app.instagram.contract.InstaActivity;
import com.ixvolor.app.instagram.model.InstaActivityBean;
import com.ixvolor.app.instagram.model.InstaDetailBean;
import com.ixvolor.app.instagram.model.PlaceHolderBean;
import com.ixvolor.app.instagram.presenter.InstaActivityPresenter;
import com.ixvolor.app.instagram.view.adapter.InstaActivityAdapter;
import com.ixvolor.app.util.Constants;
import com.ixvolor.app.util.LogUtil;
import com.ixvolor.app.util.Utils;
import com.ixvolor.app.widgets.GridLayoutManagerWrapper;
import com.ixvolor.app.widgets.NougatPopupWindow;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;
import com.yalantis.ucrop.model.AspectRatio;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class InstaActivityActivity extends MVPActivity<InstaActivity.Presenter> implements InstaActivity.View {

    /**
     * Extra key for the topic id; start() writes it and initData reads it, defaulting to 1.
     */
    private static final String TAG_TOPICID = InstaActivityActivity.class.getSimpleName() + "_TOPIC_ID";

    /**
     * Source image URI and crop target file are kept so that cropping can be restarted when the
     * publish screen returns RESPONCE_CODE_BACK.
     */
    private Uri uri;
    private File newImageFile;
    /**
     * Built once by setupUCropOption and reused by both places that start a crop.
     */
    private UCrop.Options options = new UCrop.Options();

    public static void start(Context context, int topicId){
        Intent intent = new Intent(context, InstaActivityActivity.class);
        intent.putExtra(TAG_TOPICID, topicId);
        // NEW_TASK lets callers start this screen from a non-activity context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private RelativeLayout rlTitle;
    private ImageView ivBack;
    private ImageView ivShare;
    private TextView tvTitle;
    private RecyclerView rvInstaList;
    private TextView tvActionButton;

    private SwipeRefreshLayout swipeRefresh;

    private InstaActivityAdapter adapter;
    private GridLayoutManagerWrapper layoutManager;

    /**
     * 0 means newest first and 1 means hottest first, as set by the sort popup.
     */
    private int sortId = 0;
    /**
     * Row offset of the next page to request, advanced by the size of each page received.
     */
    private int startRows = 0;
    /**
     * Page size sent to the server and also the threshold that decides whether more pages may
     * exist.
     */
    private int pageSize = 10;
    private int topicId;
    private int categoryId = 0;

    /**
     * True means the next works response replaces the list below the header; false means it is
     * appended (load-more).
     */
    private boolean REFRESH = true;
    private InstaActivityBean instaActivityBean;

    @Override
    protected InstaActivity.Presenter initPresenter() {
        return new InstaActivityPresenter();
    }

    @Override
    protected int getLayoutID() {
        return R.layout.activity_insta_activity;
    }

    @Override
    protected void initViews() {
        rlTitle = (RelativeLayout) findViewById(R.id.rl_title);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivShare = (ImageView) findViewById(R.id.iv_share);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        rvInstaList = (RecyclerView) findViewById(R.id.rv_insta_list);
        tvActionButton = (TextView) findViewById(R.id.tv_action_button);

        adapter = new InstaActivityAdapter();
        rvInstaList.setAdapter(adapter);

        layoutManager = new GridLayoutManagerWrapper(this, 2);

        // Header and placeholder rows span both columns, while each work takes one of the two.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return adapter.getData().get(position).getType() == InstaActivityAdapter.INSTA_TOPVIEW ||
                        adapter.getData().get(position).getType() == InstaActivityAdapter.INSTA_PLACEHOLDER ? 2 : 1;
            }
        });

        rvInstaList.setLayoutManager(layoutManager);

        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);

    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        Bundle bundle = getIntent().getExtras();

        // Deep link: a query "id" is used when the URI has both "?" and "id="; otherwise the id is
        // the path segment after the first one containing "community", e.g. /x/community/42 gives
        // 42. A non-numeric id or a missing next segment throws and falls back to 1.
        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            Uri uri = intent.getData();
            if (uri != null) {
                try {
                    //从链接中解析话题 id，解析失败时使用默认值
                    LogUtil.e("uri", uri.toString());
                    if(uri.toString().contains("id=") && uri.toString().contains("?")){
                        topicId = Integer.parseInt(uri.getQueryParameter("id"));
                    }else{
                        List<String> pathSegments = uri.getPathSegments();
                        for (int i = 0; i < pathSegments.size(); i++) {
                            if(pathSegments.get(i).contains("community")){
                                topicId = Integer.parseInt(pathSegments.get(i + 1));
                                LogUtil.e("topicid", "" + topicId);
                                break;
                            }
                        }
                    }
                    LogUtil.e("Action_URL", uri.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                    topicId = 1;
                }
            }
        }else if(bundle != null){
            topicId = bundle.getInt(TAG_TOPICID, 1);
        } else {
            topicId = 1;
        }

        // The reply arrives in showTopic, which then requests the works.
        mPresenter.getInstagramTopic(topicId,deviceToken,sessionToken);

        // Only the first picked item is used in onActivityResult, so selection is limited to one.
        ImagePicker.getInstance().setSelectLimit(1);
        setupUCropOption();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onEvent(this,"post_picture_activity_page");
    }

    private void setupUCropOption() {
        options.setDimmedLayerColor(Color.parseColor("#CC000000"));
        options.setCropGridColor(Color.parseColor("#CCFFFFFF"));
        options.setCropGridStrokeWidth(Utils.dip2px(this, 1f));
        options.setCropFrameStrokeWidth(Utils.dip2px(this, 1f));
        options.setStatusBarColor(Color.BLACK);
        options.setToolbarColor(Color.WHITE);
        options.setFreeStyleCropEnabled(false);
        options.setActiveWidgetColor(Color.parseColor("#000000"));
        // Cropped output is capped at 1440x2560 and saved as JPEG at quality 90.
        options.withMaxResultSize(1440, 2560);
        //图片压缩
        options.setCompressionQuality(90);
        options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
        options.setImageToCropBoundsAnimDuration(666);
        options.setToolbarWidgetColor(Color.parseColor("#000000"));
        options.setLogoColor(Color.BLACK);
        options.setAllowedGestures(UCropActivity.SCALE, UCropActivity.ROTATE, UCropActivity.SCALE);

        options.setToolbarTitle("编辑图片");

        //比例
        options.setAspectRatioOptions(0,
                new AspectRatio("1:1", 1, 1),
                new AspectRatio("3:2", 3, 2),
                new AspectRatio("4:3", 4, 3),
                new AspectRatio("16:9", 16, 9));
    }

    @Override
    protected void initEvent() {
        ivBack.setOnClickListener(this);
        ivShare.setOnClickListener(this);
        tvActionButton.setOnClickListener(this);

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh restarts at row 0 and reloads the topic; showTopic then reloads
                // the works and stops the spinner.
                startRows = 0;
                REFRESH = true;
                mPresenter.getInstagramTopic(topicId,deviceToken,sessionToken);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.tv_action_button:
                // The result comes back to onActivityResult with request code
                // Constants.IMAGE_PICKER.
                ImagePicker.start(InstaActivityActivity.this, Constants.IMAGE_PICKER);
                break;
            case R.id.iv_share:
                MobclickAgent.onEvent(this,"share_post_picture_activity_page");
                // Sharing is possible only after showTopic has stored the topic.
                if(instaActivityBean != null){
                    Utils.share(this, instaActivityBean.getTitle(), instaActivityBean.getContent(), new UMImage(this, instaActivityBean.getImg()), "https://m.shop.example/instagram/community?id=" + instaActivityBean.getId(), false);
                }
                break;
        }
    }

    /**
     * Drop-down under the header's sort control: the check mark shows the current sortId, and each
     * option resets paging, updates the header item's sort so it redraws, requests the first page
     * and closes the popup. The cast of item 0 depends on the header always sitting at index 0.
     */
    private void showSortWindow(View anchor){
        View contentView = LayoutInflater.from(InstaActivityActivity.this).inflate(R.layout.popupwindow_insta_activity_sort, null);
        TextView tvNewest = (TextView) contentView.findViewById(R.id.tv_newest);
        TextView tvHotest = (TextView) contentView.findViewById(R.id.tv_hotest);
        final View ivNewest = contentView.findViewById(R.id.iv_newest);
        final View ivHotest = contentView.findViewById(R.id.iv_hotest);

        if(sortId == 0){
            ivNewest.setVisibility(View.VISIBLE);
            ivHotest.setVisibility(View.GONE);
        }else{

            ivNewest.setVisibility(View.GONE);
            ivHotest.setVisibility(View.VISIBLE);
        }

        final NougatPopupWindow popupWindow = new NougatPopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        //设置背景
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        popupWindow.showAsDropDown(anchor);

        tvNewest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortId = 0;
                startRows = 0;
                REFRESH = true;

                ivNewest.setVisibility(View.VISIBLE);
                ivHotest.setVisibility(View.GONE);
                ((InstaActivityBean) adapter.getData().get(0)).setSort(0);

                adapter.notifyItemChanged(0);
                mPresenter.getInstagramTopicWorks(categoryId, sortId, startRows, pageSize, deviceToken, sessionToken);
                popupWindow.dismiss();
            }
        });
        tvHotest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortId = 1;
                startRows = 0;
                REFRESH = true;

                ivNewest.setVisibility(View.GONE);
                ivHotest.setVisibility(View.VISIBLE);
                ((InstaActivityBean) adapter.getData().get(0)).setSort(1);

                adapter.notifyItemChanged(0);
                mPresenter.getInstagramTopicWorks(categoryId, sortId, startRows, pageSize, deviceToken, sessionToken);
                popupWindow.dismiss();
            }
        });
    }

    @Override
    public void showTopic(InstaActivityBean data) {
        instaActivityBean = data;
        tvTitle.setText("" + data.getTitle());

        data.setType(InstaActivityAdapter.INSTA_TOPVIEW);
        int count = adapter.getItemCount();
        adapter.getData().clear();
        adapter.notifyItemRangeRemoved(0, count);
        adapter.getData().add(data);
        adapter.notifyItemInserted(0);

        categoryId = data.getInstagramCategoryId();

        mPresenter.getInstagramTopicWorks(data.getInstagramCategoryId(), sortId, startRows, pageSize, deviceToken, sessionToken);

        adapter.setOnLoadMoreListener(new BetterWorksAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Load-more is switched off until a response arrives, so scrolling cannot fire
                // duplicate requests; showTopicWorks or onError switches it back on.
                adapter.setCanLoadMore(false);
                REFRESH = false;
                mPresenter.getInstagramTopicWorks(categoryId, sortId, startRows, pageSize, deviceToken, sessionToken);
            }
        });

        if(swipeRefresh.isRefreshing()){
            swipeRefresh.setRefreshing(false);
        }

        adapter.setOnSortClickListener(new InstaActivityAdapter.OnSortClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(v.getContext(),"rank_clicks_post_picture_activity_page");
                showSortWindow(v);
            }
        });

        tvActionButton.setVisibility(View.VISIBLE);

        // Status 0 means not started and 2 means ended; both remove the click listener. Status 1
        // re-attaches it so a submission can be made. Any other value keeps the button's previous
        // text and listener.
        switch (data.getStatus()){
            case 0:
                tvActionButton.setText("活动未开始");
                tvActionButton.setOnClickListener(null);
                tvActionButton.setTextColor(Color.parseColor("#4D000000"));
                tvActionButton.setBackgroundColor(Color.parseColor("#FFFFD444"));
                break;
            case 1:
                tvActionButton.setText("提交作品");
                tvActionButton.setOnClickListener(this);
                tvActionButton.setTextColor(Color.parseColor("#FF000000"));
                tvActionButton.setBackgroundColor(Color.parseColor("#FFFFD444"));
                break;
            case 2:
                tvActionButton.setText("活动已结束");
                tvActionButton.setOnClickListener(null);
                tvActionButton.setTextColor(Color.parseColor("#FFFFFFFF"));
                tvActionButton.setBackgroundColor(Color.parseColor("#FFCCCCCC"));
                break;
        }
    }

    @Override
    public void showTopicWorks(List<InstaDetailBean> data) {
        if(data != null){
            if(REFRESH){
                MultiTypeBean topbean = adapter.getData().get(0);
                adapter.getData().clear();
                if(topbean != null){
                    adapter.getData().add(topbean);
                }
                adapter.getItemCount();
                startRows += data.size();
                adapter.getData().addAll(data);
                adapter.notifyDataSetChanged();
            }else{
                int start = adapter.getItemCount();
                startRows += data.size();
                adapter.getData().addAll(data);
                adapter.notifyItemRangeInserted(start, data.size());
            }

            // When only the header is left, a full-width placeholder row is added so the grid is
            // not blank.
            if(adapter.getItemCount() <= 1){
                PlaceHolderBean placeHolder = new PlaceHolderBean();
                placeHolder.setType(InstaActivityAdapter.INSTA_PLACEHOLDER);
                adapter.getData().add(placeHolder);
                adapter.notifyDataSetChanged();
            }

            // A full page of 10 means more may exist, while a shorter page ends paging. If the
            // total is an exact multiple of 10, one more request returns an empty page and then
            // stops.
            if(data.size() == pageSize){
                adapter.setCanLoadMore(true);
            }else{
                adapter.setCanLoadMore(false);
            }
        }
    }

    @Override
    public void onError(int code, String msg) {
        if(swipeRefresh.isRefreshing()){
            swipeRefresh.setRefreshing(false);
        }
        // A failed load-more switches load-more back on so the same page can be requested again.
        if(!REFRESH){
            adapter.setCanLoadMore(true);
        }
        super.onError(code, msg);
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            if (data == null) {
                return;
            }
            if (requestCode == Constants.IMAGE_PICKER) {
                final ArrayList<ImageItem> imageList = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                ImageItem imageItem = imageList.get(0);
                LogUtil.e("imagePath", "" + imageItem.toString());
                File file = new File(imageItem.getPath());
                // The picked file is exposed via the picker's FileProvider authority so uCrop can
                // read it.
                uri = FileProvider.getUriForFile(this, ProviderUtil.getFileProviderName(this), file);
                // A timestamped name in the cache dir gives each crop its own output file.
                String imageName = "IMG_" + System.currentTimeMillis() + ".jpg";
                newImageFile = new File(getCacheDir(), imageName);
                UCrop uCrop = UCrop.of(uri, Uri.fromFile(newImageFile)).withOptions(options);
                uCrop.start(this, Constants.UCROP);
            }
        } else {
            if (requestCode == Constants.UCROP) {
                // A crop that returns no data or no output URI, such as a cancelled crop, reopens
                // the picker.
                if (data == null) {
                    ImagePicker.start(this, Constants.IMAGE_PICKER);
                } else {
                    final Uri resultUri = UCrop.getOutput(data);
                    if (resultUri == null) {
                        ImagePicker.start(this, Constants.IMAGE_PICKER);
                    } else {
                        LogUtil.e("CropImage", resultUri.toString());
                        // InstagramManager is told this is a topic submission and given the topic
                        // before the description editor is opened with the cropped image.
                        InstagramManager.getInstance().setPubType(InstagramManager.TYPE_TOPIC);
                        InstagramManager.getInstance().setInstaActivityBean(instaActivityBean);
                        InstagramManager.getInstance().setCategory(null);
                        InstagramManager.getInstance().startEditDesc(InstaActivityActivity.this, resultUri);
                    }
                }
            }
            if(requestCode == Constants.REQUEST_CODE_PUBLISH){
                if(resultCode == Constants.RESPONCE_CODE_BACK){
                    // Going back from the publish screen re-crops the same source image into the
                    // same target file.
                    UCrop uCrop = UCrop.of(uri, Uri.fromFile(newImageFile)).withOptions(options);
                    uCrop.start(this, Constants.UCROP); //裁剪
                }
                if(resultCode == Constants.RESPONCE_CODE_CANCEL){
                    finish();
                }
            }
        }
    }
}
