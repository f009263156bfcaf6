/*
 * Profile screen for a User passed in the intent, editable only when that user's uid equals the
 * logged-in user's. Edits are gathered into fields instead of being sent right away: wheel dialogs
 * report address, birthday and tags through the scroll-listener callbacks, ModifyNickActivity
 * returns the nick and signature through onActivityResult, and getBundleInfo stores a new avatar
 * file. On save, the avatar is uploaded if its path is local. updateInfo then sends a new User
 * built from those fields, and getUserDetailInfo reloads the profile, stores it app-wide, returns
 * RESULT_OK and broadcasts userinfoAction.
 */
package com.zenraro.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenraro.Controller;
import com.zenraro.DamiTVAPP;
import com.zenraro.R;
import com.zenraro.http.ResultCallback;
import com.zenraro.http.rs.TagResultList;
import com.zenraro.http.rs.UserCompleteInfoResult;
import com.zenraro.http.rs.UserResult;
import com.zenraro.model.Tag;
import com.zenraro.model.User;
import com.zenraro.tools.AndroidUtils;
import com.zenraro.tools.DateUtil;
import com.zenraro.tools.ImageUtils;
import com.zenraro.tools.LogUtils;
import com.zenraro.tools.StringUtils;
import com.zenraro.tools.ToastUtil;
import com.zenraro.upload.ImageUploadManager;
import com.zenraro.view.AddressWheelView;
import com.zenraro.view.BottomDialog;
import com.zenraro.view.CircleImageView;
import com.zenraro.view.DateWheelView;
import com.zenraro.view.GeneralDialog;
import com.zenraro.view.TagWheelView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class UserDataActivity extends BaseActivity implements AddressWheelView.WhellViewScrollListener,
		DateWheelView.WhellViewScrollListener, TagWheelView.WhellViewScrollListener {
	private static final String EXTRA_USER = "user";
	/**
	 * Both request codes open ModifyNickActivity, whose result carries the text under the "name"
	 * extra. onActivityResult tells them apart.
	 */
	private static final int REQUEST_CODE_NICK = 5, REQUEST_CODE_SIGN = 6;

	private TextView mRightTitleTv, mNickTv, mHobbyTv, mHobbyTv2, mSexTv, mBirthTv, mAddressTv, mStarTv, mSignTv;
	private CircleImageView mUserHeadIv;
	private User mUser;
	/**
	 * Starts as the user's remote head image URL and becomes a local file path after
	 * getBundleInfo. Save uploads it only when it does not start with "http".
	 */
	private String uploadFilePath = "";
	private View mHeadLayout;
	private LinearLayout mTagLayout;
	private DateWheelView mDateWheelView;
	private String uid, signature;
	private String mNick;
	/**
	 * birthday, provinceId and cityId stay null until the matching wheel reports a value, so they
	 * are sent as null if unchanged. The tag ids default to empty strings.
	 */
	private String birthday, provinceId, cityId, mTagId1 = "", mTagId2 = "";
	/**
	 * Set only by a completed avatar upload, and null in updateInfo otherwise.
	 */
	protected String headimgUrl;
	/**
	 * Halves of the loaded tag list for the two tag wheels. The arrays stay null until getTagList
	 * succeeds.
	 */
	protected List<Tag> subList, subList2;
	protected Tag[] array1, array2;
	protected int sex;

	public static void actives(Context context, User user) {

		Intent intent = new Intent(context, UserDataActivity.class);
		intent.putExtra(EXTRA_USER, user);
		context.startActivity(intent);
	}

	public static void actives(Activity context, User user, int requestCode) {

		Intent intent = new Intent(context, UserDataActivity.class);
		intent.putExtra(EXTRA_USER, user);

		context.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_data);

		mUser = (User) getIntent().getSerializableExtra(EXTRA_USER);
		// Without a user extra the views are never wired, yet the tag list is still requested.
		if (mUser != null) {
			initView();
		}
		getTagList();

	}

	private void initView() {
		setBarTitle("资料");
		setBackClick();
		mRightTitleTv = (TextView) findViewById(R.id.tv_right_title);
		mRightTitleTv.setText("保存");
		mUserHeadIv = (CircleImageView) findViewById(R.id.iv_user_head);
		mUserHeadIv.setBorderWidth(AndroidUtils.dip2px(mContext, 2));
		mUserHeadIv.setBorderColor(0xFFFFFFFF);
		mUserHeadIv.setHaveBorder(true);
		mNickTv = (TextView) findViewById(R.id.tv_nick);
		mTagLayout = (LinearLayout) findViewById(R.id.ll_tag);
		mHobbyTv = (TextView) findViewById(R.id.tv_hobby);
		mHobbyTv2 = (TextView) findViewById(R.id.tv_hobby2);
		mSexTv = (TextView) findViewById(R.id.tv_sex);
		mBirthTv = (TextView) findViewById(R.id.tv_birth);
		mStarTv = (TextView) findViewById(R.id.tv_star);
		mAddressTv = (TextView) findViewById(R.id.tv_address);
		mSignTv = (TextView) findViewById(R.id.tv_sign);
		mHeadLayout = findViewById(R.id.rl_head);

		User mLoginUser = Controller.getInstance(mContext).getUser();
		uid = mLoginUser.getUid();
		// Uids are compared as integers. For anyone else no click listeners are registered, so
		// every field is read-only and the save button is hidden.
		if (StringUtils.toInt(mUser.getUid()) == StringUtils.toInt(mLoginUser.getUid())) {
			mHeadLayout.setOnClickListener(this);
			mBirthTv.setOnClickListener(this);
			mAddressTv.setOnClickListener(this);
			mSexTv.setOnClickListener(this);
			mTagLayout.setOnClickListener(this);
			mNickTv.setOnClickListener(this);
			mRightTitleTv.setOnClickListener(this);
			mSignTv.setOnClickListener(this);
		} else {
			mRightTitleTv.setVisibility(View.GONE);
		}

		ArrayList<Tag> tag_list = mUser.getTag_list();
		// Tags are prefilled only when exactly two are present. Otherwise both ids stay empty and
		// the hobby texts are left untouched.
		if (tag_list != null && tag_list.size() == 2) {
			mTagId1 = tag_list.get(0).getId();
			mTagId2 = tag_list.get(1).getId();
			mHobbyTv.setText(tag_list.get(0).getName());
			mHobbyTv2.setText(tag_list.get(1).getName());
		}
		mNickTv.setText(mUser.getNick());
		mStarTv.setText(mUser.getCxname());

		sex = StringUtils.toInt(mUser.getSex());
		// Any sex value other than 1, including an unparsable one, shows as female.
		mSexTv.setText(sex == 1 ? "男" : "女");
		mBirthTv.setText(DateUtil.formatDate(StringUtils.toLong(mUser.getBirthday()), "yyyy-MM-dd"));
		mAddressTv.setText(Controller.getInstance(mContext).getUserArea(mUser));
		signature = mUser.getSignature();
		mSignTv.setText(TextUtils.isEmpty(signature) ? getResources().getString(R.string.str_empty_signature)
				: signature);
		uploadFilePath = mUser.getHead_image_url();
		ImageLoader.getInstance().displayImage(uploadFilePath, mUserHeadIv, ImageUtils.getAvatarOptions());

	}

	private void getTagList() {
		mRequest.loadTagList(0, 20, new ResultCallback<TagResultList>() {

			@Override
			public void onCallback(TagResultList result) {
				if (result.isSuccess()) {
					if (result.isEmpty()) {
						ToastUtil.showToast(mContext, "没有数据", Toast.LENGTH_LONG);
					} else {
						ArrayList<Tag> tagList = (ArrayList<Tag>) result.getResult_data();
						if (tagList != null && tagList.size() > 0) {
							// Integer halving puts the smaller half first: 5 tags give 2 in array1
							// and 3 in array2, and a single tag leaves array1 empty. The subList
							// views are copied into the arrays.
							int size = tagList.size() / 2;
							subList = tagList.subList(0, size);
							subList2 = tagList.subList(size, tagList.size());
							array1 = subList.toArray(new Tag[subList.size()]);
							array2 = subList2.toArray(new Tag[subList2.size()]);
						}
					}
				} else {
					ToastUtil.showToast(mContext, result.getMsg(mContext), Toast.LENGTH_LONG);
				}

			}

		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == mHeadLayout) {
			BottomDialog dialog = new BottomDialog(mContext);
			dialog.show();
		} else if (v == mBirthTv) {
			// Kept in a field because onScrollResult asks this same instance for the text shown in
			// mStarTv.
			mDateWheelView = new DateWheelView(mContext);
			mDateWheelView.setScrollListener(this);
			mDateWheelView.setUserData();
			new GeneralDialog(mContext, mDateWheelView).show();
		} else if (v == mAddressTv) {
			AddressWheelView view = new AddressWheelView(mContext);
			view.setScrollListener(this);
			view.setUserData(mUser.getProvince(), mUser.getCity());
			new GeneralDialog(mContext, view).show();
		} else if (v == mSexTv) {
			View view = LayoutInflater.from(mContext).inflate(R.layout.view_sex, null);
			final GeneralDialog testDialog = new GeneralDialog(mContext, view);
			testDialog.show();
			final TextView manTv = (TextView) view.findViewById(R.id.tv_man);
			final TextView womanTv = (TextView) view.findViewById(R.id.tv_woman);
			final TextView canelTv = (TextView) view.findViewById(R.id.tv_canel);

			manTv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					manTv.setTextColor(getResources().getColor(R.color.color_ff497c));
					mSexTv.setText("男");
					// The sex change is local only; it is sent with the next save.
					sex = 1;
					testDialog.dismiss();
				}
			});
			womanTv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					womanTv.setTextColor(getResources().getColor(R.color.color_ff497c));
					mSexTv.setText("女");
					sex = 0;
					testDialog.dismiss();
				}
			});
			canelTv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					canelTv.setTextColor(getResources().getColor(R.color.color_ff497c));
					testDialog.dismiss();
				}
			});
		} else if (v == mTagLayout) {
			TagWheelView view = new TagWheelView(mContext);
			view.setScrollListener(this);
			// array1 and array2 are still null if the tag request has not finished or did not
			// succeed.
			view.setData(array1, array2);
			new GeneralDialog(mContext, view).show();
		} else if (v == mNickTv) {
			ModifyNickActivity.actives(this, mNickTv.getText().toString().trim(), REQUEST_CODE_NICK);
		} else if (v == mSignTv) {
			ModifyNickActivity.actives(this, signature, REQUEST_CODE_SIGN);
		} else if (v == mRightTitleTv) {

			mNick = mNickTv.getText().toString().trim();
			// An empty nick stops the save before the wait dialog is shown.
			if (TextUtils.isEmpty(mNick)) {
				ToastUtil.showToast(mContext, "昵称不能为空", Toast.LENGTH_LONG);
				return;
			} else if (TextUtils.isEmpty(uploadFilePath)) {
				showWaitDialog();
				updateInfo();
			} else {
				showWaitDialog();
				if (uploadFilePath.startsWith("http")) {
					updateInfo();
				} else {
					ImageUploadManager imageUploadManager = new ImageUploadManager(mContext, mRequest);
					// The upload key is derived from the uid and file path. On success the
					// returned URL becomes headimgUrl before updateInfo runs; on failure only the
					// wait dialog is hidden.
					String key = imageUploadManager.getAvatarMd5Key(uid, uploadFilePath);
					imageUploadManager.upload(uploadFilePath, key, new ImageUploadManager.UploadCallBack() {

						@Override
						public void onFail() {
							hideWaitDialog();
						}

						@Override
						public void onComplete(String key, String imageUrl) {
							headimgUrl = imageUrl;
							updateInfo();
						}
					});
				}
			}

		}
	}

	private void updateInfo() {
		// The signature is read from the text view, so the empty-signature placeholder is mapped
		// back to an empty string.
		String signature = mSignTv.getText().toString().trim();
		if (signature.equals(getResources().getString(R.string.str_empty_signature).trim())) {
			signature = "";
		}

		User user = new User();
		user.setNick(mNick);
		user.setHead_image_url(headimgUrl);
		user.setSex(String.valueOf(sex));
		user.setBirthday(birthday);
		user.setProvince(provinceId);
		user.setCity(cityId);
		user.setSignature(signature);
		StringBuffer sb = new StringBuffer();
		// Tags are sent as a bracketed pair: ids 3 and 7 give "[3,7]", and with no tags selected
		// the value is "[,]".
		sb.append("[").append(mTagId1).append(",").append(mTagId2).append("]");
		user.setTag(sb.toString());

		mRequest.updateInfo(user, new ResultCallback<UserCompleteInfoResult>() {

			@Override
			public void onCallback(UserCompleteInfoResult result) {
				// The wait dialog is dismissed before the reload, so getUserDetailInfo runs
				// without it.
				hideWaitDialog();
				if (result.isSuccess()) {
					getUserDetailInfo();
				} else {
					ToastUtil.showToast(mContext, result.getMsg(mContext), Toast.LENGTH_LONG);
				}
			}
		});
	}

	private void getUserDetailInfo() {
		mRequest.loadDetailInfo(uid, new ResultCallback<UserResult>() {

			@Override
			public void onCallback(UserResult result) {
				if (result.isSuccess()) {
					User user = result.getResult_data();
					// The reloaded user replaces both the application-level and the Controller
					// copies before the screen finishes and userinfoAction is broadcast.
					DamiTVAPP.getInstance().setUser(user);
					Controller.getInstance(mContext).setUser(user);
					setResult(RESULT_OK);
					finish();
					Intent intent = new Intent();
					intent.setAction(DamiTVAPP.userinfoAction);
					mContext.sendBroadcast(intent);
				} else {
					ToastUtil.showToast(mContext, result.getMsg(mContext), Toast.LENGTH_LONG);
				}

			}

		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// A null intent, as when the child screen returns no data, leaves every field unchanged.
		if (intent == null) {
			return;
		}

		if (requestCode == REQUEST_CODE_NICK) {
			String name = intent.getStringExtra("name");
			// The nick is taken as returned, even if empty; the empty check happens on save.
			mNickTv.setText(name);
		} else if (requestCode == REQUEST_CODE_SIGN) {
			String name = intent.getStringExtra("name");
			// An empty result shows the placeholder but keeps the old signature field, which only
			// seeds the next edit. updateInfo reads the text view instead.
			if (TextUtils.isEmpty(name)) {
				mSignTv.setText(getResources().getString(R.string.str_empty_signature));
			} else {
				signature = name;
				mSignTv.setText(signature);
			}
		}

	}

	@Override
	protected void getBundleInfo(Bitmap bitmap) {

		// The fixed name user_head_.png means each new avatar overwrites the previous one. The
		// non-http path makes the next save upload it.
		ImageUtils.saveBitmap(getFilesDir(), "user_head_.png", bitmap);
		uploadFilePath = getFilesDir() + File.separator + "user_head_.png";
		Bitmap bitmap1 = ImageUtils.setrotaingImage(getFilesDir(), uploadFilePath, bitmap);
		mUserHeadIv.setImageBitmap(bitmap1);
	}

	@Override
	public void onScrollResult(String provinceId, String provinceName, String cityId, String cityName) {
		this.provinceId = provinceId;
		this.cityId = cityId;

		// Province and city names are joined without a separator.
		mAddressTv.setText(provinceName + cityName);
	}

	@Override
	public void onScrollResult(int year, int month, int day) {
		Calendar calendar = Calendar.getInstance();
		// Calendar months are zero-based, hence month - 1. Only the date fields are set, so the
		// time of day comes from the current clock, and the timestamp is in seconds. For 1990, 3,
		// 5 the text reads 1990-03-05.
		calendar.set(year, month - 1, day);
		// 时间戳
		birthday = String.valueOf(calendar.getTimeInMillis() / 1000);
		LogUtils.d("xx", "birthday=" + birthday);
		StringBuffer sb = new StringBuffer("");
		sb.append(year).append("-").append(String.format("%02d", month)).append("-").append(String.format("%02d", day));
		mBirthTv.setText(sb.toString());
		String astro = mDateWheelView.getAstro(month, day);
		mStarTv.setText(astro);
	}

	@Override
	public void onTagScrollResult(String tagId1, String tagName1) {
		mTagId1 = tagId1;
		mHobbyTv.setText(tagName1);
	}

	@Override
	public void onTagScrollResult2(String tagId2, String tagName2) {
		mTagId2 = tagId2;
		mHobbyTv2.setText(tagName2);
	}

	public interface ReLoadCallback {
		void onReLoad();
	}

}
