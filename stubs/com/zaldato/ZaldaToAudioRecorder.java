// Stand-in for the native audio recorder: starts and stops, captures nothing (no audio buffers are delivered).
package com.zaldato;

public class ZaldaToAudioRecorder {
    public interface Listener {
        void onOutputAudioBuffer(byte[] buffer, int size);
    }

    public boolean isMute;

    public ZaldaToAudioRecorder(Listener listener) {
    }

    public boolean checkAuthorization() {
        return true;
    }

    public boolean start() {
        return true;
    }

    public void stop() {
    }
}
