/*
 * Shows one photo passed in the launching intent, with its like count, a follow toggle for the
 * photo's anchor and a link to that anchor's cloud album. onCreate reads the photo, then initView
 * binds the views and shows the image. Then initData stores anchor_id and loads the current follow
 * state into focus_state. Clicks go through onClick to addUp, focus or CloudAlbumActivity. focus
 * chooses follow or unfollow from focus_state, and each follow response writes focus_state again,
 * so the next click goes the other way.
 */
package com.zenraro.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenraro.Controller;
import com.zenraro.R;
import com.zenraro.fragment.YSXDialogFragment;
import com.zenraro.http.ResultCallback;
import com.zenraro.http.rs.AddUpResult;
import com.zenraro.http.rs.FocusStateResultList;
import com.zenraro.model.AddUp;
import com.zenraro.model.FocusState;
import com.zenraro.model.GoddessPhoto;
import com.zenraro.model.User;
import com.zenraro.tools.StringUtils;
import com.zenraro.tools.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

public class GoddessAlbumInfoActivity extends BaseActivity {

	private ImageView imageView;
	private TextView mPhotoTv;
	private TextView mFousTv;
	private TextView mUpTv;
	/**
	 * onCreate reads the photo back under this same key with getSerializableExtra, so both sides
	 * must use it.
	 */
	private static final String EXTRA_GODDESS_PHOTO = "goddessPhoto";
	private GoddessPhoto goddessPhoto;
	/**
	 * Follow state parsed from the server, where 1 or 4 counts as followed. It stays 0 until a
	 * response arrives, so a click before then sends a follow request.
	 */
	protected int focus_state;
	private String anchor_id;

	public static void actives(Context context, GoddessPhoto goddessPhoto) {
		Intent intent = new Intent(context, GoddessAlbumInfoActivity.class);
		intent.putExtra(EXTRA_GODDESS_PHOTO, goddessPhoto);
		context.startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == mPhotoTv) {
			CloudAlbumActivity.actives(mContext, anchor_id);
		} else if (v == mFousTv) {
			focus(mFousTv);
		} else if (v == mUpTv) {
			addUp();
		}
	}

	private void addUp() {
		// On success the label takes the server's new count rather than adding one locally, so
		// repeated taps show whatever the server reports.
		mRequest.addUp(7, goddessPhoto.getId(), new ResultCallback<AddUpResult>() {

			@Override
			public void onCallback(AddUpResult result) {
				if (result.isSuccess()) {
					AddUp result_data = result.getResult_data();
					String upCount = result_data.getUp_count();
					mUpTv.setText("赞" + upCount);
				} else {
					ToastUtil.showToast(mContext, result.getMsg(mContext),
							Toast.LENGTH_LONG);
				}
			}
		});
	}

	/**
	 * Follows the anchor, or asks for confirmation before unfollowing when
	 * already followed.
	 * 
	 * @param fousTv
	 */
	private void focus(final TextView fousTv) {
		// Without a logged-in user the click does nothing: no request is sent and no dialog is
		// shown.
		final User mLoginUser = Controller.getInstance(mContext).getUser();
		if (mLoginUser != null) {
			final ResultCallback<FocusStateResultList> focusCallback = new ResultCallback<FocusStateResultList>() {

				@Override
				public void onCallback(FocusStateResultList result) {
					if (result.isSuccess() && result.getResult_data() != null) {
						FocusState focusState = result.getResult_data();
						int focus_state = StringUtils.toInt(focusState
								.getFocus_state());
						// Writes the activity field, not the local of the same name, so the next
						// click picks follow or unfollow from this response.
						GoddessAlbumInfoActivity.this.focus_state = focus_state;
						if (focus_state == 1
								|| focus_state == 4) {
							fousTv.setText("已关注");
						} else {
							fousTv.setText("关注");

						}
					}

				}
			};
			// When already followed, unfollowing happens only after the user confirms in the
			// dialog. Both paths share focusCallback, so the label and focus_state update the same
			// way.
			if (focus_state == 1
					|| focus_state == 4) {
				YSXDialogFragment.Builder builder = new YSXDialogFragment.Builder(mContext);
				YSXDialogFragment mConfirmDialog = builder.setCancelable(true).setTitle("提示").setContent("确定要取消关注么？").setConfirmListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mRequest.cancleFollow(anchor_id, focusCallback);
					}
				}).create();
				Dialog mDialog = mConfirmDialog.createDialog(mContext, fousTv, false);
				mDialog.show();
			} else {
				mRequest.addFollow(anchor_id, focusCallback);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goddess_album_info);
		// The photo must be present in the intent, because initView and initData both dereference
		// it.
		goddessPhoto = (GoddessPhoto) getIntent().getSerializableExtra(
				EXTRA_GODDESS_PHOTO);
		initView();
		initData();
	}

	private void initView() {
		setBackClick();
		setBarTitle("");
		findViewById(R.id.tv_right_title).setVisibility(View.GONE);
		imageView = (ImageView) findViewById(R.id.iv_album);
		mFousTv = (TextView) findViewById(R.id.tv_fous);
		mPhotoTv = (TextView) findViewById(R.id.tv_photo);
		mUpTv = (TextView) findViewById(R.id.tv_up);

		ImageLoader.getInstance().displayImage(goddessPhoto.getImage_url(),
				imageView);
		mUpTv.setText("赞" + goddessPhoto.getUp_count());

		mPhotoTv.setOnClickListener(this);
		mFousTv.setOnClickListener(this);
		mUpTv.setOnClickListener(this);
	}

	private void initData() {
		// Assigned before the request, so album and follow clicks have it even while the state is
		// still loading.
		anchor_id = goddessPhoto.getAnchor_id();
		mRequest.loadFocusState(anchor_id,
				new ResultCallback<FocusStateResultList>() {

					@Override
					public void onCallback(FocusStateResultList result) {
						if (result.isSuccess()) {
							FocusState focusState = result.getResult_data();
							if (focusState != null) {
								focus_state = StringUtils.toInt(focusState
										.getFocus_state());
								// States 1 and 4 show the followed label and any other parsed
								// value shows the follow prompt. A null result_data leaves the
								// label as laid out.
								if (focus_state == 1
										|| focus_state == 4) {
									mFousTv.setText("已关注");
								} else {
									mFousTv.setText("+关注");
								}
							}
						} else {
							ToastUtil.showToast(mContext,
									result.getMsg(mContext),
									Toast.LENGTH_LONG);
						}
					}
				});

	}

}
