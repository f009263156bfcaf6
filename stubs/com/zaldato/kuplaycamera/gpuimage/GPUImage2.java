// Stand-in for the GPU camera pipeline: no GL and no camera. It reports the view's surface as created and the
// preview as started/stopped; no frame is drawn, filtered or watermarked.
package com.zaldato.kuplaycamera.gpuimage;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;

import com.zaldato.GLTextureView;

public class GPUImage2 {
    public interface Listener {
        void onStartPreview();

        void onStopPreview();

        void onSurfaceCreated();

        void onDraw(int textureId, int width, int height);
    }

    private final Listener mListener;
    private final GPUImageCameraInput mCameraInput;

    public GPUImage2(Listener listener) {
        mListener = listener;
        mCameraInput = new GPUImageCameraInput(listener);
    }

    public void setGLSurfaceView(GLTextureView view) {
        view.addCallback(new GLTextureView.Callback() {
            public void surfaceCreated(SurfaceTexture surface) {
                mListener.onSurfaceCreated();
            }

            public void surfaceChanged(SurfaceTexture surface, int format, int width, int height) {
            }

            public void surfaceDestroyed(SurfaceTexture surface) {
            }
        });
    }

    public GPUImageCameraInput getCameraInput() {
        return mCameraInput;
    }

    public void setFilter(GPUImageBeautifyFilter filter) {
    }

    public void setWaterMark(Bitmap watermark, RectF rect) {
    }
}
