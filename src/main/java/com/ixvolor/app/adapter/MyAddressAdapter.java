/*
 * Lists shipping addresses. Each row shows the receiver name, a masked mobile number, the full
 * address text, a default-address check box and an edit link. A parallel checkList holds one
 * Boolean per address, and checkedIndex tracks the current default, so choosing another entry only
 * clears the previous one. Default changes and row selection go out through the AddressManager
 * given to setAddressManager, and edit opens EditAddressActivity with the address fields as
 * extras. setAddressManager must be called before rows are bound for row selection to work,
 * because that listener is attached only when a manager is present at bind time.
 */
package com.ixvolor.app.adapter;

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
import com.ixvolor.app.activity.EditAddressActivity;
import com.ixvolor.app.myorder_about.bean.ShippingInfoBean;
import com.ixvolor.app.util.Utils;
import com.ixvolor.app.widgets.smoothcheckbox.SmoothCheckBox;

import java.util.List;

public class MyAddressAdapter extends RecyclerView.Adapter<MyAddressAdapter.AddressViewHolder> {

    private Context context;
    private List<ShippingInfoBean> addressList;
    /**
     * Indexed the same way as addressList. The constructor and every bind read it by the same
     * position, so it must be at least as long as addressList.
     */
    private List<Boolean> checkList;
    /**
     * Index of the first true entry found by the constructor. It stays 0 when no entry is true, so
     * the first change of default then clears entry 0.
     */
    private int checkedIndex;
    private AddressManager addressManager;

    public MyAddressAdapter(Context context, List<ShippingInfoBean> addressList, List<Boolean> checkList) {
        this.context = context;
        this.addressList = addressList;
        this.checkList = checkList;
        // Stops at the first true entry. For example, [false, true, true] gives checkedIndex 1.
        for (int i = 0; i < checkList.size(); i++) {
            if (checkList.get(i)) {
                checkedIndex = i;
                break;
            }
        }
    }

    @Override
    public AddressViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AddressViewHolder(LayoutInflater.from(context).inflate(R.layout.item_address, parent, false));
    }

    @Override
    public void onBindViewHolder(AddressViewHolder holder, final int position) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        layoutParams.width = Utils.getScreenWidth(context);
        layoutParams.height = Utils.dip2px(context, 179);
        holder.tvReceiverName.setText(addressList.get(position).getReceiverName());
        // Masks the middle of the number: characters at indices 3 to 6 become '*', so
        // "13812345678" shows as "138****5678". Empty numbers, or those of six characters or
        // fewer, leave the view blank.
        String pNumber = addressList.get(position).getReceiverMobile();
        // A seven-character number has its last four masked, so "1234567" shows as "123****".
        if (!TextUtils.isEmpty(pNumber)&&pNumber.length()>6) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < pNumber.length(); i++) {
                char c = pNumber.charAt(i);
                if (i >= 3 && i <=6) {
                    sb.append('*');
                } else {
                    sb.append(c);
                }
            }
            holder.tvMobile.setText(sb.toString());

        } else {
            holder.tvMobile.setText("");
        }
        holder.rbAddress.setChecked(checkList.get(position));
        holder.rbAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the current default does nothing, and nothing changes without a manager.
                // Otherwise the manager is told first, then the old and new flags are swapped, and
                // a full refresh redraws the check boxes of both rows.
                if (!checkList.get(position)&&addressManager!=null){
                    addressManager.setDefault(position);
                    checkList.set(checkedIndex,false);
                    checkList.set(position, true);
                    checkedIndex = position;
                    notifyDataSetChanged();
                }
            }
        });
        // The parts are joined with no separator, in province, city, county, detail order.
        holder.tvDetailAddress.setText(addressList.get(position).getProvinceName() + addressList.get(position).getCityName() + addressList.get(position).getCountyName() + addressList.get(position).getAddressDetail());
        holder.tvEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(context, EditAddressActivity.class);
                intent.putExtra("receiverName", addressList.get(position).getReceiverName());
                intent.putExtra("receiverMobile", addressList.get(position).getReceiverMobile());
                intent.putExtra("provinceName", addressList.get(position).getProvinceName());
                intent.putExtra("cityName", addressList.get(position).getCityName());
                intent.putExtra("countyName", addressList.get(position).getCountyName());
                intent.putExtra("addressDetail", addressList.get(position).getAddressDetail());
                // The default flag comes from checkList, not from the bean.
                intent.putExtra("isDefault", checkList.get(position));
                intent.putExtra("id", addressList.get(position).getId());
                context.startActivity(intent);
            }
        });

        // Without a manager at bind time, this row gets no selection listener here.
        if(addressManager!=null){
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
        return addressList == null ? 0 : addressList.size();
    }

    class AddressViewHolder extends RecyclerView.ViewHolder {
        TextView tvReceiverName;
        TextView tvMobile;
        TextView tvDetailAddress;
        SmoothCheckBox rbAddress;
        TextView tvEdit;
        RelativeLayout rlAddressManagement;

        public AddressViewHolder(View view) {
            super(view);
            tvReceiverName = (TextView) view.findViewById(R.id.tv_receiver_name);
            tvMobile = (TextView) view.findViewById(R.id.tv_mobile);
            tvDetailAddress = (TextView) view.findViewById(R.id.tv_detail_address);
            rbAddress = (SmoothCheckBox) view.findViewById(R.id.rb_address);
            tvEdit = (TextView) view.findViewById(R.id.tv_edit);
            rlAddressManagement = (RelativeLayout) view.findViewById(R.id.rl_address_management);
        }
    }

    public void setAddressManager(AddressManager addressManager){
        this.addressManager=addressManager;
    }

    /**
     * select receives the tapped row's bean. setDefault receives the position that is about to
     * become default, and it is called before checkList changes.
     */
    public interface AddressManager{
        void select(ShippingInfoBean data);
        void setDefault(int position);
        void update(int position);
    }

}
