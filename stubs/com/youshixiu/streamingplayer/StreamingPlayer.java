// Stand-in for the native streaming player: nothing is fetched or decoded and the view stays blank. play() reports
// connecting, connected and playing, one step per main-looper turn, as the player does on reaching a stream; a
// live stream then plays until stopped, a recorded one (no frames decoded, duration 0) ends at once with EOF.
// pause/resume/seek/stop change the state and report as the player does.
package com.youshixiu.streamingplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class StreamingPlayer {
    private enum State { IDLE, CONNECTING, PLAYING, PAUSED, FINISHED }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private StreamingPlayerListener mListener;
    private volatile State mState = State.IDLE;

    public StreamingPlayer(Context context, FrameLayout container) {
    }

    public void init() {
    }

    public void deinit() {
        stop();
    }

    public void onDestroy() {
        stop();
    }

    public void setStreamingPlayerListener(StreamingPlayerListener listener) {
        mListener = listener;
    }

    public void play(String url, final boolean isLive, String logDir) {
        mHandler.removeCallbacksAndMessages(null);
        mState = State.CONNECTING;
        final StreamingPlayerListener l = mListener;
        if (l == null) {
            return;
        }
        l.onConnecting();
        post(new Runnable() {
            public void run() {
                l.onConnected();
                mState = State.PLAYING;
                post(new Runnable() {
                    public void run() {
                        l.onPlaying();
                        if (!isLive) {
                            post(new Runnable() {
                                public void run() {
                                    mState = State.FINISHED;
                                    l.onStoppedByEOF();
                                }
                            });
                        }
                    }
                });
            }
        });
    }

    /** Runs r while the player is still on its way (not stopped or finished meanwhile). */
    private void post(final Runnable r) {
        mHandler.post(new Runnable() {
            public void run() {
                if (mState == State.CONNECTING || mState == State.PLAYING || mState == State.PAUSED) {
                    r.run();
                }
            }
        });
    }

    public boolean isPlaying() {
        return mState == State.PLAYING;
    }

    public boolean isPaused() {
        return mState == State.PAUSED;
    }

    public boolean isFinished() {
        return mState == State.FINISHED;
    }

    public boolean isConnecting() {
        return mState == State.CONNECTING;
    }

    public void pause() {
        if (mState == State.PLAYING) {
            mState = State.PAUSED;
        }
    }

    public void resume() {
        if (mState == State.PAUSED) {
            mState = State.PLAYING;
        }
    }

    public void stop() {
        mHandler.removeCallbacksAndMessages(null);
        if (mState != State.IDLE) {
            mState = State.FINISHED;
        }
    }

    public void seek(float seconds) {
        final StreamingPlayerListener l = mListener;
        if (l != null && (mState == State.PLAYING || mState == State.PAUSED)) {
            post(new Runnable() {
                public void run() {
                    l.onSeekFinished();
                }
            });
        }
    }

    /** In seconds; 0, as no stream is decoded. */
    public float getDuration() {
        return 0f;
    }

    public void setViewRatio(int ratio) {
    }
}
