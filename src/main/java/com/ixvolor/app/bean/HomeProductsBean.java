package com.ixvolor.app.bean;

import java.util.List;

public class HomeProductsBean {
	private List<HomeBottomProduct> productVoList;

	public List<HomeBottomProduct> getProductVoList() {
		return productVoList;
	}

	/**
	 * A product of the list below the home modules, shown by the adapter's bottom-list holder.
	 */
	public static class HomeBottomProduct extends ProductsBean {
		public HomeBottomProduct() {
			setModuleType(-3); // ModulesAdapter.TYPE_BOTTOM_LIST
		}
	}
}
