/*
 * Full-screen camera screen that previews on a SurfaceView through CameraManager, takes a picture
 * or lets the user pick one from the gallery, and passes the resulting file path to
 * PublishImageActivity. The camera is opened in onResume and released in onPause. Each capture
 * comes back as a Uri to the callback built in initView, which scales it, may rotate it, and saves
 * it as temp_.png in the app's files directory. isFonrt tracks which camera is active and decides
 * whether the flash toggle is usable, and isSingleTakePic lets only one capture be pending at a
 * time.
 */
package com.zenraro.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.SurfaceView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.zenraro.R;
import com.zenraro.camera.CameraManager;
import com.zenraro.tools.ImageUtils;
import com.zenraro.tools.LogUtils;

import java.io.File;

public class TakePictureUploadActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
	private CameraManager mCameraManager;
	private CheckBox mCameraSwitchCb, mFlashLightCb;
	private ImageView mTakePicIv, mSelectPicIv, mCloseRecordIv;
	private SurfaceView mSurfaceView;
	/**
	 * isFonrt starts true, so the screen assumes the front camera first and the flash toggle
	 * starts disabled.
	 */
	private boolean isSingleTakePic, isFonrt = true;

	public static final int SELECT_IMG = 2;
	public static final int CUT_IMAGE = 3;

	/**
	 * 激活
	 * 
	 * @param context
	 */
	public static void actives(Context context) {
		Intent intent = new Intent(context, TakePictureUploadActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_take_picture_upload);
		initView();

	}

	@Override
	protected boolean hasNeedCut() {
		return false;
	}

	private void initView() {
		// An alpha of 80 out of 255 makes the bottom bar background partly transparent.
		findViewById(R.id.rl_bottom).getBackground().setAlpha(80);
		mCloseRecordIv = (ImageView) findViewById(R.id.iv_close_record);
		mCameraSwitchCb = (CheckBox) findViewById(R.id.checkbox_camera_switch);
		mFlashLightCb = (CheckBox) findViewById(R.id.checkbox_flash_light);
		mTakePicIv = (ImageView) findViewById(R.id.iv_take_pic);
		mSelectPicIv = (ImageView) findViewById(R.id.iv_select_pic);
		mSurfaceView = (SurfaceView) findViewById(R.id.surfaceview);
		mCloseRecordIv.setOnClickListener(this);
		mTakePicIv.setOnClickListener(this);
		mSelectPicIv.setOnClickListener(this);
		mCameraSwitchCb.setOnCheckedChangeListener(this);
		mFlashLightCb.setOnCheckedChangeListener(this);
		// The listeners are registered before this call, but setChecked(false) only notifies when
		// the state actually changes, so an already unchecked box triggers nothing here.
		isDisabledFlashLsight();

		mCameraManager = new CameraManager(mContext, mSurfaceView, new CameraManager.CallBack() {

			@Override
			public void getUri(Uri uri) {
				try {
					// Any failure between scaling and saving is caught below and logged, and the
					// publish screen is not opened.
					Bitmap bitmap = ImageUtils.scaleBitmapSize(TakePictureUploadActivity.this, uri);
					ImageUtils.saveBitmap(getFilesDir(), "temp_.png", bitmap);
					String uploadFilePath = getFilesDir() + File.separator + "temp_.png";
					// 处理三星手机旋转角度的问题
					if (Build.MANUFACTURER.toLowerCase().equals("samsung")) {
						// The rotation follows the camera in use when the picture arrives: 270
						// degrees for the front camera and 90 for the back. The rotated bitmap
						// overwrites the same temp_.png.
						if (isFonrt) {
							bitmap = ImageUtils.rotateBitmapByDegree(bitmap, 270);
						} else {
							bitmap = ImageUtils.rotateBitmapByDegree(bitmap, 90);
						}

					}
					ImageUtils.saveBitmap(getFilesDir(), "temp_.png", bitmap);
					ImageUtils.loadBitmap(uploadFilePath, true);
					ImageUtils.setPictureDegreeZero(uploadFilePath);

					PublishImageActivity.actives(mContext, uploadFilePath);

				} catch (Exception e) {
					LogUtils.e("xx", "获取图片失败");
				}
			}
		});

		// 拍照完成后允许再次拍照
		mCameraManager.setmPictureCallback(new Camera.PictureCallback() {

			@Override
			public void onPictureTaken(byte[] data, Camera camera) {
				isSingleTakePic = true;
			}
		});
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (buttonView == mCameraSwitchCb) {
			// A checked switch box means the back camera, so isFonrt is its inverse. The flash
			// state is updated before switchCamera so that, when moving to the front camera with
			// the torch on, setChecked(false) fires this listener and turns the torch off first.
			isFonrt = !isChecked;
			isDisabledFlashLsight();
			this.mCameraManager.switchCamera();
		} else if (buttonView == mFlashLightCb) {
			this.mCameraManager.setTorchOn(isChecked);
		}
	}

	@SuppressLint("NewApi")
	private void isDisabledFlashLsight() {
		if (isFonrt) {
			mFlashLightCb.setChecked(false);
			mFlashLightCb.setEnabled(false);
			mFlashLightCb.setFocusable(false);
			mFlashLightCb.setAlpha(0.5f);
		} else {
			mFlashLightCb.setEnabled(true);
			mFlashLightCb.setFocusable(true);
			mFlashLightCb.setAlpha(1.0f);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		isSingleTakePic = true;
		this.mCameraManager.openCamera();
	}

	@Override
	protected void onPause() {
		super.onPause();
		this.mCameraManager.releaseCamera();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == mSelectPicIv) {
			Intent intent = new Intent(Intent.ACTION_PICK, null);
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			startActivityForResult(intent, SELECT_IMG);
		} else if (v == mTakePicIv) {
			LogUtils.e("aa", isSingleTakePic + "");
			// The flag is cleared before takePicture, so repeated taps are ignored until the
			// picture callback or the next onResume sets it again.
			if (isSingleTakePic) {
				isSingleTakePic = false;
				this.mCameraManager.takePicture();
			}
		} else if (v == mCloseRecordIv) {
			finish();
		}
	}

	@Override
	protected void getBundleInfo(Bitmap bitmap) {

		// This uses the same temp_.png path as the camera flow, so an image delivered here
		// overwrites any earlier capture before it is passed on.
		ImageUtils.saveBitmap(getFilesDir(), "temp_.png", bitmap);
		String uploadFilePath = getFilesDir() + File.separator + "temp_.png";

		ImageUtils.setrotaingImage(getFilesDir(), uploadFilePath, bitmap);
		PublishImageActivity.actives(mContext, uploadFilePath);
	}
}
