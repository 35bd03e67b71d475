/*
 * Shows one avatar image for each user in listBeen and opens OthersWorksListActivity for a tapped
 * user, passing that user's endUserId.
 */
package com.ixvolor.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ixvolor.app.R;
import com.ixvolor.app.bean.WorksBean;
import com.ixvolor.app.community.activity.OthersWorksListActivity;

import java.util.ArrayList;
import java.util.List;

public class LikersHeadImgAdapter extends RecyclerView.Adapter<LikersHeadImgAdapter.LikersHeaderImgViewHolder> {
    private Context context;
    private List<WorksBean.UserListBean> listBeen;

    public List<WorksBean.UserListBean> getListBeen() {
        return listBeen;
    }

    public void setListBeen(List<WorksBean.UserListBean> listBeen) {
        this.listBeen = listBeen;
    }

    public LikersHeadImgAdapter(Context context) {
        this.context = context;
        // The field is still null at this point, so the adapter always starts with an empty list
        // until setListBeen replaces it.
        if (listBeen == null) {
            listBeen = new ArrayList<>();
        }
    }

    @Override
    public LikersHeaderImgViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new LikersHeaderImgViewHolder(LayoutInflater.from(context).inflate(R.layout.item_likers_headimg_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(LikersHeaderImgViewHolder holder, int position) {
        final WorksBean.UserListBean userListBean = listBeen.get(position);
        // Glide loads the avatar URL into the row and shows default_head if loading fails.
        Glide.with(context).load(userListBean.getAvatar()).error(R.drawable.default_head).into(holder.imageView);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the activity from the adapter's context, using the user captured when the
                // row was bound.
                Intent intent=new Intent(context,OthersWorksListActivity.class);
                intent.putExtra("endUserId",userListBean.getEndUserId());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Returns zero after setListBeen(null), so the count does not throw.
        return listBeen == null ? 0 : listBeen.size();
    }

    class LikersHeaderImgViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;

        public LikersHeaderImgViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.likerheadimage);
        }
    }
}
