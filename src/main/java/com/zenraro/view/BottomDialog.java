/*
 * Bottom-sheet dialog for getting an image: camera capture or gallery pick, both started from the
 * hosting Activity with request codes. It also has an optional avatar row and a cancel row that
 * delegate to listeners. Results arrive in that Activity's onActivityResult, which can read
 * photoUri to find where the camera wrote its file.
 */
package com.zenraro.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zenraro.R;

import java.io.File;

public class BottomDialog extends Dialog implements View.OnClickListener {
	public static final int SELECT_IMG = 2; // 从相册选取一张图片
	public static final int CUT_IMAGE = 3; // 裁剪图片
	public static final int TAKE_PHOTO = 4; // 拍照
	/**
	 * Static, and replaced on each take-photo tap, so the host reads the latest capture target
	 * after a TAKE_PHOTO result.
	 */
	public static Uri photoUri;
	private TextView mTakePhotosTv,mCancelTv;
	private TextView mSelectPhotoTv,mAvatarTv;
	private Context mContext;
	private View.OnClickListener mClickListener,mCancelListener;
	private View mViewLine;

	public BottomDialog(Context context) {
		super(context,R.style.MyDialogStyleBottom );
		mContext = context;
		setCanceledOnTouchOutside(true);
		initView();

		Window dialogWindow = getWindow();
		WindowManager m = getWindow().getWindowManager();// 获取屏幕尺寸
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.gravity = Gravity.BOTTOM;
		// Alpha below 1 makes the whole dialog window partly transparent.
		lp.alpha=(float) 0.8;
		lp.width = m.getDefaultDisplay().getWidth();
		dialogWindow.setAttributes(lp);
	}

	private void initView() {
		setContentView(R.layout.dialog_btn);
		mTakePhotosTv = (TextView) findViewById(R.id.tv_take_photos);
		mSelectPhotoTv = (TextView) findViewById(R.id.tv_select_photo);
		mAvatarTv = (TextView) findViewById(R.id.tv_avatar);
		mCancelTv = (TextView) findViewById(R.id.tv_canel);
		mViewLine = (View) findViewById(R.id.view_dialog_line2);
		mTakePhotosTv.setOnClickListener(this);
		mTakePhotosTv.setOnClickListener(this);
		mSelectPhotoTv.setOnClickListener(this);
		mCancelTv.setOnClickListener(this);
		mAvatarTv.setOnClickListener(this);
	}

	public void setOnClickListener(View.OnClickListener listener) {
		mClickListener = listener;
	}

	public void setCancelListener(View.OnClickListener listener) {
		mCancelListener = listener;
	}
	
	/**
	 * Shows or hides the avatar row together with its divider line.
	 */
	public void setVisibility(int visibility){
		mAvatarTv.setVisibility(visibility);
		mViewLine.setVisibility(visibility);
	}

	@Override
	public void onClick(View v) {
		// Every tap dismisses first; cancel then notifies its listener if one is set.
		dismiss();
		if (v == mTakePhotosTv) { // take photos
			// Always targets temp.jpeg in the external storage root, so each capture overwrites
			// the last.
			Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
			File picFile = new File(Environment.getExternalStorageDirectory(),
					"temp.jpeg");
			photoUri = Uri.fromFile(picFile);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
			((Activity) mContext).startActivityForResult(intent, TAKE_PHOTO);

		} else if (v == mSelectPhotoTv) { // select image from images
			Intent intent = new Intent(Intent.ACTION_PICK, null);
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					"image/*");
			((Activity) mContext).startActivityForResult(intent, SELECT_IMG);
		}else if(v==mAvatarTv){
			// The avatar row has no built-in action and runs the listener given to
			// setOnClickListener, which must be set before it is tapped.
			mClickListener.onClick(v);
		} else if (v == mCancelTv && mCancelListener != null) {
			// With no cancel listener set, tapping cancel only dismisses.
			mCancelListener.onClick(v);
		}
	}

}
