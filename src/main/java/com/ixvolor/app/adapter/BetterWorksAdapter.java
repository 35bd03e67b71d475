/*
 * Feeds a RecyclerView with a mixed list of MultiTypeBean items, building either a square work
 * card or a banner carousel row per item and letting each holder bind its own item.
 * onBindViewHolder hands the item to the holder's own bind method. When the row six places before
 * the end is bound, it fires a one-shot load-more callback that stays disarmed until
 * setCanLoadMore(true) is called. Work cards open the author's works list from the avatar, open
 * the detail page on a confirmed single tap, and play an overlay animation and report the item on
 * a double tap. Banner rows size the carousel from dimensions encoded in the first image URL,
 * auto-rotate every five seconds and keep a dot indicator in step with the page.
 */
package com.ixvolor.app.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.shizhefei.view.indicator.FixedIndicatorView;
import com.shizhefei.view.indicator.Indicator;
import com.shizhefei.view.indicator.slidebar.DrawableBar;
import com.shizhefei.view.indicator.slidebar.ScrollBar;
import com.umeng.analytics.MobclickAgent;
import com.ixvolor.app.R;
import com.ixvolor.app.base.MultiTypeViewHolder;
import com.ixvolor.app.bean.MultiTypeBean;
import com.ixvolor.app.community.activity.OthersWorksListActivity;
import com.ixvolor.app.instagram.InstagramManager;
import com.ixvolor.app.instagram.model.InstaBannerBean;
import com.ixvolor.app.instagram.model.InstaDetailBean;
import com.ixvolor.app.util.LogUtil;
import com.ixvolor.app.util.RouterUtil;
import com.ixvolor.app.util.Utils;
import com.ixvolor.app.viewholders.NetworkImageHolderViewCenterCrop;
import com.ixvolor.app.widgets.CustomBounceInterpolator;
import com.ixvolor.app.widgets.WDDraweeController;

import java.util.ArrayList;
import java.util.List;

public class BetterWorksAdapter extends RecyclerView.Adapter<MultiTypeViewHolder> {

    /**
     * View-type codes returned by each bean's getType(); onCreateViewHolder and the holders'
     * getLayoutType use the same values.
     */
    public static final int INSTA_DETAIL = 0;
    public static final int INSTA_BANNER = 1;

    private OnLoadMoreListener onLoadMoreListener;
    private OnDoubleTapListener onDoubleTapListener;
    /**
     * Serves as the context for analytics events and for launching activities from the click
     * handlers.
     */
    private Activity activity;
    /**
     * Starts as an empty list so getItemCount returns 0 before setData; setData may replace it
     * with null, which getItemCount and getItemViewType guard against.
     */
    private List<MultiTypeBean> data;
    /**
     * Indexed by the bean's age-range code 0–7; index 0 is also the fallback for any code outside
     * that range.
     */
    private final String[] ageRange = {"保密", "60后", "70后", "80后", "85后", "90后", "95后", "00后"};
    /**
     * Indexed by the constellation code 0–12; codes outside that range fall back to index 0.
     */
    private final String[] constellation = {"", "白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座", "水瓶座", "双鱼座"};
    /**
     * One-shot latch for the load-more trigger: onBindViewHolder clears it when it fires, and only
     * setCanLoadMore(true) re-arms it.
     */
    private boolean canLoadMore = true;

    public BetterWorksAdapter(Activity activity) {
        this.activity = activity;
        data = new ArrayList<>();
    }

    @Override
    public MultiTypeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MultiTypeViewHolder holder;
        // Any view type other than the two known codes falls back to the work-card layout.
        switch (viewType) {
            case INSTA_DETAIL:
                holder = new BetterWorksViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_better_work, parent, false));
                break;
            case INSTA_BANNER:
                holder = new InstaBannerViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_banner, parent, false));
                break;
            default:
                holder = new BetterWorksViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_better_work, parent, false));
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(MultiTypeViewHolder holder, final int position) {
        //noinspection unchecked
        holder.onBindViewHolder(holder, position, data.get(position));
        // Fires only when the bound row is exactly six from the end, e.g. with 20 items at
        // position 14; with fewer than six items size - 6 is negative and it never fires. Clearing
        // the flag before calling the listener keeps later binds, including a rebind of the same
        // row, from requesting the same page again.
        if (canLoadMore && position == data.size() - 6 && onLoadMoreListener != null) {
            //不再重复加载
            canLoadMore = false;
            onLoadMoreListener.onLoadMore();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // With a null list getItemCount reports 0, so this branch only guards direct calls.
        return data == null ? INSTA_DETAIL : data.get(position).getType();
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    /**
     * Swaps the list reference without calling any notify method, so rows on screen change only
     * after a notify call on this adapter.
     */
    public void setData(List<MultiTypeBean> data) {
        this.data = data;
    }

    /**
     * Returns the adapter's own list rather than a copy, so changes made through it show up in the
     * adapter.
     */
    public List<MultiTypeBean> getData() {
        return data;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    public boolean isCanLoadMore() {
        return canLoadMore;
    }

    public void setCanLoadMore(boolean canLoadMore) {
        this.canLoadMore = canLoadMore;
    }

    public OnDoubleTapListener getOnDoubleTapListener() {
        return onDoubleTapListener;
    }

    public void setOnDoubleTapListener(OnDoubleTapListener onDoubleTapListener) {
        this.onDoubleTapListener = onDoubleTapListener;
    }

    /**
     * Invoked once per trigger, when the row six from the end is bound while the latch is set.
     */
    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    /**
     * Receives the bean id of the double-tapped work and the adapter position captured when its
     * row was bound.
     */
    public interface OnDoubleTapListener {
        void onDoubleTap(long masterPiecesId, int position);
    }

    /**
     * Binds one InstaDetailBean into a card with a square image, avatar, name, age badge and
     * constellation; view references are looked up once in the constructor and reused across
     * binds.
     */
    class BetterWorksViewHolder extends MultiTypeViewHolder<BetterWorksViewHolder, InstaDetailBean> {
        SimpleDraweeView sdvImage;
        ImageView ivAnimDoubleClick;
        SimpleDraweeView sdvHeadImg;
        TextView tvName;
        TextView tvSexAgeRange;
        TextView tvConstellation;
        /**
         * Rebuilt on every bind so its callbacks capture the current item; read by the image's
         * touch listeners.
         */
        GestureDetector gestureDetector;

        public BetterWorksViewHolder(View itemView) {
            super(itemView);
            sdvImage = (SimpleDraweeView) itemView.findViewById(R.id.sdv_image);
            ivAnimDoubleClick = (ImageView) itemView.findViewById(R.id.iv_anim_double_click);
            sdvHeadImg = (SimpleDraweeView) itemView.findViewById(R.id.sdv_head_img);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvSexAgeRange = (TextView) itemView.findViewById(R.id.tv_sex_age_range);
            tvConstellation = (TextView) itemView.findViewById(R.id.tv_constellation);
        }

        @Override
        public void onBindViewHolder(final BetterWorksViewHolder holder, final int position, final InstaDetailBean data) {
            //图片
            String imgUrl = Utils.clipImage(data.getPic(), holder.itemView.getContext(), Utils.ClipMode.FullScreenWidth);
            // The image is clipped to full screen width and shown at aspect ratio 1, making the
            // card square whatever the source proportions.
            WDDraweeController controller = new WDDraweeController(imgUrl, holder.sdvImage, 1f);
            holder.sdvImage.setController(controller.get());
            holder.sdvImage.setAspectRatio(1f);

            //头像
            String avatarUrl = Utils.clipImage(data.getAvatar(), Utils.dip2px(holder.itemView.getContext(), 40));
            // The avatar URL is requested at 40dp converted to pixels for this device.
            holder.sdvHeadImg.setImageURI(avatarUrl);
            holder.sdvHeadImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Logs an analytics event before opening the author's works list, keyed by the
                    // item's end-user id.
                    MobclickAgent.onEvent(activity.getApplicationContext(), "user_avatar_masterpiece_page_community_homepage");
                    Intent intent = new Intent(activity, OthersWorksListActivity.class);
                    intent.putExtra("endUserId", data.getEndUserId());
                    activity.startActivity(intent);
                }
            });
            //用户名
            holder.tvName.setText(data.getNickName());

            //年龄段
            if (data.getAgeRange() >= 0 && data.getAgeRange() <= 7) {
                holder.tvSexAgeRange.setText(ageRange[data.getAgeRange()]);
            } else {
                // Any code below 0 or above 7 lands here, e.g. 9 shows the index 0 entry instead
                // of throwing ArrayIndexOutOfBoundsException.
                holder.tvSexAgeRange.setText(ageRange[0]);
            }

            //星座
            if (data.getConstellation() >= 0 && data.getConstellation() <= 12) {
                holder.tvConstellation.setText(constellation[data.getConstellation()]);
            } else {
                // Same guard as the age range, for codes outside 0–12.
                holder.tvConstellation.setText(constellation[0]);
            }

            //性别 1、男；2、女；其他、保密
            switch (data.getSex()) {
                case 1:
                    // Only the badge background changes with sex; its text is the age range set
                    // above.
                    holder.tvSexAgeRange.setBackgroundResource(R.color.insta_sex_male);
                    break;
                case 2:
                    holder.tvSexAgeRange.setBackgroundResource(R.color.insta_sex_female);
                    break;
                default:
                    holder.tvSexAgeRange.setBackgroundResource(R.color.insta_sex_secret);
                    break;
            }

            // A fresh detector per bind ties tap handling to this item's data and position.
            holder.gestureDetector = new GestureDetector(holder.sdvImage.getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDown(MotionEvent e) {
                    // Returning true here makes the detector's result for ACTION_DOWN true, so the
                    // image consumes the gesture and keeps receiving the later events needed to
                    // recognize single and double taps.
                    return true;
                }

                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    //双击动画
                    AnimatorSet animatorSet = new AnimatorSet();
                    ObjectAnimator scaleInXAnimator = ObjectAnimator.ofFloat(holder.ivAnimDoubleClick, "scaleX", 0f, 1f);
                    ObjectAnimator scaleInYAnimator = ObjectAnimator.ofFloat(holder.ivAnimDoubleClick, "scaleY", 0f, 1f);
                    ObjectAnimator scaleOutXAnimator = ObjectAnimator.ofFloat(holder.ivAnimDoubleClick, "scaleX", 1f, 0f);
                    ObjectAnimator scaleOutYAnimator = ObjectAnimator.ofFloat(holder.ivAnimDoubleClick, "scaleY", 1f, 0f);
                    ObjectAnimator alphaInAnimator = ObjectAnimator.ofFloat(holder.ivAnimDoubleClick, "alpha", 0f, 1f);
                    ObjectAnimator alphaOutAnimator = ObjectAnimator.ofFloat(holder.ivAnimDoubleClick, "alpha", 1f, 0f);

                    scaleInXAnimator.setInterpolator(new CustomBounceInterpolator());
                    scaleInYAnimator.setInterpolator(new CustomBounceInterpolator());
                    scaleOutXAnimator.setInterpolator(new AccelerateInterpolator());
                    scaleOutYAnimator.setInterpolator(new AccelerateInterpolator());
                    alphaInAnimator.setInterpolator(new LinearInterpolator());
                    alphaOutAnimator.setInterpolator(new LinearInterpolator());

                    // Scale-in runs 0–500 ms with a bounce and alpha-in 0–125 ms; scale-out and
                    // alpha-out wait 875 ms and run 125 ms, so the overlay pops in, holds, and
                    // vanishes at 1000 ms.
                    scaleInXAnimator.setDuration(500);
                    scaleInYAnimator.setDuration(500);
                    scaleOutXAnimator.setDuration(125);
                    scaleOutXAnimator.setStartDelay(875);
                    scaleOutYAnimator.setDuration(125);
                    scaleOutYAnimator.setStartDelay(875);
                    alphaInAnimator.setDuration(125);
                    alphaOutAnimator.setDuration(125);
                    alphaOutAnimator.setStartDelay(875);

                    // Touch handling is detached at start and reattached at end, so double taps
                    // during the one-second animation are ignored instead of starting a second run
                    // on top of it.
                    animatorSet.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            //动画结束后恢复ontouch事件
                            holder.ivAnimDoubleClick.setScaleX(0);
                            holder.ivAnimDoubleClick.setScaleY(0);
                            holder.ivAnimDoubleClick.setAlpha(0f);
                            holder.ivAnimDoubleClick.setVisibility(View.INVISIBLE);
                            // This reinstalled listener, unlike the one set at bind time,
                            // tolerates a null detector and catches exceptions from it, returning
                            // false in both cases.
                            holder.sdvImage.setOnTouchListener(new View.OnTouchListener() {
                                @Override
                                public boolean onTouch(View v, MotionEvent event) {
                                    try {
                                        if (holder.gestureDetector != null) {
                                            return holder.gestureDetector.onTouchEvent(event);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    return false;
                                }
                            });
                        }

                        @Override
                        public void onAnimationStart(Animator animation) {
                            //动画播放期间屏蔽ontouch事件
                            holder.sdvImage.setOnTouchListener(null);
                            holder.ivAnimDoubleClick.setScaleX(0);
                            holder.ivAnimDoubleClick.setScaleY(0);
                            holder.ivAnimDoubleClick.setAlpha(0f);
                            holder.ivAnimDoubleClick.setVisibility(View.VISIBLE);
                        }
                    });
                    // playTogether starts all six at once; the start delays on the out animators
                    // produce the sequencing.
                    animatorSet.playTogether(
                            scaleInXAnimator,
                            scaleInYAnimator,
                            scaleOutXAnimator,
                            scaleOutYAnimator,
                            alphaInAnimator,
                            alphaOutAnimator);
                    animatorSet.start();

                    // The callback fires right after the animation starts, not when it ends;
                    // position is the value captured at bind time.
                    if (onDoubleTapListener != null) {
                        onDoubleTapListener.onDoubleTap(data.getId(), position);
                    }
                    return super.onDoubleTap(e);
                }

                @Override
                public boolean onSingleTapConfirmed(MotionEvent e) {
                    // Because this is onSingleTapConfirmed, the detector waits out the double-tap
                    // timeout, so the first tap of a double tap never opens the detail page.
                    InstagramManager.getInstance().startInstaDetail(activity, data.getId(), data.getPic());
                    return super.onSingleTapConfirmed(e);
                }
            });

            // First routing of touches on the image into the detector; after each double-tap
            // animation it is replaced by the listener set in onAnimationEnd.
            holder.sdvImage.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return holder.gestureDetector.onTouchEvent(event);
                }
            });
        }

        @Override
        public int getLayoutId() {
            // Matches the layout inflated for INSTA_DETAIL in onCreateViewHolder.
            return R.layout.item_better_work;
        }

        @Override
        public int getLayoutType() {
            return INSTA_DETAIL;
        }
    }

    /**
     * Binds a banner module: a looping ConvenientBanner of the module's images plus a dot
     * indicator whose slider follows the current page.
     */
    class InstaBannerViewHolder extends MultiTypeViewHolder<InstaBannerViewHolder, InstaBannerBean.BannersBean> {
        private ConvenientBanner banner;
        private FixedIndicatorView indicator;

        public InstaBannerViewHolder(View itemView) {
            super(itemView);
            banner = (ConvenientBanner) itemView.findViewById(R.id.home_banner);
            indicator = (FixedIndicatorView) itemView.findViewById(R.id.indicator);
        }

        @Override
        public void onBindViewHolder(final InstaBannerViewHolder holder, int position, final InstaBannerBean.BannersBean banners) {
            //按图片地址中的宽高比例设置banner高度
            try {
                // Height comes from a URL segment such as name_2dimension_750x375.jpg: splitting
                // on the marker gives two parts, splitting 750x375.jpg on dots gives [750x375,
                // jpg], and splitting on x gives width 750 and height 375, so a 1080 px screen
                // gets 1080 × 375 / 750 = 540 px. Only the first banner's URL is used.
                if (banners.getModuleContent().getBanners() != null && banners.getModuleContent().getBanners().size() != 0) {
                    String imgSrc = banners.getModuleContent().getBanners().get(0).getBannerImgSrc();
                    LogUtil.e("imgSrc", "" + imgSrc);
                    String[] dimensionswithtype = imgSrc.split("_2dimension_");
                    // If the marker is missing or appears more than once, or the suffix has more
                    // than one dot, the banner keeps its current layout params.
                    if (dimensionswithtype.length == 2) {
                        String dimensions[] = dimensionswithtype[1].split("\\.");
                        LogUtil.e("dimensions[0]", "" + dimensions[0]);
                        if (dimensions.length <= 2) {
                            String widthAndHeight[] = dimensions[0].split("x");
                            LogUtil.e("widthAndHeight[0]", "" + widthAndHeight[0]);
                            LogUtil.e("widthAndHeight[1]", "" + widthAndHeight[1]);
                            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            lp.height = (int) (Utils.getScreenWidth(holder.itemView.getContext()) * (Float.valueOf(widthAndHeight[1]) / Float.valueOf(widthAndHeight[0])));
                            holder.banner.setLayoutParams(lp);
                        }
                    }
                }
            } catch (Exception e) {
                // Any parse failure, such as no x in the size or a non-numeric value, falls back
                // to a square banner as tall as the screen is wide.
                e.printStackTrace();
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.height = Utils.getScreenWidth(holder.itemView.getContext());
                holder.banner.setLayoutParams(layoutParams);
            }
            List<String> imgs = new ArrayList<>();
            // Each page URL is clipped to full screen width; the null check in the loop condition
            // yields an empty page list when there are no banners.
            for (int i = 0; banners.getModuleContent().getBanners() != null && i < banners.getModuleContent().getBanners().size(); i++) {
                String imgUrl = Utils.clipImage(banners.getModuleContent().getBanners().get(i).getBannerImgSrc(), holder.itemView.getContext(), Utils.ClipMode.FullScreenWidth);
                imgs.add(imgUrl);
            }
            holder.banner.setPages(new CBViewHolderCreator() {
                @Override
                public Object createHolder() {
                    return new NetworkImageHolderViewCenterCrop();
                }
            }, imgs);
            holder.banner.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // The page index from the banner picks the matching Banner entry, whose link
                    // type, target id, URL and title decide where RouterUtil navigates.
                    InstaBannerBean.BannersBean.ModuleContentBean.Banner banner = banners.getModuleContent().getBanners().get(position);
                    RouterUtil.bannerTurnActivity(holder.itemView.getContext(),
                            banner.getBannerLinkType(),
                            banner.getBannerLinkTargetId(),
                            banner.getBannerLinkUrl(),
                            banner.getBannerTitle());
                }
            });

            holder.indicator.setAdapter(new Indicator.IndicatorAdapter() {
                @Override
                public int getCount() {
                    // One dot per banner, or 0 when the list is null.
                    return banners.getModuleContent().getBanners() == null ? 0 : banners.getModuleContent().getBanners().size();
                }

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    // convertView is always replaced with a new 10dp ImageView with 3dp padding
                    // showing the white dot drawable.
                    convertView = new ImageView(parent.getContext());
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            Utils.dip2px(parent.getContext(), 10),
                            Utils.dip2px(parent.getContext(), 10));
                    convertView.setLayoutParams(layoutParams);
                    convertView.setPadding(
                            Utils.dip2px(parent.getContext(), 3),
                            Utils.dip2px(parent.getContext(), 3),
                            Utils.dip2px(parent.getContext(), 3),
                            Utils.dip2px(parent.getContext(), 3));
                    ((ImageView) convertView).setImageDrawable(parent.getResources().getDrawable(R.drawable.indicator_white));
                    return convertView;
                }
            });
            // The slider is the black drawable drawn at 4dp by 4dp, centered on the current dot.
            holder.indicator.setScrollBar(new DrawableBar(holder.itemView.getContext(), R.drawable.indicator_black, ScrollBar.Gravity.CENTENT) {
                @Override
                public int getWidth(int tabWidth) {
                    return Utils.dip2px(getSlideView().getContext(), 4);
                }

                @Override
                public int getHeight(int tabHeight) {
                    return Utils.dip2px(getSlideView().getContext(), 4);
                }
            });
            holder.indicator.invalidate();
            // Moves the indicator to whichever page the banner shows, whether reached by swipe or
            // by auto-turn.
            holder.banner.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    holder.indicator.setCurrentItem(position);
                }
            });
            holder.banner.setCanLoop(true);
            // The isTurning check keeps a rebind from restarting the auto-turn timer; startTurning
            // takes its interval in milliseconds, here five seconds.
            if (!holder.banner.isTurning()) {
                holder.banner.startTurning(5000);
            }
        }

        @Override
        public int getLayoutId() {
            // Matches the layout inflated for INSTA_BANNER in onCreateViewHolder.
            return R.layout.item_home_banner;
        }

        @Override
        public int getLayoutType() {
            return INSTA_BANNER;
        }
    }
}
