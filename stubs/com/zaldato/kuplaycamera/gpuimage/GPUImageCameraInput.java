// Stand-in for the camera input of the GPU pipeline: no camera is opened. A front and a back camera are assumed;
// preview start/stop, camera switch, torch (back camera only) and mirroring are kept as state, and preview
// start/stop are reported to the pipeline's listener.
package com.zaldato.kuplaycamera.gpuimage;

public class GPUImageCameraInput {
    private final GPUImage2.Listener mListener;
    private int mSurfaceRotation;
    private boolean mPreview;
    private boolean mFront = true;
    private boolean mTorchOn;
    private boolean mMirrorFront;

    GPUImageCameraInput(GPUImage2.Listener listener) {
        mListener = listener;
    }

    public static boolean checkAuthorization() {
        return true;
    }

    public int getSurfaceRotation() {
        return mSurfaceRotation;
    }

    public void setSurfaceRotation(int rotation) {
        mSurfaceRotation = rotation;
    }

    public void startPreview() {
        if (!mPreview) {
            mPreview = true;
            mListener.onStartPreview();
        }
    }

    public void stopPreview() {
        if (mPreview) {
            mPreview = false;
            mTorchOn = false;
            mListener.onStopPreview();
        }
    }

    public void rotateCamera() {
        mFront = !mFront;
        mTorchOn = false;
    }

    public boolean getTorchOn() {
        return mTorchOn;
    }

    /** The torch is on the back camera only: true when the state was set. */
    public boolean setTorchOn(boolean on) {
        if (mFront) {
            return false;
        }
        mTorchOn = on;
        return true;
    }

    public boolean getIsMirrorFrontCamera() {
        return mMirrorFront;
    }

    public void setIsMirrorFrontCamera(boolean mirror) {
        mMirrorFront = mirror;
    }

    public boolean isFrontCamera() {
        return mFront;
    }

    public boolean isBackCamera() {
        return !mFront;
    }

    public boolean hadFrontCamera() {
        return true;
    }

    public boolean hadBackCamera() {
        return true;
    }

    public boolean isPreview() {
        return mPreview;
    }
}
