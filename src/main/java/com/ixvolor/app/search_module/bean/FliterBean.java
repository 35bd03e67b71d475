/*
 * Holds the filter choices for the search module as four lists: integer prices, plus lists of
 * FliterModuleBean for colors, styles and scenes. Each list has a plain getter and setter that
 * stores and returns the same reference, with no copy or check.
 */
package com.ixvolor.app.search_module.bean;

import com.ixvolor.app.bean.FliterModuleBean;

import java.util.List;

public class FliterBean {

    public List<Integer> getPrices() {
        return prices;
    }

    public void setPrices(List<Integer> prices) {
        this.prices = prices;
    }

    private List<Integer> prices;
    private List<FliterModuleBean> colors;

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

    private List<FliterModuleBean> styles;
    private List<FliterModuleBean> scenes;
}
