/*
 * Groups filter options as four lists: integer price values, plus colors, styles and scenes, which
 * all use FliterModuleBean entries. Each list is a plain field that stays null until its setter
 * runs.
 */
package com.ixvolor.app.bean;

import java.util.List;

/**
 * 筛选列表数据bean
 * 仅取部分Bean(对应接口)数据使用
 */
public class FliterBean {


    /**
     * prices : [1,2,3]
     * colors : [{"id":1,"name":"aaa"},{"id":1,"name":"aaa"},{"id":1,"name":"aaa"}]
     * styles : [{"id":1,"name":"aaa"},{"id":1,"name":"aaa"},{"id":1,"name":"aaa"}]
     * scenes : [{"id":1,"name":"aaa"},{"id":1,"name":"aaa"},{"id":1,"name":"aaa"}]
     */

    private List<Integer> prices;
    /**
     * Colors, styles and scenes share the FliterModuleBean type, so code that handles one of these
     * lists also works for the other two.
     */
    private List<FliterModuleBean> colors;
    private List<FliterModuleBean> styles;
    private List<FliterModuleBean> scenes;

    /**
     * Each list getter returns the stored reference itself, not a copy, so changing the returned
     * list changes this bean.
     */
    public List<Integer> getPrices() {
        return prices;
    }

    public void setPrices(List<Integer> prices) {
        this.prices = prices;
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
}
