/*
 * Tracks camera preview and recording state on the legacy android.hardware.Camera API. A static
 * probe opens and immediately releases the back camera to test access, and torch reads or changes
 * go through the camera parameters only while preview is flagged. start, stop, pause and resume
 * keep the timing counters for a recording: start refuses unless preview is active, and pause and
 * resume add up paused milliseconds so elapsed time can leave them out.
 */
package com.zaldato;

import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;

public class VideoRecorder implements Camera.PreviewCallback {
    private static final String TAG = "IPCameraVideoRecorder";

    // return false when denied permission
    public static boolean checkAuthorization() {
        // Stays false unless the open succeeds: a denied permission or a camera held elsewhere
        // throws, and the exception is logged instead of propagated.
        boolean ret = false;

        try {
            Camera camera = Camera.open(Camera.CameraInfo.CAMERA_FACING_BACK);
            if (camera != null) {
                // Released at once so the probe never keeps the device open.
                camera.release();
                ret = true;
            }
        } catch (Exception e) {
            Log.e(TAG, "checkAuthorization err :" + e.getMessage());
        }

        return ret;
    }

    private boolean isPreview = false;
    private boolean isRecord = false;
    private boolean isPause = false;
    private int cameraType;
    private int cameraOrientation;
    public int framerate;
    /**
     * startTime comes from the caller; pauseTime is 0 whenever not paused, and pauseSumTime is the
     * total paused milliseconds since start.
     */
    private long startTime;
    private long pauseTime;
    private long pauseSumTime;
    private long frameCount;
    private long firstFrameCaptureTime;
    private Camera camera = null;
    private SurfaceHolder holder;
    private byte[] cameraBuffer1;
    private byte[] cameraBuffer2;

    public boolean isPreview() {
        return isPreview;
    }

    public boolean isRecord() {
        return isRecord;
    }

    public boolean getTorchOn() {
        boolean isOn = false;

        // Without an active preview and an open camera the torch is reported off without touching
        // parameters.
        if (!isPreview || camera == null) return false;

        try {
            Camera.Parameters params = camera.getParameters();
            // Any mode other than off (torch, on, auto, red-eye) counts as on.
            if (params.getFlashMode() != null && !params.FLASH_MODE_OFF.equals(params.getFlashMode())) {
                isOn = true;
            }
        } catch (Exception e) {
            Log.e(TAG, "Get camera params failed.");
        }

        return isOn;
    }

    public boolean setTorchOn(boolean isOn) {
        if (!isPreview || camera == null) return false;

        try {
            Camera.Parameters params = camera.getParameters();
            // Returns the requested state on success; if the parameters are rejected the result
            // becomes false, whatever was asked.
            params.setFlashMode(isOn ? params.FLASH_MODE_TORCH : params.FLASH_MODE_OFF);
            camera.setParameters(params);
        } catch (Exception e) {
            isOn = false;
            Log.e(TAG, "Set camera flash failed. cameratype = " + cameraType);
        }

        return isOn;
    }

    public void stopPreview() {
        Log.i(TAG,"VideoRecorder stopPreview.");

        if (camera != null) {
            // Preview is stopped and the callback detached before release; nulling the fields
            // makes a second call skip this block.
            camera.stopPreview();
            camera.setPreviewCallback(null);
            camera.release();
            camera = null;
            cameraBuffer1 = null;
            cameraBuffer2 = null;
        }

        isPreview = false;
    }

    // return isRecord
    public boolean start(int framerate, long startTime) {
        Log.i(TAG,"VideoRecorder start.");

        if (!isPreview) {
            Log.e(TAG,"Need startPreview.");
            return false;
        }

        this.framerate = framerate;
        this.startTime = startTime;
        // Frame counting restarts at 1 on every start.
        frameCount = 1;

        isRecord = true;
        isPause = false;
        pauseTime = 0;
        pauseSumTime = 0;

        return true;
    }

    public void stop() {
        Log.i(TAG,"VideoRecorder stop.");

        isRecord = false;
        isPause = false;
    }

    public void pause() {
        Log.i(TAG,"VideoRecorder pause.");

        isPause = true;
        // A repeated pause keeps the first timestamp: pause at 10000, again at 12000, resume at
        // 15000 adds 5000 to the sum.
        if (pauseTime == 0) {
            pauseTime = System.currentTimeMillis();
        }
    }

    public void resume() {
        Log.i(TAG,"VideoRecorder resume.");

        // Resuming without a prior pause adds nothing to the sum.
        if (pauseTime != 0) {
            pauseSumTime += System.currentTimeMillis() - pauseTime;
            pauseTime = 0;
        }
        isPause = false;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {

    }
}
