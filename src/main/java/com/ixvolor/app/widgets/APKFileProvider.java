/*
 * Subclasses FileProvider without adding or overriding anything, so all behavior is inherited.
 */
package com.ixvolor.app.widgets;

import android.support.v4.content.FileProvider;

public class APKFileProvider extends FileProvider {

}
