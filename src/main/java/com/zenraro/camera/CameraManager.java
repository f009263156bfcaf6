package com.zenraro.camera;

import android.content.Context;
import android.hardware.Camera;
import android.net.Uri;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.zenraro.tools.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Holds the camera for a picture screen: previews on the SurfaceView, switches between the
 * front camera (the first one used) and the back one, turns the torch on and off, and takes a
 * picture, which it saves as a JPEG in the cache directory and hands over as a file Uri.
 */
public class CameraManager implements SurfaceHolder.Callback {

	public interface CallBack {
		void getUri(Uri uri);
	}

	private Context mContext;
	private SurfaceHolder mHolder;
	private CallBack mCallBack;
	private Camera mCamera;
	private boolean mFront = true;
	private boolean mSurfaceReady;
	private Camera.PictureCallback mPictureCallback;

	public CameraManager(Context context, SurfaceView surfaceView, CallBack callBack) {
		mContext = context;
		mCallBack = callBack;
		mHolder = surfaceView.getHolder();
		mHolder.addCallback(this);
	}

	/**
	 * Also told when a picture has been taken, before the CallBack gets its Uri.
	 */
	public void setmPictureCallback(Camera.PictureCallback pictureCallback) {
		mPictureCallback = pictureCallback;
	}

	private int findCameraId(boolean front) {
		int facing = front ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
		Camera.CameraInfo info = new Camera.CameraInfo();
		for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
			Camera.getCameraInfo(i, info);
			if (info.facing == facing) {
				return i;
			}
		}
		return 0;
	}

	public void openCamera() {
		if (mCamera != null) {
			return;
		}
		try {
			mCamera = Camera.open(findCameraId(mFront));
		} catch (RuntimeException e) {
			LogUtils.e("CameraManager", "camera not available: " + e);
			return;
		}
		if (mSurfaceReady) {
			startPreview();
		}
	}

	private void startPreview() {
		try {
			mCamera.setPreviewDisplay(mHolder);
			mCamera.setDisplayOrientation(90);
			mCamera.startPreview();
		} catch (IOException e) {
			LogUtils.e("CameraManager", "preview failed: " + e);
		}
	}

	public void releaseCamera() {
		if (mCamera != null) {
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}

	public void switchCamera() {
		mFront = !mFront;
		releaseCamera();
		openCamera();
	}

	public void setTorchOn(boolean on) {
		if (mCamera == null) {
			return;
		}
		Camera.Parameters parameters = mCamera.getParameters();
		String flashMode = on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF;
		if (parameters.getSupportedFlashModes() == null || !parameters.getSupportedFlashModes().contains(flashMode)) {
			return;
		}
		parameters.setFlashMode(flashMode);
		mCamera.setParameters(parameters);
	}

	public void takePicture() {
		if (mCamera == null) {
			return;
		}
		mCamera.takePicture(null, null, new Camera.PictureCallback() {
			@Override
			public void onPictureTaken(byte[] data, Camera camera) {
				File file = new File(mContext.getCacheDir(), "camera_picture.jpg");
				try {
					FileOutputStream out = new FileOutputStream(file);
					try {
						out.write(data);
					} finally {
						out.close();
					}
				} catch (IOException e) {
					LogUtils.e("CameraManager", "saving the picture failed: " + e);
					file = null;
				}
				if (mPictureCallback != null) {
					mPictureCallback.onPictureTaken(data, camera);
				}
				// The preview stops on a capture; it goes on for the next picture.
				camera.startPreview();
				if (file != null) {
					mCallBack.getUri(Uri.fromFile(file));
				}
			}
		});
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		mSurfaceReady = true;
		if (mCamera != null) {
			startPreview();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		mSurfaceReady = false;
		if (mCamera != null) {
			mCamera.stopPreview();
		}
	}
}
