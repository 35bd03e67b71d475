/*
 * Lists shipping addresses with a partly masked phone number, a check box for the default address,
 * an edit link and an optional row tap. checkList runs in parallel with addressList, holding one
 * Boolean per address, and checkedIndex records which entry is currently true. Tapping an
 * unchecked box reports the position through AddressManager.setDefault, moves the check within
 * checkList and redraws every row. The edit link starts EditAddressActivity with the address
 * fields as extras, and a row tap calls select only if a manager was set before that row was
 * bound.
 */
package com.ixvolor.app.personal_center.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvolor.app.R;
import com.ixvolor.app.myorder_about.bean.ShippingInfoBean;
import com.ixvolor.app.personal_center.activity.EditAddressActivity;
import com.ixvolor.app.util.Utils;
import com.ixvolor.app.widgets.smoothcheckbox.SmoothCheckBox;

import java.io.Serializable;
import java.util.List;

public class MyAddressAdapter extends RecyclerView.Adapter<MyAddressAdapter.AddressViewHolder>{

    class AddressViewHolder extends RecyclerView.ViewHolder {
        TextView tvReceiverName;
        TextView tvMobile;
        TextView tvDetailAddress;
        SmoothCheckBox rbAddress;
        TextView tvEdit;
        RelativeLayout rlAddressManagement;

        public AddressViewHolder(View view){
            super(view);
            tvReceiverName = (TextView) view.findViewById(R.id.tv_receiver_name);
            tvMobile = (TextView) view.findViewById(R.id.tv_mobile);
            tvDetailAddress = (TextView) view.findViewById(R.id.tv_detail_address);
            rbAddress = (SmoothCheckBox) view.findViewById(R.id.rb_address);
            tvEdit = (TextView) view.findViewById(R.id.tv_edit);
            rlAddressManagement = (RelativeLayout) view.findViewById(R.id.rl_address_management);
        }
    }
    /**
     * Callback supplied by the host screen: setDefault receives the adapter position of the newly
     * chosen default, and select receives the tapped address bean.
     */
    public interface AddressManager {
        void setDefault(int position);

        void update(int position);

        void select(ShippingInfoBean shippingInfo);
    }
    private AddressManager addressManager;

    private Context context;
    private List<ShippingInfoBean> addressList;
    /**
     * Must have at least as many entries as addressList, because binding reads it by position; it
     * is changed in place when the default moves, so the caller's list sees the change.
     */
    private List<Boolean> checkList;
    /**
     * Index of the entry in checkList that is currently true; it stays 0 when none is true.
     */
    private int checkedIndex;

    /**
     * Scans checkList for the first true entry, so [false, true, false] gives checkedIndex 1; a
     * null list or a null element throws here.
     */
    public MyAddressAdapter(Context context, List<ShippingInfoBean> addressList,List<Boolean> checkList) {
        this.context = context;
        this.addressList = addressList;
        this.checkList = checkList;
        for (int i = 0; i < checkList.size(); i++) {
            if (checkList.get(i)) {
                checkedIndex = i;
                break;
            }
        }
    }

    @Override
    public AddressViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AddressViewHolder(LayoutInflater.from(context).inflate(R.layout.item_address,parent,false));
    }

    @Override
    public void onBindViewHolder(AddressViewHolder holder, final int position) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.width = Utils.getScreenWidth(context);
        layoutParams.height = Utils.dip2px(context, 179);

        holder.tvReceiverName.setText(addressList.get(position).getReceiverName());
        String receiverMobile = addressList.get(position).getReceiverMobile();
        // Numbers longer than 6 chars have positions 3 to 6 masked, so "13812345678" becomes
        // "138****5678". Shorter or empty numbers leave the text view blank.
        if (!TextUtils.isEmpty(receiverMobile) && receiverMobile.length() > 6) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < receiverMobile.length(); i++) {
                char c = receiverMobile.charAt(i);
                if (i >= 3 && i <= 6) {
                    sb.append('*');
                } else {
                    sb.append(c);
                }
            }
            holder.tvMobile.setText(sb.toString());
        } else {
            holder.tvMobile.setText("");
        }
        // Set from checkList on every bind, because recycled holders would otherwise keep the
        // previous row's check state.
        holder.rbAddress.setChecked(checkList.get(position));
        // 点击设为默认地址
        holder.rbAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Acts only when this box is unchecked and a manager exists, so tapping the
                // current default does nothing. With checkedIndex 1 and a tap on row 3, the
                // manager gets 3, entry 1 is cleared, entry 3 is set, checkedIndex becomes 3, and
                // a full redraw clears the old box.
                if (!checkList.get(position) && addressManager != null) {
                    addressManager.setDefault(position);
                    checkList.set(checkedIndex, false);
                    checkList.set(position, true);
                    checkedIndex = position;
                    notifyDataSetChanged();
                }
            }
        });

        // The four parts are joined with no separator, in order: province, city, county, detail.
        holder.tvDetailAddress.setText(addressList.get(position).getProvinceName() +
                addressList.get(position).getCityName() +
                addressList.get(position).getCountyName() +
                addressList.get(position).getAddressDetail());

        // 编辑地址
        holder.tvEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every field is copied into extras under fixed keys, along with the default flag
                // from checkList and the address id; the activity is started without waiting for a
                // result.
                Intent intent = new Intent();
                intent.setClass(context,EditAddressActivity.class);
                intent.putExtra("receiverName", addressList.get(position).getReceiverName());
                intent.putExtra("receiverMobile",addressList.get(position).getReceiverMobile());
                intent.putExtra("provinceName",addressList.get(position).getProvinceName());
                intent.putExtra("cityName",addressList.get(position).getCityName());
                intent.putExtra("countyName", addressList.get(position).getCountyName());
                intent.putExtra("addressDetail", addressList.get(position).getAddressDetail());
                intent.putExtra("isDefault", (Serializable) checkList.get(position));
                intent.putExtra("id",addressList.get(position).getId());
                context.startActivity(intent);
            }
        });

        // Row taps are wired only when a manager exists at bind time, so setAddressManager must be
        // called before rows are bound.
        if (addressManager != null) {
            holder.rlAddressManagement.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    addressManager.select(addressList.get(position));
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null address list counts as empty.
        return addressList == null ? 0 : addressList.size();
    }

    public void setAddressManager(AddressManager addressManager) {
        this.addressManager = addressManager;
    }
}
