/*
 * Holds a three-level address tree: a list of provinces, each with its cities, each city with its
 * counties. Each level has only getters plus getPickerViewText, which returns the same name as
 * getName so the level can be shown as a picker row. No level has setters, so the values are set
 * only through deserialization or reflection.
 */
package com.ixvolor.app.myorder_about.bean;

import java.util.List;

/**
 * Provinces, cities and counties of the address picker, read from the city.json asset.
 */
public class CityBean {
    /**
     * Null until filled, because the field has no initializer, so code that walks the tree must
     * handle one that was never loaded.
     */
    private List<ProvincelistBean> provincelist;

    public List<ProvincelistBean> getProvincelist() {
        return provincelist;
    }

    public static class ProvincelistBean {
        private String id;
        private String name;
        private List<CitylistBean> citylist;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public List<CitylistBean> getCitylist() {
            return citylist;
        }

        /**
         * Picker label; it returns the same field as getName, so a change to the name changes
         * both.
         */
        public String getPickerViewText() {
            return name;
        }

        public static class CitylistBean {
            private String id;
            private String name;
            private List<CountylistBean> countylist;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public List<CountylistBean> getCountylist() {
                return countylist;
            }

            public String getPickerViewText() {
                return name;
            }

            public static class CountylistBean {
                private String id;
                private String name;

                public String getId() {
                    return id;
                }

                public String getName() {
                    return name;
                }

                public String getPickerViewText() {
                    return name;
                }
            }
        }
    }
}
