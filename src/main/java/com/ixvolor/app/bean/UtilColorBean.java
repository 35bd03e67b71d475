/*
 * Models one selectable color option: a name, an availability state that starts true and a checked
 * state that starts false.
 */
package com.ixvolor.app.bean;

/**
 * 自定义颜色
 */

public class UtilColorBean {
    private String clodrName;//颜色名称
    private boolean colorState = true;//颜色状态
    private boolean checked = false;//判断点击状态

    public String getClodrName() {
        return clodrName;
    }

    public void setClodrName(String clodrName) {
        this.clodrName = clodrName;
    }

    public boolean isColorState() {
        return colorState;
    }

    public void setColorState(boolean colorState) {
        this.colorState = colorState;
    }

    /**
     * checked and colorState are independent; nothing here unchecks an option when its state is
     * set to false.
     */
    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
