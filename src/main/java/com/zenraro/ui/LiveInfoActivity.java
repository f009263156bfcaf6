/*
 * Prepares a live broadcast. The user picks a cover, types a title and chooses a category;
 * starting the live then shares to WeChat Moments, uploads a local cover if needed, saves the room
 * on the server, fetches a publish URL and opens CameraLiveActivity with it. onCreate shows the
 * user's head image as the default cover, loads the category list and requests the room's share
 * URL, all asynchronously. The start flow and the five share buttons read the same fields:
 * mImageUrl, mTypeid, share_url, liveUrl and title. check() must run before any share or upload
 * because it is what sets title.
 */
package com.zenraro.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenraro.Controller;
import com.zenraro.DamiTVAPP;
import com.zenraro.R;
import com.zenraro.adapter.PPWListAdapter;
import com.zenraro.fragment.YSXDialogFragment;
import com.zenraro.http.ResultCallback;
import com.zenraro.http.rs.AuthTypeResultList;
import com.zenraro.http.rs.LiveInfoResult;
import com.zenraro.http.rs.PushTokenResult;
import com.zenraro.http.rs.SimpleResult;
import com.zenraro.model.AuthType;
import com.zenraro.model.PushToken;
import com.zenraro.model.User;
import com.zenraro.tools.FastBlurUtil;
import com.zenraro.tools.GPreferencesUtils;
import com.zenraro.tools.ImageUtils;
import com.zenraro.tools.ShareUtils;
import com.zenraro.tools.SpUtils;
import com.zenraro.tools.StringUtils;
import com.zenraro.tools.ToastUtil;
import com.zenraro.upload.ImageUploadManager;
import com.zenraro.view.BottomDialog;
import com.zenraro.view.CustomerPopWindow;
import com.zaldato.ZaldaToAudioRecorder;
import com.zaldato.VideoRecorder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.qiniu.android.storage.UploadManager;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LiveInfoActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener, ZaldaToAudioRecorder.Listener {
	/**
	 * Request code matched in onActivityResult; a RESULT_OK answer with this code sets the
	 * category from the returned name and id extras.
	 */
	private static final int SELECT_TYPE_CODE = 1;

	/**
	 * Preference key that holds 1 while the notice checkbox is checked and 0 otherwise; written in
	 * initView and on every toggle.
	 */
	public static final String KEY_SEND_NOTICE = "send_notice";

	private TextView mTvGetLivingCover;
	private EditText mEtLivingTitle;
	private String mHeadImagePath;
	private ImageView mIvLivingCover;
	private ImageView mHeaderBackImg;
	private TextView mStartLiveTv;
	private CheckBox mCheckBox;
	private User mUser;
	private ImageView iv_weixin;
	private ImageView iv_circle;
	private ImageView iv_qq;
	private ImageView iv_qzone;
	private ImageView iv_weibo;
	private ImageView ivFast;
	private PopupWindow choosepanel;
	private RelativeLayout rlLive;
	private String uid;
	private ListView listview;
	private TextView txv_select_type;
	private String mTypeName;
	private String mTypeid;
	/**
	 * Category rows for the drop-down. Each map holds id, rid (always "-1") and text, and gets
	 * check as "1" or "0" once showPopType runs with a category selected.
	 */
	private ArrayList<HashMap<String, Object>> listChooseInfo;
	private DisplayImageOptions displayImageOptions;
	private int anchorId;
	
	private UploadManager uploadManager;
	private long uploadLastTimePoint;
	private long uploadFileLength;
	private String uploadFilePath;
	private int uploadLastOffset;
	private boolean isComplete = false;
	/**
	 * Cover location. It starts as the head image URL, becomes a local file path after a photo is
	 * taken, and is replaced by the uploaded URL. A value starting with "http" counts as already
	 * uploaded.
	 */
	protected String mImageUrl;
	/**
	 * Publish URL from loadPushToken; once set, later starts within this activity skip the token
	 * request and reuse it.
	 */
	protected String liveUrl;
	/**
	 * Filled only by mLiveInfoResult and passed as is to every share call; it stays null until
	 * getAnchorHouse answers successfully.
	 */
	protected String share_url;

	public static void active(Context context) {
		Intent i = new Intent(context, LiveInfoActivity.class);
		context.startActivity(i);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_live_info);

		// With memory and disk caching off, showing the fixed live_cover_.png path decodes the
		// file again each time, so a retaken photo is displayed.
		displayImageOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(false)
				.cacheOnDisk(false)
				.build();
		mImageUrl = DamiTVAPP.getInstance().getUser_2().getHead_image_url();
		initView();
		// Draws the blurred background before initData runs, using the head image's disk-cache
		// entry if one exists, else the default icon.
		showFastImage(mImageUrl);
		initData();
	}

	private void initView() {
		setBackClick();
		iv_weixin = (ImageView)this.findViewById(R.id.iv_weixin);
		iv_circle = (ImageView)this.findViewById(R.id.iv_circle);
		iv_qq = (ImageView)this.findViewById(R.id.iv_qq);
		iv_qzone = (ImageView)this.findViewById(R.id.iv_qzone);
		ivFast = (ImageView) findViewById(R.id.fast_bg_icon);
		iv_weibo = (ImageView)this.findViewById(R.id.iv_weibo);
		mHeaderBackImg = (ImageView) findViewById(R.id.iv_back);
		mHeaderBackImg.setOnClickListener(this);
		mEtLivingTitle = (EditText) findViewById(R.id.et);
		mIvLivingCover = (ImageView) findViewById(R.id.iv_live_cover);
		mTvGetLivingCover = (TextView) findViewById(R.id.tv_modify_cover);
		mTvGetLivingCover.getBackground().setAlpha(120);
		mStartLiveTv = (TextView) findViewById(R.id.tv_start_live);
		txv_select_type = (TextView)findViewById(R.id.txv_select_type);
		mCheckBox = (CheckBox) findViewById(R.id.check_box);
		
		mTvGetLivingCover.setOnClickListener(this);
		mStartLiveTv.setOnClickListener(this);
		txv_select_type.setOnClickListener(this);
		mCheckBox.setOnCheckedChangeListener(this);
		
		
		iv_weixin.setOnClickListener(new ShareOnClickListener(SHARE_MEDIA.WEIXIN));
		iv_circle.setOnClickListener(new ShareOnClickListener(SHARE_MEDIA.WEIXIN_CIRCLE));
		iv_qq.setOnClickListener(new ShareOnClickListener(SHARE_MEDIA.QQ));
		iv_qzone.setOnClickListener(new ShareOnClickListener(SHARE_MEDIA.QZONE));
		iv_weibo.setOnClickListener(new ShareOnClickListener(SHARE_MEDIA.SINA));
		
		// Stores the checkbox's starting state here, because onCheckedChanged fires only on later
		// changes.
		GPreferencesUtils.putInt(mContext, KEY_SEND_NOTICE, mCheckBox.isChecked() ? 1 : 0);
		mUser = Controller.getInstance(mContext).getUser();
		// With no logged-in user, every request from this screen sends uid "0".
		uid = mUser == null ? "0" : mUser.getUid();
	}
	
	private void initData(){
		initPopTypeDate();
		
		// Asynchronous; the only thing taken from its answer is share_url.
		mRequest.getAnchorHouse(uid, mLiveInfoResult);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		
		if (v == mTvGetLivingCover) {
			// The dialog's click listener shows mImageUrl again in the cover view with the avatar
			// display options.
			BottomDialog dialog = new BottomDialog(mContext);
			dialog.setVisibility(View.VISIBLE);
			dialog.show();
			dialog.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ImageLoader.getInstance().displayImage(mImageUrl,
							mIvLivingCover, ImageUtils.getAvatarOptions());
				}
			});
		}else if (v == txv_select_type){  
			showPopType(v);
		}else if (v == mStartLiveTv) {
			// Starting needs both camera and microphone access. The button is disabled while
			// check() runs and enabled again once liveShare returns or validation fails.
			if(checkAuthorization()){
				mStartLiveTv.setEnabled(false);
				if (!check()) {
					mStartLiveTv.setEnabled(true);
					return;
				}
				liveShare();
				mStartLiveTv.setEnabled(true);
			}
		}
	}

	/**
	 * Tests microphone access through a new ZaldaToAudioRecorder and camera access through
	 * VideoRecorder. It shows one toast for the combined, camera-only or audio-only denial, and
	 * returns true only when both are granted.
	 */
	private boolean checkAuthorization() {
		ZaldaToAudioRecorder audioRecorder = new ZaldaToAudioRecorder(this);
		boolean audioIsValid = audioRecorder.checkAuthorization();
		boolean videoIsValid = VideoRecorder.checkAuthorization();
		if (!videoIsValid && !audioIsValid) {
			ToastUtil.showToast(mContext, R.string.str_audio_camera_disabled_tip, Toast.LENGTH_LONG);
			return false;
		}
		if (!videoIsValid) {
			ToastUtil.showToast(mContext, R.string.str_camera_disabled_tip, Toast.LENGTH_LONG);
			return false;
		}
		if (!audioIsValid) {
			ToastUtil.showToast(mContext, R.string.str_audio_disabled_tip, Toast.LENGTH_LONG);
			return false;

		}
		return true;
	}

	/**
	 * Checks, in order, that the title is present, that its StringUtils.calcTextSize is at most
	 * 50, that a cover is set and that a category is chosen; only the first failure is toasted. It
	 * also stores the trimmed title in the title field, which liveShare, the share buttons and
	 * mSimpleResult read.
	 */
	private boolean check(){
		boolean needSubmit = true;

		title = mEtLivingTitle.getText().toString().trim();
		if (TextUtils.isEmpty(title)) {
			ToastUtil.showToast(mContext, "请输入房间标题", Toast.LENGTH_LONG);
			needSubmit = false;
		} else if (StringUtils.calcTextSize(title) > 50) {
			ToastUtil.showToast(mContext, "房间标题长度不能超过50个字符", Toast.LENGTH_LONG);
			needSubmit = false;
		} else if (TextUtils.isEmpty(mImageUrl)) {
			ToastUtil.showToast(mContext, "请上传直播封面图", Toast.LENGTH_LONG);
			needSubmit = false;
		} else if(TextUtils.isEmpty(mTypeid)){
			ToastUtil.showToast(mContext, "请选择分类", Toast.LENGTH_LONG);
			needSubmit = false;
		}
		
		if (needSubmit) {
			return true;
		}
		return false;
	}

	@Override
	public void onOutputAudioBuffer(byte[] buf, int size) {
	}
	/**
	 * Set only by check() and trimmed there, while updateAnchorHouse sends the EditText text
	 * untrimmed.
	 */
	private String title;
	/**
	 * Shares to WeChat Moments before going live. The result, error and cancel callbacks all
	 * continue with uploadImage, so the start goes on whatever the share outcome; a missing user
	 * gives an empty nickname.
	 */
	private void liveShare() {
		User user = Controller.getInstance(mContext).getUser();
		String nickName = user == null ? "" : user.getNick();

		ShareUtils.shareUploaded(LiveInfoActivity.this,
				SHARE_MEDIA.WEIXIN_CIRCLE, nickName, title, mImageUrl,
				share_url, new UMShareListener() {
					@Override
					public void onResult(SHARE_MEDIA share_media) {
						uploadImage();
					}

					@Override
					public void onError(SHARE_MEDIA share_media,
							Throwable throwable) {
						uploadImage();
					}

					@Override
					public void onCancel(SHARE_MEDIA share_media) {
						uploadImage();
					}
				});
	}

	// 上传图片
	private void uploadImage() {
		showWaitDialog();
		// A cover not starting with "http" is a local file and must be uploaded first. For
		// example, the path that getBundleInfo writes under getFilesDir() goes through
		// ImageUploadManager, while the default head image URL goes straight to updateAnchorHouse.
		if (!mImageUrl.startsWith("http")) {

			ImageUploadManager imageUploadManager = new ImageUploadManager(
					mContext, mRequest);

			String key = imageUploadManager.getVideoThumbnailMd5Key(uid);

			imageUploadManager.upload(mImageUrl, key,
					new ImageUploadManager.UploadCallBack() {
						@Override
						public void onComplete(String key, String headImgUrl) {
							// The uploaded URL replaces the local path, so a later start in this
							// activity skips the upload.
							mImageUrl = headImgUrl;
							updateAnchorHouse();
						}

						@Override
						public void onFail() {
							// On failure the wait dialog closes with no message and the start flow
							// stops here.
							hideWaitDialog();
						}
					});

		} else {
			updateAnchorHouse();
		}
	}

	// 更新图片URL
	private void updateAnchorHouse() {
		// Sends uid, the title text, the cover URL, the fixed string "1" and the category id;
		// mSimpleResult continues the flow.
		mRequest.updateAnchorHouse(uid, mEtLivingTitle.getText().toString(),
				mImageUrl, String.valueOf(1), mTypeid, mSimpleResult);

	}
	private ResultCallback<SimpleResult> mSimpleResult = new ResultCallback<SimpleResult>() {

		@Override
		public void onCallback(SimpleResult result) {
			// On success it saves the title and cover through SpUtils. It then either requests a
			// push token or, when a publish URL is already known, opens CameraLiveActivity
			// directly. Each failure path closes the wait dialog and shows a toast.
			if (result.isSuccess()) {
				SpUtils.setLiveImgTitle(title);
				SpUtils.setLiveImgUrl(mImageUrl);
				
				if(liveUrl == null){
					mRequest.loadPushToken(uid, mPullTokenResult);
				}else{
					hideWaitDialog();
					CameraLiveActivity.active(mContext, liveUrl);
				}
			} else if (result.isNetworkErr()) {
				hideWaitDialog();
				ToastUtil.showToast(mContext, R.string.not_active_network, Toast.LENGTH_SHORT);
			} else {
				hideWaitDialog();
				ToastUtil.showToast(mContext,
						result.getMsg(mContext), Toast.LENGTH_LONG);
			}
		}
	};

	private ResultCallback<PushTokenResult> mPullTokenResult = new ResultCallback<PushTokenResult>() {

		@Override
		public void onCallback(PushTokenResult result) {
			// Closed first because every branch below ends the start flow.
			hideWaitDialog();
			if (result.isSuccess()) {
				PushToken pushToken = result.getResult_data();
				// Kept so that mSimpleResult can open the camera directly on the next start.
				liveUrl = pushToken.getPublish_url();
				CameraLiveActivity.active(mContext, liveUrl);
			} else if (result.isNetworkErr()) {
				ToastUtil.showToast(mContext, R.string.not_active_network, Toast.LENGTH_SHORT);
			} else {
				ToastUtil.showToast(mContext,
						result.getMsg(mContext), Toast.LENGTH_LONG);
			}
		}
	};

	private String checkTitle() {
		String title = mEtLivingTitle.getText().toString().trim();
		if (!TextUtils.isEmpty(title) && title.length() <= 30) {
			title = title.trim().replaceAll("\r|\n", "");
			return title;
		}
		return null;
	}

	private ResultCallback<LiveInfoResult> mLiveInfoResult = new ResultCallback<LiveInfoResult>() {

		@Override
		public void onCallback(LiveInfoResult result) {
			// Only share_url is taken from the room info; a failure only shows a toast.
			hideWaitDialog();
			if (result.isSuccess()) {
				User user = result.getLiveInfo();
				share_url = user.getShare_url();
			} else {
				ToastUtil.showToast(mContext, result.getMsg(mContext), Toast.LENGTH_LONG);
			}
		}
	};

	/**
	 * Receives the cover photo and saves it as live_cover_.png in the app files directory.
	 * mImageUrl is pointed at that path so uploadImage will upload it, and the image is shown
	 * sharp in the cover view and blurred in the background through a file URI.
	 */
	@Override
	protected void getBundleInfo(Bitmap bitmap) {
		mHeadImagePath=ImageUtils.saveBitmap(getFilesDir(),
				"live_cover_.png", bitmap);
		mImageUrl = getFilesDir() + File.separator+"live_cover_.png";
		ImageUtils.getExifOrientation(mImageUrl);
		String pathUri = Uri.fromFile(new File(mHeadImagePath)).toString();
		mTvGetLivingCover.setText(TextUtils.isEmpty(pathUri) ? "拍摄封面" : "重新拍摄");
		ImageUtils.getImageLoader().displayImage(pathUri, mIvLivingCover, displayImageOptions);
		showFastImage(pathUri);
	}

	private void showDialog() {
		YSXDialogFragment ysxDialogFragment =
				new YSXDialogFragment.Builder(mContext)
						.setContent(getString(R.string.str_live_info_dialog_tips))
						.setConfirmListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								finish();
							}
						})
						.setCancelListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
							}
						}).create();
		Dialog dialog = ysxDialogFragment.createDialog(mContext, null, false);
		dialog.show();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Writes 1 or 0 under KEY_SEND_NOTICE on every toggle.
		GPreferencesUtils.putInt(mContext, KEY_SEND_NOTICE, isChecked ? 1 : 0);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the activity's references to the three response callbacks after the base teardown.
		if (mLiveInfoResult != null) {
			mLiveInfoResult = null;
		}

		if (mPullTokenResult != null) {
			mPullTokenResult = null;
		}

		if (mSimpleResult != null) {
			mSimpleResult = null;
		}

	}
	
	/**
	 * A second way to set the category: a SELECT_TYPE_CODE result with RESULT_OK supplies name and
	 * id extras, and other request codes are ignored.
	 */
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
			case SELECT_TYPE_CODE:
				if (resultCode == RESULT_OK) {
					mTypeName = data.getStringExtra("name");
					mTypeid = data.getStringExtra("id");
					txv_select_type.setText(mTypeName);
				}
				break;

			default:
				break;
        }
        
	}
	
	/**
	 * Asks for categories with the arguments 0, 100, "/cate/get_list" and "0", and in the callback
	 * appends one row per returned category. A failed request leaves the list empty, and the
	 * drop-down shows no rows until the answer arrives.
	 */
	private void initPopTypeDate() {
		listChooseInfo=new ArrayList<HashMap<String,Object>>();
		mRequest.GetUserTypeList(0, 100, "/cate/get_list", "0", new ResultCallback<AuthTypeResultList>() {

			@Override
			public void onCallback(AuthTypeResultList result) {
				if(result.isSuccess()){
					List<AuthType> authTypes = result.getResult_data();
					for (AuthType authType : authTypes) {
						HashMap<String, Object> hashMap = new HashMap<String, Object>();
						hashMap.put("id", authType.getId());
						hashMap.put("rid", "-1");
						hashMap.put("text", authType.getName());
						listChooseInfo.add(hashMap);
					}
				}
			}
		});
	}
	
	private void showPopType(View v){
		// Marks the row whose id equals mTypeid with check "1" and every other row with "0";
		// before any selection, no check entries are written.
		for (int i = 0; i < listChooseInfo.size(); i++) {
			if(mTypeid != null){
				listChooseInfo.get(i).put("check", listChooseInfo.get(i).get("id").equals(mTypeid) ? "1" : "0");
			}
		}
		int[] location =new int[2];
		v.getLocationOnScreen(location);                 
		// Builds a new popup and adapter on each open and anchors the popup below the tapped view.
		choosepanel = CustomerPopWindow.makePopupWindowLayout(
				mContext,
				R.layout.choose_list_view,
				R.style.AnimationChooseitemotherFade_down);
		choosepanel.showAsDropDown(v);
		listview = (ListView) choosepanel.getContentView().findViewById(R.id.list);
        listview.setOnItemClickListener(listview_ItemClick);
        PPWListAdapter adapter = new PPWListAdapter(mContext, listChooseInfo);
        listview.setAdapter(adapter);	
	}
	
	/**
	 * Closes the popup and takes text and id from listChooseInfo at the tapped position; this
	 * matches the adapter because both use the same list.
	 */
	private AdapterView.OnItemClickListener listview_ItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        	choosepanel.dismiss();
				Map<String, Object> map = listChooseInfo.get(position);
				mTypeName = map.get("text").toString();
				mTypeid = map.get("id").toString();
				txv_select_type.setText(mTypeName);
        }
    };
    
    
    /**
     * Looks up imageUrl in the image loader's disk cache. A cached file is decoded, replaced by
     * ImageUtils.getImageThumbnail(path, 300, 500) when both sides exceed 500 px, blurred by
     * FastBlurUtil with 5 and shown center-cropped. Without a cached file, the default icon is
     * blurred instead.
     */
    public void showFastImage(String imageUrl) {
		File file = ImageUtils.getImageLoader().getDiskCache().get(imageUrl);
		if (file != null && file.exists()) {
			String path = file.getPath();
			Bitmap bitmap = BitmapFactory.decodeFile(path);
			// Both sides must exceed 500. For example, 800x600 takes the thumbnail branch, while
			// 800x400 is decoded again at full size.
			boolean b = bitmap.getHeight() > 500 & bitmap.getWidth() > 500;
			if (b) {
				bitmap = ImageUtils.getImageThumbnail(path, 300, 500);
			} else {
				bitmap = BitmapFactory.decodeFile(path);
			}
			Bitmap bit = FastBlurUtil.toBlur(bitmap, 5);
			ivFast.setScaleType(ImageView.ScaleType.CENTER_CROP);
			ivFast.setImageBitmap(bit);
			bitmap.recycle();
		} else {
			Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(),
					R.drawable.icon_default);
			Bitmap bit = FastBlurUtil.toBlur(bitmap, 5);
			ivFast.setImageBitmap(bit);
			bitmap.recycle();
		}
	}
    
    /**
     * One listener per share icon, each holding its platform. A tap runs check(), which also
     * refreshes title, and on success shares title, cover and share_url to that platform without
     * starting the live.
     */
    private class ShareOnClickListener implements View.OnClickListener{
    	
    	private SHARE_MEDIA media;
     	
    	public ShareOnClickListener(SHARE_MEDIA platform) {
    		media = platform;
		}
    	
		@Override
		public void onClick(View v) {
			if (check()) {
				User user = Controller.getInstance(mContext).getUser();
				String nickName = user.getNick();
				ShareUtils.shareUploadedVideo(LiveInfoActivity.this,
						media, nickName, title, mImageUrl,
						share_url);
			}
		}
    }
	
}
