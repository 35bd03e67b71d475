package com.ixvolor.app.myorder_about.bean;

import com.ixvolor.app.bean.MultiTypeBean;

/**
 * 售后view bean
 */


public class ServiceViewBean extends MultiTypeBean {

}
