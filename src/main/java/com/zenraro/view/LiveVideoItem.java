/*
 * Binds one User record into a card that shows the author row, a thumbnail, a description and
 * counts. Taps on its parts all go through one shared listener, which picks an action by which
 * child view was hit. Callers choose one of three binders. setDynamicsData fills the counts and
 * computes upKey, setData fills the live-audience text, and setVideoData switches to a compact
 * form without the user row. The like tap reads and writes a saved like flag under upKey, which
 * only setDynamicsData assigns.
 */
package com.zenraro.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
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
import com.zenraro.ui.LiveClientActivity;
import com.zenraro.ui.MyUserCenterActivity;
import com.zenraro.ui.PlayVideoActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class LiveVideoItem extends LinearLayout {

    private ImageView mBackImg;
    private ImageView mDeleteImg;
    private int mPosition;
    private User mVideo;

    private ImageView mVideoImg;
    private Request mRequest;
    private DisplayImageOptions options;
    private CircleImageView mUserHeadImg;
    private LinearLayout mRootLayout;
    private LinearLayout mShowCountLayout;
    public DrawableCenterTextView mCommentCountTv;
    /**
     * Sent as the target type of the like request and overwritten on each like tap: 2 for album
     * items, 3 for all others.
     */
    private int type = 3;
    private DrawableCenterTextView mPriseCountTv;
    public DrawableCenterTextView mShareCountTv;
    private TextView mCountTv;
    private TextView mDatatimeTv;
    private TextView mLiveStateTv;
    private TextView mVideoStatusImg;
    private ImageView mSexIV;
    private TextView mLiveNumTV;
    private TextView mAddressTv;
    private RelativeLayout mUserInfoLayout;
    private LinearLayout mShowLayout;
    private Context context;
    /**
     * Key the like flag is saved under, in the form uid + "_3_" + id; mUpPendingKey holds the key
     * of a like request still waiting for its callback.
     */
    private String upKey;
    private String mUpPendingKey;

    private View.OnClickListener mOnClickListener;
    public RatioFrameLayout mRatioFrameLayout;
    private TextView mNickTv;
    private TextView mDescTv;

    /**
     * Every child is registered with this listener in createView, and the branches compare the
     * clicked view by identity.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Opens the current account's own page when the item's uid belongs to it, otherwise
            // the other user's page with this record.
            if (v == mNickTv || v == mUserHeadImg) {
                String uid = mVideo.getUid();
                if (Controller.getInstance(getContext()).isMySelf(uid)) {
                    MyUserCenterActivity.actives(getContext());
                } else {
                    AnotherUserCenterActivity.actives(getContext(), mVideo);
                }
            } else if (v == mDeleteImg) {
                // The delete icon defers to whatever was passed to this item's overridden
                // setOnClickListener.
                mOnClickListener.onClick(v);
            } else if (v == mRatioFrameLayout || v == mCommentCountTv || v == mShareCountTv) {
                // Live items open the live client only when the video URL is non-empty, so a tap
                // on a live item without a URL does nothing; non-live items always open playback.
                boolean isLive = mVideo.isLive();
                if (isLive) {
                    String videoUrl = mVideo.getVideo_url();
                    if (!StringUtils.isEmpty(videoUrl)) {
                        LiveClientActivity.actives(context, mVideo);
                    }
                } else {
                    PlayVideoActivity.actives(context, mVideo);
                }

            } else if (v == mPriseCountTv) {
                int upNum = SpUtils.getUpNum(upKey);
                // A like is sent only when no like is saved for this key and no request for the
                // same key is pending. On a quick double tap, the second tap finds mUpPendingKey
                // equal to upKey and is ignored.
                if (upNum <= 0 && !(mUpPendingKey != null && mUpPendingKey.equals(upKey))) {

                    String upVid = "";
                    // Album items (item_type 2) are liked by album id with type 2; any other value
                    // uses the video id with type 3.
                    int tiemType = StringUtils.toInt(mVideo.getItem_type());
                    if (tiemType == 2) {
                        type = tiemType;
                        upVid = mVideo.getAlbum_id();
                    } else {
                        type = 3;
                        upVid = mVideo.getVid();
                    }

                    // The model and key are captured before the async call because a list can
                    // rebind this view to another item before the response arrives. The callback
                    // works only on these copies, not on the fields.
                    final User likedVideo = mVideo;
                    final String likedKey = upKey;
                    mUpPendingKey = likedKey;
                    mRequest.addUp(type, upVid, new ResultCallback<AddUpResult>() {
                        @Override
                        public void onCallback(AddUpResult result) {
                            // The guard is cleared only if it still names this request's key, so a
                            // request started for another item after a rebind keeps its own guard.
                            // It is cleared on failure too, so a failed like can be retried.
                            if (TextUtils.equals(likedKey, mUpPendingKey)) {
                                mUpPendingKey = null;
                            }
                            // On success the like is saved under the tapped item's key, so later taps and rebinds
                            // show it as selected. The count is raised in the model as well as the
                            // view, so a rebind keeps it: "12" becomes "13".
                            if (result.isSuccess()) {
                                SpUtils.setUpNum(likedKey, 1);
                                int upCount = StringUtils.toInt(likedVideo.getUp_count());
                                upCount++;
                                likedVideo.setUp_count(String.valueOf(upCount));
                                // The view is updated only when it still shows the same User
                                // object (reference comparison); otherwise only the model and the
                                // saved flag change.
                                if (mVideo == likedVideo) {
                                    mPriseCountTv.setSelected(true);
                                    mPriseCountTv.setText(String.valueOf(upCount));
                                }
                            } else {
                                // Nothing is saved on failure, so tapping again retries.
                                ToastUtil.showToast(getContext(), result.getMsg(getContext()), Toast.LENGTH_LONG);
                            }
                        }
                    });

                }
            }
        }
    };

    public LiveVideoItem(Context context) {
        this(context, null);
    }

    public LiveVideoItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRequest = Request.getInstance(context);
        // Thumbnails show a placeholder for an empty or failed URL, skip memory and disk caching,
        // and decode as RGB_565 at 16 bits per pixel.
        options = new DisplayImageOptions.Builder()//
                .showImageForEmptyUri(R.drawable.ic_video_nor)//
                .showImageOnFail(R.drawable.ic_video_nor) //
                .imageScaleType(ImageScaleType.EXACTLY).cacheInMemory(false).cacheOnDisk(false).bitmapConfig(Bitmap.Config.RGB_565)//
                .build();
        createView();
    }

    private void createView() {
        context = getContext();
        // attachToRoot true puts the inflated children directly inside this LinearLayout, so the
        // findViewById calls below search this view.
        LayoutInflater.from(context).inflate(R.layout.item_live_video, this, true);
        mShowLayout = (LinearLayout) findViewById(R.id.ll_show);

        mCommentCountTv = (DrawableCenterTextView) findViewById(R.id.tv_comment_count);
        mShareCountTv = (DrawableCenterTextView) findViewById(R.id.tv_share_count);
        mPriseCountTv = (DrawableCenterTextView) findViewById(R.id.tv_prise_count);
        mRatioFrameLayout = (RatioFrameLayout) findViewById(R.id.rf);
        mRatioFrameLayout.setRatio(1f);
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

        // Because this class overrides setOnClickListener, these child registrations are the only
        // routing for taps on the card.
        mDeleteImg.setOnClickListener(onClickListener);
        mUserHeadImg.setOnClickListener(onClickListener);
        mNickTv.setOnClickListener(onClickListener);

        mPriseCountTv.setOnClickListener(onClickListener);
        mRatioFrameLayout.setOnClickListener(onClickListener);

        mCommentCountTv.setOnClickListener(onClickListener);
        mShareCountTv.setOnClickListener(onClickListener);
    }

    /**
     * Shared by setDynamicsData and setData. setVideoData does not call it, so in the compact form
     * the author-row views keep whatever an earlier bind left.
     */
    private void setDataInfo(User video) {
        mVideo = video;

        //显示用户昵称
        String userNickTxt = video.getNick();
        mNickTv.setText(TextUtils.isEmpty(userNickTxt) ? "" : userNickTxt);

        //显示性别
        mSexIV.setVisibility(VISIBLE);
        String sex = video.getSex();
        if ("1".equals(sex)) {
            mSexIV.setImageResource(R.drawable.sex_man_1);
        } else if ("0".equals(sex)) {
            mSexIV.setImageResource(R.drawable.sex_women_1);
        } else {
            mSexIV.setVisibility(INVISIBLE);
        }

        //显示用户地区
        AddressUtils addressUtils = new AddressUtils();
        Controller controller = Controller.getInstance(getContext());
        String userArea = controller.getUserArea(video);
        // An empty area falls back to the default address string.
        mAddressTv.setText(TextUtils.isEmpty(userArea) ? getResources().getString(R.string.string_nor_address) : userArea);

        //显示用户头像
        String headUrl = video.getHead_image_url();
        ImageLoader.getInstance().displayImage(headUrl, mUserHeadImg, ImageUtils.getAvatarOptions());

        //显示视频缩略图
        String imgUrl = "";
        // Albums use the album cover URL and other items use image_url; an empty URL shows the
        // placeholder from options.
        int item_type = StringUtils.toInt(video.getItem_type());
        if (item_type == 2) {
            imgUrl = video.getAlbum_url();
        } else {
            imgUrl = video.getImage_url();
        }
        ImageLoader.getInstance().displayImage(imgUrl, mVideoImg, options);
    }

    public void setDynamicsData(User video, int position) {
        mPosition = position;
        setDataInfo(video);

        // Ad name takes precedence over title. If both are empty the text is cleared, so a reused
        // view does not keep the previous item's description.
        String adName = video.getAd_name();
        if (!TextUtils.isEmpty(adName)) {
            mDescTv.setText(adName);
        } else {
            String title = video.getTitle();
            if (!TextUtils.isEmpty(title)) {
                mDescTv.setText(title);
            } else {
                mDescTv.setText("");
            }
        }

        mShowLayout.setVisibility(View.VISIBLE);
        String commentCount = video.getComment_count();
        String shareCount = video.getShare_count();
        String upCount = video.getUp_count();

        mCommentCountTv.setText(commentCount);
        mShareCountTv.setText(shareCount);
        mPriseCountTv.setText(upCount);
        // add_time is in seconds and is scaled to milliseconds: 1500000000 becomes 1500000000000.
        long addTime = StringUtils.toLong(video.getAdd_time());
        long currentTime = addTime * 1000;
        mLiveStateTv.setText(StringUtils.getDateString(currentTime));
        mLiveStateTv.setTextColor(Color.parseColor("#969696"));
        // Albums get a "图片" badge and a key like "7_3_55" from uid "7" and album_id "55". Videos
        // hide the badge and use the vid the same way, so uid "7" and vid "42" give "7_3_42".
        if (StringUtils.toInt(video.getItem_type()) == 2) {
            mVideoStatusImg.setVisibility(VISIBLE);
            mVideoStatusImg.setText("图片");
            upKey = mVideo.getUid() + "_3_" + mVideo.getAlbum_id();
        } else {
            mVideoStatusImg.setVisibility(INVISIBLE);
            upKey = mVideo.getUid() + "_3_" + mVideo.getVid();
        }
        // Selection is set both ways so a reused view never shows the previous item's like.
        int upNum = SpUtils.getUpNum(upKey);
        if (upNum > 0) {
            mPriseCountTv.setSelected(true);
        } else {
            mPriseCountTv.setSelected(false);
        }
    }

    public void setData(User video) {
        setDataInfo(video);
        mDescTv.setText(video.getTitle());

        // Live items show the audience count h_count and the live badge; others show click_num and
        // the replay badge. Both set the label "在看".
        boolean isLive = video.isLive();//是否直播中
        if (isLive) {
            String live_num = video.getH_count();
            mLiveNumTV.setText(live_num);

            String src_type = "在看";
            mLiveStateTv.setText(src_type);

            mVideoStatusImg.setVisibility(VISIBLE);
            mVideoStatusImg.setBackgroundResource(R.drawable.tv_oval_zhibo);

        } else {
            String src_type = "在看";
            mLiveStateTv.setText(src_type);
            String hToal = video.getClick_num();
            mLiveNumTV.setText(hToal);

            StringUtils.toInt(video.getSrc_type());
            mVideoStatusImg.setVisibility(VISIBLE);
            mVideoStatusImg.setBackgroundResource(R.drawable.tv_oval_back);
        }

    }

    public void setVideoData(User video) {
        mVideo = video;
        mDescTv.setText(video.getTitle());

        // getDimension returns pixels, which are converted back to a dp number because
        // setTextSize(float) takes scaled units.
        int titleTxtSize = (int) context.getResources().getDimension(R.dimen.dimen_13);
        mDescTv.setTextSize(AndroidUtils.px2dip(getContext(), titleTxtSize));

        // Uses ImageLoader's default options, not the options field built in the constructor.
        ImageLoader.getInstance().displayImage(video.getImage_url(), mVideoImg);
        // Seconds are scaled to milliseconds and formatted as year-month-day.
        String dateStr = DateUtil.getDateFormat(StringUtils.toLong(video.getAdd_time()) * 1000, "yyyy-MM-dd");
        mDatatimeTv.setText(dateStr);
        int srcType = StringUtils.toInt(video.getSrc_type());
        // For example, click_num "120" is shown as "120 播放".
        mCountTv.setText(video.getClick_num() + " 播放");

        // Only src_type 1 shows the replay badge; every other value hides it.
        if (srcType == 1) {
            mVideoStatusImg.setVisibility(VISIBLE);
            mVideoStatusImg.setBackgroundResource(R.drawable.tv_oval_back);
        } else {
            mVideoStatusImg.setVisibility(INVISIBLE);
        }

        // Compact form: 1dp side padding, user row removed, counts row shown, and the description
        // hidden after its text is set.
        mRootLayout.setPadding(AndroidUtils.dip2px(context, 1), 0, AndroidUtils.dip2px(context, 1), 0);

        mUserInfoLayout.setVisibility(GONE);
        mShowCountLayout.setVisibility(VISIBLE);

        mDescTv.setVisibility(GONE);

    }

    /**
     * Only the delete icon changes; calling this never changes the item's own visibility.
     */
    @Override
    public void setVisibility(int visibility) {
        mDeleteImg.setVisibility(visibility);
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        // The listener is kept only for the delete icon; it is never attached to the item itself.
        mOnClickListener = l;
    }
}
