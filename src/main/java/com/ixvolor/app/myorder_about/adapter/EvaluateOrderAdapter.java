/*
 * Drives the order-evaluation list: each row shows one purchased item's image, name and spec
 * attributes, plus an editable review text and a horizontal strip of attached images. Typed text
 * and image lists live in cacheData, one EvaluateOrderProductsBean per row kept index-aligned with
 * data, so they survive view recycling and can be read back through getCacheData. Adding or
 * deleting an image is only reported outward, through OnAddClickListener and OnDelClickListener
 * with the row position. Once the row's image list has changed, refreshImages rebinds that row,
 * which rebuilds its image adapter. ImageCacheBean wraps a picked ImageItem with an imgurl and a
 * flag so it can be parceled.
 */
package com.ixvolor.app.myorder_about.adapter;

import android.app.Activity;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lzy.imagepicker.bean.ImageItem;
import com.ixvolor.app.R;
import com.ixvolor.app.adapter.EvaluateImageAdapter;
import com.ixvolor.app.myorder_about.bean.EvaluateOrderProductsBean;
import com.ixvolor.app.myorder_about.bean.SaleOrderBean;
import com.ixvolor.app.util.LogUtil;
import com.ixvolor.app.util.Utils;
import com.ixvolor.app.widgets.LinearLayoutManagerWrapper;
import com.ixvolor.app.widgets.WDDraweeController;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class EvaluateOrderAdapter extends RecyclerView.Adapter<EvaluateOrderAdapter.EvaluateOrderViewHolder> {

    private Activity context;
    private List<SaleOrderBean.SaleOrderItemListBean> data;
    private OnDelClickListener onDelClickListener;
    private OnAddClickListener onAddClickListener;

    public void setOnDelClickListener(OnDelClickListener onDelClickListener) {
        this.onDelClickListener = onDelClickListener;
    }

    /**
     * Parallel to data: entry i holds the review text and image list for row i. The constructor
     * and setData fill it with one empty bean per row. setCacheData stores the given list as is,
     * so that list needs at least getItemCount() entries or onBindViewHolder indexes past its end.
     */
    private List<EvaluateOrderProductsBean> cacheData;

    /**
     * Side length of each thumbnail: the screen width less Utils.dip2px(context, 90), split five
     * ways. With a width of 1080 and dip2px returning 270, each image gets (1080 - 270) / 5 = 162.
     * It also sets the image strip's height in the view holder.
     */
    private int imageWidth;

    public void setOnAddClickListener(OnAddClickListener onAddClickListener) {
        this.onAddClickListener = onAddClickListener;
    }

    public EvaluateOrderAdapter(Activity context, List<SaleOrderBean.SaleOrderItemListBean> data) {
        this.context = context;
        this.data = data;
        this.cacheData = new ArrayList<>();
        // data must be non-null here, because its size is read at once, even though getItemCount
        // tolerates null.
        for (int i = 0; i < data.size(); i++) {
            cacheData.add(new EvaluateOrderProductsBean());
        }
        imageWidth = (Utils.getScreenWidth(context) - Utils.dip2px(context, 90)) / 5;
    }

    @Override
    public EvaluateOrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new EvaluateOrderViewHolder(LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.item_evaluate, parent, false));
    }

    @Override
    public void onBindViewHolder(final EvaluateOrderViewHolder holder, final int position) {
        // detach the previous watcher so setting the text does not overwrite the old position's content
        holder.etContent.removeTextChangedListener(holder.textWatcher);
        // Restores the counter from the cached text: a null or empty entry gives 0/140, otherwise
        // the cached length, so a 12-character review shows 12/140.
        if (TextUtils.isEmpty(this.cacheData.get(position).getContent())) {
            holder.etContent.setText("");
            holder.tvContentLimit.setText("0/140");
        } else {
            holder.etContent.setText(this.cacheData.get(position).getContent());
            holder.tvContentLimit.setText(this.cacheData.get(position).getContent().length() + "/140");
        }
        String url = data.get(position).getProductImg();
        WDDraweeController controller = new WDDraweeController<>(url, holder.sdvHead, 1);
        holder.sdvHead.setController(controller.get());
        holder.tvName.setText("" + data.get(position).getProductName());
        // Joins every spec attribute with a trailing space, so ["Red", "XL"] ends as "Red XL ".
        // The view is set on each pass and the last pass holds the full string. A null list clears
        // the line so a recycled row keeps no old attributes.
        StringBuilder stringBuilder;
        if (data.get(position).getSpecAttribute() != null) {
            stringBuilder = new StringBuilder();
            holder.tvDesc.setText("");
            for (int i = 0; i < data.get(position).getSpecAttribute().size(); i++) {
                stringBuilder.append(data.get(position).getSpecAttribute().get(i) + " ");
                holder.tvDesc.setText("" + stringBuilder.toString());
            }
        } else {
            holder.tvDesc.setText("");
        }
        // Gives the image adapter below a non-null list. The new list is stored in the cached
        // bean, so later binds of this row pass that same bean's list.
        if (this.cacheData.get(position).getImgs() == null) {
            this.cacheData.get(position).setImgs(new ArrayList<>());
        }

        LogUtil.e("position" + position, "" + this.cacheData.get(position).getContent());

        // A fresh watcher per bind, tied to this position, writes each edit into the row's cached
        // bean and updates the counter. It is attached only after setText above, so restoring the
        // cached text does not feed back into the cache.
        holder.textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                cacheData.get(position).setContent(s.toString());
                holder.tvContentLimit.setText(s.length() + "/140");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        holder.etContent.addTextChangedListener(holder.textWatcher);
        LogUtil.e("position" + position + "new adapter", "" + this.cacheData.get(position).getContent());

        // A new image adapter is built on each bind from the row's cached image list, which is why
        // refreshImages is what makes changed images appear. Its delete and add callbacks become
        // row-level events that carry this row's position.
        final EvaluateImageAdapter evaluateImageAdapter = new EvaluateImageAdapter(context, this.cacheData.get(position).getImgs(), imageWidth);
        holder.rvEvaluateImages.setAdapter(evaluateImageAdapter);
        evaluateImageAdapter.setOnDelImageListener(new EvaluateImageAdapter.OnDelImageListener() {
            @Override
            public void onDelClick(int imagePosition) {
                if (onDelClickListener != null) {
                    onDelClickListener.onDelClick(position, imagePosition);
                }
            }
        });
        evaluateImageAdapter.setOnAddButtonClickListener(new EvaluateImageAdapter.OnAddButtonClickListener() {
            @Override
            public void onAddButtonClick() {
                if (onAddClickListener != null) {
                    onAddClickListener.onAddClick(position);
                }
            }
        });
    }

    public List<EvaluateOrderProductsBean> getCacheData() {
        return cacheData;
    }

    public void setCacheData(List<EvaluateOrderProductsBean> cacheData) {
        this.cacheData = cacheData;
    }

    @Override
    public int getItemCount() {
        return data != null ? data.size() : 0;
    }

    /**
     * Rebinds one row; onBindViewHolder then rebuilds its text, counter and image adapter from
     * cacheData.
     */
    public void refreshImages(int position) {
        notifyItemChanged(position);
    }

    public List<SaleOrderBean.SaleOrderItemListBean> getData() {
        return data;
    }

    /**
     * Swapping the rows discards every typed review and chosen image, because cacheData is rebuilt
     * with one empty bean per new row. data must be non-null for the loop.
     */
    public void setData(List<SaleOrderBean.SaleOrderItemListBean> data) {
        this.data = data;
        this.cacheData = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            cacheData.add(new EvaluateOrderProductsBean());
        }
    }

    /**
     * Holds one row's views and the TextWatcher currently attached to its EditText, so the next
     * bind can detach it.
     */
    class EvaluateOrderViewHolder extends RecyclerView.ViewHolder {

        private SimpleDraweeView sdvHead;
        private TextView tvName;
        private TextView tvDesc;
        private EditText etContent;
        private RecyclerView rvEvaluateImages;
        private TextWatcher textWatcher;
        private TextView tvContentLimit;

        public EvaluateOrderViewHolder(View itemView) {
            super(itemView);
            // Lets code that holds only the item view get back to this holder.
            itemView.setTag(this);
            sdvHead = (SimpleDraweeView) itemView.findViewById(R.id.sdv_head);
            sdvHead.getHierarchy().setFailureImage(R.drawable.default_image);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvDesc = (TextView) itemView.findViewById(R.id.tv_desc);
            etContent = (EditText) itemView.findViewById(R.id.et_content);
            rvEvaluateImages = (RecyclerView) itemView.findViewById(R.id.rv_evaluate_images);
            rvEvaluateImages.setLayoutManager(new LinearLayoutManagerWrapper(context, LinearLayoutManager.HORIZONTAL, false));
            // The strip is one thumbnail tall plus Utils.dip2px(context, 7). With imageWidth 162
            // and that call returning 21, the strip is 183 tall.
            rvEvaluateImages.getLayoutParams().height = imageWidth + Utils.dip2px(context, 7);

            // A do-nothing watcher is attached at creation so that the first bind's
            // removeTextChangedListener has a registered watcher to remove. Each bind then
            // replaces it with a working one.
            textWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            };
            etContent.addTextChangedListener(textWatcher);
            tvContentLimit = (TextView) itemView.findViewById(R.id.tv_text_limit);
        }
    }

    public interface OnDelClickListener {
        /**
         * productPosition is the row; imagePosition is the image index inside that row.
         */
        void onDelClick(int productPosition, int imagePosition);
    }

    public interface OnAddClickListener {
        void onAddClick(int position);
    }

    /**
     * Image entry for a review: an ImageItem plus imgurl and an updateFinished flag, usable both
     * as Serializable and as Parcelable.
     */
    public static class ImageCacheBean extends ImageItem implements Serializable, Parcelable {

        public static final long serialVersionUID = 1L;

        public static final Parcelable.Creator<ImageCacheBean> CREATOR = new Parcelable.Creator<ImageCacheBean>() {

            @Override
            public ImageCacheBean createFromParcel(Parcel source) {
                return new ImageCacheBean(source);
            }

            @Override
            public ImageCacheBean[] newArray(int size) {
                return new ImageCacheBean[size];
            }
        };

        public ImageCacheBean() {

        }

        /**
         * Reads fields in exactly the order writeToParcel writes them: imgurl, the flag as one
         * byte, height, width, size, name, addTime, path, mimeType. Any field added to one side
         * must go in at the same spot on the other.
         */
        protected ImageCacheBean(Parcel in) {
            this.imgurl = in.readString();
            this.updateFinished = in.readByte() != 0;
            this.height = in.readInt();
            this.width = in.readInt();
            this.size = in.readLong();
            this.name = in.readString();
            this.addTime = in.readLong();
            this.path = in.readString();
            this.mimeType = in.readString();
        }

        /**
         * Copies the picked image's fields and starts imgurl as the item's path; updateFinished
         * stays false.
         */
        public ImageCacheBean(ImageItem item) {
            this.height = item.height;
            this.width = item.width;
            this.size = item.size;
            this.name = item.name;
            this.addTime = item.addTime;
            this.path = item.path;
            this.mimeType = item.mimeType;
            imgurl = item.path;
        }

        private String imgurl;
        private boolean updateFinished = false;

        public String getImgurl() {
            return imgurl;
        }

        public void setImgurl(String imgurl) {
            this.imgurl = imgurl;
        }

        public boolean isUpdateFinished() {
            return updateFinished;
        }

        public void setUpdateFinished(boolean updateFinished) {
            this.updateFinished = updateFinished;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.imgurl);
            // The boolean goes out as one byte, 1 for true and 0 for false; the reader treats any
            // non-zero byte as true.
            dest.writeByte(this.updateFinished ? (byte) 1 : (byte) 0);
            dest.writeInt(this.height);
            dest.writeInt(this.width);
            dest.writeLong(this.size);
            dest.writeString(this.name);
            dest.writeLong(this.addTime);
            dest.writeString(this.path);
            dest.writeString(this.mimeType);
        }
    }

}
