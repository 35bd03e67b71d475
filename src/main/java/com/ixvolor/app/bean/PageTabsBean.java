package com.ixvolor.app.bean;

import java.util.List;

/**
 * Holds a page's tabs, each with an id and a name; both tab fields have setters, so tabs can also
 * be built in code.
 */
public class PageTabsBean {

    private List<TabsBean> tabs;

    public List<TabsBean> getTabs() {
        return tabs;
    }

    public static class TabsBean {
        private int tabId;
        private String tabName;

        public int getTabId() {
            return tabId;
        }

        public void setTabId(int tabId) {
            this.tabId = tabId;
        }

        public String getTabName() {
            return tabName;
        }

        public void setTabName(String tabName) {
            this.tabName = tabName;
        }
    }
}
