// Stand-in for the GSYVideoPlayer library's StandardGSYVideoPlayer (the project's repackaged copy
// under com.ralnevex.gsyvideoplayer; not served): a video view with a start button, a top bar, a
// bottom bar and progress line, a lock button, a replay button and an error text, playing one URL
// through android.widget.VideoView. A subclass's getLayoutId() layout is inflated over it.
// The members keep the short names the project's subclass (LandLayoutVideo) calls them by:
//   y  context                      p   playing fullscreen        p0  start button
//   f_3 current state (0 normal, 1 preparing, 2 playing, 5 paused, 6 completed, 7 error)
//   t0 top bar   F0 bottom progress line   G0 bottom bar   s0 lock button   v0 screen locked
//   u0 a panel of the subclass covers the video (taps do not toggle the bars)
//   S0 told when the user declines to play on mobile data
//   Z(view, visibility) set a view's visibility   x0() update the start button's image
//   i(context) build the views   K() start button tapped   d0() ask before playing on mobile data
//   z() start playing from the start   q() pause   u() resume (or start when not started)
package com.ralnevex.gsyvideoplayer.video;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import app.video.callback.VideoPlayerCallback;

public class StandardGSYVideoPlayer extends FrameLayout {

    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPAREING = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_AUTO_COMPLETE = 6;
    public static final int CURRENT_STATE_ERROR = 7;

    /** Told when the user declines to play on mobile data. */
    public interface CancelListener {
        void onCancel();
    }

    public Context y;
    public boolean p;
    public View p0;
    public int f_3 = CURRENT_STATE_NORMAL;
    public View t0;
    public View F0;
    public View G0;
    public View s0;
    public boolean v0;
    public boolean u0;
    public CancelListener S0 = new CancelListener() {
        @Override
        public void onCancel() {
            x0();
        }
    };

    protected VideoView videoView;
    protected TextView titleTextView;
    protected View replayButton;
    protected TextView errorView;
    protected String url;
    protected String title;
    protected VideoPlayerCallback callback;

    public StandardGSYVideoPlayer(Context context) {
        super(context);
        i(context);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        i(context);
    }

    /** The subclass's own layout, inflated over the player; 0 for none. */
    public int getLayoutId() {
        return 0;
    }

    public void i(Context context) {
        y = context;
        setBackgroundColor(Color.BLACK);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));

        LinearLayout top = new LinearLayout(context);
        titleTextView = new TextView(context);
        titleTextView.setTextColor(Color.WHITE);
        top.addView(titleTextView);
        t0 = top;
        addView(top, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));

        LinearLayout bottom = new LinearLayout(context);
        G0 = bottom;
        addView(bottom, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        ProgressBar progress = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        F0 = progress;
        addView(progress, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        ImageView start = new ImageView(context);
        p0 = start;
        addView(start, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        ImageView replay = new ImageView(context);
        replay.setImageResource(android.R.drawable.ic_menu_rotate);
        replay.setVisibility(View.GONE);
        replayButton = replay;
        addView(replay, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        errorView = new TextView(context);
        errorView.setTextColor(Color.WHITE);
        errorView.setVisibility(View.GONE);
        addView(errorView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        ImageView lock = new ImageView(context);
        lock.setImageResource(android.R.drawable.ic_lock_lock);
        lock.setVisibility(View.GONE);
        s0 = lock;
        addView(lock, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL | Gravity.START));

        if (getLayoutId() != 0) {
            LayoutInflater.from(context).inflate(getLayoutId(), this, true);
        }

        start.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                K();
            }
        });
        replay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                z();
            }
        });
        videoView.setOnPreparedListener(mp -> {
            setState(CURRENT_STATE_PLAYING);
            if (callback != null) {
                callback.onPrepared(url, title);
            }
        });
        videoView.setOnCompletionListener(mp -> {
            setState(CURRENT_STATE_AUTO_COMPLETE);
            if (callback != null) {
                callback.onAutoComplete(url, title);
            }
        });
        videoView.setOnErrorListener((mp, what, extra) -> {
            setState(CURRENT_STATE_ERROR);
            if (callback != null) {
                callback.onPlayError(url, title);
            }
            return true;
        });
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps show or hide the bars, unless a panel covers the video or the screen is locked.
                if (u0 || v0) {
                    return;
                }
                int shown = G0.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE;
                Z(t0, shown);
                Z(G0, shown);
            }
        });
        // the start image of the normal state (x0() is left to the state changes: a subclass's
        // views are not looked up yet)
        start.setImageResource(android.R.drawable.ic_media_play);
    }

    public void setUp(String url, boolean cacheWithPlay, String title) {
        this.url = url;
        this.title = title;
        titleTextView.setText(title);
        setState(CURRENT_STATE_NORMAL);
    }

    public void setVideoAllCallBack(VideoPlayerCallback callback) {
        this.callback = callback;
    }

    public TextView getTitleTextView() {
        return titleTextView;
    }

    public View getStartButton() {
        return p0;
    }

    public View getReplayLayoutButton() {
        return replayButton;
    }

    public View getVideoErrorView() {
        return errorView;
    }

    public int getCurrentState() {
        return f_3;
    }

    public void Z(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    protected void setState(int state) {
        f_3 = state;
        Z(replayButton, state == CURRENT_STATE_AUTO_COMPLETE ? View.VISIBLE : View.GONE);
        Z(errorView, state == CURRENT_STATE_ERROR ? View.VISIBLE : View.GONE);
        Z(p0, state == CURRENT_STATE_AUTO_COMPLETE ? View.GONE : View.VISIBLE);
        x0();
    }

    public void x0() {
        if (p0 instanceof ImageView) {
            ((ImageView) p0).setImageResource(f_3 == CURRENT_STATE_PLAYING
                    ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        }
    }

    public void K() {
        if (url == null || url.isEmpty()) {
            if (callback != null) {
                callback.onClickStartError(url, title);
            }
            return;
        }
        switch (f_3) {
            case CURRENT_STATE_NORMAL:
            case CURRENT_STATE_ERROR:
                if (callback != null) {
                    callback.onClickStartIcon(url, title);
                }
                d0();
                break;
            case CURRENT_STATE_PLAYING:
                if (callback != null) {
                    callback.onClickStop(url, title);
                }
                q();
                break;
            case CURRENT_STATE_PAUSE:
                if (callback != null) {
                    callback.onClickResume(url, title);
                }
                u();
                break;
            case CURRENT_STATE_AUTO_COMPLETE:
                z();
                break;
            default:
                break;
        }
    }

    /** Plays at once; a subclass asks first when on mobile data. */
    public void d0() {
        z();
    }

    public void z() {
        if (url == null || url.isEmpty()) {
            setState(CURRENT_STATE_ERROR);
            return;
        }
        setState(CURRENT_STATE_PREPAREING);
        videoView.setVideoPath(url);
        videoView.start();
    }

    public void q() {
        if (f_3 == CURRENT_STATE_PLAYING) {
            videoView.pause();
            setState(CURRENT_STATE_PAUSE);
        }
    }

    public void u() {
        if (f_3 == CURRENT_STATE_PAUSE) {
            videoView.start();
            setState(CURRENT_STATE_PLAYING);
        } else if (f_3 != CURRENT_STATE_PLAYING) {
            z();
        }
    }

    /** Stops playing and lets the video go. */
    public void release() {
        videoView.stopPlayback();
        setState(CURRENT_STATE_NORMAL);
    }
}
