/*
 * Binds a brand-story module: a header with the module name, an optional title, subtitle and
 * country flag, a vertical list of story entries, and a read-more bar that can clip the whole item
 * to a fixed 507 dp height. While the bean has no stored height, binding lays the item out at
 * WRAP_CONTENT and polls on the item view until every entry reports a render height. It then
 * stores the measured height in the Module1101ContentBean and calls notifySelf. Later binds read
 * that stored height and the bean's collapse flag to pick a collapsed, expanded or plain
 * WRAP_CONTENT height. The bean keeps this state rather than the holder, so it stays with the
 * module when holders are recycled.
 */
package com.ixvolor.app.viewholders;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;
import com.ixvolor.app.R;
import com.ixvolor.app.activity.BrandsDesignerDetailsActivity;
import com.ixvolor.app.adapter.Module1101ListAdapter;
import com.ixvolor.app.base.MultiTypeViewHolder;
import com.ixvolor.app.bean.Module1101ContentBean;
import com.ixvolor.app.bean.ModulesBean;
import com.ixvolor.app.util.LogUtil;
import com.ixvolor.app.util.StringUtil;
import com.ixvolor.app.util.Utils;
import com.ixvolor.app.widgets.FullLinearLayoutManager;

import java.util.HashMap;
import java.util.Map;

public class Module1101ViewHolder extends MultiTypeViewHolder<Module1101ViewHolder, ModulesBean> {

    private TextView tvModuleName, tvTitle, tvSubtitle, tvExpand;
    private ImageView ivCountry, ivExpandArrow;

    private LinearLayout llExpand;

    private RecyclerView rvStory;

    private View vDivider, vMask;

    /**
     * Created on the first bind and then reused through setDataset, so later binds swap only the
     * entry list.
     */
    private Module1101ListAdapter adapter;

    /**
     * Looks up the child views once per holder and prepares the story list; binding only fills
     * these views.
     */
    public Module1101ViewHolder(View itemView) {
        super(itemView);
        tvModuleName = (TextView) itemView.findViewById(R.id.tv_module_name);
        tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
        tvSubtitle = (TextView) itemView.findViewById(R.id.tv_subtitle);
        rvStory = (RecyclerView) itemView.findViewById(R.id.rv_story);
        ivCountry = (ImageView) itemView.findViewById(R.id.iv_country);
        llExpand = (LinearLayout) itemView.findViewById(R.id.ll_expand);
        tvExpand = (TextView) itemView.findViewById(R.id.tv_expand);
        ivExpandArrow = (ImageView) itemView.findViewById(R.id.iv_expand_arrow);
        vDivider = itemView.findViewById(R.id.v_bottom_divider);
        vMask = itemView.findViewById(R.id.v_mask);
        // Nested scrolling is turned off so the inner entry list does not take part in nested
        // scrolling with the outer list.
        rvStory.setLayoutManager(new FullLinearLayoutManager(itemView.getContext()));
        rvStory.setNestedScrollingEnabled(false);
    }

    @Override
    public void onBindViewHolder(Module1101ViewHolder holder, int position, ModulesBean data) {
        if (data.getModuleContent() instanceof Module1101ContentBean) {
            // Reuses the layout params already on the item view when there are any, so the height
            // branches further down change this same object; a new MATCH_PARENT by WRAP_CONTENT
            // set is made only when none exist.
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
            if (params == null) {
                params = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            }

            // The top margin is always 0; left, right and bottom come from the module style in dp,
            // converted to pixels.
            if (data.getModuleStyle() != null) {
                params.setMargins(Utils.dip2px(holder.itemView.getContext(), data.getModuleStyle().getMarginLeft()),
                        0,
                        Utils.dip2px(holder.itemView.getContext(), data.getModuleStyle().getMarginRight()),
                        Utils.dip2px(holder.itemView.getContext(), data.getModuleStyle().getMarginBottom()));
            } else {
                // Without a style, only a 10 dp bottom margin is applied.
                params.setMargins(0, 0, 0, Utils.dip2px(holder.itemView.getContext(), 10.f));
            }

            // Must be set before the height branches below, which read these params back from the
            // item view and cast them to RecyclerView.LayoutParams.
            holder.itemView.setLayoutParams(params);

            final Module1101ContentBean moduleContent = (Module1101ContentBean) data.getModuleContent();
            // Falls back to a fixed header label when the module name is null or empty.
            if (StringUtil.isNullOrEmpty(data.getModuleName())) {
                tvModuleName.setText("品牌故事");
            } else {
                tvModuleName.setText(data.getModuleName());
            }
            // An empty title or subtitle hides its view instead of leaving a blank line; the "" +
            // prefix turns the value into a String.
            if (TextUtils.isEmpty(moduleContent.getTitle())) {
                holder.tvTitle.setVisibility(View.GONE);
            } else {
                holder.tvTitle.setVisibility(View.VISIBLE);
                holder.tvTitle.setText("" + moduleContent.getTitle());
            }
            if (TextUtils.isEmpty(moduleContent.getSubtitle())) {
                holder.tvSubtitle.setVisibility(View.GONE);
            } else {
                holder.tvSubtitle.setVisibility(View.VISIBLE);
                holder.tvSubtitle.setText("" + moduleContent.getSubtitle());
            }
            if (StringUtil.isNullOrEmpty(moduleContent.getCountry())) {
                holder.ivCountry.setVisibility(View.GONE);
            } else {
                // The flag image is read from the app assets, with a file name built from the
                // country value; error(null) sets no error placeholder.
                Glide.with(holder.itemView.getContext()).load("file:///android_asset/countryflags_" + moduleContent.getCountry() + ".Png").error(null).into(holder.ivCountry);
                holder.ivCountry.setVisibility(View.VISIBLE);
            }

            // A new adapter is made when there is none or its list is null; otherwise the existing
            // adapter gets the new details list. The runnable below compares this exact list
            // reference to detect that the holder was rebound.
            if (holder.adapter == null || holder.adapter.getDataset() == null) {
                holder.adapter = new Module1101ListAdapter(((Module1101ContentBean) data.getModuleContent()).getDetails());
            } else {
                holder.adapter.setDataset(((Module1101ContentBean) data.getModuleContent()).getDetails());
            }

            // The listener is replaced on every bind so that it captures the current data; tapping
            // any story entry logs brand_story_clicks with the brand id and opens the brand page.
            holder.adapter.setOnItemClickListener(new Module1101ListAdapter.OnItemClickListener() {
                @Override
                public void onClick(View v, int position) {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("brand_id", String.valueOf(((Module1101ContentBean) data.getModuleContent()).getBrandId()));
                    MobclickAgent.onEvent(v.getContext(), "brand_story_clicks", map);
                    BrandsDesignerDetailsActivity.startBrandActivity(v.getContext(), ((Module1101ContentBean) data.getModuleContent()).getBrandId());
                }
            });
            holder.rvStory.setAdapter(holder.adapter);

            // Read-more flips the bean's collapse flag and marks the bean collapsible. The
            // listener itself changes no height; the next bind picks the height from the flag.
            holder.llExpand.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(v.getContext(), "read_more_clicks");
                    if (((Module1101ContentBean) data.getModuleContent()).isCollapse()) {
                        ((Module1101ContentBean) data.getModuleContent()).setCollapse(false);
                    } else {
                        ((Module1101ContentBean) data.getModuleContent()).setCollapse(true);
                    }
                    ((Module1101ContentBean) data.getModuleContent()).setCanCollapse(true);
                    notifySelf();
                }
            });

            // A stored height of 0 means the content has not been measured yet; any other value
            // selects one of the three layouts below.
            if (((Module1101ContentBean) data.getModuleContent()).getContentMaxHeight() != 0) {
                // Content at least 507 dp tall gets the read-more bar and the divider. Example: if
                // the threshold converts to 1014 px and the stored height is 1400 px, a collapsed
                // item is 1014 px tall and an expanded one 1400 px.
                if (((Module1101ContentBean) data.getModuleContent()).getContentMaxHeight() >= Utils.dip2px(holder.itemView.getContext(), 507.f)) {
                    holder.llExpand.setVisibility(View.VISIBLE);
                    holder.vDivider.setVisibility(View.VISIBLE);
                    if (((Module1101ContentBean) data.getModuleContent()).isCollapse()) {
                        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
                        // Collapsed: the item is clipped to the fixed 507 dp height, and the bar
                        // offers to expand it.
                        layoutParams.height = Utils.dip2px(holder.itemView.getContext(), 507.f);
                        holder.itemView.setLayoutParams(layoutParams);
                        holder.tvExpand.setText("阅读全文");
                        holder.ivExpandArrow.setImageResource(R.drawable.down_arrow);

                        vMask.setVisibility(View.GONE);
                    } else {
                        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
                        // Expanded: the item takes the full measured height stored in the bean,
                        // and the bar offers to collapse it.
                        layoutParams.height = ((Module1101ContentBean) data.getModuleContent()).getContentMaxHeight();
                        holder.itemView.setLayoutParams(layoutParams);
                        holder.tvExpand.setText("收起");
                        holder.ivExpandArrow.setImageResource(R.drawable.up_arrow);
                        vMask.setVisibility(View.GONE);
                    }
                } else {
                    // Short content: the height goes back to WRAP_CONTENT and the bar is hidden;
                    // clearing its listener undoes the one set above during this bind.
                    RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
                    layoutParams.height = RecyclerView.LayoutParams.WRAP_CONTENT;
                    holder.itemView.setLayoutParams(layoutParams);
                    holder.llExpand.setVisibility(View.GONE);
                    holder.vMask.setVisibility(View.GONE);
                    holder.vDivider.setVisibility(View.GONE);
                    holder.llExpand.setOnClickListener(null);
                }
            } else {
                // The height must be WRAP_CONTENT while measuring; otherwise a fixed height left
                // on this recycled view by a previous module would be measured instead.
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
                layoutParams.height = RecyclerView.LayoutParams.WRAP_CONTENT;
                holder.itemView.setLayoutParams(layoutParams);

                // poll until every story item has been rendered, then record the full content height
                holder.itemView.postDelayed(new Runnable() {
                    // First runs 100 ms after the bind, then re-posts itself every 67 ms while any
                    // entry still has a render height of -1.
                    @Override
                    public void run() {
                        // Stops if the holder has since been bound to another module.
                        if (holder.adapter.getDataset() != moduleContent.getDetails()) {
                            return;
                        }
                        // The wait is skipped when a height is already stored or the list is null,
                        // but the measured height is still written below.
                        if (moduleContent.getContentMaxHeight() == 0 && holder.adapter.getDataset() != null) {
                            for (int i = 0; i < holder.adapter.getDataset().size(); i++) {
                                if (holder.adapter.getDataset().get(i).getRenderHeight() == -1) {
                                    holder.itemView.postDelayed(this, 67);
                                    return;
                                }
                            }
                        }
                        // The item's measured height at WRAP_CONTENT becomes contentMaxHeight, and
                        // canCollapse is set when it reaches 507 dp. Because the stored value is
                        // now non-zero, later binds take the height branch above and do not poll
                        // again.
                        LogUtil.e("textview   rv", "" + holder.itemView.getMeasuredHeight());
                        ((Module1101ContentBean) data.getModuleContent()).setContentMaxHeight(holder.itemView.getMeasuredHeight());
                        if (((Module1101ContentBean) data.getModuleContent()).getContentMaxHeight() >= Utils.dip2px(holder.itemView.getContext(), 507.f)) {
                            ((Module1101ContentBean) data.getModuleContent()).setCanCollapse(true);
                        } else {
                            ((Module1101ContentBean) data.getModuleContent()).setCanCollapse(false);
                        }
                        notifySelf();
                    }
                }, 100);
            }

            // The title, subtitle and flag each log the same brand_story_clicks event with the
            // brand id and open the brand page, just as the story entries do.
            holder.tvTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("brand_id", String.valueOf(((Module1101ContentBean) data.getModuleContent()).getBrandId()));
                    MobclickAgent.onEvent(v.getContext(), "brand_story_clicks", map);
                    BrandsDesignerDetailsActivity.startBrandActivity(v.getContext(), ((Module1101ContentBean) data.getModuleContent()).getBrandId());
                }
            });
            holder.tvSubtitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("brand_id", String.valueOf(((Module1101ContentBean) data.getModuleContent()).getBrandId()));
                    MobclickAgent.onEvent(v.getContext(), "brand_story_clicks", map);
                    BrandsDesignerDetailsActivity.startBrandActivity(v.getContext(), ((Module1101ContentBean) data.getModuleContent()).getBrandId());
                }
            });
            holder.ivCountry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("brand_id", String.valueOf(((Module1101ContentBean) data.getModuleContent()).getBrandId()));
                    MobclickAgent.onEvent(v.getContext(), "brand_story_clicks", map);
                    BrandsDesignerDetailsActivity.startBrandActivity(v.getContext(), ((Module1101ContentBean) data.getModuleContent()).getBrandId());
                }
            });
        }
    }

    /**
     * Returns the item layout in which the constructor looks up its view ids.
     */
    @Override
    public int getLayoutId() {
        return R.layout.item_module_1101;
    }

    @Override
    public int getLayoutType() {
        return 1101;
    }
}
