/*
 * Runs a one-to-one video call screen on the shared NgnAVSession held by NgnUtils, placing the
 * local and remote previews in two frames that the user can swap. Text chat, likes and gifts
 * travel to the peer as XMPP messages whose Msg type is 0, 2 or 1. Incoming messages arrive
 * through setOnChatReceived. Two like flags and a countdown decide whether the pair become friends
 * or the unlike dialog ends the call. Gift GIFs play one at a time: both sides enqueue gift ids
 * into giftListQ under objectQ, and the GiftListQueue thread hands each id to mUiHandler. A timer
 * posts QoS figures to qosTv every three seconds while the screen is resumed.
 */
package com.zenraro.fashion;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ds.xmpp.extend.dm.XmppGift;
import com.ds.xmpp.extend.node.ExtendMsg;
import com.ds.xmpp.extend.node.Msg;
import com.ds.xmpp.extend.node.XmppUser;
import com.zenraro.ChatHistoryDBManager;
import com.zenraro.Controller;
import com.zenraro.DamiTVAPP;
import com.zenraro.R;
import com.zenraro.adapter.ChatListAdapter;
import com.zenraro.dialog.UnlikeDialogFragment;
import com.zenraro.down.GifDown;
import com.zenraro.gift.GiftAnimAdapter;
import com.zenraro.gift.GiftDialog;
import com.zenraro.http.ResultCallback;
import com.zenraro.http.rs.ChallengeResult;
import com.zenraro.http.rs.GiftResultList;
import com.zenraro.http.rs.GiveGiftResult;
import com.zenraro.http.rs.SimpleResult;
import com.zenraro.http.rs.UserResult;
import com.zenraro.http.rs.VideoRoomResult;
import com.zenraro.model.Challenge;
import com.zenraro.model.ChatHistory;
import com.zenraro.model.ChatItem;
import com.zenraro.model.Gift;
import com.zenraro.model.GiveGift;
import com.zenraro.model.User;
import com.zenraro.model.VideoRoom;
import com.zenraro.ngn.NgnUtils;
import com.zenraro.tools.LogUtils;
import com.zenraro.tools.SpUtils;
import com.zenraro.tools.StringUtils;
import com.zenraro.tools.ToastUtil;
import com.zenraro.tools.UIUtils;
import com.zenraro.ui.MainActivity;
import com.zenraro.ui.ReportActivity;
import com.zenraro.view.SlideFrameLayout;
import com.zenraro.xmpp.IXmppExtendReceiver;
import com.zenraro.xmpp.XmppHandler;
import com.zaldato.GLTextureView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.TimerTask;

import org.doubango.ngn.sip.NgnAVSession;
import org.doubango.ngn.utils.NgnTimer;
import org.doubango.tinyWRAP.QoS;

import pl.droidsonroids.gif.AnimationListener;
import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * Registered in initDate as the XMPP receiver for messages from uid, so setOnChatReceived handles
 * the peer's traffic; the slide listener makes onSlide end the call just as the back key does.
 */
public class FashionVideoChatActivity extends BaseFashionVideoActivity implements
		IXmppExtendReceiver, SlideFrameLayout.ISlideListener {
	// 灰色心变红色
	// 切换大小屏
	// 余额点赞数
	// 发消息圆墙
	// 礼物
	// 举报
	// 变成好友
	private static final int INIT_VIDEO = 20;
	/**
	 * mHandler code for the ready-screen countdown that runs off duration.
	 */
	private static final int COUNT_DOWN = 10;
	/**
	 * timeHandler code for the once-a-second like countdown shown in timeTv.
	 */
	private static final int NOT_FRIEND_UNLIKE = 4;
	/**
	 * timeHandler code posted two seconds after the unlike dialog appears; its handler closes the
	 * dialog and, for an outgoing call, leaves the screen.
	 */
	private static final int FRIEND_LIKE = 5;
	/**
	 * Posted one second after onVideoSizeChange to hide the ready overlay.
	 */
	private static final int VIDEO_START = 50;
	/**
	 * Posted two seconds after the challenge image appears, and again after each re-expand, to
	 * shrink it onto challengeIcon.
	 */
	private static final int CHALLENGE_ANIM = 60;

	/**
	 * What code that GiftListQueue sends to mUiHandler; obj holds a gift id polled from giftListQ,
	 * and the id comes from both sent and received gifts.
	 */
	private static final int CHAT_RECEIVED_GIFT = 5000;// 收到礼物

	private XmppHandler mXmppHandler;
	private User loginUser;
	/**
	 * Starts as an empty User so the head-image lookups in onClick and setOnChatReceived have an
	 * object before loadDetailInfo answers; the callback replaces it, and resets it to an empty
	 * User if the data is null.
	 */
	private User remoteUser = new User();

	/**
	 * Read from the "type" extra with a default of 1; the code shown only stores it.
	 */
	private int type;

	private TextView infoTv;
	private TextView nameTv;
	private ImageView sexIv;
	private TextView addressTv;
	private TextView moneyTv;
	private TextView numTv;
	private TextView timeTv;
	private View infoRl;
	private ImageView reportIv;
	private ImageView giftIv;
	private ImageView headCiv;
	private ListView mLvChat;
	private SlideFrameLayout slideLayout;
	private UnlikeDialogFragment unlikeDialogFragment;

	private TextView qosTv;

	private EditText chatEt;
	private ImageView sendIv;
	private ImageView likeIv;
	private ImageView closeIv;
	private ImageView animBgIv;
	private ImageView animIv;
	private ImageView challengeIv;
	private ImageView challengeIcon;
	private FrameLayout mAnimLikeFl;

	private View readyFl;
	private View hintFL;
	private View chatRl;
	private TextView waitTv;
	private TextView circleTv;
	private View circleBgIv;// 右滑图片
	private ViewGroup.LayoutParams smallParams;
	private ViewGroup.LayoutParams largeParams;
	private FrameLayout remoteFl;
	private FrameLayout localFl;

	// 他人个人信息信息
	private ImageView myHeadCiv;
	private TextView singTv;

	/**
	 * Last gift price parsed in setOnChatReceived, added to h_coupon.
	 */
	private Integer tempMoney;// 礼物价格
	private String uid;
	private int isChallenge;
	/**
	 * Running total of the prices of gifts received in this session, shown in moneyTv.
	 */
	protected int h_coupon;// 美豆
	private List<Gift> mGifts;
	private GiftDialog mGiftDialog;

	private ChatListAdapter mAdapter;
	private NgnAVSession avSession;

	/**
	 * Main-thread handler for the like countdown and for the automatic exit after the unlike
	 * dialog.
	 */
	private Handler timeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			LogUtils.e("chat", "chat msg" + msg.what);
			switch (msg.what) {
			case NOT_FRIEND_UNLIKE:
				// The value is shown first and decremented afterwards, so time = 3 displays 3, 2,
				// 1, 0; the tick that displays 0 opens the dialog instead of scheduling another
				// tick. Removing pending ticks before re-posting keeps a single one-second chain
				// even if NOT_FRIEND_UNLIKE is sent again.
				timeTv.setText(time + "");
				if (time == 0) {
					showUnlikeDialog();
				} else {
					timeHandler.removeMessages(NOT_FRIEND_UNLIKE);
					timeHandler.sendEmptyMessageDelayed(NOT_FRIEND_UNLIKE,
							1000L);
				}
				time--;
				break;
			case FRIEND_LIKE:
				// unlikeDialogFragment is always set here, because only showUnlikeDialog posts
				// FRIEND_LIKE and it does so right after creating the dialog; only the caller's
				// side of the call backs out of the screen.
				unlikeDialogFragment.dismiss();
				if (avSession.isOutgoing()) {
					FashionVideoChatActivity.this.onBackPressed();
				}
				break;

			default:
				break;
			}
		}
	};
	/**
	 * Set when the peer's like message arrives, or from the start for friends; together with
	 * isLiked it decides the friend outcome.
	 */
	private boolean isRemoteLiked;
	private boolean isFriend;
	/**
	 * Set once our own randVideoUp request succeeds, or from the start for friends; it also makes
	 * randUp a no-op.
	 */
	private boolean isLiked;

	private void showUnlikeDialog() {
		// isResume comes from the base activity; when paused, neither the dialog nor the
		// FRIEND_LIKE exit is scheduled.
		if (isResume) {
			unlikeDialogFragment = new UnlikeDialogFragment();
			unlikeDialogFragment.show(getSupportFragmentManager(),
					"UnlikeDialogFragment");
			timeHandler.sendEmptyMessageDelayed(FRIEND_LIKE, 2000);
		}
	}

	/**
	 * Defaults to 60, is replaced in onCreate by the app's max_rand_time, and again by the room's
	 * rest_time when startVideo answers.
	 */
	private int time = 60;
	private boolean endif = true;
	/**
	 * Ready-screen seconds; the first COUNT_DOWN is sent at once and decrements first, so circleTv
	 * shows 2 and then 1, and at 0 the slide hint waitTv replaces it.
	 */
	private int duration = 3;
	private NgnUtils ngnUtils;
	/**
	 * Main-thread handler for countdown, video layout, ready overlay and challenge-icon steps.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (msg.what == COUNT_DOWN) {
				duration--;
				if (duration > 0) {
					circleTv.setText(duration + "");
					this.sendEmptyMessageDelayed(COUNT_DOWN, 1000L);
				} else {
					// 滑动提示
					waitTv.setVisibility(View.VISIBLE);
					circleTv.setVisibility(View.INVISIBLE);
				}

			} else if (msg.what == INIT_VIDEO) {
				// Both frames are emptied before the previews are re-attached. With isLocal true,
				// our camera goes into the small localFl and the peer into the full remoteFl; with
				// false, the two are swapped.
				if (remoteFl != null) {
					remoteFl.removeAllViews();
				}
				if (localFl != null) {
					localFl.removeAllViews();
				}
				if (isLocal) {
					showLocalVideo(avSession, localFl);
					showRemoteVideo(avSession, remoteFl);
				} else {
					showRemoteVideo(avSession, localFl);
					showLocalVideo(avSession, remoteFl);
				}

			} else if (msg.what == VIDEO_START) {
				readyFl.setVisibility(View.INVISIBLE);
			} else if (msg.what == CHALLENGE_ANIM) {
				// A scale of 0 marks the image as collapsed; it moves by (xBy, yBy) onto
				// challengeIcon and shrinks to nothing, and only then do the click listeners let a
				// challengeIcon tap bring it back.
				scale = 0;
				iconAnim(challengeIv, xBy, yBy, scale);
				challengeIv.setOnClickListener(FashionVideoChatActivity.this);
				challengeIcon.setOnClickListener(FashionVideoChatActivity.this);
			}
		}
	};

	/**
	 * Gate for swapping the frames: false until onVideoSizeChange, cleared while animScale runs,
	 * and set again when that animation ends.
	 */
	private boolean isClick = false;
	/**
	 * True while localFl, the small frame, shows our own camera.
	 */
	private boolean isLocal = true;

	/**
	 * -1 until the challenge image loads, 1 while expanded, 0 once collapsed; challengeIcon taps
	 * act only at 0.
	 */
	private float scale = -1;// 图片缩放

	/**
	 * The four extras written here are read back in onCreate, with defaults false, 1, 0 and null.
	 */
	public static void activies(Context context, String uid, boolean isFriend,
			int type, int isChallenge) {
		Intent intent = new Intent(context, FashionVideoChatActivity.class);
		intent.putExtra("isFriend", isFriend);
		intent.putExtra("uid", uid);
		intent.putExtra("type", type);
		intent.putExtra("isChallenge", isChallenge);
		context.startActivity(intent);
	}

	/**
	 * Same extras as activies; on API 21 and above it adds a shared-element transition from view
	 * under the name "headCiv".
	 */
	public static void activiesAnim(Activity context, View view, String uid,
			boolean isFriend, int type, int isChallenge) {
		Intent intent = new Intent(context, FashionVideoChatActivity.class);
		intent.putExtra("isFriend", isFriend);
		intent.putExtra("uid", uid);
		intent.putExtra("type", type);
		intent.putExtra("isChallenge", isChallenge);
		if (Build.VERSION.SDK_INT >= 21) {
			context.startActivity(
					intent,
					ActivityOptions.makeSceneTransitionAnimation(context, view,
							"headCiv").toBundle());
		} else {
			context.startActivity(intent);
		}
	}

	/**
	 * NgnTimer is created before the session check so onResume and onPause always have a timer to
	 * cancel. The layout, listeners and data load run only when NgnUtils already holds an AV
	 * session; without one the activity shows no content view.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mTimerQoS = new NgnTimer();
		time = DamiTVAPP.getInstance().chatInfo.max_rand_time;
		ngnUtils = NgnUtils.getInstance();
		avSession = ngnUtils.mAvsession;
		if (avSession != null) {
			// Window features have to be requested before setContentView, so this order is
			// required.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			setContentView(R.layout.fashion_video_in);
			// Video sending is switched on for the session before any preview is attached.
			avSession.setSendingVideo(true);
			avSession.setContext(this.mContext);
			isFriend = getIntent().getBooleanExtra("isFriend", false);
			type = getIntent().getIntExtra("type", 1);
			isChallenge = getIntent().getIntExtra("isChallenge", 0);
			uid = getIntent().getStringExtra("uid");
			
			// initView must run before initDate, which resizes localFl and animIv and reads views
			// that initView finds.
			initView();
			initDate();
			LogUtils.e("NgnSipService", "videoin::" + avSession.getId());
		}
	}

	/**
	 * Consumer thread for giftListQ; it is started in initView and runs until onDestroy clears
	 * isListQueue and notifies objectQ.
	 */
	Thread giftListQueue;
	private LinearLayout mLvGiftAnim;

	private GiftAnimAdapter mGiftAnimAdpater;

	private GifImageView gimagv_gift;

	private int recGiftTime;

	/**
	 * Starts the gift consumer thread before anything can enqueue a gift.
	 */
	private void initView() {
		giftListQueue = new GiftListQueue();
		giftListQueue.start();

		mLvGiftAnim = (LinearLayout) findViewById(R.id.ll_gift_anim_layer);
		mGiftAnimAdpater = new GiftAnimAdapter(mContext, mLvGiftAnim);
		gimagv_gift = (GifImageView) findViewById(R.id.gimagv_gift);
		remoteFl = (FrameLayout) findViewById(R.id.fl_remote_video);
		localFl = (FrameLayout) findViewById(R.id.fl_local_video);
		animIv = (ImageView) findViewById(R.id.iv_anim);
		// Touching the full-screen video hides the input row and fades out the info panel. It also
		// tries a like through randUp, which does nothing once liked or while a request is
		// pending, and closes the keyboard; returning false leaves the touch to other handlers.
		remoteFl.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				chatRl.setVisibility(View.INVISIBLE);
				if (infoRl.getVisibility() == View.VISIBLE) {
					infoRl.clearAnimation();
					infoRl.startAnimation(AnimationUtils.loadAnimation(
							mContext, R.anim.umeng_socialize_fade_out));
					infoRl.setVisibility(View.INVISIBLE);
				}
				randUp();
				closeInput(chatEt);
				return false;
			}
		});

		closeIv = (ImageView) findViewById(R.id.iv_close);
		likeIv = (ImageView) findViewById(R.id.iv_like);
		headCiv = (ImageView) findViewById(R.id.civ_user_head);
		infoTv = (TextView) findViewById(R.id.tv_live_info);
		nameTv = (TextView) findViewById(R.id.tv_name);
		sexIv = (ImageView) findViewById(R.id.iv_sex);
		addressTv = (TextView) findViewById(R.id.tv_address);
		moneyTv = (TextView) findViewById(R.id.tv_live_money_count);
		numTv = (TextView) findViewById(R.id.tv_like_num);
		timeTv = (TextView) findViewById(R.id.tv_like_time);
		sendIv = (ImageView) findViewById(R.id.iv_send);
		chatEt = (EditText) findViewById(R.id.et_chat);
		chatRl = findViewById(R.id.rl_chat);

		hintFL = findViewById(R.id.fl_hint);
		readyFl = findViewById(R.id.fl_ready);
		waitTv = (TextView) findViewById(R.id.tv_wait);
		circleTv = (TextView) findViewById(R.id.tv_circle);
		circleBgIv = findViewById(R.id.iv_circle_bg);

		// The ready overlay stays up until VIDEO_START arrives after the first video size change.
		readyFl.setVisibility(View.VISIBLE);
		mHandler.sendEmptyMessage(COUNT_DOWN);

		// onPause stores 1, so the tap-to-dismiss hint overlay appears only while the stored value
		// is still 0 or less.
		int fashionChatFirst = SpUtils.getFashionChatFirst();
		if (fashionChatFirst>0) {
			hintFL.setVisibility(View.INVISIBLE);
			hintFL.setVisibility(View.INVISIBLE);
		} else {
			hintFL.setOnClickListener(this);
			hintFL.setVisibility(View.VISIBLE);
			hintFL.setVisibility(View.VISIBLE);
		}

		// 设置键盘
		chatEt = (EditText) findViewById(R.id.et_chat);
		// Sending from the IME runs the same path as a send button in the input row.
		chatEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEND) {
					// 当触发到发送(actionId ==4)时调用
					sendText();
					return true;
				}
				return false;
			}
		});

		// Sliding the layout calls onSlide, which ends the call.
		slideLayout = (SlideFrameLayout) findViewById(R.id.slidelayout);
		slideLayout.setListener(this);

		mLvChat = (ListView) findViewById(R.id.lv_chat);
		// Same hide-input, hide-panel and like behaviour as touching the remote video, but with
		// the keyboard closed before randUp.
		mLvChat.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				chatRl.setVisibility(View.INVISIBLE);
				if (infoRl.getVisibility() == View.VISIBLE) {
					infoRl.clearAnimation();
					infoRl.startAnimation(AnimationUtils.loadAnimation(
							mContext, R.anim.umeng_socialize_fade_out));
					infoRl.setVisibility(View.INVISIBLE);
				}
				closeInput(chatEt);
				randUp();
				return false;
			}
		});
		mAdapter = new ChatListAdapter(this,true, mLvChat);
		mLvChat.setAdapter(mAdapter);

		// Friends start liked on both sides, with the like button disabled and the countdown
		// hidden; the startVideo callback then skips the countdown for them.
		if (isFriend) {
			timeTv.setVisibility(View.INVISIBLE);
			likeIv.setImageResource(R.drawable.img_fashion_like_3);
			likeIv.setEnabled(false);
			isLiked = true;
			isRemoteLiked = true;
		} else {
			timeTv.setVisibility(View.VISIBLE);
			likeIv.setImageResource(R.drawable.img_fashion_like_1);
		}
		reportIv = (ImageView) findViewById(R.id.iv_report);
		giftIv = (ImageView) findViewById(R.id.iv_gift);

		closeIv.setOnClickListener(this);
		timeTv.setOnClickListener(this);
		likeIv.setOnClickListener(this);
		sendIv.setOnClickListener(this);
		headCiv.setOnClickListener(this);
		reportIv.setOnClickListener(this);
		giftIv.setOnClickListener(this);
		qosTv = (TextView) findViewById(R.id.tv_qos);
		animBgIv = (ImageView) findViewById(R.id.iv_anim_bg);
		mAnimLikeFl = (FrameLayout) findViewById(R.id.fl_like_anim);

		initInfoView();
	}

	/**
	 * Finds the remote user's detail panel, which headCiv fades in and touches on the video fade
	 * out.
	 */
	private void initInfoView() {
		infoRl = findViewById(R.id.rl_user_info);
		myHeadCiv = (ImageView) findViewById(R.id.civ_my_head);
		singTv = (TextView) findViewById(R.id.tv_signature);
		challengeIv = (ImageView) findViewById(R.id.iv_challenge);
		challengeIcon = (ImageView) findViewById(R.id.icon_challenge);
	}

	/**
	 * Every resume re-attaches both previews through INIT_VIDEO. The QoS timer is replaced with a
	 * fresh one that runs at once and then every 3000 ms. mTimerTaskQoS is wrapped in a new
	 * TimerTask because a single TimerTask instance can be scheduled only once.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		mHandler.sendEmptyMessage(INIT_VIDEO);
		mTimerQoS.cancel();
		mTimerQoS = new NgnTimer();
		mTimerQoS.schedule(new TimerTask() {
			@Override
			public void run() {
				mTimerTaskQoS.run();
			}
		}, 0, 3000);//刷新质量信息
	}

	/**
	 * The first change in video size counts as video having started: the ready overlay goes after
	 * one second, and swapping the frames becomes possible.
	 */
	@Override
	public void onVideoSizeChange() {
		super.onVideoSizeChange();
		mHandler.sendEmptyMessageDelayed(VIDEO_START, 1000L);
		isClick = true;
	}

	// 本地视频预览
	private void showLocalVideo(NgnAVSession avSession, ViewGroup parent) {
		// Null arguments make this a no-op. The producer preview is detached from any earlier
		// parent before it is added, because a view can have only one parent. It is marked as a
		// media overlay only when isLocal places it in the small frame above the other surface.
		if (avSession == null || parent == null) {
			return;
		}
		parent.removeAllViews();
		final View localPreview = avSession.startVideoProducerPreview();
		if (localPreview != null) {
			if (localPreview instanceof SurfaceView) {
				final SurfaceView f = (SurfaceView) localPreview;
				if (isLocal) {
					f.setZOrderMediaOverlay(true);
				} else {
					f.setZOrderMediaOverlay(false);
				}
			}
			final ViewParent viewParent = localPreview.getParent();
			if (viewParent != null && viewParent instanceof ViewGroup) {
				ViewGroup vg = (ViewGroup) viewParent;
				vg.removeView(localPreview);
			}
			parent.addView(localPreview);
		}
	}

	// 对方视频预览
	private void showRemoteVideo(NgnAVSession avSession, ViewGroup parent) {
		// Mirror of showLocalVideo for the consumer preview: it overlays only when isLocal is
		// false, which is when it sits in the small frame.
		if (avSession == null || parent == null) {
			return;
		}
		parent.removeAllViews();
		final View remotePreview = avSession.startVideoConsumerPreview();
		if (remotePreview != null) {
			final ViewParent viewParent = remotePreview.getParent();
			if (viewParent != null && viewParent instanceof ViewGroup) {
				ViewGroup vg = (ViewGroup) viewParent;
				vg.removeView(remotePreview);
			}

			if (remotePreview instanceof SurfaceView) {
				final SurfaceView f = (SurfaceView) remotePreview;
				if (!isLocal) {
					f.setZOrderMediaOverlay(true);
				} else {
					f.setZOrderMediaOverlay(false);
				}
			}
			parent.addView(remotePreview);
		}
	}

	/**
	 * Fills mGifts with arguments 0 and 100; until it answers, mGifts stays null, so getGiftItem
	 * returns null and the gift dialog gets null data. A failure shows the server message instead.
	 */
	private void loadGiftList() {
		mRequest.getGiftList(0, 100, new ResultCallback<GiftResultList>() {

			@Override
			public void onCallback(GiftResultList result) {
				if (result.isSuccess()) {
					mGifts = result.getResult_data();
				} else {
					ToastUtil.showToast(mContext,
							result.getMsg(mContext),
							Toast.LENGTH_LONG);
				}
			}
		});
	}

	/**
	 * Set by the startVideo response and used by randVideoUp and endVideo; it is null until that
	 * response.
	 */
	private String room_id;

	/**
	 * Starts the network loads and XMPP registration, clears this conversation's unread count and
	 * sizes the small frame. The three requests answer independently, so any of their callbacks
	 * may run first.
	 */
	private void initDate() {
		loadGiftList();

		mXmppHandler = XmppHandler.getInstance(null);

		loginUser = DamiTVAPP.getInstance().getUser_2();
		// Sender profile attached to every outgoing XMPP message; the rank has "LV" stripped, so
		// "LV5" becomes "5".
		xmppUser = new XmppUser();
		xmppUser.setUid(loginUser.getUid());
		xmppUser.setHeadimg(loginUser.getHead_image_url());
		xmppUser.setNick(loginUser.getNick());
		xmppUser.setSex(loginUser.getSex());
		if (!StringUtils.isEmpty(loginUser.getUser_level_name())) {
			xmppUser.setRank(loginUser.getUser_level_name().replace("LV", ""));
		}

		// From here, XMPP messages from uid reach setOnChatReceived; onDestroy unregisters by
		// passing an empty uid and null.
		mXmppHandler.setExtendReceiver(uid, this);
		ChatHistoryDBManager historyDbManager = ChatHistoryDBManager
				.getInstance(mContext);
		ChatHistory history = historyDbManager.queryUser(loginUser.getUid(),
				uid);
		// Opening the conversation clears its unread messages from the global count, e.g. 7 unread
		// with 3 from this user leaves 4. The record is reset to 0 and the main badge is updated.
		if (history != null) {
			int chatUnread = SpUtils.getChatUnread();
			chatUnread -= history.num;
			SpUtils.setChatUnread(chatUnread);
			history.num = 0;
			historyDbManager.updateUser(history);
			MainActivity.setDot(chatUnread);

		}

		mRequest.loadDetailInfo(uid, new ResultCallback<UserResult>() {

			@Override
			public void onCallback(UserResult result) {
				if (result.isSuccess()) {
					remoteUser = result.getResult_data();
					if (remoteUser != null) {
						ImageLoader.getInstance().displayImage(
								remoteUser.getHead_image_url(), headCiv);
						ImageLoader.getInstance().displayImage(
								remoteUser.getHead_image_url(), myHeadCiv);
						nameTv.setText(remoteUser.getNick());
						infoTv.setText(remoteUser.getNick());
						addressTv.setText(Controller.getInstance(mContext)
								.getUserArea(remoteUser));
						numTv.setText(remoteUser.rand_up_count);
						singTv.setText(remoteUser.getSignature());
						// "0" selects the female icon and "1" the male icon; any other value
						// leaves the layout's icon.
						if ("0".equals(remoteUser.getSex())) {
							sexIv.setImageResource(R.drawable.sex_women_1);
						} else if ("1".equals(remoteUser.getSex())) {
							sexIv.setImageResource(R.drawable.sex_man_1);
						}
					} else {
						remoteUser = new User();
					}
				}

			}
		});

		// 服务器开始视频聊天
		mRequest.startVideo(uid, new ResultCallback<VideoRoomResult>() {

			@Override
			public void onCallback(VideoRoomResult result) {
				// The server's remaining time replaces time, and only non-friends start the
				// countdown. A rest_time that is not numeric throws from parseInt inside this
				// callback.
				if (result.isSuccess()) {
					VideoRoom vr = result.getResult_data();
					room_id = vr.room_id;
					
					time = Integer.parseInt(vr.rest_time);
					if (!isFriend) {
						timeHandler.sendEmptyMessage(NOT_FRIEND_UNLIKE);
					}
				}
			}

		});

		// The small frame is 16:9 portrait; for a width of 96 px, the height would be (int)(96 ×
		// 1.777…) = 170. animIv gets the same params so the swap snapshot covers the small frame
		// exactly.
		float w = 16.0f / 9.0f;
		int width = UIUtils.getDimens(R.dimen.dimen_96);
		smallParams = localFl.getLayoutParams();
		smallParams.width = width;
		smallParams.height = (int) (width * w);

		localFl.setLayoutParams(smallParams);
		animIv.setLayoutParams(smallParams);

		localFl.setOnClickListener(this);
		DisplayMetrics mMetrics = DamiTVAPP.getInstance().getMetrics();
		largeParams = new RelativeLayout.LayoutParams(mMetrics.widthPixels,
				mMetrics.heightPixels);

		getChallengeBg();

	}

	/**
	 * Shows icon_1 when isChallenge is 1 and icon_2 otherwise, but does nothing if the result or
	 * icon_1 is empty. xBy and yBy record the offset from the image to challengeIcon that the
	 * collapse animation uses.
	 */
	private void getChallengeBg() {
		mRequest.challenge(new ResultCallback<ChallengeResult>() {

			@Override
			public void onCallback(ChallengeResult result) {
				if (result.isSuccess()) {

					Challenge challenge = result.getResult_data();
					if (challenge == null
							|| StringUtils.isEmpty(challenge.challenge_icon_1)) {
						return;
					}
					if (isChallenge == 1) {
						ImageLoader.getInstance().displayImage(
								challenge.challenge_icon_1, challengeIv);
					} else {
						ImageLoader.getInstance().displayImage(
								challenge.challenge_icon_2, challengeIv);
					}

					scale = 1;
					xBy = challengeIcon.getLeft() - challengeIv.getLeft();
					yBy = challengeIcon.getTop() - challengeIv.getTop();
					challengeIv.setVisibility(View.VISIBLE);
					challengeIcon.setVisibility(View.VISIBLE);
					mHandler.sendEmptyMessageDelayed(CHALLENGE_ANIM, 2000);
				}
			}

		});
	}

	private float xBy;
	private float yBy;

	/**
	 * xBy and yBy are relative moves, while scale is an absolute target. canChallengeClick is
	 * false from start to end, so challengeIcon taps cannot start an overlapping animation.
	 */
	public void iconAnim(final View view, float xBy, float yBy, float scale) {
		view.animate().xBy(xBy).yBy(yBy).scaleX(scale).scaleY(scale)
				.setListener(new AnimatorListener() {

					@Override
					public void onAnimationStart(Animator animation) {
						view.setVisibility(View.VISIBLE);
						canChallengeClick = false;
					}

					@Override
					public void onAnimationRepeat(Animator animation) {

					}

					@Override
					public void onAnimationEnd(Animator animation) {

						canChallengeClick = true;
					}

					@Override
					public void onAnimationCancel(Animator animation) {

					}
				});
	}

	private boolean canChallengeClick;

	/**
	 * Routes taps on every view that has this activity as its listener; the base class sees each
	 * click first.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == closeIv) {
			// Closing stops video and speaker and ends the call. When our camera is in the small
			// frame, that frame first grows to full screen and the main screen opens when the
			// animation ends; otherwise the main screen opens at once with no transition.
			if (avSession != null) {
				avSession.setSendingVideo(false);
				avSession.setSpeakerphoneOn(false);
			}
			LogUtils.e("chat", "surfaceDestroyed");
			NgnUtils.getInstance().endVideoCall();
			if (isLocal) {
				animClose(localFl);
			} else {
				MainActivity.actives(FashionVideoChatActivity.this);
				overridePendingTransition(0, 0);
			}
		} else if (v == likeIv) {
			randUp();
		} else if (v == giftIv) {
			// The dialog is built once and reused; each opening hands it the current mGifts, which
			// may still be null.
			if (mGiftDialog == null || !mGiftDialog.isShowing()) {

				if (mGiftDialog == null) {
					mGiftDialog = new GiftDialog(this, mRequest) {
						// Each send asks the server to give gift gid to uid with the argument "1";
						// the peer is told over XMPP only when that request succeeds.
						@Override
						protected void onSendGift(final String gid, final Gift gift,
								final boolean isHitCombo) {
							super.onSendGift(gid, gift, isHitCombo);
							ResultCallback<GiveGiftResult> callback = new ResultCallback<GiveGiftResult>() {

								@Override
								public void onCallback(GiveGiftResult result) {
									// The wait dialog is hidden here only when the gift's
									// continuity is not "1".
									if (!"1".equals(gift.getContinuity())) {
										FashionVideoChatActivity.this.hideWaitDialog();
									}
									if (result.isSuccess()) {
										ToastUtil
												.showToast(FashionVideoChatActivity.this.mContext, "礼物赠送成功",
														Toast.LENGTH_LONG);
										GiveGift giveGift = result
												.getResult_data();
										String user_coin = giveGift
												.getUser_coin();
										String user_coupon = giveGift
												.getUser_coupon();
										mGiftDialog.refreshData(user_coin,
												user_coupon);

										// Type 1 marks a gift, matching the branch in
										// setOnChatReceived; 0 is text and 2 is a like.
										Msg msg = new Msg(1);
										XmppGift xmppGift = new XmppGift();
										xmppGift.setId(gid);
										xmppGift.setName(gift.getName());
										xmppGift.setImage(gift.getImage());
										xmppGift.setShowType(gift
												.getShow_type());
										
										// A combo hit increments hitCombo, and any other send
										// resets it to 1. playGiftNum comes from
										// start_play_gift_num for combos or continuity "1" gifts,
										// otherwise 1. With playGiftNum 10 the GIF plays at combo
										// 10, 20 and so on; with 1 it plays on every send.
										if (isHitCombo) {
											hitCombo++;
											xmppGift.setPlayGiftNum(Integer
													.valueOf(gift
															.getStart_play_gift_num()));
										} else {
											hitCombo = 1;
											if(gift.getContinuity().equals("1")){
												xmppGift.setPlayGiftNum(Integer
														.valueOf(gift
																.getStart_play_gift_num()));	
											}else{
												xmppGift.setPlayGiftNum(1);
											}
											
										}
										xmppGift.setHitCombo(hitCombo);
										xmppGift.setContinuity(gift
												.getContinuity());

										msg.setGift(xmppGift);

										// The level returned by the server updates the stored user
										// and xmppUser, so later messages carry the new rank.
										loginUser.setUser_level_name(giveGift
												.getUser_level_name());
										DamiTVAPP.getInstance().setUser(
												loginUser);
										xmppUser.setRank(giveGift
												.getUser_level_name().replace(
														"LV", ""));
										sendChat("送礼物", msg);
										showSendGift(xmppGift);
										if(gift.getContinuity().equals("1")){
										}
									} else {
										// Result code 11 gets its own message; every other failure
										// shows the server's text.
										if (result.getResult_code() == 11) {
											ToastUtil.showToast(FashionVideoChatActivity.this.mContext,
													"不能给自己送礼物哦",
													Toast.LENGTH_LONG);
										} else {
											ToastUtil.showToast(FashionVideoChatActivity.this.mContext,
													result.getMsg(FashionVideoChatActivity.this.mContext),
													Toast.LENGTH_LONG);
										}
									}
								}
							};
							FashionVideoChatActivity.this.mRequest.giveGift(uid, gid, "1",
									callback);
						}
					};
				}
				mGiftDialog.setData(mGifts);
				mGiftDialog.show();
			}
		} else if (v == reportIv) {
			User user = DamiTVAPP.getInstance().getUser_2();
			// Opens the report screen for the peer as a user-type report.
			ReportActivity.active(mContext, uid,
					ReportActivity.TypeEnum.USER.getType());
		} else if (v == sendIv) {
			// The input row is shown first; focus and keyboard follow 200 ms later.
			chatRl.setVisibility(View.VISIBLE);
			chatEt.postDelayed(new Runnable() {
				@Override
				public void run() {
					chatEt.requestFocus();
					openInput();
				}
			}, 200);

		} else if (v == hintFL) {
			hintFL.setVisibility(View.INVISIBLE);
		} else if (v == localFl) {

			// Ignored until video has started or while a swap animation is still running; each
			// accepted tap flips isLocal before animScale rebinds the previews.
			if (isClick) {
				isClick = false;
				if (isLocal) {
					isLocal = false;
					animScale(localFl);
					x1 = localFl.getX();
					y1 = localFl.getY();
				} else {
					isLocal = true;
					animScale(localFl);

				}
			}

		} else if (v == headCiv) {
			// Fades the info panel in only when it is hidden, then reloads the peer's head image
			// into it.
			if (View.INVISIBLE == infoRl.getVisibility()) {
				infoRl.clearAnimation();
				infoRl.startAnimation(AnimationUtils.loadAnimation(mContext,
						R.anim.umeng_socialize_fade_in));
				infoRl.setVisibility(View.VISIBLE);
			}
			ImageLoader.getInstance().displayImage(
					remoteUser.getHead_image_url(), myHeadCiv);

		} else if (v == challengeIv) {

		} else if (v == challengeIcon) {
			// Only a collapsed, idle image reacts: it moves back by the reversed offset, grows to
			// full size and is scheduled to collapse again after two seconds.
			if (canChallengeClick) {
				if (scale == 0) {
					scale = 1;
					iconAnim(challengeIv, -xBy, -yBy, scale);
					mHandler.sendEmptyMessageDelayed(CHALLENGE_ANIM, 2000);
				}
			}
		}
	}

	/**
	 * Adds num floating hearts at the bottom centre, each started 300 ms after the last; for num =
	 * 3 the offsets are 0, 300 and 600 ms.
	 */
	public void startLikeAnim(int num) {
		final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
				Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
		for (int i = 0; i < num; i++) {
			final ImageView iv = new ImageView(mContext);
			iv.setImageResource(R.drawable.img_like_float);
			iv.setLayoutParams(params);
			mAnimLikeFl.addView(iv);
			Animation anim = AnimationUtils.loadAnimation(mContext,
					R.anim.anim_like_click);
			anim.setStartOffset(i * 300);
			anim.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// Removal is posted so the view leaves the layout after the current drawing
					// pass rather than inside the animation callback.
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

	private float x1 = 0;
	private float y1 = 0;

	/**
	 * Moves and scales v until it fills the display, then opens the main screen. For a 1080×1920
	 * display and a 200×355 view, x = 440, y = 782.5, scaleX = 5.4 and scaleY ≈ 5.41. Scaling
	 * about the centred view's pivot makes it cover the screen.
	 */
	private void animClose(View v) {
		DisplayMetrics mMetrics = DamiTVAPP.getInstance().getMetrics();
		float x = (mMetrics.widthPixels - v.getWidth()) * 1.0f / 2.0f;
		float y = (mMetrics.heightPixels - v.getHeight()) * 1.0f / 2.0f;
		float scaleX = mMetrics.widthPixels * 1.0f / v.getWidth();
		float scaleY = mMetrics.heightPixels * 1.0f / v.getHeight();
		v.animate().x(x).y(y).scaleX(scaleX).scaleY(scaleY)
				.setListener(new Animator.AnimatorListener() {
					@Override
					public void onAnimationStart(Animator animation) {
					}

					@Override
					public void onAnimationEnd(Animator animation) {
						MainActivity.actives(FashionVideoChatActivity.this);
						FashionVideoChatActivity.this.overridePendingTransition(
								0, 0);
					}

					@Override
					public void onAnimationCancel(Animator animation) {
					}

					@Override
					public void onAnimationRepeat(Animator animation) {
					}
				});
	}

	private void animAlpha(final View v, float alpha) {
		// Only the alpha is animated; every listener callback is empty.
		v.animate().alpha(alpha).setListener(new AnimatorListener() {

			@Override
			public void onAnimationStart(Animator anim) {
			}

			@Override
			public void onAnimationRepeat(Animator anim) {

			}

			@Override
			public void onAnimationEnd(Animator anim) {

			}

			@Override
			public void onAnimationCancel(Animator anim) {

			}
		});
	}

	/**
	 * Animates a swap of the two frames. The current frames are copied into two image overlays,
	 * and INIT_VIDEO rebinds the live previews underneath. The small snapshot then grows to the
	 * display size while moving by (-left, -top), because ScaleAnimation scales from the view's
	 * top-left corner by default. When the scale ends, the overlays hide and swapping is allowed
	 * again.
	 */
	private void animScale(final View v) {
		DisplayMetrics mMetrics = DamiTVAPP.getInstance().getMetrics();
		float x = (mMetrics.widthPixels - v.getWidth()) * 1.0f / 2.0f
				- v.getLeft();
		float y = (mMetrics.heightPixels - v.getHeight()) * 1.0f / 2.0f
				- v.getTop();

		float scaleX = mMetrics.widthPixels * 1.0f / v.getWidth();
		float scaleY = mMetrics.heightPixels * 1.0f / v.getHeight();
		ScaleAnimation animation = new ScaleAnimation(1f, scaleX, 1f, scaleY);
		animation.setDuration(1000); // 动画持续时间
		TranslateAnimation translateAnimation = new TranslateAnimation(0, -v.getLeft(), 0, -v.getTop());
		translateAnimation.setDuration(1000); // 动画持续时间
		
		AnimationSet animationSet = new AnimationSet(true);
		animationSet.addAnimation(animation);
		animationSet.addAnimation(translateAnimation);
		animIv.setVisibility(View.VISIBLE);
		animBgIv.setVisibility(View.VISIBLE);
		// Both frames are snapshotted before INIT_VIDEO is sent, so the overlays show the old
		// arrangement while the frames are rebuilt; the code expects each frame's first child to
		// be a GLTextureView.
		GLTextureView child2= (GLTextureView) localFl.getChildAt(0);
		Bitmap bitmap = child2.getBitmap();
		animIv.setImageBitmap(bitmap);
		
		GLTextureView child = (GLTextureView) remoteFl.getChildAt(0);
		Bitmap bitmap2 = child.getBitmap();
		animBgIv.setImageBitmap(bitmap2);
		mHandler.sendEmptyMessage(INIT_VIDEO);
		animIv.startAnimation(animationSet);
		// The listener is attached after the set has started and still receives the scale
		// animation's end.
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				isClick = true;
				animIv.setVisibility(View.INVISIBLE);
				animBgIv.setVisibility(View.INVISIBLE);
			}
		});
	}

	// 聊天数据

	private void sendText() {
		// Blank input sends nothing but still clears the field, hides the row and closes the
		// keyboard. Non-empty text is echoed into the list as our own text item even when sendChat
		// drops it for lack of a connection.
		String s = chatEt.getText().toString();
		if (!StringUtils.isEmpty(s)) {
			// 发送文本聊天
			sendChat(s, new Msg(0));
			ChatItem item = new ChatItem();
			item.userID = loginUser.getUid();
			item.userNick = loginUser.getNick();
			item.userHeadImageUrl = loginUser.getHead_image_url();
			item.timestamp = System.currentTimeMillis();
			item.mine = 1;
			item.type = 1;
			item.content = s;
			item.rank = xmppUser.getRank();

			if (mAdapter != null) {
				mAdapter.addChatHistory(item);
			}
		}
		chatEt.setText("");
		chatRl.setVisibility(View.INVISIBLE);
		closeInput(chatEt);
	}

	private XmppUser xmppUser;

	private void sendChat(String content, Msg msg) {
		// Messages are dropped without notice when the handler is null or XMPP is not connected.
		if (mXmppHandler != null && mXmppHandler.isConnected()) {

			mXmppHandler.sendChatMsg(uid, content, msg,
					xmppUser);
		}
	}

	/**
	 * True when no like request is in flight; the callback resets it whether or not the request
	 * succeeded.
	 */
	private boolean upOnce = true;

	public void randUp() {
		// Like request for the room. Success sets isLiked; if the peer has already liked, the
		// countdown stops, the button shows the friend icon and is disabled, and a toast appears.
		// The peer always gets a type-2 like message after a successful request.
		if (!isLiked && upOnce) {
			startLikeAnim(3);

			upOnce = false;
			mRequest.randVideoUp(room_id, new ResultCallback<SimpleResult>() {

				@Override
				public void onCallback(SimpleResult result) {
					upOnce = true;
					if (result.isSuccess()) {

						isLiked = true;
						if (isRemoteLiked) {
							timeHandler.removeMessages(NOT_FRIEND_UNLIKE);
							likeIv.setImageResource(R.drawable.img_fashion_like_3);
							likeIv.setEnabled(false);
							timeTv.setVisibility(View.INVISIBLE);
							ToastUtil.showToast(mContext,
									"恭喜你们成为好友，可以随心畅聊了！\n",
									Toast.LENGTH_SHORT);
						} else {
							likeIv.setImageResource(R.drawable.img_fashion_like_2);
						}
						sendChat("点赞", new Msg(2));
					}
				}

			});
		}
	}

	@Override
	public void onBackPressed() {
		// Same call teardown as the close button, followed by the default back behaviour.
		if (avSession != null) {
			avSession.setSendingVideo(false);
			avSession.setSpeakerphoneOn(false);
		}
		LogUtils.e("chat", "surfaceDestroyed");
		NgnUtils.getInstance().endVideoCall();
		super.onBackPressed();
	}

	private void release() {
		// Detaches both previews and hides their frames; inTerminate and onDestroy call it.
		if (localFl != null) {
			localFl.removeAllViews();
			localFl.setVisibility(View.INVISIBLE);
		}
		if (remoteFl != null) {
			remoteFl.removeAllViews();
			remoteFl.setVisibility(View.INVISIBLE);
		}

	}

	private void endVideo() {
		// Tells the server the room has ended; the reply is ignored.
		mRequest.endVideo(room_id, new ResultCallback<SimpleResult>() {

			@Override
			public void onCallback(SimpleResult result) {
			}

		});
	}

	@Override
	public void onDestroy() {
		// Unregisters the XMPP receiver and stops both countdown messages. Clearing isListQueue
		// and notifying under objectQ wakes the waiting gift thread so its loop exits. The
		// previews are released and the server is told the room ended.
		LogUtils.e("chat", "chat onDestroyView");
		if (mXmppHandler != null) {
			mXmppHandler.setExtendReceiver("", null);
		}
		timeHandler.removeMessages(NOT_FRIEND_UNLIKE);
		timeHandler.removeMessages(FRIEND_LIKE);
		synchronized (objectQ) {
			isListQueue = false;
			objectQ.notify();
		}
		release();
		endVideo();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// Marks the first-time hint as seen and stops QoS polling until the next resume.
		super.onPause();
		SpUtils.setFashionChatFirst(1);
		mTimerQoS.cancel();
	}

	/**
	 * Dispatches on the Msg type: 1 is a gift, 2 a like, 0 text; any other type is ignored, and
	 * the peer's uid is always returned.
	 */
	@Override
	public String setOnChatReceived(ExtendMsg msg) {
		if (msg.getExtend().getMsg().getType() == 1) {
			XmppGift gift = msg.getExtend().getMsg().getGift();
			ChatItem item = new ChatItem();
			item.type = 2;
			item.timestamp = msg.getTime();
			item.giftHitCombo = gift.getHitCombo();
			item.giftID = Integer.parseInt(gift.getId());
			item.giftName = gift.getName();
			item.quantity = gift.getQuantity();
			item.giftImageUrl = gift.getImage();
			item.playGiftNum = gift.getPlayGiftNum();
			item.userNick = msg.getExtend().getUser().getNick();
			item.userHeadImageUrl = remoteUser.getHead_image_url();
			// Show type "2" adds the combo banner.
			if("2".equals(gift.getShowType())){
				mGiftAnimAdpater.doubleHit(item);
			}
			Gift giftItem = getGiftItem(String.valueOf(item.giftID));
			// Queues play_num copies of the gift id when the combo count is a multiple of
			// playGiftNum. The thread is notified only when no GIF is playing; otherwise the
			// running GIF's completion wakes it. A gift missing from mGifts or a playGiftNum of 0
			// throws, and the catch skips the queueing.
			try {
				if (item.giftHitCombo >= 1
						&& item.giftHitCombo % item.playGiftNum == 0) {
					synchronized (objectQ) {
						for (int i = 0; i < giftItem.getPlay_num(); i++) {
							giftListQ.offer(gift.getId());
						}
						if (isDHFinish) {
							objectQ.notify();
						}
					}
				}
			} catch (Exception e) {
			}

			// Prices with a dot are cut at the last one, so "12.00" gives 12 and "12" gives 12.
			// Each received gift adds its price to h_coupon.
			if (giftItem != null && giftItem.getPrice() != null) {
				//计算美豆
				if (giftItem.getPrice().lastIndexOf(".") > 0) {
					tempMoney = Integer.valueOf(giftItem.getPrice().substring(
							0, giftItem.getPrice().lastIndexOf(".")));
				} else {
					try {
						tempMoney = Integer.valueOf(giftItem.getPrice());
					} catch (Exception e) {
					}
				}
				h_coupon += tempMoney;
				moneyTv.setText(h_coupon+"");
			}
			

		} else if (msg.getExtend().getMsg().getType() == 2) {// 点赞
			// When the peer's like arrives after our own, both are friends: the countdown stops
			// and the friend icon and toast appear. Otherwise the icon shows that the peer has
			// liked.
			isRemoteLiked = true;
			if (isLiked) {
				timeHandler.removeMessages(NOT_FRIEND_UNLIKE);
				likeIv.setImageResource(R.drawable.img_fashion_like_3);
				timeTv.setVisibility(View.INVISIBLE);
				ToastUtil.showToast(mContext, "恭喜你们成为好友，可以随心畅聊了！\n",
						Toast.LENGTH_SHORT);
			} else {
				likeIv.setImageResource(R.drawable.img_fashion_like_2);
			}
		} else if (msg.getExtend().getMsg().getType() == 0) {

			// Plain text from the peer is added to the list with the sender's nick, head image and
			// rank.
			ChatItem item = new ChatItem();
			Msg msg1 = msg.getExtend().getMsg();
			msg1.getType();
			XmppUser user = msg.getExtend().getUser();
			item.userID = user.getUid();
			item.extend = msg.getExtend();
			item.userNick = user.getNick();
			item.userHeadImageUrl = user.getHeadimg();
			item.timestamp = msg.getTime();
			item.rank = user.getRank();
			item.type = 1;
			item.content = msg.getBody();
			if (mAdapter != null) {
				mAdapter.addChatHistory(item);
			}
		}
		return uid;
	}

	public void showSendGift(XmppGift gift) {
		// Local echo of a gift we sent, using the hitCombo just computed in the send callback. The
		// banner appears for continuity "1" gifts, and queueing follows the same rule as for
		// received gifts.
		ChatItem item = new ChatItem();
		item.type = 2;
		item.playGiftNum = gift.getPlayGiftNum();
		item.timestamp = System.currentTimeMillis();
		item.giftID = Integer.parseInt(gift.getId());

		item.userNick = loginUser.getNick();
		item.giftName = gift.getName();
		item.giftImageUrl = gift.getImage();
		item.giftHitCombo = hitCombo;
		item.userHeadImageUrl = loginUser.getHead_image_url();
		if ("1".equals(gift.getContinuity())) {
			mGiftAnimAdpater.doubleHit(item);
		}

		// 赠送礼物动画

		Gift giftItem = getGiftItem(String.valueOf(item.giftID));
		try {
			if (item.giftHitCombo >= 1
					&& item.giftHitCombo % item.playGiftNum == 0) {
				synchronized (objectQ) {
					for (int i = 0; i < giftItem.getPlay_num(); i++) {
						giftListQ.offer(gift.getId());
					}
					if (isDHFinish) {
						objectQ.notify();
					}
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Gift ids waiting for GIF playback, in FIFO order; every access happens inside synchronized
	 * (objectQ).
	 */
	final Queue<String> giftListQ = new LinkedList<String>();
	private boolean isListQueue = true;
	/**
	 * True while no GIF is playing; the consumer clears it when it posts an id, and GIF completion
	 * or a load failure sets it again.
	 */
	private boolean isDHFinish = true;
	/**
	 * Monitor that guards giftListQ and wakes the consumer thread.
	 */
	private final Object objectQ = new Object();

	public class GiftListQueue extends Thread {
		/**
		 * Each pass hands at most one id to the UI thread and then waits. Wake-ups come from an
		 * enqueue while idle, a finished or failed GIF, or onDestroy. With play_num 3, three ids
		 * are queued and played back to back, one per wake-up.
		 */
		@Override
		public void run() {
			while (isListQueue) {

				synchronized (objectQ) {
					if (giftListQ.size() > 0) {
						isDHFinish = false;
						Message msg = new Message();
						msg.what = CHAT_RECEIVED_GIFT;
						msg.obj = giftListQ.poll();
						mUiHandler.sendMessage(msg);

					}
					try {
						objectQ.wait();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}

			}
		}
	}

	/**
	 * Runs setGifAnimation on the main thread for each id the consumer posts.
	 */
	private Handler mUiHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			if (msg.what == CHAT_RECEIVED_GIFT) {

				String giftName = (String) msg.obj;
				setGifAnimation(giftName);
			}
		}

	};

	private GifDrawable gifDrawable;

	/**
	 * gifName holds a gift id, which SpUtils maps to a downloaded GIF file. A load failure and a
	 * finished animation both mark the player idle, notify the consumer so the next id plays, and
	 * hide the view.
	 */
	private void setGifAnimation(String gifName) {
		gimagv_gift.setVisibility(View.VISIBLE);
		GifDown gifDown = SpUtils.getGifDown(gifName);
		try {
			gifDrawable = new GifDrawable(gifDown.gifPath);
		} catch (IOException e) {
			e.printStackTrace();
			gifDrawable = null;
			isDHFinish = true;
			synchronized (objectQ) {
				objectQ.notify();
			}
			gimagv_gift.setVisibility(View.GONE);
		}
		if (gifDrawable != null) {
			gifDrawable.addAnimationListener(new AnimationListener() {

				@Override
				public void onAnimationCompleted() {
					isDHFinish = true;
					synchronized (objectQ) {
						objectQ.notify();
					}
					gimagv_gift.setVisibility(View.GONE);

				}
			});
			gimagv_gift.setImageDrawable(gifDrawable);
		}
	}

	@Override
	public void onSlide() {
		onBackPressed();
	}

	/**
	 * Returns null when mGifts is not loaded or no gid matches.
	 */
	public Gift getGiftItem(String giftId) {
		// Returns the first gift whose gid equals giftId, in list order.
		Gift giftItem = null;
		if (mGifts == null) {
			return null;
		}
		for (Gift gg : mGifts) {
			if (gg.getGid().equals(giftId)) {
				giftItem = gg;
				break;
			}
		}
		return giftItem;
	}

	@Override
	public void inTerminate(boolean isConnected, NgnAVSession session) {
		// When the call ends, the previews are released and the screen closes, reversing the
		// shared-element transition on API 21 and above.
		super.inTerminate(isConnected, session);
		release();
		if (Build.VERSION.SDK_INT >= 21) {
			finishAfterTransition();
		} else {
			finish();
		}

	}

	/**
	 * Consecutive combo count for our own gift sends; any non-combo send resets it to 1.
	 */
	private int hitCombo;
	/**
	 * 打开输入法键盘
	 */
	public void openInput() {
		// Toggles the soft keyboard only while the screen is resumed.
		if (isResume) {
			InputMethodManager mgr = (InputMethodManager) this
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			mgr.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		}

	}

	/**
	 * 关闭输入法键盘
	 * 
	 * @param view
	 */
	public void closeInput(View view) {
		// Hides the keyboard through view's window token, and only while resumed.
		if (isResume) {
			InputMethodManager imm = (InputMethodManager) this
					.getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * Runs on the timer thread: it reads the video QoS and posts the text to the UI thread, where
	 * any exception from formatting is swallowed. Qavg is scaled to a percent, so 0.87 shows as
	 * 87%.
	 */
	private final TimerTask mTimerTaskQoS = new TimerTask() {
		@Override
		public void run() {
			if (avSession != null && qosTv != null) {
				synchronized (qosTv) {
					final QoS qos;
					qos = avSession.getQoSVideo();
					if (qos != null) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								try {
									qosTv.setText(
									"Quality: \t\t" + (int) (qos.getQavg()*100) + "%\n"+
									"Receiving:\t\t"+qos.getBandwidthDownKbps()+"Kbps"+"\n"+
									"Sending:\t\t"+qos.getBandwidthUpKbps()+"Kbps"+"\n"+
									"Size in:\t    "+qos.getVideoInWidth()+"x"+qos.getVideoInHeight()+"\n"+
									"Size out:\t\t"+qos.getVideoOutWidth()+"x"+qos.getVideoOutHeight()+"\n"
									+"Fps in:        "+qos.getVideoInAvgFps()+"\n"
									+"Encode time:   "+qos.getVideoEncAvgTime()+"ms / frame\n"
									+"Decode time:   "+qos.getVideoDecAvgTime()+"ms / frame\n"
									);
								} catch (Exception e) {
								}
							}
						});
					}
				}

			}
		}
	};

	/**
	 * Replaced on each resume and cancelled on each pause.
	 */
	private NgnTimer mTimerQoS;
}
