/*
 * Shows a list of work cards in an AdapterView through the BaseAdapter contract. Each card has a
 * picture, the author's avatar and name, an optional description and age-range and constellation
 * labels. getView inflates a card once, gives the card and its frame their screen-based sizes, and
 * caches the child views in a ViewHolder tag. On every call it then rebinds the row's data. A tap
 * on the avatar opens the author's works list.
 */
package com.ixvolor.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.umeng.analytics.MobclickAgent;
import com.ixvolor.app.R;
import com.ixvolor.app.bean.WorksDetailsBean;
import com.ixvolor.app.community.activity.OthersWorksListActivity;
import com.ixvolor.app.util.LogUtil;
import com.ixvolor.app.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class CardAdapter extends BaseAdapter {
    private List<WorksDetailsBean> list;
    private Context mContext;


    public List<WorksDetailsBean> getList() {
        return list;
    }

    public void setList(List<WorksDetailsBean> list) {
        this.list = list;
    }

    /**
     * Indexed directly by the bean's age range; entry 0 is also the fallback for any value outside
     * 0 to 7.
     */
    private final String[] ageRange = {"保密", "60后", "70后", "80后", "85后", "90后", "95后", "00后"};
    /**
     * Indexed directly by the bean's constellation value from 0 to 12; entry 0 is the fallback for
     * any value out of range.
     */
    private final String[] constellation = {"", "白羊座","金牛座", "双子座", "巨蟹座", "狮子座", "处女座",
            "天秤座", "天蝎座",  "射手座", "摩羯座",  "水瓶座", "双鱼座"};
    public CardAdapter(Context context) {
        this.mContext = context;
        // The field is never set before the constructor runs, so a new adapter always starts with
        // an empty list.
        if (list == null){
            list = new ArrayList();
        }
    }

    @Override
    public int getCount() {
        LogUtil.i("COUNT",""+(list == null ? 0 : list.size()));
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int i) {
        return "";
    }

    @Override
    public long getItemId(int i) {
        // The row position doubles as its id, so ids are not stable when the list changes.
        return i;
    }

    /**
     * Cached in the row view's tag so a recycled view skips the findViewById lookups.
     */
    class ViewHolder {
        private SimpleDraweeView mCardImageView;
        private CardView cardView;
        private FrameLayout frameLayout;
        //个人信息
        private LinearLayout llDesc;
        private SimpleDraweeView sdvHeadImg;
        private TextView tvName;
        private TextView tvDesc;

        //年龄星座
        private TextView tvSexAgeRange;
        private TextView tvConstellation;


    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // Sizes are set only when a row is inflated; recycled views keep the sizes they already
        // have.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_new_works, viewGroup, false);
            holder = new ViewHolder();
            FrameLayout.LayoutParams layoutParamsCardView = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            // The card is 88 percent of the screen width, rounded. For example, a 1080 px screen
            // gives a 950 px wide card, and its height is 950 plus 60 dp.
            layoutParamsCardView.width = (int) ((Utils.getScreenWidth(mContext) * 88) / 100 + 0.5);
            layoutParamsCardView.height = layoutParamsCardView.width + Utils.dip2px(mContext, 60);
            layoutParamsCardView.gravity = Gravity.CENTER_HORIZONTAL;
            layoutParamsCardView.setMargins(0, Utils.dip2px(mContext, 2), 0, 0);

            holder.cardView = (CardView) view.findViewById(R.id.cardview);
            holder.frameLayout = (FrameLayout) view.findViewById(R.id.framelayout);

            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            // The outer frame is 9 dp wider than the card and just as much taller than it is wide.
            // It sits 18 dp from the top, while the card has a 2 dp top margin inside it.
            layoutParams.width = ((int) ((Utils.getScreenWidth(mContext) * 88) / 100 + 0.5))
                    + Utils.dip2px(mContext, 9);
            layoutParams.height = layoutParams.width + Utils.dip2px(mContext, 60);
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            layoutParams.setMargins(0, Utils.dip2px(mContext, 18), 0, 0);
            holder.frameLayout.setLayoutParams(layoutParams);

            holder.cardView.setLayoutParams(layoutParamsCardView);
            holder.mCardImageView = (SimpleDraweeView) view.findViewById(R.id.iv_newworks);

            holder.llDesc = (LinearLayout) view.findViewById(R.id.ll_desc);
            holder.tvDesc = (TextView) view.findViewById(R.id.tv_desc);
            holder.tvName = (TextView) view.findViewById(R.id.tv_name);
            holder.sdvHeadImg = (SimpleDraweeView) view.findViewById(R.id.sdv_head_img);

            holder.tvSexAgeRange = (TextView) view.findViewById(R.id.tv_sex_age_range);
            holder.tvConstellation = (TextView) view.findViewById(R.id.tv_constellation);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // The work picture is clipped to full screen width, while the avatar below is clipped to a
        // 40 dp pixel size.
        String imgUrl = Utils.clipImage(list.get(position).getPic(), view.getContext(), Utils.ClipMode.FullScreenWidth);
        holder.mCardImageView.setImageURI(imgUrl);

        String clipImg = Utils.clipImage(list.get(position).getAvatar(), Utils.dip2px(mContext, 40));
        holder.sdvHeadImg.setImageURI(clipImg);

        // The listener is set again on every bind so that it captures the current position; a
        // recycled row would otherwise open the user of the row it showed before.
        holder.sdvHeadImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(mContext, "user_avatar_lastest_picture_page");
                Intent intent = new Intent(mContext, OthersWorksListActivity.class);
                intent.putExtra("endUserId",list.get(position).getEndUserId());
                // NEW_TASK lets the start work even when the adapter's context is not an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        });

        holder.tvName.setText(list.get(position).getNickName());
        //介绍
        if (TextUtils.isEmpty(list.get(position).getDescription())) {
            holder.llDesc.setVisibility(View.GONE);
        } else {
            holder.llDesc.setVisibility(View.VISIBLE);
            holder.tvDesc.setText(list.get(position).getDescription());
        }

        if (list.get(position).getAgeRange() >= 0 && list.get(position).getAgeRange() <= 7) {
            holder.tvSexAgeRange.setText(ageRange[list.get(position).getAgeRange()]);
        } else {
            holder.tvSexAgeRange.setText(ageRange[0]);
        }

        if (list.get(position).getConstellation() >= 0 && list.get(position).getConstellation() <= 12) {
            holder.tvConstellation.setText(constellation[list.get(position).getConstellation()]);
        } else {
            holder.tvConstellation.setText(constellation[0]);
        }
        // The sex value only colours the age-range label: 1 and 2 get their own colours, and any
        // other value gets the secret colour.
        switch (list.get(position).getSex()) {
            case 1:
                holder.tvSexAgeRange.setBackgroundResource(R.color.insta_sex_male);
                break;
            case 2:
                holder.tvSexAgeRange.setBackgroundResource(R.color.insta_sex_female);
                break;
            default:
                holder.tvSexAgeRange.setBackgroundResource(R.color.insta_sex_secret);
                break;
        }

        return view;
    }
}
