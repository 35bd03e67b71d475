/*
 * One fragment class serves three favorites tabs (products, brands and designers), chosen by the
 * number newInstance stores under TAG. initData and pull-to-refresh both call getData, which sends
 * the matching request; on success the callback stops the spinner, switches between the grid and
 * the empty view, and builds a new adapter for each non-empty load. Brand and designer taps open
 * BrandsDesignerDetailsActivity with TYPE and ID extras, while product taps open
 * ProductDetailsActivity. The fragment stays registered on FavoriteBus from onCreate to onDestroy,
 * and each FavoriteEvent removes the entry with the matching id from the adapter of the current
 * tab.
 */
package com.ixvolor.app.personal_center.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvolor.app.R;
import com.ixvolor.app.activity.BrandsDesignerDetailsActivity;
import com.ixvolor.app.base.BaseFragment;
import com.ixvolor.app.eventbus.FavoriteBus;
import com.ixvolor.app.eventbus.FavoriteEvent;
import com.ixvolor.app.personal_center.adapter.FavoriteBrandsAdapter;
import com.ixvolor.app.personal_center.adapter.FavoriteDesignerAdapter;
import com.ixvolor.app.personal_center.adapter.FavoriteProductAdapter;
import com.ixvolor.app.personal_center.bean.FavoriteBrandBean;
import com.ixvolor.app.personal_center.bean.FavoriteDesignerBean;
import com.ixvolor.app.personal_center.bean.FavoriteProductBean;
import com.ixvolor.app.product_details.ProductDetailsActivity;
import com.ixvolor.app.retrofit.HttpResponseParser;
import com.ixvolor.app.retrofit.HttpResponseSuccessCallback;
import com.ixvolor.app.retrofit.HttpThreadLauncher;
import com.ixvolor.app.util.Constants;
import com.ixvolor.app.widgets.itemdecoration.RecycleViewDivider;

import java.util.List;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

public class FavoriteChildFragment extends BaseFragment {
    /**
     * Extra keys and type values read by BrandsDesignerDetailsActivity, set together in
     * toActivity.
     */
    private static final String ID = "id";
    private static final String TYPE = "TYPE";
    private static final String TYPE_BRAND = "BRAND";
    private static final String TYPE_DESIGNER = "DESIGNER";
    /**
     * Argument key for the tab number that both getData and onFavoriteEvent switch on.
     */
    public static final String TAG = "FG_TAG";
    private static final String PRODUCT_ID = "productId";
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private LinearLayout llNoData;
    private TextView tvGoShopping;
    /**
     * Only the adapter for this fragment's tab is ever created; it stays null until a load returns
     * a non-empty list, and onFavoriteEvent checks for that null.
     */
    private FavoriteProductAdapter favoriteProductAdapter;
    private FavoriteBrandsAdapter brandsAdapter;
    private FavoriteDesignerAdapter favoriteDesignerAdapter;

    /**
     * Tab numbers passed to newInstance; any other value makes getData and onFavoriteEvent do
     * nothing.
     */
    private static final int PRODUCT = 1;
    private static final int BRAND = 2;
    private static final int DESIGNER = 3;

    @Override
    public void onError(int resCode, String resMsg) {
        super.onError(resCode, resMsg);
        // The spinner is stopped on error as well as on success, or a failed pull-to-refresh would
        // keep spinning.
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
        // Both the grid and the empty view are hidden, so neither stale items nor the no-data
        // prompt shows after a failure.
        recyclerView.setVisibility(View.GONE);
        llNoData.setVisibility(View.GONE);
    }

    /**
     * page should be PRODUCT, BRAND or DESIGNER; it is stored in the arguments so it is there
     * again when the fragment is recreated.
     */
    public static FavoriteChildFragment newInstance(int page) {
        Bundle args = new Bundle();
        args.putInt(TAG, page);
        FavoriteChildFragment fragment = new FavoriteChildFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.favorite_child_layout, container, false);
    }

    @Override
    public void initView() {
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        // A two-column grid, which matches the half-screen-width cells the product adapter draws.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        llNoData = (LinearLayout) findViewById(R.id.ll_no_data);
        tvGoShopping = (TextView) findViewById(R.id.tv_goshopping);
        recyclerView.addItemDecoration(new RecycleViewDivider(getActivity(), R.drawable.divider_second_category_child));
    }

    @Override
    public void initData() {
        getData();
    }

    private void getData() {
        // Relies on arguments set by newInstance; if the fragment was created without them,
        // getArguments() returns null and this throws.
        switch (getArguments().getInt(TAG)) {
            case PRODUCT:
                getFavoriteProduct();
                break;
            case BRAND:
                getFavoriteBrand();
                break;
            case DESIGNER:
                getFavoriteDesigner();
                break;
        }
    }

    private void getFavoriteBrand() {
        // Uses the inherited session token and device token, with the Android channel constant.
        Call<ResponseBody> favoriteBrandCall = retrofitInterface.getFavoriteBrands(sessionToken, Constants.CHANNEL_ANDROID, deviceToken);
        // The parse type tells the launcher how to parse the body, so the success callback can
        // cast the object it receives to FavoriteBrandBean.
        HttpThreadLauncher.execute(handler, favoriteBrandCall, HttpResponseParser.TYPE_FAVORITE_BRAND, httpResponseErrorCallback, new HttpResponseSuccessCallback() {
            @Override
            public void onSuccess(Object object) {
                // The spinner is stopped whether this load came from initData or from a
                // pull-to-refresh.
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                FavoriteBrandBean favoriteBrandBean = (FavoriteBrandBean) object;
                List<FavoriteBrandBean.FavoriteBrandVoListBean> list = favoriteBrandBean.getFavoriteBrandVoList();
                // A null or empty list shows the empty view and leaves the adapter field as it
                // was, so after a refresh that comes back empty the field still points at the
                // earlier, now hidden list.
                if (list == null || list.size() == 0) {
                    recyclerView.setVisibility(View.GONE);
                    llNoData.setVisibility(View.VISIBLE);
                } else {
                    recyclerView.setVisibility(View.VISIBLE);
                    llNoData.setVisibility(View.GONE);
                    // Each load replaces the adapter rather than updating it. The list is passed
                    // by reference, so removals in onFavoriteEvent act on this same list.
                    brandsAdapter = new FavoriteBrandsAdapter(getActivity(), list);
                    recyclerView.setAdapter(brandsAdapter);
                    brandsAdapter.setOnItemClickListener(new FavoriteBrandsAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(int id) {
                            toActivity(TYPE_BRAND, id);
                        }
                    });
                }
            }
        });
    }

    private void getFavoriteDesigner() {
        Call<ResponseBody> favoriteDesignerCall = retrofitInterface.getFavoriteDesigners(sessionToken, Constants.CHANNEL_ANDROID, deviceToken);
        HttpThreadLauncher.execute(handler, favoriteDesignerCall, HttpResponseParser.TYPE_FAVORITE_DESIGNER, httpResponseErrorCallback, new HttpResponseSuccessCallback() {
            @Override
            public void onSuccess(Object object) {
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                FavoriteDesignerBean favoriteDesignerBean = (FavoriteDesignerBean) object;
                List<FavoriteDesignerBean.FavoriteDesignerVoListBean> list = favoriteDesignerBean.getFavoriteDesignerVoList();
                if (list == null || list.size() == 0) {
                    recyclerView.setVisibility(View.GONE);
                    llNoData.setVisibility(View.VISIBLE);
                } else {
                    recyclerView.setVisibility(View.VISIBLE);
                    llNoData.setVisibility(View.GONE);
                    favoriteDesignerAdapter = new FavoriteDesignerAdapter(getActivity(), list);
                    recyclerView.setAdapter(favoriteDesignerAdapter);
                    favoriteDesignerAdapter.setOnItemClickListener(new FavoriteDesignerAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(int id) {
                            toActivity(TYPE_DESIGNER, id);
                        }
                    });
                }
            }
        });
    }

    /**
     * type is TYPE_BRAND or TYPE_DESIGNER, and the details screen reads it together with the id.
     */
    private void toActivity(String type, int id) {
        Intent intent = new Intent();
        intent.putExtra(TYPE, type);
        intent.putExtra(ID, id);
        intent.setClass(getActivity(), BrandsDesignerDetailsActivity.class);
        startActivity(intent);
    }

    private void getFavoriteProduct() {
        Call<ResponseBody> favoriteProductCall = retrofitInterface.getFavoriteProducts(sessionToken, Constants.CHANNEL_ANDROID, deviceToken);
        HttpThreadLauncher.execute(handler, favoriteProductCall, HttpResponseParser.TYPE_FAVORITE_PRODUCT, httpResponseErrorCallback, new HttpResponseSuccessCallback() {
            @Override
            public void onSuccess(Object object) {
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                FavoriteProductBean favoriteProductBean = (FavoriteProductBean) object;
                List<FavoriteProductBean.FavoriteProductVoListBean> list = favoriteProductBean.getFavoriteProductVoList();
                if (list == null || list.size() == 0) {
                    recyclerView.setVisibility(View.GONE);
                    llNoData.setVisibility(View.VISIBLE);
                } else {
                    recyclerView.setVisibility(View.VISIBLE);
                    llNoData.setVisibility(View.GONE);
                    favoriteProductAdapter = new FavoriteProductAdapter(getActivity(), list);
                    recyclerView.setAdapter(favoriteProductAdapter);
                    favoriteProductAdapter.setOnItemClickListener(new FavoriteProductAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(int productId) {
                            // Uses the inherited context field, not getActivity().
                            ProductDetailsActivity.start(context, productId);
                        }
                    });
                }
            }
        });

    }

    @Override
    public void initEvent() {
        // A refresh runs the same request as the first load, picked again by tab number.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData();
            }
        });
        tvGoShopping.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy, so events keep arriving while the view is torn down
        // and rebuilt, as long as this fragment instance lives.
        FavoriteBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        FavoriteBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * No thread mode is given, so with greenrobot EventBus the handler runs on the posting thread;
     * since it changes adapters, events must be posted from the main thread.
     */
    @Subscribe
    public void onFavoriteEvent(FavoriteEvent favoriteEvent) {
        switch (getArguments().getInt(TAG)) {
            case PRODUCT:
                // 列表为空或尚未加载时没有适配器
                if (favoriteProductAdapter == null) {
                    break;
                }
                // Scans by product id and removes only the first match, then stops, since indexes
                // shift after removal. For ids [5, 9, 12] and event id 9, index 1 is removed,
                // leaving [5, 12], and row 1 is animated out. With no match, nothing changes.
                for (int i = 0; i < favoriteProductAdapter.getArrayList().size(); i++) {

                    int productId = favoriteProductAdapter.getArrayList().get(i).getProductId();

                    if (productId == favoriteEvent.id) {
                        favoriteProductAdapter.getArrayList().remove(favoriteProductAdapter.getArrayList().get(i));
                        // Removing the last entry leaves an empty, visible grid; the empty view is
                        // only switched on by a load.
                        favoriteProductAdapter.notifyItemRemoved(i);
                        break;
                    }
                }
                break;
            case BRAND:
                if (brandsAdapter == null) {
                    break;
                }
                // Same removal as for products, matched on brandId.
                for (int i = 0; i < brandsAdapter.getArrayList().size(); i++) {
                    int brandId = brandsAdapter.getArrayList().get(i).getBrandId();

                    if (brandId == favoriteEvent.id) {
                        brandsAdapter.getArrayList().remove(brandsAdapter.getArrayList().get(i));
                        brandsAdapter.notifyItemRemoved(i);
                        break;
                    }
                }
                break;
            case DESIGNER:
                if (favoriteDesignerAdapter == null) {
                    break;
                }
                // Same removal as for products, matched on designerId.
                for (int i = 0; i < favoriteDesignerAdapter.getArrayList().size(); i++) {

                    int designerId = favoriteDesignerAdapter.getArrayList().get(i).getDesignerId();

                    if (designerId == favoriteEvent.id) {

                        favoriteDesignerAdapter.getArrayList().remove(favoriteDesignerAdapter.getArrayList().get(i));
                        favoriteDesignerAdapter.notifyItemRemoved(i);
                        break;
                    }
                }
                break;
        }
    }
}
