// Stand-in for the GSYVideoPlayer library: a view that plays a video URL with android's VideoView
// (MediaPlayer). A tap starts, pauses or resumes it; it goes on where it was after being moved to
// another parent (list item, small window, full screen).
package com.shuyu.gsyvideoplayer.video.base;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;

public class GSYVideoPlayer extends FrameLayout {
    private static final int STATE_NORMAL = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PLAYING = 2;
    /**
     * Pause, complete and error are 3, 4 and 5 in this stub, whereas the library's GSYVideoView
     * numbers them 5, 6 and 7 and uses 3 for buffering, so getCurrentState gives different numbers
     * for those states than the library would.
     */
    private static final int STATE_PAUSE = 3;
    private static final int STATE_COMPLETE = 4;
    private static final int STATE_ERROR = 5;

    private static GSYVideoPlayer active;

    private final VideoView videoView;
    private final TextView startButton;
    private final TextView fullscreenButton;
    private final TextView closeButton;
    private String url;
    private String title;
    private int state = STATE_NORMAL;
    private int resumeAt;
    private VideoAllCallBack videoAllCallBack;

    public GSYVideoPlayer(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
        videoView = new VideoView(context) {
            @Override
            protected void onDetachedFromWindow() {
                // The MediaPlayer goes with the surface, so the place is kept first.
                if (state == STATE_PLAYING) {
                    resumeAt = getCurrentPosition();
                }
                super.onDetachedFromWindow();
            }
        };
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        startButton = button("▶", 48, Gravity.CENTER);
        fullscreenButton = button("⛶", 20, Gravity.BOTTOM | Gravity.RIGHT);
        closeButton = button("×", 20, Gravity.TOP | Gravity.RIGHT);
        closeButton.setVisibility(GONE);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (state == STATE_PREPARING) {
                    setState(STATE_PLAYING);
                }
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                setState(STATE_COMPLETE);
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                setState(STATE_ERROR);
                return true;
            }
        });
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (state == STATE_PLAYING || state == STATE_PREPARING) {
                    onVideoPause();
                } else if (state == STATE_PAUSE) {
                    onVideoResume();
                    if (videoAllCallBack != null) {
                        videoAllCallBack.onClickResume(url, title, GSYVideoPlayer.this);
                    }
                } else if (url != null) {
                    startPlayLogic();
                    if (videoAllCallBack != null) {
                        videoAllCallBack.onClickStartIcon(url, title, GSYVideoPlayer.this);
                    }
                }
            }
        });
    }

    private TextView button(String text, int textSize, int gravity) {
        TextView button = new TextView(getContext());
        button.setText(text);
        button.setTextColor(Color.WHITE);
        button.setTextSize(textSize);
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        button.setPadding(padding, padding, padding, padding);
        addView(button, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity));
        return button;
    }

    /** The player that played last, which GSYVideoManager pauses and resumes. */
    public static GSYVideoPlayer getActive() {
        return active;
    }

    public static void releaseAllVideos() {
        if (active != null) {
            active.release();
        }
    }

    public void setUp(String url, String title) {
        this.url = url;
        this.title = title;
    }

    public void startPlayLogic() {
        if (active != null && active != this) {
            active.release();
        }
        active = this;
        resumeAt = 0;
        setState(STATE_PREPARING);
        videoView.setVideoURI(Uri.parse(url));
        videoView.start();
    }

    public int getCurrentState() {
        return state;
    }

    public void onVideoPause() {
        if (state == STATE_PLAYING || state == STATE_PREPARING) {
            resumeAt = videoView.getCurrentPosition();
            videoView.pause();
            setState(STATE_PAUSE);
        }
    }

    public void onVideoResume() {
        if (state == STATE_PAUSE) {
            videoView.seekTo(resumeAt);
            videoView.start();
            setState(STATE_PLAYING);
        }
    }

    public void release() {
        videoView.stopPlayback();
        setState(STATE_NORMAL);
        if (active == this) {
            active = null;
        }
    }

    public void setVideoAllCallBack(VideoAllCallBack videoAllCallBack) {
        this.videoAllCallBack = videoAllCallBack;
    }

    public View getFullscreenButton() {
        return fullscreenButton;
    }

    public View getCloseButton() {
        return closeButton;
    }

    private void setState(int state) {
        this.state = state;
        startButton.setVisibility(state == STATE_PLAYING || state == STATE_PREPARING ? GONE : VISIBLE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (state == STATE_PLAYING || state == STATE_PAUSE) {
            videoView.seekTo(resumeAt);
            if (state == STATE_PLAYING) {
                videoView.start();
            }
        }
    }
}
