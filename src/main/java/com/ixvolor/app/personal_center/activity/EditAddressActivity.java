/*
 * Lets the user add a new shipping address or edit or delete an existing one. initData picks the
 * mode: if the intent carries extras, the screen edits that address, filling the form from the
 * extras and keeping its id and place names; with no extras it adds a new one. It then reads
 * city.json from the assets into three parallel lists for a three-level picker and preselects the
 * picker from the passed names. The confirm button validates the form and sends an add or an
 * update request, and the delete button sends a delete request after a confirmation sheet. Each
 * successful request sets the same result code and leaves the screen.
 */
package com.ixvolor.app.personal_center.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvolor.app.widgets.AlertView.AlertView;
import com.ixvolor.app.widgets.AlertView.OnItemClickListener;
import com.google.gson.Gson;
import com.ixvolor.app.R;
import com.ixvolor.app.base.BaseActivity;
import com.ixvolor.app.myorder_about.bean.CityBean;
import com.ixvolor.app.retrofit.HttpResponseParser;
import com.ixvolor.app.retrofit.HttpResponseSuccessCallback;
import com.ixvolor.app.retrofit.HttpThreadLauncher;
import com.ixvolor.app.util.Constants;
import com.ixvolor.app.util.GsonTools;
import com.ixvolor.app.widgets.newwheelview.OptionsPickerView;
import com.ixvolor.app.widgets.smoothcheckbox.SmoothCheckBox;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

public class EditAddressActivity extends BaseActivity {
    private TextView tvTitle, tvConfirm;
    private ImageView ivBack;
    private EditText etName, etMobile, etDetailAddress;
    private SmoothCheckBox cbDefault;
    private TextView tvArea;
    private ImageView ivWarning_1, ivWarning_2, ivWarning_3, ivWarning_4;
    private Button btnDeleteAddress;
    //是否是添加
    private boolean isAdd = false;
    //判断手机号是否合法
    private String mobile;
    //省/市/区
    private OptionsPickerView mOpv;
    private org.json.JSONObject mJsonObj;
    /**
     * Raw text of the city.json asset. initJsonData fills it and initJsonDatas parses it, so it
     * stays null if reading the asset fails.
     */
    private String cityJson;
    /**
     * The three lists are parallel: mListCity.get(p) holds the cities of mListProvince.get(p), and
     * mListArea.get(p).get(c) holds the counties of that city. One picker triple (p, c, a)
     * therefore indexes all three.
     */
    private ArrayList<CityBean.ProvincelistBean> mListProvince = new ArrayList<>();
    private ArrayList<ArrayList<CityBean.ProvincelistBean.CitylistBean>> mListCity = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<CityBean.ProvincelistBean.CitylistBean.CountylistBean>>> mListArea = new ArrayList<>();

    //省市区的Id
    private String provinceId,cityId,countyId;

    //收货地址的Id
    private int shippingInfoId;
    /**
     * Names passed in edit mode. They are used only to preselect the picker and to look up the
     * matching ids in initData.
     */
    private String provinceName;
    private String cityName;
    private String countyName;

    /**
     * Confirmation sheet for delete, built once in initView and shown from the delete button.
     */
    private AlertView confirmAlert ;

    @Override
    public void initView() {
        setContentView(R.layout.edit_address_details);
        tvConfirm = (TextView) findViewById(R.id.tv_right);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivWarning_1 = (ImageView)findViewById(R.id.iv_warning_1);
        ivWarning_2 = (ImageView)findViewById(R.id.iv_warning_2);
        ivWarning_3 = (ImageView)findViewById(R.id.iv_warning_3);
        ivWarning_4 = (ImageView)findViewById(R.id.iv_warning_4);
        tvTitle = (TextView) findViewById(R.id.tv_titles);
        tvArea = (TextView)findViewById(R.id.tv_area);
        cbDefault = (SmoothCheckBox)findViewById(R.id.cb_default);

        tvConfirm.setVisibility(View.VISIBLE);
        tvConfirm.setText("确定");

        etName = (EditText)findViewById(R.id.edit_name);
        etMobile = (EditText)findViewById(R.id.edit_mobile);
        etDetailAddress = (EditText)findViewById(R.id.et_detail_address);
        btnDeleteAddress = (Button)findViewById(R.id.btn_delete_address);

        // The position passed to onItemClick is the index in the others array, so 0 is the single
        // confirm entry and runs deleteAddress; cancel arrives as AlertView.CANCELPOSITION and
        // only dismisses.
        confirmAlert = new AlertView("确认要删除吗？", null, "取消", null,
                new String[]{"确认"}, this,
                AlertView.Style.ActionSheet, new OnItemClickListener() {
            public void onItemClick(Object o, int position) {//得到的position是和数组对应的。
                switch (position) {
                    case AlertView.CANCELPOSITION:
                       confirmAlert.dismiss();
                        break;
                    case 0:
                        deleteAddress();
                        break;
                }
            }
        });
    }

    @Override
    public void initEvent() {
        // These clicks all go to onClick below, which branches on the view id.
        ivBack.setOnClickListener(this);
        tvTitle.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);
        btnDeleteAddress.setOnClickListener(this);

        // The warning icons are updated only when a field loses focus and only test for empty
        // text. The mobile format is checked later, by checkData at confirm time.
        etMobile.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if (etMobile.getText().toString().isEmpty()) {
                        ivWarning_2.setVisibility(View.VISIBLE);
                    } else {
                        ivWarning_2.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });

        etName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if (etName.getText().toString().isEmpty()) {
                        ivWarning_1.setVisibility(View.VISIBLE);
                    } else {
                        ivWarning_1.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });

        etDetailAddress.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if (etDetailAddress.getText().toString().isEmpty()) {
                        ivWarning_4.setVisibility(View.VISIBLE);
                    } else {
                        ivWarning_4.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });
    }

    /**
     * 修改地址
     */
    private void updateAddress(){
        // Same body as addAddress plus the record id. The ids are the ones last set from the
        // passed names or from a picker selection.
        Map<String,Object> map = new HashMap<>();
        map.put("receiverName",etName.getText().toString());
        map.put("receiverMobile",etMobile.getText().toString());
        map.put("addressDetail",etDetailAddress.getText().toString());
        map.put("isDefault",cbDefault.isChecked());
        map.put("provinceId",provinceId);
        map.put("cityId",cityId);
        map.put("countyId",countyId);
        // shippingInfoId comes from the id extra, so it is only meaningful in edit mode.
        map.put("id",shippingInfoId);
        String paramJson = new Gson().toJson(map);
        Call<ResponseBody> call = retrofitInterface.updateAddress(sessionToken,Constants.CHANNEL_ANDROID,paramJson,deviceToken);
        // On success the result code that add and delete also use is set before onBackPressed
        // closes the screen. Errors go to the shared httpResponseErrorCallback instead and the
        // screen stays open.
        HttpThreadLauncher.execute(handler, call, HttpResponseParser.TYPE_NONE, httpResponseErrorCallback, new HttpResponseSuccessCallback() {
            @Override
            public void onSuccess(Object object) {
                setResult(Constants.RESPONCE_CODE_UPDATE_RECEIVER_ADDRESS);
                onBackPressed();
            }
        });
    }

    /**
     * 删除地址
     */
    private void deleteAddress(){
        // Only the record id is sent. It is reached solely through the confirm entry of
        // confirmAlert.
        Map<String,Object> map = new HashMap<>();
        map.put("id",shippingInfoId);
        String paramJson = new Gson().toJson(map);
        Call<ResponseBody> call = retrofitInterface.deleteAddress(sessionToken,Constants.CHANNEL_ANDROID,paramJson,deviceToken);
        HttpThreadLauncher.execute(handler, call, HttpResponseParser.TYPE_NONE, httpResponseErrorCallback, new HttpResponseSuccessCallback() {
            @Override
            public void onSuccess(Object object) {
                setResult(Constants.RESPONCE_CODE_UPDATE_RECEIVER_ADDRESS);
                onBackPressed();
            }
        });
    }

    /**
     * 添加地址
     */
    private void addAddress(){
        // No id is sent here, unlike updateAddress. The ids may still be null if the user never
        // picked an area.
        Map<String,Object> map = new HashMap<>();
        map.put("receiverName",etName.getText().toString());
        map.put("receiverMobile",etMobile.getText().toString());
        map.put("addressDetail",etDetailAddress.getText().toString());
        map.put("isDefault",cbDefault.isChecked());
        map.put("provinceId",provinceId);
        map.put("cityId",cityId);
        map.put("countyId",countyId);
        String paramJson = new Gson().toJson(map);
        Call<ResponseBody> call = retrofitInterface.addAddress(sessionToken,Constants.CHANNEL_ANDROID,paramJson,deviceToken);
        HttpThreadLauncher.execute(handler, call, HttpResponseParser.TYPE_NONE, httpResponseErrorCallback, new HttpResponseSuccessCallback() {
            @Override
            public void onSuccess(Object object) {
                setResult(Constants.RESPONCE_CODE_UPDATE_RECEIVER_ADDRESS);
                onBackPressed();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_right:
                // Checks run in a fixed order: name, mobile format, area, detail. The first
                // failure shows a tip and returns, so no request is sent until all four pass.
                if (etName.getText().toString().isEmpty()) {
                    showTips("收件人不能为空");
                    return;
                }

                if (!checkData()) {
                    showTips("请输入正确的手机号码");
                    return;
                }
                // The area is judged by the shown text, not by whether the three ids are set.
                if (tvArea.getText().toString().isEmpty()) {
                    showTips("省市区不能为空");
                    return;
                }
                if (etDetailAddress.getText().toString().isEmpty()) {
                    showTips("详细地址不能为空");
                    return;
                }
                // isAdd is true only when initData found no extras.
                if (isAdd){
                    //新增收货地址
                    addAddress();
                }else{
                    //更新收货地址
                    updateAddress();
                }
                break;
            case R.id.cb_default:
                cbDefault.setChecked(false);
                break;
            case R.id.btn_delete_address:
                confirmAlert.show();
                break;
        }
    }


    /**
     * 检查手机号码
     *
     * @return
     */
    private boolean checkData() {
        // The trimmed text is also kept in the mobile field.
        mobile = etMobile.getText().toString().trim();
        // Requires exactly 11 digits: a leading 1, a second digit from 3 to 9 with limits after a
        // 4 or a 5, then 8 more digits. For example 13812345678 splits as 1, 38, 12345678 and
        // passes. 12812345678 fails, because no branch starts with 2.
        return mobile
                .matches("^1(3[0-9]|4[57]|5[0-35-9]|6[0-9]|7[0-9]|8[0-9]|9[0-9])\\d{8}$");
    }


    /**
     * 初始化数据
     */
    @Override
    public void initData() {
        // A non-null bundle means edit mode. Without it, isAdd becomes true and the form starts
        // empty.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            //取得从上一个Activity当中传递过来的Bundle对象
            String receiverName = bundle.getString("receiverName");
            String receiverMobile = bundle.getString("receiverMobile");
            provinceName= bundle.getString("provinceName");
            cityName = bundle.getString("cityName");
            countyName = bundle.getString("countyName");
            String addressDetail = bundle.getString("addressDetail");
            // getBoolean and getInt below return false and 0 when the key is missing.
            Boolean isDefault = bundle.getBoolean("isDefault");
            shippingInfoId = bundle.getInt("id");
            etName.setText(receiverName);
            etMobile.setText(receiverMobile);
            tvArea.setText(provinceName + cityName + countyName);
            etDetailAddress.setText(addressDetail);
            cbDefault.setChecked(isDefault);

            tvTitle.setText("编辑收货地址");
            // The delete button is only made visible in edit mode.
            findViewById(R.id.btn_delete_address).setVisibility(View.VISIBLE);
        }else{
            tvTitle.setText("添加收货地址");
            isAdd = true;
        }

        //省市区
        initJsonData();
        initJsonDatas();
        //三级联动
        mOpv = new OptionsPickerView(this);
        mOpv.setTitle("");
        mOpv.setPicker(mListProvince, mListCity, mListArea, true);
        mOpv.setCyclic(false, false, false);
        //编辑的时候设置选中默认选项
        int i=0,j=0,k=0;
        // Finds the indexes and ids that match the passed names. The search goes level by level
        // and stops at the first match on each level. Any level without a match keeps index 0 and
        // leaves its id unset; in add mode the names are null, so the picker opens at 0, 0, 0.
        for(int x=0;x<mListProvince.size();x++){
            if(mListProvince.get(x).getName().equals(provinceName)){
                i=x;
                provinceId = mListProvince.get(x).getId();
                for (int y=0;y<mListProvince.get(x).getCitylist().size();y++){
                    if(mListProvince.get(x).getCitylist().get(y).getName().equals(cityName)){
                        j=y;
                        cityId = mListProvince.get(x).getCitylist().get(y).getId();
                        for (int z=0;z<mListProvince.get(x).getCitylist().get(y).getCountylist().size();z++){
                            if(mListProvince.get(x).getCitylist().get(y).getCountylist().get(z).getName().equals(countyName)){
                                k=z;
                                countyId = mListProvince.get(x).getCitylist().get(y).getCountylist().get(z).getId();
                                break;
                            }
                        }
                        break;
                    }
                }
                break;
            }
        }
        // Uses the indexes found above, or 0 where nothing matched.
        mOpv.setSelectOptions(i,j,k);
        //监听确定选择按钮
        mOpv.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {

            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                // The three option indexes address the parallel lists directly. The shown text is
                // the three picker texts joined, so a later tvArea check sees it as non-empty.
                String areaText = mListProvince.get(options1).getPickerViewText()
                        + mListCity.get(options1).get(option2).getPickerViewText() + mListArea.get(options1).get(option2).get(options3).getPickerViewText();
                // The three ids are assigned here, and in edit mode also from the names passed in.
                // The add and update requests send whatever was last set.
                provinceId =mListProvince.get(options1).getId();
                cityId = mListCity.get(options1).get(option2).getId();
                countyId = mListArea.get(options1).get(option2).get(options3).getId();
                tvArea.setText(areaText);
            }
        });
        tvArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The soft keyboard is hidden before the picker opens, so it does not cover the
                // picker.
                InputMethodManager inputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                mOpv.show();
            }
        });

    }


//省市区级联
    /**
     * 加载JSON文件
     */
    private void initJsonData() {
        try {
            StringBuffer sb = new StringBuffer();
            // The buffer is sized from available(), and the loop keeps appending decoded chunks
            // until read returns -1. An IO or JSON error is only printed and leaves cityJson as it
            // was.
            InputStream is = getAssets().open("city.json");
            int len = -1;
            byte[] buf = new byte[is.available()];
            while ((len = is.read(buf)) != -1) {
                sb.append(new String(buf, 0, len, "UTF-8"));
            }
            is.close();

            cityJson = sb.toString();
            mJsonObj = new org.json.JSONObject(sb.toString());


        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 解析整个Json对象，完成后释放Json对象的内存
     */
    private void initJsonDatas() {
        // Each province's city list and each city's county list are copied into new lists. These
        // are appended to the three fields in the same order, which keeps their indexes aligned.
        CityBean allCityBean = GsonTools.changeGsonToBean(cityJson,
                CityBean.class);
        Log.e("list", GsonTools.createGsonString(allCityBean));
        for (int i = 0; i < allCityBean.getProvincelist().size(); i++) {
            CityBean.ProvincelistBean provinceBean = allCityBean.getProvincelist().get(i);

            ArrayList<CityBean.ProvincelistBean.CitylistBean> citylistBean = new ArrayList<>();
            ArrayList<ArrayList<CityBean.ProvincelistBean.CitylistBean.CountylistBean>> allCountyListBean = new ArrayList<>();
            int psize = provinceBean.getCitylist().size();
            for (int j = 0; j < psize; j++) {
                CityBean.ProvincelistBean.CitylistBean cityBean = provinceBean.getCitylist().get(j);
                citylistBean.add(cityBean);

                ArrayList<CityBean.ProvincelistBean.CitylistBean.CountylistBean> countyListBean = new ArrayList<>();
                int csize = cityBean.getCountylist().size();
                for (int k = 0; k < csize; k++) {
                    CityBean.ProvincelistBean.CitylistBean.CountylistBean countyBean = cityBean.getCountylist().get(k);
                    countyListBean.add(countyBean);
                }

                allCountyListBean.add(countyListBean);
            }

            mListProvince.add(provinceBean);
            mListCity.add(citylistBean);
            mListArea.add(allCountyListBean);
        }

        // Only the JSONObject reference is dropped here. The parsed beans stay referenced by the
        // lists.
        mJsonObj = null;
    }


}
