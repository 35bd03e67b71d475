// Stand-in for the GSYVideoPlayer library: what a player reports to the app. objects holds the
// title and the player view, in that order.
package com.shuyu.gsyvideoplayer.listener;

public interface VideoAllCallBack {
    /** The start icon was tapped and playback began from the start. */
    void onClickStartIcon(String url, Object... objects);

    /** The paused video was tapped and plays on. */
    void onClickResume(String url, Object... objects);

    /** The small floating window was closed. */
    void onQuitSmallWidget(String url, Object... objects);
}
