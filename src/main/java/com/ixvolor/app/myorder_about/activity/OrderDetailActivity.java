/*
 * Shows one order's details fetched from the server by order code, taken either from the "id"
 * query parameter of a view-intent URI or from the "orderCode" extra. initView binds the widgets,
 * then initData or onNewIntent picks the code and calls getOrderDetail, whose success callback
 * fills the fields and decides, by order status, which sections and buttons show. initEvent wires
 * clicks, the confirm-receipt and phone dialogs, and pull-to-refresh. A confirmed receipt, a
 * return from the evaluate screen and a refund-created bus event all reload the order through the
 * same request. A customer-service bottom sheet is added on top of the content view and is found
 * again by its "serviceContainer" tag, both to hide it and to decide what the back key does.
 */
package com.ixvolor.app.myorder_about.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvolor.app.retrofit.HttpResponseParser;
import com.ixvolor.app.widgets.AlertView.AlertView;
import com.ixvolor.app.widgets.AlertView.OnItemClickListener;
import com.google.gson.Gson;
import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.Unicorn;
import com.umeng.analytics.MobclickAgent;
import com.ixvolor.app.R;
import com.ixvolor.app.activity.ServiceActivity;
import com.ixvolor.app.base.BaseActivity;
import com.ixvolor.app.eventbus.RefundCreateBus;
import com.ixvolor.app.eventbus.RefundCreateEvent;
import com.ixvolor.app.myorder_about.adapter.OrderDetailDeliveredAdapter;
import com.ixvolor.app.myorder_about.adapter.OrderDetailNewAdapter;
import com.ixvolor.app.myorder_about.bean.OrderDetailBean;
import com.ixvolor.app.product_details.ProductDetailsActivity;
import com.ixvolor.app.retrofit.HttpResponseSuccessCallback;
import com.ixvolor.app.retrofit.HttpThreadLauncher;
import com.ixvolor.app.util.Constants;
import com.ixvolor.app.util.GsonTools;
import com.ixvolor.app.util.LogUtil;
import com.ixvolor.app.util.StringUtil;
import com.ixvolor.app.util.Utils;
import com.ixvolor.app.widgets.MyExpandableListView;
import com.ixvolor.app.widgets.adaptivelinearlayout.AdaptiveLinearLayout;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 订单详情页
 */
public class OrderDetailActivity extends BaseActivity {

	private ImageView ivBack;
	private TextView tvOrderNumber;
	private TextView tvOrderStatus;
	private TextView tvReceiverName;
	private TextView tvReceiverAddress;
	private TextView tvDeliveredQty;
	private TextView tvProductQty;
	private TextView tvDeliveryFee;
	private TextView tvTotalAmount;
	private TextView tvProductListName;
	private TextView tvOrderTime;
	private TextView tvCoupon;
	private TextView tvTitles;

	private TextView tvPay;
	private TextView tvEvaluate;
	private TextView tvFreightTip;

	private RelativeLayout rlProduct;


	// 已发货商品清单
	private MyExpandableListView elvMyOrderDelivered;
	// 未发货商品清单
	private AdaptiveLinearLayout allMyOrderProduct;
	/**
	 * Built in initEvent and shared by the expandable list and the delivered adapter's own child
	 * callback, so both open product details; it is null until initEvent has run.
	 */
	private ExpandableListView.OnChildClickListener onChildClickListener;
	private BigDecimal totalAmount;
	/**
	 * Rebuilt on each load whose packages list has entries; it stays null until such a load
	 * happens.
	 */
	private OrderDetailDeliveredAdapter orderDetailDeliveredAdapter;
	private TextView tvReceiverMobile;
	private RelativeLayout rlOrderNumber;
	private RelativeLayout rlProductDelivered;
	private RelativeLayout rlChangedAmount;
	private TextView tvChangedAmount;
	private SwipeRefreshLayout swipeRefresh;
	private LinearLayout llDeliveredQty;
	private TextView tvCopy;

	private LinearLayout llProductQty;
	private AlertView alertView;
	private ClipboardManager mClipboard;
	/**
	 * Key sent with every request and copied by the copy button; it stays null if neither the URI
	 * nor the extras supplied it.
	 */
	private String orderCode;
	private RelativeLayout rlInvoice;
	private TextView tvInvoice;
	/**
	 * When true, back simply closes this screen instead of opening the order list; only initData
	 * sets it, so a new intent keeps the earlier value.
	 */
	private boolean beFinish = false;
	private AlertView alertViewServicePhone;
	private LinearLayout llService;
	private ImageView ivServicePhone;
	/**
	 * Most recent successful response; the child-click listener and initOrderDelivered read it, so
	 * both depend on a load having completed.
	 */
	private OrderDetailBean orderDetailBean;
	/**
	 * Dim layer of the most recently opened service sheet, passed to hideServiceView when the
	 * sheet closes.
	 */
	private View maskView;

	@Override
	public void initView() {
		// The layout must be inflated before any of the findViewById lookups below can find their
		// views.
		setContentView(R.layout.activity_order_detail);

		ivBack = (ImageView) findViewById(R.id.iv_back);
		tvTitles = (TextView) findViewById(R.id.tv_titles);
		ivServicePhone = (ImageView) findViewById(R.id.iv_service_phone);
		tvOrderNumber = (TextView) findViewById(R.id.tv_order_code);
		tvOrderStatus = (TextView) findViewById(R.id.tv_order_status);
		tvReceiverName = (TextView) findViewById(R.id.tv_receiver_name);
		tvReceiverMobile = (TextView) findViewById(R.id.tv_receiver_mobile);
		tvReceiverAddress = (TextView) findViewById(R.id.tv_receiver_address);
		tvDeliveredQty = (TextView) findViewById(R.id.tv_delivered_qty);
		llDeliveredQty = (LinearLayout) findViewById(R.id.ll_delivered_qty);
		llProductQty = (LinearLayout) findViewById(R.id.ll_product_qty);

		tvProductQty = (TextView) findViewById(R.id.tv_product_qty);

		rlOrderNumber = (RelativeLayout) findViewById(R.id.rl_order_number);
		rlProductDelivered = (RelativeLayout) findViewById(R.id.rl_product_delivered);
		elvMyOrderDelivered = (MyExpandableListView) findViewById(R.id.elv_my_order_delivered);
		rlProduct = (RelativeLayout) findViewById(R.id.rl_product);
		allMyOrderProduct = (AdaptiveLinearLayout) findViewById(R.id.all_my_order_product);
		tvDeliveryFee = (TextView) findViewById(R.id.tv_delivery_fee);
		tvTotalAmount = (TextView) findViewById(R.id.tv_total_amount);
		tvProductListName = (TextView) findViewById(R.id.tv_product_list_name);
		tvOrderTime = (TextView) findViewById(R.id.tv_order_time);
		tvPay = (TextView) findViewById(R.id.tv_pay);
		tvCoupon = (TextView) findViewById(R.id.tv_coupon);
		tvEvaluate = (TextView) findViewById(R.id.tv_evaluate);
		llService = (LinearLayout) findViewById(R.id.ll_service);

		rlChangedAmount = (RelativeLayout) findViewById(R.id.rl_changedamount);
		tvChangedAmount = (TextView) findViewById(R.id.tv_changedamount);
		swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
		rlInvoice = (RelativeLayout) findViewById(R.id.rl_invoice);
		tvInvoice = (TextView) findViewById(R.id.tv_invoice);

		tvFreightTip = (TextView) findViewById(R.id.tv_freight_tip);
		tvCopy = (TextView) findViewById(R.id.tv_copy);
	}

	@Override
	public void initData() {
		Bundle bundle = getIntent().getExtras();
		// A view intent carries the code in the URI; any other launch reads the orderCode extra
		// and the beFinish flag, which defaults to false.
		if (Intent.ACTION_VIEW.equals(getIntent().getAction())) {

			Uri uri = getIntent().getData();
			if (uri != null) {
				try {
					// getQueryParameter throws for a non-hierarchical URI; the catch then leaves
					// orderCode at its previous value.
					orderCode = uri.getQueryParameter("id");
				}catch(Exception e){
					//uri转换异常
					e.printStackTrace();
				}
				LogUtil.e("Action_URL", uri.toString());
			}
		} else {
			orderCode = bundle.getString("orderCode");
			beFinish = bundle.getBoolean("beFinish", false);
		}

		tvTitles.setText("订单详情");
		// The header phone icon stays hidden, so service is reached through ll_service instead.
		ivServicePhone.setVisibility(View.GONE);
		getOrderDetail();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent means the getIntent calls below read the new launch rather
		// than the first one.
		setIntent(intent);

		Bundle bundle = getIntent().getExtras();
		if (Intent.ACTION_VIEW.equals(getIntent().getAction())) {
			Uri uri = getIntent().getData();
			if (uri != null) {
				orderCode = uri.getQueryParameter("id");
				LogUtil.e("Action_URL", uri.toString());
			}
		} else {
			orderCode = bundle.getString("orderCode");
		}

		tvTitles.setText("订单详情");
		ivServicePhone.setVisibility(View.GONE);
		getOrderDetail();
	}

	/**
	 * Unknown ids fall to default and return an empty string, which leaves the status text blank.
	 */
	private String getOrderStatusStrById(int orderStatusId) {
		String orderStatusDesc = "";
		switch (orderStatusId) {
			case Constants.ORDER_STATUS_DFK:
				orderStatusDesc = "待付款";
				break;
			case Constants.ORDER_STATUS_DFH:
				orderStatusDesc = "待发货";
				break;
			case Constants.ORDER_STATUS_BFFH:
				orderStatusDesc = "部分发货";
				break;
			case Constants.ORDER_STATUS_DSH:
				orderStatusDesc = "待收货";
				break;
			case Constants.ORDER_STATUS_YWC:
				orderStatusDesc = "已完成";
				break;
			case Constants.ORDER_STATUS_YQX:
				orderStatusDesc = "已取消";
				break;
			case Constants.ORDER_STATUS_JYGB:
				orderStatusDesc = "交易关闭";
				break;
			default:
				break;
		}
		return orderStatusDesc;

	}

	/**
	 * Sends the code as a one-key JSON object, for example {"orderCode":"A1"}, together with the
	 * session and device tokens; the launcher parses the reply as TYPE_ORDER_DETAIL and passes
	 * failures to httpResponseErrorCallback.
	 */
	private void getOrderDetail() {
		Map<String, String> map = new HashMap<>();
		map.put("orderCode", orderCode);
		String paramJson = new Gson().toJson(map);
		LogUtil.e("ORDERCODE", "paramJson = " + paramJson);
		Call<ResponseBody> call = retrofitInterface.getOrderDetail(paramJson,
				sessionToken, Constants.CHANNEL_ANDROID, deviceToken);

		HttpThreadLauncher.execute(handler, call, HttpResponseParser.TYPE_ORDER_DETAIL, httpResponseErrorCallback, new HttpResponseSuccessCallback() {

			@Override
			public void onSuccess(Object object) {
				// Stored in the field because click listeners read it later; totalAmount keeps its
				// own copy of the order amount.
				orderDetailBean = (OrderDetailBean) object;
				Log.e("orderdetailbean", GsonTools.createGsonString(orderDetailBean));
                totalAmount = orderDetailBean.getOrderAmount();

				tvOrderNumber.setText(orderCode);
				tvOrderStatus.setText(getOrderStatusStrById(orderDetailBean
						.getOrderStatus()));
				tvReceiverName.setText(orderDetailBean.getReceiverName());
				tvReceiverAddress.setText(orderDetailBean.getReceiverAddress());
				tvReceiverMobile.setText(StringUtil.blurPhoneNumber(orderDetailBean.getReceiverMobile()));
				tvTotalAmount.setText("¥ " + Utils.numBigDecimalStatic(totalAmount));
                tvDeliveryFee.setText("¥ " + Utils.numBigDecimalStatic(orderDetailBean.getDeliveryFee()));
                if (orderDetailBean.getDeliveryFee().compareTo(BigDecimal.ZERO) <= 0) {
                    tvFreightTip.setVisibility(View.INVISIBLE);
                } else {
                    tvFreightTip.setVisibility(View.INVISIBLE);
                }

				// The coupon is always shown as a deduction, with a minus sign in front of the
				// amount.
				tvCoupon.setText("-¥ " + Utils.numBigDecimalStatic(orderDetailBean.getCouponAmount()));
				tvOrderTime.setText(orderDetailBean.getOrderCreateTimeFormat());

				final List<OrderDetailBean.PackagesBean> deliverList = orderDetailBean.getPackages();
				final List<OrderDetailBean.UnShipOutOrderItemsBean> list = orderDetailBean.getUnShipOutOrderItems();


				// Units still to ship: items with quantities 2 and 3 show 共5件; a null or empty
				// list shows 共0件.
				int qty = 0;
				for (int i = 0; list != null && i < list.size(); i++) {
					qty += list.get(i).getProductQty();
				}
				tvProductQty.setText("共" + qty + "件");

                // The invoice row shows only for INVOICE_TYPE_ZERO or INVOICE_TYPE_TWO; any other
                // type, or a missing invoice, hides it.
                if (orderDetailBean.getInvoiceInfo() != null) {
                    rlInvoice.setVisibility(View.VISIBLE);
                    if (orderDetailBean.getInvoiceInfo().getInvoiceType() == InvoiceInfoActivity.INVOICE_TYPE_ZERO) {
						tvInvoice.setText(StringUtil.stringCheckout("普通发票"));
                    } else if (orderDetailBean.getInvoiceInfo().getInvoiceType() == InvoiceInfoActivity.INVOICE_TYPE_TWO) {
						tvInvoice.setText(StringUtil.stringCheckout("增值税发票"));
                    } else {
                        rlInvoice.setVisibility(View.GONE);
                    }
                } else {
                    rlInvoice.setVisibility(View.GONE);
                }

				// Each named status sets labels and buttons, then checkedOrderAndRefund and
				// checkedDeliverList override the list visibility set just before them, based on
				// whether each list has entries; an unknown status changes nothing here.
				switch (orderDetailBean.getOrderStatus()) {
					case Constants.ORDER_STATUS_DFK:// 待付款
						tvProductListName.setText("商品清单");
						tvOrderStatus.setTextColor(getResources().getColor(R.color.order_status_color));
						tvPay.setVisibility(View.GONE);
						checkedOrderAndRefund(list);
						checkedDeliverList(deliverList);
						// An order still awaiting payment is handed to ToPayOrderActivity and this
						// screen finishes; the rest of this callback still runs on the finishing
						// activity.
						Intent intent = new Intent();
						intent.setClass(OrderDetailActivity.this, ToPayOrderActivity.class);
						intent.putExtra("orderCode", orderCode);
						startActivity(intent);
						finish();
						break;
					case Constants.ORDER_STATUS_DFH:// 待发货
						rlProduct.setVisibility(View.VISIBLE);
						tvProductListName.setText("商品清单");
						tvOrderStatus.setTextColor(getResources().getColor(R.color.order_status_color));

						rlProductDelivered.setVisibility(View.GONE);
						elvMyOrderDelivered.setVisibility(View.GONE);
						llDeliveredQty.setVisibility(View.GONE);
						tvPay.setVisibility(View.GONE);
						tvEvaluate.setVisibility(View.GONE);

						checkedOrderAndRefund(list);
						checkedDeliverList(deliverList);
						break;
					case Constants.ORDER_STATUS_BFFH:// 部分发货
						rlProduct.setVisibility(View.VISIBLE);
						tvProductListName.setText("未发货商品清单");
						tvOrderStatus.setTextColor(getResources().getColor(R.color.order_status_color));
						rlProductDelivered.setVisibility(View.VISIBLE);
						elvMyOrderDelivered.setVisibility(View.VISIBLE);
						llDeliveredQty.setVisibility(View.VISIBLE);
						tvPay.setVisibility(View.GONE);
						tvEvaluate.setVisibility(View.GONE);
						checkedOrderAndRefund(list);
						checkedDeliverList(deliverList);
						break;
					case Constants.ORDER_STATUS_DSH:// 待收货
						tvOrderStatus.setTextColor(getResources().getColor(
								R.color.order_status_color));
						// In this status tvPay acts as the confirm-receipt button: onClick opens
						// the confirmation dialog.
						tvPay.setVisibility(View.VISIBLE);
						rlProductDelivered.setVisibility(View.VISIBLE);
						elvMyOrderDelivered.setVisibility(View.VISIBLE);
						llDeliveredQty.setVisibility(View.VISIBLE);
						checkedOrderAndRefund(list);
						checkedDeliverList(deliverList);
						llProductQty.setVisibility(View.GONE);
						tvEvaluate.setVisibility(View.GONE);
						break;
					case Constants.ORDER_STATUS_YWC:// 已完成
						tvOrderStatus.setTextColor(Color.BLACK);
						rlProductDelivered.setVisibility(View.VISIBLE);
						elvMyOrderDelivered.setVisibility(View.VISIBLE);
						llDeliveredQty.setVisibility(View.VISIBLE);
						checkedOrderAndRefund(list);
						checkedDeliverList(deliverList);
						llProductQty.setVisibility(View.GONE);
						tvPay.setVisibility(View.GONE);
						// The evaluate button appears only for finished orders that have not been
						// commented on yet.
						if (orderDetailBean.isIsComment()) {
							tvEvaluate.setVisibility(View.GONE);
						} else {
							tvEvaluate.setVisibility(View.VISIBLE);
						}
						break;
					case Constants.ORDER_STATUS_YQX:
						rlProduct.setVisibility(View.VISIBLE);
						tvProductListName.setText("商品清单");
						tvOrderStatus.setTextColor(Color.BLACK);
						rlProductDelivered.setVisibility(View.GONE);
						elvMyOrderDelivered.setVisibility(View.GONE);
						llDeliveredQty.setVisibility(View.GONE);
						tvPay.setVisibility(View.GONE);
						tvEvaluate.setVisibility(View.GONE);
						checkedOrderAndRefund(list);
						checkedDeliverList(deliverList);
						break;
					case Constants.ORDER_STATUS_JYGB:
						rlProduct.setVisibility(View.VISIBLE);
						tvProductListName.setText("商品清单");
						tvOrderStatus.setTextColor(Color.BLACK);
						rlProductDelivered.setVisibility(View.GONE);
						elvMyOrderDelivered.setVisibility(View.GONE);
						llDeliveredQty.setVisibility(View.GONE);
						tvPay.setVisibility(View.GONE);
						tvEvaluate.setVisibility(View.GONE);
						checkedOrderAndRefund(list);
						checkedDeliverList(deliverList);
						break;
					default:
						break;
				}
				// The unshipped-items adapter is rebuilt on every load; its click callback and the
				// layout's item click both index the same list, so positions must match that list.
				OrderDetailNewAdapter orderDetailNewAdapter = new OrderDetailNewAdapter(mContext, list, orderDetailBean.getOrderStatus());
				orderDetailNewAdapter.setOrderCode(orderDetailBean.getOrderCode());
				orderDetailNewAdapter.setOnItemClickListener(new OrderDetailNewAdapter.OnItemClickListener() {
					@Override
					public void onItemClick(int position) {
						ProductDetailsActivity.start(OrderDetailActivity.this, list.get(position).getProductId());
					}
				});

				allMyOrderProduct.setAdapter(orderDetailNewAdapter);
				allMyOrderProduct.setOnItemClickListener(new AdaptiveLinearLayout.OnItemClickListener() {
					@Override
					public void onItemClicked(View v, Object data, int position) {
						ProductDetailsActivity.start(OrderDetailActivity.this, list.get(position).getProductId());
					}
				});

				// Type 1 shows the changed amount as a reduction ("-¥"), type 2 as an increase
				// ("+¥"), and any other type hides the row.
				if (orderDetailBean.getChangedAmountType() == 1) {
					rlChangedAmount.setVisibility(View.VISIBLE);
					tvChangedAmount.setText("-¥ " + Utils.numBigDecimalStatic(orderDetailBean.getChangedAmount()));
				} else if (orderDetailBean.getChangedAmountType() == 2) {
					rlChangedAmount.setVisibility(View.VISIBLE);
					tvChangedAmount.setText("+¥ " + Utils.numBigDecimalStatic(orderDetailBean.getChangedAmount()));
				} else {
					rlChangedAmount.setVisibility(View.GONE);
				}
				// The spinner is stopped here whether the load came from a pull or from code, so a
				// reload after confirming receipt also clears it.
				if (swipeRefresh.isRefreshing()) {
					swipeRefresh.setRefreshing(false);
				}

				// If any package item or unshipped item is refunded, both adapters are switched to
				// ORDER_STATUS_BFFH whatever the real status is; the delivered adapter is checked
				// for null because a load without packages never created it.
				if (checkedIsHaveRefund(orderDetailBean)) {
					orderDetailNewAdapter.setOrderStatus(Constants.ORDER_STATUS_BFFH);
					if (orderDetailDeliveredAdapter != null) {
						orderDetailDeliveredAdapter.setOrderStatus(Constants.ORDER_STATUS_BFFH);
					}
				}
			}
		});

	}

	/**
	 * Requires orderDetailBean to be set; the adapter's child callback forwards to
	 * onChildClickListener with the expandable list as parent, so a tap on a row and a tap
	 * reported by the adapter take the same path.
	 */
	private void initOrderDelivered(List<OrderDetailBean.PackagesBean> deliverList) {
		orderDetailDeliveredAdapter = new OrderDetailDeliveredAdapter(mContext,
				deliverList, orderDetailBean.getOrderStatus());
		orderDetailDeliveredAdapter.setOrderCode(orderDetailBean.getOrderCode());
		orderDetailDeliveredAdapter.setOnChildClickListener(new OrderDetailDeliveredAdapter.OnChildClickListener() {
			@Override
			public void onChildClick(View v, int parentposition, int childposition, int id) {
				onChildClickListener.onChildClick(elvMyOrderDelivered, v, parentposition, childposition, id);
			}
		});
		elvMyOrderDelivered.setAdapter(orderDetailDeliveredAdapter);
		elvMyOrderDelivered.setOnChildClickListener(onChildClickListener);
		// 展开所有包裹并统计已发货件数
		int deliveredQty = 0;
		// Example: two packages holding items of quantity 1 and 4 show 共5件; a package whose item
		// list is null adds nothing but is still expanded.
		for (int i = 0; i < deliverList.size(); i++) {
			elvMyOrderDelivered.expandGroup(i);
			List<OrderDetailBean.PackagesBean.OrderItemsBean> orderItems = deliverList.get(i).getOrderItems();
			if (orderItems != null) {
				for (int j = 0; j < orderItems.size(); j++) {
					deliveredQty += orderItems.get(j).getProductQty();
				}
			}
		}
		tvDeliveredQty.setText("共" + deliveredQty + "件");
	}

	@Override
	public void initEvent() {
		ivBack.setOnClickListener(this);
		tvCopy.setOnClickListener(this);
		llService.setOnClickListener(this);
		// Position 0 ("确定") sends confirmOrder and then dismisses; cancel only dismisses.
		alertView = new AlertView("确认收货", "您确定要确认收货吗？", "取消", null,
				new String[]{"确定"}, this, AlertView.Style.Alert, new OnItemClickListener() {
			@Override
			public void onItemClick(Object o, int position) {
				switch (position) {
					case AlertView.CANCELPOSITION:
						alertView.dismiss();
						break;
					case 0:// 确定
						confirmOrder();
						alertView.dismiss();
						break;
					default:
						break;
				}
			}
		});
		// The title is the service phone string; choosing "拨打" closes the dialog before
		// Utils.phoneCall starts the call.
		alertViewServicePhone = new AlertView(getResources().getString(R.string.service_phone), "客服电话", "取消", null, new String[]{"拨打"}, this, AlertView.Style.Alert, new OnItemClickListener() {
			@Override
			public void onItemClick(Object o, int position) {
				switch (position) {
					case AlertView.CANCELPOSITION://取消
						alertViewServicePhone.dismiss();
						break;
					case 0://拨打
						alertViewServicePhone.dismiss();
						Utils.phoneCall(OrderDetailActivity.this);
						break;
				}
			}
		});
		ivServicePhone.setOnClickListener(this);
		tvPay.setOnClickListener(this);
		tvEvaluate.setOnClickListener(this);
		// Consuming every group click keeps the packages, expanded in initOrderDelivered, from
		// collapsing.
		elvMyOrderDelivered.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
										int groupPosition, long id) {
				return true;
			}
		});
		// Finds the product by package index and item index in orderDetailBean, so the list on
		// screen must come from that same response.
		onChildClickListener = new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
										int groupPosition, int childPosition, long id) {
				ProductDetailsActivity.start(OrderDetailActivity.this,
						orderDetailBean.getPackages().get(groupPosition).getOrderItems().get(childPosition).getProductId());
				return true;
			}
		};
		elvMyOrderDelivered.setOnChildClickListener(onChildClickListener);
		// A pull runs the same load as the first one; the success callback or onError turns the
		// spinner off.
		swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				getOrderDetail();
			}
		});
	}

	/**
	 * A resCode of 0 means the receipt was confirmed, and the screen reloads to show the new
	 * status. Other codes show the server message. Non-200 replies and failures show a network
	 * tip.
	 */
	private void confirmOrder() {
		Map<String, String> map = new HashMap<>();
		map.put("orderCode", orderCode);
		String paramJson = GsonTools.createGsonString(map);
		Call<ResponseBody> call = retrofitInterface.confirmOrder(paramJson, sessionToken, Constants.CHANNEL_ANDROID, deviceToken);
		call.enqueue(new Callback<ResponseBody>() {
			@Override
			public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
				try {
					if (response.code() == 200) {
						// The reply is parsed by hand from the raw JSON rather than through
						// HttpThreadLauncher; IO and JSON errors are only printed, with no tip
						// shown.
						String body = new String(response.body().bytes());
						JSONObject json = new JSONObject(body);
						int resCode = json.getInt("resCode");
						String resMsg = json.getString("resMsg");
						if (resCode == 0) {
							getOrderDetail();
						} else {
							showTips(resMsg);
						}
					} else {
						showTips("网络异常");
					}
				} catch (IOException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Call<ResponseBody> call, Throwable t) {
				t.printStackTrace();
				showTips("网络异常");
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_back:// 返回
				if (beFinish) {
					finish();
				} else {
					backToOrderList();
				}
				break;
			case R.id.tv_copy:

				// The clipboard manager is looked up lazily and dropped in onStop, so it is
				// fetched again after the screen returns.
				if (mClipboard == null) {
					mClipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
				}
				mClipboard.setPrimaryClip(ClipData.newPlainText("订单号", orderCode));
				showTips("订单号已复制");
				break;
			case R.id.tv_pay:// 确认收货
				alertView.show();
				break;
			case R.id.tv_evaluate:
				// Request code 1000; onActivityResult reloads the order for any request and
				// result, which picks up a new comment status.
				Intent intent = new Intent(this, EvaluateProductsActivity.class);
				intent.putExtra("orderCode", orderCode);
				startActivityForResult(intent, 1000);
				break;
			case R.id.ll_service:
				openService();
				// Records an analytics event for the service entry on this screen.
				MobclickAgent.onEvent(this, "contact_customer_service_order_detail");
				break;
		}
	}

	/**
	 * 请求网络错误
	 */
	@Override
	public void onError(int resCode, String resMsg) {
		// Stops the pull spinner before the base class handles the error, so a failed refresh does
		// not keep spinning.
		if (swipeRefresh.isRefreshing()) {
			swipeRefresh.setRefreshing(false);
		}
		super.onError(resCode, resMsg);
	}

	private void backToOrderList() {
		Intent intent = new Intent();
		intent.setClass(OrderDetailActivity.this, MyOrderActivity.class);
		// With FLAG_ACTIVITY_CLEAR_TOP, an existing MyOrderActivity in the task is brought forward
		// and the activities above it, this one included, are cleared.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	@Override
	protected void onStop() {
		mClipboard = null;
		super.onStop();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		getOrderDetail();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is handled here instead of in super: an open service sheet closes first,
		// else beFinish closes this screen, else the order list opens; other keys go to super.
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		FrameLayout contentView = (FrameLayout) findViewById(android.R.id.content);
		LogUtil.e("BACKPRESSED", " BACKPRESSED = " + contentView.findViewWithTag("serviceContainer"));
		if (contentView.findViewWithTag("serviceContainer") != null) {
			hideServiceView(contentView, maskView);
		}else if (beFinish) {
			supportFinishAfterTransition();
		}
		else {
			backToOrderList();
		}
		return false;
	}

	/**
	 * 打开在线客服
	 */
	private void startService() {
		// Returns without any message to the user when the customer-service SDK reports it is
		// unavailable.
		if (!Unicorn.isServiceAvailable()) {
			LogUtil.e("Service", "不可用");
			return;
		}
		String title = "消息中心";
		String descString = "订单详情页";
		ConsultSource source = new ConsultSource("", descString,
				"custom information string");
		// User info is uploaded with the order code before the chat screen opens, so the session
		// is tied to this order.
		Utils.upLoadUserInfo(mContext, orderCode);

		Utils.upYSFOptions(mContext, new Intent());

		ServiceActivity.start(this, title, source);
	}

	private void openService() {
		// Each call adds a new full-screen container tagged "serviceContainer", holding a black
		// mask at 70% opacity that closes the sheet on tap and a sheet pinned to the bottom; the
		// maskView field then points to the newest mask.
		final FrameLayout contentView = (FrameLayout) findViewById(android.R.id.content);
		RelativeLayout container = new RelativeLayout(mContext);
		RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		container.setLayoutParams(rllp);
		container.setTag("serviceContainer");
		maskView = new View(mContext);
		maskView.setTag("vMaskView");
		maskView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		maskView.setBackgroundColor(Color.BLACK);
		maskView.setAlpha(0.7f);
		maskView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideServiceView(contentView, maskView);
			}
		});
		container.addView(maskView);
		contentView.addView(container);
		// The sheet is inflated against the container without being attached, so it gets
		// RelativeLayout.LayoutParams, which the cast below needs before adding the bottom rule.
		View view = LayoutInflater.from(mContext).inflate(R.layout.open_service_layout, container, false);
		Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.push_bottom_in);
		Animation fadeAnimation = AnimationUtils.loadAnimation(mContext, R.anim.umeng_socialize_fade_in);
		View servicePhone = view.findViewById(R.id.ll_service_phone);
		servicePhone.setOnClickListener(new View.OnClickListener() { //拨打电话
			@Override
			public void onClick(View v) {
				alertViewServicePhone.show();
				MobclickAgent.onEvent(mContext, "customer_service_phone_order_detail");
			}
		});
		View serviceLine = view.findViewById(R.id.ll_service_line);
		serviceLine.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The online option opens the chat screen and closes the sheet in the same tap.
				startService();
				hideServiceView(contentView, maskView);
				MobclickAgent.onEvent(mContext, "online_customer_service_order_detail");
			}
		});
		RelativeLayout.LayoutParams lllp = (RelativeLayout.LayoutParams) view.getLayoutParams();
		lllp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		container.addView(view, lllp);
		maskView.startAnimation(fadeAnimation);
		view.startAnimation(animation);
	}

	private void hideServiceView(final FrameLayout contentView, final View maskView) {

		// Only the first container found by tag is animated out; with none open this does nothing.
		final View serviceContainer = contentView.findViewWithTag("serviceContainer");
		if (serviceContainer != null) {
			// service_window is expected inside the inflated sheet; it slides out while the mask
			// fades.
			View view = serviceContainer.findViewById(R.id.service_window);
			Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.push_bottom_out);
			animation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// The container leaves the content view only when the slide-out ends, so until
					// then the tag lookup in onKeyDown still finds it.
					contentView.removeView(serviceContainer);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}
			});
			Animation fadeOutAnimation = AnimationUtils.loadAnimation(mContext, R.anim.umeng_socialize_fade_out);
			fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					maskView.setVisibility(View.GONE);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}
			});
			maskView.startAnimation(fadeOutAnimation);
			view.startAnimation(animation);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistered here to match the registration in onCreate, so refund events reach this
		// screen for its whole lifetime.
		RefundCreateBus.getDefault().unregister(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		RefundCreateBus.getDefault().register(this);
	}

	@Subscribe
	public void RefundCreate(RefundCreateEvent refundCreateEvent) {
		// Only events whose flag is set trigger a reload.
		if (refundCreateEvent.refundCreate) {
			getOrderDetail();
		}
	}

	private void checkedOrderAndRefund(List<OrderDetailBean.UnShipOutOrderItemsBean> list) {
		// A null or empty unshipped list hides the whole unshipped-items block, including its
		// title.
		if (list != null && list.size()  > 0) {
			allMyOrderProduct.setVisibility(View.VISIBLE);
			rlProduct.setVisibility(View.VISIBLE);
			tvProductListName.setVisibility(View.VISIBLE);
		}else {
			allMyOrderProduct.setVisibility(View.GONE);
			rlProduct.setVisibility(View.GONE);
			tvProductListName.setVisibility(View.GONE);
		}
	}

	private void checkedDeliverList(List<OrderDetailBean.PackagesBean> deliverList) {
		// A non-empty package list also rebuilds the delivered adapter and its count; otherwise
		// the delivered section is hidden and the old adapter stays.
		if (deliverList != null && deliverList.size() > 0) {
			elvMyOrderDelivered.setVisibility(View.VISIBLE);
			rlProductDelivered.setVisibility(View.VISIBLE);
			llDeliveredQty.setVisibility(View.VISIBLE);
			initOrderDelivered(deliverList);
		}else {
			elvMyOrderDelivered.setVisibility(View.GONE);
			rlProductDelivered.setVisibility(View.GONE);
			llDeliveredQty.setVisibility(View.GONE);
		}
	}

	/**
	 * Checks package items first, then unshipped items, skipping null lists, and returns true at
	 * the first refunded item; with both lists null it returns false.
	 */
	private boolean checkedIsHaveRefund(OrderDetailBean orderDetailBean) {
		if (orderDetailBean.getPackages() != null) {
			for (int i = 0; i < orderDetailBean.getPackages().size(); i++) {
				List<OrderDetailBean.PackagesBean.OrderItemsBean> orderItems = orderDetailBean.getPackages().get(i).getOrderItems();
				if (orderItems == null) {
					continue;
				}
				for (int j = 0; j < orderItems.size(); j++) {
					if (orderItems.get(j).isRefund()) {
						return true;
					}
				}
			}
		}
		if (orderDetailBean.getUnShipOutOrderItems() != null) {
			for (int i = 0; i < orderDetailBean.getUnShipOutOrderItems().size(); i++) {

				if (orderDetailBean.getUnShipOutOrderItems().get(i).isRefund()) {
					return true;
				}
			}
		}
		return false;
	}
}
