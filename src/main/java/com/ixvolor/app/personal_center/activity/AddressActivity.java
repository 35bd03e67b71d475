/*
 * Lists the user's shipping addresses and, when opened with TAG_NEED_RESULT set to true, returns
 * the tapped address to the caller. Every onResume refetches the list from the server, fills
 * addressList and the parallel checkedList of default flags, and builds a fresh MyAddressAdapter
 * over those lists with an AddressManager callback. That callback sends set-default and update
 * requests by address id, or, in pick mode, serializes the chosen address to JSON and finishes
 * with SELECT_ADDRESS. Otherwise the result code is reset to RESPONCE_CODE_UPDATE_RECEIVER_ADDRESS
 * on resume, on back and after the add-address screen returns.
 */
package com.ixvolor.app.personal_center.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.ixvolor.app.R;
import com.ixvolor.app.base.BaseActivity;
import com.ixvolor.app.myorder_about.bean.ShippingInfoBean;
import com.ixvolor.app.personal_center.adapter.MyAddressAdapter;
import com.ixvolor.app.personal_center.bean.AddressBean;
import com.ixvolor.app.retrofit.HttpResponseParser;
import com.ixvolor.app.retrofit.HttpResponseSuccessCallback;
import com.ixvolor.app.retrofit.HttpThreadLauncher;
import com.ixvolor.app.util.Constants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class AddressActivity extends BaseActivity {
    private MyAddressAdapter myAddressAdapter;
    private TextView tvTitle;
    private RecyclerView recyclerView;
    private Button btAddAddress;
    private ImageView ivBack;
    /**
     * Shared with each adapter built in getShippingInfoList; cleared and refilled on every fetch.
     */
    private List<ShippingInfoBean> addressList;
    /**
     * Parallel to addressList: entry i is the default flag of address i, so both lists must stay
     * the same length and order.
     */
    private List<Boolean> checkedList;
    public List data;
    private TextView tvNoAddress;
    public static final String TAG_NEED_RESULT = "need_result";
    /**
     * Read once in initData; when false, tapping an address neither closes the screen nor returns
     * anything.
     */
    private boolean needResult;

    @Override
    public void initView() {
        setContentView(R.layout.activity_address);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvTitle = (TextView) findViewById(R.id.tv_titles);
        btAddAddress = (Button) findViewById(R.id.bt_add_address);
        recyclerView = (RecyclerView) findViewById(R.id.recy_my_address);
        tvNoAddress = (TextView) findViewById(R.id.tv_no_address);
        tvTitle.setText("收货地址");
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    public void initData() {
        needResult = getIntent().getBooleanExtra(TAG_NEED_RESULT, false);
        addressList = new ArrayList<>();
        checkedList = new ArrayList<>();
    }

    @Override
    protected void onResume() {
        // Refetching here refreshes the list after returning from EditAddressActivity as well as
        // on first display; it relies on initData having created both lists before the first
        // resume.
        MobclickAgent.onEvent(this, "Delivery_Address_Page");
        getShippingInfoList();
        // Sets the default result the caller sees; select later replaces it with SELECT_ADDRESS
        // when an address is picked.
        setResult(Constants.RESPONCE_CODE_UPDATE_RECEIVER_ADDRESS);
        super.onResume();
    }


    private void getShippingInfoList() {
        // Clearing before the request leaves the adapter's lists empty until the response arrives.
        addressList.clear();
        checkedList.clear();
        Call<ResponseBody> call = retrofitInterface.getShippingInfoList(sessionToken, Constants.CHANNEL_ANDROID, deviceToken);
        HttpThreadLauncher.execute(handler, call, HttpResponseParser.TYPE_SHIPPINGINFO_LIST, httpResponseErrorCallback, new HttpResponseSuccessCallback() {
            @Override
            public void onSuccess(Object object) {
                AddressBean addressBean = (AddressBean) object;
                addressList.addAll(addressBean.getShippingInfoResultList());
                for (ShippingInfoBean shippingInfo : addressList) {
                    checkedList.add(shippingInfo.isIsDefault());
                }

                // An empty server list hides the RecyclerView and shows the no-address text
                // instead.
                if (checkedList.size() == 0) {
                    recyclerView.setVisibility(View.GONE);
                    tvNoAddress.setVisibility(View.VISIBLE);
                } else {
                    recyclerView.setVisibility(View.VISIBLE);
                    tvNoAddress.setVisibility(View.GONE);
                }
                // A new adapter replaces the previous one on each fetch, so positions passed to
                // the callbacks index the current addressList.
                myAddressAdapter = new MyAddressAdapter(AddressActivity.this, addressList, checkedList);
                myAddressAdapter.setAddressManager(new MyAddressAdapter.AddressManager() {
                    @Override
                    public void setDefault(int position) {
                        Map<String, Object> params = new HashMap<>();
                        // Only the address id is sent; position must be valid in addressList or
                        // get throws IndexOutOfBoundsException.
                        params.put("id", addressList.get(position).getId());
                        String paramJson = new Gson().toJson(params);

                        Call<ResponseBody> call = retrofitInterface.setAsDefaultAddress(sessionToken, Constants.CHANNEL_ANDROID, paramJson, deviceToken);
                        HttpThreadLauncher.execute(handler, call, HttpResponseParser.TYPE_SHIPPINGINF_SETDEFAULT, httpResponseErrorCallback, new HttpResponseSuccessCallback() {
                            // Nothing in this activity changes the list on success; it is reloaded
                            // on the next resume.
                            @Override
                            public void onSuccess(Object object) {
                            }
                        });

                    }

                    @Override
                    public void update(int position) {
                        Map<String, Object> params = new HashMap<>();
                        params.put("id", addressList.get(position).getId());
                        String paramJson = new Gson().toJson(params);

                        Call<ResponseBody> call = retrofitInterface.updateAddress(sessionToken, Constants.CHANNEL_ANDROID, paramJson, deviceToken);
                        HttpThreadLauncher.execute(handler, call, 32, httpResponseErrorCallback, new HttpResponseSuccessCallback() {
                            @Override
                            public void onSuccess(Object object) {
                            }
                        });
                    }

                    @Override
                    public void select(ShippingInfoBean selectedAddress) {
                        // Outside pick mode a selection is ignored here; in pick mode the address
                        // goes back as a Gson JSON string under selectedAddress and the screen
                        // closes.
                        if (needResult) {
                            Intent intent = new Intent();
                            intent.putExtra("selectedAddress", new Gson().toJson(selectedAddress));
                            setResult(Constants.SELECT_ADDRESS, intent);
                            finish();
                        }
                    }
                });
                recyclerView.setAdapter(myAddressAdapter);
            }
        });
    }

    @Override
    public void initEvent() {
        ivBack.setOnClickListener(this);
        btAddAddress.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_add_address:
                Intent intent = new Intent(this, EditAddressActivity.class);
                // Whatever EditAddressActivity returns, onActivityResult only resets this screen's
                // result, and the list reloads in onResume.
                startActivityForResult(intent, Constants.REQUEST_CODE_UPDATE);
                break;
            case R.id.iv_back:
                onBackPressed();
                break;
        }
    }


    @Override
    public void onBackPressed() {
        // Set before super.onBackPressed finishes the activity, so backing out reports a possible
        // address change rather than a selection.
        setResult(Constants.RESPONCE_CODE_UPDATE_RECEIVER_ADDRESS);
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        setResult(Constants.RESPONCE_CODE_UPDATE_RECEIVER_ADDRESS);
        super.onActivityResult(requestCode, resultCode, data);
    }
}
