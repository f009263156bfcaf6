/*
 * Publishes a recorded video: it shows a frame taken from the video at the path passed in the
 * intent, lets the user pick a cover and a category, and stores the title with these choices
 * against that path. picPath is the shared cover state. It starts as the extracted thumbnail and
 * is replaced by the login user's head image URL or by a bitmap saved from getBundleInfo. The
 * category arrives from SelectAuthTypeActivity through onActivityResult. Confirming writes
 * everything to the database with PREPARED status, then opens RecordVideoListActivity for the same
 * activity id and finishes.
 */
package com.zenraro.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenraro.Controller;
import com.zenraro.R;
import com.zenraro.db.DbManager;
import com.zenraro.model.User;
import com.zenraro.model.Video;
import com.zenraro.tools.AndroidUtils;
import com.zenraro.tools.DateUtil;
import com.zenraro.tools.ImageUtils;
import com.zenraro.tools.LogUtils;
import com.zenraro.tools.ToastUtil;
import com.zenraro.upload.UploadType;
import com.zenraro.view.BottomDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Package: com.zenraro.ui Description: 发布视频
 * 
 */
public class PublishVideoActivity extends BaseActivity {
	/**
	 * Extra keys written by actives and read back in onCreate.
	 */
	private static final String EXTRA_VIDEO_PATH = "videoPath";// 视频路径
	private static final String EXTRA_ACTIVITY_ID = "activity_id";
	/**
	 * Request code that onActivityResult checks before reading the chosen category.
	 */
	private static final int SELECT_TYPE_CODE = 1;
	private ImageView mVideoThumb;
	private TextView mChangeConverTv, mUseHeadTv, mConfirmTv, mChoose_type;// 更换封面,选用头像,确定,选择分类
	private EditText mTitleEt;// 视频标题
	/**
	 * picPath is written to the database exactly as held, whether it is a local file path or a
	 * head image URL.
	 */
	private String videoPath, picPath, activityID;
	private String mTypeName;
	private String mTypeid;
	private LinkedBlockingQueue<Video> taskQueue = new LinkedBlockingQueue<Video>();

	/**
	 * 活动视频
	 * 
	 * @param context
	 * @param videoPath
	 * @param activityID
	 */
	public static void actives(Context context, String videoPath, String activityID) {
		Intent intent = new Intent(context, PublishVideoActivity.class);
		intent.putExtra(EXTRA_VIDEO_PATH, videoPath);
		intent.putExtra(EXTRA_ACTIVITY_ID, activityID);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish_video);
		videoPath = getIntent().getStringExtra(EXTRA_VIDEO_PATH);
		activityID = getIntent().getStringExtra(EXTRA_ACTIVITY_ID);
		// initView must run first because initCoverLayout resizes mVideoThumb, which initView
		// looks up.
		initView();
		initCoverLayout();
	}

	private void initView() {
		setBackClick();
		setBarTitle("发布视频");
		mConfirmTv = (TextView) findViewById(R.id.tv_right_title);
		mChangeConverTv = (TextView) findViewById(R.id.tv_change_conver);
		mUseHeadTv = (TextView) findViewById(R.id.tv_use_head);
		mTitleEt = (EditText) findViewById(R.id.et_video_title);
		mVideoThumb = (ImageView) findViewById(R.id.iv_video_cover);
		picPath = AndroidUtils.getVideoThumbnail(mContext, videoPath);
		ImageLoader.getInstance().displayImage("file://" + picPath, mVideoThumb);
		mChoose_type = (TextView) findViewById(R.id.choose_type);

		mConfirmTv.setOnClickListener(this);
		mChangeConverTv.setOnClickListener(this);
		mUseHeadTv.setOnClickListener(this);
		mChoose_type.setOnClickListener(this);
	}

	/**
	 * 初始化头图布局容器，宽为屏幕一半，宽高比是1.29
	 */
	private void initCoverLayout() {
		int screenWidth = getResources().getDisplayMetrics().widthPixels;
		int margin = AndroidUtils.dip2px(mContext, 5.0F);
		// Example: a 1080 px wide screen gives width 540 and height (int)(540 / 1.29) = 418.
		int width = screenWidth / 2;
		int height = (int) (width / 1.29F);

		LogUtils.d("xx", "width=" + width + ",height=" + height);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height);
		lp.rightMargin = margin;
		lp.bottomMargin = margin;
		mVideoThumb.setLayoutParams(lp);
		mVideoThumb.setPadding(0, 0, 0, 0);
		mVideoThumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// The title is checked before the type, so only the first missing field is reported.
		if (v == mConfirmTv) { // 确定
			String title = mTitleEt.getText().toString().trim();
			if (TextUtils.isEmpty(title)) {
				ToastUtil.showToast(mContext, "请输入视频标题", Toast.LENGTH_LONG);
			} else if (TextUtils.isEmpty(mTypeid)) {
				ToastUtil.showToast(mContext, "请选择视频类型", Toast.LENGTH_LONG);
			} else { // 更新数据到数据库
				// The row is found by videoPath and marked PREPARED, with the title, cover,
				// activity id and type id.
				DbManager.getInstance().updateDbTitleAndThumb(videoPath, title, picPath, UploadType.PREPARED.value(),
						activityID, mTypeid);
				LogUtils.e("active", activityID);
				RecordVideoListActivity.actives(mContext, activityID);
				finish();
			}
		} else if (v == mChangeConverTv) {// 更换封面
			BottomDialog dialog = new BottomDialog(mContext);
			dialog.show();
		} else if (v == mUseHeadTv) { // 用头像
			User loginUser = Controller.getInstance(mContext).getUser();
			picPath = loginUser.getHead_image_url();
			ImageLoader.getInstance().displayImage(picPath, mVideoThumb);
		} else if (v == mChoose_type) { // 选择视频分类
			Intent intent = new Intent(mContext, SelectAuthTypeActivity.class);
			intent.putExtra("page", "LiveInfoActivity");
			startActivityForResult(intent, SELECT_TYPE_CODE);
		}
	}

	@Override
	protected void getBundleInfo(Bitmap bitmap) {
		// The file name is the current time to the second, so two saves in the same second reuse
		// one name.
		String imgUrl = DateUtil.getDateFormat(System.currentTimeMillis(), "yyyyMMddHHmmss") + ".png";
		ImageUtils.saveBitmap(getFilesDir(), imgUrl, bitmap);
		// picPath points to the saved file; the bitmap returned by ImageUtils.setrotaingImage is
		// only shown in the view.
		picPath = getFilesDir() + File.separator + imgUrl;
		Bitmap bitmap1 = ImageUtils.setrotaingImage(getFilesDir(), imgUrl, bitmap);
		mVideoThumb.setImageBitmap(bitmap1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick leaves the earlier type in place, so mTypeid stays null until a type is
		// chosen and confirm keeps refusing.
		if (requestCode == SELECT_TYPE_CODE && resultCode == RESULT_OK) {
			mTypeName = data.getStringExtra("name");
			mTypeid = data.getStringExtra("id");
			mChoose_type.setText(mTypeName);
		}
	}

}
