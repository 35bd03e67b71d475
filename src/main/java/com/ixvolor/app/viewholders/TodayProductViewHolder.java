/*
 * Renders one banner page for a today's-product deal: image, title, sale and original prices, and
 * a countdown to the deal's end. createView inflates the page once and links a Handler to the
 * view's attach state. UpdateUI binds a product and replaces the countdown Runnable, which posts
 * itself again every second until the end time passes. Once time is up, the clock shows 00:00:00
 * and the original price is shown in the sale-price slot.
 */
package com.ixvolor.app.viewholders;

import android.content.Context;
import android.graphics.Paint;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.convenientbanner.holder.Holder;
import com.bumptech.glide.Glide;
import com.ixvolor.app.R;
import com.ixvolor.app.bean.Module801ContentProductsBean;
import com.ixvolor.app.product_details.ProductDetailsActivity;
import com.ixvolor.app.util.TimeUtils;
import com.ixvolor.app.util.Utils;

public class TodayProductViewHolder implements Holder<Module801ContentProductsBean> {
    private TextView tvTodayProductTitle;
    private TextView tvTodayProductHour;
    private TextView tvTodayProductMinute;
    private TextView tvTodayProductSecond;
    private TextView tvTodayProductSellprice;
    private TextView tvTodayProductOriginprice;
    private ImageView ivTodayProductImg;
    private View v;
    /**
     * Title shown on the page, given by the banner's holder creator.
     */
    private String name;
    private Handler handler;
    /**
     * Current countdown task; UpdateUI replaces it and the attach listener stops or restarts it.
     */
    private Runnable run;

    public TodayProductViewHolder(String name) {
        this.name = name;
    }

    @Override
    public View createView(Context context) {
        v = LayoutInflater.from(context).inflate(R.layout.item_today_product, null);
        tvTodayProductOriginprice = (TextView) v.findViewById(R.id.tv_today_product_originprice);
        // Strike-through is added to the paint's own flags.
        tvTodayProductOriginprice.getPaint().setFlags(tvTodayProductOriginprice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        handler = new Handler();
        // Ticks stop while the page is detached and restart when it is attached again; removing
        // first keeps the task queued only once.
        v.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View view) {
                if (run != null) {
                    handler.removeCallbacks(run);
                    handler.post(run);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View view) {
                if (run != null) {
                    handler.removeCallbacks(run);
                }
            }
        });
        return v;
    }

    /**
     * Looks up the views inside the inflated page on every update, so createView must have run
     * first, since v is set there.
     */
    @Override
    public void UpdateUI(final Context context, final int position,final Module801ContentProductsBean data) {

        tvTodayProductTitle = (TextView) v.findViewById(R.id.tv_today_product_title);
        tvTodayProductHour = (TextView) v.findViewById(R.id.tv_today_product_hour);
        tvTodayProductMinute = (TextView) v.findViewById(R.id.tv_today_product_minute);
        tvTodayProductSecond = (TextView) v.findViewById(R.id.tv_today_product_second);
        tvTodayProductSellprice = (TextView) v.findViewById(R.id.tv_today_product_sellprice);
        tvTodayProductOriginprice = (TextView) v.findViewById(R.id.tv_today_product_originprice);
        ivTodayProductImg = (ImageView) v.findViewById(R.id.iv_today_product_img);
        // Glide loads the product image into the page.
        Glide.with(context).load(data.getProductImg()).into(ivTodayProductImg);
        if (!TextUtils.isEmpty(name)) {
            tvTodayProductTitle.setText(name);
        }
        ivTodayProductImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ProductDetailsActivity.start(context, data.getProductId());
            }
        });
        //当前倒计时显示
        if (run != null) {
            // Removing the old task before replacing it keeps a ticker for the previous product
            // from writing into these views.
            handler.removeCallbacks(run);
        }
        run = new Runnable() {
            @Override
            public void run() {
                // The remaining time is computed again from the clock on every tick. Once it is
                // zero or negative, the task stops posting itself.
                if (data.getEndTime().getTime() - System.currentTimeMillis() <= 0) {
                    tvTodayProductHour.setText("00");
                    tvTodayProductMinute.setText("00");
                    tvTodayProductSecond.setText("00");
                    tvTodayProductSellprice.setText("¥ " + Utils.numBigDecimalStatic(data.getOriginalPrice()));
                    tvTodayProductOriginprice.setVisibility(View.GONE);
                } else {
                    tvTodayProductHour.setText(TimeUtils.getHour(data.getEndTime().getTime() - System.currentTimeMillis()));
                    tvTodayProductMinute.setText(TimeUtils.getMinute(data.getEndTime().getTime() - System.currentTimeMillis()));
                    tvTodayProductSecond.setText(TimeUtils.getSecond(data.getEndTime().getTime() - System.currentTimeMillis()));
                    if (handler != null) {
                        handler.postDelayed(this, 1000);
                    }
                }
            }

        };
        // The same check as in the task, run now so the page is filled before the first tick.
        if (data.getEndTime().getTime() - System.currentTimeMillis() <= 0) {
            tvTodayProductHour.setText("00");
            tvTodayProductMinute.setText("00");
            tvTodayProductSecond.setText("00");
            tvTodayProductSellprice.setText("¥ " + Utils.numBigDecimalStatic(data.getOriginalPrice()));
            tvTodayProductOriginprice.setVisibility(View.GONE);
        } else {
            tvTodayProductHour.setText(TimeUtils.getHour(data.getEndTime().getTime() - System.currentTimeMillis()));
            tvTodayProductMinute.setText(TimeUtils.getMinute(data.getEndTime().getTime() - System.currentTimeMillis()));
            tvTodayProductSecond.setText(TimeUtils.getSecond(data.getEndTime().getTime() - System.currentTimeMillis()));
            tvTodayProductSellprice.setText("¥ " + Utils.numBigDecimalStatic(data.getSellPrice()));
            tvTodayProductOriginprice.setText("¥ " + Utils.numBigDecimalStatic(data.getOriginalPrice()));
            tvTodayProductOriginprice.setVisibility(View.VISIBLE);
            // The original price is hidden when the sale price is not lower, e.g. a sale price of
            // 99 against an original of 99 gives compareTo 0; a null sale price leaves it shown.
            if (data.getSellPrice() != null && data.getSellPrice().compareTo(data.getOriginalPrice()) >= 0) {
                tvTodayProductOriginprice.setVisibility(View.GONE);
            }
            // The first tick comes after one second, and each tick posts the next.
            handler.postDelayed(run, 1000);
        }
    }


}
