/*
 * Singleton front end that joins a GPU-filtered camera preview, an audio recorder and a native
 * encoder and streamer. Textures delivered to onDraw are paced to the configured frame rate and
 * drawn into the OpenGL capture. Frames delivered to onPreviewFrame go to the native layer stamped
 * with wall-clock time minus paused time. Audio buffers are stamped by counting samples, resynced
 * to that same clock. start runs the native start and then audio, and stop undoes both.
 * setGLSurfaceView must be called before any preview, torch, filter or rotation method, since they
 * all go through the GPUImage2 object it creates.
 */
package com.zaldato.kuplaycamera;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.util.Log;

import com.zaldato.GLTextureView;
import com.zaldato.ZaldaToAudioRecorder;
import com.zaldato.jniwrap.ZaldaToNative;
import com.zaldato.jniwrap.ZaldaToOpenGLCaptureNative;
import com.zaldato.kuplaycamera.gpuimage.GPUImage2;
import com.zaldato.kuplaycamera.gpuimage.GPUImageBeautifyFilter;
import com.zaldato.kuplaycamera.gpuimage.GPUImageCameraInput;

import java.nio.ByteBuffer;

public class ZaldaToCamera implements GPUImage2.Listener, ZaldaToAudioRecorder.Listener, ZaldaToOpenGLCaptureNative.Listener, ZaldaToNative.Listener {

    private static final String TAG = "ZaldaToCamera";

    private static final int CODEC_TYPE_H264 = 1;

    public enum FilterType {
        NONE,
        BEAUTIFY,
    }

    public interface Listener {
        void onStartPreview();
        void onStopPreview();
        void onStreamming();
        void onStartSucceeded();
        void onStartFailed();
        void onStopped(int errcode);
    }

    private static ZaldaToCamera instance;

    /**
     * Creates the single instance lazily on the first call and returns it on every later call.
     */
    public static ZaldaToCamera getInstance() {
        if (instance == null) {
            instance = new ZaldaToCamera();
        }

        return instance;
    }

    /**
     * These public fields are read by start_i and getLiveUrl, so they must be set before start for
     * a session to use them.
     */
    public String mLiveUrl;
    public String mFilePath;
    public boolean mIsLive;
    public boolean mIsRecord;
    public boolean mAudioEnable;

    private Listener mListener;

    private boolean mIsStarted;
    private boolean mIsPaused;

    private boolean mIsConnected;
    /**
     * Stays 0 after start until the first video frame is accepted; getClockDuration returns 0
     * while it is 0.
     */
    private long mStartTime;

    private long mPauseTime;
    private long mPauseSumTime;

    /**
     * Number of samples already stamped, used to derive audio timestamps at 44100 per second.
     */
    private long mAudioSumSamples;
    private boolean mAudioHadCallback;

    /**
     * Pacing counter and its anchor time for onDraw; the counter restarts at 1 every three
     * seconds' worth of frames.
     */
    private long mVideoFrameCount;
    private long mVideoFirstFrameCaptureTime;

    private long mLastVideoPts;
    private long mLastAudioPts;

    private ZaldaToAudioRecorder mAudioRecorder;
    private ZaldaToOpenGLCaptureNative mGLCapture;
    private ZaldaToNative mNative;

    private GPUImage2 mGPUImage2;
    private FilterType mFilterType;

    private int mVideoWidth;
    private int mVideoHeight;
    private int mVideoFramerate;
    private int mVideoBitrate;

    private ZaldaToCamera() {
        Log.i(TAG, "ZaldaToCamera 2017011001 @ Example Media Corp.");

        mIsLive = false;
        mIsRecord = false;
        mIsStarted = false;
        mIsPaused = false;
        mIsConnected = false;

        // Audio is on by default, so video waits for the first audio callback before the clock
        // starts.
        mAudioEnable = true;

        mAudioRecorder = new ZaldaToAudioRecorder(this);
        mGLCapture = new ZaldaToOpenGLCaptureNative(this);
        mNative = new ZaldaToNative(this);

        initVideoConfig();
    }

    @Override
    protected void finalize() throws Throwable {
        // On collection, the GL capture is deinitialised and then invalidated.
        super.finalize();

        // release OpenGL capture resource
        if (mGLCapture != null) {
            mGLCapture.deinit();
            mGLCapture.invalidate();
            mGLCapture = null;
        }
    }

    public boolean checkCameraAuthorization() {
        return GPUImageCameraInput.checkAuthorization();
    }

    public boolean checkAudioAuthorization() {
        return mAudioRecorder.checkAuthorization();
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    public boolean isStarted() {
        return mIsStarted;
    }

    public boolean isPaused() {
        return mIsPaused;
    }

    public boolean isConnected() {
        return mIsConnected;
    }

    public int getVideoWidth() {
        return mVideoWidth;
    }

    public int getVideoHeight() {
        return mVideoHeight;
    }

    public void setVideoSize(int width, int height) {
        // Negative or odd sizes are ignored silently, so 361x640 leaves the old size in place;
        // zero passes both checks.
        if (width < 0 || height < 0) return;

        if (width % 2 != 0 || height % 2 != 0) return;

        mVideoWidth = width;
        mVideoHeight = height;
    }

    public int getVideoFramerate() {
        return mVideoFramerate;
    }

    public void setVideoFramerate(int framerate) {
        if (framerate < 0) return;

        mVideoFramerate = framerate;
    }

    public int getVideoBitrate() {
        return mVideoBitrate;
    }

    public void setVideoBitrate(int bitrate) {
        if (bitrate < 0) return;

        mVideoBitrate = bitrate;
    }

    private void initVideoConfig() {
        // Defaults are portrait 360x640 at 20 fps.
        mVideoWidth = 360;
        mVideoHeight = 640;
        mVideoFramerate = 20;

        // 600kbps
        mVideoBitrate = 600 * 1000;
    }

    public long getDuration() {
        if (!isStarted()) return 0;

        // Duration in milliseconds is the later of the last video and audio timestamps, and 0 when
        // not started.
        return Math.max(mLastVideoPts, mLastAudioPts);
    }

    private long getClockDuration() {
        if (!isStarted() || mStartTime == 0) {
            return 0;
        }

        // Example: clock started at 1000, now 6000, paused 1500 in total gives 3500. A pause still
        // in progress is not subtracted until resume, but both input paths drop data while paused.
        return System.currentTimeMillis() - mStartTime - mPauseSumTime;
    }

    private boolean start_i() {
        Log.i(TAG, "ZaldaToCamera start_i.");

        // Starts the native H.264 session with the current size, frame rate, bitrate, flags and
        // file path; any nonzero result means failure.
        int ret = mNative.nativeStart(
                CODEC_TYPE_H264,
                mVideoWidth, mVideoWidth,
                mVideoHeight, 0, mVideoWidth, mVideoHeight,
                mVideoFramerate,
                mVideoBitrate,
                mAudioEnable,
                mIsLive,
                mIsRecord,
                mFilePath);

        if (ret != 0) {
            Log.e(TAG, "Native start failed.");
            return false;
        }

        // if open audio, start it
        if (mAudioEnable) {
            // If audio fails after the native side started, false goes back to start, which then
            // calls stop_i to undo both.
            if (!mAudioRecorder.start()) {
                return false;
            }
        }

        return true;
    }

    private int stop_i() {
        Log.i(TAG, "ZaldaToCamera stop_i.");

        // Audio stops first; the native stop code is returned so stop can pass it to onStopped.
        mAudioRecorder.stop();

        return mNative.nativeStop();
    }

    public void start() {
        Log.i(TAG, "ZaldaToCamera start.");
        if (isStarted()) {
            Log.i(TAG, "ZaldaToCamera running now.");
            return;
        }

        // Counters are reset only after a successful start. mStartTime stays 0, so the clock
        // begins at the first accepted video frame, not here.
        if (start_i()) {
            // start actived
            mStartTime = 0;

            mPauseTime = 0;
            mPauseSumTime = 0;

            mLastVideoPts = 0;
            mLastAudioPts = 0;

            mVideoFrameCount = 1;
            mAudioSumSamples = 0;
            mAudioHadCallback = false;

            mIsStarted = true;
            mIsPaused = false;

            if (mListener != null) {
                mListener.onStartSucceeded();
            }
        } else {
            // Tears down whatever part managed to start before reporting failure.
            stop_i();

            if (mListener != null) {
                mListener.onStartFailed();
            }
        }
    }

    public synchronized void stop() {
        Log.i(TAG, "ZaldaToCamera stop.");
        if (!isStarted()) {
            return;
        }

        // Cleared before teardown, so frame and audio callbacks arriving meanwhile return early.
        mIsStarted = false;

        int ret = stop_i();
        if (mListener != null) {
            mListener.onStopped(ret);
        }
    }

    public void pause() {
        if (!isStarted()) {
            return;
        }

        Log.i(TAG, "ZaldaToCamera pause.");

        mIsPaused = true;
        // As in VideoRecorder, repeated pauses keep the first timestamp, and resume folds the
        // whole span into mPauseSumTime.
        if (mPauseTime == 0) {
            mPauseTime = System.currentTimeMillis();
        }
    }

    public void resume() {
        if (!isStarted()) {
            return;
        }

        Log.i(TAG, "ZaldaToCamera resume.");

        if (mPauseTime != 0) {
            mPauseSumTime += System.currentTimeMillis() - mPauseTime;
            mPauseTime = 0;
        }

        mIsPaused = false;
    }

    public void setGLSurfaceView(GLTextureView view) {
        // Each call makes a fresh GPUImage2 and resets the filter record to NONE to match it.
        mGPUImage2 = new GPUImage2(this);

        // set none filter
        mFilterType = FilterType.NONE;

        mGPUImage2.setGLSurfaceView(view);
    }

    public int getSurfaceRotation() {
        return mGPUImage2.getCameraInput().getSurfaceRotation();
    }

    public void setSurfaceRotation(int rotation) {
        // Rotation 0 or 2 gives portrait, any other value landscape: 360x640 with rotation 1
        // becomes 640x360. The capture is sized in onSurfaceCreated, so the rotation should be set
        // before the surface exists.
        int maxWH = Math.max(mVideoWidth, mVideoHeight);
        int minWH = Math.min(mVideoWidth, mVideoHeight);
        if (rotation == 0 || rotation == 2) {
            mVideoWidth = minWH;
            mVideoHeight = maxWH;
        } else {
            mVideoWidth = maxWH;
            mVideoHeight = minWH;
        }

        mGPUImage2.getCameraInput().setSurfaceRotation(rotation);
    }

    /**
     * camera start
     */
    public void startPreview() {
        mGPUImage2.getCameraInput().startPreview();
    }

    /**
     * camera stop
     */
    public void stopPreview() {
        mGPUImage2.getCameraInput().stopPreview();
    }

    public void rotateCamera() {
        mGPUImage2.getCameraInput().rotateCamera();
    }

    public boolean getTorchOn() {
        return mGPUImage2.getCameraInput().getTorchOn();
    }

    public boolean setTorchOn(boolean isOn) {
        return mGPUImage2.getCameraInput().setTorchOn(isOn);
    }

    public boolean getIsMirrorFrontCamera() {
        return mGPUImage2.getCameraInput().getIsMirrorFrontCamera();
    }

    public void setIsMirrorFrontCamera(boolean isMirror) {
        mGPUImage2.getCameraInput().setIsMirrorFrontCamera(isMirror);
    }

    public boolean isFrontCamera() {
        return mGPUImage2.getCameraInput().isFrontCamera();
    }

    public boolean isBackCamera() {
        return mGPUImage2.getCameraInput().isBackCamera();
    }

    public boolean hadFrontCamera() {
        return mGPUImage2.getCameraInput().hadFrontCamera();
    }

    public boolean hadBackCamera() {
        return mGPUImage2.getCameraInput().hadBackCamera();
    }

    public boolean isPreview() {
        return mGPUImage2.getCameraInput().isPreview();
    }

    public void setFilterType(FilterType filterType) {
        // Setting the current type is a no-op; switching to BEAUTIFY creates a new filter object
        // each time.
        if (mFilterType == filterType) {
            return;
        }

        Log.i(TAG, "set filterType = " + filterType);
        mFilterType = filterType;
        if (mFilterType == FilterType.NONE) {
            mGPUImage2.setFilter(null);
        } else if (mFilterType == FilterType.BEAUTIFY) {
            mGPUImage2.setFilter(new GPUImageBeautifyFilter());
        }
    }

    public void setWaterMark(Bitmap watermark, RectF rect) {
        mGPUImage2.setWaterMark(watermark, rect);
    }

    @Override
    public void onStartPreview() {
        if (mListener != null) {
            mListener.onStartPreview();
        }
    }

    @Override
    public void onStopPreview() {
        if (mListener != null) {
            mListener.onStopPreview();
        }
    }

    @Override
    public void onSurfaceCreated() {
        // The capture is sized to the video size current at surface creation.
        mGLCapture.init(mVideoWidth, mVideoHeight);
    }

    @Override
    public void onDraw(int textureId, int width, int height) {
        // Re-anchors after framerate*3 frames (60 at 20 fps), so timing drift cannot build up past
        // that window.
        if (mVideoFrameCount >= mVideoFramerate * 3) {
            mVideoFrameCount = 1;
        }

        long nowTime = System.currentTimeMillis();
        if (mVideoFrameCount == 1) {
            mVideoFirstFrameCaptureTime = nowTime;
        } else {
            // Counter value n is due n*1000/fps ms after the anchor. At 20 fps, counter 5 is due
            // at 250 ms, so a texture arriving at 200 ms gives delay 50 and is skipped. Anything
            // at most 10 ms early is drawn.
            long delay = mVideoFrameCount * 1000 / mVideoFramerate - (nowTime - mVideoFirstFrameCaptureTime);
            if (delay > 10) {
                return;
            }
        }
        mVideoFrameCount++;

        // The counter advances only for drawn frames, and the draw time goes along with the
        // texture.
        mGLCapture.drawTexture(textureId, width, height, nowTime);
    }

    @Override
    public void onPreviewFrame(ByteBuffer buffer, int width, int height, long videoPts) {
        // Frames are dropped while stopped or paused, so paused time never appears in the stream.
        if (!isStarted() || isPaused()) {
            return;
        }

        if (mStartTime == 0) {
            // With audio on, the clock waits until at least one audio buffer has arrived, so video
            // never starts before audio exists.
            if (mAudioEnable && !mAudioHadCallback) return;

            mStartTime = System.currentTimeMillis();
        }

        // The incoming timestamp is replaced by clock time so video and audio share one time base.
        videoPts = getClockDuration();

        mLastVideoPts = videoPts;

        // The buffer's full capacity is passed as the data length.
        mNative.nativeInputVideoData2(buffer, (int) buffer.capacity(), videoPts);
    }

    @Override
    public String getLiveUrl() {
        return mLiveUrl;
    }

    @Override
    public void onConnected() {
        Log.i(TAG, "onConnected");

        // Read by the drop-rate getters.
        mIsConnected = true;
    }

    @Override
    public void onStreaming() {
        Log.i(TAG, "onStreaming");
        if (mListener != null) {
            mListener.onStreamming();
        }
    }

    @Override
    public void onDisconnected() {
        Log.i(TAG, "onDisconnected");

        mIsConnected = false;

        // stop is synchronized on this same object, and Java monitors are reentrant, so calling it
        // inside this block is allowed.
        synchronized (this) {
            if (isStarted()) {
                stop();
            }
        }
    }

    @Override
    public void onNotPushVideoPacket() {
        Log.i(TAG, "onNotPushVideoPacket");
    }

    @Override
    public void onNotPushAudioPacket() {
        Log.i(TAG, "onNotPushAudioPacket");
    }

    @Override
    public void onVideoPacketDropout() {
        Log.i(TAG, "onVideoPacketDropout");
    }

    @Override
    public void onAudioPacketDropout() {
        Log.i(TAG, "onAudioPacketDropout");
    }

    @Override
    public void onError() {
        Log.i(TAG, "onError");

        synchronized (this) {
            if (isStarted()) {
                stop();
            }
        }
    }

    public boolean getMute() {
        // The mute flag lives on the recorder itself; getter and setter only read and write it.
        return mAudioRecorder.isMute;
    }

    public void setMute(boolean isMute) {
        mAudioRecorder.isMute = isMute;
    }

    @Override
    public void onOutputAudioBuffer(byte[] buffer, int size) {
        if (!isStarted() || isPaused()) {
            return;
        }

        // Set even before the clock starts, which is what lets onPreviewFrame start it.
        mAudioHadCallback = true;

        // Audio arriving before the first video frame is discarded, not counted.
        if (mStartTime == 0) {
            return;
        }

        long audioPts = getClockDuration();
        // Expected time from samples sent: 88200 samples gives 2000 ms.
        long calcPts = mAudioSumSamples * 1000 / 44100;
        long delay = audioPts - calcPts;
        if (mAudioSumSamples == 0) {
            Log.i(TAG, "audio first packet delay = " + delay);
        }
        // Example: clock 3000 and sample time 2000 give delay 1000, so the count jumps to 132300
        // and this buffer is stamped 3000. Sample time ahead of the clock by more than 100 drops
        // the buffer uncounted; otherwise the sample time is used, keeping spacing even.
        if (delay > 500) {
            // too far behind the clock: resync to clock time
            mAudioSumSamples = 44100 * audioPts / 1000;
            Log.i(TAG, "Audio delay = " + delay + " calcPts = " + calcPts + " -> clockPts = " + audioPts);
        } else if (delay < -100) {
            Log.w(TAG, "Audio drop this frame, delay = " + delay + " calcPts = " + calcPts + " -> clockPts = " + audioPts);

            return;
        } else {
            audioPts = calcPts;
        }

        // Counts two bytes per sample.
        mAudioSumSamples += size / 2;

        mLastAudioPts = audioPts;

        mNative.nativeInputAudioData(buffer, size, audioPts);
    }

    public long getSendRate() {
        return mNative.nativeGetSendRate();
    }

    public float getVideoFrameDropRate() {
        // Without a connection the rate is reported as 1.0, meaning everything is treated as
        // dropped.
        if (!mIsConnected) {
            return 1.0f;
        }

        return mNative.nativeGetVideoFrameDropRate();
    }

    public float getAudioFrameDropRate() {
        if (!mIsConnected) {
            return 1.0f;
        }

        return mNative.nativeGetAudioFrameDropRate();
    }

}
