// Stand-in for the streaming player's listener interface.
package com.youshixiu.streamingplayer;

public interface StreamingPlayerListener {
    void onConnecting();

    void onConnected();

    void onConnectionFailed();

    void onBuffering(int percent);

    void onPlaying();

    void onSeekFinished();

    void onSeekFailed();

    void onReconnecting();

    void onStoppedByError();

    void onStoppedByEOF();

    void onPlayTimeChanged(float currentTime);

    void onTimeout();
}
