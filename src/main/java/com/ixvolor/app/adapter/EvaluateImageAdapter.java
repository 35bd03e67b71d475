/*
 * Shows up to five chosen evaluation images as square cells, followed by an add-button cell while
 * fewer than five are chosen. getItemCount and getItemViewType share one rule: with n images below
 * five there are n+1 cells and the last is the button; at five or more there are exactly five
 * image cells. Image cells report deletes by position, and the button reports taps, through
 * optional listeners. width sets the side of every cell in the holder constructors.
 */
package com.ixvolor.app.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.ixvolor.app.R;
import com.ixvolor.app.myorder_about.adapter.EvaluateOrderAdapter;
import com.ixvolor.app.util.Utils;

import java.util.List;

public class EvaluateImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Activity context;
    /**
     * Public and also exposed through getData/setData. Replacing it changes both the count and the
     * cell types.
     */
    public List<EvaluateOrderAdapter.ImageCacheBean> data;
    /**
     * Side length in pixels, used for both the width and height of each cell.
     */
    private int width;

    public final static int TYPE_IMAGE = 0;
    public final static int TYPE_ADD_BUTTON = 1;

    public EvaluateImageAdapter(Activity context, List<EvaluateOrderAdapter.ImageCacheBean> data, int width) {
        this.context = context;
        this.data = data;
        this.width = width;
    }


    @Override
    public int getItemViewType(int position) {

        if (data != null) {
            // With 3 images, positions 0 to 2 are images and position 3 equals the size, so it
            // becomes the add button.
            if (data.size() < 5 && data.size() == position) {
                return TYPE_ADD_BUTTON;
            }
            // With 7 images the count is capped at 5, so only the first five show and there is no
            // add button.
            if (data.size() >= 5) {
                return TYPE_IMAGE;
            }
        } else {
            // With no list, the single cell is the add button.
            return TYPE_ADD_BUTTON;
        }
        return TYPE_IMAGE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case TYPE_IMAGE:
                holder = new EvaluateImageViewHolder(LayoutInflater.from
                        (context).inflate(R.layout.item_evaluate_order_image, parent, false));
                break;
            case TYPE_ADD_BUTTON:
                holder = new EvaluateAddButtonViewHolder(LayoutInflater.from
                        (context).inflate(R.layout.item_evaluate_order_addimg, parent, false));
                break;
            // getItemViewType only yields 0 or 1, and any other value would still get an
            // add-button cell.
            default:
                holder = new EvaluateAddButtonViewHolder(LayoutInflater.from
                        (context).inflate(R.layout.item_evaluate_order_addimg, parent, false));
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof EvaluateAddButtonViewHolder) {

            // When the button is alone it gets a 15dp left margin. When it follows image cells the
            // margin is 0.
            if (data == null || data.isEmpty()) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ((EvaluateAddButtonViewHolder) holder).ivAddButton.getLayoutParams();
                layoutParams.leftMargin = Utils.dip2px(context, 15);
                ((EvaluateAddButtonViewHolder) holder).ivAddButton.setLayoutParams(layoutParams);
            } else {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ((EvaluateAddButtonViewHolder) holder).ivAddButton.getLayoutParams();
                layoutParams.leftMargin = Utils.dip2px(context, 0);
                ((EvaluateAddButtonViewHolder) holder).ivAddButton.setLayoutParams(layoutParams);
            }

            ((EvaluateAddButtonViewHolder) holder).ivAddButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener set, the tap does nothing.
                    if (onAddButtonClickListener != null) {
                        onAddButtonClickListener.onAddButtonClick();
                    }
                }
            });
        } else if (holder instanceof EvaluateImageViewHolder) {
            ((EvaluateImageViewHolder) holder).ivDelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onDelImageListener != null) {
                        // Reports the position captured at bind time, which is this image's index
                        // in data.
                        onDelImageListener.onDelClick(position);
                    }
                }
            });
            // Image cells only occur where position is below data.size(). For example, with 3
            // images positions 0 to 2 are images, so this get stays in range.
            Glide.with(context).load(data.get(position).getImgurl()).into(((EvaluateImageViewHolder) holder).ivEvaluateImage);

            // Only the first image cell shows vDimension. It is hidden again on recycled holders
            // bound at later positions.
            if (position == 0) {
                ((EvaluateImageViewHolder) holder).vDimension.setVisibility(View.VISIBLE);
            } else {
                ((EvaluateImageViewHolder) holder).vDimension.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        // For example, null gives 1, 2 images give 3, and 5 or more give 5.
        int count = 5;
        if (data != null) {
            if (data.size() < 5) {
                count = data.size() + 1;
            } else {
                count = 5;
            }
        } else {
            count = 1;
        }
        return count;
    }

    private OnDelImageListener onDelImageListener;

    public interface OnDelImageListener {
        void onDelClick(int position);
    }

    public void setOnDelImageListener(OnDelImageListener onDelImageListener) {
        this.onDelImageListener = onDelImageListener;
    }

    private OnAddButtonClickListener onAddButtonClickListener;

    public interface OnAddButtonClickListener {
        void onAddButtonClick();
    }

    public void setOnAddButtonClickListener(OnAddButtonClickListener onAddButtonClickListener) {
        this.onAddButtonClickListener = onAddButtonClickListener;
    }

    public List<EvaluateOrderAdapter.ImageCacheBean> getData() {
        return data;
    }

    public void setData(List<EvaluateOrderAdapter.ImageCacheBean> data) {
        this.data = data;
    }

    class EvaluateAddButtonViewHolder extends RecyclerView.ViewHolder {

        private ImageView ivAddButton;

        public EvaluateAddButtonViewHolder(View itemView) {
            super(itemView);
            ivAddButton = (ImageView) itemView.findViewById(R.id.iv_add_image);
            // Writing the size straight into the layout params makes the button cell a width by
            // width square before it is first laid out.
            ivAddButton.getLayoutParams().height = width;
            ivAddButton.getLayoutParams().width = width;
        }
    }

    class EvaluateImageViewHolder extends RecyclerView.ViewHolder {

        private ImageView ivEvaluateImage;
        private ImageView ivDelButton;
        private View vDimension;

        public EvaluateImageViewHolder(View itemView) {
            super(itemView);
            ivEvaluateImage = (ImageView) itemView.findViewById(R.id.iv_evaluate_order_img);
            ivDelButton = (ImageView) itemView.findViewById(R.id.iv_del_button);
            vDimension = itemView.findViewById(R.id.v_dimension);
            // Same square sizing as the button cell, so images and button line up.
            ivEvaluateImage.getLayoutParams().height = width;
            ivEvaluateImage.getLayoutParams().width = width;
        }
    }

}
