/*
 * Full-screen dialog that shows one image from a URL; a tap closes it and a long press offers to
 * save the image. showDialog loads the image and remembers its URL, and onLongClick asks for
 * confirmation. savePhoto then writes the file on a background thread and tells the media scanner
 * about it.
 */
package com.zenraro.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.zenraro.R;
import com.zenraro.fragment.YSXDialogFragment;
import com.zenraro.tools.ImageUtils;
import com.zenraro.tools.StringUtils;
import com.zenraro.tools.ToastUtil;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;

import java.io.File;

public class ShowBigAvatarDialog extends Dialog implements View.OnClickListener,View.OnLongClickListener {
	private ImageView avatar;
	private final Context mContext;
	private String mImgUrl;
	public ShowBigAvatarDialog(Context context) {
		super(context, R.style.ImageScale);
		setCanceledOnTouchOutside(true);
		this.mContext = context;
		initView();
	}
	
	private void initView(){
		setContentView(R.layout.dialog_show_hd_avatar);
		avatar = (ImageView) findViewById(R.id.hd_avatar_iv);
		avatar.setOnClickListener(this);
		avatar.setOnLongClickListener(this);
	}

	private void toSavePhoto(final String imageUrl) {
		YSXDialogFragment.Builder builder = new YSXDialogFragment.Builder(mContext);

		// The cancel button only closes the confirmation; nothing is saved.
		Dialog dialog = builder.setContent("需要保存到本地吗").setConfirmListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				savePhoto(imageUrl);
			}
		}).setCancelListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		}).create().createDialog(mContext, null, false);
		dialog.show();
	}

	private void savePhoto(final String imageUrl) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Files go into a folder named after the app's package inside the public Pictures
				// directory. Each file is named by the URL's hash code, so saving the same URL
				// again targets the same file.
				final String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
						.getPath() + "/" + mContext.getPackageName();
				String fileName = new HashCodeFileNameGenerator().generate(imageUrl) + ".jpeg";
				String fileDir = ImageUtils.saveBitmap(new File(path), fileName, imageUrl);
				// An empty path from saveBitmap means the save failed, so neither the scan request
				// nor the success toast is sent.
				if (!StringUtils.isEmpty(fileDir)) {
					Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
					Uri genuineCapturedFileUri = Uri.parse(fileDir);
					intent.setData(genuineCapturedFileUri);
					mContext.sendBroadcast(intent);
					ToastUtil.showToast(mContext, "保存成功", Toast.LENGTH_SHORT);
				}
			}
		}).start();
	}

	public void showDialog(String imgUrl) {
		if (imgUrl != null) {
			ImageUtils.getImageLoader(getContext()).displayImage(imgUrl, avatar);
		}
		// A null URL still shows the dialog, but no image is loaded and a long press then saves
		// nothing.
		this.mImgUrl = imgUrl;
		show();
	}
	
	public void hideDialog(){
		cancel();
	}
	
	@Override
	public void onClick(View v) {
		cancel();
	}
	@Override
	public boolean onLongClick(View v) {
		if (mImgUrl != null) {
			toSavePhoto(mImgUrl);
		}
		return false;
	}
}
