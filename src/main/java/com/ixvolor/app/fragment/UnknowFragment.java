/*
 * Hosts a two-tab pager (BetterWorksFragment, NewWorksFragment) under a fixed indicator, plus a
 * drop-down category panel filled from a server request. Tapping the title or the arrow calls
 * showAllCategories or hideAllCategories depending on the expand flag, and each call flips that
 * flag. Opening the panel slides llAllCategories down, fades in vMask, and fades in bottomMask,
 * which is attached to the activity's content frame rather than to this fragment's layout. The
 * fragment registers with EventBus in onCreate and unregisters in onDestroy. Tab choices arrive
 * through TabSelectEvent, and a chosen category arrives through InstaCategoryEvent, which sets the
 * title and closes the panel.
 */
package com.ixvolor.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPropertyAnimatorListenerAdapter;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.shizhefei.view.indicator.FixedIndicatorView;
import com.shizhefei.view.indicator.Indicator;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.slidebar.ColorBar;
import com.shizhefei.view.indicator.slidebar.ScrollBar;
import com.umeng.analytics.MobclickAgent;
import com.ixvolor.app.R;
import com.ixvolor.app.activity.InstaGuideActivity;
import com.ixvolor.app.adapter.InstaAllCategoriesListAdapter;
import com.ixvolor.app.base.BaseFragment;
import com.ixvolor.app.bean.ApiResponse;
import com.ixvolor.app.eventbus.ActionBarStatusEvent;
import com.ixvolor.app.eventbus.InstaCategoryEvent;
import com.ixvolor.app.eventbus.TabSelectEvent;
import com.ixvolor.app.instagram.InstagramManager;
import com.ixvolor.app.instagram.model.InstagramCategoryBean;
import com.ixvolor.app.message_center.activity.KotlinMessageCenterActivity;
import com.ixvolor.app.myorder_about.activity.ShoppingCartActivity;
import com.ixvolor.app.search_module.activity.SearchActivity;
import com.ixvolor.app.util.Constants;
import com.ixvolor.app.util.LogUtil;
import com.ixvolor.app.util.RxUtil;
import com.ixvolor.app.util.SharePreferenceTools;
import com.ixvolor.app.util.Utils;
import com.ixvolor.app.widgets.LinearLayoutManagerWrapper;

import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class UnknowFragment extends BaseFragment {
    /**
     * Handle for the category request started in initData; onDestroy disposes it if it is still
     * active.
     */
    Disposable getCategoriesRx;
    private static final String BETTERWORK = "betterWorkMask";
    private TextView tvTitle;
    private ImageView ivExpandArrow;
    /**
     * True while the panel is collapsed, meaning the next tap on the title or arrow opens it.
     * showAllCategories sets it to false and hideAllCategories sets it to true.
     */
    private volatile boolean expand = true;//展开还是闭合
    //列表的移动和隐藏的View
    private LinearLayout llAllCategories;
    private RecyclerView rvAllCategories;
    private View vMask;
    private View bottomMask;
    private FrameLayout container;
    private ViewPager vp;
    private FixedIndicatorView fixedIndicator;
    private IndicatorViewPager indicatorViewPager;
    private InstaAllCategoriesListAdapter rvCategoriesAdapter;
    /**
     * Tab index to show; it comes from a sticky TabSelectEvent in initData or from
     * onTabSelectEvent.
     */
    private int initPosition = 0;
    private List<String> tabTitleList;

    //隐藏实时Title
    RelativeLayout rlTitleLayout;
    private ImageView ivCamera;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The flag is saved as false right away, so the guide activity opens only on the first
        // visit.
        if (SharePreferenceTools.getBoolean(context, "isFirstOpenInstaPage", true)) {
            startActivity(new Intent(context,InstaGuideActivity.class));
            SharePreferenceTools.saveBoolean(context, "isFirstOpenInstaPage", false);
        }
        // Must stay paired with the unregister call in onDestroy; until then the @Subscribe
        // methods below receive events.
        EventBus.getDefault().register(this);
    }



    @Override
    public void onResume() {
        super.onResume();


        // indicatorViewPager is created in initData, so this needs initData to have run first. The
        // one-time mask guide is shown only when tab 0 is current.
        if (indicatorViewPager.getCurrentItem() == 0) {
            if (SharePreferenceTools.getBoolean(context,"isFirstOpenBetterWorkPage",true)) {
                showBetterWorkMaskGuide();
                SharePreferenceTools.saveBoolean(context,"isFirstOpenBetterWorkPage",false);
            }
        }
        MobclickAgent.onEvent(context, "Like_Page");



    }

    /**
     * Holds the overlay most recently inflated by showBetterWorkMaskGuide.
     */
    View maskView;

    /**
     * Adds the overlay to the window's android.R.id.content frame, so it covers the whole
     * activity. It is tagged so hideMaskGuide can find it, and one tap on it removes it.
     */
    public void showBetterWorkMaskGuide() {
        final FrameLayout contentView = (FrameLayout) activity.getWindow().getDecorView().findViewById
            (android.R.id.content);
        maskView = LayoutInflater.from(context).inflate(R.layout.view_guide_mask_better_work, contentView, false);
        maskView.setTag(BETTERWORK);
        contentView.addView(maskView);
        maskView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                contentView.removeView(maskView);
            }
        });
    }

    /**
     * findViewWithTag returns the first view carrying the tag, so each call removes at most one
     * overlay.
     */
    public void hideMaskGuide() {
        FrameLayout contentView = (FrameLayout) activity.getWindow().getDecorView().findViewById(android
                .R.id.content);
        if (contentView.findViewWithTag(BETTERWORK) != null) {
            contentView.removeView(contentView.findViewWithTag(BETTERWORK));
        }
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        // bottomMask lives in the activity's content frame, outside this fragment's view tree, so
        // it has to be detached here or it would stay over the activity.
        if (container != null) {
            container.removeView(bottomMask);
        }
        container = null;
        if (getCategoriesRx != null && !getCategoriesRx.isDisposed()) {
            getCategoriesRx.dispose();
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_unknow_layout, container, false);
    }

    @Override
    public void initView() {
        vp = (ViewPager) findViewById(R.id.viewpager);
        tvTitle = (TextView) findViewById(R.id.tv_titles);
        ivCamera = (ImageView) findViewById(R.id.iv_camera);
        fixedIndicator = (FixedIndicatorView) findViewById(R.id.fixed_indicator);
        llAllCategories = (LinearLayout) findViewById(R.id.ll_all_categories);

        // The panel is 60% of the screen height; for example, a 1920 px screen gives a panel 1152
        // px tall.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (Utils.getScreenHeight(context) * 0.6f));
        llAllCategories.setLayoutParams(params);
        rvAllCategories = (RecyclerView) findViewById(R.id.rv_all_categories);
        rlTitleLayout= (RelativeLayout) findViewById(R.id.title_layout);
        rvCategoriesAdapter = new InstaAllCategoriesListAdapter();
        rvAllCategories.setAdapter(rvCategoriesAdapter);
        rvAllCategories.setLayoutManager(new LinearLayoutManagerWrapper(context, LinearLayoutManager.VERTICAL, false));
        // With no item animator, notifyDataSetChanged in handleData redraws the rows without
        // change animations.
        rvAllCategories.setItemAnimator(null);

        ivExpandArrow = (ImageView) findViewById(R.id.iv_expand_arrow);
        vMask = findViewById(R.id.v_mask);
        // A 49 dp black strip pinned to the bottom of the content frame, starting fully
        // transparent. If the cast or addView throws, the error is printed and setup continues.
        bottomMask = new View(activity);
        try {
            final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams
                    .MATCH_PARENT, Utils.dip2px(context, 49));
            layoutParams.gravity = Gravity.BOTTOM;
            bottomMask.setLayoutParams(layoutParams);
            bottomMask.setBackgroundColor(0xff000000);
            bottomMask.setAlpha(0f);
            container = (FrameLayout) activity.getWindow().getDecorView().findViewById(android.R.id.content);
            container.addView(bottomMask);
        } catch (Exception e) {
            e.printStackTrace();

        }


        // A zero-duration collapse snaps the panel into its hidden position. Its end action also
        // detaches bottomMask, which is only added back when the panel opens.
        hideAllCategories(0);
    }

    public void showActionBar() {
    }

    public void hideActionbar() {
    }

    @Override
    public void initData() {

        // Reads a tab choice posted as a sticky event before this fragment existed, then removes
        // it so it is not applied again.
        TabSelectEvent event = EventBus.getDefault().getStickyEvent(TabSelectEvent.class);
        if (event != null) {
            initPosition = event.position;
            EventBus.getDefault().removeStickyEvent(TabSelectEvent.class);
        }
        tvTitle.setText("全部");
        tabTitleList = new ArrayList<>();
        tabTitleList.add("佳作");
        tabTitleList.add("最新");

        // The same two fragment instances are always returned by getFragmentForPage. The
        // onTransition listener casts index 0 to BetterWorksFragment, so this order must be kept.
        final List<Fragment> list = new ArrayList<>();
        list.add(new BetterWorksFragment());
        list.add(new NewWorksFragment());
        indicatorViewPager = new IndicatorViewPager(fixedIndicator, vp);
        indicatorViewPager.setAdapter(new IndicatorViewPager.IndicatorFragmentPagerAdapter(getChildFragmentManager
                ()) {
            @Override
            public int getCount() {
                // Must match the size of the fragment list, which is 2; getFragmentForPage indexes
                // that list by the same position.
                return tabTitleList.size();
            }

            @Override
            public View getViewForTab(int position, View convertView, ViewGroup container) {
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.tab_text, container,
                            false);
                }
                TextView textView = (TextView) convertView.findViewById(R.id.tab_text);
                textView.setTextSize(17);
                final TextPaint paint = textView.getPaint();
                paint.setFakeBoldText(true);
                textView.setPadding(Utils.dip2px(context, 17.5f), 0, Utils.dip2px(context, 17.5f),
                        0);
                textView.setText(tabTitleList.get(position));
                return convertView;
            }

            @Override
            public Fragment getFragmentForPage(int position) {
                return list.get(position);
            }
        });
        // On each indicator transition, if the title layout is GONE and BetterWorksFragment
        // reports its action-bar state as visible, then 200 ms later its scrolling stops and
        // ActionBarStatusEvent(false) is posted. This fragment's own onActionBarStatusEvent also
        // receives that event.
        indicatorViewPager.setIndicatorOnTransitionListener(new Indicator.OnTransitionListener() {
            @Override
            public void onTransition(View view, int position, float v) {
                if ((rlTitleLayout.getVisibility()== View.GONE) && ((BetterWorksFragment) list.get(0)).isActionBarVisibleState()) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ((BetterWorksFragment) list.get(0)).stopScroll();
                            EventBus.getDefault().post(new ActionBarStatusEvent(false));
                            showActionBar();
                        }
                    }, 200);
                }

            }
        });

        // A 3 dp black underline, 50 dp wide, drawn at the bottom of the selected tab.
        ColorBar colorBar = new ColorBar(context, 0xff000000, Utils.dip2px(context, 3f), ScrollBar.Gravity.BOTTOM);
        colorBar.setWidth(Utils.dip2px(context, 50));
        fixedIndicator.setScrollBar(colorBar);
        //设置tab初始化显示位置
        indicatorViewPager.setCurrentItem(initPosition, false);
        // On success the response goes to handleData; on a transport error it goes to onNetError.
        // The disposable is kept so onDestroy can cancel the request.
        getCategoriesRx = retrofitInterface.getCategoriesHasInstagram(Constants.CHANNEL_ANDROID, deviceToken, sessionToken)
                .compose(RxUtil.<ApiResponse<List<InstagramCategoryBean>>>schedulerHelper())
                .subscribe(new Consumer<ApiResponse<List<InstagramCategoryBean>>>() {
                    @Override
                    public void accept(@NonNull ApiResponse<List<InstagramCategoryBean>> listApiResponse) throws Exception {
                        handleData(listApiResponse);

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        onNetError(throwable);
                    }
                });

    }

    private void handleData(ApiResponse<List<InstagramCategoryBean>> listApiResponse) {
        // A resCode of 0 means success; any other code goes to onError with the server's message.
        // Null data on success is ignored and the panel stays empty.
        if (listApiResponse.getResCode() == 0) {
            if (listApiResponse.getData() != null) {
                List<InstagramCategoryBean> list = listApiResponse.getData();
                InstagramCategoryBean allCategories = new InstagramCategoryBean();
                    allCategories.setId(0);
                allCategories.setCategoryName("全部");
                allCategories.setCheck(true);
                // Two inserts at index 0 put the blank bean first and the checked "全部" entry (id
                // 0) second. For example, server data [A, B] becomes [blank, 全部, A, B]. The
                // server's list is changed in place.
                list.add(0, allCategories);
                list.add(0, new InstagramCategoryBean());
                rvCategoriesAdapter.setData(list);
                rvCategoriesAdapter.notifyDataSetChanged();

            }
        } else {
            onError(listApiResponse.getResCode(), listApiResponse.getResMsg());
        }
    }

    private void onNetError(Throwable throwable) {
        // A transport failure is reported through onError with code 404, and the throwable is
        // logged.
        onError(404, "网络异常,真·无法连接到网络");
        LogUtil.e("UnknowFragment", "网络异常", throwable);
    }

    @Override
    public void initEvent() {
        tvTitle.setOnClickListener(this);
        ivExpandArrow.setOnClickListener(this);
        vMask.setOnClickListener(this);
        llAllCategories.setOnClickListener(this);
        ivCamera.setOnClickListener(this);
        bottomMask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the dark bottom strip closes the panel with a longer 618 ms animation.
                hideAllCategories(618);
            }
        });
    }

    @Override
    public void onClick(View view) {
        // initEvent registers this listener only on the title, arrow, vMask, panel and camera
        // views. The other cases run only if another view is given this listener elsewhere.
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.iv_back:
                getActivity().finish();
                break;
            case R.id.tv_titles:
                //友盟数据统计
                MobclickAgent.onEvent(activity, "select_classification_masterpiece_page");
                // expand is true while the panel is closed, so this tap opens it.
                if (expand) {
                    showAllCategories();
                } else {
                    hideAllCategories(382);
                }
                break;
            case R.id.iv_shoppingcart:
                intent.setClass(getActivity(), ShoppingCartActivity.class);
                startActivity(intent);
                break;
            case R.id.v_mask:
                hideAllCategories(382);
                break;
            case R.id.rl_message:
                KotlinMessageCenterActivity.Companion.start(context);
                break;
            case R.id.iv_search:
                intent.setClass(getActivity(), SearchActivity.class);
                startActivity(intent);
                break;
            // A tap on the panel's own background, outside its rows, closes it.
            case R.id.ll_all_categories:
                hideAllCategories(382);
                break;
            case R.id.iv_expand_arrow:
                //友盟数据统计
                MobclickAgent.onEvent(activity, "select_classification_masterpiece_page");
                if (expand) {
                    showAllCategories();
                } else {
                    hideAllCategories(382);
                }
                break;
            case R.id.iv_camera:
                InstagramManager.getInstance().startChooseCategories(getActivity(), ivCamera);
                break;
        }
    }

    /**
     * 收起已有的tag
     */
    public void hideAllCategories(long millissecond) {
        // Each call here adds a relative move, then sets an absolute target on the same property.
        // The later y() target is the one that runs, placing the panel's bottom edge 50 dp from
        // the top. For example, with a height of 1152 px and 50 dp = 150 px, the end y is 150 −
        // 1152 = −1002.
        ViewCompat.animate(llAllCategories).yBy(Utils.dip2px(context, 50)).y(Utils.dip2px(context,
                50) - llAllCategories.getHeight()).setDuration(millissecond).setListener(new ViewPropertyAnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(View view) {
                // Only after the slide finishes is the panel made invisible and the tab indicator
                // and camera shown again.
                llAllCategories.setVisibility(View.INVISIBLE);
                fixedIndicator.setVisibility(View.VISIBLE);
                ivCamera.setVisibility(View.VISIBLE);
            }
        }).start();
        ViewCompat.animate(ivExpandArrow).rotationX(0).setDuration(millissecond).start();
        // As with the slide, alpha(0) replaces the queued alphaBy value, so the mask fades to 0
        // and is then set to GONE.
        ViewCompat.animate(vMask).alphaBy(.7f).alpha(0).setDuration(millissecond).withEndAction(new Runnable() {
            @Override
            public void run() {
                vMask.setVisibility(View.GONE);
            }
        }).start();
        ViewCompat.animate(bottomMask).alphaBy(.7f).alpha(0).setDuration(millissecond).withEndAction(new Runnable() {
            @Override
            public void run() {
                // Detaches the strip at the end of the fade; showAllCategories attaches it again
                // only if it has no parent.
                container.removeView(bottomMask);
            }
        }).start();
        // The flag changes at once rather than when the animation ends, so a quick second tap
        // starts the opposite animation partway through.
        expand = true;
    }

    /**
     * 显示所有tag
     */
    private void showAllCategories() {
        // The indicator and camera are hidden before the panel slides in; the end listener in
        // hideAllCategories restores them.
        fixedIndicator.setVisibility(View.INVISIBLE);
        ivCamera.setVisibility(View.GONE);
        // The absolute y() target places the panel's top at 50 dp, and the view is made visible
        // when the slide starts.
        ViewCompat.animate(llAllCategories).yBy(Utils.dip2px(context, 50) - llAllCategories.getHeight()).y(Utils.dip2px(context,
                50)).setDuration(382).setListener(new ViewPropertyAnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(View view) {
                llAllCategories.setVisibility(View.VISIBLE);
            }
        }).start();
        // Turns the arrow 180° about the X axis; hideAllCategories rotates it back to 0.
        ViewCompat.animate(ivExpandArrow).rotationX(180f).setDuration(382).start();
        ViewCompat.animate(vMask).alphaBy(0).alpha(.7f).setDuration(382).withStartAction(new Runnable() {
            @Override
            public void run() {
                vMask.setVisibility(View.VISIBLE);
            }
        }).start();
        ViewCompat.animate(bottomMask).alphaBy(0).alpha(.7f).setDuration(382).withStartAction(new Runnable() {
            @Override
            public void run() {
               // Adding a view that already has a parent throws IllegalStateException, so the
               // strip is attached only when detached.
               if(bottomMask.getParent()==null){
                   container.addView(bottomMask);
               }


            }
        }).start();
        expand = false;

    }

    @Subscribe
    public void onInstaCategoryEvent(InstaCategoryEvent event) {
        // Names longer than 10 characters are cut to their first 10 plus "..."; a 12-character
        // name becomes 13 characters. A null name shows as "null" through the string
        // concatenation.
        String name = event.name;
        if (name != null && name.length() > 10) {
            name = name.substring(0, 10).toString() + "...";
        }
        this.tvTitle.setText("" + name);
        hideAllCategories(382);
    }


    /**
     * Returns the raw flag, which is true while the panel is closed.
     */
    public boolean isExpand() {
        return expand;
    }

    /**
     * 设置显示哪个tab
     *
     * @param tab
     */
    public void setTab(int tab) {
        // Needs indicatorViewPager, so it only works after initData has run.
        indicatorViewPager.setCurrentItem(tab, false);
    }

    /**
     * 显示哪个item的tab
     *
     * @param event
     */
    @Subscribe
    public void onTabSelectEvent(TabSelectEvent event) {
        // The position is stored even before the pager exists, and initData then uses it unless a
        // sticky event replaces it. Removing the sticky copy stops initData from applying it a
        // second time.
        initPosition = event.position;
        if (indicatorViewPager != null) {
            indicatorViewPager.setCurrentItem(initPosition, false);
            EventBus.getDefault().removeStickyEvent(TabSelectEvent.class);
        }
    }

    @Subscribe
    public void onActionBarStatusEvent(ActionBarStatusEvent event) {
        // The mapping is inverted: show set to true calls hideActionbar, and false calls
        // showActionBar.
        if (event.show) {
            hideActionbar();
        } else {
            showActionBar();
        }


    }


}
