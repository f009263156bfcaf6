/*
 * Lets a new user pick exactly two interest tags from up to eight checkboxes, then saves them on
 * the User passed in the intent. Tags load once into the first children of the root layout.
 * onCheckedChanged keeps `list` as the ordered selection, capped at two by unchecking the oldest.
 * "Next" packs the chosen tag ids into a bracketed string. If the user has a head image path, it
 * is uploaded first and the returned url replaces it. updateInfo then sends the user to the server
 * and opens the user data screen on success.
 */
package com.zenraro.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenraro.Controller;
import com.zenraro.R;
import com.zenraro.http.ResultCallback;
import com.zenraro.http.rs.TagResultList;
import com.zenraro.http.rs.UserCompleteInfoResult;
import com.zenraro.model.Tag;
import com.zenraro.model.User;
import com.zenraro.tools.AnimationUtils;
import com.zenraro.tools.LogUtils;
import com.zenraro.tools.MD5Utils;
import com.zenraro.tools.StringUtils;
import com.zenraro.tools.ToastUtil;
import com.zenraro.upload.ImageUploadManager;

import java.util.ArrayList;
import java.util.List;

public class MyInterestActivity extends BaseActivity implements
		CompoundButton.OnCheckedChangeListener {
	private static final String EXTRA_USER = "user";
	private int pageIndex;
	/**
	 * Asks for 8 tags, which matches the eight checkboxes the layout can show.
	 */
	private int offset = 8;
	private LinearLayout mRootLayout;
	private CheckBox checkBox;
	/**
	 * Current selection in the order it was checked, holding at most two entries.
	 */
	private ArrayList<StatusInfo> list = new ArrayList<StatusInfo>();
	private ArrayList<StatusInfo> dealList = new ArrayList<StatusInfo>();
	private TextView mNextTv;
	private TextView nameTv;
	private User user;

	public static void actives(Context context, User user) {
		Intent i = new Intent(context, MyInterestActivity.class);
		i.putExtra(EXTRA_USER, user);
		context.startActivity(i);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_interest);
		user = (User) getIntent().getSerializableExtra(EXTRA_USER);
		initView();
		initData();
	}

	private void initView() {
		nameTv = (TextView) findViewById(R.id.tv_name);
		mNextTv = (TextView) findViewById(R.id.tv_next);
		mNextTv.setOnClickListener(this);
		mRootLayout = (LinearLayout) findViewById(R.id.rl_root);
	}

	private void initData() {
		mRequest.loadTagList(pageIndex, offset,
				new ResultCallback<TagResultList>() {
					@Override
					public void onCallback(TagResultList data) {
						if (data.isSuccess()) {
							ArrayList<Tag> list = (ArrayList<Tag>) data
									.getResult_data();
							List<Tag> tempList = list;
							// Only the first 8 tags are bound; child i of the root layout must be
							// a CheckBox for tag i.
							if (list != null && list.size() > 8) {
								tempList = list.subList(0, 8);
							}
							for (int i = 0; tempList != null && i < tempList.size(); i++) {
								checkBox = (CheckBox) mRootLayout
										.getChildAt(i);
								checkBox.setVisibility(View.VISIBLE);
								checkBox.setText(tempList.get(i)
										.getName());
								// The tag id rides on the view tag and is copied into
								// StatusInfo.tagID when checked.
								checkBox.setTag(tempList.get(i).getId());
								checkBox.setOnCheckedChangeListener(MyInterestActivity.this);
							}
						} else {
							ToastUtil.showToast(mContext, data.getMsg(mContext),
									Toast.LENGTH_LONG);
						}
					}
				});
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		if (view == mNextTv) {
			// Since the selection never exceeds two, this effectively requires exactly two.
			if (list.size() < 2) { // 当我的爱好选择不足2个时提示信息
				Toast.makeText(mContext,
						getString(R.string.my_interest_check_err),
						Toast.LENGTH_LONG).show();
			} else {
				String url = user.getHead_image_url();
				StringBuffer stringBuffer = new StringBuffer();
				stringBuffer.append("[");
				for (StatusInfo info : list) {
					stringBuffer.append(info.tagID).append(",");
				}
				// Drops the trailing comma: ids a and b give "[a,b," then "[a,b]"; the list is
				// never empty here.
				stringBuffer.deleteCharAt(stringBuffer.length() - 1);
				stringBuffer.append("]");
				user.setTag(stringBuffer.toString());
				// Only the upload path shows the wait dialog; updateInfo hides it on either path.
				if (!StringUtils.isEmpty(url)) {
					showWaitDialog();
					upload(url);
				} else {
					updateInfo();
				}
			}
		}
	}

	public void upload(String url) {
		User userInfo = Controller.getInstance(mContext).getUser();
		// Without a logged-in user the key is built from "0", so the upload key is the MD5 of
		// "0_head_image".
		String prefix = "0";
		if (userInfo != null) {
			prefix = userInfo.getUid();
		}
		StringBuffer sb = new StringBuffer();
		sb.append(prefix).append("_").append("head_image");
		String key =  MD5Utils.getMD5String(sb.toString());
		// 开始上传
		ImageUploadManager imgManager = new ImageUploadManager(mContext,mRequest);
		imgManager.upload(url, key, new ImageUploadManager.UploadCallBack() {

			@Override
			public void onComplete(String key, String url) {
				// Replaces the local path with the uploaded url before the profile is saved.
				user.setHead_image_url(url);
				updateInfo();
			}

			@Override
			public void onFail() {
				// On failure only the dialog is hidden; no toast is shown and the profile is not
				// saved.
				hideWaitDialog();
			}
		});
	}

	private void updateInfo() {
		mRequest.updateInfo(user, new ResultCallback<UserCompleteInfoResult>() {
			@Override
			public void onCallback(UserCompleteInfoResult data) {
				hideWaitDialog();
				if (data.isSuccess()) {
					UserDataActivity.actives(mContext, user);
				} else {
					ToastUtil.showToast(mContext, data.getMsg(mContext), Toast.LENGTH_LONG);
				}
			}
		});
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
		int viewId = buttonView.getId();
 		LogUtils.d("xx","viewId=========>>>>" + viewId);
		if (isChecked) { //复选框选中
			if (list.size() >= 2) { //只能选中两个
				// Unchecking the oldest box fires this listener again with isChecked false, which
				// removes that entry first. The new one is then appended, so the selection stays
				// at two: with A and B checked, checking C leaves B and C.
				StatusInfo statusInfo = list.get(0);
				CheckBox checkBox = (CheckBox) findViewById(statusInfo.id);
				checkBox.setChecked(false);
			} 
			StatusInfo statusInfo = new StatusInfo();
			statusInfo.id = viewId;
			statusInfo.name = buttonView.getText().toString();
			statusInfo.isChecked = isChecked;
			statusInfo.tagID = (String) buttonView.getTag();
			list.add(statusInfo);
		} else {
			StatusInfo info = null;
			// Matches by view id, so each checkbox needs a distinct id; findViewById above relies
			// on the same id.
			for (StatusInfo st : list) {
				if (st.id == viewId) {
					info = st;
				}
			}
			if (info != null) {
				list.remove(info);
			}
		}
        if (isChecked) {
            AnimationUtils.increasePropertyAnimation(mContext, buttonView);
        } else {
            AnimationUtils.OutPropertyAnimation(mContext, buttonView);
        }
		updateNameTv();
	}

	/**
	 * One checked box: its view id for lookup, its label for the summary line, and its tag id for
	 * the request.
	 */
	class StatusInfo {
		private int id = -1;
		private String name = "";
		private boolean isChecked = false;
		private String tagID;
	}

	private void updateNameTv(){
		StringBuffer name =new StringBuffer("");
		// Labels follow selection order, each followed by a space.
		for(StatusInfo info:list){
			name.append(info.name).append(" ");
		}
		nameTv.setText("我的爱好:"+name.toString());
	}
}
