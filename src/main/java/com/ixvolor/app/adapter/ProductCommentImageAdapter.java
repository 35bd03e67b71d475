/*
 * Fills the photo grid of a single review. Each cell is a plain square ImageView, sized from the
 * screen width less a fixed margin, and loaded with Glide from a width-clipped URL. Tapping a cell
 * opens ImageViewActivity with the full photo list and the tapped index. The host activity's type
 * decides which context is passed to the intent.
 */
package com.ixvolor.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ixvolor.app.R;
import com.ixvolor.app.activity.ImageViewActivity;
import com.ixvolor.app.product_details.ProductCommentActivity;
import com.ixvolor.app.product_details.ProductDetailsActivity;
import com.ixvolor.app.util.LogUtil;
import com.ixvolor.app.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class ProductCommentImageAdapter extends RecyclerView.Adapter<ProductCommentImageAdapter.ProductCommentViewHolder> {
    private Context context;
    private List<String> commentImgs;
    /**
     * One Intent is created per adapter and shared by every cell's click; each click overwrites
     * its extras before starting it.
     */
    private Intent intent;

    public ProductCommentImageAdapter(Context context, List<String> commentImgs) {
        this.context = context;
        this.commentImgs = commentImgs;
        this.intent = new Intent();
    }

    @Override
    public ProductCommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(context);
        // Padding is on the left and bottom only, 8dp each, which spaces the cells apart inside
        // the grid.
        imageView.setPadding(Utils.dip2px(context, 8), 0, 0, Utils.dip2px(context, 8));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new ProductCommentViewHolder(imageView);
    }

    @Override
    public void onBindViewHolder(ProductCommentViewHolder holder, final int position) {
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int screenWidth = Utils.getScreenWidth(context);
        // screenWidth and the dp value are ints, so the division is integer before 0.5 is added,
        // and the cast truncates. For example, a 1080px screen at density 3 gives (1080 - 225) / 5
        // = 171. The height copies the width so each cell is square.
        layoutParams.width = (int) ((screenWidth - Utils.dip2px(context, 75)) / 5 + 0.5);
        layoutParams.height = layoutParams.width;
        holder.itemView.setLayoutParams(layoutParams);
        // The same default drawable shows while loading and on failure, and the URL is clipped to
        // the cell width in pixels.
        Glide.with(context).load(Utils.clipImage(commentImgs.get(position), layoutParams.width)).error(R.drawable.default_image).placeholder(R.drawable.default_image).into((ImageView) holder.itemView);
        LogUtil.i("comment", "url = " + Utils.clipImage(commentImgs.get(position), layoutParams.width));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The source context is set only for the two known host activities; for any other
                // context, setClass is not called here.
                if (context instanceof ProductDetailsActivity) {
                    intent.setClass((ProductDetailsActivity) context, ImageViewActivity.class);
                } else if (context instanceof ProductCommentActivity) {
                    intent.setClass((ProductCommentActivity) context, ImageViewActivity.class);
                }
                // The photos are copied into an ArrayList because putStringArrayListExtra takes
                // that type. The viewer receives them under the key "ImageViewActivity", with the
                // tapped index under "position".
                ArrayList<String> arrayList = new ArrayList<>();
                for (int i = 0; i < commentImgs.size(); i++) {
                    arrayList.add(commentImgs.get(i));
                }
                LogUtil.i("ZYL", "arrayList = " + arrayList.toString());
                intent.putStringArrayListExtra("ImageViewActivity", arrayList);
                intent.putExtra("position", position);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return commentImgs == null ? 0 : commentImgs.size();
    }

    class ProductCommentViewHolder extends RecyclerView.ViewHolder {

        public ProductCommentViewHolder(View itemView) {
            super(itemView);
        }
    }
}
