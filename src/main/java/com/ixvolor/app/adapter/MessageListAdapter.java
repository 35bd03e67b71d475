/*
 * Shows message entries in a RecyclerView, one row per MessageListsBean, with title, content, a
 * formatted time and an unread marker. The list starts empty and setMessageLists replaces it as a
 * whole, so the caller has to refresh the adapter before rows change. Each bound row sends a
 * click, with its bean and position, to the listener given to setOnItemClickListener, if there is
 * one.
 */
package com.ixvolor.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixvolor.app.R;
import com.ixvolor.app.bean.MessageListsBean;
import com.ixvolor.app.util.TimeUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MessageListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Not null after construction, but setMessageLists can store null, and getItemCount then
     * reports zero rows.
     */
    private List<MessageListsBean> messageLists;
    /**
     * May stay null, and clicks are then ignored. It is read at click time, so a listener set
     * after binding still gets clicks.
     */
    OnItemClickListener onItemClickListener;

    public MessageListAdapter(Context context) {
        this.context = context;
        messageLists = new ArrayList<>();
    }

    public List<MessageListsBean> getMessageLists() {
        return messageLists;
    }

    public void setMessageLists(List<MessageListsBean> messageLists) {
        this.messageLists = messageLists;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MessageListViewHolder(LayoutInflater.from(context).inflate(R.layout.item_message_list_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final MessageListsBean messageListsBean = messageLists.get(position);

        // createTime must match this pattern, a year-month-day date and then a 24-hour time. It is
        // parsed to epoch milliseconds and handed to TimeUtils.getFormatTime.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date;
        try {
            date = sdf.parse(messageListsBean.getCreateTime());
            ((MessageListAdapter.MessageListViewHolder) holder).tvMessageTime.setText(TimeUtils.getFormatTime(date.getTime()));
        } catch (ParseException e) {
            // When the text does not match the pattern, the exception is only printed and
            // tvMessageTime keeps the text it already had.
            e.printStackTrace();
        }

        ((MessageListViewHolder) holder).tvMessageContent.setText(messageListsBean.getMsgContent());
        ((MessageListViewHolder) holder).tvMessageName.setText(messageListsBean.getMsgTitle());
        // The marker shows only for unread messages. Read rows set it to GONE, so a recycled row
        // does not keep the marker from an earlier bind.
        if (!messageListsBean.isIsRead())
            ((MessageListViewHolder) holder).tvHaveMessage.setVisibility(View.VISIBLE);
        else
            ((MessageListViewHolder) holder).tvHaveMessage.setVisibility(View.GONE);

        // The listener captures the bean and the position from this bind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null)
                    onItemClickListener.ItemClick(messageListsBean, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return messageLists == null ? 0 : messageLists.size();
    }

    class MessageListViewHolder extends RecyclerView.ViewHolder {

        public TextView tvHaveMessage;
        public TextView tvMessageName;
        public TextView tvMessageTime;
        public TextView tvMessageContent;

        public MessageListViewHolder(View itemView) {
            super(itemView);
            tvHaveMessage = (TextView) itemView.findViewById(R.id.tv_have_message);
            tvMessageName = (TextView) itemView.findViewById(R.id.tv_message_name);
            tvMessageContent = (TextView) itemView.findViewById(R.id.tv_message_content);
            tvMessageTime = (TextView) itemView.findViewById(R.id.tv_message_time);
        }
    }



    public interface OnItemClickListener {
        void ItemClick(MessageListsBean messageListsBean, int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
