// Stand-in for the native OpenGL frame reader: no frames are read back, so onPreviewFrame never fires.
package com.zaldato.jniwrap;

import java.nio.ByteBuffer;

public class ZaldaToOpenGLCaptureNative {
    public interface Listener {
        void onPreviewFrame(ByteBuffer buffer, int width, int height, long pts);
    }

    public ZaldaToOpenGLCaptureNative(Listener listener) {
    }

    public void init(int width, int height) {
    }

    public void drawTexture(int textureId, int width, int height, long time) {
    }

    public void deinit() {
    }

    public void invalidate() {
    }
}
