/*
 * Binds one user-posted item (the `User` record) into an inflated card, filling the nickname, sex
 * icon, area, avatar and cover. It offers three binding entry points. `setDynamicsData` and
 * `setData` share `setDataInfo`, while `setVideoData` fills a compact date-and-count variant
 * instead. `setDynamicsData` also builds `upKey`, which the like tap in `onClickListener` needs. A
 * like first checks the locally stored count and any in-flight request, then sends `addUp` through
 * `mRequest`. On success the callback stores the like and updates the count. `mVideo`, `upKey` and
 * `mUpPendingKey` are the state shared between binding and the click path.
 */
package com.zenraro.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenraro.Controller;
import com.zenraro.R;
import com.zenraro.http.Request;
import com.zenraro.http.ResultCallback;
import com.zenraro.http.rs.AddUpResult;
import com.zenraro.model.User;
import com.zenraro.tools.AddressUtils;
import com.zenraro.tools.AndroidUtils;
import com.zenraro.tools.DateUtil;
import com.zenraro.tools.ImageUtils;
import com.zenraro.tools.SpUtils;
import com.zenraro.tools.StringUtils;
import com.zenraro.tools.ToastUtil;
import com.zenraro.ui.AnotherUserCenterActivity;
import com.zenraro.ui.MyUserCenterActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/**
 * @desc : 直播/视频/图片类文字类型item
 */
public class LiveVideoPicItem extends LinearLayout {

	private CircleImageView mUserHeadImg;
	private ImageView mVideoImg;
	private TextView mNickTv;
	private ImageView mSexIV;
	private TextView mAddressTv;
	private TextView mLiveStateTv;
	private TextView mDescTv;
	private TextView mLiveNumTV;
	private ImageView mDeleteImg;

	private LinearLayout mRootLayout;
	private RelativeLayout mUserInfoLayout;
	private LinearLayout mShowCountLayout;

	private TextView mDatatimeTv;
	private TextView mCountTv;
	private TextView mVideoStatusImg;

	private Context context;
	/**
	 * Record from the latest binding call; the click handler reads the uid, item type and ids from
	 * it.
	 */
	private User mVideo;
	private int mPosition;
	private View.OnClickListener mOnClickListener;
	private LinearLayout mShowLayout;

	public DrawableCenterTextView mCommentCountTv;
	public DrawableCenterTextView mShareCountTv;
	private DrawableCenterTextView mPriseCountTv;
	private LinearLayout ll_pl;
	public RatioFrameLayout mRatioFrameLayout;
	private DisplayImageOptions options;
	private Request mRequest;

	/**
	 * Like key built by `setDynamicsData` as uid + "_3_" + album id for item type 2, else vid. For
	 * example, uid 42 and vid 9 give "42_3_9". It keys the like count kept in `SpUtils`.
	 */
	private String upKey;
	/**
	 * Key of a like request still in flight; another tap on the same key is ignored until the
	 * callback clears it.
	 */
	private String mUpPendingKey;
	public LiveVideoPicItem(Context context) {
		this(context, null);
	}

	public LiveVideoPicItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		mRequest = Request.getInstance(context);
		// Cover options: the video placeholder for empty or failed URLs, exact scaling, disk-only
		// caching, and RGB_565 bitmaps at two bytes per pixel instead of four.
		options = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.ic_video_nor)
			.showImageOnFail(R.drawable.ic_video_nor)
			.imageScaleType(ImageScaleType.EXACTLY)
			.cacheInMemory(false)
			.cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();
		createView();
	}

	private void createView() {
		context = getContext();
		View.inflate(context, R.layout.item_live_video_play, this);
		mShowLayout = (LinearLayout) findViewById(R.id.ll_show);
		mCommentCountTv = (DrawableCenterTextView) findViewById(R.id.tv_comment_count);
		mShareCountTv = (DrawableCenterTextView) findViewById(R.id.tv_share_count);
		mPriseCountTv = (DrawableCenterTextView) findViewById(R.id.tv_prise_count);
		mRatioFrameLayout = (RatioFrameLayout) findViewById(R.id.rf);
		mRatioFrameLayout.setRatio(1);
		mNickTv = (TextView) findViewById(R.id.tv_nick);
		mLiveStateTv = (TextView) findViewById(R.id.tv_live_state);
		mDescTv = (TextView) findViewById(R.id.tv_desc);
		mLiveNumTV = (TextView) findViewById(R.id.tv_live_num);

		mUserHeadImg = (CircleImageView) findViewById(R.id.iv_user_head);
		mVideoImg = (ImageView) findViewById(R.id.iv_video);
		mSexIV = (ImageView) findViewById(R.id.iv_sex);
		mRootLayout = (LinearLayout) findViewById(R.id.rl_root);
		mUserInfoLayout = (RelativeLayout) findViewById(R.id.rl);
		mShowCountLayout = (LinearLayout) findViewById(R.id.ll_show_count);
		mDatatimeTv = (TextView) findViewById(R.id.tv_datatime);
		mCountTv = (TextView) findViewById(R.id.tv_watch_count);

		mVideoStatusImg = (TextView) findViewById(R.id.tv_video_status);
		mDeleteImg = (ImageView) findViewById(R.id.iv_delete);

		mAddressTv = (TextView) findViewById(R.id.tv_address);
		ll_pl = (LinearLayout) findViewById(R.id.ll_pl);

		// Delete, avatar, nickname and like views all route to `onClickListener`, which tells them
		// apart by identity.
		mDeleteImg.setOnClickListener(onClickListener);

		mUserHeadImg.setOnClickListener(onClickListener);
		mNickTv.setOnClickListener(onClickListener);
		mPriseCountTv.setOnClickListener(onClickListener);
	}

	/**
	 * Shared binding for `setDynamicsData` and `setData`. Sex "1" picks the man icon and "0" the
	 * woman icon. Any other value, null included, makes the icon INVISIBLE, so it still keeps its
	 * space in the row.
	 */
	private void setDataInfo(User info) {
		mVideo = info;
		mNickTv.setText(TextUtils.isEmpty(info.getNick()) ? "" : info.getNick());
		mSexIV.setVisibility(View.VISIBLE);
		if ("1".equals(info.getSex())) {// 男
			mSexIV.setImageResource(R.drawable.sex_man_1);
		} else if ("0".equals(info.getSex())) {// 女
			mSexIV.setImageResource(R.drawable.sex_women_1);
		} else {
			mSexIV.setVisibility(View.INVISIBLE);
		}
		new AddressUtils();
		String address = Controller.getInstance(getContext()).getUserArea(info);
		// An empty area falls back to the `string_nor_address` resource.
		mAddressTv.setText(TextUtils.isEmpty(address)?getResources().getString(R.string.string_nor_address):address);
		ImageLoader.getInstance().displayImage(info.getHead_image_url(), mUserHeadImg, ImageUtils.getAvatarOptions());
		// Item type 2 (album) shows the album cover; any other type shows `image_url`.
		String imageUrl =StringUtils.toInt(info.getItem_type()) ==2? info.getAlbum_url(): info.getImage_url(); 
		ImageLoader.getInstance().displayImage(imageUrl,mVideoImg, options);
	}

	/**
	 * Binds the feed variant and sets `upKey`, so it must run before the like view is tapped. The
	 * description tries the ad name first, then the title, and is hidden if both are empty.
	 */
	public void setDynamicsData(User user, int position) {
		mPosition = position;
		setDataInfo(user);
		String title = user.getAd_name();// 广告标题
		mDescTv.setVisibility(View.VISIBLE);
		if (!TextUtils.isEmpty(title)) {
			mDescTv.setText(title);
		} else {
			title = user.getTitle();
			if (!TextUtils.isEmpty(title)) {
				mDescTv.setText(title);
			} else {
				mDescTv.setText("");
				// GONE rather than INVISIBLE, so an empty description takes no space.
				mDescTv.setVisibility(View.GONE);
			}
		}
		mShowLayout.setVisibility(View.VISIBLE);
		String commentCount = user.getComment_count();
		String shareCount = user.getShare_count();
		String starCount = user.getUp_count();

		mCommentCountTv.setText(commentCount);
		mShareCountTv.setText(shareCount);
		mPriseCountTv.setText(starCount);

		// `add_time` is scaled by 1000 into milliseconds; for example, "1500" becomes 1500000.
		long time = StringUtils.toLong(user.getAdd_time()) * 1000;
		mLiveStateTv.setText(StringUtils.getDateString(time));
		mLiveStateTv.setTextColor(Color.parseColor("#969696"));
		// Type 2 shows the album badge and keys the like by album id; every other type shows the
		// video badge and keys it by vid.
		if(StringUtils.toInt(user.getItem_type()) ==2){//图集
			mVideoStatusImg.setVisibility(View.VISIBLE);
			Drawable drawable= context.getResources().getDrawable(R.drawable.tv_oval_image);  
			// `setCompoundDrawables` draws with the drawable's existing bounds, so they are set to
			// its minimum size first.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight()); 
			mVideoStatusImg.setCompoundDrawables(drawable, null, null, null); 
			upKey = mVideo.getUid()+"_3_"+mVideo.getAlbum_id();
		}else{
			mVideoStatusImg.setVisibility(View.VISIBLE);
			Drawable drawable= context.getResources().getDrawable(R.drawable.tv_oval_sp);  
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight()); 
			mVideoStatusImg.setCompoundDrawables(drawable, null, null, null); 
			 upKey = mVideo.getUid()+"_3_"+mVideo.getVid();
		}
		// A stored count above zero means this item was already liked here, so the like view
		// starts selected.
		int priseNum = SpUtils.getUpNum(upKey);
		if (priseNum > 0) {
			mPriseCountTv.setSelected(true);
		} else {
			mPriseCountTv.setSelected(false);
		}
	}

	/**
	 * Item type sent with the like request: 2 for albums, 3 for everything else; it is reassigned
	 * on each like tap.
	 */
	private int type =3;

	/**
	 * Binds the live/replay variant. A live item shows `h_count` with the watching label and live
	 * badge; otherwise it shows `click_num` with the play label and replay badge. `upKey` is not
	 * set here.
	 */
	public void setData(User info) {
		setDataInfo(info);
		mDescTv.setText(info.getTitle());
		boolean isLive = info.isLive();
		if (isLive) {
			mLiveStateTv.setTextColor(getResources().getColor(R.color.color_ff497c));
			mLiveNumTV.setText(info.getH_count());
			mLiveStateTv.setText("在看");
			mVideoStatusImg.setVisibility(View.VISIBLE);
			mVideoStatusImg.setBackgroundResource(R.drawable.tv_oval_zhibo);
		} else {
			mLiveStateTv.setTextColor(getResources().getColor(R.color.color_forget_password));
			mLiveStateTv.setText("播放");
			String playTime = info.getClick_num();
			mLiveNumTV.setText(playTime);
			StringUtils.toInt(info.getSrc_type());
			mVideoStatusImg.setVisibility(View.VISIBLE);
			mVideoStatusImg.setBackgroundResource(R.drawable.tv_oval_back);
		}
	}

	/**
	 * Compact binding that skips `setDataInfo`. It hides the user row, shows the date/count row,
	 * and formats `add_time` as yyyy-MM-dd. The replay badge appears only for `src_type` 1.
	 */
	public void setVideoData(User video) {
		mVideo = video;
		mDescTv.setText(video.getTitle());
		ImageLoader.getInstance().displayImage(video.getImage_url(), mVideoImg);
		mDatatimeTv.setText(DateUtil.getDateFormat(StringUtils.toLong(video.getAdd_time()) * 1000, "yyyy-MM-dd"));
		int srcType = StringUtils.toInt(video.getSrc_type());
		mCountTv.setText(video.getClick_num());
		if (srcType == 1) {
			mVideoStatusImg.setVisibility(View.VISIBLE);
			mVideoStatusImg.setBackgroundResource(R.drawable.tv_oval_back);
		} else {
			mVideoStatusImg.setVisibility(View.GONE);
		}
		// 3dp side padding is converted to pixels for the screen density.
		mRootLayout.setPadding(AndroidUtils.dip2px(context, 3), 0, AndroidUtils.dip2px(context, 3), 0);
		mUserInfoLayout.setVisibility(View.GONE);
		mShowCountLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * 设置删除按钮是否可见
	 * @param visibility
	 */
	@Override
	public void setVisibility(int visibility) {
		// Changes only the delete button; the card itself is never hidden through this method.
		mDeleteImg.setVisibility(visibility);
	}
	
	private OnClickListener onClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// The user's own uid opens their own center; any other uid opens the other user's
			// center with this record.
			if (v == mNickTv || v == mUserHeadImg) {
				String uid = mVideo.getUid();
				if (Controller.getInstance(getContext()).isMySelf(uid)) {
					MyUserCenterActivity.actives(getContext());
				} else {
					AnotherUserCenterActivity.actives(getContext(), mVideo);
				}
			} else if (v == mDeleteImg) {
				// Forwards delete taps to the listener stored by `setOnClickListener`.
				mOnClickListener.onClick(v);
			} else if (v == mRatioFrameLayout) {

			} else if (v == mCommentCountTv) {

			} else if (v == mShareCountTv) {

			} else if (v == mPriseCountTv) {
				int num = SpUtils.getUpNum(upKey);
				// Sends a like only if none is stored for this key and no request for the same key
				// is pending.
				if (num <= 0 && !(mUpPendingKey != null && mUpPendingKey.equals(upKey))) {
					int item_type = StringUtils.toInt(mVideo.getItem_type());
					String item_id;
					if(item_type == 2){
						type = item_type;
						item_id = mVideo.getAlbum_id();
					}else{
						type = 3;
						item_id = mVideo.getVid();
					}
					// Key and record are captured so the callback updates the item that was
					// tapped, even if the view is rebound before the response.
					final String key = upKey;
					final User video = mVideo;
					mUpPendingKey = key;
					mRequest.addUp(type,item_id, new ResultCallback<AddUpResult>() {
						@Override
						public void onCallback(AddUpResult result) {
							// The pending key is cleared only if it still matches, so a request
							// started after rebinding stays guarded.
							if (TextUtils.equals(key, mUpPendingKey)) {
								mUpPendingKey = null;
							}
							// On success the like is stored under the tapped item's key and the cached count is
							// raised, e.g. "7" becomes 8. On failure nothing is stored, so the
							// next tap retries.
							if (result.isSuccess()) {
								SpUtils.setUpNum(key,1);
								int upCount = StringUtils.toInt(video.getUp_count()) + 1;
								video.setUp_count(String.valueOf(upCount));
								// The visible count and selection change only while the view still
								// shows the liked record; the record's own count is updated either
								// way.
								if (video == mVideo) {
									mPriseCountTv.setSelected(true);
									mPriseCountTv.setText(String.valueOf(upCount));
								}
							}else{
								// On failure, shows the server's message in a long toast.
								ToastUtil.showToast(getContext(), result.getMsg(getContext()), Toast.LENGTH_LONG);
							}
						}
					});
				}
			}
		}
	};

	@Override
	public void setOnClickListener(OnClickListener listener) {
		// Does not make the card clickable. The stored listener is invoked only for delete-button
		// taps.
		mOnClickListener = listener;
	}
}
