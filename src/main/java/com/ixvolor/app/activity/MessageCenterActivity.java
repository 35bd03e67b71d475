/*
 * Shows the signed-in user's message list in a pull-to-refresh RecyclerView, with a cart badge, an
 * unread dot for the customer-service chat, and a button that opens that chat. initView binds the
 * views, initData creates the adapter and starts the first load, and initEvent attaches the
 * listeners, so initData has to run before initEvent. Messages come from getMessage, and the
 * unread totals come from getMessageCound, which saves them to preferences. Tapping an unread row
 * marks it read on the server, and a row with openType 2 opens the screen chosen by its
 * targetType. The chat dot follows events from QiYuMessageBus for as long as the activity is
 * registered.
 */
package com.ixvolor.app.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.Unicorn;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.ixvolor.app.category_tags_scene.activity.SecondCategoryActivity;
import com.ixvolor.app.myorder_about.activity.OrderDetailActivity;
import com.ixvolor.app.myorder_about.activity.ShoppingCartActivity;
import com.ixvolor.app.personal_center.activity.LoginActivity;
import com.ixvolor.app.personal_center.activity.MyCouponActivity;
import com.ixvolor.app.product_details.ProductDetailsActivity;
import com.ixvolor.app.topic_module.activity.TopicsDetailsListActivity;
import com.ixvolor.app.myorder_about.activity.MyOrderActivity;
import com.ixvolor.app.topic_module.activity.ContentTopicsActivity;
import com.ixvolor.app.R;
import com.ixvolor.app.adapter.MessageCenterAdapter;
import com.ixvolor.app.base.BaseActivity;
import com.ixvolor.app.bean.MessageCenterBean;
import com.ixvolor.app.bean.MessageListsBean;
import com.ixvolor.app.eventbus.QiYuMessageBus;
import com.ixvolor.app.eventbus.QiYuMessageEvent;
import com.ixvolor.app.retrofit.HttpResponseParser;
import com.ixvolor.app.retrofit.HttpResponseSuccessCallback;
import com.ixvolor.app.retrofit.HttpThreadLauncher;
import com.ixvolor.app.retrofit.RetrofitInterface;
import com.ixvolor.app.retrofit.RetrofitServiceFactory;
import com.ixvolor.app.util.Constants;
import com.ixvolor.app.util.LogUtil;
import com.ixvolor.app.util.SharePreferenceTools;
import com.ixvolor.app.util.StringUtils;
import com.ixvolor.app.util.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MessageCenterActivity extends BaseActivity {

    private ImageView ivBack;
    private ImageView ivSearch;
    private ImageView ivShoppingCart;
    private TextView tvTitle;
    private TextView tvShoppingCartCount;
    private RecyclerView rvMessageCenter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RelativeLayout rlService;
    // 是否有未读消息
    private TextView tvUnreadMsg;

    /**
     * Holds the list from the latest getMessage response, which is appended to the adapter's own
     * list rather than replacing it.
     */
    private List<MessageListsBean> messageLists;
    private MessageCenterAdapter messageCenterAdapter;

    /**
     * Reused on every row tap and rebuilt each time, so no extras carry over from an earlier tap.
     */
    private Intent intent;
    /**
     * Set from the tapped row just before messageRead runs, because messageRead sends this field,
     * not a parameter, as the msgType of the request.
     */
    private int msgType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here is paired with unregister in onDestroy, so onMessageEvent is only
        // delivered while the activity exists.
        QiYuMessageBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onEvent(this, "Information_Center_Page");
        // The count is stored as a string with "0" as the default, so a missing value hides the
        // badge just as zero does.
        String productQtyInCart = SharePreferenceTools.getString(this, "productQtyInCart", "0");
        // Counts of 100 or more are capped: for example "150" shows "99+", while "5" is shown as
        // it is.
        if (!TextUtils.isEmpty(productQtyInCart) && Integer.parseInt(productQtyInCart) >= 100) {
            tvShoppingCartCount.setVisibility(View.VISIBLE);
            tvShoppingCartCount.setText("99+");
        } else if (TextUtils.isEmpty(productQtyInCart) || productQtyInCart.equals("0")) {
            tvShoppingCartCount.setVisibility(View.INVISIBLE);
        } else {

            tvShoppingCartCount.setVisibility(View.VISIBLE);
            tvShoppingCartCount.setText(productQtyInCart);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        QiYuMessageBus.getDefault().unregister(this);
    }

    @Override
    public void initView() {
        // The layout has to be inflated before any findViewById call below, or every view
        // reference would be null.
        setContentView(R.layout.activity_message_layout);

        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivSearch = (ImageView) findViewById(R.id.iv_search);
        ivSearch.setVisibility(View.GONE);
        ivBack.setVisibility(View.VISIBLE);

        ivShoppingCart = (ImageView) findViewById(R.id.iv_shoppingcart);
        tvTitle = (TextView) findViewById(R.id.tv_titles);
        tvShoppingCartCount = (TextView) findViewById(R.id.tv_shoppingcart_count);
        rvMessageCenter = (RecyclerView) findViewById(R.id.rv_message_center);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        rlService = (RelativeLayout) findViewById(R.id.rl_service);
        tvUnreadMsg = (TextView) findViewById(R.id.tv_have_message);
        MobclickAgent.onEvent(this, "Message_Center");
    }

    @Override
    public void initData() {
        tvTitle.setText("消息中心");
        // The offset moves the refresh indicator 30 pixels down, and setRefreshing(true) shows it
        // during the first load until onSuccess or onError turns it off.
        swipeRefreshLayout.setProgressViewOffset(true, 0, 30);
        swipeRefreshLayout.setRefreshing(true);

        messageCenterAdapter = new MessageCenterAdapter(this);
        rvMessageCenter.setAdapter(messageCenterAdapter);
        rvMessageCenter.setLayoutManager(new LinearLayoutManager(this));
        // Sets the chat dot once from the Unicorn unread count, and onMessageEvent keeps it
        // current after that.
        if (Unicorn.getUnreadCount() == 0) {
            tvUnreadMsg.setVisibility(View.INVISIBLE);
        } else {
            tvUnreadMsg.setVisibility(View.VISIBLE);
        }
        getMessage();

        getMessageCound();
    }

    private void getMessageCound() {
        // Assigns the inherited retrofitInterface field, which later getMessage and messageRead
        // calls then use.
        retrofitInterface = RetrofitServiceFactory.createService(RetrofitInterface.class);
        // Reads the session token from preferences, not from the inherited sessionToken field, and
        // sends an empty third argument plus the push registration id.
        Call<ResponseBody> call = retrofitInterface.getMessagesUnRead(
                SharePreferenceTools.getString(this, "sessionToken", ""), Constants.CHANNEL_ANDROID, "",
                PushAgent.getInstance(this).getRegistrationId());
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Only HTTP 200 bodies are parsed, and any other status or an onFailure leaves the
                // stored counts unchanged.
                if (response.code() == 200) {
                    try {
                        String json = new String(response.body().bytes());
                        JSONObject obj = new JSONObject(json);
                        Log.e("obj", obj.toString());
                        int resCode = obj.getInt("resCode");
                        if (resCode == 0) {
                            JSONObject data = obj.getJSONObject("data");
                            // Each count is saved only if its key is present and its string form
                            // isn't null or empty, so a partial response updates only the counts
                            // it carries.
                            if (data.has("userMessageUnReadCount")&& !StringUtils
                                    .isNullOrEmpty(data.getString("userMessageUnReadCount"))) {
                                int userMessageUnReadCount = data.getInt("userMessageUnReadCount");
                                SharePreferenceTools
                                        .saveInt(MessageCenterActivity.this, "userMessageUnReadCount",
                                                userMessageUnReadCount);
                            }
                            if (data.has("systemMessageUnReadCount")&& !StringUtils
                                    .isNullOrEmpty(data.getString("systemMessageUnReadCount"))){
                                int systemMessageUnReadCount =
                                        data.getInt("systemMessageUnReadCount");
                                // The system count is saved through saveIntWithoutUser, while the
                                // user count above goes through saveInt.
                                SharePreferenceTools
                                        .saveIntWithoutUser(MessageCenterActivity.this,
                                                "systemMessageUnReadCount",
                                                systemMessageUnReadCount);
                            }
                        }

                    } catch (Exception e) {
                        // A parse error or a non-integer count ends the update at that point, and
                        // a count already saved stays saved.
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });

    }

    @Override
    public void initEvent() {
        // This activity serves as the single click listener, and onClick tells the three views
        // apart by their ids.
        ivBack.setOnClickListener(this);
        ivShoppingCart.setOnClickListener(this);
        rlService.setOnClickListener(this);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // getMessage appends to the adapter list, so clearing it first keeps the old rows
                // from appearing twice after a pull.
                messageCenterAdapter.getMessageLists().clear();
                messageCenterAdapter.notifyDataSetChanged();
                getMessage();
                getMessageCound();
            }
        });

        // messageCenterAdapter is only created in initData, so this line relies on initData having
        // run first.
        messageCenterAdapter.setOnItemClickListener(new MessageCenterAdapter.OnItemClickListener() {
            @Override
            public void itemClick(MessageListsBean messageListsBean, int position) {
                // Rows already read skip the server call and the count change, but still navigate
                // below.
                if (!messageListsBean.isIsRead()) {
                    MessageCenterActivity.this.msgType = messageListsBean.getMsgType();
                    messageRead(messageListsBean.getMessageId());
                    // Only the local row is changed, and only when its count reaches zero or less:
                    // a count of 3 becomes 2 with no row update, while a count of 1 becomes 0, the
                    // row redraws, and the totals are fetched again.
                    int unReadCount = messageListsBean.getUnReadCount() - 1;
                    if (unReadCount <= 0) {
                        messageCenterAdapter.getMessageLists().get(position).setUnReadCount(unReadCount);
                        messageCenterAdapter.notifyItemChanged(position);
                        getMessageCound();
                    }
                }
                intent = new Intent();
                // openType 2: open the page selected by targetType
                if (messageListsBean.getOpenType() == 2) {
                    int targetType = messageListsBean.getTargetType();
                    // Each case chooses a target screen and the extra it expects, and any unlisted
                    // targetType returns without starting anything.
                    switch (targetType) {
                        case 201:
                            intent.setClass(MessageCenterActivity.this, ProductDetailsActivity.class);
                            intent.putExtra("productId", messageListsBean.getTargetId());
                            break;

                        case 207:
                            intent.setClass(MessageCenterActivity.this, SecondCategoryActivity.class);
                            intent.putExtra("categoryId", messageListsBean.getTargetId());
                            break;

                        // 205 and 206 open the same screen, and only the TYPE extra (BRAND or
                        // DESIGNER) tells it which kind of id it has been given.
                        case 205:
                            intent.setClass(MessageCenterActivity.this, BrandsDesignerDetailsActivity.class);
                            intent.putExtra("id", messageListsBean.getTargetId());
                            intent.putExtra("TYPE", "BRAND");
                            break;

                        case 206:
                            intent.setClass(MessageCenterActivity.this, BrandsDesignerDetailsActivity.class);
                            intent.putExtra("id", messageListsBean.getTargetId());
                            intent.putExtra("TYPE", "DESIGNER");
                            break;

                        case 210:
                            intent.setClass(MessageCenterActivity.this, OrderDetailActivity.class);
                            // The order code and beFinish flag go in a Bundle here, not as single
                            // extras as in the other cases.
                            Bundle bundle = new Bundle();
                            bundle.putString("orderCode", messageListsBean.getTargetId());
                            bundle.putBoolean("beFinish", true);
                            intent.putExtras(bundle);
                            break;

                        case 204:
                            // For 204 the targetId holds the URL to load, not an id.
                            intent.setClass(MessageCenterActivity.this, ActionWebActivity.class);
                            intent.putExtra("url", messageListsBean.getTargetId());
                            break;

                        // Cases 101 to 105 open one MainActivity tab each, named by the page
                        // extra, and the flags clear the whole task, so this screen is removed
                        // too.
                        case 101:
                            intent.setClass(MessageCenterActivity.this, MainActivity.class);
                            intent.putExtra("page", "main");
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            break;

                        case 102:
                            intent.setClass(MessageCenterActivity.this, MainActivity.class);
                            intent.putExtra("page", "shopping");
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            break;

                        case 103:
                            intent.setClass(MessageCenterActivity.this, MainActivity.class);
                            intent.putExtra("page", "hotstyle");
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            break;

                        case 104:
                            intent.setClass(MessageCenterActivity.this, MainActivity.class);
                            intent.putExtra("page", "favorite");
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            break;

                        case 105:
                            intent.setClass(MessageCenterActivity.this, MainActivity.class);
                            intent.putExtra("page", "me");
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            break;

                        case 202:
                            intent.setClass(MessageCenterActivity.this, ContentTopicsActivity.class);
                            intent.putExtra("topicId", messageListsBean.getTargetId());
                            break;

                        case 203:
                            intent.setClass(MessageCenterActivity.this, TopicsDetailsListActivity.class);
                            intent.putExtra("topicId", messageListsBean.getTargetId());
                            break;

                        case 208:
                            intent.setClass(MessageCenterActivity.this, MyCouponActivity.class);
                            intent.putExtra("CouponId", messageListsBean.getTargetId());
                            break;

                        case 209:
                            intent.setClass(MessageCenterActivity.this, MyOrderActivity.class);
                            // The targetId string is passed as the position extra of the order
                            // list.
                            intent.putExtra("position", messageListsBean.getTargetId());
                            break;

                        case 211:
                            try {
                                // Builds a view intent for this app's own store listing, and it
                                // only works if an app on the device handles market: links.
                                intent.setData(Uri.parse("market://details?id="+getPackageName()));
                                intent.setAction(Intent.ACTION_VIEW);
                            } catch (ActivityNotFoundException e) {
                                e.printStackTrace();
                            }
                            break;

                        default:
                            return;
                    }
                    // Catching ActivityNotFoundException keeps the app from crashing when no app
                    // handles the intent, such as the store link on a device without a store.
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;

            case R.id.iv_shoppingcart:
                Intent intent = new Intent();
                // Uses the inherited sessionToken: when it is empty the login screen opens for a
                // result, and otherwise the cart opens directly.
                if (TextUtils.isEmpty(sessionToken)) {
                    intent.setClass(this, LoginActivity.class);
                    intent.putExtra("requestCode", Constants.REQUEST_POST_LOGIN);
                    startActivityForResult(intent, Constants.REQUEST_CODE_LOGIN);
                } else {
                    intent.setClass(this, ShoppingCartActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.rl_service:
                startService();
                MobclickAgent.onEvent(this, "online_customer_service_information_center_page");
                break;
        }
    }

    private void getMessage() {
        // Sends the inherited sessionToken and deviceToken, and hands the call to
        // HttpThreadLauncher, which parses the reply as TYPE_MESSAGES before calling onSuccess.
        Call<ResponseBody> call = retrofitInterface.getMessages(sessionToken, Constants.CHANNEL_ANDROID, deviceToken);
        LogUtil.i("ZYL","sessionToken = " + (TextUtils.isEmpty(sessionToken) ? "empty" : "set"));
        HttpThreadLauncher.execute(handler, call,
                HttpResponseParser.TYPE_MESSAGES, httpResponseErrorCallback,
                new HttpResponseSuccessCallback() {
                    @Override
                    public void onSuccess(Object object) {
                        // Stops the spinner started by initData or by a pull, even when the
                        // response has no list.
                        if (swipeRefreshLayout.isRefreshing()) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                        // The cast holds because TYPE_MESSAGES is the parse type passed in, and a
                        // null list adds no rows while still ending the refresh.
                        MessageCenterBean messageCenterBean = (MessageCenterBean) object;
                        messageLists = messageCenterBean.getMessageLists();
                        if (messageLists != null) {
                            // Appends rather than replaces, which is why onRefresh clears the
                            // adapter list first.
                            messageCenterAdapter.getMessageLists().addAll(messageLists);
                            messageCenterAdapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    @Override
    public void onError(int resCode, String resMsg) {
        // Stops the spinner as well, so a failed load doesn't leave the refresh indicator running.
        super.onError(resCode, resMsg);
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles only the message-result request code with RESULT_OK, and other results,
        // including the login request from onClick, fall through unchanged.
        if(requestCode == Constants.RESPONCE_CODE_MESSAGE && resultCode == RESULT_OK){
            for (int i = 0; i < messageCenterAdapter.getMessageLists().size(); i++) {
                // Zeroes the unread count of every row whose msgType equals the returned msgType
                // extra, which defaults to 0 when it is absent.
                if (messageCenterAdapter.getMessageLists().get(i).getMsgType() == data.getIntExtra("msgType", 0)){
                    messageCenterAdapter.getMessageLists().get(i).setUnReadCount(0);
                }

            }
            // A single full redraw after the loop, since several rows may have changed.
            messageCenterAdapter.notifyDataSetChanged();
        }

    }

    @Subscribe
    public void onMessageEvent(QiYuMessageEvent messageEvent) {
        // Zero hides the chat dot and any other count shows it, the same rule initData applies to
        // Unicorn.getUnreadCount.
        if (messageEvent.messageCound == 0) {
            tvUnreadMsg.setVisibility(View.INVISIBLE);
        } else {
            tvUnreadMsg.setVisibility(View.VISIBLE);
        }
    }

    private void messageRead(int messageId) {
        Map<String, Object> map = new HashMap<>();
        // The body is a JSON object with the messageId and msgType keys, and msgType comes from
        // the field set by the click handler just before this call.
        map.put("messageId", messageId);
        map.put("msgType", msgType);
        String paramJson = new Gson().toJson(map);
        // Uses the retrofitInterface assigned by getMessageCound together with the inherited
        // session and device tokens.
        Call<ResponseBody> call = retrofitInterface.messageRead(paramJson, sessionToken, Constants.CHANNEL_ANDROID, deviceToken);
        LogUtil.i("ZYL","paramJson = " +  paramJson);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.code() == 200) {
                    try {
                        String json = new String(response.body().bytes());
                        JSONObject obj = new JSONObject(json);
                        Log.e("obj", obj.toString());
                        int resCode = obj.getInt("resCode");
                        // A successful reply is only logged and read: the local row was already
                        // updated by the caller, so a failed request isn't rolled back.
                        if (resCode == 0) {
                            obj.getString("resMsg");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }

    private void startService() {
        // When Unicorn reports the service unavailable, only a log line is written and no screen
        // opens.
        if (!Unicorn.isServiceAvailable()) {
            LogUtil.e("Service","不可用");
        } else {
            // The second argument, also used as the screen title below, names this page as the
            // source of the chat.
            ConsultSource source = new ConsultSource("", "消息中心", "custom information string");
            Utils.upYSFOptions(mContext, new Intent());
            Utils.upLoadUserInfo(mContext,"");
            // Opens the chat screen only after the two Utils calls above have run with an empty
            // Intent and an empty string.
            ServiceActivity.start(this, "消息中心", source);
        }
    }
}
