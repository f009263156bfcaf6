// Stand-in for the native encoder and stream pusher: nothing is encoded, written or sent. Starting a live push
// reports the stream as connected and streaming, as the pusher would once it reached the server.
package com.zaldato.jniwrap;

import android.os.Handler;
import android.os.Looper;

import java.nio.ByteBuffer;

public class ZaldaToNative {
    public interface Listener {
        String getLiveUrl();

        void onConnected();

        void onStreaming();

        void onDisconnected();

        void onNotPushVideoPacket();

        void onNotPushAudioPacket();

        void onVideoPacketDropout();

        void onAudioPacketDropout();

        void onError();
    }

    private final Listener mListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public ZaldaToNative(Listener listener) {
        mListener = listener;
    }

    /** 0 when started (always). */
    public int nativeStart(int codec, int width, int stride, int height, int cropTop, int cropWidth, int cropHeight,
                           int framerate, int bitrate, boolean audio, boolean live, boolean record, String path) {
        if (live && mListener.getLiveUrl() != null) {
            mHandler.post(new Runnable() {
                public void run() {
                    mListener.onConnected();
                    mListener.onStreaming();
                }
            });
        }
        return 0;
    }

    public int nativeStop() {
        mHandler.removeCallbacksAndMessages(null);
        return 0;
    }

    public void nativeInputVideoData2(ByteBuffer buffer, int length, long pts) {
    }

    public void nativeInputAudioData(byte[] buffer, int length, long pts) {
    }

    public long nativeGetSendRate() {
        return 0;
    }

    public float nativeGetVideoFrameDropRate() {
        return 0f;
    }

    public float nativeGetAudioFrameDropRate() {
        return 0f;
    }
}
