package com.ixvolor.app.bean;

import java.util.List;

/**
 * Content of the carousel and list modules 101 to 107.
 */
public class CarouselBean extends ImageBean {
	private int id;
	private String name;
	private String background;
	private List<BannersBean> banners;
	/**
	 * Target of the module's "more" row; null when the module has none.
	 */
	private SingleBannerBean link;
	private List<ProductsBean> products;
	/**
	 * Whether the module's list is folded on screen; not part of the answer.
	 */
	private boolean fold;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getBackground() {
		return background;
	}

	public List<BannersBean> getBanners() {
		return banners;
	}

	public SingleBannerBean getLink() {
		return link;
	}

	public List<ProductsBean> getProducts() {
		return products;
	}

	public boolean isFold() {
		return fold;
	}

	public void setFold(boolean fold) {
		this.fold = fold;
	}

	public static class BannersBean extends SingleBannerBean {
	}
}
