/*
 * Plays one recorded video or shows a swipeable album of pictures, with comment, like, gift and
 * share controls over either. The three actives launchers put intent extras that onCreate reads
 * into mVideo, mUid, mVid and mVodUrl. An item type of 2 selects picture mode, where a ViewPager
 * pages through mPicList; any other type starts the streaming player on mVodUrl. initData then
 * loads the item's detail, the gift list and the comments, and the player callbacks overridden
 * here switch the loading, tip and replay overlays. item_type and topId pick the target of every
 * comment, like and share request, and a page change in picture mode resets them along with
 * mVideo, mUid and upKey.
 */
package com.zenraro.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenraro.DamiTVAPP;
import com.zenraro.R;
import com.zenraro.gift.GiftDialog;
import com.zenraro.http.ResultCallback;
import com.zenraro.http.rs.AddUpResult;
import com.zenraro.http.rs.CommentResult;
import com.zenraro.http.rs.CommentResultList;
import com.zenraro.http.rs.GiftResultList;
import com.zenraro.http.rs.GiveGiftResult;
import com.zenraro.http.rs.LiveVideoResult;
import com.zenraro.http.rs.Result;
import com.zenraro.http.rs.UserResult;
import com.zenraro.model.ChatItem;
import com.zenraro.model.Comment;
import com.zenraro.model.Gift;
import com.zenraro.model.GiveGift;
import com.zenraro.model.User;
import com.zenraro.recycleradapter.CommentAdapter;
import com.zenraro.recycleradapter.MyLinearLayoutManager;
import com.zenraro.tools.AndroidUtils;
import com.zenraro.tools.FastBlurUtil;
import com.zenraro.tools.GPreferencesUtils;
import com.zenraro.tools.ImageUtils;
import com.zenraro.tools.LogUtils;
import com.zenraro.tools.ShareUtils;
import com.zenraro.tools.SpUtils;
import com.zenraro.tools.StringUtils;
import com.zenraro.tools.ToastUtil;
import com.zenraro.view.AnchorInfoDialog;
import com.zenraro.view.CircleImageView;
import com.zenraro.view.HideKeyboardLayout;
import com.zenraro.view.HideKeyboardLayout.CallBack;
import com.zenraro.view.MyViewPager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.youshixiu.streamingplayer.StreamingPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import tigase.jaxmpp.core.client.xmpp.modules.muc.Affiliation;

/**
 * The player, its container view, mRequest, mContext and the stopped flag are used here without
 * being declared, so they come from the BasePlayerActivity chain, which also drives the player
 * callbacks overridden below.
 */
public class PlayVideoActivity extends BasePlayerActivity {
    /**
     * Intent extra keys shared by the actives launchers and onCreate; renaming one on only one
     * side silently drops that value.
     */
    private static final String EXTRA_UID = "uid";
    private static final String EXTRA_VID = "vid";
    private static final String EXTRA_VOD_URL = "vodUrl";
    private static final String EXTRA_VIDEO = "video";
    private static final String EXTRA_LIST = "list";
    private static final String EXTRA_POSITION = "position";
    /**
     * Album entries paged by mViewpager; it stays an empty list when no list extra is passed, so
     * PicAdapter then reports zero pages.
     */
    private List<User> mPicList = new ArrayList<>();
    private LinearLayout mBottomPannel;
    private EditText mChatInputEt;
    private TextView mSendTv;
    private LinearLayout mOperateLayout;
    private ImageButton mCommentBtn;
    private LinearLayout mMsgInputLayout;
    private RecyclerView mRecyclerView;
    private FrameLayout mTipLayout;
    private RelativeLayout mReplayLayout;
    private TextView mTipTv;
    private TextView mBackTv;
    private TextView mWatchCountTv;
    private ImageView mReplayImg;
    private CircleImageView mUserHeadImg;
    private TextView mLiveInfoTv;
    private ImageButton mShareBtn;
    private ImageButton mGiftBtn;
    private ImageButton mLikeBtn;
    /**
     * Current item: starts as the intent's video, is replaced by the videoDetail response in video
     * mode, and by the selected page's entry in picture mode.
     */
    protected User mVideo;
    /**
     * URL handed to the player on every play call; initData refreshes it from the detail response,
     * so a replay uses the server's value.
     */
    private String mVodUrl;
    /**
     * Gift list from local storage or the network; it is handed to the gift dialog each time that
     * dialog opens, and is null until one source has produced it.
     */
    protected List<Gift> mGifts;
    private GiftDialog mGiftDialog;
    private FrameLayout mAnimLikeFl;
    private Animation mRotateAnimation;
    private RelativeLayout mLoadingLayout;
    private ImageView iv_close;
    private String mUid;
    private String mVid;
    private AnimationDrawable animaitionPlayLoading;
    /**
     * Anchor info dialog, built lazily on the first tap of the user info view; a page change
     * resets it to null so the next tap builds one for the new uid.
     */
    private AnchorInfoDialog dialog;
    private ImageView mBlurIv;
    /**
     * Set at the start of onCreate and used only to log the delay until onPlaying.
     */
    private long startTime;

    private String image_url;

    private FrameLayout test_fl;
    private String head_image_url;
    private MyViewPager mViewpager;
    private int mCurrentPosition;
    /**
     * The video extra as received, kept so initData can tell whether the avatar was already loaded
     * from it.
     */
    private User tempVideo;
    /**
     * Key of the locally stored like count, built as uid + "_3_" + topId with a fixed 3 whatever
     * item_type is; for uid "12" and topId "88" it is "12_3_88".
     */
    private String upKey;
    private ImageView iv_replay;

    /**
     * Launches with ids only; with no video extra, onCreate always takes the video path and the
     * details arrive later from videoDetail.
     */
    public static void actives(Context context, String uid, String vid, String vodUrl) {
        Intent intent = new Intent(context, PlayVideoActivity.class);
        intent.putExtra(EXTRA_UID, uid);
        intent.putExtra(EXTRA_VID, vid);
        intent.putExtra(EXTRA_VOD_URL, vodUrl);
        context.startActivity(intent);
    }

    /**
     * Launches with a full item; its item_type decides between video and picture mode.
     */
    public static void actives(Context context, User video) {
        Intent intent = new Intent(context, PlayVideoActivity.class);
        intent.putExtra(EXTRA_VIDEO, video);
        context.startActivity(intent);
    }

    /**
     * The list is cast to ArrayList so it can travel as a Serializable extra, so callers must pass
     * an ArrayList or null; positon is the page to open first.
     */
    public static void actives(Context context, List<User> list, User video, int positon) {
        Intent intent = new Intent(context, PlayVideoActivity.class);
        intent.putExtra(EXTRA_LIST, (ArrayList) list);
        intent.putExtra(EXTRA_VIDEO, video);
        intent.putExtra(EXTRA_POSITION, positon);
        context.startActivity(intent);
    }

    /**
     * Id that comments, likes and shares are sent against: the album id in picture mode, the vid
     * otherwise.
     */
    private String topId;
    /**
     * Type sent with comment, like and share requests; it is 3 unless the item is a picture album,
     * which sets it to 2.
     */
    private int item_type = 3;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Captured before any view work so the delay logged in onPlaying covers the whole startup.
        startTime = System.currentTimeMillis();
        LogUtils.d("xx", "startTime:" + startTime);
        List<User> list = (List<User>) getIntent().getSerializableExtra(EXTRA_LIST);
        mCurrentPosition = getIntent().getIntExtra(EXTRA_POSITION, 0);
        if (list != null) {
            mPicList = list;
        }
        // A video extra takes priority over the separate uid, vid and URL extras; either path
        // fills mUid, mVid and mVodUrl.
        tempVideo = (User) getIntent().getSerializableExtra(EXTRA_VIDEO);
        if (tempVideo != null) {
            mVideo = tempVideo;
            mUid=mVideo.getUid();
            mVid=mVideo.getVid();
            mVodUrl=mVideo.getVideo_url();
            head_image_url=mVideo.getHead_image_url();
        } else {
            mUid=getIntent().getStringExtra(EXTRA_UID);
            mVid=getIntent().getStringExtra(EXTRA_VID);
            mVodUrl=getIntent().getStringExtra(EXTRA_VOD_URL);
        }

        initView();

        if (mVideo != null) {
            final int itemType = StringUtils.toInt(mVideo.getItem_type());
            // Picture mode: no player is started, and the like key and topId use the album id
            // instead of the vid.
            if (itemType == 2) {
                item_type = itemType;
                topId = mVideo.getAlbum_id();
                upKey = mUid + "_" + 3 + "_" + topId;
                // The pager replaces the video surface, and the bottom panel and play button are
                // hidden, so the button row is pinned to the parent bottom to keep it on screen.
                mViewpager.setVisibility(View.VISIBLE);
                mBottomPannel.setVisibility(View.INVISIBLE);
                mPlayPause.setVisibility(View.INVISIBLE);
                RelativeLayout.LayoutParams lp = (android.widget.RelativeLayout.LayoutParams) mOperateLayout.getLayoutParams();
                lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                mOperateLayout.setLayoutParams(lp);

                mVideo.getAlbum_url();
            }else {
                // Video mode: likes and comments target the vid, and playback starts now, before
                // the detail request returns.
                upKey = mUid + "_" + 3 + "_" + mVid;
                topId = mVid;
                initVideoPlay();
            }

        }else{
            // Without an item object nothing says it is an album, so it is always treated as a
            // video.
            upKey = mUid + "_" + 3 + "_" + mVid;
            topId = mVid;
            initVideoPlay();
        }
        // Runs after the mode is settled because initData branches on item_type and getComments
        // sends topId.
        initData();

        // Restores the like button from local storage; any count above 0 means this item was liked
        // before.
        int upNum = SpUtils.getUpNum(upKey);
        if (upNum > 0) {
            mLikeBtn.setSelected(true);
        }

    }

    @Override
    protected int getMainLayout() {
        return R.layout.activity_play_video;
    }

    /**
     * Binds views and listeners; it depends on mVideo and head_image_url having already been set
     * by onCreate.
     */
    private void initView() {
        mBottomPannel = (LinearLayout) findViewById(R.id.bottomPannel);
        mChatInputEt = (EditText) findViewById(R.id.et_chat_input);
        mSendTv = (TextView) findViewById(R.id.tv_send);
        mOperateLayout = (LinearLayout) findViewById(R.id.ll_operate);
        mCommentBtn = (ImageButton) findViewById(R.id.ib_comment);
        mMsgInputLayout = (LinearLayout) findViewById(R.id.ll_msg_input);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        mRecyclerView.setLayoutManager(new MyLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mTipLayout = (FrameLayout) findViewById(R.id.fl_tip);
        mBlurIv = (ImageView) findViewById(R.id.iv_blur);
        mReplayLayout = (RelativeLayout) findViewById(R.id.rl_replay);
        mLoadingLayout = (RelativeLayout) findViewById(R.id.ll_tip_ref);

        // Swallow touches so they don't reach the views below the loading layer
        mLoadingLayout.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        findViewById(R.id.iv_record_close).setOnClickListener(this);

        iv_close = (ImageView) findViewById(R.id.iv_close);
        iv_close.setOnClickListener(this);

        mTipTv = (TextView) findViewById(R.id.tv_tip);
        // With no item object the type counts as 0, so the tip overlay is shown as for a video.
        int intType = mVideo != null ? StringUtils.toInt(mVideo.getItem_type()) : 0;
        if (intType == 2) {
            mTipLayout.setVisibility(View.GONE);
        } else {
            mTipLayout.setVisibility(View.VISIBLE);
            // The blurred background reuses the cover image only if the image loader already has
            // it in its disk cache; any exception from the lookup is ignored and leaves file null.
            image_url = mVideo != null ? mVideo.getImage_url() : null;
            File file = null;
            try {
                file = ImageUtils.getImageLoader().getDiskCache().get(image_url);
            } catch (Exception e) {
            }
            // A missing cache file or a bitmap that fails to decode both fall back to the default
            // drawable.
            if (file != null && file.exists()) {
                String imgPath = file.getPath();
                Bitmap bmp = BitmapFactory.decodeFile(imgPath);
                if (bmp != null) {
                    Bitmap bmpBlur = FastBlurUtil.toBlur(bmp, 5);
                    mBlurIv.setScaleType(ScaleType.CENTER_CROP);
                    mBlurIv.setImageBitmap(bmpBlur);
                } else {
                    mBlurIv.setImageResource(R.drawable.icon_default);
                }
            } else {
                mBlurIv.setImageResource(R.drawable.icon_default);
            }
        }

        mBackTv = (TextView) findViewById(R.id.tv_back);
        mWatchCountTv = (TextView) findViewById(R.id.tv_watch_count);
        mReplayImg = (ImageView) findViewById(R.id.iv_replay_1);
        iv_replay = (ImageView)findViewById(R.id.iv_replay);
        mUserHeadImg = (CircleImageView) findViewById(R.id.iv_user_head);
        mLiveInfoTv = (TextView) findViewById(R.id.tv_live_info);
        mShareBtn = (ImageButton) findViewById(R.id.ib_share);
        mGiftBtn = (ImageButton) findViewById(R.id.ib_gift);
        mLikeBtn = (ImageButton) findViewById(R.id.ib_like);
        mAnimLikeFl = (FrameLayout) findViewById(R.id.fl_like_anim);

        // Each of these listeners routes to onClick below, which tells them apart by view
        // identity.
        mGiftBtn.setOnClickListener(this);
        mLikeBtn.setOnClickListener(this);
        mLiveUserInfoView.setOnClickListener(this);
        mShareBtn.setOnClickListener(this);
        mCommentBtn.setOnClickListener(this);
        mSendTv.setOnClickListener(this);
        mReplayImg.setOnClickListener(this);
        // Shows the spinner with the waiting text; startRotateAnimation acts only while
        // mRotateAnimation is null, so only its first call has any effect.
        startRotateAnimation("主播正在赶来的路上...");

        mBackTv.setOnClickListener(this);
        if (!TextUtils.isEmpty(head_image_url)) {
            ImageLoader.getInstance().displayImage(head_image_url, mUserHeadImg, ImageUtils.getAvatarOptions());
        }
        HideKeyboardLayout hideKeyboardLayout = (HideKeyboardLayout) findViewById(R.id.layout_hidekeyboard);
        // Called by the layout when the keyboard should go away; it swaps the input row back for
        // the button row.
        hideKeyboardLayout.setCallBack(new CallBack() {

            @Override
            public void onCallBack() {
                mMsgInputLayout.setVisibility(View.GONE);
                mOperateLayout.setVisibility(View.VISIBLE);
            }
        });
        // Touching the comment list also collapses the input; the shared listener returns false so
        // the list still scrolls.
        mRecyclerView.setOnTouchListener(mOnTouchListener);

        mViewpager = (MyViewPager) findViewById(R.id.viewpager);
        // The adapter is set before setCurrentItem so the requested page can be checked against
        // the page count; in video mode the count is 0.
        mViewpager.setAdapter(new PicAdapter());
        mViewpager.setOnPageChangeListener(mOnPageChangeListener);
        mViewpager.setCurrentItem(mCurrentPosition);


        // Touching the pager collapses the input and re-enables swiping, which the comment button
        // turns off while a comment is being typed; returning false lets the pager still handle
        // the swipe.
        mViewpager.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                AndroidUtils.hideKeyboard(mChatInputEt);
                mMsgInputLayout.setVisibility(View.GONE);
                mOperateLayout.setVisibility(View.VISIBLE);
                mViewpager.setScrollble(true);
                return false;
            }
        });
    }

    /**
     * 播放动画
     */
    public void startRotateAnimation(String startTitle) {
        // The null check makes the animation load and start once; a later call neither restarts it
        // nor changes the text.
        if (null == mRotateAnimation) {
            mRotateAnimation = AnimationUtils.loadAnimation(mContext, R.anim.anim_rotate_view);
            iv_replay.startAnimation(mRotateAnimation);
            mTipTv.setText(startTitle);
        }
    }

    /**
     * 停止动画
     */
    public void stopRotateAnimation() {
        // Hides the spinner and its text; mRotateAnimation stays set, so startRotateAnimation will
        // not show them again.
        iv_replay.clearAnimation();
        iv_replay.setVisibility(View.GONE);
        mTipTv.setVisibility(View.GONE);
    }

    /**
     * Starts the detail request for the current mode, loads gifts from local storage or the
     * network, and always fetches comments; all responses arrive through callbacks.
     */
    private void initData() {

        if (item_type == 2) {
            // Picture mode asks for the uploader's details by mUid, but the info text is built
            // from mVideo's nick and up count; only mUid and the avatar come from the response.
            mRequest.loadDetailInfo(mUid, new ResultCallback<UserResult>() {

                @Override
                public void onCallback(UserResult result) {
                    if (result.isSuccess()) {
                        User user = result.getResult_data();
                        if (user != null) {
                            mUid = user.getUid();
                            String click_num = mVideo.getUp_count();
                            mLiveInfoTv.setText(mVideo.getNick() + "\n" + (click_num == null ? "0" : click_num));
                            ImageLoader.getInstance().displayImage(user.getHead_image_url(), mUserHeadImg,
                                    ImageUtils.getAvatarOptions());

                        }
                    } else {
                        ToastUtil.showToast(mContext, result.getMsg(mContext), Toast.LENGTH_LONG);
                    }
                }
            });
        } else {
            mRequest.videoDetail(mVid, new ResultCallback<LiveVideoResult>() {

                @Override
                public void onCallback(LiveVideoResult result) {
                    if (result.isSuccess()) {
                        // Video mode replaces the launched item with the server's copy, so later
                        // shares, gifts and the end-of-play count use these fields.
                        mVideo = result.getResult_data();
                        if (mVideo != null) {
                            mUid = mVideo.getUid();
                            mVodUrl = mVideo.getVideo_url();
                            String click_num = mVideo.getClick_num();
                            // A missing click count shows as "0"; the same count appears in the
                            // info text and in the watch-count label.
                            mLiveInfoTv.setText(mVideo.getNick() + "\n" + (click_num == null ? "0" : click_num) +"人");
                            mWatchCountTv.setText((click_num == null ? "0" : click_num) + "人看过");
                            // The avatar is loaded here only when it was not already shown from
                            // the intent's item.
                            if (tempVideo == null || null == head_image_url) {
                                ImageLoader.getInstance().displayImage(mVideo.getHead_image_url(), mUserHeadImg,
                                        ImageUtils.getAvatarOptions());
                            }
                        }
                    } else {
                        ToastUtil.showToast(mContext, result.getMsg(mContext), Toast.LENGTH_LONG);
                    }
                }
            });
        }


        // Gson returns null for a null or empty stored string, so either case, like an empty list,
        // falls through to the network fetch.
        String giftString = SpUtils.getGiftList();
        Gson gson = new Gson();
        mGifts = gson.fromJson(giftString, new TypeToken<List<Gift>>() {
        }.getType());
        if (mGifts == null || mGifts.size() == 0) {
            getGiftList();
        }

        getComments();
    }

    private void getGiftList() {
        // On success the response replaces mGifts; the gift dialog receives the new list the next
        // time it opens, since setData runs on every open.
        mRequest.getGiftList(0, 100, new ResultCallback<GiftResultList>() {

            @Override
            public void onCallback(GiftResultList result) {
                if (result.isSuccess()) {
                    mGifts = result.getResult_data();
                } else {
                    ToastUtil.showToast(mContext, result.getMsg(mContext), Toast.LENGTH_LONG);
                }
            }
        });

    }

    private void getComments() {

        // Fetches comments for the current item_type and topId; each call builds a new adapter, so
        // sending a comment or changing page shows a fresh list.
        mRequest.getCommentList(0, 50, String.valueOf(item_type), topId, "0",
                new ResultCallback<CommentResultList>() {

                    @Override
                    public void onCallback(CommentResultList result) {
                        if (result.isSuccess()) {
                            List<Comment> comments = result.getResult_data();
                            if (comments != null) {
                                // Fewer than 5 comments get 45dp each, so 3 comments give 135dp
                                // and none gives 0; 5 or more are capped at 150dp and scroll
                                // inside it.
                                if (comments.size() < 5) {
                                    ViewGroup.LayoutParams lp = mRecyclerView.getLayoutParams();
                                    lp.height = AndroidUtils.dip2px(mContext, (comments.size() * 45));
                                    mRecyclerView.setLayoutParams(lp);

                                } else {
                                    ViewGroup.LayoutParams lp = mRecyclerView.getLayoutParams();
                                    lp.height = AndroidUtils.dip2px(mContext, 150);
                                    mRecyclerView.setLayoutParams(lp);
                                }
                            }

                            // A null comment list leaves the height unchanged and is passed to the
                            // adapter as is.
                            mRecyclerView.setAdapter(new CommentAdapter(comments));
                        } else {
                            ToastUtil.showToast(mContext, result.getMsg(mContext), Toast.LENGTH_LONG);
                        }
                    }
                });
    }

    /**
     * Creates the player only once; its container is emptied first so the new player's view is the
     * only child.
     */
    private void initStreamingPlayer() {
        if (mStreamingPlayer == null) {
            mVideoPlayerView.removeAllViews();
            mStreamingPlayer = new StreamingPlayer(this, mVideoPlayerView);
            mStreamingPlayer.init();
            mStreamingPlayer.setStreamingPlayerListener(this);
        }
    }

    /**
     * On mobile data, playback starts only if the stored preference allows it; otherwise nothing
     * plays and the stopped flag is not cleared.
     */
    private void initVideoPlay() {
        initStreamingPlayer();
        if (!mStreamingPlayer.isPlaying()) {
            if (AndroidUtils.isMobileNetwork(mContext)) {
                // On mobile data, play only if the user allowed it in settings
                boolean isPlayVideoBy3G = GPreferencesUtils.getBoolean(this,
                        "3gcanplayvideo");
                if (isPlayVideoBy3G) {
                    mStreamingPlayer.play(mVodUrl, false, mPlayerLogPath);
                    mIsPlayerStoped = false;
                }
            } else {
                mStreamingPlayer.play(mVodUrl, false, mPlayerLogPath);
                mIsPlayerStoped = false;
            }

        }
    }


    @Override
    protected void onPlayPause() {
        LogUtils.d("onPlayPause son");
        if (isPlayerStoped()) {
            if (mStreamingPlayer != null) {
                mStreamingPlayer.play(mVodUrl, false, mPlayerLogPath);
            }
            mIsPlayerStoped = false;
            initSeekBarDura();
        } else {
            super.onPlayPause();
        }

    }

    @Override
    public void onConnecting() {
        LogUtils.d("xx", "onConnecting");
        super.onConnecting();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mTipLayout.setVisibility(View.VISIBLE);
            }
        });

    }

    @Override
    public void onPlaying() {
        LogUtils.d("xx", "onPlaying");
        super.onPlaying();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                stopLoadAnimation();
                mTipLayout.setVisibility(View.GONE);

                long endTime = System.currentTimeMillis();
                LogUtils.d("xx", "endTime:" + endTime);

                long betweenTime = endTime- startTime;
                LogUtils.d("xx", "betweenTime:" + betweenTime);
            }
        });

    }

    @Override
    protected void setPlayerTips() {
        super.setPlayerTips();
        if (mTipLayout.getVisibility() == View.GONE) {
            stopLoadAnimation();
            mTipLayout.setVisibility(View.VISIBLE);
        }
        mTipTv.setText("当前为2G/3G/4G网络,可以到设置页里开启允许哦!");
    }

    @Override
    public void onConnected() {
        super.onConnected();
        float time = getResumeTime();
        LogUtils.d("test", "time == " + time + " ," + mStreamingPlayer.isPlaying());
        if (mStreamingPlayer != null && time > 0) {
            mStreamingPlayer.seek(time);
        }
    }

    @Override
    public void onStoppedByEOF() {
        LogUtils.d("xx", "onStoppedByEOF");
        super.onStoppedByEOF();
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (mGiftDialog != null && mGiftDialog.isShowing()) {
                    mGiftDialog.dismiss();
                }
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                AndroidUtils.hideKeyboard(mChatInputEt);
                mTipLayout.setVisibility(View.VISIBLE);
                stopLoadAnimation();
                mLoadingLayout.setVisibility(View.VISIBLE);

                iv_close.setVisibility(View.GONE);
                mReplayLayout.setVisibility(View.VISIBLE);

                // The label counts this viewing as well: a click count of "41" shows 42, and with
                // no item it shows 1.
                int click_num1 = (mVideo != null ? StringUtils.toInt(mVideo.getClick_num()) : 0) + 1;
                mWatchCountTv.setText(click_num1 + "人看过");
                stopRotateAnimation();
            }
        });
    }

    @Override
    public void onStoppedByError() {
        super.onStoppedByError();
    }

    @Override
    public void onPlayTimeChanged(float playTime) {
        super.onPlayTimeChanged(playTime);
    }

    /**
     * Shared by the comment list: collapses the input back to the button row and returns false so
     * the touch is not consumed.
     */
    private OnTouchListener mOnTouchListener = new OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            AndroidUtils.hideKeyboard(mChatInputEt);
            mMsgInputLayout.setVisibility(View.GONE);
            mOperateLayout.setVisibility(View.VISIBLE);
            return false;
        }
    };

    @Override
    public void allowPlay() {
        super.allowPlay();
        onPlayPause();
    }

    @Override
    protected void onPause() {
        if (mStreamingPlayer == null) {

        }
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        if (v == mLiveUserInfoView) {
            if (dialog == null) {
                // The dialog is told whether the viewer is someone other than the uploader by
                // comparing the logged-in uid with mUid.
                String uid = DamiTVAPP.getInstance().getUser_2().getUid();
                dialog =  new AnchorInfoDialog(mContext, mRequest, !uid.equals(mUid)) {

                    @Override
                    public void onFollowed(boolean isfollow) {
                    }

                    @Override
                    public void onAnchorManager(ChatItem item, Affiliation myAffiliation, String roomJid) {
                    }
                };
                // Data is loaded once per dialog instance; the report type follows the mode, photo
                // for albums and video otherwise.
                dialog.loadData(mUid, null, null);
                if(item_type == 2){
                    dialog.setReportType(ReportActivity.TypeEnum.PHOTO.getType());
                } else {
                    dialog.setReportType(ReportActivity.TypeEnum.VIDEO.getType());
                }

            }
            dialog.show();
        } else if (v == mShareBtn) {
            // Sharing needs the item's fields, so the tap does nothing until an item is known.
            if (mVideo == null) {
                return;
            }
            String nick = mVideo.getNick();
            String title = mVideo.getTitle();
            String share_info_title;
            String share_info_content;
            // Album shares fill their templates with nick and title, picking the no-title template
            // when the title is empty; video shares use the title in the heading and the nick in
            // the text.
            if(item_type == 2){
                share_info_title = String.format(getResources().getString(R.string.pic_share_info_title), nick);
                if (TextUtils.isEmpty(title)) {
                    share_info_content = String.format(getResources().getString(R.string.pic_no_title_share_info_content), nick);
                } else {
                    share_info_content = String.format(getResources().getString(R.string.pic_share_info_content), nick, title);
                }
            } else {
                share_info_title = String.format(getResources().getString(R.string.video_share_info_title), title);
                share_info_content = String.format(getResources().getString(R.string.video_share_info_content), nick);
            }
            // The shared picture is the album image in picture mode and the cover image otherwise.
            String share_info_url = item_type == 2 ? mVideo.getAlbum_url() : mVideo.getImage_url();
            String share_info_target_url = mVideo.getShare_url();
            ShareUtils.shareVideo(PlayVideoActivity.this, share_info_title, share_info_content, share_info_url, share_info_target_url, mShareListener);

        } else if (v == mGiftBtn) {
            // The dialog is built once and refilled with mGifts on each open; a tap while it is
            // already showing is ignored.
            if (mGiftDialog == null || !mGiftDialog.isShowing()) {
                if (mGiftDialog == null) {
                    mGiftDialog = new GiftDialog(PlayVideoActivity.this, mRequest) {
                        @Override
                        protected void onSendGift(String suid, Gift gift, boolean isHitCombo) {
                            super.onSendGift(suid, gift, isHitCombo);

                            ResultCallback<GiveGiftResult> callback = new ResultCallback<GiveGiftResult>() {

                                @Override
                                public void onCallback(GiveGiftResult result) {
                                    if (result.isSuccess()) {
                                        ToastUtil.showToast(PlayVideoActivity.this.mContext, "礼物赠送成功", Toast.LENGTH_LONG);
                                        GiveGift giveGift = result.getResult_data();
                                        String coin = giveGift.getUser_coin();
                                        String coupon = giveGift.getUser_coupon();
                                        mGiftDialog.refreshData(coin, coupon);
                                    } else if (result.getResult_code() == 11) {
                                        ToastUtil.showToast(PlayVideoActivity.this.mContext, "不能给自己送礼物哦", Toast.LENGTH_LONG);
                                    }else {
                                        ToastUtil.showToast(PlayVideoActivity.this.mContext, result.getMsg(PlayVideoActivity.this.mContext), Toast.LENGTH_LONG);
                                    }
                                }
                            };
                            if (mVideo != null) {
                                PlayVideoActivity.this.mRequest.giveGift(mVideo.getUid(), suid, "1", callback);
                            }

                        }
                    };

                }
                mGiftDialog.setData(mGifts);
                mGiftDialog.show();

            }
        } else if (v == mLikeBtn) {
            // A like can only be added, never removed, here; on success the button is selected, 1
            // is stored under upKey, three floating icons play and the app-wide refresh flag is
            // set.
            if (!mLikeBtn.isSelected()) {
                mRequest.addUp(item_type, topId, new ResultCallback<AddUpResult>() {

                    @Override
                    public void onCallback(AddUpResult result) {
                        if (result.isSuccess()) {
                            mLikeBtn.setSelected(true);

                            SpUtils.setUpNum(upKey, 1);
                            startLikeAnim(3);
                            DamiTVAPP.isUpdateplayCircle = true;
                        } else {
                            ToastUtil.showToast(mContext, result.getMsg(mContext), Toast.LENGTH_LONG);
                        }
                    }
                });
            }
        } else if (v == mCommentBtn) {
            // Swiping is disabled while typing so the pager does not change items under an open
            // comment; a touch on the pager turns it back on.
            mViewpager.setScrollble(false);
            mChatInputEt.requestFocus();
            AndroidUtils.showKeyboard(this, mChatInputEt);
            mMsgInputLayout.setVisibility(View.VISIBLE);
            mOperateLayout.setVisibility(View.GONE);
        } else if (v == mSendTv) {
            // Trimmed empty input is rejected; the send button is disabled during the request so a
            // second tap cannot post twice, and it is re-enabled on both outcomes.
            String content = mChatInputEt.getText().toString().trim();
            if (TextUtils.isEmpty(content)) {
                ToastUtil.showToast(mContext, "请输入评论内容", Toast.LENGTH_LONG);
            } else {
                mSendTv.setEnabled(false);
                mRequest.addComment(String.valueOf(item_type), topId, content, "0", new ResultCallback<CommentResult>() {

                    @Override
                    public void onCallback(CommentResult result) {
                        if (result.isSuccess()) {
                            DamiTVAPP.isUpdateplayCircle = true;
                            mSendTv.setEnabled(true);
                            mChatInputEt.setText("");
                            // After a successful post the field is cleared and the list reloaded,
                            // so the new comment appears from the server's data.
                            getComments();
                        } else {
                            mSendTv.setEnabled(true);
                            ToastUtil.showToast(mContext, result.getResult_mag(), Toast.LENGTH_LONG);
                        }
                    }
                });
            }

        } else if (v == mReplayImg) {
            // The replay button reuses onPlayPause, which restarts playback when the player is
            // stopped.
            onPlayPause();
        }else if(v == mBackTv){
            finish();
        } else if (v == iv_close || v.getId() == R.id.iv_record_close) {
            finish();
        }
    }


    /**
     * Adds count floating images that start 300 ms apart, so 3 start at 0, 300 and 600 ms; they
     * share one layout params object anchored bottom-right.
     */
    public void startLikeAnim(int count) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.RIGHT | Gravity.BOTTOM);
        for (int i = 0; i < count; i++) {

            final ImageView iv = new ImageView(mContext);
            iv.setImageResource(R.drawable.img_like_float);
            iv.setLayoutParams(params);
            mAnimLikeFl.addView(iv);
            Animation anim = AnimationUtils.loadAnimation(mContext,
                    R.anim.anim_like_click);
            anim.setStartOffset(i * 300);
            anim.setAnimationListener(new AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Removal is posted rather than done inside onAnimationEnd, so the parent is
                    // not changed while the animation callback is running.
                    mAnimLikeFl.post(new Runnable() {

                        @Override
                        public void run() {
                            mAnimLikeFl.removeView(iv);
                        }
                    });
                }
            });
            iv.startAnimation(anim);
        }

    }

    private UMShareListener mShareListener = new UMShareListener() {
        // A completed share is reported to the server for the current item_type and topId; errors
        // and cancels are ignored.
        @Override
        public void onResult(final SHARE_MEDIA share_media) {

            mRequest.addShareMsg(item_type, topId, share_media,
                    new ResultCallback<Result>() {
                        @Override
                        public void onCallback(Result result) {
                            if (result.isSuccess()) {

                                DamiTVAPP.isUpdateplayCircle = true;
                                ToastUtil.showToast(mContext, "分享成功", Toast.LENGTH_LONG);
                            }
                        }
                    });
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {

        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {

        }
    };

    public void stopLoadAnimation() {
    }


    public void startLoadAnimation() {
    }

    /**
     * Pages one ImageView per album entry; since instantiateItem returns the view itself,
     * isViewFromObject compares by identity and destroyItem removes that view.
     */
    private class PicAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mPicList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(mContext);
            imageView.setAdjustViewBounds(true);
            User user = mPicList.get(position);
            String uri = user.getAlbum_url();
            ImageUtils.getImageLoader().displayImage(uri, imageView);
            container.addView(imageView);
            return imageView;
        }
    }

    private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            // Switches the whole screen to the selected album entry: mVideo, mUid, item_type,
            // topId, info text and avatar, then reloads comments.
            mVideo = mPicList.get(position);
            String header = mVideo.getHead_image_url();
            String click_num1 = mVideo.getUp_count();

            mUid = mVideo.getUid();
            item_type = 2;
            topId = mVideo.getAlbum_id();
            mLiveInfoTv.setText(mVideo.getNick() + "\n" + (click_num1 == null ? "0" : click_num1));
            ImageUtils.getImageLoader().displayImage(header, mUserHeadImg);
            getComments();
            // Cleared so the anchor dialog is rebuilt for the new uid on the next tap.
            dialog = null;
            // The like key is rebuilt for the new album, and the button is set both ways, since it
            // may still be selected from the previous page.
            upKey = mUid + "_" + 3 + "_" + topId;
            int upNum = SpUtils.getUpNum(upKey);
            if (upNum > 0) {
                mLikeBtn.setSelected(true);
            } else {
                mLikeBtn.setSelected(false);
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
