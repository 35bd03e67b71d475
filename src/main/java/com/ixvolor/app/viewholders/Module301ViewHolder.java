/*
 * Binds a module of layout type 301 that shows a titled two-column grid of categories. Each bind
 * applies the module's margins to the row, sets the title from the module name and attaches a new
 * grid adapter over the module's category list. Tapping a category opens the second-level category
 * screen with that category's id and name as extras.
 */
package com.ixvolor.app.viewholders;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ixvolor.app.R;
import com.ixvolor.app.adapter.CategorySceneAdapter;
import com.ixvolor.app.base.MultiTypeViewHolder;
import com.ixvolor.app.bean.CategoryListModuleBean;
import com.ixvolor.app.bean.ModulesBean;
import com.ixvolor.app.category_tags_scene.activity.SecondCategoryActivity;
import com.ixvolor.app.util.Utils;
import com.ixvolor.app.widgets.GridLayoutManagerWrapper;

import java.util.ArrayList;

public class Module301ViewHolder extends MultiTypeViewHolder<Module301ViewHolder, ModulesBean> {
    RecyclerView rvCategoryOfAll;
    TextView tvTopicName;
    CategorySceneAdapter categorySceneAdapter;

    public Module301ViewHolder(View itemView) {
        super(itemView);
        rvCategoryOfAll = (RecyclerView) itemView.findViewById(R.id.rv_discover_category_of_all);
        tvTopicName = (TextView) itemView.findViewById(R.id.tv_topic_name);
    }

    /**
     * Matching multitype adapter with this function
     */
    @Override
    public int getLayoutType() {
        return 301;
    }

    /**
     * Pass the id of ViewHolder layout
     */
    @Override
    public int getLayoutId() {
        return R.layout.item_module_301;
    }

    /**
     * Set ViewHolder
     */
    @Override
    public void onBindViewHolder(Module301ViewHolder holder, int position, ModulesBean data) {
        CategoryListModuleBean categoryListModuleBean = (CategoryListModuleBean) data.getModuleContent();

        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        if (params == null)
            params = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                    RecyclerView.LayoutParams.WRAP_CONTENT);

        // Same margin rule as the other module holders: dp margins from the style with top fixed
        // at 0, or only a 10 dp bottom margin when there is no style.
        if (data.getModuleStyle() != null)
            params.setMargins(Utils.dip2px(holder.itemView.getContext(),
                    data.getModuleStyle().getMarginLeft()), 0, Utils
                    .dip2px(holder.itemView.getContext(), data
                            .getModuleStyle().getMarginRight()), Utils
                    .dip2px(holder.itemView.getContext(), data.getModuleStyle().getMarginBottom()));
        else
            params.setMargins(0, 0, 0, Utils.dip2px(holder.itemView.getContext(), 10));

        holder.itemView.setLayoutParams(params);

        // Appending an empty string turns a null name into the text "null" instead of passing null
        // to setText.
        holder.tvTopicName.setText(categoryListModuleBean.getName() + "");

        ArrayList<CategoryListModuleBean.CategoriesBean> categoryList = (ArrayList<CategoryListModuleBean.CategoriesBean>) categoryListModuleBean.getCategories();
        // A new adapter, layout manager and listener are set on every bind, so nothing from the
        // previous module stays when the row is recycled.
        holder.categorySceneAdapter = new CategorySceneAdapter(itemView.getContext(), categoryList);
        holder.rvCategoryOfAll.setLayoutManager(new GridLayoutManagerWrapper(itemView.getContext(), 2, LinearLayoutManager.VERTICAL, false));
        // Turned off so this inner grid does not run nested scrolling with the outer scrolling
        // list.
        holder.rvCategoryOfAll.setNestedScrollingEnabled(false);
        holder.rvCategoryOfAll.setAdapter(holder.categorySceneAdapter);
        holder.categorySceneAdapter.setOnItemClickListener(new CategorySceneAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int id, String theme) {
                Intent intent = new Intent();
                intent.setClass(itemView.getContext(), SecondCategoryActivity.class);
                // The tapped category's id and name are passed as the categoryId and categoryName
                // extras.
                intent.putExtra("categoryId", id);
                intent.putExtra("categoryName", theme);
                itemView.getContext().startActivity(intent);
            }
        });
    }
}
