/*
 * Declares get/set pairs for image width, height and a float aspect ratio.
 */
package com.ixvolor.app.bean;

public interface ImageDelegate {
	int getWidth();

	void setWidth(int width);

	int getHeight();

	void setHeight(int height);

	float getAspectRatio();

	void setAspectRatio(float aspectRatio);
}
