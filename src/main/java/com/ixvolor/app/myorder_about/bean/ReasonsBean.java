/*
 * Holds one selectable return or exchange reason as a description, a selected flag and an integer
 * code. All three are set together by the only constructor and can be changed later through
 * setters.
 */
package com.ixvolor.app.myorder_about.bean;

/**
 * 退换货原因选择实体类
 */


public class ReasonsBean {

    /**
     * The empty-string default never survives construction, because the only constructor assigns
     * its argument here, and that argument may be null.
     */
    private String reasonsDes = "";
    /**
     * The false default is likewise overwritten by the constructor argument, so the selection
     * state depends on what the caller passes.
     */
    private boolean reasonsState = false;  //是否被选中
    private int cancelReasonCode;

    public ReasonsBean(String reasonsDes, boolean reasonsState, int cancelReasonCode) {
        this.reasonsDes = reasonsDes;
        this.reasonsState = reasonsState;
        this.cancelReasonCode = cancelReasonCode;
    }

    public int getCancelReasonCode() {
        return cancelReasonCode;
    }

    public void setCancelReasonCode(int cancelReasonCode) {
        this.cancelReasonCode = cancelReasonCode;
    }

    public String getReasonsDes() {
        return this.reasonsDes;
    }

    public void setReasonsDes(String reasonsDes) {
        this.reasonsDes = reasonsDes;
    }

    public boolean isReasonsState() {
        return this.reasonsState;
    }

    public void setReasonsState(boolean reasonsState) {
        this.reasonsState = reasonsState;
    }


}
