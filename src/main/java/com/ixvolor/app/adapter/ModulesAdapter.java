/*
 * Feeds a RecyclerView from one list of ModulesBean entries, where each entry's module type picks
 * both the layout and the view holder class. Holders that extend MultiTypeViewHolder bind
 * themselves. Topic rows are bound here, and their like button animates, calls the favorite-topic
 * endpoint and broadcasts the result on TopicThumbBus. The `modules` list is shared by reference
 * with the owner through setModules, getModules and addItem, and network callbacks change it in
 * place. Paging goes through OnLoadMoreListener: binding the row four from the end sets
 * isLoadMore, and the owner must call setLoadMore(false) before the next trigger can fire.
 */
package com.ixvolor.app.adapter;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.umeng.message.PushAgent;
import com.umeng.socialize.media.UMImage;
import com.ixvolor.app.R;
import com.ixvolor.app.base.BaseListProductItemViewHolder;
import com.ixvolor.app.base.MultiTypeViewHolder;
import com.ixvolor.app.bean.IsFavoriteBean;
import com.ixvolor.app.bean.Module402ContentBean;
import com.ixvolor.app.bean.ModulesBean;
import com.ixvolor.app.bean.ProductRecommendModuleBean;
import com.ixvolor.app.bean.ProductsBean;
import com.ixvolor.app.bean.TopicListBean;
import com.ixvolor.app.eventbus.FavoriteEvent;
import com.ixvolor.app.eventbus.TopicThumbBus;
import com.ixvolor.app.eventbus.TopicThumbEvent;
import com.ixvolor.app.personal_center.activity.LoginActivity;
import com.ixvolor.app.retrofit.RetrofitInterface;
import com.ixvolor.app.retrofit.RetrofitServiceFactory;
import com.ixvolor.app.topic_module.activity.ContentTopicsActivity;
import com.ixvolor.app.util.Constants;
import com.ixvolor.app.util.SharePreferenceTools;
import com.ixvolor.app.util.StringUtil;
import com.ixvolor.app.util.TimeUtils;
import com.ixvolor.app.util.Utils;
import com.ixvolor.app.viewholders.Module1001ViewHolder;
import com.ixvolor.app.viewholders.Module101ViewHolder;
import com.ixvolor.app.viewholders.Module102ViewHolder;
import com.ixvolor.app.viewholders.Module103ViewHolder;
import com.ixvolor.app.viewholders.Module104ViewHolder;
import com.ixvolor.app.viewholders.Module105ViewHolder;
import com.ixvolor.app.viewholders.Module106ViewHolder;
import com.ixvolor.app.viewholders.Module107ViewHolder;
import com.ixvolor.app.viewholders.Module1101ViewHolder;
import com.ixvolor.app.viewholders.Module1201ViewHolder;
import com.ixvolor.app.viewholders.Module1301ViewHolder;
import com.ixvolor.app.viewholders.Module1401ViewHolder;
import com.ixvolor.app.viewholders.Module201ViewHolder;
import com.ixvolor.app.viewholders.Module301ViewHolder;
import com.ixvolor.app.viewholders.Module302ViewHolder;
import com.ixvolor.app.viewholders.Module401ViewHolder;
import com.ixvolor.app.viewholders.Module402ViewHolder;
import com.ixvolor.app.viewholders.Module501ViewHolder;
import com.ixvolor.app.viewholders.Module601ViewHolder;
import com.ixvolor.app.viewholders.Module701ViewHolder;
import com.ixvolor.app.viewholders.Module801ViewHolder;
import com.ixvolor.app.viewholders.Module901ViewHolder;
import com.ixvolor.app.widgets.WDDraweeController;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ModulesAdapter extends RecyclerView.Adapter {

    /**
     * Module type 1: onCreateViewHolder gives a module of this type the "for you" header.
     */
    public static final int TYPE_FORYOU = 1;//发现这个MODULE

    /**
     * Negative ids keep rows that only the adapter knows about apart from the positive module
     * types that getModuleType returns. Any type without a case, including 0, gets the
     * unknown-module layout.
     */
    public static final int TYPE_FOOTER = -2;//脚部 灰色
    public static final int TYPE_FOOTER_WHITE = -6;//脚部 白色
    public static final int TYPE_BOTTOM_LIST = -3;//底部产品列表

    public static final int TYPE_TOPIC = -4;
    public static final int TYPE_TOPIC_TITLE = -5;

    /**
     * Held by reference, not copied. setModules and addItem change it without notifying, so the
     * caller must issue the matching notify call.
     */
    private List<ModulesBean> modules;
    private LayoutInflater mLayoutInflater;
    private String tabName;
    private OnLoadMoreListener onLoadMoreListener;
    /**
     * Latch that stops onLoadMore from firing twice. Only this adapter sets it to true, and only
     * setLoadMore clears it.
     */
    private boolean isLoadMore = false;
    private RetrofitInterface retrofitInterface;
    private Context context;
    /**
     * Gates only the load-more trigger on topic rows. The product-list trigger in the
     * MultiTypeViewHolder branch ignores it.
     */
    private boolean canLoadMore = true;

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
    }


    /**
     * Holds the single title view of a TYPE_TOPIC_TITLE row. onBindViewHolder has no branch for
     * it.
     */
    private class TopicTitleHolder extends RecyclerView.ViewHolder {

        private TextView tvTitle;

        public TopicTitleHolder(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
        }

    }

    /**
     * Views of one topic card. ivThumbFrame is an overlay that stays hidden except during the like
     * animation.
     */
    private class TopicItemHolder extends RecyclerView.ViewHolder {
        private TextView tvTitle;
        private ImageView ivThumb;
        private ImageView ivThumbFrame;
        private TextView tvThumb;
        private TextView tvRead;
        private TextView tvDate;
        private ImageView ivShare;
        private TextView tvTopicColumn;
        private SimpleDraweeView sdvTopic;
        public TopicItemHolder(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            ivThumb = (ImageView) itemView.findViewById(R.id.iv_thumb);
            ivThumbFrame = (ImageView) itemView.findViewById(R.id.iv_thumb_frame);
            tvThumb = (TextView) itemView.findViewById(R.id.tv_thumb_count);
            tvRead = (TextView) itemView.findViewById(R.id.tv_read);
            tvDate = (TextView) itemView.findViewById(R.id.tv_date);
            ivShare = (ImageView) itemView.findViewById(R.id.iv_share);
            tvTopicColumn = (TextView) itemView.findViewById(R.id.tv_topic_column);
            sdvTopic = (SimpleDraweeView) itemView.findViewById(R.id.sdv_topic);
            // The 1.5 ratio matches the one passed to WDDraweeController at bind, so the image
            // fills the view without reshaping it.
            sdvTopic.setAspectRatio(1.5f);
        }
    }

    public class ForYouHolder extends RecyclerView.ViewHolder {
        public ForYouHolder(View itemView) {
            super(itemView);
        }
    }

    /*---小项目尾部 标明底部---*/
    class FooterViewHolder extends RecyclerView.ViewHolder {
        /**
         * Inner rather than static because it reads the adapter's context for the dp conversion.
         */
        public FooterViewHolder(View itemView) {
            super(itemView);
            //  替 ViewHolder 重置 bottomMargin 的数值
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) itemView.getLayoutParams();
            // The cast works because inflate(..., parent, false) gives the view layout params
            // generated by the RecyclerView parent. For example, 15 dp on a density-2 screen gives
            // a bottom margin of -30 px, which pulls the footer 30 px into the space below it.
            params.bottomMargin = Utils.dip2px(context, 15) * -1;
            itemView.setLayoutParams(params);
        }
    }

    /*---小项目默认样式---*/
    public static class DefaultViewHolder extends RecyclerView.ViewHolder {
        public DefaultViewHolder(View itemView) {
            super(itemView);
        }
    }


    /**
     * Creates the Retrofit service once for all like and favorite requests made by this adapter.
     */
    public ModulesAdapter(Context context, List<ModulesBean> modules, String tabName) {
        this.context = context;
        this.modules = modules;
        this.tabName = tabName;
        retrofitInterface = RetrofitServiceFactory.createService(RetrofitInterface.class);
        mLayoutInflater = LayoutInflater.from(context);


    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;

        // viewType is the module type returned by getItemViewType. The chained setTabName calls
        // return the holder itself, so their result can be assigned directly.
        switch (viewType) {
            case 101:
                //首页banner
                holder = new Module101ViewHolder(mLayoutInflater.inflate(R.layout.item_home_banner, parent, false)).setTabName(tabName);
                break;
            case TYPE_FORYOU:
                //为你推荐
                holder = new ForYouHolder(mLayoutInflater.inflate(R.layout.item_home_foryou, parent, false));
                break;
            case 103:
                //尺寸单品banner
                holder = new Module103ViewHolder(mLayoutInflater.inflate(R.layout.item_home_banner, parent, false)).setTabName(tabName);
                break;
            case 104:
                //文字产品banner
                //不适用轮播图
                holder = new Module104ViewHolder(mLayoutInflater.inflate(R.layout.item_module_104, parent, false));
                break;
            case 105:
                //尺寸单品banner
                holder = new Module105ViewHolder(mLayoutInflater.inflate(R.layout.item_module_105, parent, false)).setTabName(tabName);
                break;
            case 106:
                //banner轮播图
                holder = new Module106ViewHolder(mLayoutInflater.inflate(R.layout.item_module_106, parent, false)).setTabName(tabName);
                break;
            case 107:
                //两列产品半宽
                holder = new Module107ViewHolder(mLayoutInflater.inflate(R.layout.item_module_107, parent, false)).setTabName(tabName);
                break;
            case 201:
                //主题图片，直接进入主题
                holder = new Module201ViewHolder(mLayoutInflater.inflate(R.layout.item_home_image, parent, false)).setTabName(tabName);
                break;
            case 302:
                //首页大分类左对齐列表
                holder = new Module302ViewHolder(mLayoutInflater.inflate(R.layout.item_module_302, parent, false));
                break;
            case 301:
                //首页大分类列表
                holder = new Module301ViewHolder(mLayoutInflater.inflate(R.layout.item_module_301, parent, false));
                break;
            case 401:
                //商品列表 横向
                holder = new Module401ViewHolder(mLayoutInflater.inflate(R.layout.item_module_401, parent, false)).setTabName(tabName);
                break;
            case 402:
                //商品列表 自定义
                holder = new Module402ViewHolder(mLayoutInflater.inflate(R.layout.item_module_402, parent, false)).setTabName(tabName);
                break;
            case 1001:
                holder = new Module1001ViewHolder(mLayoutInflater.inflate(R.layout.item_module_1001, parent, false));
                break;
            case 501:
                //商品推荐带说明
                holder = new Module501ViewHolder(mLayoutInflater.inflate(R.layout.item_module_501, parent, false));
                break;
            case 601:
                //Event 活动
                holder = new Module601ViewHolder(mLayoutInflater.inflate(R.layout.item_module_601, parent, false));
                break;
            case 701:
                //topic 分类横向排列
                holder = new Module701ViewHolder(mLayoutInflater.inflate(R.layout.item_module_701, parent, false));
                break;
            case 801:
                //day之星
                holder = new Module801ViewHolder(mLayoutInflater.inflate(R.layout.item_module_801, parent, false));
                break;
            case 102:
                //首页小banner
                holder = new Module102ViewHolder(mLayoutInflater.inflate(R.layout.item_module_102, parent, false)).setTabName(tabName);
                break;
            case TYPE_FOOTER_WHITE:
                holder = new FooterViewHolder(mLayoutInflater.inflate(R.layout.footer_view_layout, parent, false));
                break;
            case TYPE_FOOTER:
                holder = new FooterViewHolder(mLayoutInflater.inflate(R.layout.footer_view_layout_gray, parent, false));
                break;
            case 901:
                //product
                holder = new Module901ViewHolder(mLayoutInflater.inflate(R.layout.item_module_901, parent, false));
                break;

            case 1101:
                //topic
                holder = new Module1101ViewHolder(mLayoutInflater.inflate(R.layout.item_module_1101, parent, false));
                break;
            case 1201:
                //日出西海岸 文字
                holder = new Module1201ViewHolder(mLayoutInflater.inflate(R.layout.item_module_1201, parent, false));
                break;
            case 1301:
                //前倾式 文字
                holder = new Module1301ViewHolder(mLayoutInflater.inflate(R.layout.item_module_1301, parent, false));
                break;
            case 1401:
                //原物本真h5
                holder = new Module1401ViewHolder(mLayoutInflater.inflate(R.layout.item_module_1401, parent, false));
                break;
            case TYPE_BOTTOM_LIST:
                holder = new BaseListProductItemViewHolder(mLayoutInflater.inflate(R.layout.base_list_product_item_layout, parent, false));
                break;
            case TYPE_TOPIC:
                holder = new TopicItemHolder(mLayoutInflater.inflate(R.layout.item_topic_item, parent, false));
                break;
            case TYPE_TOPIC_TITLE:
                holder = new TopicTitleHolder(mLayoutInflater.inflate(R.layout.item_topic_title, parent, false));
                break;
            default:
                // Fallback for any type without a case, so a new server module type shows a
                // placeholder instead of crashing.
                holder = new DefaultViewHolder(mLayoutInflater.inflate(R.layout.item_module_unknown, parent, false));
                break;
        }


        return holder;
    }


    @Override
    public int getItemCount() {
        // Null and empty lists both report zero rows, so getItemViewType and onBindViewHolder are
        // never called for them.
        if (null != modules && modules.size() > 0) {
            return modules.size();
        } else {
            return 0;
        }
    }


    @Override
    public int getItemViewType(int position) {
        if (null != modules && modules.size() > 0) {
            // The view type is the bean's module type unchanged, which is why onCreateViewHolder
            // switches on raw module numbers.
            return modules.get(position).getModuleType();
        } else {
            return 0;
        }
    }


    /*
     * 初始化view内容
     * */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Module holders bind themselves from the bean at this position. Each branch below it
        // handles one holder type this adapter binds itself, or binds nothing for rows with no
        // data.
        if (holder instanceof MultiTypeViewHolder) {
            ((MultiTypeViewHolder) holder).onBindViewHolder(((MultiTypeViewHolder) holder), position, modules.get(position));
            // Installed once per holder instance. It calls getAdapterPosition when it runs, so a
            // recycled holder refreshes the row it currently shows, not the row it first bound.
            if (((MultiTypeViewHolder) holder).getNotifyImpl() == null) {
                ((MultiTypeViewHolder) holder).setNotifyImpl(new MultiTypeViewHolder.NotifyImpl() {
                    @Override
                    public void notifythis() {
                        notifyItemChanged(holder.getAdapterPosition());
                    }
                });
            }

            //如果是列表样式 监听
            if (holder instanceof BaseListProductItemViewHolder) {

                // Fires only for lists of more than 6 rows, and only when the row four from the
                // end is bound. With 20 modules, binding position 16 calls onLoadMore. With 6 or
                // fewer, nothing fires.
                if (onLoadMoreListener != null && !isLoadMore && null != modules && modules.size() > 6) {
                    if (position == modules.size() - 4) {
                        isLoadMore = true;
                        onLoadMoreListener.onLoadMore();
                    }
                }
            }
        } else if (holder instanceof ForYouHolder) {

            //无需绑定数据

        } else if (holder instanceof FooterViewHolder) {

            //无需绑定数据

        } else if (holder instanceof TopicItemHolder) {
            //Topic 某天底下的文章
            final TopicListBean.TopicsBean topicsBean = (TopicListBean.TopicsBean) modules.get(position);
            // The image URL is clipped to full screen width before it reaches the 1.5-ratio
            // controller.
            String imgUrl = Utils.clipImage(topicsBean.getTopicImg(), context,
                    Utils.ClipMode.FullScreenWidth);
            WDDraweeController controller = new WDDraweeController<>(imgUrl, ((TopicItemHolder) holder).sdvTopic, 1.5f);
            //设置图片
            ((TopicItemHolder) holder).sdvTopic.setController(controller.get());
            ((TopicItemHolder) holder).tvTitle.setText(topicsBean.getTopicName());

            // A zero count hides the label, but the text is still set, so a later visible state
            // never shows a stale number.
            if (topicsBean.getFavoriteQty() == 0) {
                ((TopicItemHolder) holder).tvThumb.setVisibility(View.GONE);
            } else {
                ((TopicItemHolder) holder).tvThumb.setVisibility(View.VISIBLE);
            }
            ((TopicItemHolder) holder).tvThumb.setText(topicsBean.getFavoriteQty() + "");
            if (topicsBean.getReadQty() == 0) {
                ((TopicItemHolder) holder).tvRead.setVisibility(View.GONE);
            } else {
                ((TopicItemHolder) holder).tvRead.setVisibility(View.VISIBLE);

            }
            ((TopicItemHolder) holder).tvRead.setText(topicsBean.getReadQty() + "");
            // The icon reflects the bean's favorite flag. The optimistic "checked" icon set on tap
            // lasts only until the next rebind.
            if (topicsBean.isFavorite()) {
                ((TopicItemHolder) holder).ivThumb.setImageResource(R.drawable.thumb_pressed);
            } else {
                ((TopicItemHolder) holder).ivThumb.setImageResource(R.drawable.thumb_gray);
            }

            ((TopicItemHolder) holder).ivThumb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty or missing session token counts as logged out and sends the user to
                    // login without any request.
                    String sessionToken = SharePreferenceTools.getString(context, "sessionToken", "");
                    if (StringUtil.isNullOrEmpty(sessionToken)) {
                        //没有登录
                        Intent intent = new Intent();
                        intent.setClass(context, LoginActivity.class);
                        intent.putExtra("requestCode", Constants.REQUEST_POST_LOGIN);
                        context.startActivity(intent);
                    } else if (!topicsBean.isFavorite()) {
                        ((TopicItemHolder) holder).ivThumb.setEnabled(false);
                        ((TopicItemHolder) holder).ivThumb.setImageResource(R.drawable.thumb_checked);
                        ((TopicItemHolder) holder).tvThumb.setText((topicsBean.getFavoriteQty() + 1) + "");
                        ((TopicItemHolder) holder).tvThumb.setVisibility(View.VISIBLE);

                        ((TopicItemHolder) holder).ivThumbFrame.setVisibility(View.VISIBLE);
                        // Fade from 1 to 0 and scale from 1 to 2 on both axes run together for 400
                        // ms. On end the overlay is hidden again and the request is sent.
                        AnimatorSet set = new AnimatorSet();
                        ObjectAnimator alpha = ObjectAnimator.ofFloat(((TopicItemHolder) holder).ivThumbFrame, "alpha", 1f, 0f);
                        ObjectAnimator animatorScaleY = ObjectAnimator.ofFloat(((TopicItemHolder) holder).ivThumbFrame, "scaleY", 1f, 2f);
                        ObjectAnimator animatorScaleX = ObjectAnimator.ofFloat(((TopicItemHolder) holder).ivThumbFrame, "scaleX", 1f, 2f);

                        set.addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                ((TopicItemHolder) holder).ivThumbFrame.setVisibility(View.GONE);

                                // The request starts only after the animation ends, about 400 ms
                                // after the tap, using the position captured when this row was
                                // bound.
                                changeTopicThumbState(((TopicItemHolder) holder), position);
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        });
                        set.play(alpha).with(animatorScaleY).with(animatorScaleX);


                        set.setDuration(400);
                        set.start();
                    } else {
                        // An already-liked topic skips the animation and optimistic update. The
                        // same endpoint is called, and the server's reply decides the new state.
                        changeTopicThumbState(((TopicItemHolder) holder), position);
                    }
                }
            });


            //设置topic详情 Click
            ((TopicItemHolder) holder).sdvTopic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the topic detail screen, keyed by topic id.
                    Intent intent = new Intent(context, ContentTopicsActivity.class);
                    intent.putExtra("topicId", topicsBean.getId());
                    context.startActivity(intent);
                }
            });

            // TextUtils.isEmpty treats null and "" alike, so either hides the column label.
            if (TextUtils.isEmpty(topicsBean.getColumnName())) {
                ((TopicItemHolder) holder).tvTopicColumn.setVisibility(View.GONE);
            } else {
                ((TopicItemHolder) holder).tvTopicColumn.setVisibility(View.VISIBLE);

                ((TopicItemHolder) holder).tvTopicColumn.setText(topicsBean.getColumnName());
            }
            ((TopicItemHolder) holder).tvDate.setText(TimeUtils.getFormatTime(topicsBean.getPublishTime()));
            ((TopicItemHolder) holder).ivShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The share link is a fixed base path followed by the topic id. The share
                    // image is loaded from the topic's image URL.
                    String targetUrl = "https://m.designstore.example/topic/" + topicsBean.getId();

                    Utils.share(context, topicsBean.getTopicName(), topicsBean.getTopicDesc(), new UMImage(context, topicsBean.getTopicImg()), targetUrl);

                }
            });


            //如果是列表样式 监听
            if (canLoadMore) {
                if (onLoadMoreListener != null && !isLoadMore && null != modules && modules.size() > 6) {
                    if (position == modules.size() - 4) {
                        isLoadMore = true;
                        onLoadMoreListener.onLoadMore();
                    }
                }
            }

        }
    }

    /**
     * 刷新module402 喜欢按钮的状态
     * <p>
     * 刷新该recycleview下指定的子view的状态
     *
     * @param position      哪一个位置的view
     * @param favoriteEvent 商品id及喜欢状态
     */
    public void refreshModule402LikedState(int position, FavoriteEvent favoriteEvent) {


        // The entry at position must carry Module402ContentBean content. Every product whose id
        // matches is updated, and its row in the nested product adapter is refreshed; this outer
        // adapter is not notified.
        Module402ContentBean moduleContent = (Module402ContentBean) (modules.get(position).getModuleContent());
        List<ProductsBean> products = moduleContent.getProducts();
        for (int i = 0; i < products.size(); i++) {

            if (products.get(i).getProductId() == favoriteEvent.id) {
                moduleContent.getProducts().get(i).setFavorite(favoriteEvent.favorite);
                moduleContent.customProductAdapter.notifyItemChanged(i);
            }


        }
    }


    /**
     * 刷新module501 喜欢按钮的状态
     *
     * @param position 哪一个位置的view
     */
    public void refreshModule501LikedState(final int position) {
        //刷新data里面商品的喜欢状态
        ProductRecommendModuleBean productRecommendModuleBean = (ProductRecommendModuleBean) modules.get(position).getModuleContent();

        // When logged out, the favorite flag is cleared locally with no request and no notify
        // call.
        String sessionToken = SharePreferenceTools.getString(context, "sessionToken", "");
        if (TextUtils.isEmpty(sessionToken)) {
            //没有登录，不用请求网络
            productRecommendModuleBean.setFavorite(false);
            modules.get(position).setModuleContent(productRecommendModuleBean);
        } else {
            //登录状态，请求网络
            Map<String, Integer> map = new HashMap<>();
            // The request body is the JSON object {"productId": n}, built by Gson from a one-entry
            // map.
            map.put("productId", productRecommendModuleBean.getProductId());
            String paramsJSON = new Gson().toJson(map);

            // Sends the session token, the Android channel constant and the push registration id
            // with the JSON body.
            Call<ResponseBody> call = retrofitInterface.isUserFavoriteProduct(sessionToken, Constants.CHANNEL_ANDROID, paramsJSON, PushAgent.getInstance(context).getRegistrationId());
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // Only HTTP 200 with a body updates anything. Other codes, parse errors and
                    // network failures are only printed, and the row keeps its old state.
                    if (response.code() == 200) {
                        if (response.body() != null) {
                            try {
                                String respString = new String(response.body().bytes());
                                JSONObject jsonObject = new JSONObject(respString);
                                String data = jsonObject.getString("data");
                                IsFavoriteBean isFavoriteBean = new Gson().fromJson(data, IsFavoriteBean.class);

                                // Re-reads the entry at position when the reply arrives, sets the
                                // server's flag on it in place, then rebinds that row.
                                ProductRecommendModuleBean productRecommendModuleBean1=((ProductRecommendModuleBean) modules.get(position).getModuleContent());
                                productRecommendModuleBean1.setFavorite(isFavoriteBean.isFavorite());

                                modules.get(position).setModuleContent(productRecommendModuleBean1);
                                notifyItemChanged(position);

                            } catch (IOException e) {
                                e.printStackTrace();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    t.printStackTrace();

                }
            });

        }


    }

    /**
     * Toggles a topic's like on the server, then brings the bean, the listeners on TopicThumbBus
     * and the row back in line with the reply. Both tap paths in the topic bind call it.
     */
    private void changeTopicThumbState(final TopicItemHolder holder, final int position) {
        String sessionToken = SharePreferenceTools.getString(context, "sessionToken", "");
        if (StringUtil.isNullOrEmpty(sessionToken)) {
            //没有登录
            Intent intent = new Intent();
            intent.setClass(context, LoginActivity.class);
            intent.putExtra("requestCode", Constants.REQUEST_POST_LOGIN);
            context.startActivity(intent);
            // No request is made, so the button disabled by the tap is re-enabled here.
            holder.ivThumb.setEnabled(true);
        } else {
            //登录状态，请求网络
            final TopicListBean.TopicsBean topicsBean = (TopicListBean.TopicsBean) modules.get(position);
            Map<String, Integer> map = new HashMap<>();
            // The request body is {"id": topicId}. The endpoint toggles the like and reports the
            // resulting state.
            map.put("id", topicsBean.getId());
            String paramsJSON = new Gson().toJson(map);
            Call<ResponseBody> call = retrofitInterface.favoriteTopic(sessionToken, Constants.CHANNEL_ANDROID, paramsJSON, PushAgent.getInstance(context).getRegistrationId());
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // Re-enabled first, so every reply, good or bad, frees the button.
                    holder.ivThumb.setEnabled(true);
                    if (response.code() == 200) {
                        if (response.body() != null) {
                            try {
                                String respString = new String(response.body().bytes());
                                JSONObject jsonObject = new JSONObject(respString);
                                String data = jsonObject.getString("data");
                                final IsFavoriteBean isFavoriteBean = new Gson().fromJson(data, IsFavoriteBean.class);
                                TopicListBean.TopicsBean topicsBean = (TopicListBean.TopicsBean) modules.get(position);
                                // The server's flag is authoritative, but the count is adjusted
                                // locally by one instead of being read from the reply.
                                topicsBean.setFavorite(isFavoriteBean.isFavorite());


                                if (isFavoriteBean.isFavorite()) {
                                    topicsBean.setFavoriteQty(topicsBean.getFavoriteQty() + 1);

                                } else {
                                    topicsBean.setFavoriteQty(topicsBean.getFavoriteQty() - 1);
                                }

                                modules.set(position, topicsBean);
                                String thumbCount = holder.tvThumb.getText().toString();
                                // Broadcasts the id, new count and new flag so other screens
                                // showing this topic can update.
                                TopicThumbBus.getDefault().post(new TopicThumbEvent(((TopicListBean.TopicsBean) modules.get(position)).getId(), ((TopicListBean.TopicsBean) modules.get(position)).getFavoriteQty(), ((TopicListBean.TopicsBean) modules.get(position)).isFavorite()));
                                // A rebind happens only when the shown count differs and the topic
                                // ended up unliked. Example: like at 5 shows "6" optimistically,
                                // the server says liked, the count becomes 6, and no rebind.
                                // Unlike at 6 still shows "6", the count becomes 5, so the row
                                // rebinds.
                                if (!TextUtils.equals(thumbCount, topicsBean.getFavoriteQty() + ""))//如果数目和修改后的数目一样，就不用在刷新了
                                {
                                    if (!isFavoriteBean.isFavorite()) {//如果是收藏状态，就不用在刷新了

                                        notifyItemChanged(position);
                                    }
                                }


                            } catch (IOException e) {
                                // On a parse failure the bean is left unchanged, so rebinding
                                // undoes the optimistic icon and count.
                                e.printStackTrace();
                                notifyItemChanged(position);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                notifyItemChanged(position);
                            } catch (Exception e) {
                                e.printStackTrace();
                                notifyItemChanged(position);
                            }

                        }
                    } else {
                        // A non-200 reply rebinds from the unchanged bean, undoing any optimistic
                        // change.
                        notifyItemChanged(position);
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    t.printStackTrace();
                    holder.ivThumb.setEnabled(true);
                    // A network failure likewise re-enables the button and rebinds from the bean.
                    notifyItemChanged(position);
                }
            });
        }
    }

    /*--------------------分割线----------------------*/

    public OnLoadMoreListener getOnLoadMoreListener() {
        return onLoadMoreListener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    public void setModules(List<ModulesBean> modules) {
        // Replaces the shared list without notifying, so the caller must call notifyDataSetChanged
        // or similar.
        this.modules = modules;
    }

    public List<ModulesBean> getModules() {
        return modules;
    }

    /*--------------------分割线----------------------*/

    public boolean isLoadMore() {
        return isLoadMore;
    }

    public void setLoadMore(boolean loadMore) {
        // The owner calls this with false once new rows are in place, so the next row four from
        // the end can fire onLoadMore again.
        isLoadMore = loadMore;
    }

    /*
     * 加载更多的数据
     *
     * */
    public void addItem(ModulesBean object) {
        // Appends to the shared list without a notify call, so the caller must announce the
        // insert.
        modules.add(object);
    }

    public boolean isCanLoadMore() {
        return canLoadMore;
    }

    public void setCanLoadMore(boolean canLoadMore) {
        // Only topic rows check this flag, so clearing it does not stop paging for the product
        // list.
        this.canLoadMore = canLoadMore;
    }

    /**
     * 加载主页底部产品的回调
     */
    public interface OnLoadMoreListener {
        /**
         * Called synchronously from onBindViewHolder, while RecyclerView is laying out, when
         * RecyclerView rejects adapter notify calls.
         */
        public void onLoadMore();
    }

}
