package com.shuyu.gsyvideoplayer.listener;

/**
 * Stand-in for the video player's event callback (minimal: the events the product page handles).
 * Each gets the video URL and the player's extra objects.
 */
public interface VideoAllCallBack {
    void onClickStartIcon(String url, Object... objects);

    void onClickResume(String url, Object... objects);

    void onQuitSmallWidget(String url, Object... objects);
}
