/*
 * Collects a feedback type, a text of 2 to 140 characters, up to five picked images and, for
 * guests, a contact number, then posts them as JSON to the feedback endpoint. Picked images upload
 * in parallel on a five-thread pool. Each task first fetches an upload token from the backend,
 * then puts the bytes to Qiniu and marks its adapter entry finished with the image URL. Pressing
 * confirm sets the confirmFeedback flag and calls confirmFeedBack. While any image is still
 * unfinished that call only shows a progress dialog, and every later successful upload calls it
 * again, so the request goes out once the last upload lands. A failed upload drops its image and
 * clears the flag, so the user must confirm again.
 */
package com.ixvolor.app.personal_center.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.ixvolor.app.R;
import com.ixvolor.app.adapter.EvaluateImageAdapter;
import com.ixvolor.app.base.BaseActivity;
import com.ixvolor.app.myorder_about.adapter.EvaluateOrderAdapter;
import com.ixvolor.app.personal_center.bean.FeedBackBean;
import com.ixvolor.app.retrofit.HttpResponseParser;
import com.ixvolor.app.retrofit.HttpResponseSuccessCallback;
import com.ixvolor.app.retrofit.HttpThreadLauncher;
import com.ixvolor.app.retrofit.RetrofitServiceFactory;
import com.ixvolor.app.util.Constants;
import com.ixvolor.app.util.FileUtils;
import com.ixvolor.app.util.GsonTools;
import com.ixvolor.app.util.LogUtil;
import com.ixvolor.app.util.QiNiuUpLoad;
import com.ixvolor.app.util.Utils;
import com.ixvolor.app.widgets.LinearLayoutManagerWrapper;
import com.ixvolor.app.widgets.dialog.CustomProgressDialog;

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

public class FeedBackActivity extends BaseActivity {

    private RecyclerView rvFeedback;
    /**
     * Holds the picked images as ImageCacheBean entries. Its data list is shared by the picker
     * launch, the upload callbacks, the delete button and confirmFeedBack.
     */
    private EvaluateImageAdapter adapter;

    // 上传图片的线程池
    private ExecutorService executor;

    private ImageView ivSearch;

    private ImageView ivBack;

    private TextView tvTitles;

    private ImageView ivShoppingcart;

    private TextView tvConfirm;

    private RadioGroup rgFeedbackType;

    private TextView tvContentLimit;

    private EditText etContent;

    private EditText etContact;

    // 需要的bean
    private FeedBackBean feedBackBean = new FeedBackBean();

    /**
     * Progress dialog shown while uploads or the submit are pending. It is created lazily and
     * reused, and the field is cleared only after a successful submit.
     */
    private Dialog dialog;

    /**
     * Feedback type written to the bean: 1, 2 or 3 for rb_suggest, rb_error and rb_other as mapped
     * in initEvent. It starts at 1.
     */
    private int currentType = 1;

    @Override
    public void initView() {
        setContentView(R.layout.activity_feedback);
        ivSearch = (ImageView) findViewById(R.id.iv_search);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvTitles = (TextView) findViewById(R.id.tv_titles);
        ivShoppingcart = (ImageView) findViewById(R.id.iv_shoppingcart);
        tvConfirm = (TextView) findViewById(R.id.tv_confirm);
        tvConfirm.setBackgroundColor(Color.BLACK);
        rgFeedbackType = (RadioGroup) findViewById(R.id.rg_feedback_type);
        tvContentLimit = (TextView) findViewById(R.id.tv_content_limit);
        etContent = (EditText) findViewById(R.id.et_content);
        rvFeedback = (RecyclerView) findViewById(R.id.rv_feedback);
        rvFeedback.setLayoutManager(new LinearLayoutManagerWrapper(this, LinearLayoutManager.HORIZONTAL, false));
        etContact = (EditText) findViewById(R.id.et_contact);

        // 设置Toolbar图标
        tvTitles.setText("意见反馈");
        ivShoppingcart.setVisibility(View.GONE);
        ivBack.setVisibility(View.VISIBLE);
        ivSearch.setVisibility(View.GONE);

        // 对用户是否显示输入contact框
        if (!TextUtils.isEmpty(sessionToken)) {
            // The session token decides login, so only guests see the contact field;
            // confirmFeedBack also reads it only for guests.
            etContact.setVisibility(View.GONE);
        } else {
            etContact.setVisibility(View.VISIBLE);
        }

        ImagePicker.getInstance().setSelectLimit(5);

        // 设置上传图片的线程池
        executor = Executors.newFixedThreadPool(5);

    }

    @Override
    public void initData() {
        // Type 1 is sent when the user never touches the radio group, because the listener fires
        // only on a change.
        feedBackBean.setFeedbackType(currentType);
    }

    @Override
    public void initEvent() {
        ivBack.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);

        // The adapter starts with an empty list; the picker result fills it later.
        adapter = new EvaluateImageAdapter(this, new ArrayList<EvaluateOrderAdapter.ImageCacheBean>(), Utils.dip2px(this, 75));

        adapter.setOnAddButtonClickListener(new EvaluateImageAdapter.OnAddButtonClickListener() {
            @Override
            public void onAddButtonClick() {
                Intent intent = new Intent(FeedBackActivity.this, ImageGridActivity.class);

                // The current entries are handed to the picker under ImagePicker.TAG.
                // onActivityResult then replaces the adapter's whole list with the returned items.
                ArrayList<ImageItem> selectedImages = new ArrayList<ImageItem>();

                if (adapter.getData() != null) {

                    for (int i = 0; i < adapter.getData().size(); i++) {
                        selectedImages.add(adapter.getData().get(i));
                    }
                }

                intent.putParcelableArrayListExtra(ImagePicker.TAG, selectedImages);

                // Request code 1000 is the only one onActivityResult accepts.
                startActivityForResult(intent, 1000);
            }
        });


        adapter.setOnDelImageListener(new EvaluateImageAdapter.OnDelImageListener() {
            @Override
            public void onDelClick(int position) {
                adapter.getData().remove(position);
                adapter.notifyItemRemoved(position);
                // Items after the removed one are rebound so they get their new positions.
                adapter.notifyItemRangeChanged(position, adapter.getItemCount() - position);
            }
        });

        rvFeedback.setAdapter(adapter);

        rgFeedbackType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // An unknown id leaves currentType as it was, and that value is written to the
                // bean again anyway.
                switch (checkedId) {
                    case R.id.rb_suggest:
                        currentType = 1;
                        break;
                    case R.id.rb_error:
                        currentType = 2;
                        break;
                    case R.id.rb_other:
                        currentType = 3;
                        break;
                }

                feedBackBean.setFeedbackType(currentType);
            }
        });

        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s == null) {
                    // A null text resets the counter but leaves its color unchanged.
                    tvContentLimit.setText("0");
                } else {
                    tvContentLimit.setText(s.length() + "");
                    // 超过140个字，变色
                    if (s.length() > 140) {
                        // The red color marks the same upper bound that confirmFeedBack enforces.
                        // For example, 141 characters shows "141" in red, and 140 shows it in
                        // grey.
                        tvContentLimit.setTextColor(Color.parseColor("#FF7070"));
                    } else {
                        tvContentLimit.setTextColor(Color.parseColor("#cccccc"));
                    }
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_confirm:
                // The flag must be set before the call. confirmFeedBack does nothing without it,
                // and the upload callbacks rely on it to resubmit once all images are in.
                confirmFeedback = true;
                confirmFeedBack();
                break;
            case R.id.iv_back:
                onBackPressed();
                break;
        }
    }

    // 选择了照片的结果
    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 图片选择完毕
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {

            // Only results from the picker launched with request code 1000 are handled.
            if(data == null) {
                return;
            }
            if(requestCode != 1000) {
                return;
            }

            // This is the picker's full result. Every returned image gets its own ImageCacheBean
            // and its own upload task below.
            final ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");

            // 提前制作一份ImageCacheBean

            ArrayList<EvaluateOrderAdapter.ImageCacheBean> imageCacheBeans = new ArrayList<EvaluateOrderAdapter.ImageCacheBean>();

            // 制作上传完七牛后的缓存bean
            for (int i = 0; i < images.size(); i++) {
                imageCacheBeans.add(new EvaluateOrderAdapter.ImageCacheBean(images.get(i)));
            }

            for (int i = 0; i < images.size(); i++) {

                // Captured so each task can address its image. The same index also points into
                // imageCacheBeans, which becomes the adapter list at the end of this method.
                final int index = i;

                LogUtil.e("图片信息", images.get(i).path + "  " + images.get(i).name + "  " + images.get(i).size + "  " + images.get(i).width + "  " + images.get(i).height + "  " + images.get(i).mimeType);

                // Posted to the main thread when this image cannot be uploaded: the image leaves
                // the list, as its delete button would take it, and the submit stops with the
                // dialog dismissed and "上传失败" shown.
                final Runnable uploadFailed = new Runnable() {
                    @Override
                    public void run() {
                        adapter.getData().remove(images.get(index));
                        adapter.notifyDataSetChanged();
                        confirmFeedback = false;
                        onError(40400, "上传失败");
                    }
                };

                Runnable uploadrunnable = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // 获取图片信息
                            File file = new File(images.get(index).path);

                            FileInputStream inputStream = new FileInputStream(file);

                            // 解码图片
                            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);

                            try {
                                inputStream.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // A file that cannot be decoded fails this image through uploadFailed.
                            if (bitmap == null) {
                                handler.post(uploadFailed);
                                return;
                            }
                            int w = bitmap.getWidth();
                            int h = bitmap.getHeight();

                            LogUtil.e("w  h  ", w + "    " + h);

                            // The bitmap is decoded only to get its size and to encode the bytes.
                            // It is recycled right after, since up to five tasks decode at once.
                            final byte[] bytes = Utils.getBytes(bitmap, w, h, images.get(index).mimeType);

                            if (!bitmap.isRecycled()) {
                                bitmap.recycle();
                            }

                            // 上传的key
                            final String key = "user/feedback/" + FileUtils.getMd5(file) + ".webp";

                            //请求后台，获取token
                            ArrayMap<String, String> map = new ArrayMap<String, String>();
                            // The key is built from the file's MD5, so the same file always maps
                            // to the same object name. Bucket and key are sent so the token is
                            // requested for exactly this object.
                            map.put("bucket", "ixvolor");
                            map.put("key", key);

                            String paramJson = GsonTools.createGsonString(map);

                            LogUtil.e("paramJson", paramJson);

                            Call<ResponseBody> call = retrofitInterface.getHeadImgToken(paramJson, sessionToken, Constants.CHANNEL_ANDROID, deviceToken);

                            // Runs synchronously; this task is on a pool thread, so the main
                            // thread does not wait on it.
                            Response<ResponseBody> response = call.execute();

                            if (response.body() == null) {
                                handler.post(uploadFailed);
                                return;
                            }

                            // A body that is not JSON, or that lacks resCode or data.token, throws
                            // JSONException, which is caught below as a failure.
                            String json = new String(response.body().bytes());

                            JSONObject object = new JSONObject(json);

                            // Only resCode 0 leads to an upload. Any other code fails this image.
                            if (object.getInt("resCode") == 0) {
                                String responsetoken = object.getJSONObject("data").getString("token");

                                // The put is asynchronous. This task ends before the upload
                                // finishes, and the completion handler marks the entry.
                                QiNiuUpLoad.getInstance().getUploadManager().put(bytes, key, responsetoken, new UpCompletionHandler() {
                                    @Override
                                    public void complete(String key, ResponseInfo info, final JSONObject response) {
                                        if (info.error == null) {
                                            LogUtil.d("complete", key);

                                            LogUtil.d("responseInfo", info.toString());
                                            LogUtil.d("responese", GsonTools.createGsonString(response));

                                            // 包装图片地址, 需要根据当前的序列号来修改值
                                            if (adapter.getData().size() == images.size()) {
                                                // When the list still has as many entries as the
                                                // batch, it is taken as unchanged and index
                                                // addresses this image directly. For example, with 3
                                                // picked and none deleted, the second task sets
                                                // entry 1.
                                                adapter.getData().get(index).setImgurl(RetrofitServiceFactory.BASE_IMAGE_URL + key);
                                                adapter.getData().get(index).setUpdateFinished(true);
                                                // Each finished upload retries the submit. The
                                                // submit goes out only if the user has confirmed and
                                                // no entry is still unfinished.
                                                confirmFeedBack();
                                            } else {
                                                // After a deletion the indexes have shifted, so the
                                                // entry is found by equals against the picked
                                                // ImageItem. For example, with 3 picked and entry 0
                                                // deleted, the third image is now matched at k = 1.
                                                for (int k = 0; k < adapter.getData().size(); k++) {
                                                    if(images.get(index).equals(adapter.getData().get(k))) {
                                                        adapter.getData().get(k).setImgurl(RetrofitServiceFactory.BASE_IMAGE_URL + key);
                                                        adapter.getData().get(k).setUpdateFinished(true);
                                                        confirmFeedBack();
                                                    }
                                                }

                                            }

                                        } else {
                                            LogUtil.e("qiniu", info.error + "");
                                            // A Qiniu error fails this image the same way as a
                                            // missing token.
                                            handler.post(uploadFailed);
                                        }
                                    }
                                }, null);
                            } else {
                                handler.post(uploadFailed);
                            }

                        } catch (IOException e) {
                            // This IOException covers opening the file, the token request and
                            // reading its body.
                            e.printStackTrace();
                            handler.post(uploadFailed);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            handler.post(uploadFailed);
                        }
                    }
                };

                // The fixed pool runs at most five tasks at once and queues the rest.
                executor.execute(uploadrunnable);
            }

            // Replaces the whole list with the new batch, dropping earlier entries together with
            // their upload state.
            adapter.setData(imageCacheBeans);
            adapter.notifyDataSetChanged();
        }
    }

    // 用户按下确认键，先要判断是否图片赠值完毕，再补需要的部分

    private boolean confirmFeedback = false;

    /**
     * Validates and submits. It is called by the confirm button and by every successful upload,
     * and does nothing unless confirmFeedback is set. Every validation failure clears the flag, so
     * later uploads cannot submit until the user confirms again. Waiting on an unfinished image
     * returns with the flag still set.
     */
    private void confirmFeedBack() {
        if (confirmFeedback) {
            List<EvaluateOrderAdapter.ImageCacheBean> cacheData = adapter.getData();
            String content = etContent.getText().toString();
            boolean canConfirm = false;
            // The text rules are the same with or without images: non-empty and 2 to 140
            // characters. For example, 1 character or 141 characters both show the word-count tip.
            if (cacheData == null || cacheData.isEmpty()) {
                if (TextUtils.isEmpty(content)) {
                    // 显示吐司
                    showTips("您的反馈内容为空");
                    confirmFeedback = false;
                    return;
                }

                if (content.length() < 2) {
                    showTips("请修改您的反馈字数");
                    confirmFeedback = false;
                    return;
                }

                if (content.length() > 140) {
                    showTips("请修改您的反馈字数");
                    confirmFeedback = false;
                    return;
                }


                feedBackBean.setComments(content);
                canConfirm = true;

            } else {

                if (TextUtils.isEmpty(content)) {
                    // 显示吐司
                    showTips("您的反馈内容为空");
                    confirmFeedback = false;
                    return;
                }

                if (content.length() < 2) {
                    showTips("请修改您的反馈字数");
                    confirmFeedback = false;
                    return;
                }

                if (content.length() > 140) {
                    showTips("请修改您的反馈字数");
                    confirmFeedback = false;
                    return;
                }

                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("");
                // Builds a comma-separated URL list in adapter order. For example, three finished
                // entries with URLs a, b and c give "a,b,c". The first unfinished entry stops the
                // submit and shows the dialog instead.
                for (int j = 0; j < cacheData.size(); j++) {
                    if (cacheData.get(j).isUpdateFinished()) {
                        // Only index 0 skips the comma. That holds because any unfinished entry
                        // returns before the string is used.
                        if (j == 0) {
                            stringBuilder.append(cacheData.get(j).getImgurl());
                        } else {
                            stringBuilder.append("," + cacheData.get(j).getImgurl());
                        }
                    } else {
                        // 不能提交显示dialog
                        if (dialog == null) {
                            dialog = CustomProgressDialog.create(this);
                        }
                        if (dialog.isShowing()) {

                        } else {
                            dialog.show();
                        }

                        return;
                    }
                }

                feedBackBean.setComments(content);
                feedBackBean.setCommentImgs(stringBuilder.toString());

                canConfirm = true;
            }

            // Guests send a mobile number only if they filled the contact field.
            if (TextUtils.isEmpty(sessionToken) && !TextUtils.isEmpty(etContact.getText().toString())) {
                feedBackBean.setEndUserMobile(etContact.getText().toString());
            }

            String paramJson = GsonTools.createGsonString(feedBackBean);

            LogUtil.e("paramJson", paramJson);

            if (canConfirm) {

                // Shown for the network request. A dialog already up from waiting on uploads is
                // left as it is.
                if (dialog == null) {
                    dialog = CustomProgressDialog.create(this);
                }
                if (dialog.isShowing()) {

                } else {
                    dialog.show();
                }

                Call<ResponseBody> call;

                // 判断是否登录
                if (TextUtils.isEmpty(sessionToken)) {
                    // Guests call the overload without a session token.
                    call = retrofitInterface.feedback(paramJson,Constants.CHANNEL_ANDROID,deviceToken);
                } else {
                    call = retrofitInterface.feedback(paramJson, sessionToken,Constants.CHANNEL_ANDROID,deviceToken );
                }

                HttpThreadLauncher.execute(handler, call, HttpResponseParser.TYPE_NONE, this, new HttpResponseSuccessCallback() {
                    @Override
                    public void onSuccess(Object object) {
                        // On success the dialog is dismissed and dropped, and the screen closes.
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                            dialog = null;
                        }

                        showTips("感谢您的反馈");
                        finish();
                    }
                });
            }
        }
    }

    @Override
    public void onError(int resCode, String resMsg) {
        super.onError(resCode, resMsg);
        // The dialog is dismissed but the field is kept, so the same dialog is reused on the next
        // attempt. uploadFailed also reaches here through onError.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        if (!executor.isShutdown()) {
            // Drops queued upload tasks and interrupts running ones before the activity goes away.
            executor.shutdownNow();
        }
        super.onDestroy();
    }
}
