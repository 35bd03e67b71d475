/*
 * Feeds a RecyclerView of WorksBean items in one of three modes fixed at construction. UPLOAD and
 * COLLECTION show a grid of square thumbnails, while UPLOADDET shows full-width cards whose layout
 * is picked per item from WorksBean.getType(). getItemViewType, onCreateViewHolder and
 * onBindViewHolder all branch on listMode, so the holder class bound at a position is the same one
 * created for it. Tapping a thumbnail or card opens that work's detail through InstagramManager,
 * which needs the context to be a MyCommunity. The list is read by position at bind time, so after
 * setList or any change to it, callers must notify the adapter.
 */
package com.ixvolor.app.community.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ixvolor.app.R;
import com.ixvolor.app.adapter.LikersHeadImgAdapter;
import com.ixvolor.app.bean.WorksBean;
import com.ixvolor.app.community.activity.MyCommunity;
import com.ixvolor.app.instagram.InstagramManager;
import com.ixvolor.app.util.LogUtil;
import com.ixvolor.app.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class CommunityAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * Used to inflate layouts, convert sizes, load images and build likers adapters, and cast to
     * MyCommunity when an item is tapped.
     */
    private Context context;
    /**
     * Starts as an empty list and can be replaced through setList; getItemCount treats null as
     * zero items.
     */
    private List<WorksBean> list;
    /**
     * Holds one of UPLOAD, UPLOADDET or COLLECTION; any other value makes onCreateViewHolder throw
     * and getItemCount return 0.
     */
    private int listMode;

     /**
      * Reassigned to a new instance on every grid bind before it is applied, so each holder keeps
      * its own params object.
      */
     private ViewGroup.LayoutParams layoutParams;

    /**
     * Mode values to pass as the constructor's type argument.
     */
    public static final int UPLOAD = 0;
    public static final int UPLOADDET = 1;
    public static final int COLLECTION = 2;

    public List<WorksBean> getList()
    {
        return list;
    }
    /**
     * Stores the given reference as is, so later changes to that list show up here.
     */
    public void setList(List<WorksBean> list)
    {
        this.list =list;
    }

    /**
     * type sets listMode for the adapter's whole life.
     */
    public CommunityAdapter(Context context,int type) {
        this.context = context;
        this.listMode = type;
        list = new ArrayList<WorksBean>();
    }

    /**
     * Only UPLOADDET takes the view type from the item; the other modes use a single layout and
     * return the default type.
     */
    @Override
    public int getItemViewType(int position) {
        if(listMode == UPLOADDET)
            return list.get(position).getType();
        else
            return super.getItemViewType(position);
    }

    /**
     * The holder class depends on listMode first, and only in UPLOADDET on viewType.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (listMode)
        {
            case UPLOAD:
                holder = new CommunityImageHolder(LayoutInflater.from(context).inflate(R.layout.image_layout,parent,false));
                break;
            case UPLOADDET:
                // A type of 2 gets the taller card; any other type, such as 0 or 1, falls through
                // to the shorter card.
                if(viewType == 2)
                {
                    holder = new CommunityWorkDetHolder2(LayoutInflater.from(context).inflate(R.layout.item_works_detail2_layout,parent,false));
                }
                else
                {
                    holder = new CommunityWorkDetHolder1(LayoutInflater.from(context).inflate(R.layout.item_works_detail1_layout,parent,false));
                }
                break;
            case COLLECTION:
                holder = new CommunityImageHolder(LayoutInflater.from(context).inflate(R.layout.image_layout,parent,false));
                break;
            default:
                // Reached only when listMode is not one of the three mode constants.
                throw new NullPointerException("RecyclerView.ViewHolder not found");
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Final so the click listeners below open this position's item.
        final WorksBean worksBean = list.get(position);
        switch (listMode)
        {
            case UPLOAD:
            case COLLECTION:
                layoutParams  = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                // Three columns share the screen width less 12 dp; with a 1080 px screen and 12 dp
                // = 36 px this gives (1080 - 36) / 3 = 348 px.
                layoutParams.width = (int) ((Utils.getScreenWidth(context) - Utils.dip2px(context, 12)) / 3 + 0.5);
                // Height equals width, so each thumbnail is square.
                layoutParams.height = layoutParams.width;
                LogUtil.i("DIVIDER", "width = " + layoutParams.width + "height = " + layoutParams.height);
                ((CommunityImageHolder)holder).imageView.setLayoutParams(layoutParams);
               // Requests an image clipped for a third of the screen width, matching the cell size
               // above.
               String clipImg = Utils.clipImage(worksBean.getPic(), context, Utils.ClipMode.OneThirdScreenWidth);
                ((CommunityImageHolder)holder).imageView.setImageURI(clipImg);
                ((CommunityImageHolder)holder).imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes the work id and its unclipped pic URL, not the clipped one shown
                        // in the cell.
                        InstagramManager.getInstance().startInstaDetail((MyCommunity) context,worksBean.getId(),worksBean.getPic());
                    }
                });
                break;
            case UPLOADDET:
                // Uses the same type that chose the holder in onCreateViewHolder, so the cast
                // below matches.
                if(getItemViewType(position) == 2) {
                    LayoutParams layoutParams2 = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    // Card is the screen width less 6 dp; with 1080 px and 6 dp = 18 px this is
                    // 1062 px.
                    layoutParams2.width = Utils.getScreenWidth(context) - Utils.dip2px(context, 6);
                    // Height is two thirds of the width, e.g. 1062 * 2 / 3 = 708 px.
                    layoutParams2.height = (int) ((layoutParams2.width * 2) / 3 + 0.5f);
                    layoutParams2.gravity = Gravity.CENTER;
                    ((CommunityWorkDetHolder2) holder).frameLayout.setLayoutParams(layoutParams2);
                    String imgUrl = Utils.clipImage(worksBean.getPic(), context, Utils.ClipMode.FullScreenWidth);
                    // Caches every version of the image on disk; the shorter card uses Glide's
                    // default strategy.
                    Glide.with(context).load(imgUrl).diskCacheStrategy(DiskCacheStrategy.ALL).into(((CommunityWorkDetHolder2) holder).ivBg);
                    // With zero likes the count and its label are hidden, and INVISIBLE keeps
                    // their space so the card does not change height.
                    if (worksBean.getLikeCounts() == 0) {
                        ((CommunityWorkDetHolder2) holder).tvLikeCount.setVisibility(View.INVISIBLE);
                        ((CommunityWorkDetHolder2) holder).tvDesc.setVisibility(View.INVISIBLE);
                    }
                    else {
                        ((CommunityWorkDetHolder2) holder).tvLikeCount.setVisibility(View.VISIBLE);
                        ((CommunityWorkDetHolder2) holder).tvDesc.setVisibility(View.VISIBLE);
                    }
                    // A new likers adapter is made on each bind; a null user list leaves it empty.
                    LikersHeadImgAdapter likersHeadImgAdapter = new LikersHeadImgAdapter(context);
                    if (worksBean.getUserList() != null) {
                        likersHeadImgAdapter.getListBeen().addAll(worksBean.getUserList());
                    }
                    ((CommunityWorkDetHolder2) holder).recyclerView.setAdapter(likersHeadImgAdapter);
                    ((CommunityWorkDetHolder2) holder).tvLikeCount.setText("" + worksBean.getLikeCounts());
                    ((CommunityWorkDetHolder2) holder).bgView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            InstagramManager.getInstance().startInstaDetail((MyCommunity) context,worksBean.getId(),worksBean.getPic());
                        }
                    });
                }
                else
                {
                    LayoutParams layoutParams1 = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    layoutParams1.width = Utils.getScreenWidth(context)-Utils.dip2px(context,6);
                    // Height is one third of the width, e.g. 1062 / 3 = 354 px, half the height of
                    // the taller card.
                    layoutParams1.height = (int)((layoutParams1.width*1)/3+0.5f);
                    layoutParams1.gravity = Gravity.CENTER;
                    ((CommunityWorkDetHolder1)holder).frameLayout.setLayoutParams(layoutParams1);
                    LogUtil.i("AAAA","URL = "+Utils.clipImageViewByWH(worksBean.getPic(),layoutParams1.width,layoutParams1.height));
                    String imgUrl = Utils.clipImage(worksBean.getPic(), context, Utils.ClipMode.FullScreenWidth);
                    Glide.with(context).load(imgUrl).into(((CommunityWorkDetHolder1)holder).ivBg);
                    // Both branches set visibility because recycled holders keep whatever the
                    // previous item left; this card also hides its extra view.
                    if (worksBean.getLikeCounts() == 0)
                    {
                        ((CommunityWorkDetHolder1)holder).tvLikeCount.setVisibility(View.INVISIBLE);
                        ((CommunityWorkDetHolder1)holder).tvDesc.setVisibility(View.INVISIBLE);
                        ((CommunityWorkDetHolder1)holder).view.setVisibility(View.INVISIBLE);
                    }
                    else
                    {
                        ((CommunityWorkDetHolder1)holder).tvLikeCount.setVisibility(View.VISIBLE);
                        ((CommunityWorkDetHolder1)holder).tvDesc.setVisibility(View.VISIBLE);
                        ((CommunityWorkDetHolder1)holder).view.setVisibility(View.VISIBLE);
                    }
                    LikersHeadImgAdapter likersHeadImgAdapter = new LikersHeadImgAdapter(context);
                    if(worksBean.getUserList()!=null)
                        likersHeadImgAdapter.getListBeen().addAll(worksBean.getUserList());
                    ((CommunityWorkDetHolder1)holder).recyclerView.setAdapter(likersHeadImgAdapter);
                    ((CommunityWorkDetHolder1)holder).tvLikeCount.setText("" + worksBean.getLikeCounts());
                    ((CommunityWorkDetHolder1)holder).bgView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            InstagramManager.getInstance().startInstaDetail((MyCommunity) context,worksBean.getId(),worksBean.getPic());
                        }
                    });
                }
                break;
        }
    }

    @Override
    public int getItemCount() {
        // Every known mode returns the list size; a null list or an unknown mode gives 0.
        int itemCount = 0;
        if (list != null) {
            switch (listMode) {
                case UPLOAD:
                    itemCount = list.size();
                    break;
                case UPLOADDET:
                    itemCount = list.size();
                    break;
                case COLLECTION:
                    itemCount = list.size();
                    break;
                default:
                    break;
            }
        }
        return itemCount;
    }

    /**
     * Grid cell for UPLOAD and COLLECTION, holding one Fresco image view.
     */
    public class CommunityImageHolder extends RecyclerView.ViewHolder {
        private SimpleDraweeView imageView;
        public CommunityImageHolder(View itemView) {
            super(itemView);
            imageView = (SimpleDraweeView) itemView.findViewById(R.id.image);
        }
    }

    /**
     * Shorter detail card; besides the shared fields it has an extra view that is hidden along
     * with the like count.
     */
    public class CommunityWorkDetHolder1 extends RecyclerView.ViewHolder {
        private TextView tvLikeCount, tvDesc;
        private FrameLayout frameLayout;
        private ImageView ivBg;
        private RecyclerView recyclerView;
        private View view, bgView;
        public CommunityWorkDetHolder1(View itemView) {
            super(itemView);
            tvLikeCount = (TextView) itemView.findViewById(R.id.tv_likecount);
            tvDesc = (TextView) itemView.findViewById(R.id.tv_desc);
            frameLayout = (FrameLayout) itemView.findViewById(R.id.framelayout);
            ivBg = (ImageView) itemView.findViewById(R.id.iv_bg);
            view = itemView.findViewById(R.id.view);
            bgView = itemView.findViewById(R.id.bg_view);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.recyclerview);
            // The horizontal layout manager is set once per holder, so each bind only swaps in a
            // new likers adapter.
            recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        }
    }

    /**
     * Taller detail card for items whose type is 2.
     */
    public class CommunityWorkDetHolder2 extends RecyclerView.ViewHolder {
        private TextView tvLikeCount, tvDesc;
        private FrameLayout frameLayout;
        private ImageView ivBg;
        private RecyclerView recyclerView;
        private View bgView;
        public CommunityWorkDetHolder2(View itemView) {
            super(itemView);
            tvLikeCount = (TextView) itemView.findViewById(R.id.tv_likecount);
            tvDesc = (TextView) itemView.findViewById(R.id.tv_desc);
            frameLayout = (FrameLayout) itemView.findViewById(R.id.framelayout);
            bgView = itemView.findViewById(R.id.bg_view);
            ivBg = (ImageView) itemView.findViewById(R.id.iv_bg);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.recyclerview);
            recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        }
    }
}
