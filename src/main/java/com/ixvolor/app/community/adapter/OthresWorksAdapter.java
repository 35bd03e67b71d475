/*
 * Feeds a RecyclerView for another user's works page from a list of ModulesBean entries, each
 * tagged with a module type that picks both the holder and how getModuleContent() is cast. Type 1
 * is a profile header built from a CommunityInfoBean, and type 2 is a square thumbnail of a
 * WorksBean. getItemViewType, onCreateViewHolder and onBindViewHolder all read the same type, so
 * the cast in bind matches the holder made at creation. Tapping a thumbnail opens the work's
 * detail through InstagramManager, which needs the context to be an OthersWorksListActivity.
 */
package com.ixvolor.app.community.adapter;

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
import com.ixvolor.app.bean.ModulesBean;
import com.ixvolor.app.bean.WorksBean;
import com.ixvolor.app.community.activity.OthersWorksListActivity;
import com.ixvolor.app.community.bean.CommunityInfoBean;
import com.ixvolor.app.instagram.InstagramManager;
import com.ixvolor.app.util.Utils;
import com.ixvolor.app.widgets.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class OthresWorksAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<ModulesBean> list;
    /**
     * Reassigned to a new instance on every thumbnail bind before it is applied.
     */
    private ViewGroup.LayoutParams layoutParams;

    public List<ModulesBean> getList() {
        return list;
    }

    /**
     * Stores the reference as given; callers must notify the adapter after replacing or changing
     * it.
     */
    public void setList(List<ModulesBean> list) {
        this.list = list;
    }

    public OthresWorksAdapter(Context context) {
        this.context = context;
        // The field is not yet assigned at this point, so a new adapter always starts with an
        // empty list.
        if (this.list == null) {
            list = new ArrayList<>();
        }
    }

    /**
     * Only types 1 and 2 have holders; any other module type makes onCreateViewHolder throw.
     */
    @Override
    public int getItemViewType(int position) {
        return list.get(position).getModuleType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        switch (viewType) {
            case 1:
                holder = new OthresWorksDescViewHolder(LayoutInflater.from(context).inflate(R.layout.item_others_works_desc_layout, parent, false));
                break;
            case 2:
                holder = new OthresWorksImgViewHolder(LayoutInflater.from(context).inflate(R.layout.image_layout, parent, false));
                break;
            default:
                throw new NullPointerException("The ViewHolder was not found");
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Repeats the lookup from getItemViewType, so the holder cast matches the one created for
        // this type.
        switch (getItemViewType(position)) {
            case 1:
                // A type 1 module must carry a CommunityInfoBean, or this cast throws
                // ClassCastException.
                CommunityInfoBean communityInfoBean = (CommunityInfoBean) list.get(position).getModuleContent();
                ((OthresWorksDescViewHolder) holder).tvLikeCount.setText("" + communityInfoBean.getLikeCounts());
                ((OthresWorksDescViewHolder) holder).tvWorks.setText("" + communityInfoBean.getInstagramCounts());
                // Shows the default head image if the avatar fails to load.
                Glide.with(context).load(communityInfoBean.getAvatar()).error(R.drawable.default_head).into(((OthresWorksDescViewHolder) holder).ivHead);
                // A null or empty introduction is replaced by a fixed placeholder text.
                if (TextUtils.isEmpty(communityInfoBean.getSelfIntroduction()))
                    ((OthresWorksDescViewHolder) holder).tvFashionName.setText("这家伙很懒，什么也没留下");
                else
                    ((OthresWorksDescViewHolder) holder).tvFashionName.setText("" + communityInfoBean.getSelfIntroduction());
                String nickName = communityInfoBean.getNickName();
                // Names longer than 12 characters keep their first 12 and gain "...", so a
                // 15-character name shows as 15 characters cut to 12 plus the ellipsis; a null
                // name shows as empty text.
                if (nickName != null && nickName.length() > 12)
                    nickName =  nickName.substring(0, 12) + "...";
                ((OthresWorksDescViewHolder) holder).tvName.setText(null == nickName ? "" : nickName);
                break;
            case 2:
                // A type 2 module must carry a WorksBean; final so the click listener opens this
                // item.
                final WorksBean worksBean = (WorksBean) list.get(position).getModuleContent();
                layoutParams  = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                // Same three-column sizing as the community grid, e.g. (1080 - 36) / 3 = 348 px
                // for a 1080 px screen with 12 dp = 36 px.
                layoutParams.width = (int) ((Utils.getScreenWidth(context) - Utils.dip2px(context, 12)) / 3 + 0.5);
                layoutParams.height = layoutParams.width;
                ((OthresWorksImgViewHolder) holder).imageView.setLayoutParams(layoutParams);
                String imgUrl = Utils.clipImage(worksBean.getPic(), context, Utils.ClipMode.OneThirdScreenWidth);
                ((OthresWorksImgViewHolder) holder).imageView.setImageURI(imgUrl);
                ((OthresWorksImgViewHolder) holder).imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes the unclipped pic URL along with the work id.
                        InstagramManager.getInstance().startInstaDetail((OthersWorksListActivity) context, worksBean.getId(), worksBean.getPic());
                    }
                });
                break;
        }
    }

    @Override
    public int getItemCount() {
        // A list set to null through setList counts as zero items.
        return list == null ? 0 : list.size();
    }

    /**
     * Profile header showing avatar, name, introduction and the works and like counts.
     */
    class OthresWorksDescViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView ivHead;
        private TextView tvName, tvFashionName, tvWorks, tvLikeCount;

        public OthresWorksDescViewHolder(View itemView) {
            super(itemView);
            ivHead = (CircleImageView) itemView.findViewById(R.id.iv_othershead);
            tvName = (TextView) itemView.findViewById(R.id.tv_othersname);
            tvFashionName = (TextView) itemView.findViewById(R.id.others_fashionname);
            tvWorks = (TextView) itemView.findViewById(R.id.tv_works);
            tvLikeCount = (TextView) itemView.findViewById(R.id.tv_beliked);
        }
    }

    /**
     * Square thumbnail cell using a Fresco image view.
     */
    class OthresWorksImgViewHolder extends RecyclerView.ViewHolder {
        private SimpleDraweeView imageView;
        public OthresWorksImgViewHolder(View itemView) {
            super(itemView);
            imageView = (SimpleDraweeView) itemView.findViewById(R.id.image);
        }
    }
}
