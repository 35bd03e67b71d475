/*
 * Lists the user's shipping addresses and reloads them from the server each time the screen
 * resumes. getShippingInfoList clears the local lists, fetches the addresses and builds a parallel
 * list of default flags. It then installs a fresh adapter whose callbacks send set-default and
 * update requests, or return the chosen address as JSON when opened from the order-editing screen.
 * Adding an address opens EditAddressActivity, and the resume step refreshes the list on return.
 * Back navigation sets the RESPONCE_CODE_UPDATE_RECEIVER_ADDRESS result, while a selection sets
 * SELECT_ADDRESS before finishing.
 */
package com.ixvolor.app.activity;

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
import com.ixvolor.app.adapter.MyAddressAdapter;
import com.ixvolor.app.base.BaseActivity;
import com.ixvolor.app.myorder_about.bean.ShippingInfoBean;
import com.ixvolor.app.personal_center.bean.AddressBean;
import com.ixvolor.app.retrofit.HttpResponseParser;
import com.ixvolor.app.retrofit.HttpResponseSuccessCallback;
import com.ixvolor.app.retrofit.HttpThreadLauncher;
import com.ixvolor.app.util.Constants;
import com.ixvolor.app.widgets.newwheelview.OptionsPickerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;

/**
 *收货地址页面
 */
public class AddressActivity extends BaseActivity{
    private ImageView ivBack;
    private TextView tvTitle;
    private Button btAddAddress;
    private RecyclerView recyclerView;
    private MyAddressAdapter myAddressAdapter;
    private OptionsPickerView opv;
    public List data;

    private ArrayList<String> mDatas;
    /**
     * addressList and checkedList stay index-aligned: entry i of checkedList is the default flag
     * of address i, and the adapter receives both.
     */
    private List<ShippingInfoBean> addressList;
    private List<Boolean> checkedList;
    private TextView tvNoAddress;
    /**
     * Value of the "from" extra; only "EditOrderListActivity" makes a tap return the selected
     * address.
     */
    private String fromActivity;

    @Override
    public void initView() {
        setContentView(R.layout.activity_address);
        ivBack=(ImageView)findViewById(R.id.iv_back);
        tvTitle=(TextView)findViewById(R.id.tv_titles);
        btAddAddress=(Button)findViewById(R.id.bt_add_address);
        recyclerView=(RecyclerView)findViewById(R.id.recy_my_address);
        tvNoAddress=(TextView)findViewById(R.id.tv_no_address);

        tvTitle.setText("收货地址");

        opv=new OptionsPickerView(this);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));

    }

    @Override
    public void initData() {
        fromActivity = getIntent().getStringExtra("from");
        // These lists are created once here and only cleared afterwards, and each new adapter is
        // handed these same instances.
        addressList=new ArrayList<>();
        checkedList=new ArrayList<Boolean>();
    }

    @Override
    protected void onResume() {
        // Runs on every resume, including after returning from EditAddressActivity, so a newly
        // added address shows up without extra handling.
        MobclickAgent.onEvent(this,"Delivery_Address_Page");
        getShippingInfoList();
        // Sets the update result early so the caller receives it even if the user leaves without
        // any further action.
        setResult(Constants.RESPONCE_CODE_UPDATE_RECEIVER_ADDRESS);
        super.onResume();
    }

    /**
     * 收货地址列表获取
     */
    private void getShippingInfoList() {
        // Cleared before the request so a reload on resume does not append the same addresses
        // twice; the success callback refills both lists.
        addressList.clear();
        checkedList.clear();
        Call<ResponseBody> call=retrofitInterface.getShippingInfoList(sessionToken,Constants.CHANNEL_ANDROID,deviceToken);
        HttpThreadLauncher.execute(handler, call, HttpResponseParser.TYPE_SHIPPINGINFO_LIST, httpResponseErrorCallback, new HttpResponseSuccessCallback() {
            @Override
            public void onSuccess(Object data) {
                AddressBean addressBean = (AddressBean) data;
                addressList.addAll(addressBean.getShippingInfoResultList());
                for (ShippingInfoBean address : addressList) {
                    checkedList.add(address.isIsDefault());
                }
                // An empty reply hides the list and shows the no-address text instead.
                if (checkedList.size() == 0){
                    recyclerView.setVisibility(View.GONE);
                    tvNoAddress.setVisibility(View.VISIBLE);
                }else{
                    recyclerView.setVisibility(View.VISIBLE);
                    tvNoAddress.setVisibility(View.GONE);
                }
                // A new adapter is built on each load rather than notifying the previous one.
                myAddressAdapter=new MyAddressAdapter(AddressActivity.this, addressList,checkedList);
                myAddressAdapter.setAddressManager(new MyAddressAdapter.AddressManager() {
                    @Override
                    public void setDefault(int position) {
                        // The body is the JSON {"id":...} of the tapped address. The success
                        // callback is empty, so the shown list is not refreshed until the next
                        // load.
                        Map params = new HashMap<String,Object>();
                        params.put("id",addressList.get(position).getId());
                        String parameters = new Gson().toJson(params);

                        Call<ResponseBody> call = retrofitInterface.setAsDefaultAddress(sessionToken, Constants.CHANNEL_ANDROID, parameters, deviceToken);
                        HttpThreadLauncher.execute(handler, call, HttpResponseParser.TYPE_SHIPPINGINF_SETDEFAULT, httpResponseErrorCallback, new HttpResponseSuccessCallback() {
                            @Override
                            public void onSuccess(Object data) {

                            }
                        });
                    }

                    @Override
                    public void update(int position) {
                        // Same id-only body as setDefault, sent to the update endpoint with its
                        // reply ignored.
                        Map params = new HashMap<String,Object>();
                        params.put("id",addressList.get(position).getId());
                        String parameters = new Gson().toJson(params);

                        Call<ResponseBody> call = retrofitInterface.updateAddress(sessionToken, Constants.CHANNEL_ANDROID, parameters, deviceToken);
                        HttpThreadLauncher.execute(handler, call, 32, httpResponseErrorCallback, new HttpResponseSuccessCallback() {
                            @Override
                            public void onSuccess(Object data) {

                            }
                        });

                    }

                    @Override
                    public void select(ShippingInfoBean selectedAddress) {
                        // Selection returns a result only when the screen was opened from the
                        // order editor; otherwise a tap does nothing here.
                        if ("EditOrderListActivity".equals(fromActivity)) {
                            Intent intent = new Intent();
                            // The address travels as a Gson JSON string under the selectedAddress
                            // key.
                            intent.putExtra("selectedAddress",new Gson().toJson(selectedAddress));
                            setResult(Constants.SELECT_ADDRESS,intent);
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
        switch (v.getId())
        {
            case R.id.bt_add_address:
                Intent intent=new Intent(this,EditAddressActivity.class);
                // No extra is passed, so EditAddressActivity opens for a new address. The list is
                // reloaded in onResume after it returns.
                startActivityForResult(intent,Constants.REQUEST_CODE_UPDATE);
                break;
            case R.id.iv_back:
                onBackPressed();
                break;
            default:break;
        }
    }

    @Override
    public void onBackPressed() {
        // Set before super.onBackPressed finishes the activity, so the caller receives this code.
        setResult(Constants.RESPONCE_CODE_UPDATE_RECEIVER_ADDRESS);
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Keeps the update result whatever EditAddressActivity returned.
        setResult(Constants.RESPONCE_CODE_UPDATE_RECEIVER_ADDRESS);
        super.onActivityResult(requestCode, resultCode, data);
    }
}
