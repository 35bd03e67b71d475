/*
 * Lets the user file one of four after-sale requests for an order item (refund only, refund with
 * return, exchange, or whole-order refund), collecting a receipt state, reason, amount, remark and
 * photos. initView reads the launch extras and picks the visible rows and reason list for the
 * mode. initData fetches the maximum refundable amount, and only that response enables the submit
 * button. Submitting validates the form; each selected photo then gets an upload token from the
 * server and is sent through the Qiniu upload manager on a small thread pool, and the main-thread
 * handler calls refundCreate once every attempt has finished. refundCreate maps the chosen reason
 * text back to a server code, posts the request, opens the follow-up screen and broadcasts a
 * RefundCreateEvent.
 */
package com.ixvolor.app.myorder_about.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.ixvolor.app.R;
import com.ixvolor.app.adapter.EvaluateImageAdapter;
import com.ixvolor.app.base.BaseActivity;
import com.ixvolor.app.eventbus.RefundCreateBus;
import com.ixvolor.app.eventbus.RefundCreateEvent;
import com.ixvolor.app.myorder_about.adapter.EvaluateOrderAdapter;
import com.ixvolor.app.myorder_about.adapter.RefundProductAdapter;
import com.ixvolor.app.myorder_about.bean.MaxRefundMoneyBean;
import com.ixvolor.app.myorder_about.bean.RefundCreateBean;
import com.ixvolor.app.myorder_about.bean.RefundProductBean;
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
import com.ixvolor.app.widgets.SoftKeyBoardListener;
import com.ixvolor.app.widgets.dialog.CustomProgressDialog;
import com.ixvolor.app.widgets.dialog.StyleDialog;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class RefundApplyActivity extends BaseActivity {

    /**
     * These values double as the refundType sent to the server. A whole-order refund is sent as
     * TUIKUAN instead of 4, and TUIKUAN is also the type handed to RefundDetailsActivity.
     */
    public static final int TUIKUAN = 1;//退款
    public static final int TUIHUANHUO = 2;//退货退款
    public static final int HUNAHUO = 3;//换货
    public static final int ZHENGDANTUIKUAN = 4;//整单退款
    /**
     * Prefix joined to each uploaded key to form the image URL sent in refundImgs.
     */
    public static String BASEYUMING = RetrofitServiceFactory.BASE_IMAGE_URL;
    private int source = 0;
    private RelativeLayout rlMoney;
    private RelativeLayout rlReason;
    private LinearLayout llOrderState;
    private TextView tvReason;
    private TextView tvOrderState;
    private TextView tvChooseReason;
    private TextView tvDeliveryFeeTip;
    private TextView tvAmount;
    private EditText etExplain;
    private EditText etMoney;
    private ImageView ivBack;
    private RecyclerView rvReasonImage;
    private TextView tvWordsTips;
    private LinearLayout llOrderList;
    private RecyclerView rvOrderList;
    private TextView tvSubmit;
    private TextView tvMaxRefund;
    private TextView tvTitle;

    private String[] reasons = {
            "尺码拍错／不喜欢／不想要",
            "空包裹",
            "未按约定时间发货",
            "快递／物流一直未送到",
            "退运费",
            "做工有瑕疵",
            "质量问题（开胶／掉色)",
            "尺寸／功能／颜色／款式与商品描述不符",
            "少件／漏发",
            "卖家发错货",
            "包装／商品破损／污渍／变形",
            "未按约定时间发货",
            "7天无理由退换货",
            "平台发错货"
    };//退款商品原因大集合，选中原因的下标加一为传递给服务器的值

    private String[] showReason;  //显示的文本原因
    /**
     * Every subset array below must reuse the exact strings of reasons, because refundCreate finds
     * the server code by string equality against reasons.
     */
    private String[] unDeliveryedReason = {
            "尺码拍错／不喜欢／不想要"
    }; //未发货 ,整单退款的未收到
    private String[] deliveryedTuikuan1 = {
            "尺码拍错／不喜欢／不想要",
            "空包裹",
            "未按约定时间发货",
            "快递／物流一直未送到"
    };//用户已选收货状态：未收到

    private String[] deliveryedTuikuan2 = {
            "尺码拍错／不喜欢／不想要",
            "退运费",
            "做工有瑕疵",
            "质量问题（开胶／掉色)",
            "尺寸／功能／颜色／款式与商品描述不符",
            "少件／漏发",
            "卖家发错货",
            "包装／商品破损／污渍／变形",
            "未按约定时间发货"
    };//用户已选收货状态：已收到

    private String[] deliveryedTuihuanhuo = {
            "7天无理由退换货",
            "退运费",
            "做工有瑕疵",
            "质量问题（开胶／掉色)",
            "尺寸／功能／颜色／款式与商品描述不符",
            "少件／漏发",
            "卖家发错货",
            "包装／商品破损／污渍／变形"
    };//退货退款，也就是退货：已收到

    private String[] deliveryedHuanhuo = {
            "尺码拍错／不喜欢／不想要",
            "平台发错货",
            "做工有瑕疵",
            "质量问题（开胶／掉色)",
            "尺寸／功能／颜色／款式与商品描述不符",
            "卖家发错货",
            "包装／商品破损／污渍／变形"
    };

    /**
     * Index 0 means not received and index 1 means received; showOrderState stores the chosen
     * index in orderState.
     */
    private String[] orderStates = {
            "未收到",
            "已收到"
    };


    /**
     * Shared by the receipt-state picker and the reason picker; each picker overwrites it, and its
     * own listeners dismiss it.
     */
    private StyleDialog dialog;
    /**
     * refundCreate also reads this index into showReason, so it must stay within the current
     * showReason array.
     */
    private int reasonPosition = 0; //弹出对话框时List列表的初始位置

    /**
     * Launches the form. saleOrderItemId picks the item, and orderCode is only sent to the server
     * when isWholeRefund is true.
     */
    public static void start(Context context, int source, int saleOrderItemId, String orderCode, boolean isDeliveryed, boolean isWholeRefund) {
        Intent intent = new Intent(context, RefundApplyActivity.class);
        intent.putExtra("source", source);
        intent.putExtra("saleOrderItemId", saleOrderItemId);
        intent.putExtra("orderCode", orderCode);
        intent.putExtra("isDeliveryed", isDeliveryed);
        // isWholeRefund is also passed as an extra, so it is restored from the intent if the
        // activity is recreated.
        intent.putExtra("isWholeRefund", isWholeRefund);
        // The static copy is the fallback that initView uses when the extra is absent.
        RefundApplyActivity.isWholeRefund = isWholeRefund;
        context.startActivity(intent);
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_tuihuanhuo_layout);
        rlMoney = findViewById(R.id.rl_money);
        rlReason = findViewById(R.id.rl_reason);
        tvReason = findViewById(R.id.reason);
        tvOrderState = findViewById(R.id.tv_order_state);
        tvChooseReason = findViewById(R.id.choose_reason);
        tvDeliveryFeeTip = findViewById(R.id.tv_deliveryfee_tip);
        tvAmount = findViewById(R.id.tv_amount);
        etExplain = findViewById(R.id.edit_explain);
        etMoney = findViewById(R.id.et_money);
        // Accepts unsigned digits and a decimal point, so the text can still be empty or a lone
        // ".", which the submit check rejects.
        etMoney.setKeyListener(new DigitsKeyListener(false, true));
        ivBack = findViewById(R.id.iv_back);
        rvReasonImage = findViewById(R.id.rv_image_items);
        tvWordsTips = findViewById(R.id.tv_words_tips);
        rvOrderList = findViewById(R.id.rv_orderlist);
        tvSubmit = findViewById(R.id.tv_submit);
        tvMaxRefund = findViewById(R.id.tv_maxrefund);
        tvTitle = findViewById(R.id.tv_titles);
        llOrderState = findViewById(R.id.ll_orderstate);
        llOrderList = findViewById(R.id.ll_order_list);
        source = getIntent().getIntExtra("source", 0);
        orderCode = getIntent().getStringExtra("orderCode");
        saleOrderItemId = getIntent().getIntExtra("saleOrderItemId", 0);
        isDeliveryed = getIntent().getBooleanExtra("isDeliveryed", false);
        isWholeRefund = getIntent().getBooleanExtra("isWholeRefund", isWholeRefund);
        // Each mode sets the title, whether the amount row shows, the initial receipt state and
        // the reason subset. Only a delivered refund-only order lets the user change the receipt
        // state.
        switch (source) {
            case TUIKUAN:
                rlMoney.setVisibility(View.VISIBLE);
                tvTitle.setText("仅退款");
                tvChooseReason.setHint("请选择退款原因");
                etMoney.setFocusable(true);
                etMoney.setEnabled(true);
                tvOrderState.setText("未收到");
                if (isDeliveryed) {
                    llOrderState.setOnClickListener(this);
                    rvReasonImage.setVisibility(View.VISIBLE);
                    // isReceived still holds its field default of false here, so a fresh screen
                    // starts with the not-received reasons, which matches the label set just
                    // above.
                    if (!isReceived) {
                        showReason = deliveryedTuikuan1;
                    } else {
                        showReason = deliveryedTuikuan2;
                    }
                } else {
                    llOrderState.setOnClickListener(null);
                    rvReasonImage.setVisibility(View.GONE);
                    isReceived = false;
                    showReason = unDeliveryedReason;
                }
                break;

            case TUIHUANHUO:
                rlMoney.setVisibility(View.VISIBLE);
                tvTitle.setText("退款退货");
                tvChooseReason.setHint("请选择退款原因");
                tvOrderState.setText("已收到");
                etMoney.setFocusable(true);
                etMoney.setEnabled(true);
                rvReasonImage.setVisibility(View.VISIBLE);
                isReceived = true;
                showReason = deliveryedTuihuanhuo;
                break;

            case HUNAHUO:
                rlMoney.setVisibility(View.GONE);
                tvTitle.setText("换货");
                tvReason.setText("换货原因");
                tvChooseReason.setHint("请选择换货原因");
                tvOrderState.setText("已收到");
                etMoney.setFocusable(true);
                etMoney.setEnabled(true);
                rvReasonImage.setVisibility(View.VISIBLE);
                isReceived = true;
                showReason = deliveryedHuanhuo;
                break;
            case ZHENGDANTUIKUAN:
                rlMoney.setVisibility(View.VISIBLE);
                tvTitle.setText("整单退款");
                tvChooseReason.setHint("请选择退款原因");
                tvOrderState.setText("未收到");
                rvReasonImage.setVisibility(View.GONE);
                // A whole-order refund takes the amount the server returns (filled in by
                // getMaxRefundPrepare), so the field cannot be edited.
                etMoney.setFocusable(false);
                etMoney.setEnabled(false);
                isReceived = false;
                showReason = unDeliveryedReason;
                break;
        }
    }

    @Override
    public void initData() {
        executor = Executors.newFixedThreadPool(5);
        // Fits five thumbnails across the screen after a 90dp margin. For example, if dip2px(90)
        // gives 270 on a 1080-pixel screen, each image is (1080 - 270) / 5 = 162 pixels.
        imageWidth = (Utils.getScreenWidth(mContext) - Utils.dip2px(mContext, 90)) / 5;
        rvReasonImage.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        evaluateImageAdapter = new EvaluateImageAdapter(this, new ArrayList<>(), imageWidth);
        rvReasonImage.setAdapter(evaluateImageAdapter);
        rvOrderList.setNestedScrollingEnabled(false);
        // Upload callbacks finish off the main thread, so the last one sends a message here.
        // refundCreate then runs on the main thread, where it can read the form views.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // what carries the number of finished upload attempts, so submission starts only
                // when it equals the number of selected images.
                if (msg.what == images.size()) {
                    refundCreate();
                }

            }
        };
        // The handler must already exist here, because this request passes it to
        // HttpThreadLauncher.
        getMaxRefundPrepare();
    }


    @Override
    public void initEvent() {
        ivBack.setOnClickListener(this);
        rlReason.setOnClickListener(this);
        // Submit stays inert until the maximum-amount response arrives, because the amount check
        // reads maxRefundMoneyBean.
        tvSubmit.setOnClickListener(null);
        evaluateImageAdapter.setOnAddButtonClickListener(new EvaluateImageAdapter.OnAddButtonClickListener() {
            @Override
            public void onAddButtonClick() {
                Intent intent = new Intent(RefundApplyActivity.this, ImageGridActivity.class);
                // The current thumbnails are passed to the picker as the preselected set, so the
                // picker returns the full new selection instead of adding to it.
                List<EvaluateOrderAdapter.ImageCacheBean> imgs = evaluateImageAdapter.getData();
                ArrayList<ImageItem> realimgs = new ArrayList<>();
                realimgs.addAll(imgs);
                intent.putParcelableArrayListExtra(ImagePicker.TAG, realimgs);
                startActivityForResult(intent, 0);
            }
        });

        evaluateImageAdapter.setOnDelImageListener(new EvaluateImageAdapter.OnDelImageListener() {

            @Override
            public void onDelClick(int position) {
                // The same position is removed from both lists to keep the adapter and images
                // aligned, since the upload count is compared against images.size().
                evaluateImageAdapter.getData().remove(position);
                images.remove(position);
                evaluateImageAdapter.notifyDataSetChanged();
            }
        });

        etExplain.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows a running character count out of 140.
                tvWordsTips.setText(s.length() + "/140");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The submit bar is hidden while the keyboard is open and shown again when it closes.
        softKeyBoardListener = new SoftKeyBoardListener(this);
        softKeyBoardListener.setOnSoftKeyBoardChangeListener(new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                tvSubmit.setVisibility(View.GONE);
            }

            @Override
            public void keyBoardHide(int height) {
                tvSubmit.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Starts one submission round. It resets the attempt counter, the message and the collected
     * URLs so a retry does not reuse the previous round's results. It then queues one upload per
     * image, or submits straight away when there are none.
     */
    private void prepareUploadImage() {
        int j = 0;
        uploadImageTimes = 0;
        message = null;
        // Pressing back during a submission shuts the pool down, so a later retry needs a new one.
        if (executor.isShutdown()) {
            executor = Executors.newFixedThreadPool(5);
        }
        if (refundImgs == null) {
            refundImgs = new ArrayList<>();
        } else {
            refundImgs.clear();
        }
        if (images != null && !images.isEmpty()) {
            while (j < images.size()) {
                String path = images.get(j).getPath();
                String name = null;
                try {
                    // The key is the MD5 of the file contents under a fixed folder, so the same
                    // picture always maps to the same key. If hashing throws, name stays null and
                    // the upload still runs.
                    name = "after/detail/" + FileUtils.getMd5(new File(path));
                } catch (IOException e) {
                    e.printStackTrace();
                }
                uploadImage(name, path);

                j++;
            }
        }else{
            refundCreate();
        }
    }

    /**
     * Runs on the pool. It makes a blocking request for an upload token for this key, uploads the
     * file with that token, and records the resulting URL only if the upload reports success.
     */
    private void uploadImage(final String name, final String path) {
        Runnable runnable = new Runnable() {

            @Override
            public void run() {
                try {
                    Map<String, Object> map = new ArrayMap<>();
                    map.put("bucket", "example-bucket");
                    map.put("key", name);
                    String paramJson = GsonTools.createGsonString(map);
                    LogUtil.e("paramJson", paramJson);
                    Call<ResponseBody> call = retrofitInterface.getHeadImgToken(paramJson, sessionToken, Constants.CHANNEL_ANDROID, deviceToken);

                    // execute() blocks, which is acceptable only because this runs on an executor
                    // thread.
                    Response<ResponseBody> response = call.execute();
                    String json = new String(response.body().bytes());
                    JSONObject obj = new JSONObject(json);
                    int resCode = obj.getInt("resCode");
                    // A resCode of 0 means the server returned a token. Any other code counts as a
                    // finished attempt with no URL.
                    if (resCode == 0) {
                        JSONObject data = obj.getJSONObject("data");
                        String token = data.getString("token");
                        QiNiuUpLoad.getInstance().getUploadManager().put(path, name, token, new UpCompletionHandler() {
                            public void complete(String key, ResponseInfo info, JSONObject response) {
                                if (info.isOK()) {
                                    // refundImgs fills in completion order, not selection order.
                                    refundImgs.add(BASEYUMING + key);
                                }
                                countUploadAttempt();
                            }
                        }, null);
                    } else {
                        countUploadAttempt();
                    }
                } catch (Exception e) {
                    // An exception at any step, such as parsing or the network, still counts as an
                    // attempt, so the round can still reach its total.
                    countUploadAttempt();
                    e.printStackTrace();
                }
            }
        };
        executor.execute(runnable);
    }

    // The count includes failed uploads, so it still reaches images.size() and submission goes
    // ahead with only the URLs that succeeded. One Message object is used per attempt; it is sent
    // once, when the count first equals the image total.
    private synchronized void countUploadAttempt() {
        uploadImageTimes++;
        LogUtil.e("QINIU", "uploadImageTimes = " + uploadImageTimes);
        if (message == null) {
            message = new Message();
        }
        if (uploadImageTimes == images.size()) {
            message.what = uploadImageTimes;
            handler.sendMessage(message);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl_reason:
                showReason();
                break;
            case R.id.ll_orderstate:
                showOrderState();
                break;
            case R.id.tv_submit:
                // Each check stops at the first empty or invalid field and shows its tip without
                // starting an upload.
                if (TextUtils.isEmpty(tvOrderState.getText())) {
                    showTips(getString(R.string.refund_prodyct_tip));
                    break;
                }
                if (TextUtils.isEmpty(tvChooseReason.getText().toString())) {
                    showTips(getString(R.string.refund_reason_tip));
                    break;
                }

                // Amount checks apply only when the amount row is visible; exchange hides it.
                if (rlMoney.getVisibility() == View.VISIBLE) {
                    if (TextUtils.isEmpty(etMoney.getText()) || ".".equals(etMoney.getText().toString())) {
                        showTips(getString(R.string.refund_amount_zero_tip));
                        break;
                    }
                    if (Float.compare(Float.parseFloat(etMoney.getText().toString()), 0) == 0) {
                        showTips(getString(R.string.refund_amount_zero_tip));
                        break;
                    }
                    // Rejects an amount above the server maximum. For example, 120.5 against a
                    // maximum of 100 gives a comparison result of 1 and shows the tip; exactly 100
                    // passes.
                    if (Float.compare(Float.parseFloat(etMoney.getText().toString()), maxRefundMoneyBean.getMaxAllowedRefundAmount().floatValue()) == 1) {
                        showTips(getString(R.string.refund_amount_tip));
                        break;
                    }
                }
                // The progress dialog is dismissed by refundCreate's success, by onError, or by
                // the back key.
                customProgressDialog = CustomProgressDialog.create(this);
                customProgressDialog.show();
                prepareUploadImage();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the picker's item result is handled. images is replaced by the whole returned
        // selection, and the adapter is rebuilt from it.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            if (data != null) {
                images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                imgarr = new ArrayList<>();
                for (int j = 0; j < images.size(); j++) {
                    imgarr.add(new EvaluateOrderAdapter.ImageCacheBean(images.get(j)));
                }
                evaluateImageAdapter.getData().clear();
                evaluateImageAdapter.getData().addAll(imgarr);
                evaluateImageAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping pending messages keeps a late upload count from calling refundCreate after the
        // screen is gone.
        handler.removeCallbacksAndMessages(null);
        executor.shutdown();
    }

    /**
     * Lets a delivered refund-only order switch between not received and received. That switches
     * the reason list and whether photos can be attached.
     */
    private void showOrderState() {
        dialog =
                new StyleDialog(new ArrayList<>(Arrays.asList(orderStates)), this);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setConfirmORCancelListener(new StyleDialog.ItemClick() {
            @Override
            public void confirm(String text, int position) {
                // The reason list is about to change, so the old choice and its index are cleared;
                // a stale index could point past the end of the new list or at a different reason.
                tvChooseReason.setText("");
                reasonPosition = 0;
                orderState = position;
                LogUtil.e("TUIKUAN", "orderState = " + orderState);
                tvOrderState.setText("" + orderStates[position]);
                if (orderState == 0) {
                    isReceived = false;
                    rvReasonImage.setVisibility(View.GONE);
                } else {
                    isReceived = true;
                    rvReasonImage.setVisibility(View.VISIBLE);
                }
                // On an order that has not been delivered, the reason list stays the single
                // not-delivered entry whatever state is chosen.
                if (isDeliveryed) {
                    LogUtil.e("TUIKUAN", "isReceived = " + isReceived);
                    if (!isReceived) {
                        showReason = deliveryedTuikuan1;
                    } else {
                        showReason = deliveryedTuikuan2;
                    }
                } else {
                    showReason = unDeliveryedReason;

                }
                dialog.dismiss();
            }

            @Override
            public void cancel() {
                dialog.dismiss();
            }
        });
        // The picker opens on the current state.
        dialog.setInitPosition(orderState);
        dialog.show();
    }

    /**
     * Shows the reason list for the current mode and receipt state, opening on the last chosen
     * index.
     */
    private void showReason() {
        dialog =
                new StyleDialog(new ArrayList<>(Arrays.asList(showReason)), this);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setConfirmORCancelListener(new StyleDialog.ItemClick() {
            @Override
            public void confirm(String text, int position) {
                // Only the index is kept for submission; refundCreate turns it back into text to
                // find the server code.
                reasonPosition = position;
                tvChooseReason.setText("" + showReason[position]);
                dialog.dismiss();
            }

            @Override
            public void cancel() {
                dialog.dismiss();
            }
        });
        dialog.setItemTextSize(16);
        dialog.setInitPosition(reasonPosition);
        dialog.show();
    }

    /**
     * Fetches the largest allowed refund. For a whole-order refund it also sends the order code
     * and flag, and it always sends the item id.
     */
    private void getMaxRefundPrepare() {
        Map<String, Object> map = new HashMap<>();
        if (isWholeRefund) {
            map.put("orderCode", orderCode);
            map.put("isWholeRefund", true);
        }
        map.put("saleOrderItemId", saleOrderItemId);
        String paramJson = new Gson().toJson(map);
        LogUtil.e("maxrefund", "paramJson = " + paramJson);
        Call<ResponseBody> call = retrofitInterface.getMaxRefundPrepare(paramJson, Constants.CHANNEL_ANDROID, deviceToken, sessionToken);
        HttpThreadLauncher.execute(handler, call, HttpResponseParser.TYPE_MAX_REFUND_MONEY, httpResponseErrorCallback, new HttpResponseSuccessCallback() {
            @Override
            public void onSuccess(Object object) {
                maxRefundMoneyBean = (MaxRefundMoneyBean) object;
                // Submission is enabled only here, once maxRefundMoneyBean is set.
                tvSubmit.setOnClickListener(RefundApplyActivity.this);
                LogUtil.e("MAX", "MaxRefundMoneyBean = " + maxRefundMoneyBean.toString());
                tvMaxRefund.setText("*最多可退" + maxRefundMoneyBean.getMaxAllowedRefundAmount().toString());
                if (isWholeRefund) {
                    // A whole-order refund fills the amount with the server maximum and shows the
                    // order breakdown; other modes hide the breakdown and the delivery-fee tip.
                    etMoney.setText(maxRefundMoneyBean.getMaxAllowedRefundAmount().toString());
                    showOrderList();
                } else {
                    llOrderList.setVisibility(View.GONE);
                    tvDeliveryFeeTip.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Builds the breakdown rows in this order: one row per item, then delivery fee, then the
     * coupon as a negative amount, then a price change only when it is positive. Two items with no
     * price change give four rows.
     */
    private void showOrderList() {
        List<RefundProductBean> listRefundProductBean = new ArrayList<>();
        for (int i = 0; i < maxRefundMoneyBean.getOrderDetailResultVo().getOrderItemVos().size(); i++) {
            RefundProductBean refundProductBean = new RefundProductBean();
            refundProductBean.setDescName(maxRefundMoneyBean.getOrderDetailResultVo().getOrderItemVos().get(i).getProductName());
            refundProductBean.setAmount("¥ " + maxRefundMoneyBean.getOrderDetailResultVo().getOrderItemVos().get(i).getProductTotalAmount());
            refundProductBean.setCount("x " + maxRefundMoneyBean.getOrderDetailResultVo().getOrderItemVos().get(i).getProductQty());
            listRefundProductBean.add(refundProductBean);
        }
        RefundProductBean deliveryFeeBean = new RefundProductBean();
        deliveryFeeBean.setDescName("运费");
        deliveryFeeBean.setAmount("¥ " + Utils.numBigDecimalStatic(maxRefundMoneyBean.getOrderDetailResultVo().getDeliveryFee()));
        listRefundProductBean.add(deliveryFeeBean);
        RefundProductBean couponBean = new RefundProductBean();
        couponBean.setDescName("优惠");
        couponBean.setAmount("-¥ " + Utils.numBigDecimalStatic(maxRefundMoneyBean.getOrderDetailResultVo().getCouponAmount()));
        listRefundProductBean.add(couponBean);
        if (maxRefundMoneyBean.getOrderDetailResultVo().getChangedAmount() != null && maxRefundMoneyBean.getOrderDetailResultVo().getChangedAmount().compareTo(new BigDecimal(0)) == 1) {
            RefundProductBean changedAmountBean = new RefundProductBean();
            changedAmountBean.setDescName("商家改价");
            changedAmountBean.setAmount("-¥ " + Utils.numBigDecimalStatic(maxRefundMoneyBean.getOrderDetailResultVo().getChangedAmount()));
            listRefundProductBean.add(changedAmountBean);
        }
        rvOrderList.setLayoutManager(new LinearLayoutManager(mContext));
        rvOrderList.setAdapter(new RefundProductAdapter(listRefundProductBean, mContext));
        // The tip shows the delivery fee of the refund response itself, while the per-row fee
        // comes from its order details.
        tvDeliveryFeeTip.setText("含运费¥ " + Utils.numBigDecimalStatic(maxRefundMoneyBean.getDeliveryFee()));
        tvAmount.setText("¥ " + Utils.numBigDecimalStatic(maxRefundMoneyBean.getOrderDetailResultVo().getOrderAmount()));
        llOrderList.setVisibility(View.VISIBLE);
        tvDeliveryFeeTip.setVisibility(View.VISIBLE);
    }

    /**
     * Sends the refund request with the URLs that uploaded successfully, then navigates away and
     * broadcasts the result.
     */
    private void refundCreate() {
        // Finds the chosen text in reasons and stops at the first equal entry. For example,
        // received refund-only with position 1 gives the text at index 4 of reasons, so
        // refundReason is 4 and the server gets 5. Text that appears twice in reasons resolves to
        // its earlier index.
        for (int i = 0; i < reasons.length; i++) {
            String reasonName = reasons[i];
            String showReasonName = showReason[reasonPosition];
            if (reasonName.equals(showReasonName)) {
                refundReason = i;
                break;
            }
        }
        Map<String, Object> map = new HashMap<>();
        if (isWholeRefund) {
            map.put("orderCode", orderCode);
            map.put("isWholeRefund", true);
        }
        map.put("saleOrderItemId", saleOrderItemId);
        if (source == ZHENGDANTUIKUAN) {
            map.put("refundType", TUIKUAN);
        } else {
            map.put("refundType", source);
        }
        // Modes without an amount field send "0.0".
        if (TextUtils.isEmpty(etMoney.getText().toString())) {
            map.put("refundAmount", "0.0");
        } else {
            map.put("refundAmount", etMoney.getText().toString());
        }
        map.put("received", isReceived);
        map.put("refundReason", refundReason + 1);
        map.put("refundRemark", etExplain.getText().toString());
        // Joins the URLs with commas, then drops the trailing comma, so ["a", "b"] builds "a,b,"
        // and sends "a,b". The key is left out entirely when nothing uploaded.
        String images = "";
        if (refundImgs != null && refundImgs.size() > 0) {
            for (int i = 0; i < refundImgs.size(); i++) {
                images += refundImgs.get(i) + ",";
            }
            String newimages = images.substring(0, images.length() - 1);
            map.put("refundImgs", newimages);
        }

        String paramJson = new Gson().toJson(map);
        LogUtil.e("isWholeRefund", "paramJson = " + paramJson);
        Call<ResponseBody> call = retrofitInterface.refundCreate(paramJson, Constants.CHANNEL_ANDROID, deviceToken, sessionToken);
        HttpThreadLauncher.execute(handler, call, HttpResponseParser.TYPE_REFUND_CREATE, httpResponseErrorCallback, new HttpResponseSuccessCallback() {
            @Override
            public void onSuccess(Object object) {
                RefundCreateBean refundCreateBean = (RefundCreateBean) object;
                if (customProgressDialog.isShowing()) {
                    customProgressDialog.dismiss();
                }
                // A whole-order refund opens the refund list; the other modes open the new
                // refund's details using the id the server returned.
                if (source == ZHENGDANTUIKUAN) {
                    KotlinRefundOrderListActivity.Companion.start(mContext);
                } else {
                    RefundDetailsActivity.start(mContext, TUIKUAN, refundCreateBean.getSaleOrderItemRefundId());
                }
                RefundCreateBus.getDefault().post(new RefundCreateEvent(true));
                finish();
            }
        });
    }

    @Override
    public void onError(int resCode, String resMsg) {
        super.onError(resCode, resMsg);
        if(customProgressDialog != null && customProgressDialog.isShowing()) {
            customProgressDialog.dismiss();
        }
    }

    /**
     * Adapter copy of the selection; rebuilt from images on each picker result.
     */
    private List<EvaluateOrderAdapter.ImageCacheBean> imgarr;
    private int imageWidth;// 选择上传图片的尺寸
    private EvaluateImageAdapter evaluateImageAdapter;
    /**
     * Current photo selection, null until the picker first returns; its size is the target count
     * for the upload round.
     */
    private ArrayList<ImageItem> images;
    private SoftKeyBoardListener softKeyBoardListener;
    /**
     * Index into orderStates of the chosen receipt state.
     */
    private int orderState = 0;
    private boolean isDeliveryed;

    private String orderCode = "";
    private int saleOrderItemId = 0;
    /**
     * Download URLs collected during the current round; cleared at the start of each round.
     */
    private List<String> refundImgs;

    /**
     * Message sent once per round when the attempt count is reached; reset to null by
     * prepareUploadImage.
     */
    private Message message;
    /**
     * Five-thread pool that runs the upload tasks; recreated after a shutdown.
     */
    private ExecutorService executor;
    /**
     * Sent as the received flag. Exchange and refund with return force it to true, and whole-order
     * refund forces it to false.
     */
    private boolean isReceived = false;
    private Handler handler;
    /**
     * Finished upload attempts in the current round, counting successes and failures.
     */
    private int uploadImageTimes = 0;
    private Dialog customProgressDialog;
    private MaxRefundMoneyBean maxRefundMoneyBean;
    private int refundReason = 0;
    /**
     * Static so that start() can set it before the activity exists; initView then refreshes it
     * from the intent.
     */
    private static boolean isWholeRefund = false;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (customProgressDialog != null && customProgressDialog.isShowing()) {
                customProgressDialog.dismiss();
                executor.shutdown();
                return false;
            }
            return super.onKeyDown(keyCode, event);
        }
        return false;
    }
}
