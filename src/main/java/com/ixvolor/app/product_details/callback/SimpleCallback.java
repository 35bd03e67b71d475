package com.ixvolor.app.product_details.callback;

import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;

/**
 * A video callback that does nothing, so a listener overrides only the events it handles.
 */
public class SimpleCallback implements VideoAllCallBack {

    @Override
    public void onClickStartIcon(String url, Object... objects) {
    }

    @Override
    public void onClickResume(String url, Object... objects) {
    }

    @Override
    public void onQuitSmallWidget(String url, Object... objects) {
    }
}
