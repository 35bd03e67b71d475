package com.ixvolor.app.eventbus;

/**
 * Event carrying whether gift info is shown together with the gift info text, both set at
 * construction.
 */
public class EditOrderGiftInfoEvent {
    public boolean isShowGiftInfo;
    public String giftInfo;

    public EditOrderGiftInfoEvent(boolean isShowGiftInfo, String giftInfo) {
        this.isShowGiftInfo = isShowGiftInfo;
        this.giftInfo = giftInfo;
    }
}
