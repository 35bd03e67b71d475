/*
 * Binds a carousel module as a two-column grid of banner tiles with an optional title header. It
 * applies style margins and shows either the header or a plain spacer view, depending on whether
 * the carousel has a name. It gives Module104ListAdapter the first banner image's width-to-height
 * ratio, read from its URL. Tile clicks route through RouterUtil using the same banner list the
 * adapter shows.
 */
package com.ixvolor.app.viewholders;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvolor.app.R;
import com.ixvolor.app.adapter.Module104ListAdapter;
import com.ixvolor.app.base.MultiTypeViewHolder;
import com.ixvolor.app.bean.CarouselBean;
import com.ixvolor.app.bean.ModulesBean;
import com.ixvolor.app.util.LogUtil;
import com.ixvolor.app.util.RouterUtil;
import com.ixvolor.app.util.Utils;
import com.ixvolor.app.widgets.GridLayoutManagerWrapper;

import java.util.List;

public class Module104ViewHolder extends MultiTypeViewHolder<Module104ViewHolder, ModulesBean> {
    private RecyclerView recyclerView;
    private TextView tvTitle;
    View view;
    LinearLayout llHead;
    public Module104ViewHolder(View itemView) {
        super(itemView);
        recyclerView = (RecyclerView) itemView.findViewById(R.id.recyclerview);
        // Nested scrolling is off so the inner grid does not scroll on its own within the outer
        // list.
        recyclerView.setNestedScrollingEnabled(false);
        tvTitle =(TextView)itemView.findViewById(R.id.tv_title);
        view=itemView.findViewById(R.id.view);
        llHead=(LinearLayout)itemView.findViewById(R.id.ll_head);
    }

    @Override
    public void onBindViewHolder(final Module104ViewHolder holder, int position, final ModulesBean data) {
        final CarouselBean carouselBean = (CarouselBean) data.getModuleContent();
        final List<CarouselBean.BannersBean> banners=carouselBean.getBanners();

        // set item view margins
        RecyclerView.LayoutParams lpp = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        if(lpp == null){
            lpp = new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
        }
        // Margins are in dp with the top always 0, and a 10dp bottom gap applies when no style is
        // set.
        if(data.getModuleStyle() != null)
            lpp.setMargins(
                    Utils.dip2px(holder.itemView.getContext(),data.getModuleStyle().getMarginLeft()),
                    0,
                    Utils.dip2px(holder.itemView.getContext(),data.getModuleStyle().getMarginRight()),
                    Utils.dip2px(holder.itemView.getContext(),data.getModuleStyle().getMarginBottom()));
        else lpp.setMargins(0, 0, 0, Utils.dip2px(holder.itemView.getContext(), 10));

        holder.itemView.setLayoutParams(lpp);
        // An empty or null name hides the title text and header row and shows the spacer view. A
        // name reverses all three, which matters because recycled holders keep the previous
        // module's visibility.
        if(TextUtils.isEmpty(carouselBean.getName())){
            holder.tvTitle.setText("");
            holder.tvTitle.setVisibility(View.GONE);
            holder.llHead.setVisibility(View.GONE);
            holder.view.setVisibility(View.VISIBLE);

        }else {
            holder.tvTitle.setText(carouselBean.getName());
            holder.tvTitle.setVisibility(View.VISIBLE);
            holder.llHead.setVisibility(View.VISIBLE);
            holder.view.setVisibility(View.GONE);
        }

        Module104ListAdapter adapter = new Module104ListAdapter(itemView.getContext(), carouselBean.getBanners());
        try {
            // get image aspect
            if (carouselBean.getBanners() != null && carouselBean.getBanners().size() != 0) {
                String imgSrc = carouselBean.getBanners().get(0).getBannerImgSrc();
                LogUtil.e("imgSrc",imgSrc+"");
                // The URL is parsed by splitting on "_2dimension_", then ".", then "x". Any
                // exception is caught and leaves setAspect uncalled for this adapter.
                String[] dimensionswithtype = imgSrc.split("_2dimension_");
                if (dimensionswithtype.length == 2) {
                    String[] dimensions = dimensionswithtype[1].split("\\.");
                    LogUtil.e("dimensions[0]",dimensions[0]);
                    if (dimensions.length <= 2) {
                        String[] widthAndHeight = dimensions[0].split("x");
                        LogUtil.e("widthAndHeight[0]",widthAndHeight[0]);
                        LogUtil.e("widthAndHeight[1]",widthAndHeight[1]);

                        // The ratio is width over height: 750x375 gives an aspect of 2.0.
                        adapter.setAspect(Float.valueOf(widthAndHeight[0]) / Float.valueOf(widthAndHeight[1]));
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // A fresh two-span layout manager is set on every bind.
        holder.recyclerView.setLayoutManager(new GridLayoutManagerWrapper(holder.itemView.getContext(), 2));

        // The click position indexes the same list handed to the adapter, so each tile opens its
        // own banner's link.
        adapter.setOnItemClickListener(new Module104ListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                RouterUtil.bannerTurnActivity(itemView.getContext(),
                        banners.get(position).getBannerLinkType(),
                        banners.get(position).getBannerLinkTargetId(),
                        banners.get(position).getBannerLinkUrl(),
                        banners.get(position).getBannerTitle());
            }
        });

        // The adapter is attached last, after its aspect and click listener are set.
        holder.recyclerView.setAdapter(adapter);

    }





    @Override
    public int getLayoutId() {
        return R.layout.item_module_104;
    }

    @Override
    public int getLayoutType() {
        return 104;
    }
}
