/*
 * Drives an expandable filter panel whose groups are a price range and grids of selectable scene,
 * color and style entries. Callers supply the group titles and entry lists through the setters.
 * The expandable list then asks for group rows and one child row per group, and getChildView
 * builds that child's widgets and hands the current lists to the three grid adapters, which store
 * checked flags in the shared beans. The seek bar listener keeps minPrice and maxPrice current,
 * and the price and id getters read that state back. Those getters return null or empty results
 * until the matching child view has been built at least once.
 */
package com.ixvolor.app.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvolor.app.R;
import com.ixvolor.app.bean.FliterModuleBean;
import com.ixvolor.app.util.Utils;
import com.ixvolor.app.widgets.RangeSeekBar;

import java.util.ArrayList;
import java.util.List;

public class FliterExpandableAdapter extends BaseExpandableListAdapter {
    private Context context;
    /**
     * Defaults passed to setRangeValues until a cursor moves or a setter overrides them; the upper
     * one ends in the same plus that getChildView appends to the last price mark.
     */
    private String minPrice = "0";
    private String maxPrice = "2500+";
    private List<FliterModuleBean> colors;
    private List<FliterModuleBean> styles;
    private List<FliterModuleBean> scenes;
    private List<Integer> prices;

    private ArrayList<String> groupList;
    private RangeSeekBar rangeSeekBar;
    private RecyclerView rvFliterColor;
    private RecyclerView rvFliterStyle;
    private RecyclerView rvFliterScenes;
    private EditText etMinPrice;
    private EditText etMaxPrice;
    /**
     * Group positions are used only by getChildrenCount, while getChildView picks its branch by
     * title text, so groupList must hold its titles in this order for the counts to match the rows
     * built.
     */
    private static final int PRICE = 0;
    private static final int SCENE = 1;
    private static final int COLOR = 2;
    private static final int STYLE = 3;
    private FliterColorAdapter fliterColorAdapter;
    private FliterStyleAdapter fliterStyleAdapter;
    private FliterScenesAdapter fliterScenesAdapter;
    /**
     * Each id getter clears and refills its own list, so a list returned earlier changes on the
     * next call.
     */
    private ArrayList<Integer> colorIds;
    private ArrayList<Integer> styleIds;
    private ArrayList<Integer> sceneIds;
    /**
     * Seek bar marks built from prices; reallocated only when the price count changes.
     */
    private String[] mPrices;


    public FliterExpandableAdapter (Context context){
        this.context = context;
        colors = new ArrayList<>();
        styles = new ArrayList<>();
        scenes = new ArrayList<>();
        prices = new ArrayList<>();

        // Created once and reused every time a child row is rebuilt, so checked flags kept in
        // their beans survive collapsing and expanding a group.
        fliterColorAdapter = new FliterColorAdapter(context);
        fliterStyleAdapter = new FliterStyleAdapter(context);
        fliterScenesAdapter = new FliterScenesAdapter(context);
    }

    public void setMinPrice(String minPrice){
        this.minPrice = minPrice;
    }


    public void setMaxPrice(String maxPrice){
        this.maxPrice = maxPrice;
    }


    public ArrayList<String> getGroupList() {
        return groupList;
    }

    public void setGroupList(ArrayList<String> groupList) {
        this.groupList = groupList;
    }

    public List<FliterModuleBean> getColors() {
        return colors;
    }

    public void setColors(List<FliterModuleBean> colors) {
        this.colors = colors;
    }

    public List<FliterModuleBean> getStyles() {
        return styles;
    }

    public void setStyles(List<FliterModuleBean> styles) {
        this.styles = styles;
    }

    public List<FliterModuleBean> getScenes() {
        return scenes;
    }

    public void setScenes(List<FliterModuleBean> scenes) {
        this.scenes = scenes;
    }

    public List<Integer> getPrices() {
        return prices;
    }

    public void setPrices(List<Integer> prices) {
        this.prices = prices;
    }


    @Override
    public int getGroupCount() {
        // No titles yet means an empty panel rather than a failure.
        return groupList == null ? 0 : groupList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The price group always has one child, and the others have one only while their list is
        // non-null; a position past STYLE gets zero. For example, setScenes(null) hides the scene
        // child, but an empty list still shows an empty grid.
        int childCount = 0;
        switch (groupPosition){
            case PRICE :
                childCount = 1;
                break;
            case SCENE:
                childCount = scenes == null ? 0 : 1;
                break;
            case COLOR:
                childCount = colors == null ? 0 : 1;
                break;
            case STYLE:
                childCount = styles == null ? 0 : 1;
                break;
        }
        return childCount;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Each group's child is a whole widget row built in getChildView, so there is no per-child
        // data object.
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A new view is inflated on every call and convertView is ignored; the row gets a fixed
        // height from Utils.dip2px(context, 70) and shows a minus sign when expanded, a plus sign
        // when collapsed.
        View groupView = LayoutInflater.from(context).inflate(R.layout.fliter_group_layout, null);
        TextView tv = (TextView) groupView.findViewById(R.id.tv_desc);
        TextView tvRec = (TextView) groupView.findViewById(R.id.tv_hint);
        RelativeLayout relativeLayout = (RelativeLayout) groupView.findViewById(R.id.rl_group);
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,AbsListView.LayoutParams.FILL_PARENT);
        layoutParams.height = Utils.dip2px(context,70);
        relativeLayout.setLayoutParams(layoutParams);
        if (isExpanded) {
            tvRec.setText("－");
        } else {
            tvRec.setText("＋");
        }
        tv.setText(groupList.get(groupPosition));
        return groupView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View childView = null;
        // Branches match the group's title text; a title that matches none of them returns null as
        // the child view.
        if (groupList.get(groupPosition).equals("颜色")) {
            childView = LayoutInflater.from(context).inflate(R.layout.fliter_color_layout,null);
            // The field is replaced on each build, and getColorIds only checks it for null, so
            // once built it keeps reporting selections.
            rvFliterColor = (RecyclerView) childView.findViewById(R.id.rv_fliter_color);
            rvFliterColor.setLayoutManager(new GridLayoutManager(context,5));
            rvFliterColor.setNestedScrollingEnabled(false);
            fliterColorAdapter.setColors(colors);
            rvFliterColor.setAdapter(fliterColorAdapter);
        } else if (groupList.get(groupPosition).equals("价格范围")){
            childView = LayoutInflater.from(context).inflate(R.layout.fliter_price_layout,null);
            rangeSeekBar = (RangeSeekBar) childView.findViewById(R.id.rsb);
            // Example: prices [0, 500, 1000] gives the marks "0", "500", "1000+".
            if (mPrices == null || mPrices.length != prices.size()){
                mPrices = new String[prices.size()];
            }
            int j = prices.size();
            for (int i = 0; i < j; i ++){
                if (i == j -1){
                    mPrices[i] = String.valueOf(prices.get(i)) +"+"; //最后一项加上+
                } else {
                    mPrices[i] = ""+String.valueOf(prices.get(i));
                }

            }
            // With no prices the empty array is not passed, so the seek bar keeps whatever marks
            // it already has.
            if (parent != null && prices.size() != 0){
                rangeSeekBar.setmTextArray(mPrices);
            }
            // Restores the stored cursor texts so a rebuilt row shows the last choice; the
            // listener below writes every cursor move back into the fields.
            rangeSeekBar.setRangeValues(minPrice,maxPrice);
            rangeSeekBar.setOnCursorChangeListener(new RangeSeekBar.OnCursorChangeListener() {
                @Override
                public void onLeftCursorChanged(int location, String textMark) {
                       minPrice = textMark;
                }

                @Override
                public void onRightCursorChanged(int location, String textMark) {
                        maxPrice = textMark;
                }
            });

        } else if (groupList.get(groupPosition).equals("风格")) {
            childView = LayoutInflater.from(context).inflate(R.layout.fliter_style_layout,null);
            rvFliterStyle = (RecyclerView) childView.findViewById(R.id.rv_fliter_style);
            rvFliterStyle.setLayoutManager(new GridLayoutManager(context,2));
            rvFliterStyle.setNestedScrollingEnabled(false);
            fliterStyleAdapter.setStyles(styles);
            rvFliterStyle.setAdapter(fliterStyleAdapter);
        } else if (groupList.get(groupPosition).equals("场景")) {
            childView = LayoutInflater.from(context).inflate(R.layout.fliter_scenes_layout,null);
            rvFliterScenes = (RecyclerView) childView.findViewById(R.id.rv_fliter_scenes);
            rvFliterScenes.setLayoutManager(new GridLayoutManager(context,2));
            rvFliterScenes.setNestedScrollingEnabled(false);
            fliterScenesAdapter.setScenes(scenes);
            rvFliterScenes.setAdapter(fliterScenesAdapter);
        }

        return childView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Rows are not selectable; the widgets inside each child handle their own touches.
        return false;
    }

    /**
     * Null until the price child has been built once, or when the stored text is empty; otherwise
     * the last left-cursor text or the value from setMinPrice.
     */
    public String getMinPrice(){
        if (rangeSeekBar != null && !TextUtils.isEmpty(minPrice)){
            return minPrice;
        } else {
            return null;
        }
    }

    public String getMaxPrice(){
        if (rangeSeekBar != null && !TextUtils.isEmpty(maxPrice)){
            return maxPrice;
        } else {
            return null;
        }
    }

    /**
     * Walks the checked flags in the color grid adapter and takes the id from colors at the same
     * index. The indices line up because getChildView passes colors itself to that adapter, as
     * long as setColors has not replaced it since. Returns an empty list until the color grid has
     * been built.
     */
    public ArrayList<Integer> getColorIds(){
        if (colorIds == null) {
            colorIds = new ArrayList<>();
        } else {
            colorIds.clear();
        }
        if (rvFliterColor != null && fliterColorAdapter.getColors() != null){
            for (int i = 0; i< fliterColorAdapter.getColors().size();i++){
                if (fliterColorAdapter.getColors().get(i).isChecked()){
                   colorIds.add(colors.get(i).getId());
                }
            }
        }

        return colorIds;
    }

    /**
     * Same steps as getColorIds, over the style grid and styles.
     */
    public ArrayList<Integer> getStyleIds(){
        if (styleIds == null) {
            styleIds = new ArrayList<>();
        } else {
            styleIds.clear();
        }
        if (rvFliterStyle != null && fliterStyleAdapter.getStyles() != null){
            for (int i = 0; i < fliterStyleAdapter.getStyles().size(); i++){
                if (fliterStyleAdapter.getStyles().get(i).isChecked()){
                    styleIds.add(styles.get(i).getId());
                }
            }
        }
        return styleIds;
    }

    /**
     * Same steps as getColorIds, over the scene grid and scenes.
     */
    public ArrayList<Integer> getSceneIds(){
        if (sceneIds == null) {
            sceneIds = new ArrayList<>();
        } else {
            sceneIds.clear();
        }
        if (rvFliterScenes != null && fliterScenesAdapter.getScenes() != null) {
            for (int i = 0; i < fliterScenesAdapter.getScenes().size();i++){
                if (fliterScenesAdapter.getScenes().get(i).isChecked()){
                    sceneIds.add(scenes.get(i).getId());
                }
            }
        }
        return sceneIds;
    }
}
