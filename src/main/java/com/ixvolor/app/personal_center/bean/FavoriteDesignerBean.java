/*
 * Holds the user's favorite designers, each with an id, a name, a description and a photo, in a
 * nested list exposed only through getters.
 */
package com.ixvolor.app.personal_center.bean;

import java.util.List;

public class FavoriteDesignerBean {
    private List<FavoriteDesignerVoListBean> favoriteDesignerVoList;

    public List<FavoriteDesignerVoListBean> getFavoriteDesignerVoList() {
        return favoriteDesignerVoList;
    }

    public static class FavoriteDesignerVoListBean {
        /**
         * Designer id as an int, the only key of an entry; duplicate entries are kept as given.
         */
        private int designerId;
        private String designerName;
        private String designerDesc;
        private String designerPhoto;

        public int getDesignerId() {
            return designerId;
        }

        public String getDesignerName() {
            return designerName;
        }

        public String getDesignerDesc() {
            return designerDesc;
        }

        public String getDesignerPhoto() {
            return designerPhoto;
        }
    }
}
