// Stand-in for the GSYVideoPlayer library: one player shared by the video items of a list. Each
// bound item registers its cover, container and play button; the player sits in the container of
// the item that plays, and can float in a small window over the screen or fill the full-screen
// container.
package com.shuyu.gsyvideoplayer.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;

/**
 * Keeps one GSYVideoPlayer and a SparseArray of items keyed by adapter position. addVideoPlayer
 * first drops any entry that uses the same container, so a recycled row is registered again under
 * its new position. The player goes into an item only when its position and tag match
 * setPlayPositionAndTag and the player is neither small nor full; every other container shows its
 * cover and play button. detachPlayer removes the player from whatever parent holds it and gives
 * playerItem its cover back. The player's own fullscreen button switches full screen on and off,
 * and its close button ends the small window.
 */
public class ListVideoUtil {

    private static class Item {
        final String tag;
        final View cover;
        final ViewGroup container;
        final View playButton;

        Item(String tag, View cover, ViewGroup container, View playButton) {
            this.tag = tag;
            this.cover = cover;
            this.container = container;
            this.playButton = playButton;
        }
    }

    private final Context context;
    private final GSYVideoPlayer player;
    private final SparseArray<Item> items = new SparseArray<>();
    private Item playerItem;
    private int playPosition = -1;
    private String playTag = "";
    private String title;
    private String url;
    private boolean small;
    private boolean full;
    private int orientationBeforeFull;
    private ViewGroup fullViewContainer;
    private boolean hideActionBar;
    private boolean hideStatusBar;
    private boolean autoRotation;
    private boolean needShowWifiTip;
    private boolean fullLandFirst;
    /** No lock button is drawn; the app turns it off. */
    private boolean needLockFull;
    private VideoAllCallBack videoAllCallBack;

    public ListVideoUtil(Context context) {
        this.context = context;
        player = new GSYVideoPlayer(context);
        player.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!backFromFull()) {
                    showFull();
                }
            }
        });
        player.getCloseButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                leaveSmall();
                player.onVideoPause();
                detachPlayer();
                if (videoAllCallBack != null) {
                    videoAllCallBack.onQuitSmallWidget(url, title, player);
                }
            }
        });
    }

    /** Called on each bind of a video item. */
    public void addVideoPlayer(int position, View cover, String tag, ViewGroup container, View playButton) {
        for (int i = items.size() - 1; i >= 0; i--) {
            if (items.valueAt(i).container == container) {
                items.removeAt(i);
            }
        }
        Item item = new Item(tag, cover, container, playButton);
        items.put(position, item);
        if (position == playPosition && tag.equals(playTag) && !small && !full) {
            putPlayerIn(item);
        } else {
            if (playerItem != null && playerItem.container == container) {
                detachPlayer();
            }
            showCover(item);
        }
    }

    public void setPlayPositionAndTag(int playPosition, String playTag) {
        this.playPosition = playPosition;
        this.playTag = playTag;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /** Plays url in the item of the play position and tag. */
    public void startPlay(String url) {
        this.url = url;
        if (full) {
            backFromFull();
        }
        leaveSmall();
        Item item = items.get(playPosition);
        if (item != null && item.tag.equals(playTag)) {
            putPlayerIn(item);
        } else {
            detachPlayer();
        }
        player.setUp(url, title);
        player.startPlayLogic();
        if (needShowWifiTip && NetworkUtils.getNetWorkType(context) != NetworkUtils.NETWORK_WIFI) {
            Toast.makeText(context, "当前非WIFI网络", Toast.LENGTH_SHORT).show();
        }
    }

    public int getPlayPosition() {
        return playPosition;
    }

    public String getPlayTAG() {
        return playTag;
    }

    public boolean isSmall() {
        return small;
    }

    public boolean isFull() {
        return full;
    }

    /** Floats the player in a window of size at the bottom right of the screen. */
    public void showSmallVideo(Point size, boolean actionBar, boolean statusBar) {
        // The actionBar and statusBar flags are ignored here, and the window is pinned
        // bottom-right by gravity alone. The library's ListVideoUtil instead subtracts the action
        // bar and status bar heights from the window's top margin.
        ViewGroup content = ((Activity) context).findViewById(android.R.id.content);
        attachPlayer(content, new FrameLayout.LayoutParams(size.x, size.y, Gravity.BOTTOM | Gravity.RIGHT));
        small = true;
        player.getCloseButton().setVisibility(View.VISIBLE);
        player.getFullscreenButton().setVisibility(View.GONE);
    }

    public void smallVideoToNormal() {
        leaveSmall();
        Item item = items.get(playPosition);
        if (item != null && item.tag.equals(playTag)) {
            putPlayerIn(item);
        } else {
            detachPlayer();
        }
    }

    public void releaseVideoPlayer() {
        if (full) {
            backFromFull();
        }
        leaveSmall();
        player.release();
        detachPlayer();
        playPosition = -1;
        playTag = "";
    }

    /** Leaves full screen; false when the player was not in it. */
    public boolean backFromFull() {
        if (!full) {
            return false;
        }
        full = false;
        Activity activity = (Activity) context;
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ActionBar actionBar = activity instanceof AppCompatActivity ? ((AppCompatActivity) activity).getSupportActionBar() : null;
        if (hideActionBar && actionBar != null) {
            actionBar.show();
        }
        activity.setRequestedOrientation(orientationBeforeFull);
        smallVideoToNormal();
        return true;
    }

    private void showFull() {
        Activity activity = (Activity) context;
        ViewGroup target = fullViewContainer != null ? fullViewContainer : (ViewGroup) activity.findViewById(android.R.id.content);
        attachPlayer(target, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        full = true;
        if (hideStatusBar) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        ActionBar actionBar = activity instanceof AppCompatActivity ? ((AppCompatActivity) activity).getSupportActionBar() : null;
        if (hideActionBar && actionBar != null) {
            actionBar.hide();
        }
        orientationBeforeFull = activity.getRequestedOrientation();
        if (fullLandFirst) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if (autoRotation) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
    }

    private void leaveSmall() {
        small = false;
        player.getCloseButton().setVisibility(View.GONE);
        player.getFullscreenButton().setVisibility(View.VISIBLE);
    }

    private void putPlayerIn(Item item) {
        if (player.getParent() != item.container) {
            detachPlayer();
            item.container.removeAllViews();
            item.container.addView(player, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        playerItem = item;
        item.playButton.setVisibility(View.GONE);
    }

    private void attachPlayer(ViewGroup parent, ViewGroup.LayoutParams params) {
        detachPlayer();
        parent.addView(player, params);
    }

    /** Takes the player off screen and gives the item it was in its cover back. */
    private void detachPlayer() {
        if (player.getParent() != null) {
            ((ViewGroup) player.getParent()).removeView(player);
        }
        if (playerItem != null) {
            showCover(playerItem);
            playerItem = null;
        }
    }

    private void showCover(Item item) {
        item.container.removeAllViews();
        if (item.cover.getParent() != null) {
            ((ViewGroup) item.cover.getParent()).removeView(item.cover);
        }
        item.container.addView(item.cover, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        item.playButton.setVisibility(View.VISIBLE);
    }

    public GSYVideoPlayer getGsyVideoPlayer() {
        return player;
    }

    public void setVideoAllCallBack(VideoAllCallBack videoAllCallBack) {
        this.videoAllCallBack = videoAllCallBack;
        player.setVideoAllCallBack(videoAllCallBack);
    }

    public void setFullViewContainer(ViewGroup fullViewContainer) {
        this.fullViewContainer = fullViewContainer;
    }

    public void setHideActionBar(boolean hideActionBar) {
        this.hideActionBar = hideActionBar;
    }

    public void setHideStatusBar(boolean hideStatusBar) {
        this.hideStatusBar = hideStatusBar;
    }

    public void setAutoRotation(boolean autoRotation) {
        this.autoRotation = autoRotation;
    }

    public void setNeedShowWifiTip(boolean needShowWifiTip) {
        this.needShowWifiTip = needShowWifiTip;
    }

    public void setFullLandFrist(boolean fullLandFirst) {
        this.fullLandFirst = fullLandFirst;
    }

    public void setNeedLockFull(boolean needLockFull) {
        this.needLockFull = needLockFull;
    }
}
