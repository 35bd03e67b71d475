/*
 * Lets the buyer write a comment and attach pictures for each item of one order that has no
 * comment yet, then publish all comments in one request. initData loads the items for the
 * "orderCode" extra into EvaluateOrderAdapter, whose cache rows hold each item's text and images.
 * Picking images for a row starts one background job per image: decode the file, re-encode it as
 * WebP, ask the server for an upload token, and upload to Qiniu. Each finished upload calls
 * confirmEvaluate, which does nothing until the publish button has set the confirmEvaluate flag.
 * It then waits, with a progress dialog, until every image in every row is uploaded before it
 * sends the comments.
 */
package com.ixvolor.app.myorder_about.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.ixvolor.app.R;
import com.ixvolor.app.base.BaseActivity;
import com.ixvolor.app.myorder_about.adapter.EvaluateOrderAdapter;
import com.ixvolor.app.myorder_about.bean.CommentDetailsBean;
import com.ixvolor.app.myorder_about.bean.EvaluateOrderProductsBean;
import com.ixvolor.app.myorder_about.bean.SaleOrderBean;
import com.ixvolor.app.retrofit.HttpResponseParser;
import com.ixvolor.app.retrofit.HttpResponseSuccessCallback;
import com.ixvolor.app.retrofit.HttpThreadLauncher;
import com.ixvolor.app.retrofit.RetrofitServiceFactory;
import com.ixvolor.app.util.Constants;
import com.ixvolor.app.util.FileUtils;
import com.ixvolor.app.util.GsonTools;
import com.ixvolor.app.util.LogUtil;
import com.ixvolor.app.util.QiNiuUpLoad;
import com.ixvolor.app.widgets.DiffCallBack;
import com.ixvolor.app.widgets.dialog.CustomProgressDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class EvaluateProductsActivity extends BaseActivity {


    /**
     * Worker pool for the image upload jobs queued in onActivityResult; onDestroy stops it.
     */
    private ExecutorService executor;
    /**
     * Progress dialog shared by the "waiting for uploads" state and the publish request; onError
     * and the publish success callback dismiss it.
     */
    private Dialog dialog;
    private String orderCode;
    private ImageView ivSearch;
    private ImageView ivBack;
    private TextView tvTitles;
    private ImageView ivShoppingcart;
    private RecyclerView rvEvaluate;
    private TextView tvPublish;
    private EvaluateOrderAdapter evaluateOrderAdapter;
    /**
     * Set by the publish button so that upload completions, which all call confirmEvaluate(), can
     * finish publishing later; cleared on any validation failure or upload failure so that later
     * completions do nothing.
     */
    private boolean confirmEvaluate = false;
    /**
     * Row whose add button was tapped last; it doubles as the picker request code, and
     * onActivityResult ignores results for any other row.
     */
    private int pickPosition;
    /**
     * Items returned by the server; confirmEvaluate takes the sale order item id at the same index
     * as the adapter's cache row.
     */
    private List<SaleOrderBean.SaleOrderItemListBean> orderitems;

    @Override
    public void initView() {
        setContentView(R.layout.activity_evaluate_products);
        ivSearch = (ImageView) findViewById(R.id.iv_search);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvTitles = (TextView) findViewById(R.id.tv_titles);
        tvTitles.setText("评论");
        ivShoppingcart = (ImageView) findViewById(R.id.iv_shoppingcart);
        rvEvaluate = (RecyclerView) findViewById(R.id.rv_evaluate);
        tvPublish = (TextView) findViewById(R.id.tv_publish);
        ivBack.setVisibility(View.VISIBLE);
        ivSearch.setVisibility(View.GONE);
        ivShoppingcart.setVisibility(View.GONE);
        
        // The limit is set on the shared ImagePicker instance, so one pick for a row returns at
        // most five images.
        ImagePicker.getInstance().setSelectLimit(5);
        // At most five uploads run at once; jobs for further images wait in the pool's queue.
        executor = Executors.newFixedThreadPool(5);
    }

    @Override
    public void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle.containsKey("orderCode")) {
            // When the extra is absent, orderCode stays null and is still sent in the request
            // below.
            orderCode = bundle.getString("orderCode");
        }

        rvEvaluate.setLayoutManager(new LinearLayoutManager(this));
        orderitems = new ArrayList<>();


        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("orderCode", orderCode);
        String paramJson = GsonTools.createGsonString(map);
        Call<ResponseBody> call = retrofitInterface.getOrderUnCommentItems(paramJson, sessionToken, Constants.CHANNEL_ANDROID, deviceToken);
        // The item list arrives asynchronously; the adapter is created in initEvent from the
        // still-empty orderitems list and is updated here.
        HttpThreadLauncher.execute(handler, call, HttpResponseParser.TYPE_ORDER_UNCOMMENT_LIST, this, new HttpResponseSuccessCallback() {
            @Override
            public void onSuccess(Object object) {
                SaleOrderBean bean = (SaleOrderBean) object;
                orderitems = bean.getSaleOrderItemList();
                // The diff is computed from the adapter's old list before setData replaces it, so
                // dispatchUpdatesTo animates only the rows that changed.
                DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new DiffCallBack(evaluateOrderAdapter.getData(), orderitems), true);
                evaluateOrderAdapter.setData(orderitems);
                diffResult.dispatchUpdatesTo(evaluateOrderAdapter);
            }
        });

    }

    @Override
    public void initEvent() {
        ivBack.setOnClickListener(this);
        tvPublish.setOnClickListener(this);

        // The adapter keeps a cache row per item holding the typed comment and the picked images;
        // the other methods in this screen read and change those rows directly.
        evaluateOrderAdapter = new EvaluateOrderAdapter(this, orderitems);
        evaluateOrderAdapter.setOnAddClickListener(new EvaluateOrderAdapter.OnAddClickListener() {
            @Override
            public void onAddClick(int position) {
                pickPosition = position;
                Intent intent = new Intent(EvaluateProductsActivity.this, ImageGridActivity.class);
                // The row's current images go to the picker as its preselected items, so the
                // picker opens with them already checked; ImageCacheBean values can be added to
                // the ImageItem list because it is a subtype of ImageItem.
                ArrayList<EvaluateOrderAdapter.ImageCacheBean> imgs = evaluateOrderAdapter.getCacheData().get(pickPosition).getImgs();
                ArrayList<ImageItem> realimgs = new ArrayList<ImageItem>();
                realimgs.addAll(imgs);
                intent.putParcelableArrayListExtra(ImagePicker.TAG, realimgs);
                // Using the row position as the request code lets onActivityResult find the row
                // that the result belongs to.
                startActivityForResult(intent, position);
            }
        });
        evaluateOrderAdapter.setOnDelClickListener(new EvaluateOrderAdapter.OnDelClickListener() {
            @Override
            public void onDelClick(int productPosition, int imagePosition) {
                evaluateOrderAdapter.getCacheData().get(productPosition).getImgs().remove(imagePosition);
                // Only this row is redrawn, so the thumbnails of the other rows keep their state.
                evaluateOrderAdapter.notifyItemChanged(productPosition);
            }
        });
        rvEvaluate.setAdapter(evaluateOrderAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.tv_publish:

                // Raising the flag before the call matters: if uploads are still running,
                // confirmEvaluate() returns early, and the last upload to finish calls it again
                // and publishes.
                confirmEvaluate = true;
                confirmEvaluate();

                break;
        }
    }


    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            // A result whose request code is not the last tapped row is dropped.
            if (data != null && requestCode == pickPosition) {
                final ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                ArrayList<EvaluateOrderAdapter.ImageCacheBean> imgarr = new ArrayList<>();
                for (int i = 0; i < images.size(); i++) {
                    imgarr.add(new EvaluateOrderAdapter.ImageCacheBean(images.get(i)));
                }
                // Every image in the result gets an upload job, including images that had already
                // been uploaded during an earlier pick.
                for (int i = 0; i < images.size(); i++) {
                    final int index = i;
                    LogUtil.e("图片信息", images.get(i).path + "  " + images.get(i).name + "  " + images.get(i).size + "  " + images.get(i).width + "  " + images.get(i).height + "  " + images.get(i).mimeType);
                    // Posted to the main thread when this image cannot be uploaded: the image leaves
                    // the row, as its delete button would take it, and publishing stops with the
                    // dialog dismissed and "上传失败" shown.
                    final Runnable uploadFailed = new Runnable() {
                        @Override
                        public void run() {
                            evaluateOrderAdapter.getCacheData().get(requestCode).getImgs().remove(images.get(index));
                            evaluateOrderAdapter.notifyItemChanged(requestCode);
                            // Clearing the flag stops the uploads that are still running from
                            // publishing when they complete.
                            confirmEvaluate = false;
                            onError(40400, "上传失败");
                        }
                    };
                    Runnable uploadrunnable = new Runnable() {
                        @Override
                        public void run() {
                            // Runs on an executor thread, so the blocking token request below is
                            // allowed here; every failure path posts uploadFailed back through the
                            // handler.
                            try {
                                File file = new File(images.get(index).path);
                                FileInputStream inputStream = new FileInputStream(file);
                                Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                                try {
                                    inputStream.close();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // decodeStream returns null for a file that cannot be read as an
                                // image, and that image counts as failed.
                                if (bitmap == null) {
                                    handler.post(uploadFailed);
                                    return;
                                }

                                int width = bitmap.getWidth();
                                int height = bitmap.getHeight();
                                LogUtil.e("w  h  ", width + "    " + height);

                                byte[] bytes = getBytes(bitmap, width, height, images.get(index).mimeType);
                                // getBytes already recycles the bitmap when it does not scale it,
                                // hence the check before recycling here.
                                if (!bitmap.isRecycled()) {
                                    bitmap.recycle();
                                }
                                // The object key comes from the file's MD5, so picking the same
                                // file again gives the same key. The suffix is always ".webp"
                                // because getBytes always encodes WebP.
                                String name = "user/feedback/" + FileUtils.getMd5(file) + ".webp";

                                ArrayMap<String, String> map = new ArrayMap<>();
                                map.put("bucket", "ixvolor");
                                map.put("key", name);
                                String paramJson = GsonTools.createGsonString(map);
                                LogUtil.e("paramJson", paramJson);
                                Call<ResponseBody> call = retrofitInterface.getHeadImgToken(paramJson, sessionToken, Constants.CHANNEL_ANDROID, deviceToken);
                                // The token request is synchronous on this worker thread and is
                                // made for this exact key, so the upload below must use the same
                                // name.
                                Response<ResponseBody> response = call.execute();
                                if (response.body() == null) {
                                    handler.post(uploadFailed);
                                    return;
                                }
                                String json = new String(response.body().bytes());
                                JSONObject obj = new JSONObject(json);
                                // A resCode of 0 means success; the upload token is read from
                                // data.token.
                                if (obj.getInt("resCode") == 0) {
                                    String token = obj.getJSONObject("data").getString("token");
                                    LogUtil.e("qiniu token", "received");
                                    QiNiuUpLoad.getInstance().getUploadManager().put(bytes, name, token, new UpCompletionHandler() {
                                        @Override
                                        public void complete(String key, ResponseInfo info, JSONObject response) {
                                            if (info.error == null) {
                                                LogUtil.d("complete", key);
                                                LogUtil.d("responseInfo", info.toString());
                                                LogUtil.d("responese", GsonTools.createGsonString(response));
                                                // When the row still holds exactly the picked
                                                // images, index points at this image. Otherwise the
                                                // row has changed since the pick, for example 3
                                                // picked and 1 deleted gives 2 against 3, and the
                                                // image is found by equality instead. A deleted
                                                // image then matches nothing and nothing is marked.
                                                if (evaluateOrderAdapter.getCacheData().get(requestCode).getImgs().size() == images.size()) {
                                                    evaluateOrderAdapter.getCacheData().get(requestCode).getImgs().get(index).setImgurl(RetrofitServiceFactory.BASE_IMAGE_URL + key);
                                                    evaluateOrderAdapter.getCacheData().get(requestCode).getImgs().get(index).setUpdateFinished(true);
                                                    // Each completed upload retries publishing;
                                                    // confirmEvaluate() does nothing until the publish
                                                    // button has set the flag.
                                                    confirmEvaluate();
                                                } else {
                                                    for (int i = 0; i < evaluateOrderAdapter.getCacheData().get(requestCode).getImgs().size(); i++) {
                                                        if (images.get(index).equals(evaluateOrderAdapter.getCacheData().get(requestCode).getImgs().get(i))) {
                                                            evaluateOrderAdapter.getCacheData().get(requestCode).getImgs().get(i).setImgurl(RetrofitServiceFactory.BASE_IMAGE_URL + key);
                                                            evaluateOrderAdapter.getCacheData().get(requestCode).getImgs().get(i).setUpdateFinished(true);
                                                            confirmEvaluate();
                                                        }
                                                    }
                                                }

                                            } else {
                                                LogUtil.e("qiniu", "" + info.error);
                                                handler.post(uploadFailed);
                                            }
                                        }
                                    }, null);
                                } else {
                                    handler.post(uploadFailed);
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                                handler.post(uploadFailed);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                handler.post(uploadFailed);
                            }
                        }
                    };
                    executor.execute(uploadrunnable);
                }
                // Runs on the main thread once all jobs are queued: the row's images become
                // exactly the new pick, so images that were unchecked in the picker leave the row.
                evaluateOrderAdapter.getCacheData().get(requestCode).getImgs().clear();
                evaluateOrderAdapter.getCacheData().get(requestCode).getImgs().addAll(imgarr);
                evaluateOrderAdapter.notifyItemChanged(requestCode);

            }
        }
    }


    /**
     * Builds one CommentDetailsBean per row that has a valid comment. A row with images must have
     * text of 3 to 140 characters. A row without images is skipped when its text is empty, and is
     * otherwise held to the same limits. Any failed check shows a tip, clears the flag and stops.
     */
    private void confirmEvaluate() {
        if (confirmEvaluate) {
            boolean canConfirm = false;
            List<CommentDetailsBean> commentDetails = new ArrayList<>();
            List<EvaluateOrderProductsBean> cacheData = evaluateOrderAdapter.getCacheData();
            for (int i = 0; i < cacheData.size(); i++) {
                // Rows with images need text; a row with pictures but no comment stops publishing.
                if (cacheData.get(i).getImgs() != null && !cacheData.get(i).getImgs().isEmpty()) {//添加图片的检验，空值检测
                    if (TextUtils.isEmpty(cacheData.get(i).getContent())) {
                        showTips("您的评论为空");
                        confirmEvaluate = false;
                        return;
                    } else if (cacheData.get(i).getContent().length() < 3) {
                        this.showTips("请您输入更多评论内容");
                        confirmEvaluate = false;
                        return;
                    } else if (cacheData.get(i).getContent().length() > 140) {
                        this.showTips("评论的最大字数为140字，请您删减");
                        confirmEvaluate = false;
                        return;
                    }
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append("");
                    // Joins the uploaded URLs with commas, for example "u1,u2"; the first image
                    // without a leading comma.
                    for (int j = 0; j < cacheData.get(i).getImgs().size(); j++) {
                        if (cacheData.get(i).getImgs().get(j).isUpdateFinished()) {
                            if (j == 0) {
                                stringBuilder.append(cacheData.get(i).getImgs().get(j).getImgurl());
                            } else {
                                stringBuilder.append("," + cacheData.get(i).getImgs().get(j).getImgurl());
                            }
                        } else {
                            // An image still uploading stops the whole pass with the dialog shown
                            // and the flag left set, so the next upload completion runs this
                            // method again.
                            if (dialog == null) {
                                dialog = CustomProgressDialog.create(this);
                            }
                            if (!dialog.isShowing())
                                dialog.show();
                            return;
                        }
                    }

                    CommentDetailsBean bean = new CommentDetailsBean();
                    // The item id is taken from orderitems at the same index i as the cache row.
                    bean.setSaleOrderItemId(orderitems.get(i).getSaleOrderItemId());
                    bean.setComments(cacheData.get(i).getContent());
                    bean.setCommentImgs(stringBuilder.toString());
                    commentDetails.add(bean);
                    canConfirm = true;
                } else {//如果没有图片
                    if (!TextUtils.isEmpty(cacheData.get(i).getContent())) {
                        if (cacheData.get(i).getContent().length() < 3) {
                            this.showTips("请您输入更多评论内容");
                            confirmEvaluate = false;
                            return;
                        } else if (cacheData.get(i).getContent().length() > 140) {
                            this.showTips("评论的最大字数为140字，请您删减");
                            confirmEvaluate = false;
                            return;
                        }
                        CommentDetailsBean bean = new CommentDetailsBean();
                        bean.setSaleOrderItemId(orderitems.get(i).getSaleOrderItemId());
                        bean.setComments(cacheData.get(i).getContent());
                        commentDetails.add(bean);
                        canConfirm = true;

                    }
                }
            }
            // Sends the body {"commentDetails":[...]}; it is built on every pass but sent only
            // when at least one row contributed.
            ArrayMap<String, Object> map = new ArrayMap<>();
            map.put("commentDetails", commentDetails);
            String paramJson = GsonTools.createGsonString(map);
            LogUtil.e("paramJson", paramJson);
            if (canConfirm) {
                if (dialog == null) {
                    dialog = CustomProgressDialog.create(this);
                }
                if (!dialog.isShowing())
                    dialog.show();
                Call<ResponseBody> call = retrofitInterface.evaluateOrder(paramJson, sessionToken, Constants.CHANNEL_ANDROID, deviceToken);
                HttpThreadLauncher.execute(handler, call, HttpResponseParser.TYPE_NONE, this, new HttpResponseSuccessCallback() {
                    @Override
                    public void onSuccess(Object object) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                            // The dialog is set to null so that a later need creates a new one.
                            dialog = null;
                        }
                        Intent intent = new Intent(mContext, EvaluateSuccessActivity.class);
                        // This screen finishes once the success screen has started, so it is gone
                        // from the back stack.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        finish();
                    }

                });
            } else {
                // Reached when every row was skipped, meaning no row had any text or images.
                this.showTips("请至少评价1个商品");
                confirmEvaluate = false;
            }
        }

    }

    /**
     * Also called by uploadFailed; it dismisses the progress dialog but keeps the instance, unlike
     * the success path, which drops it.
     */
    @Override
    public void onError(int resCode, String resMsg) {
        super.onError(resCode, resMsg);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Fits the image within 1440 pixels of width or 2560 of height, keeping the aspect ratio and
     * rounding with +0.5. For example, 2880x1920 becomes 1440x960 (960.5 truncated to 960), and
     * 1080x5120 becomes 540x2560. Width is tested first, so 2000x6000 becomes 1440x4320 and the
     * height cap is not applied after it. Every branch encodes WebP at quality 80, whatever
     * mimeType says.
     */
    private byte[] getBytes(Bitmap bitmap, float width, float height, String mimeType) {

        byte[] bytes;
        if (width > 1440) {
            //高度按比例
            int newheight = (int) ((height / width) * 1440 + 0.5);
            Bitmap newimg = Bitmap.createScaledBitmap(bitmap, 1440, newheight, false);
            LogUtil.e("new height", newheight + "");
            ByteArrayOutputStream stream = new ByteArrayOutputStream(64);
            newimg.compress(Bitmap.CompressFormat.WEBP, 80, stream);
            bytes = stream.toByteArray();
            if (!newimg.isRecycled()) {
                newimg.recycle();
            }
            try {
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (height > 2560) {
            int newwidth = (int) ((width / height) * 2560 + 0.5);
            Bitmap newimg = Bitmap.createScaledBitmap(bitmap, newwidth, 2560, false);
            LogUtil.e("new height", newwidth + "");
            ByteArrayOutputStream stream = new ByteArrayOutputStream(64);
            newimg.compress(Bitmap.CompressFormat.WEBP, 80, stream);
            bytes = stream.toByteArray();
            if (!newimg.isRecycled()) {
                newimg.recycle();
            }
            try {
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            ByteArrayOutputStream baos = new ByteArrayOutputStream(64);
            bitmap.compress(Bitmap.CompressFormat.WEBP, 80, baos);
            bytes = baos.toByteArray();
            // Only this branch recycles the caller's bitmap; in the scaled branches the caller
            // recycles it after the call returns.
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
            try {
                baos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        System.gc();
        return bytes;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // shutdownNow interrupts running uploads and drops queued ones, so no job outlives this
        // screen.
        if (!executor.isShutdown()) {
            executor.shutdownNow();
        }
        super.onDestroy();
    }

}
