package com.ixvolor.app.myorder_about.bean;

import com.ixvolor.app.bean.ModulesBean;

/**
 * One trace entry of a delivery: action is the state code, acceptTime "yyyy-MM-dd HH:mm:ss".
 */
public class DeliveryOrderTraceItemVosBean extends ModulesBean {
    private String action;
    private String acceptTime;
    private String acceptStation;

    public String getAction() {
        return action;
    }

    public String getAcceptTime() {
        return acceptTime;
    }

    public String getAcceptStation() {
        return acceptStation;
    }
}
