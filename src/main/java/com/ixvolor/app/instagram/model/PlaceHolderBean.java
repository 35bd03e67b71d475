/*
 * Adds nothing to MultiTypeBean; it is an empty subtype with no fields.
 */
package com.ixvolor.app.instagram.model;

import com.ixvolor.app.bean.MultiTypeBean;

public class PlaceHolderBean extends MultiTypeBean{
}
