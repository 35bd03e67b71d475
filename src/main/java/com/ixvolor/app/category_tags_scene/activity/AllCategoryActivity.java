/*
 * Shows a two-pane category browser: a vertical list of top-level categories and, beside it, a
 * two-column grid of the chosen category's subcategories. initData builds both lists and requests
 * the top-level categories. When they arrive, the first entry is marked chosen and its
 * subcategories are requested. Tapping a top-level row moves the chosen mark and loads that
 * category's subcategories into a new grid adapter, and tapping a grid cell opens
 * SecondCategoryActivity. The cart button opens login or the cart depending on the session token,
 * and onResume refreshes the cart badge.
 */
package com.ixvolor.app.category_tags_scene.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;
import com.ixvolor.app.R;
import com.ixvolor.app.base.BaseActivity;
import com.ixvolor.app.category_tags_scene.adapter.AllCategoryFirstAdapter;
import com.ixvolor.app.category_tags_scene.adapter.AllCategorySecondAdapter;
import com.ixvolor.app.category_tags_scene.bean.SecondCategoryBean;
import com.ixvolor.app.myorder_about.activity.ShoppingCartActivity;
import com.ixvolor.app.personal_center.activity.LoginActivity;
import com.ixvolor.app.retrofit.HttpResponseParser;
import com.ixvolor.app.retrofit.HttpResponseSuccessCallback;
import com.ixvolor.app.retrofit.HttpThreadLauncher;
import com.ixvolor.app.util.Constants;
import com.ixvolor.app.util.LogUtil;
import com.ixvolor.app.util.SharePreferenceTools;
import com.ixvolor.app.util.StringUtil;
import com.ixvolor.app.widgets.GridLayoutManagerWrapper;
import com.ixvolor.app.widgets.LinearLayoutManagerWrapper;
import com.ixvolor.app.widgets.RecyclerViewWidgets.RecyclerViewClickListener;
import com.ixvolor.app.widgets.itemdecoration.AllCategoryGridDivider;
import com.ixvolor.app.widgets.itemdecoration.RecycleViewDivider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;

/**
 * 全部分类页面
 */

public class AllCategoryActivity extends BaseActivity {
    private ImageView ivBack;
    private TextView tvTitles;
    private RecyclerView rvFirstCategory;
    private RecyclerView rvSecondCategory;
    /**
     * Raw list handed to firstAdapter in initData, so items added later through
     * firstAdapter.getList() land here.
     */
    private List firstList;//一级分类数据列表
    /**
     * Backs the grid only until the first subcategory response, after which getSecondCategory
     * installs an adapter over the response's own list.
     */
    private List secondList;//二级分类数据列表
    private AllCategoryFirstAdapter firstAdapter;
    private AllCategorySecondAdapter secondAdapter;
    /**
     * Id of the top-level category to preselect; 0 means none, and getAllCategoryData then takes
     * the id of the first entry.
     */
    private int categoryid = 0;
    /**
     * Index of the row whose choose flag is set, so a tap can clear it without scanning the list.
     */
    private int choosedPosition = 0;
    private ImageView ivShoppingCart;
    private TextView tvShoppingCartCount;
    private View ivSearch;

    @Override
    public void initView() {
        setContentView(R.layout.activity_all_category);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvTitles = (TextView) findViewById(R.id.tv_titles);
        ivShoppingCart = (ImageView) findViewById(R.id.iv_shoppingcart);
        tvShoppingCartCount = (TextView) findViewById(R.id.tv_shoppingcart_count);
        rvFirstCategory = (RecyclerView) findViewById(R.id.rv_first_category);
        rvSecondCategory = (RecyclerView) findViewById(R.id.rv_second_category);
        ivSearch = findViewById(R.id.iv_search);
        // Reports the same "AllCategory" event to two analytics SDKs each time the view is built.
        TCAgent.onEvent(this, "AllCategory");
        MobclickAgent.onEvent(this, "AllCategory");
    }

    @Override
    public void initData() {
        tvTitles.setText("全部分类");
        firstList = new ArrayList();
        firstAdapter = new AllCategoryFirstAdapter(this, firstList);
        secondList = new ArrayList();
        secondAdapter = new AllCategorySecondAdapter(this, secondList);

        rvFirstCategory.setLayoutManager(new LinearLayoutManagerWrapper(this, LinearLayoutManager.VERTICAL, false));
        rvFirstCategory.setAdapter(firstAdapter);

        rvFirstCategory.addItemDecoration(new RecycleViewDivider(this, R.drawable.divider_0point5dp));

        // Subcategories use a two-column vertical grid; AllCategorySecondAdapter draws a top
        // divider on positions 0 and 1 because those form the first row.
        rvSecondCategory.setLayoutManager(new GridLayoutManagerWrapper(this, 2, LinearLayoutManager.VERTICAL, false));
        AllCategoryGridDivider secondDivider = new AllCategoryGridDivider(this, R.drawable.divider_all_category_second_list);
        rvSecondCategory.setAdapter(secondAdapter);
        rvSecondCategory.addItemDecoration(secondDivider);

        // Runs after both adapters exist, because the success callback writes into firstAdapter's
        // list.
        getAllCategoryData();
    }

    @Override
    public void initEvent() {
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(this);
        ivSearch.setVisibility(View.GONE);
        ivShoppingCart.setOnClickListener(this);

        rvFirstCategory.addOnItemTouchListener(new RecyclerViewClickListener(this, new RecyclerViewClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Clearing the old flag before setting the new one keeps exactly one row marked;
                // tapping the already chosen row clears and then sets the same item, so it stays
                // marked.
                firstAdapter.getList().get(choosedPosition).setChoose(false);
                firstAdapter.getList().get(position).setChoose(true);
                choosedPosition = position;
                firstAdapter.notifyDataSetChanged();
                // The grid keeps showing the previous subcategories until this response arrives.
                getSecondCategory(firstAdapter.getList().get(position).getId());
            }

            @Override
            public void onItemLongClick(View view, int position) {
                onItemClick(view, position);
            }
        }));

        rvSecondCategory.addOnItemTouchListener(new RecyclerViewClickListener(this, new RecyclerViewClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(AllCategoryActivity.this, SecondCategoryActivity.class);
                // Reads secondAdapter at click time, and because getSecondCategory replaces that
                // field, the position refers to the list currently shown in the grid.
                intent.putExtra("categoryId", secondAdapter.getList().get(position).getId());
                intent.putExtra("categoryName", secondAdapter.getList().get(position).getCategoryName());
                startActivity(intent);
            }

            @Override
            public void onItemLongClick(View view, int position) {
                onItemClick(view, position);
            }
        }));
    }

    /**
     * Asks for the children of category 0 to get the top-level list, through the same endpoint and
     * parse type that getSecondCategory uses.
     */
    private void getAllCategoryData() {
        Map map = new HashMap();
        map.put("categoryId", 0);
        String paramJson = new Gson().toJson(map);
        Call<ResponseBody> call = retrofitInterface.getSecondCategory(paramJson, Constants.CHANNEL_ANDROID, deviceToken);
        HttpThreadLauncher.execute(handler, call, HttpResponseParser.TYPE_ALL_CATEGORY, httpResponseErrorCallback, new HttpResponseSuccessCallback() {
            @Override
            public void onSuccess(Object object) {
                SecondCategoryBean secondCategoryBean = (SecondCategoryBean) object;

                firstAdapter.getList().addAll(secondCategoryBean.getCategoryProductImgVoList());
                // Marks the row whose id equals categoryid; while categoryid is still 0, this only
                // matches an entry whose id is 0.
                for (int i = 0; i < firstAdapter.getItemCount(); i++) {
                    if (firstAdapter.getList().get(i).getId() == categoryid) {
                        firstAdapter.getList().get(i).setChoose(true);
                        break;
                    }
                }
                // With nothing preselected and a non-empty response, the first row becomes chosen;
                // for example, ids [12, 15, 20] give categoryid 12 and choosedPosition 0. An empty
                // response leaves categoryid at 0, so no subcategory request follows.
                if (categoryid == 0 && firstAdapter.getList() != null && firstAdapter.getItemCount() != 0) {
                    categoryid = firstAdapter.getList().get(0).getId();
                    firstAdapter.getList().get(0).setChoose(true);
                    choosedPosition = 0;
                }
                firstAdapter.notifyDataSetChanged();
                if (categoryid != 0) {
                    getSecondCategory(categoryid);
                }

            }
        });
    }

    /**
     * The parameter shadows the field, so this never changes the stored id. The id is sent as
     * one-key JSON such as {"categoryId":12} together with the Android channel constant and the
     * device token.
     */
    private void getSecondCategory(int categoryid) {
        Map map = new HashMap();
        map.put("categoryId", categoryid);
        String paramJson = new Gson().toJson(map);
        LogUtil.e("categoryId", paramJson);
        Call<ResponseBody> call = retrofitInterface.getSecondCategory(paramJson, Constants.CHANNEL_ANDROID, deviceToken);
        HttpThreadLauncher.execute(handler, call, HttpResponseParser.TYPE_ALL_CATEGORY, httpResponseErrorCallback, new HttpResponseSuccessCallback() {
            @Override
            public void onSuccess(Object object) {
                SecondCategoryBean secondCategoryBean = (SecondCategoryBean) object;
                // Builds a new adapter over the response's list instead of updating the old one,
                // so secondAdapter always points at the data on screen.
                secondAdapter = new AllCategorySecondAdapter(mContext, secondCategoryBean.getCategoryProductImgVoList());
                rvSecondCategory.setAdapter(secondAdapter);
                rvSecondCategory.invalidate();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.iv_shoppingcart:
                Intent intent = new Intent();
                // Without a session token the user goes to login, with REQUEST_CODE_LOGIN used
                // both as the extra and as the request code; with a token, the cart opens
                // directly.
                if (StringUtil.isNullOrEmpty(sessionToken)) {
                    intent.setClass(this, LoginActivity.class);
                    intent.putExtra("requestCode", Constants.REQUEST_CODE_LOGIN);
                    startActivityForResult(intent, Constants.REQUEST_CODE_LOGIN);
                } else {
                    intent.setClass(this, ShoppingCartActivity.class);
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read on every resume, so cart changes made on other screens show on return; a
        // non-empty value must be a decimal integer string because it is passed to
        // Integer.parseInt.
        String productQtyInCart = SharePreferenceTools.getString(this, "productQtyInCart", "0");
        // A stored "150" shows "99+", "12" shows as is, and "0" or an empty string hides the
        // badge.
        if (!TextUtils.isEmpty(productQtyInCart) && Integer.parseInt(productQtyInCart) >= 100) {
            tvShoppingCartCount.setVisibility(View.VISIBLE);
            tvShoppingCartCount.setText("99+");
        } else if (!TextUtils.isEmpty(productQtyInCart) && !productQtyInCart.equals("0")) {
            tvShoppingCartCount.setVisibility(View.VISIBLE);
            tvShoppingCartCount.setText(productQtyInCart);
        } else {
            tvShoppingCartCount.setVisibility(View.GONE);
        }
    }
}
