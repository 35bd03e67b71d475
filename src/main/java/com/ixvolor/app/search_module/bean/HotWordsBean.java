/*
 * The hot search keywords as one list. The getter hands back the stored list itself.
 */
package com.ixvolor.app.search_module.bean;

import java.util.ArrayList;

public class HotWordsBean {
    private ArrayList<String> keywords;

    public ArrayList<String> getKeywords() {
        return keywords;
    }
}
