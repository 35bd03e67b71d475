/*
 * Binds a module of layout type 302 that lays out categories in a four-column grid sized from the
 * screen width. Each bind copies the module's category list and appends a catch-all entry with id
 * 0 when there are at most seven categories, then sets a new adapter. A tap on id 0 opens the
 * all-categories screen; any other id opens the second-level category screen with its id and name.
 */
package com.ixvolor.app.viewholders;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.ixvolor.app.R;
import com.ixvolor.app.adapter.CategorySevenAdapter;
import com.ixvolor.app.base.MultiTypeViewHolder;
import com.ixvolor.app.bean.CategoryListModuleBean;
import com.ixvolor.app.bean.ModulesBean;
import com.ixvolor.app.category_tags_scene.activity.AllCategoryActivity;
import com.ixvolor.app.category_tags_scene.activity.SecondCategoryActivity;
import com.ixvolor.app.util.Utils;
import com.ixvolor.app.widgets.GridLayoutManagerWrapper;
import com.ixvolor.app.widgets.RecyclerViewWidgets.MyRecycleView;

import java.util.ArrayList;

public class Module302ViewHolder extends MultiTypeViewHolder<Module302ViewHolder, ModulesBean> {
    MyRecycleView rvCategory;
    CategorySevenAdapter categoryAdapter;

    public Module302ViewHolder(View itemView) {
        super(itemView);
        rvCategory = (MyRecycleView) itemView.findViewById(R.id.rv_discover_category);
    }

    /**
     * Matching multitype adapter with this function
     */
    @Override
    public int getLayoutType() {
        return 302;
    }

    /**
     * Pass the id of ViewHolder layout
     */
    @Override
    public int getLayoutId() {
        return R.layout.item_module_302;
    }

    /**
     * Set ViewHolder
     */
    @Override
    public void onBindViewHolder(Module302ViewHolder holder, int position, ModulesBean data) {
        CategoryListModuleBean categoryListModuleBean = (CategoryListModuleBean) data.getModuleContent();

        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        if (params == null)
            params = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                    RecyclerView.LayoutParams.WRAP_CONTENT);

        if (data.getModuleStyle() != null)
            params.setMargins(Utils.dip2px(holder.itemView.getContext(),
                    data.getModuleStyle().getMarginLeft()), 0, Utils
                    .dip2px(holder.itemView.getContext(), data
                            .getModuleStyle().getMarginRight()), Utils
                    .dip2px(holder.itemView.getContext(), data.getModuleStyle().getMarginBottom()));
        else
            params.setMargins(0, 0, 0, Utils.dip2px(holder.itemView.getContext(), 10));

        holder.itemView.setLayoutParams(params);
        // Copying keeps the appended entry out of the bean's own list, so rebinding the same
        // module does not add it twice.
        ArrayList<CategoryListModuleBean.CategoriesBean> categoryList = new ArrayList<CategoryListModuleBean.CategoriesBean>(categoryListModuleBean.getCategories());
        // The cast needs the grid to sit in a LinearLayout; its width is then set to the full
        // screen width.
        LinearLayout.LayoutParams rvlp = (LinearLayout.LayoutParams) holder.rvCategory.getLayoutParams();
        rvlp.width = Utils.getScreenWidth(itemView.getContext());
        // Height is 38 dp plus half the width left after 54 dp, times 1.3125, with +0.5 to round
        // before the cast. If 38 dp and 54 dp come to 114 and 162 px on a 1080 px screen, (1080 -
        // 162) / 2 = 459 by integer division, 459 * 1.3125 = 602.44, and adding 114 and 0.5 gives
        // 716.
        rvlp.height = (int) (Utils.dip2px(itemView.getContext(), 38) + ((rvlp.width - Utils.dip2px(itemView.getContext(), 54)) / 2) * 1.3125f + 0.5);

        // With seven or fewer categories an extra entry with id 0 is added; seven categories plus
        // this entry fill two rows of four.
        if (categoryList.size() <= 7) {
            CategoryListModuleBean.CategoriesBean all = new CategoryListModuleBean.CategoriesBean();
            all.setCategoryId(0);
            categoryList.add(all);
        }
        holder.categoryAdapter = new CategorySevenAdapter(itemView.getContext(), categoryList);
        holder.rvCategory.setLayoutManager(new GridLayoutManagerWrapper(itemView.getContext(), 4, LinearLayoutManager.VERTICAL, false));
        holder.rvCategory.setNestedScrollingEnabled(false);
        holder.rvCategory.setAdapter(holder.categoryAdapter);
        holder.categoryAdapter.setOnItemClickListener(new CategorySevenAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int id, String theme) {
                Intent intent = new Intent();
                // Id 0 is the entry appended above, so it opens the full category list instead of
                // a single category.
                if (id == 0) {
                    intent.setClass(itemView.getContext(), AllCategoryActivity.class);
                } else {
                    intent.setClass(itemView.getContext(), SecondCategoryActivity.class);
                    intent.putExtra("categoryId", id);
                    intent.putExtra("categoryName", theme);
                }
                itemView.getContext().startActivity(intent);
            }
        });
    }

}
