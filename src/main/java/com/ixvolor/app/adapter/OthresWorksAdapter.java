/*
 * Feeds a RecyclerView for another user's works page from ModulesBean entries whose module type
 * picks the row kind. Type 1 is a profile header with avatar, nickname, self-introduction, like
 * count and works count. Type 2 is a square thumbnail of one work that opens its detail through
 * InstagramManager. Module content is cast to CommunityInfoBean or WorksBean according to that
 * type. The list starts empty and is replaced through setList.
 */
package com.ixvolor.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ixvolor.app.R;
import com.ixvolor.app.activity.OthersWorksListActivity;
import com.ixvolor.app.bean.CommunityInfoBean;
import com.ixvolor.app.bean.ModulesBean;
import com.ixvolor.app.bean.WorksBean;
import com.ixvolor.app.instagram.InstagramManager;
import com.ixvolor.app.util.Utils;
import com.ixvolor.app.widgets.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class OthresWorksAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<ModulesBean> list;
    /**
     * Reassigned with a new object on each thumbnail bind, so rows never share one params
     * instance.
     */
    private ViewGroup.LayoutParams layoutParams;


    public List<ModulesBean> getList() {
        return list;
    }

    /**
     * Only swaps the reference. Passing null makes getItemCount return 0, but getItemViewType
     * would then throw if it were called.
     */
    public void setList(List<ModulesBean> list) {
        this.list = list;
    }

    public OthresWorksAdapter(Context context) {
        this.context = context;
        // The field has no initializer, so this check always holds and the adapter always starts
        // with an empty list.
        if (list==null){
            list=new ArrayList<>();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The module type is used directly as the RecyclerView view type, matching the cases in
        // onCreateViewHolder.
        return list.get(position).getModuleType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder=null;
        // 1: author description header, 2: work image
        switch (viewType){
            case 1:
                viewHolder = new OthresWorksDescViewHolder(LayoutInflater.from(context).inflate(R.layout.item_others_works_desc_layout,parent,false));
                break;
            case 2:
                viewHolder=new OthresWorksImgViewHolder(LayoutInflater.from(context).inflate(R.layout.image_layout,parent,false));
                break;
            default:
                // Any module type other than 1 or 2 throws at view creation.
                throw new NullPointerException("The ViewHolder was not found");
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)){
            case 1:

                // For type 1 the module content must be a CommunityInfoBean or the cast throws.
                CommunityInfoBean communityInfoBean= (CommunityInfoBean) list.get(position).getModuleContent();
                ((OthresWorksDescViewHolder)holder).tvLikeCount.setText(""+communityInfoBean.getLikeCounts());
                ((OthresWorksDescViewHolder)holder).tvWorks.setText(""+communityInfoBean.getInstagramCounts());
                // Glide shows the default_head drawable if the avatar fails to load.
                Glide.with(context).load(communityInfoBean.getAvatar()).error(R.drawable.default_head).into(((OthresWorksDescViewHolder)holder).ivHead);
                // An empty or null self-introduction shows a fixed placeholder sentence instead.
                if (TextUtils.isEmpty(communityInfoBean.getSelfIntroduction())){
                    ((OthresWorksDescViewHolder)holder).tvFashionName.setText("这家伙很懒，什么也没留下");
                }else{
                    ((OthresWorksDescViewHolder)holder).tvFashionName.setText(""+communityInfoBean.getSelfIntroduction());
                }
                String nickName=communityInfoBean.getNickName();
                // Nicknames longer than 12 characters are cut to their first 12 plus "...", so a
                // 15-character name shows as 15 characters in all. A null name shows as empty
                // text.
                if (null!=nickName&&nickName.length()>12){
                    nickName=nickName.substring(0,12)+"...";
                }
                ((OthresWorksDescViewHolder)holder).tvName.setText(null==nickName?"":nickName);
                break;
            case 2:
                final WorksBean worksBean = (WorksBean) list.get(position).getModuleContent();
                layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                // Three thumbnails fit across the screen after 12dp is taken off. With a 1080-px
                // screen and 12dp converting to 36 px, each side is (1080 − 36) / 3 = 348 px.
                layoutParams.width = (int) ((Utils.getScreenWidth(context) - Utils.dip2px(context, 12)) / 3 + 0.5);
                // Height equals width, so each thumbnail is square.
                layoutParams.height = layoutParams.width;
                ((OthresWorksImgViewHolder)holder).imageView.setLayoutParams(layoutParams);
                ((OthresWorksImgViewHolder)holder).imageView.setImageURI(worksBean.getPic());
                ((OthresWorksImgViewHolder)holder).imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The context is cast to OthersWorksListActivity here, so a tap throws
                        // ClassCastException if the adapter was built with any other context.
                        InstagramManager.getInstance().startInstaDetail((OthersWorksListActivity)context,worksBean.getId(),worksBean.getPic());
                    }
                });
                break;
        }
    }

    @Override
    public int getItemCount() {
        return list==null?0:list.size();
    }

    /**
     * Holds the work thumbnail drawee, which is sized in code on each bind.
     */
    class OthresWorksImgViewHolder extends RecyclerView.ViewHolder{
        private SimpleDraweeView imageView;
        public OthresWorksImgViewHolder(View itemView) {
            super(itemView);
            imageView=(SimpleDraweeView)itemView.findViewById(R.id.image);
        }
    }
    /**
     * Holds the profile header views. tvFashionName shows the self-introduction.
     */
    class OthresWorksDescViewHolder extends RecyclerView.ViewHolder{
        private CircleImageView ivHead;
        private TextView tvName;
        private TextView tvFashionName;
        private TextView tvWorks;
        private TextView tvLikeCount;
        public OthresWorksDescViewHolder(View itemView) {
            super(itemView);
            ivHead=(CircleImageView)itemView.findViewById(R.id.iv_othershead);
            tvName=(TextView)itemView.findViewById(R.id.tv_othersname);
            tvFashionName=(TextView)itemView.findViewById(R.id.others_fashionname);
            tvWorks=(TextView)itemView.findViewById(R.id.tv_works);
            tvLikeCount=(TextView)itemView.findViewById(R.id.tv_beliked);
        }
    }
}
