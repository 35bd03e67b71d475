// Stand-in for the GSYVideoPlayer library: pauses and resumes the player that played last.
package com.shuyu.gsyvideoplayer;

import android.content.Context;

import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;

public class GSYVideoManager {

    public static void onPause() {
        GSYVideoPlayer player = GSYVideoPlayer.getActive();
        if (player != null) {
            player.onVideoPause();
        }
    }

    public static void onResume() {
        GSYVideoPlayer player = GSYVideoPlayer.getActive();
        if (player != null) {
            player.onVideoResume();
        }
    }

    /** The players here stream through MediaPlayer and keep no cache, so there is nothing to clear. */
    public static void clearAllDefaultCache(Context context) {
    }
}
