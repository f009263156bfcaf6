/*
 * Publishes one picture with a caption. The image path comes from the intent and is decoded once
 * for the preview. Publishing shows a wait dialog, uploads the file with ImageUploadManager under
 * a key built from the user's uid, and then saves the key and caption with saveAlbumData. The
 * dialog closes on upload failure or when the save answers. A successful save shows a toast, opens
 * MainActivity and closes this screen.
 */
package com.zenraro.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenraro.Controller;
import com.zenraro.R;
import com.zenraro.http.ResultCallback;
import com.zenraro.http.rs.AlbumResult;
import com.zenraro.model.AlbumInfo;
import com.zenraro.tools.ToastUtil;
import com.zenraro.upload.ImageUploadManager;

/**
 * 发play图
 */
public class PublishImageActivity extends BaseActivity {
	public static final String EXTRA_PATH="path";
	public static final String EXTRA_BITMAP="bitmap";
	
	private Bitmap bitmap;
	private String uploadFilePath;
	
	private TextView mPublishTv;
	private ImageView mLiveCoverIv,mBackIv;
	private EditText mContentEt;
	
	public static void actives(Context context,String path){
		Intent intent=new Intent(context,PublishImageActivity.class);
		intent.putExtra(EXTRA_PATH, path);
		context.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish_image);
		uploadFilePath=getIntent().getStringExtra(EXTRA_PATH);
		// BitmapFactory.decodeFile returns null when the file cannot be decoded, in which case the
		// preview stays empty.
		bitmap=BitmapFactory.decodeFile(uploadFilePath);
		initView();
	}
	
	private void initView(){
		mBackIv=(ImageView)findViewById(R.id.iv_back);
		mContentEt=(EditText)findViewById(R.id.et_content);
		mLiveCoverIv=(ImageView)findViewById(R.id.iv_live_cover);
		mPublishTv=(TextView)findViewById(R.id.tv_publish);
		mLiveCoverIv.setImageBitmap(bitmap);
		
		mPublishTv.setOnClickListener(this);
		mBackIv.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if(v==mBackIv){
			finish();
		}else if(v==mPublishTv){
			//上传图片
			showWaitDialog();
			ImageUploadManager imageUploadManager = new ImageUploadManager(mContext, mRequest);
			// Needs a stored user in Controller; the uid is both part of the upload key and
			// identifies the uploader.
			String uid = Controller.getInstance(mContext).getUser().getUid();
			String filePath = uploadFilePath;
			String key = imageUploadManager.getVideoThumbnailMd5Key(uid);
			imageUploadManager.upload(filePath, key, new ImageUploadManager.UploadCallBack() {

				@Override
				public void onFail() {
					hideWaitDialog();
				}

				@Override
				public void onComplete(String key, String url) {
					// The wait dialog stays up after a successful upload and closes only in
					// saveAlbumData's callback.
					saveAlbumData(key, url);
				}
			});
		}
	}
	
	private void saveAlbumData(String key,String imageUrl){
		AlbumInfo albumInfo=new AlbumInfo();
		albumInfo.setImage_url(imageUrl);
		String title=mContentEt.getText().toString().trim();
		// The caption is the trimmed text from the input box, so an empty box sends an empty
		// title.
		mRequest.saveAlbumData(key, title, "" ,new ResultCallback<AlbumResult>() {
			
			@Override
			public void onCallback(AlbumResult result) {
				hideWaitDialog();
				if(result.isSuccess()){
					ToastUtil.showToast(mContext, "上传成功！极速审核中...", Toast.LENGTH_LONG);
					MainActivity.actives(mContext);
					finish();
				}else{
					ToastUtil.showToast(mContext, result.getMsg(mContext), Toast.LENGTH_LONG);
				}
			}
		});
	}

}
