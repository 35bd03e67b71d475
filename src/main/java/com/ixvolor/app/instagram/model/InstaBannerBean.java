/*
 * Nests the banners three levels deep. The outer list holds BannersBean entries, each with a
 * ModuleContentBean whose own list holds Banner entries, so reaching an image takes
 * getBanners().get(i).getModuleContent().getBanners().get(j).getBannerImgSrc(). Any level can be
 * null, so each step needs a check.
 */
package com.ixvolor.app.instagram.model;

import com.ixvolor.app.bean.MultiTypeBean;

import java.util.List;

/**
 * The outstanding banners of the community (v1/instagram/outstandingBanners).
 */
public class InstaBannerBean {
    private List<BannersBean> banners;

    public List<BannersBean> getBanners() {
        return banners;
    }

    /**
     * Only this level extends MultiTypeBean; the outer wrapper and the inner types don't.
     */
    public static class BannersBean extends MultiTypeBean {
        private ModuleContentBean moduleContent;

        public ModuleContentBean getModuleContent() {
            return moduleContent;
        }

        public static class ModuleContentBean {
            private List<Banner> banners;

            public List<Banner> getBanners() {
                return banners;
            }

            public static class Banner {
                private String bannerImgSrc;
                /**
                 * bannerLinkType is an int with no codes defined here; the target id and url sit
                 * beside it as plain values.
                 */
                private int bannerLinkType;
                private int bannerLinkTargetId;
                private String bannerLinkUrl;
                private String bannerTitle;

                public String getBannerImgSrc() {
                    return bannerImgSrc;
                }

                public int getBannerLinkType() {
                    return bannerLinkType;
                }

                public int getBannerLinkTargetId() {
                    return bannerLinkTargetId;
                }

                public String getBannerLinkUrl() {
                    return bannerLinkUrl;
                }

                public String getBannerTitle() {
                    return bannerTitle;
                }
            }
        }
    }
}
