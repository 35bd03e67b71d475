package com.ixvolor.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvolor.app.R;
import com.ixvolor.app.message_center.activity.MessageListActicity;
import com.ixvolor.app.bean.MessageListsBean;
import com.ixvolor.app.util.Constants;
import com.ixvolor.app.util.TimeUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Adapter for the message center rows, one per message category. Tapping a row opens that
 * category's message list.
 */
public class MessageCenterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<MessageListsBean> messageLists;
    public OnItemClickListener onItemClickListener;
    private Intent intent;

    public List<MessageListsBean> getMessageLists() {
        return messageLists;
    }

    /**
     * Replaces the list and redraws every row. A null list is tolerated by getItemCount, which
     * then reports no rows.
     */
    public void setMessageLists(List<MessageListsBean> messageLists) {
        this.messageLists = messageLists;
        notifyDataSetChanged();
    }

    public MessageCenterAdapter(Context context) {
        this.context = context;
        messageLists = new ArrayList<>();
    }

    @Override
    public MessageCenterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MessageCenterViewHolder(LayoutInflater.from(context).inflate(R.layout.item_message_center_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final MessageListsBean messageListsBean = messageLists.get(position);
        // createTime must match "yyyy-MM-dd HH:mm:ss". On a mismatch the exception is only logged
        // and the time view is left unchanged.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date;
        try {
            date = sdf.parse(messageListsBean.getCreateTime());
            ((MessageCenterViewHolder) holder).tvMessageTime.setText(TimeUtils.getFormatTime(date.getTime()));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        ((MessageCenterViewHolder) holder).tvMessageContent.setText(messageListsBean.getMsgContent());
        int type = messageListsBean.getMsgType();
        // Only msgType 1 and 2 are handled: 1 gets the system-notice label and icon, 2 the
        // official icon. Any other value throws and aborts binding of the row.
        switch (type) {
            case Constants.USER_MESSAGE:
                ((MessageCenterViewHolder) holder).tvMessage.setText("系统通知");
                ((MessageCenterViewHolder) holder).ivMessage.setImageResource(R.drawable.system_message);
                break;

            case Constants.OFFICAL_MESSAGE:
                ((MessageCenterViewHolder) holder).tvMessage.setText("尖叫精选");
                ((MessageCenterViewHolder) holder).ivMessage.setImageResource(R.drawable.official_message);
                break;

            default:
                throw new NullPointerException("The type was not found");

        }

        // The unread marker shows only for a positive unread count.
        if (messageListsBean.getUnReadCount() > 0) {
            ((MessageCenterViewHolder) holder).tvHaveMessage.setVisibility(View.VISIBLE);

        } else {
            ((MessageCenterViewHolder) holder).tvHaveMessage.setVisibility(View.GONE);
        }

        ((MessageCenterViewHolder) holder).linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the category's msgType to the list screen. context must be the message
                // centre activity, which receives the result under request code 1303.
                Intent intent = new Intent();
                intent.putExtra("msgType", messageListsBean.getMsgType());
                intent.setClass(context, MessageListActicity.class);
                ((Activity) context).startActivityForResult(intent, Constants.RESPONCE_CODE_MESSAGE);
            }
        });

        ((MessageCenterViewHolder) holder).rvMessageDesc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // There is no null check here, so a listener must be set before the description
                // area can be tapped.
                onItemClickListener.itemClick(messageListsBean, position);
            }
        });

        // The last row gets a white divider, so no separator line shows below the end of the list.
        if (position == getItemCount() - 1) {
            ((MessageCenterViewHolder) holder).divider.setBackgroundColor(context.getResources().getColor(R.color.white));
        } else {
            ((MessageCenterViewHolder) holder).divider.setBackgroundColor(context.getResources().getColor(R.color.new_divider));

        }
    }

    @Override
    public int getItemCount() {
        return messageLists == null ? 0 : messageLists.size();
    }


    class MessageCenterViewHolder extends RecyclerView.ViewHolder {

        public ImageView ivMessage;

        public TextView tvMessage;
        public TextView tvMessageTime;
        public TextView tvMessageContent;
        public TextView tvHaveMessage;
        public View divider;
        public LinearLayout linearLayout;
        public RelativeLayout rvMessageDesc;

        public MessageCenterViewHolder(View itemView) {
            super(itemView);
            ivMessage = (ImageView) itemView.findViewById(R.id.iv_message);
            tvMessageContent = (TextView) itemView.findViewById(R.id.tv_message_content);
            tvMessageTime = (TextView) itemView.findViewById(R.id.tv_message_time);
            tvHaveMessage = (TextView) itemView.findViewById(R.id.tv_have_message);
            tvMessage = (TextView) itemView.findViewById(R.id.tv_message);
            divider = itemView.findViewById(R.id.divider);
            linearLayout= (LinearLayout) itemView.findViewById(R.id.linearLayout);
            rvMessageDesc= (RelativeLayout) itemView.findViewById(R.id.rv_messaga_desc);
        }
    }

    /**
     * Callback for taps on a row's description area. It receives the bound item and the position
     * captured at bind time.
     */
    public interface OnItemClickListener {
        void itemClick(MessageListsBean messageListsBean, int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
