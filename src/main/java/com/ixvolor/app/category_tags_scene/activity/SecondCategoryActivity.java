/*
 * Shows one category's products under three tabs (新, 销量, 价格), each a pager fragment, with a
 * horizontal banner of related categories above them and a right-hand drawer of filter options.
 * initView resolves categoryId from a view-intent URI or from extras. initData, which uses the
 * views initView finds, builds the tabs and then fetches the category path, which in turn triggers
 * the sub-category request that fills the banner and its background. Filter data is fetched on its
 * own to build the drawer. The category id and the filter fields are shared state: the pager
 * adapter reads them whenever a fragment is created, restored or repositioned, so changing them
 * and calling notifyDataSetChanged pushes the new conditions into the live fragments.
 */
package com.ixvolor.app.category_tags_scene.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.Gson;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;
import com.ixvolor.app.R;
import com.ixvolor.app.adapter.FliterExpandableAdapter;
import com.ixvolor.app.base.BaseActivity;
import com.ixvolor.app.category_tags_scene.adapter.SecondCategoryBannerAdapter;
import com.ixvolor.app.category_tags_scene.bean.CategoriesBean;
import com.ixvolor.app.category_tags_scene.bean.CategoryPathBean;
import com.ixvolor.app.category_tags_scene.bean.TagsAndSceneBean;
import com.ixvolor.app.category_tags_scene.fragment.SecondCategoryChildFragment;
import com.ixvolor.app.message_center.activity.KotlinMessageCenterActivity;
import com.ixvolor.app.myorder_about.activity.ShoppingCartActivity;
import com.ixvolor.app.personal_center.activity.LoginActivity;
import com.ixvolor.app.retrofit.HttpResponseParser;
import com.ixvolor.app.retrofit.HttpResponseSuccessCallback;
import com.ixvolor.app.retrofit.HttpThreadLauncher;
import com.ixvolor.app.search_module.bean.FliterBean;
import com.ixvolor.app.util.Constants;
import com.ixvolor.app.util.LogUtil;
import com.ixvolor.app.util.SharePreferenceTools;
import com.ixvolor.app.util.Utils;
import com.ixvolor.app.widgets.CircleImageView;
import com.ixvolor.app.widgets.LinearLayoutManagerWrapper;
import com.ixvolor.app.widgets.ScrollableViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;

/**
 * 二级分类详情查询列表
 */
public class SecondCategoryActivity extends BaseActivity implements DrawerLayout.DrawerListener {
    /**
     * 返回按钮
     */
    private ImageView ivBack;
    /**
     * 标题
     */
    private TextView tvTitles;
    /**
     * 购物车
     */
    private ImageView ivShoppingCart;
    /**
     * tablayout价格切换的自定义布局
     */
    private View view;
    /**
     * 价格切换按钮
     */
    private ImageView ivPrice;
    /**
     * 购物车数量
     */
    private TextView tvShoppingCartCount;
    /**
     * 分类Id
     */
    private int categoryId;

    /**
     * 标题
     */
    private TabLayout tb;
    /**
     * viewpager
     */
    private ScrollableViewPager vp;
    /**
     * 分类列表
     */
    private RecyclerView rvSecondCategory;
    /**
     * 筛选抽屉对象
     */
    private DrawerLayout dlScreening;
    /**
     * 筛选总的相对布局容器
     */
    private RelativeLayout rlFliterContent;
    /**
     * 筛选项列表Title
     */
    private ArrayList<String> groupList;
    /**
     * 筛选项列表
     */
    private ExpandableListView expandableListView;
    /**
     * 清空筛选项按钮
     */
    private TextView tvClean;
    /**
     * 确定筛选项按钮
     */
    private TextView tvSure;
    /**
     * 分类筛选条件
     */
    private FliterBean fliterBean;
    /**
     * 筛选项知Adapter
     */
    private FliterExpandableAdapter fliterExpandableAdapter;
    /**
     * Entry to the message center and its unread marker, whose visibility showMessageTip refreshes
     * on every resume.
     */
    private RelativeLayout rlMessage;
    private TextView tvMessage;
    /**
     * 分类banner适配器
     */
    private SecondCategoryBannerAdapter secondCategoryBannerAdapter;
    /**
     * 筛选按钮
     */
    private CircleImageView civScreening;
    /**
     * 标签价格切换
     */
    private TextView tvPrice;
    /**
     * searchicon隐藏
     */
    private ImageView ivSearch;
    //banner滑动锁。
    private CategoryId bannerCategoryId;
    private ScrollToTop scrollToTop;
    /**
     * Registered from outside through setSortChanged; told of the new direction each time the
     * price tab is reselected.
     */
    private SortChanged sortChanged;
    /**
     * Pager adapter that also tracks the visible fragment, which receives scroll calls and
     * category updates.
     */
    private SecondCategoryAdapter adapter;
    /**
     * Last sub-category response; changeBackground reads it, so it must be assigned before that
     * call.
     */
    private TagsAndSceneBean tagsAndSceneBean;
    private List<String> tabTitleList;
    /**
     * Id sent to the sub-category request. It starts equal to categoryId and is replaced by the
     * first path entry when the path has two or more levels.
     */
    private int secondCategoryId = 0;
    private String categoryName;//标题
    /**
     * Price sort toggle. When false and the price tab is selected, the icon shows price_up; it
     * flips on each reselect of the price tab while a sortChanged listener is set.
     */
    private boolean selectDefault = false;

    /**
     * Filter conditions; null means no constraint for that kind. getFliterCondition sets them and
     * the pager adapter hands them to fragments.
     */
    private ArrayList<Integer> colorIds = null;
    private ArrayList<Integer> styleIds = null;
    private ArrayList<Integer> sceneIds = null;
    private String minPrice = null;
    private String maxPrice = null;

    @Override
    public void initView() {
        setContentView(R.layout.activity_second_categroy_layout);
        // View intents carry the id in the URI; other launches carry it as an extra.
        if (Intent.ACTION_VIEW.equals(getIntent().getAction())) {
            Uri uri = getIntent().getData();
            if (uri != null) {
                try {
                    // A query form such as "...?id=12" gives 12. Otherwise the segment after the
                    // first one containing "category" is used, so "/category/12" also gives 12. A
                    // non-numeric value, or "category" as the last segment, throws inside the try,
                    // and categoryId keeps its default of 0.
                    if (uri.toString().contains("id=") && uri.toString().contains("?")) {
                        categoryId = Integer.parseInt(uri.getQueryParameter("id"));
                    } else {
                        List<String> segments = uri.getPathSegments();
                        for (int i = 0; i < segments.size(); i++) {
                            if (segments.get(i).contains("category")) {
                                categoryId = Integer.parseInt(segments.get(i + 1));
                                break;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                }
                LogUtil.e("Action_URL", uri.toString());
            }
        } else {
            // The extra may arrive as a String or as an int. An empty or missing string falls back
            // to the int extra, which defaults to 0. A non-numeric string throws here, because
            // this branch has no catch.
            if (TextUtils.isEmpty(getIntent().getStringExtra("categoryId"))) {
                categoryId = getIntent().getIntExtra("categoryId", 0);
            } else {
                categoryId = Integer.parseInt(getIntent().getStringExtra("categoryId"));
            }
        }
        // Assumed to be the banner parent until the path response says otherwise.
        secondCategoryId = categoryId;
        categoryName = getIntent().getStringExtra("categoryName");
        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivBack.setVisibility(View.VISIBLE);
        tvTitles = (TextView) findViewById(R.id.tv_titles);
        ivShoppingCart = (ImageView) findViewById(R.id.iv_shoppingcart);
        tvShoppingCartCount = (TextView) findViewById(R.id.tv_shoppingcart_count);

        tb = (TabLayout) findViewById(R.id.tablayout);
        vp = (ScrollableViewPager) findViewById(R.id.viewpager);
        // Keeps two pages on each side of the current one, so with three tabs all fragments stay
        // attached.
        vp.setOffscreenPageLimit(2);

        rvSecondCategory = (RecyclerView) findViewById(R.id.recyclerview);

        dlScreening = (DrawerLayout) findViewById(R.id.dl_screening);
        civScreening = (CircleImageView) findViewById(R.id.civ_screening);
        ivSearch = (ImageView) findViewById(R.id.iv_search);
        // Inflated without a parent; initData puts it on the price tab as its custom view.
        view = LayoutInflater.from(mContext).inflate(R.layout.tab_price_layout, null);
        rlMessage = (RelativeLayout) findViewById(R.id.rl_message);
        rlMessage.setVisibility(View.VISIBLE);
        tvMessage = (TextView) findViewById(R.id.tv_message);
        //埋点
        TCAgent.onEvent(this, "CategoryDetail");
        MobclickAgent.onEvent(this, "CategoryDetail");

        LogUtil.i("AAAA", getLocalClassName() + "categoryId= " + categoryId);

    }

    @Override
    public void initData() {
        // This order fixes the page positions. getItem passes position + 1, so the fragments
        // receive 1, 2 and 3.
        tabTitleList = new ArrayList<>();
        tabTitleList.add("上新");
        tabTitleList.add("销量");
        tabTitleList.add("价格");
        adapter = new SecondCategoryAdapter(getSupportFragmentManager());
        tb.setTabMode(TabLayout.MODE_FIXED);
        vp.setAdapter(adapter);
        vp.setCurrentItem(0);
        tb.setupWithViewPager(vp);
        tb.invalidate();
        rvSecondCategory.setLayoutManager(new LinearLayoutManagerWrapper(mContext, LinearLayoutManager.HORIZONTAL, false));
        secondCategoryBannerAdapter = new SecondCategoryBannerAdapter(this);
        rvSecondCategory.setAdapter(secondCategoryBannerAdapter);
        // Tab 2 exists only after setupWithViewPager has built tabs from the adapter's three
        // titles. The custom view replaces the default price label so it can show a sort icon.
        tb.getTabAt(2).setCustomView(view);
        ivPrice = (ImageView) view.findViewById(R.id.iv_price_sort);
        tvPrice = (TextView) view.findViewById(R.id.tv_price);
        ivPrice.setImageResource(R.drawable.price_default);
        // With id 0 and a supplied name, only the title is set. No path or sub-category request is
        // made, so the banner stays empty.
        if (categoryId == 0 && !TextUtils.isEmpty(categoryName)) {
            tvTitles.setText(categoryName);
        } else {
            getCategoryPath();
        }

        ivSearch.setVisibility(View.GONE);
        // The filter fetch does not depend on the category and runs in either case.
        getFliterData();

    }

    /**
     * 获取分类路径
     */
    private void getCategoryPath() {
        // JSON is built by hand; for id 12 it gives {"categoryId":12}.
        String paramJson = "{" + "\"" + "categoryId" + "\"" + ":" + categoryId + "}";
        Call<ResponseBody> call = retrofitInterface.getCategoryPath(paramJson, Constants.CHANNEL_ANDROID, deviceToken);
        HttpThreadLauncher.execute(handler, call, HttpResponseParser.TYPE_CATEGORY_PATH, httpResponseErrorCallback, new HttpResponseSuccessCallback() {

            @Override
            public void onSuccess(Object object) {
                CategoryPathBean categoryPathBean = (CategoryPathBean) object;
                List<CategoryPathBean.PathBean> path = categoryPathBean.getPath();
                if (path != null) {
                    if (path.get(0) != null) {
                        tvTitles.setText(path.get(0).getCategoryName());
                    }
                    // With two or more path entries, the banner shows the children of the first
                    // entry rather than of the opened category itself. With a single entry,
                    // secondCategoryId keeps the opened id.
                    if (path.size() >= 2) {
                        secondCategoryId = path.get(0).getId();
                    }
                    // Called from inside the callback so the sub-category request sees the updated
                    // secondCategoryId.
                    getSecondaryCategory();
                }
            }
        });
    }

    @Override
    public void initEvent() {
        ivBack.setOnClickListener(this);
        ivShoppingCart.setOnClickListener(this);
        civScreening.setOnClickListener(this);
        secondCategoryBannerAdapter.setOnItemClickListener(new SecondCategoryBannerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int categoryid) {
                // Banner taps are ignored while the visible fragment is scrolling.
                if (adapter.getCurrentFragment().isOnScrolling()) {
                    //正在滚动 不允许
                    return;
                }

                // Does nothing until something has registered through setCategoryId.
                if (bannerCategoryId != null) {
                    // A different category is stored, then notifyDataSetChanged makes
                    // getItemPosition push the new id and filters into each existing fragment. The
                    // price tab's custom view is reattached and its icon is restored from
                    // selectDefault. Tapping the current category only calls scrollRV.
                    if (SecondCategoryActivity.this.categoryId != categoryid) {
                        SecondCategoryActivity.this.categoryId = categoryid;
                        adapter.notifyDataSetChanged();
                        vp.invalidate();
                        tb.getTabAt(2).setCustomView(view);
                        if (tb.getSelectedTabPosition() == 2) {
                            if (!selectDefault) {
                                ivPrice.setImageResource(R.drawable.price_up);
                                tvPrice.setTextColor(getResources().getColor(R.color.black));
                            } else {
                                ivPrice.setImageResource(R.drawable.price_down);
                                tvPrice.setTextColor(getResources().getColor(R.color.black));
                            }
                        } else {
                            ivPrice.setImageResource(R.drawable.price_default);
                        }
                    } else {
                        adapter.getCurrentFragment().scrollRV();
                    }
                }
            }


        });

        tb.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Keeps the pager in step when a tab is picked directly, then gives the current
                // fragment the active category.
                vp.setCurrentItem(tab.getPosition());
                LogUtil.e("tablayout", tab.getPosition()+"");
                adapter.getCurrentFragment().scrollRV();
                adapter.getCurrentFragment().getCategoryId(SecondCategoryActivity.this.categoryId);

                // On the price tab the icon reflects selectDefault: false shows up, true shows
                // down.
                if (tab.getPosition() == 2) {
                    LogUtil.e("selectDefault Sel", selectDefault + "");
                    if (!selectDefault) {
                        ivPrice.setImageResource(R.drawable.price_up);
                        tvPrice.setTextColor(Color.BLACK);
                    } else {
                        ivPrice.setImageResource(R.drawable.price_down);
                        tvPrice.setTextColor(Color.BLACK);
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Leaving the price tab returns its icon and text to the neutral style.
                if (tab.getPosition() == 2) {
                    ivPrice.setImageResource(R.drawable.price_default);
                    tvPrice.setTextColor(getResources().getColor(R.color.base_text_color));
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Reselecting the price tab reverses the sort. For example, with selectDefault
                // false the icon becomes price_down, the listener receives true and selectDefault
                // becomes true.
                if (tab.getPosition() == 2) {
                    LogUtil.e("selectDefault Res", selectDefault + "");
                    if (selectDefault) {
                        ivPrice.setImageResource(R.drawable.price_up);
                    } else {
                        ivPrice.setImageResource(R.drawable.price_down);
                    }
                    if (sortChanged != null) {
                        sortChanged.sortChanged(!selectDefault);
                        selectDefault = !selectDefault ? true : false;
                    }
                } else {
                    // Reselecting either other tab only calls scrollRV on the current fragment.
                    adapter.getCurrentFragment().scrollRV();
                }
            }
        });
        // Unlocked so the drawer can also be swiped open. This activity is the listener, so
        // closing the drawer applies the filters.
        dlScreening.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        rlMessage.setOnClickListener(this);
        dlScreening.setDrawerListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_shoppingcart:
                Intent intent = new Intent();
                // No session token means not signed in, so the login screen opens for a result
                // instead of the cart.
                if (TextUtils.isEmpty(sessionToken)) {
                    intent.setClass(this, LoginActivity.class);
                    intent.putExtra("requestCode", Constants.REQUEST_POST_LOGIN);
                    startActivityForResult(intent, Constants.REQUEST_CODE_LOGIN);
                } else {
                    intent.setClass(this, ShoppingCartActivity.class);
                    startActivity(intent);
                }

                break;
            // Only closes the drawer; onDrawerClosed then reads the conditions and refreshes the
            // fragments.
            case R.id.tv_sure:
                dlScreening.closeDrawer(Gravity.RIGHT);
                //关闭抽屉的时候 执行刷新列表操作。。
                break;
            case R.id.rl_message:
                KotlinMessageCenterActivity.Companion.start(this);
                break;
            case R.id.civ_screening:
                dlScreening.openDrawer(Gravity.RIGHT);
                break;
            // Clears the selections in the drawer. The list refreshes only when the drawer closes.
            case R.id.tv_clean:
                resetFliter();
                break;
            default:
                break;
        }
    }

    /**
     * 修改背景
     */
    private void changeBackground() {
        // Loads the background clipped to the screen width as a bitmap and sets it behind the
        // banner. An empty URL leaves the current background.
        if (!TextUtils.isEmpty(tagsAndSceneBean.getBackground())) {
            String bgImgUrl = Utils.clipImage(tagsAndSceneBean.getBackground(), Utils.getScreenWidth(mContext));
            Glide.with(mContext).load(bgImgUrl).asBitmap().into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    rvSecondCategory.setBackground(new BitmapDrawable(resource));
                }
            });

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The cart count is stored as a string. "120" shows "99+", "5" shows 5, and "0" or empty
        // hides the badge. INVISIBLE keeps its layout space. A non-numeric value throws in
        // parseInt.
        String productQtyInCart = SharePreferenceTools.getString(this, "productQtyInCart", "0");
        if (!TextUtils.isEmpty(productQtyInCart) && Integer.parseInt(productQtyInCart) >= 100) {
            tvShoppingCartCount.setVisibility(View.VISIBLE);
            tvShoppingCartCount.setText("99+");
        } else {
            if (TextUtils.isEmpty(productQtyInCart) || productQtyInCart.equals("0")) {
                tvShoppingCartCount.setVisibility(View.INVISIBLE);
            } else {
                tvShoppingCartCount.setVisibility(View.VISIBLE);
                tvShoppingCartCount.setText(productQtyInCart);
            }
        }
        // Refreshes the unread marker each time the screen returns, since counts may change
        // elsewhere.
        showMessageTip();
    }

    /**
     * 获取二级分类
     */
    private void getSecondaryCategory() {
        // Serialized by Gson into an object with an "id" number and a "parts" array holding
        // "category".
        Map<String, Object> map = new HashMap<>();
        map.put("id", secondCategoryId);
        String[] parts = {"category"};
        map.put("parts", parts);
        Gson gson = new Gson();
        String paramJson = gson.toJson(map);
        LogUtil.i("AAAA", "分类 paramJson= " + paramJson);
        Call<ResponseBody> call;
        // Signed-in users get the variant that also sends the session token.
        if (TextUtils.isEmpty(sessionToken)) {
            call = retrofitInterface.getSubCategory(paramJson, Constants.CHANNEL_ANDROID, deviceToken);
        } else {
            call = retrofitInterface.getSubCategory(paramJson, sessionToken, Constants.CHANNEL_ANDROID, deviceToken);
        }
        HttpThreadLauncher.execute(handler, call, HttpResponseParser.TYPE_SUBCATEGORY, httpResponseErrorCallback, new HttpResponseSuccessCallback() {
            @Override
            public void onSuccess(Object object) {
                tagsAndSceneBean = (TagsAndSceneBean) object;
                tvTitles.setText(tagsAndSceneBean.getName());
                List<CategoriesBean> categoryList = tagsAndSceneBean.getCategories();
                // Builds an entry for the parent category itself and inserts it at the front of
                // the returned category list.
                CategoriesBean categoriesBean = new CategoriesBean();
                categoriesBean.setId(tagsAndSceneBean.getId());
                categoriesBean.setCategoryName(tagsAndSceneBean.getName());
                categoriesBean.setIcon(tagsAndSceneBean.getIcon());
                tagsAndSceneBean.getCategories().add(0, categoriesBean);
                // Exactly one case applies. With secondCategoryId 0 the inserted parent entry is
                // marked. Otherwise each entry whose id equals categoryId is marked. For example,
                // opening id 12 whose path gives parent 5 marks entry 12 in the list of 5's
                // children.
                if (secondCategoryId == 0) {
                    categoriesBean.setState(true);
                } else {
                    for (int i = 0; i < tagsAndSceneBean.getCategories().size(); i++) {
                        if (tagsAndSceneBean.getCategories().get(i).getId() == categoryId) {
                            tagsAndSceneBean.getCategories().get(i).setState(true);
                        }
                    }
                }

                secondCategoryBannerAdapter.setmData(categoryList);
                // Scrolls the banner to the first marked entry so the current category is visible.
                for (int i = 0; i < categoryList.size(); i++) {
                    if (categoryList.get(i).isState()) {
                        rvSecondCategory.scrollToPosition(i);
                        break;
                    }
                }
                secondCategoryBannerAdapter.notifyDataSetChanged();
                // Runs after tagsAndSceneBean is set, because it reads the background URL from it.
                changeBackground();

            }
        });
    }

    /**
     * A fragment registers here. Banner taps and drawer closes refresh the pages only while this
     * is non-null.
     */
    public void setCategoryId(CategoryId categoryId) {
        this.bannerCategoryId = categoryId;
    }

    public void setScrollToTop(ScrollToTop scrollToTop) {
        this.scrollToTop = scrollToTop;
    }

    public void setSortChanged(SortChanged sortChanged) {
        this.sortChanged = sortChanged;
    }

    /**
     * The user count is read per user and the system count without a user. Either one above zero
     * shows the marker.
     */
    private void showMessageTip() {
        int userMessageUnReadCount = SharePreferenceTools.getInt(this, "userMessageUnReadCount", 0);
        int systemMessageUnReadCount = SharePreferenceTools.getIntWithoutUser(this, "systemMessageUnReadCount", 0);
        if (userMessageUnReadCount > 0 || systemMessageUnReadCount > 0) {
            tvMessage.setVisibility(View.VISIBLE);
        } else {
            tvMessage.setVisibility(View.INVISIBLE);
        }
    }

    private void getFliterData() {
        Call<ResponseBody> call = retrofitInterface.getFliterData(sessionToken, Constants.CHANNEL_ANDROID, deviceToken);
        HttpThreadLauncher.execute(handler, call, HttpResponseParser.TYPE_FLITER_DATA, httpResponseErrorCallback, new HttpResponseSuccessCallback() {
            @Override
            public void onSuccess(Object object) {
                fliterBean = (FliterBean) object;
                if (fliterBean.getColors() != null && fliterBean.getColors().size() > 0) {

                }
                if (fliterBean.getStyles() != null && fliterBean.getStyles().size() > 0) {

                }

                // Order matters: the group titles and the adapter must exist, and initDrawerView
                // must find the list, before initFliterData fills it.
                packedGroup();

                // Reused if the filter data arrives again, so the selections held by the adapter
                // survive.
                if (fliterExpandableAdapter == null) {
                    fliterExpandableAdapter = new FliterExpandableAdapter(mContext);
                }
                initDrawerView();
                initDrawerEvent();
                initFliterData();
            }
        });
    }

    /**
     * 准备筛选Title组装
     */
    private void packedGroup() {
        // Group order here is the order the groups appear in the drawer.
        groupList = new ArrayList<>();
        groupList.add("价格范围");
        groupList.add("场景");
        groupList.add("颜色");
        groupList.add("风格");

    }

    /**
     * 筛选布局初始化
     */
    private void initDrawerView() {
        // Views inside the drawer are looked up only after filter data arrives.
        rlFliterContent = (RelativeLayout) findViewById(R.id.rl_fliter_content);
        expandableListView = (ExpandableListView) findViewById(R.id.el_fliter);
        expandableListView.setFastScrollEnabled(false);
        tvClean = (TextView) findViewById(R.id.tv_clean);
        tvSure = (TextView) findViewById(R.id.tv_sure);
    }

    /**
     * 其它点击监听
     */
    private void initDrawerEvent() {
        tvClean.setOnClickListener(this);
        tvSure.setOnClickListener(this);
    }

    /**
     * 筛选数据初始化
     */
    private void initFliterData() {
        fliterExpandableAdapter.setGroupList(groupList);
        fliterExpandableAdapter.setColors(fliterBean.getColors());
        fliterExpandableAdapter.setStyles(fliterBean.getStyles());
        fliterExpandableAdapter.setScenes(fliterBean.getScenes());
        fliterExpandableAdapter.setPrices(fliterBean.getPrices());
        expandableListView.setAdapter(fliterExpandableAdapter);
        // Expands every group so all options are visible without tapping.
        for (int i = 0; i < fliterExpandableAdapter.getGroupCount(); i++) {
            expandableListView.expandGroup(i);
        }
    }

    /**
     * Stores a listener that receives the chosen colors, styles and price range.
     */
    public void setFliterListener(FliterListener fliterListener) {
        this.fliterListener = fliterListener;
    }

    FliterListener fliterListener;

    public interface FliterListener {
        void fliterListener(ArrayList<Integer> color, ArrayList<Integer> style, String minPrice, String maxPrice);
    }

    /**
     * Turns the adapter's selections into the shared filter fields; an empty selection becomes
     * null, meaning no constraint.
     */
    private void getFliterCondition() {

        if (fliterExpandableAdapter.getColorIds().size() == 0) {
            colorIds = null;
        } else {
            colorIds = fliterExpandableAdapter.getColorIds();
        }
        if (fliterExpandableAdapter.getStyleIds().size() == 0) {
            styleIds = null;
        } else {
            styleIds = fliterExpandableAdapter.getStyleIds();
        }
        if (fliterExpandableAdapter.getSceneIds().size() == 0) {
            sceneIds = null;
        } else {
            sceneIds = fliterExpandableAdapter.getSceneIds();
        }
        // A max containing "+" is open-ended and becomes null; if min is also "0", there is no
        // price constraint at all. The reset values "0" and "2500+" give null and null, while
        // "100" and "2500+" give "100" and null.
        minPrice = fliterExpandableAdapter.getMinPrice();
        maxPrice = fliterExpandableAdapter.getMaxPrice();
        if (maxPrice.contains("+")) {
            maxPrice = null;
            if (minPrice.equals("0")) {
                minPrice = null;
            }
        }
    }

    /**
     * 清空筛选项
     */
    private void resetFliter() {
        // Unchecks every color, style and scene and restores the full price range. Nothing is
        // applied until onDrawerClosed.
        if (fliterExpandableAdapter != null) {

            for (int i = 0; i < fliterExpandableAdapter.getColors().size(); i++) {
                fliterExpandableAdapter.getColors().get(i).setChecked(false);
            }
            for (int i = 0; i < fliterExpandableAdapter.getStyles().size(); i++) {
                fliterExpandableAdapter.getStyles().get(i).setChecked(false);
            }
            for (int i = 0; i < fliterExpandableAdapter.getScenes().size(); i++) {
                fliterExpandableAdapter.getScenes().get(i).setChecked(false);
            }
            fliterExpandableAdapter.setMinPrice("0");
            fliterExpandableAdapter.setMaxPrice("2500+");
            fliterExpandableAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {

    }

    @Override
    public void onDrawerOpened(View drawerView) {

    }

    /**
     * Conditions are read on every close, whether or not Sure was tapped. If the fragment is
     * scrolling the refresh is skipped, but the stored conditions still apply at the next refresh.
     */
    @Override
    public void onDrawerClosed(View drawerView) {
        if (fliterExpandableAdapter != null) {
            getFliterCondition();
        }
        if (adapter.getCurrentFragment().isOnScrolling()) {
            //正在滚动 不允许
            return;
        }

        // Same refresh as a banner tap, but without comparing category ids, so the current
        // category is reloaded with the new filters.
        if (bannerCategoryId != null) {
            adapter.notifyDataSetChanged();
            vp.invalidate();
            tb.getTabAt(2).setCustomView(view);
            if (tb.getSelectedTabPosition() == 2) {
                if (!selectDefault) {
                    ivPrice.setImageResource(R.drawable.price_up);
                    tvPrice.setTextColor(getResources().getColor(R.color.black));
                } else {
                    ivPrice.setImageResource(R.drawable.price_down);
                    tvPrice.setTextColor(getResources().getColor(R.color.black));
                }
            } else {
                ivPrice.setImageResource(R.drawable.price_default);
            }
        } else {
            adapter.getCurrentFragment().scrollRV();
        }
    }

    @Override
    public void onDrawerStateChanged(int newState) {
    }

    /**
     * State adapter for the three tabs. currentFragment is set from setPrimaryItem and stays null
     * until the pager first calls it.
     */
    class SecondCategoryAdapter extends FragmentStatePagerAdapter {
        private SecondCategoryChildFragment currentFragment;

        public SecondCategoryAdapter(FragmentManager fm) {
            super(fm);
        }

        public SecondCategoryChildFragment getCurrentFragment() {
            return currentFragment;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            currentFragment = (SecondCategoryChildFragment) object;
            super.setPrimaryItem(container, position, object);
        }

        /**
         * For existing fragments the new conditions are pushed in place. The default result from
         * PagerAdapter is POSITION_UNCHANGED, so notifyDataSetChanged keeps and updates the
         * fragments rather than recreating them.
         */
        @Override
        public int getItemPosition(Object object) {
            if (object instanceof SecondCategoryChildFragment) {
                ((SecondCategoryChildFragment) object).setCategoryId(SecondCategoryActivity.this.categoryId, SecondCategoryActivity.this.colorIds,
                        SecondCategoryActivity.this.styleIds, SecondCategoryActivity.this.sceneIds, SecondCategoryActivity.this.minPrice, SecondCategoryActivity.this.maxPrice);
                return super.getItemPosition(object);
            }
            return POSITION_NONE;
        }

        @Override
        public Fragment getItem(int position) {
            // New fragments get the tab number and the current category and filters at creation.
            return SecondCategoryChildFragment.newInstance(position + 1,
                    SecondCategoryActivity.this.categoryId, SecondCategoryActivity.this.colorIds,
                    SecondCategoryActivity.this.styleIds, SecondCategoryActivity.this.sceneIds, SecondCategoryActivity.this.minPrice, SecondCategoryActivity.this.maxPrice);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Also covers fragments restored from saved state, so they get the current conditions
            // rather than stale arguments.
            SecondCategoryChildFragment fragment = (SecondCategoryChildFragment) super.instantiateItem(container, position);
            fragment.setCategoryId(SecondCategoryActivity.this.categoryId, SecondCategoryActivity.this.colorIds,
                    SecondCategoryActivity.this.styleIds, SecondCategoryActivity.this.sceneIds, SecondCategoryActivity.this.minPrice, SecondCategoryActivity.this.maxPrice);
            return fragment;
        }

        @Override
        public int getCount() {
            // Page count follows the title list, currently three.
            return tabTitleList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitleList.get(position);
        }
    }

    /**
     * Registered through setCategoryId; its presence gates the page refreshes.
     */
    public interface CategoryId {
        void getCategoryId(int categoryId);
    }

    public interface ScrollToTop {
        void scrollToTop(int categoryId);
    }

    /**
     * Receives the negation of selectDefault at the moment the price tab is reselected.
     */
    public interface SortChanged {
        void sortChanged(boolean isDes);
    }

}
