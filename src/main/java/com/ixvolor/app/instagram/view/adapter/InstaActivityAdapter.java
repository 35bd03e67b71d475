/*
 * Feeds a RecyclerView with a mixed list of MultiTypeBean items, whose getType picks one of three
 * row kinds: a header describing an activity, image cells for its posts, and a half-screen
 * placeholder. onCreateViewHolder inflates the holder for each type. onBindViewHolder hands each
 * item to that holder's own bind method, which treats it as the bean it expects. Binding near the
 * end of the list fires a one-shot load-more callback that the owner re-arms with
 * setCanLoadMore(true). Sort taps on the header are forwarded to an OnSortClickListener set by the
 * owner.
 */
package com.ixvolor.app.instagram.view.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.umeng.analytics.MobclickAgent;
import com.ixvolor.app.R;
import com.ixvolor.app.adapter.BetterWorksAdapter;
import com.ixvolor.app.base.MultiTypeViewHolder;
import com.ixvolor.app.bean.MultiTypeBean;
import com.ixvolor.app.instagram.InstagramManager;
import com.ixvolor.app.instagram.model.InstaActivityBean;
import com.ixvolor.app.instagram.model.InstaDetailBean;
import com.ixvolor.app.instagram.view.activity.InstaActivityDetailActivity;
import com.ixvolor.app.util.GsonTools;
import com.ixvolor.app.util.Utils;
import com.ixvolor.app.widgets.WDDraweeController;

import java.util.ArrayList;
import java.util.List;

public class InstaActivityAdapter extends RecyclerView.Adapter<MultiTypeViewHolder> {
    /**
     * These values must match what MultiTypeBean.getType returns for each item.
     */
    public static final int INSTA_DETAIL = 0;//点击的ITEM
    public static final int INSTA_TOPVIEW = 2;//头布局
    public static final int INSTA_PLACEHOLDER  = 3;// 占位布局
    private BetterWorksAdapter.OnLoadMoreListener onLoadMoreListener;
    private OnSortClickListener onSortClickListener;
    /**
     * Starts false, so no load-more fires until the owner enables it.
     */
    private boolean canLoadMore = false;
    private List<MultiTypeBean> data = new ArrayList<>();


    @Override
    public MultiTypeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MultiTypeViewHolder holder;
        switch (viewType) {
            case INSTA_DETAIL:
                // Any type outside the three constants falls back to the image cell.
                holder = new ActivityViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_image, parent, false));
                break;
            case INSTA_TOPVIEW:
               holder = new TopViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_insta_activity_topview,parent,false));
                break;
            case INSTA_PLACEHOLDER:
                holder = new PlaceHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_insta_activity_place_holder,parent,false));
                break;
            default:
                holder = new ActivityViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_image, parent, false));
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(MultiTypeViewHolder holder, int position) {
        // The holder was chosen from this item's type, so each item must carry the bean its
        // holder's bind method expects.
        holder.onBindViewHolder(holder,position,data.get(position));
        // Fires when the sixth-from-last row binds, e.g. position 24 in a list of 30. The flag is
        // cleared first so later binds cannot fire again until setCanLoadMore(true) is called.
        // Lists shorter than six never match.
        if (canLoadMore && position == data.size() - 6 && onLoadMoreListener != null) {
            canLoadMore = false;
            onLoadMoreListener.onLoadMore();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A null list maps to 0, the image cell type.
        return data == null ? 0 : data.get(position).getType();
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    public OnSortClickListener getOnSortClickListener() {
        return onSortClickListener;
    }

    public void setOnSortClickListener(OnSortClickListener onSortClickListener) {
        this.onSortClickListener = onSortClickListener;
    }

    /**
     * Replaces the list without notifying, so the owner must refresh afterwards. getData returns
     * this same list object.
     */
    public void setData(List<MultiTypeBean> data) {
        this.data = data;
    }

    public List<MultiTypeBean> getData() {
        return data;
    }

    public void setOnLoadMoreListener(BetterWorksAdapter.OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    public boolean isCanLoadMore() {
        return canLoadMore;
    }

    public void setCanLoadMore(boolean canLoadMore) {
        this.canLoadMore = canLoadMore;
    }

    /**
     * Header row bound from an InstaActivityBean: image, status line, title, collapsible
     * description, post count and sort control.
     */
    class TopViewHolder extends MultiTypeViewHolder<TopViewHolder,InstaActivityBean> {
        private SimpleDraweeView sdvActivityImg;
        private TextView tvCountDown;
        private TextView tvInstaCount;
        private TextView tvActivityTitle;
        private TextView tvActivityDesc;
        private TextView tvMore;
        private ImageView ivSort;
        private TextView tvSort;
        public TopViewHolder(View itemView) {
            super(itemView);
            sdvActivityImg = (SimpleDraweeView) itemView.findViewById(R.id.sdv_activity_img);
            tvCountDown = (TextView) itemView.findViewById(R.id.tv_count_down);
            tvInstaCount = (TextView) itemView.findViewById(R.id.tv_insta_count);
            tvActivityTitle = (TextView) itemView.findViewById(R.id.tv_activity_title);
            tvActivityDesc = (TextView) itemView.findViewById(R.id.tv_activity_desc);
            tvMore = (TextView) itemView.findViewById(R.id.tv_more);
            ivSort = (ImageView) itemView.findViewById(R.id.iv_sort);
            tvSort = (TextView) itemView.findViewById(R.id.tv_sort);
        }

        @Override
        public void onBindViewHolder(final TopViewHolder holder, int position, final InstaActivityBean data) {
            WDDraweeController controller = new WDDraweeController<>(data.getImg(),holder.sdvActivityImg,true);
            holder.sdvActivityImg.setController(controller.get());
            // Status 0 and 1 fill their strings with the absolute value of offset, so -3 and 3
            // both show 3. Status 2 and any other value use the third string, which takes no
            // number.
            switch (data.getStatus()){
                case 0:
                    tvCountDown.setText(holder.itemView.getResources().getString(R.string.insta_activity_count_down_before,Math.abs(data.getOffset())));
                        break;
                case 1:
                    tvCountDown.setText(holder.itemView.getResources().getString(R.string.insta_activity_count_down_in,Math.abs(data.getOffset())));
                    break;
                case 2:
                    tvCountDown.setText(holder.itemView.getResources().getString(R.string.insta_activity_count_down_after));
                    break;
                default:
                    tvCountDown.setText(holder.itemView.getResources().getString(R.string.insta_activity_count_down_after));
                    break;
            }
            holder.tvActivityTitle.setText(""+data.getSubhead());//活动标题
            // Resets the collapsed state on every bind, because a recycled holder may still carry
            // the 4-line limit and visible more link from an earlier item.
            holder.tvActivityDesc.setMaxLines(Integer.MAX_VALUE);
            holder.tvMore.setVisibility(View.GONE);
            // Runs once, at the next pre-draw, after the text set below has been laid out. With 5
            // or more lines, the text is cut to 4 with an ellipsis and the more link appears. The
            // listener removes itself, and returning false cancels that frame so it is redrawn
            // with the new line limit.
            holder.tvActivityDesc.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    if (holder.tvActivityDesc.getLineCount()>=5){
                        holder.tvActivityDesc.setMaxLines(4);
                        holder.tvActivityDesc.setEllipsize(TextUtils.TruncateAt.END);
                        holder.tvMore.setVisibility(View.VISIBLE);
                    }
                    holder.tvActivityDesc.getViewTreeObserver().removeOnPreDrawListener(this);
                    return false;
                }
            });
            holder.tvMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(v.getContext(),"learn_more_post_picture_activity_page");
                    // Opens the activity detail screen with the whole bean passed as a JSON
                    // string.
                    InstaActivityDetailActivity.start(v.getContext(), GsonTools.createGsonString(data));
                }
            });
            holder.tvActivityDesc.setText(""+data.getContent());//活动内容
            holder.tvInstaCount.setText(""+data.getInstagramQty());//INSTA数量
            holder.ivSort.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onSortClickListener != null) {
                        onSortClickListener.onClick(v);
                    }
                }
            });
            // Only sort values 0 and 1 set a label; any other value leaves the text from the
            // holder's previous bind.
            if (data.getSort() == 0) {
                holder.tvSort.setText("最新");
            }
            if (data.getSort() == 1){
                holder.tvSort.setText("最热");
            }
            holder.tvSort.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(onSortClickListener!=null){
                        // Passes the sort icon rather than the tapped text, so the listener gets
                        // the same view whichever of the two controls is tapped.
                        onSortClickListener.onClick(holder.ivSort);
                    }
                }
            });
        }

        /**
         * Report the same layout and type constant that onCreateViewHolder uses for this holder.
         */
        @Override
        public int getLayoutId() {
            return R.layout.item_insta_activity_topview;
        }

        @Override
        public int getLayoutType() {
            return INSTA_TOPVIEW;
        }
    }

    class ActivityViewHolder extends MultiTypeViewHolder<ActivityViewHolder,InstaDetailBean>{
        SimpleDraweeView sdvImage;
        public ActivityViewHolder(View itemView) {
            super(itemView);
            sdvImage= (SimpleDraweeView) itemView.findViewById(R.id.iv_home_image);
        }

        @Override
        public void onBindViewHolder(ActivityViewHolder holder, final int position, final InstaDetailBean data) {
            // Padding alternates by adapter position: odd positions get 3 dp on the left, even
            // positions 3 dp on the right, and 1.5 dp on the other sides. Parity counts every row
            // in the list, including non-image rows before it.
            if (position%2==1){
                holder.sdvImage.setPadding(Utils.dip2px(holder.itemView.getContext(),3),Utils.dip2px(holder.itemView.getContext(),1.5f), Utils.dip2px(holder.itemView.getContext(),1.5f), Utils.dip2px(holder.itemView.getContext(),1.5f));
            }else{
                holder.sdvImage.setPadding(Utils.dip2px(holder.itemView.getContext(),1.5f),Utils.dip2px(holder.itemView.getContext(),1.5f), Utils.dip2px(holder.itemView.getContext(),3), Utils.dip2px(holder.itemView.getContext(),1.5f));
            }
            // The image URL is passed through Utils.clipImage in half-screen-width mode before
            // loading.
            String imgUrl = Utils.clipImage(data.getPic(),holder.itemView.getContext(),Utils.ClipMode.OneHalfScreenWidth);
            holder.sdvImage.setImageURI(imgUrl);
            holder.sdvImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(v.getContext(),"picture_clicks_post_picture_activity_page");
                    // Opens the post detail by id through the shared InstagramManager instance.
                    InstagramManager.getInstance().startInstaDetail(v.getContext(), data.getId());
                }
            });
        }

        /**
         * Report the same layout and type constant that onCreateViewHolder uses for this holder.
         */
        @Override
        public int getLayoutId() {
            return R.layout.item_home_image;
        }

        @Override
        public int getLayoutType() {
            return INSTA_DETAIL;
        }

    }

    private class PlaceHolder extends MultiTypeViewHolder{
        public PlaceHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void onBindViewHolder(MultiTypeViewHolder holder, int position, Object data) {
            // Replaces the layout params on every bind with full width and half the screen height,
            // e.g. 960 px on a 1920 px screen.
            RecyclerView.LayoutParams fullSpanParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT);
            fullSpanParams.height = Utils.getScreenHeight(holder.itemView.getContext())/2;
            holder.itemView.setLayoutParams(fullSpanParams);
        }

        @Override
        public int getLayoutId() {
            return R.layout.item_insta_activity_place_holder;
        }

        @Override
        public int getLayoutType() {
            return INSTA_PLACEHOLDER;
        }
    }

    /**
     * 加载更多接口
     */
    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    /**
     * Receives the header's sort icon view, whichever of the two sort controls was tapped.
     */
    public interface OnSortClickListener{
        void onClick(View view);
    }
}
