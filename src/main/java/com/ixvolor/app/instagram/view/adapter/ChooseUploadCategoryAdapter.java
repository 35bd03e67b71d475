/*
 * Binds a list of upload categories where a tap keeps a single row checked. Each row shows the
 * category's name, picture and title, and a mask view marks the checked row. The checked flag
 * lives on each InstagramCategoryBean, so a rebind always redraws from the data. A tap clears the
 * previously tapped row and toggles the tapped one. It then reports the new state through
 * OnItemCheckedListener, with lastcheck remembering the last tapped position.
 */
package com.ixvolor.app.instagram.view.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ixvolor.app.R;
import com.ixvolor.app.instagram.model.InstagramCategoryBean;
import com.ixvolor.app.util.LogUtil;
import com.ixvolor.app.widgets.WDDraweeController;

import java.util.List;

public class ChooseUploadCategoryAdapter extends RecyclerView.Adapter<ChooseUploadCategoryAdapter.CategoryUploadViewHolder> {
    private List<InstagramCategoryBean> data;
    private OnItemCheckedListener onItemCheckedListener;
    /**
     * Position of the last tapped row, or -1 before any tap. The next tap uses it to find the row
     * to uncheck.
     */
    private int lastcheck = -1;

    @Override
    public CategoryUploadViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_choose_category_upload,parent,false);
        return new CategoryUploadViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final CategoryUploadViewHolder holder, final int position) {
        holder.tvTitle.setText(data.get(position).getCategoryName());
        WDDraweeController controller = new WDDraweeController<>(data.get(position).getPic(),holder.sdvCategoryImage,false);
        holder.sdvCategoryImage.setController(controller.get());
        holder.tvSubtitle.setText(data.get(position).getTitle());
        LogUtil.e("data position check",position+"  "+data.get(position).isCheck());
        // Mask visibility is recomputed from the bean on every bind; otherwise a recycled holder
        // would keep the mask of its previous row.
        if (data.get(position).isCheck()){
            holder.vMask.setVisibility(View.VISIBLE);
        }else {
            holder.vMask.setVisibility(View.GONE);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                 // Taps do nothing until a listener is set. From the start, tapping row 2 checks
                 // it and sets lastcheck to 2. Tapping row 5 then unchecks row 2, rebinds it
                 // through notifyItemChanged and checks 5. Tapping 5 again skips the clearing step
                 // and toggles 5 off, leaving lastcheck at 5.
                 if (onItemCheckedListener!=null){
                     if (lastcheck!=-1 && lastcheck != position){
                        data.get(lastcheck).setCheck(false);
                        notifyItemChanged(lastcheck);
                     }
                     data.get(position).setCheck(!data.get(position).isCheck());
                     if (data.get(position).isCheck()){
                         // The tapped row's mask is updated directly on its holder rather than
                         // through a rebind.
                         holder.vMask.setVisibility(View.VISIBLE);
                     }else {
                         holder.vMask.setVisibility(View.GONE);
                     }
                     lastcheck = position;
                     onItemCheckedListener.OnItemChecked(data.get(position),position,data.get(position).isCheck());
                 }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return data!=null?data.size():0;
    }
    public List<InstagramCategoryBean> getData() {
        return data;
    }
    /**
     * Only swaps the list reference. Nothing is notified here, so the caller must refresh the
     * adapter afterwards.
     */
    public void setData(List<InstagramCategoryBean> data) {
        this.data = data;
    }
    public void setOnItemCheckedListener(OnItemCheckedListener onItemCheckedListener) {
        this.onItemCheckedListener = onItemCheckedListener;
    }
    static class CategoryUploadViewHolder extends RecyclerView.ViewHolder {
        private SimpleDraweeView sdvCategoryImage;
        private TextView tvTitle;
        private TextView tvSubtitle;
        private View vMask;

        public CategoryUploadViewHolder(View itemView) {
            super(itemView);
            sdvCategoryImage = (SimpleDraweeView) itemView.findViewById(R.id.sdv_category_image);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            tvSubtitle = (TextView) itemView.findViewById(R.id.tv_subtitle);
            vMask = itemView.findViewById(R.id.v_mask);
        }
    }

    public interface OnItemCheckedListener{
        void OnItemChecked(InstagramCategoryBean bean,int position,boolean isCheck);
    }
}
