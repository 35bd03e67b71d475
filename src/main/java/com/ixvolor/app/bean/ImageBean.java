package com.ixvolor.app.bean;

/**
 * Size of an image as the beans that extend it carry it. aspectRatio stays -1 until the image has
 * been measured once (see WDDraweeController).
 */
public class ImageBean implements ImageDelegate {

	private int width;
	private int height;
	/**
	 * Public as well, for adapters that preset a ratio before the image loads.
	 */
	public float aspectRatio = -1;

	@Override
	public int getWidth() {
		return width;
	}

	@Override
	public void setWidth(int width) {
		this.width = width;
	}

	@Override
	public int getHeight() {
		return height;
	}

	@Override
	public void setHeight(int height) {
		this.height = height;
	}

	@Override
	public float getAspectRatio() {
		return aspectRatio;
	}

	@Override
	public void setAspectRatio(float aspectRatio) {
		this.aspectRatio = aspectRatio;
	}
}
