/*
 * Runs the on-screen overlay of a live room for both the broadcaster (camera host) and a viewer
 * (client host): the chat list, the occupant avatar strip, the popularity and coupon counters, the
 * gift dialog and gift animations, room moderation and, for the broadcaster, network quality.
 * onAttach picks the role, and onCreateView inflates once and runs initView and then initHandlers.
 * Viewers join the chat room after entryHouseInfo loads room info; the broadcaster joins after
 * startLvie succeeds. createChatRoom gives the chat handler this fragment, and its setOn...
 * methods update the shared lists mXmppUsers, admins and mutes, posting to myHandler for UI
 * refresh. Received gift ids pass through giftListQ under objectQ to a worker thread that sends
 * one GIF at a time to mUiHandler, while mUiHandler also re-polls room info every minute.
 */
package com.zenraro.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ds.xmpp.XmppLoginInfo;
import com.ds.xmpp.extend.dm.XmppGift;
import com.ds.xmpp.extend.node.Extend;
import com.ds.xmpp.extend.node.ExtendMsg;
import com.ds.xmpp.extend.node.Msg;
import com.ds.xmpp.extend.node.XmppUser;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenraro.Controller;
import com.zenraro.DamiTVAPP;
import com.zenraro.R;
import com.zenraro.adapter.ChatListAdapter;
import com.zenraro.adapter.ImageViewAdapter;
import com.zenraro.down.GifDown;
import com.zenraro.gif.GiftUtils;
import com.zenraro.gift.GiftAnimAdapter;
import com.zenraro.gift.GiftDialog;
import com.zenraro.http.ResultCallback;
import com.zenraro.http.rs.AddUpResult;
import com.zenraro.http.rs.EndLiveAfterInfoResult;
import com.zenraro.http.rs.GiftResultList;
import com.zenraro.http.rs.GiveGiftResult;
import com.zenraro.http.rs.LiveInfoResult;
import com.zenraro.http.rs.UserResult;
import com.zenraro.http.rs.XmppInfoResult;
import com.zenraro.model.ChatItem;
import com.zenraro.model.EndLiveAfterInfo;
import com.zenraro.model.Gift;
import com.zenraro.model.GiveGift;
import com.zenraro.model.User;
import com.zenraro.tools.AndroidUtils;
import com.zenraro.tools.FastBlurUtil;
import com.zenraro.tools.FileUtil;
import com.zenraro.tools.GPreferencesUtils;
import com.zenraro.tools.ImageUtils;
import com.zenraro.tools.LogUtils;
import com.zenraro.tools.ShareUtils;
import com.zenraro.tools.SpUtils;
import com.zenraro.tools.StringUtils;
import com.zenraro.tools.ToastUtil;
import com.zenraro.ui.BaseActivity;
import com.zenraro.ui.CameraLiveActivity;
import com.zenraro.ui.LiveClientActivity;
import com.zenraro.ui.LiveFinishActivity;
import com.zenraro.ui.MainActivity;
import com.zenraro.ui.ReportActivity;
import com.zenraro.view.AffiliationList;
import com.zenraro.view.AnchorInfoDialog;
import com.zenraro.view.CircleImageView;
import com.zenraro.view.ContributeAnchorDialog;
import com.zenraro.view.GeneralDialog;
import com.zenraro.view.HideKeyboardLayout;
import com.zenraro.view.HorizontalListView;
import com.zenraro.xmpp.XmppHandler;
import com.zaldato.kuplaycamera.ZaldaToCamera;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Random;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import pl.droidsonroids.gif.AnimationListener;
import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

import tigase.jaxmpp.core.client.xml.Element;
import tigase.jaxmpp.core.client.xml.XMLException;
import tigase.jaxmpp.core.client.xmpp.modules.disco.DiscoveryModule;
import tigase.jaxmpp.core.client.xmpp.modules.muc.Affiliation;
import tigase.jaxmpp.core.client.xmpp.modules.muc.Occupant;

/**
 * 直播界面
 *
 */
public class LiveFragment extends BaseFragment implements CompoundButton.OnCheckedChangeListener, AdapterView.OnItemClickListener {

	private static final int NET_WIFI = 1;
	private static final int NET_MOBILE = 2;

	/** 处理更多面板内部按钮点击的回调 */
	private CameraHandleCallBack mCallBack;

	/** UI线程处理一些与UI相关的事情 */
	private Handler mUiHandler;

	/**
	 * Last view tapped on the keyboard-hiding layout; starContentView sends a like (Msg type 2
	 * plus a server addUp) when the tapped view differs from this one, and a Msg type 4 when it is
	 * the same view again.
	 */
	private View mCurrentView;

	private RelativeLayout mStarContentView;
	/**
	 * Removes one tagged floating like icon from mStarContentView each time an icon's animation
	 * ends, so icons do not pile up in the layout.
	 */
	private Handler mSpitFrothHandler;

	private static final int WHAT_SEND = 1;

	/**
	 * Popularity count shown as "N人". It is replaced by the server value on each room-info poll,
	 * raised by one per new occupant, lowered by one per leave, and clamped to zero when displayed
	 * by setPopeleCountTv.
	 */
	protected int h_count;
	/**
	 * Coupon total shown in tv_live_money_count. Each room-info poll overwrites it with the server
	 * total, and each received gift adds the integer part of that gift's catalogue price.
	 */
	protected int h_coupon;
	/** 定时器是否结束 */
	private boolean mIsQuit = false;
	/** 拼接直播时消息日志信息 */
	private StringBuffer sb = new StringBuffer();
	private boolean mHaveXmppFailed = false;
	/**
	 * mUiHandler code for the self-rescheduling room-info poll: startTask posts it at once, and
	 * each handling re-posts it 60 000 ms later before calling getHouseInfo.
	 */
	private static final int GET_ANCHOR_USER_LIST = 1000;

	/**
	 * Posted every five seconds by the thread in startCPTask. mUiHandler checks only
	 * GET_ANCHOR_USER_LIST and CHAT_RECEIVED_GIFT.
	 */
	private static final int GET_ANCHOR_MONEY_LIST = 6000;
	private long mFirstReconnectTime = 0;
	private static final int SEND_DANMAKU = 2000;
	private static final int CHAT_RECEIVED = 3000;
	private static final int GET_ITEM_RECEIVED = 4000;
	/**
	 * Code the gift worker uses to hand one queued gift id, in msg.obj, to the UI thread for
	 * setGifAnimation.
	 */
	private static final int CHAT_RECEIVED_GIFT = 5000;

	private CircleImageView mUserHeadImg;
	private TextView mLiveInfoTv;
	private TextView mMoomPopeleCountTv;
	private TextView mOctopusCountTv;

	private ImageView mSendMessageImg;
	private ImageView mGiftImg;
	/** 是否为观众端 */
	private boolean isClient;
	private LinearLayout mChatInputLayout;
	private LinearLayout mBottomOperateLayout;
	private ImageView mLiveShareImg;
	private long mCurrentTime;

	private TextView mSendTv;
	private EditText mChatInputEt;

	private LinearLayout mLiveInfoLayout;
	private RelativeLayout mBlurLayout;

	private ListView mLvChat;

	private Thread mTaskThread;
	/**
	 * Room id, room domain and own chat user for the current room. It is null until room info
	 * (viewer) or startLive (broadcaster) succeeds, and sendChat treats null as not connected.
	 */
	private XmppLoginInfo mXmppLoginInfo;
	/** 自己的身份状态 */
	private Affiliation mAffiliation;
	/** 主播信息 */
	protected User mLiveInfo;
	/** 当前登录用户 */
	private User mLoginUser;

	/**
	 * Host activity cast in onAttach; used to hide the gift wait dialog and to finish the screen
	 * after endLive.
	 */
	private BaseActivity mActivity;
	private static final String UP = "#@2#";
	/** 礼物 */
	@SuppressWarnings("unused")
	private static final String GIFT_PREFIX = "#@gift_";
	@SuppressWarnings("unused")
	private static final String GIFT = "#@gift_%d_%d_%d_@#";
	@SuppressWarnings("unused")
	private static final String GIFT_SUFFIX = "_@#";

	/**
	 * Gift catalogue parsed in initView from the JSON cached in preferences. It fills the gift
	 * dialog, and getGiftItem looks up prices in it. If the parse yields nothing it stays null,
	 * and getGiftItem then returns null.
	 */
	protected List<Gift> mGifts;

	/**
	 * Created on the first gift icon click and reused afterwards; each show gets the current
	 * mGifts.
	 */
	private GiftDialog mGiftDialog;
	/**
	 * Combo count for this user's own gift sends: a non-combo send resets it to 1 and each combo
	 * send adds one, so a normal send followed by three combo sends carries 1, 2, 3, 4 in the
	 * outgoing gift message.
	 */
	private int hitCombo;
	private Button adminBtn;
	private Button muteBtn;
	private PopClickListener popClickListener;
	private int screenHeight;
	/**
	 * Floating like icons; addHotAnim picks with nextInt(4), which yields indexes 0 to 3.
	 */
	protected int[] hot_anim_pic_list = { R.drawable.octopus01, R.drawable.octopus02, R.drawable.octopus03, R.drawable.octopus04, R.drawable.octopus05 };
	/**
	 * Icons for incoming like messages; nextInt(6) yields indexes 0 to 5, and the chosen resource
	 * id is stored as a decimal string in the chat item's imgUrl.
	 */
	protected int[] star_hot_anim_pic_list = { R.drawable.star_octopus01, R.drawable.star_octopus02, R.drawable.star_octopus03, R.drawable.star_octopus04, R.drawable.star_octopus05,
			R.drawable.star_octopus06, R.drawable.star_octopus07, };
	/**
	 * Four float animations; addHotAnim picks any of them with nextInt(4).
	 */
	protected int[] hot_anim_list = { R.anim.octopus1, R.anim.octopus2, R.anim.octopus3, R.anim.octopus4, };
	private ChatListAdapter mAdapter;
	private ImageViewAdapter adapter;
	private LinearLayout rl_live_money_info;
	private LinearLayout rl_live_no;
	private TextView tv_live_money_count;
	private LinearLayout mNetworkStatusLayout;
	private HorizontalListView mHorizontalListView;
	/**
	 * Built over mXmppUsers; myHandler calls notifyDataSetChanged on it after that list changes
	 * through the occupant callbacks.
	 */
	private ImageViewAdapter mOccupantsAdapter;
	/**
	 * Found only in initView's broadcaster branch, so it remains null on the viewer side; the same
	 * holds for mSignalTv.
	 */
	private ImageView mNetworkSignalImg;
	private TextView mSignalTv;
	private ImageView live_iv_follow;

	/**
	 * Room-management entry. The broadcaster always sees it; for viewers myHandler shows it only
	 * while mAffiliation is admin.
	 */
	private ImageView imgv_house_manage;

	private TextView txv_wc_no;

	private LinearLayout mLvGiftAnim;

	private GiftAnimAdapter mGiftAnimAdpater;

	/**
	 * Shows the gift GIF; it is made visible when playback starts and hidden by the drawable's
	 * completion listener.
	 */
	private GifImageView gimagv_gift;

	private GifDrawable gifDrawable;

	private PopupWindow pw;

	private Thread taskGiftCom;

	/**
	 * Obtained in onCreate; ConnectionChangeReceiver queries its own manager from the broadcast
	 * context instead.
	 */
	private ConnectivityManager mConnectivityManager;
	/**
	 * Registered for connectivity broadcasts in onCreate and unregistered in onDestroy.
	 */
	private ConnectionChangeReceiver mConnectionReceiver;
	private int mCurrentNetState;

	/**
	 * Set only when the host is the viewer activity; getHouseInfo reports live/push state through
	 * it, and the replay icon calls onReplay.
	 */
	private FragmentResultCallBack mFragmentResultCallBack;

	/**
	 * Carries only the five-second network recheck that checkNetworkState posts as a Runnable; its
	 * handleMessage body is empty because no messages are sent to it.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {

		};
	};

	/**
	 * Host activity as either the camera or the client activity; used as a Context for views and
	 * animations, and to finish the screen.
	 */
	private Activity thiz;

	/**
	 * Dialog wrapping the AffiliationList view built in onClick; the list's button callback
	 * dismisses it.
	 */
	private GeneralDialog finalDiaLogI;
	/**
	 * Last room-management list shown; setOnAffiliationChanged pushes the refreshed admin and mute
	 * lists into it while it exists.
	 */
	private AffiliationList aList;
	/**
	 * Contribution-ranking dialog, created once with anchor_id and reused on later clicks.
	 */
	private ContributeAnchorDialog cdialog;

	private CheckBox mCameraSwitchCheckBox;
	private CheckBox mFlashLightCheckBox;
	private TextView mDurationTv;

	/**
	 * Consecutive five-second checks with a drop rate above 0.3. The 11th in a row shows a
	 * warning, and the 23rd shows a dialog whose confirm finishes the host; any reading at or
	 * below 0.3 resets it to 0.
	 */
	private int mNetworkBad;
	private ImageView mCloseImg;

	/** 主播ID */
	private String anchor_id = "";
	private boolean isLoadU = false;

	private Thread mCPTaskThread;

	/**
	 * myHandler codes. Only ONOCCUPANTCOMES (20) and ONADMINCHANGE (40) have branches there; a
	 * message with any other value, such as ONGRANTFAIL (30), falls to default.
	 */
	private static final int ONOCCUPANTCOMES = 20;
	private static final int ONYOUJOINED = 30;
	private static final int ONGRANTFAIL = 30;
	private static final int ONADMINCHANGE = 40;
	private static final int ONOCCUPANTLEAVED = 40;
	private static final int ONAUTHRECONNECTFAILED = 70;
	private static final int OCCUPANTSLISTRECEIVED = 10;
	private static final int ONAUTHFAILED = 50;
	private static final int ONMESSAGEERROR = 60;
	private ImageView mMoreIv;
	private View mMoreView;
	private PopupWindow mMorePw;
	private CheckBox switchCb;
	private CheckBox beautyCb;
	private CheckBox flashCb;
	/**
	 * Stub for the live overlay controls. Once inflated, the stub is replaced in the hierarchy, so
	 * later findViewById calls for its id return null and initSubView skips inflating it.
	 */
	private ViewStub mSubView;
	/**
	 * Broadcaster-only start screen holding the back and start-live controls.
	 */
	private ViewStub mStartLiveSubView;
	private ImageView mBackImg;
	private TextView mStartLiveTv;
	private ImageView iv_close;

	private TextView tv_tip;

	private ImageView mReplayIv;
	/**
	 * Non-null while the replay icon spins. Both startRotateAnimation variants do nothing while it
	 * is set, and stopRotateAnimation clears it.
	 */
	private Animation mRotateAnimation;

	private AnimationDrawable animaitionPlayLoading;

	private ArrayList<ChatItem> mOccupantItemList = new ArrayList<ChatItem>();

	/** 进入房间时的系统提示 */
	public void setOnYouJoined() {
		// Type -1 marks a system row; the owner/admin click path in the chat list returns early
		// for such rows.
		ChatItem item = new ChatItem();
		String sysTip = "客官已在我们的监管范围内。禁止直播间内的任何色情谩骂、政治反动等敏感低俗行为，禁止冒充官方的直播内容，任何违禁直播将会被封停账号。欢迎举报，城管的眼睛在24小时盯着你哦！";
		String msg = "<font color='#ffffff'>玩潮城管提示:</font>" + "<font color='#2aff5d'>" + sysTip + "</font>";
		item.content = msg;
		item.type = -1;
		mAdapter.addChatHistory(item);
		// Scrolls to the newest row; the count is at least 1 because a row was just added.
		mLvChat.setSelection(mAdapter.getCount() - 1);
	}

	/** 主播回调-观众进入插入 */
	public void setOnoccupantcomes(Extend extend) {
		// 如果在列表中已经存在
		for (Extend e : mXmppUsers) {
			// Matching by uid makes a repeat join idempotent: a user already in mXmppUsers changes
			// neither the list nor h_count and gets no second join row.
			if (extend.getUser().getUid().equals(e.getUser().getUid())) {
				return;
			}
		}

		// The avatar strip and the count are refreshed through myHandler rather than here.
		mXmppUsers.add(extend);
		h_count++;
		myHandler.sendEmptyMessage(ONOCCUPANTCOMES);
		// Muted (outcast) users are still listed and counted but get no join row in chat.
		if (Affiliation.outcast != extend.getAffiliation()) {
			ChatItem item = new ChatItem();
			// Type 4 is the join-notice row, carrying the joiner's extend so it can be clicked for
			// moderation.
			item.type = 4;
			item.extend = extend;
			XmppUser user = extend.getUser();
			item.userID = user.getUid();
			item.affiliation = extend.getAffiliation();
			item.userNick = user.getNick();
			item.userHeadImageUrl = user.getHeadimg();
			item.rank = user.getRank();
			if (mAdapter != null) {
				mAdapter.addChatHistory(item);
			}
		}
	}

	/** 客户端回调-观众人数列表插入 */
	public void setOnoccupantListComes(List<Extend> list) {
		// Replaces the whole occupant list with the server's snapshot; h_count is left to the
		// room-info poll.
		mXmppUsers.clear();
		mXmppUsers.addAll(list);
		// 添加成功后,数据自动刷新
		myHandler.sendEmptyMessage(ONOCCUPANTCOMES);
	}

	/** 主播回调-观众离开移除 */
	public void setOnoccupantleaved(String uid) {
		Extend xmppUser = null;
		// An empty uid is ignored entirely, including the count change.
		if (!StringUtils.isEmpty(uid)) {
			// The loop keeps the last entry with this uid; with the dedup in setOnoccupantcomes
			// there is at most one.
			for (Extend extend : mXmppUsers) {
				if (uid.equals(extend.getUser().getUid())) {
					xmppUser = extend;
				}
			}

			// The count drops even when the uid was not listed; setPopeleCountTv clamps a negative
			// result to zero on display.
			h_count--;
			if (xmppUser != null) {
				mXmppUsers.remove(xmppUser);
			}

			myHandler.sendEmptyMessage(ONOCCUPANTCOMES);
		}
	}

	/** 授权失败 */
	public void setOnGrantFail() {
		myHandler.sendEmptyMessage(ONGRANTFAIL);
	}

	/** 主播回调-接收消息 */
	public void setOnMessageReceived(ExtendMsg extendMsg) {

		// Turns one chat-room message into a chat row; the message type chooses the row type and
		// side effects, and the row is added at the end unless the type returns early.
		ChatItem item = new ChatItem();
		Msg msg = extendMsg.getExtend().getMsg();
		int type = msg.getType();
		XmppUser user = extendMsg.getExtend().getUser();
		item.userID = user.getUid();
		item.affiliation = extendMsg.getAffiliation();
		item.extend = extendMsg.getExtend();
		// Both uids go through StringUtils.toInt, so "007" and "7" compare equal; mine = 1 marks
		// rows from the logged-in user.
		int uid = StringUtils.toInt(mLoginUser.getUid());
		int chatUid = StringUtils.toInt(item.userID);
		int tempMoney = 0;
		if (chatUid == uid) {
			item.mine = 1;
		}
		item.userNick = user.getNick();
		item.userHeadImageUrl = user.getHeadimg();
		item.rank = user.getRank();
		item.timestamp = extendMsg.getTime();
		// Row mapping: message type 0 (plain text) becomes row 1, 1 (gift) becomes row 2, 2 (like)
		// becomes row 6, 3 (the type onFollowed sends) becomes row 5, and 4 only floats an icon
		// and returns without a row. Any other type adds a row with type unset.
		switch (type) {
		case 0:
			item.type = 1;
			item.content = extendMsg.getBody();
			break;
		case 1:
			item.type = 2;
			XmppGift gift = msg.getGift();
			item.giftHitCombo = gift.getHitCombo();
			item.giftID = Integer.parseInt(gift.getId());
			item.giftImageUrl = gift.getImage();
			item.giftName = gift.getName();
			item.quantity = gift.getQuantity();
			item.playGiftNum = gift.getPlayGiftNum();

			// A combo count above 1 makes the gift animation layer treat this as a repeat hit of
			// the same gift.
			if (item.giftHitCombo > 1) {
				mGiftAnimAdpater.doubleHit(item);
			}

			try {
				// Queues the full GIF once every playGiftNum hits: with playGiftNum 5, hits 5, 10
				// and 15 queue it and hits 1 to 4 do not. A playGiftNum of 0 throws
				// ArithmeticException, which the catch absorbs, so nothing is queued.
				if (item.giftHitCombo >= 1 && item.giftHitCombo % item.playGiftNum == 0) {
					// The worker waits on objectQ. A new id wakes it only when no GIF is playing
					// (isDHFinish); otherwise the completion listener in setGifAnimation wakes it
					// for the next id.
					synchronized (objectQ) {
						giftListQ.offer(gift.getId());
						if (isDHFinish) {
							objectQ.notify();
						}
					}
				}
			} catch (Exception e1) {
			}

			// Gift ids travel as strings, so the parsed id is turned back into a string for the
			// catalogue lookup.
			Gift giftItem = getGiftItem(String.valueOf(item.giftID));
			if (giftItem != null && giftItem.getPrice() != null) {
				// The price is cut at the last dot, so "12.50" adds 12. A price without a dot is
				// parsed whole, a non-number there adds 0, and ".5" (dot at index 0) takes the
				// whole-parse branch and also adds 0.
				if (giftItem.getPrice().lastIndexOf(".") > 0) {
					tempMoney = Integer.valueOf(giftItem.getPrice().substring(0, giftItem.getPrice().lastIndexOf(".")));
				} else {
					try {
						tempMoney = Integer.valueOf(giftItem.getPrice());
					} catch (Exception e) {
					}
				}
				h_coupon += tempMoney;
				tv_live_money_count.setText(h_coupon + "");
			}

			break;
		case 2:
			item.type = 6;
			// nextInt(6) picks indexes 0 to 5 of the star icons; the resource id is stored as a
			// decimal string.
			int resid = star_hot_anim_pic_list[new Random().nextInt(6)];
			item.imgUrl = String.valueOf(resid);
			break;
		case 3:
			item.type = 5;
			break;
		case 4:
			item.type = 7;
			addHotAnim();
			return;
		default:
			break;
		}
		if (mAdapter != null) {
			mAdapter.addChatHistory(item);
		}
	}

	/**
	 * Returns a new list of every occupant in the handler's special-affiliation map whose
	 * affiliation equals the argument, parsing each occupant's extend element and tagging it with
	 * that affiliation. Elements that fail to parse are skipped, and the list is empty when there
	 * is no handler or no map.
	 */
	public List<Extend> getAffiliationList(Affiliation affiliation) {
		List<Extend> affiliations = new ArrayList<Extend>();
		if (mXmppHandler != null) {
			Map<String, Occupant> occupants = mXmppHandler.getSpecialAffiliations();
			if (occupants != null) {
				Set<Map.Entry<String, Occupant>> entries = occupants.entrySet();
				Iterator<Map.Entry<String, Occupant>> iterator = entries.iterator();
				while (iterator.hasNext()) {
					Map.Entry<String, Occupant> entry = iterator.next();
					Occupant value = entry.getValue();
					if (affiliation == value.getAffiliation()) {
						Element element = value.getExtend();
						Extend extend;
						try {
							extend = new Extend().parser(element);
							extend.setAffiliation(affiliation);
							if (affiliation == value.getAffiliation()) {
								affiliations.add(extend);
							}
						} catch (XMLException e) {
							e.printStackTrace();
						}

					}
				}
			}
		}
		return affiliations;
	}

	/** 身份改变回调 */
	public void setOnAffiliationChanged(Extend extend, Affiliation oldAffiliation, Affiliation newAffiliation) {

		LogUtils.e("xmpp", oldAffiliation + "::" + newAffiliation);
		String uid = extend.getUser().getUid();
		XmppUser user = extend.getUser();
		// Rewrites the role on every existing row from this user, so clicks on older rows see the
		// new affiliation.
		List<ChatItem> mChatList = mAdapter.mChatList;
		for (ChatItem item : mChatList) {
			if (uid.equals(item.userID)) {
				item.affiliation = newAffiliation;
			}
		}
		// Both lists are rebuilt from the handler's map, not patched, so they match the server
		// state after each change.
		mutes = getAffiliationList(Affiliation.outcast);
		admins = getAffiliationList(Affiliation.admin);
		// 身份变更提示
		ChatItem item = new ChatItem();
		item.userID = uid;
		item.affiliation = newAffiliation;
		item.extend = extend;
		item.type = -1;
		int mUid = StringUtils.toInt(mLoginUser.getUid());
		int chatUid = StringUtils.toInt(item.userID);
		if (chatUid == mUid) {
			item.mine = 1;
		}
		// Own role changes update mAffiliation before myHandler handles ONADMINCHANGE, so the
		// manager icon reflects the new role.
		if (item.mine == 1) {
			mAffiliation = newAffiliation;
		}
		item.userNick = user.getNick();
		item.userHeadImageUrl = user.getHeadimg();
		item.rank = user.getRank();
		// At most one of the four branches below matches, because they differ in new role or, for
		// none, in old role. Other transitions, such as owner to none, leave content unset but
		// still add the row.
		if (Affiliation.admin == oldAffiliation && Affiliation.none == newAffiliation) {
			if (item.mine == 1) {
				item.content = "你已被主播取消房管权限";
				// ONADMINCHANGE is posted only when the logged-in user gains or loses admin, to
				// show or hide the management icon.
				myHandler.sendEmptyMessage(ONADMINCHANGE);
			} else {
				item.content = item.userNick + "已被主播取消房管权限";
			}

		}
		if (Affiliation.outcast == oldAffiliation && Affiliation.none == newAffiliation) {
			if (item.mine == 1) {
				item.content = "你已被解除禁言";
			} else {
				item.content = item.userNick + "已被解除禁言";
			}
		}
		if (Affiliation.admin == newAffiliation) {
			if (item.mine == 1) {
				item.content = "恭喜啦，你已被主播设为房管~";
				myHandler.sendEmptyMessage(ONADMINCHANGE);
			} else {
				item.content = "恭喜啦，" + item.userNick + "已被主播设为房管~";
			}
		}
		if (Affiliation.outcast == newAffiliation) {
			if (item.mine == 1) {
				item.content = "你已被禁言";
			} else {
				item.content = item.userNick + "已被禁言";
			}
		}
		if (mAdapter != null) {
			mAdapter.addChatHistory(item);
		}

		// Keeps an open management list in step with the rebuilt admin and mute lists.
		if (aList != null) {
			aList.setmAdminList(admins);
			aList.setmMuteList(mutes);
		}

	}

	/**
	 * 主播/管理员 授权
	 *
	 * @param uid
	 * @param affiliation
	 */
	public void grant(String uid, Affiliation affiliation, Extend extend) {
		// Does nothing until createChatRoom has set mXmppHandler; the last argument is passed as
		// an empty string.
		if (mXmppHandler != null) {
			mXmppHandler.grant(uid, affiliation, extend, "");
		}
	}

	/**
	 * Its list argument is not read; mutes and admins come from the handler's map, and then the
	 * user's own role is recomputed.
	 */
	public void setAffiliationList(List<XmppUser> list) {
		mutes = getAffiliationList(Affiliation.outcast);
		admins = getAffiliationList(Affiliation.admin);
		// 获取我的身份状态
		getMyAffiliation();
		LogUtils.e("XMPP", "权限列表" + mutes.toString());
	}

	/** 获取我的身份状态 */
	private Affiliation getMyAffiliation() {
		String uid = mLoginUser.getUid();
		// Starts at none, and the broadcaster is always owner. For a viewer the mute loop runs
		// second, so a uid in both lists ends as outcast. An admin match posts ONADMINCHANGE so
		// the management icon appears.
		mAffiliation = Affiliation.none;
		if (!isClient) {// 非观众端为主播
			mAffiliation = Affiliation.owner;
		} else {
			for (Extend extend : admins) {
				if (uid.equals(extend.getUser().getUid())) {
					mAffiliation = Affiliation.admin;
					// 处理房管
					myHandler.sendEmptyMessage(ONADMINCHANGE);
				}
			}

			for (Extend extend : mutes) {
				if (uid.equals(extend.getUser().getUid())) {
					mAffiliation = Affiliation.outcast;
				}
			}
		}
		return mAffiliation;
	}

	/**
	 * Static with a weak reference so pending messages do not keep the fragment reachable;
	 * messages handled after it is collected are dropped.
	 */
	private static class MyHandler extends Handler {

		WeakReference<LiveFragment> wk;

		public MyHandler(WeakReference<LiveFragment> wk) {
			super();
			this.wk = wk;
		}

		@Override
		public void handleMessage(Message msg) {
			LiveFragment liveFragment = wk.get();
			if (liveFragment != null) {
				switch (msg.what) {
				case ONOCCUPANTCOMES:
					LogUtils.d("XMPP", "onOccupantComes");
					// 数据刷新
					liveFragment.mOccupantsAdapter.notifyDataSetChanged();
					// 在线人数
					liveFragment.setPopeleCountTv();
					break;
				case ONADMINCHANGE:
					if (Affiliation.admin == liveFragment.mAffiliation) {
						liveFragment.imgv_house_manage.setVisibility(View.VISIBLE);
					} else {
						liveFragment.imgv_house_manage.setVisibility(View.GONE);
					}
					break;
				default:
					break;
				}
			}
		}
	};

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a BaseActivity, or this cast throws. A camera host makes this the
		// broadcaster and must implement CameraHandleCallBack, and a client host makes it a viewer
		// and must implement FragmentResultCallBack. Any other host leaves isClient false and thiz
		// null.
		mActivity = (BaseActivity) activity;
		// 判断主播直播的界面 或者 观众视频界面
		if (activity instanceof CameraLiveActivity) {
			isClient = false;
			thiz = (CameraLiveActivity) activity;
			try {
				mCallBack = (CameraHandleCallBack) activity;
			} catch (ClassCastException e) {
				throw new ClassCastException(activity.toString() + "must implement CameraHandleCallBack");
			}
		} else if (activity instanceof LiveClientActivity) {
			thiz = (LiveClientActivity) activity;
			isClient = true;
			try {
				mFragmentResultCallBack = (FragmentResultCallBack) activity;
			} catch (ClassCastException e) {
				throw new ClassCastException(activity.toString() + "must implement FragmentResultCallBack");
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 注册网络状态变化的监听
		mConnectionReceiver = new ConnectionChangeReceiver();
		IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		getActivity().registerReceiver(mConnectionReceiver, filter);
		mConnectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);

	}

	private View mRootView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// mLoginUser is re-read on every call, even when the cached root is reused.
		mLoginUser = Controller.getInstance(thiz).getUser();
		// A cached root is returned without running initView again, and is detached first if it is
		// still attached. Views, handlers, the gift worker and the timer are set up only when a new root is
		// inflated.
		if (null != mRootView) {
			if (null != mRootView.getParent()) {
				((ViewGroup) mRootView.getParent()).removeView(mRootView);
			}
		} else {
			mRootView = inflater.inflate(R.layout.fragment_live, null);
			initView();
			initHandlers();

		}
		return mRootView;
	}

	IntentFilter wifiIntentFilter;

	private void initView() {

		// Screen height is read from the legacy Display API; the chat list width is computed
		// separately in initSubView.
		WindowManager windowManager = getActivity().getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		screenHeight = display.getHeight();

		// Viewers inflate the overlay, resolve anchor_id and start the combo countdown: first tick
		// after 2000 ms, then every 700 ms. The broadcaster never schedules taskGift, but
		// onDestroy cancels the timer for both roles.
		if (isClient) {
			initSubView();
			getUserInfo();// 获取主播信息

			timer.schedule(taskGift, 2000, 700);

		} else {
			((CameraLiveActivity) thiz).mViewPager.setScrollble(false);
			mStartLiveSubView = (ViewStub) mRootView.findViewById(R.id.layout_start_live_camear);
			mStartLiveSubView.inflate();
			mBackImg = (ImageView) mRootView.findViewById(R.id.iv_back);
			mStartLiveTv = (TextView) mRootView.findViewById(R.id.tv_start_live);
			initSubView();
			// initSubView sets flag to false, so it is set to true again here for the broadcaster.
			flag = true;
			int tempMoney = 0;
			if (mLoginUser.getCoupon() != null) {

				if (mLoginUser.getCoupon().lastIndexOf(".") > 0) {
					tempMoney = Integer.valueOf(mLoginUser.getCoupon().substring(0, mLoginUser.getCoupon().lastIndexOf(".")));
				} else {
					tempMoney = Integer.valueOf(mLoginUser.getCoupon());
				}
			}
			mLiveInfoTv.setText(mLoginUser.getNick());
			txv_wc_no.setText(mLoginUser.getUid());

		}

		// Asks GiftUtils to refresh the catalogue, then parses whatever gift JSON is cached in
		// preferences at this moment.
		GiftUtils.getGiftList(false, mContext);
		String giftJson = SpUtils.getGiftList();
		Gson gson = new Gson();
		mGifts = gson.fromJson(giftJson, new TypeToken<List<Gift>>() {
		}.getType());

		// The gift worker runs until onDestroy clears isListQueue and wakes it through objectQ.
		giftListQueue = new GiftListQueue();
		giftListQueue.start();

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Cancels the pending room-info poll; onResume does not restart it.
		stopTask();
	}

	@Override
	public void onStop() {
		super.onStop();
		// Ends startCPTask's loop at its next check, within five seconds.
		setIsQuit();
	}

	public void startTask() {
		// Removing the message first leaves a single pending poll, so repeated calls from
		// entryHouseInfo, startLvie and onReconnect do not stack polls.
		mUiHandler.removeMessages(GET_ANCHOR_USER_LIST);
		mUiHandler.sendEmptyMessage(GET_ANCHOR_USER_LIST);
	}

	public void stopTask() {
		mUiHandler.removeMessages(GET_ANCHOR_USER_LIST);
	}

	/**
	 * Posts GET_ANCHOR_MONEY_LIST every 5000 ms until mIsQuit is set; an interrupt during sleep
	 * also sets mIsQuit and ends the loop.
	 */
	private void startCPTask() {

		mCPTaskThread = new Thread(new Runnable() {

			@Override
			public void run() {
				while (!mIsQuit) {
					try {
						// 发送消息去加载数据
						mUiHandler.sendEmptyMessage(GET_ANCHOR_MONEY_LIST);
						Thread.sleep(5000);
					} catch (InterruptedException e) {
						e.printStackTrace();
						mIsQuit = true;
					}

				}
			}
		});

		mCPTaskThread.start();
	}

	public void setIsQuit() {
		mIsQuit = true;
	}

	/**
	 * Poll body. It asks for the anchor's room once mLiveInfo is loaded, otherwise for the
	 * logged-in user's room (the broadcaster).
	 */
	private void getHouseInfo() {
		Log.i("houseInfo", "enter");
		String uid;
		if (mLiveInfo == null) {
			uid = mLoginUser.getUid();
		} else {
			uid = mLiveInfo.getUid();
		}
		mRequest.loadHouseInfo(uid, mBeatStatus, new ResultCallback<LiveInfoResult>() {

			@Override
			public void onCallback(LiveInfoResult result) {
				// On success the popularity count is replaced, a viewer host receives is_live and
				// is_push, and a broadcaster whose room reports is_live 0 gets the reconnect
				// dialog.
				if (result.isSuccess()) {
					User user = result.getResult_data();// 主播的信息
					if (user != null) {
						Log.i("houseInfo", user.getH_count());
						h_count = StringUtils.toInt(user.getH_count());// 人气值
						setPopeleCountTv();
						int is_live = StringUtils.toInt(user.getIs_live());
						if (isClient) {
							int is_push = StringUtils.toInt(user.getIs_push());
							if (mFragmentResultCallBack != null) {
								mFragmentResultCallBack.getLiveState(is_live, is_push);
							}

						} else {
							if (is_live == 0) {
								showDisConnectDialog();
							}
						}
						int tempMoney = 0;
						if (user.getH_coupon() != null) {

							if (user.getH_coupon().lastIndexOf(".") > 0) {
								tempMoney = Integer.valueOf(user.getH_coupon().substring(0, user.getH_coupon().lastIndexOf(".")));
							} else {
								try {
									tempMoney = Integer.valueOf(user.getH_coupon());
								} catch (Exception e) {
								}
							}
						}
						// Overwrites h_coupon with the server total, replacing amounts added
						// locally by gift messages since the last poll; "9.99" becomes 9.
						h_coupon = tempMoney;
						tv_live_money_count.setText(h_coupon + "");
						// Shows the raw server count, without the zero clamp that setPopeleCountTv
						// applies.
						mMoomPopeleCountTv.setText(user.getH_count() + "人");
					}
				} else {

					// A failed poll reports state (0, 0) to the viewer host.
					if (mFragmentResultCallBack != null) {
						mFragmentResultCallBack.getLiveState(0, 0);
					}
				}
			}
		});
	}

	/**
	 * 更新主播金钱
	 */
	private void getHouseMoneyInfo() {
		String uid;
		if (mLiveInfo == null) {
			uid = mLoginUser.getUid();
		} else {
			uid = mLiveInfo.getUid();
		}

		mRequest.loadDetailInfo(uid, new ResultCallback<UserResult>() {

			@Override
			public void onCallback(UserResult result) {
				if (result.isSuccess()) {
					User userZB = result.getResult_data();
					int tempMoney = 0;
					if (userZB.getCoupon() != null) {

						if (userZB.getCoupon().lastIndexOf(".") > 0) {
							tempMoney = Integer.valueOf(userZB.getCoupon().substring(0, userZB.getCoupon().lastIndexOf(".")));
						} else {
							tempMoney = Integer.valueOf(userZB.getCoupon());
						}
					}
					tv_live_money_count.setText(tempMoney + "");
				} else if (result.isNetworkErr()) {

				}
			}
		});
	}

	private void initSubView() {

		// Runs in initView and again for the broadcaster when start-live is clicked; each run
		// re-finds views, binds listeners again and builds a new mAdapter, so rows added to the
		// earlier adapter are no longer shown.
		flag = false;
		mSubView = (ViewStub) mRootView.findViewById(R.id.layout_live_camear);
		if (mSubView != null) {
			mSubView.inflate();
		}

		final HideKeyboardLayout hideKeyboardLayout = (HideKeyboardLayout) mRootView.findViewById(R.id.layout_hidekeyboard);
		// Tapping the layout closes the chat input and brings back the bottom bar; for viewers it
		// also sends a like through starContentView.
		hideKeyboardLayout.setCallBack(new HideKeyboardLayout.CallBack() {

			@Override
			public void onCallBack() {
				mChatInputLayout.setVisibility(View.GONE);
				mBottomOperateLayout.setVisibility(View.VISIBLE);
				if (isClient) {
					starContentView(hideKeyboardLayout);
				}
			}
		});

		mHorizontalListView = (HorizontalListView) mRootView.findViewById(R.id.listview_horizontal);
		// The avatar strip shows mXmppUsers, and clicks go to this fragment's onItemClick.
		mOccupantsAdapter = new ImageViewAdapter(mXmppUsers);
		mHorizontalListView.setAdapter(mOccupantsAdapter);
		mHorizontalListView.setOnItemClickListener(this);
		mHorizontalListView.isInterceptTouchEvent(true);

		mLiveInfoLayout = (LinearLayout) mRootView.findViewById(R.id.rl_live_info);

		rl_live_money_info = (LinearLayout) mRootView.findViewById(R.id.rl_live_money_info);
		rl_live_no = (LinearLayout) mRootView.findViewById(R.id.rl_live_no);
		tv_live_money_count = (TextView) mRootView.findViewById(R.id.tv_live_money_count);

		mLiveInfoTv = (TextView) mRootView.findViewById(R.id.tv_live_info);

		mMoomPopeleCountTv = (TextView) mRootView.findViewById(R.id.tv_room_popele_count);
		mUserHeadImg = (CircleImageView) mRootView.findViewById(R.id.iv_user_head);
		mChatInputLayout = (LinearLayout) mRootView.findViewById(R.id.ll_msg_input);
		mBottomOperateLayout = (LinearLayout) mRootView.findViewById(R.id.ll_anchor);
		mSendMessageImg = (ImageView) mRootView.findViewById(R.id.live_iv_chat);
		// 礼物图标
		mGiftImg = (ImageView) mRootView.findViewById(R.id.live_iv_gift);
		mChatInputEt = (EditText) mRootView.findViewById(R.id.et_chat_input);
		mSendTv = (TextView) mRootView.findViewById(R.id.tv_send);
		live_iv_follow = (ImageView) mRootView.findViewById(R.id.live_iv_follow);
		img_time_gift = (ImageView) mRootView.findViewById(R.id.img_time_gift);
		mLiveShareImg = (ImageView) mRootView.findViewById(R.id.live_iv_share);
		// 直播时间
		mDurationTv = (TextView) mRootView.findViewById(R.id.tv_live_duration);
		mNetworkStatusLayout = (LinearLayout) mRootView.findViewById(R.id.ll_network_status);

		// An alpha of 60 out of 255 makes these backgrounds mostly transparent.
		mDurationTv.getBackground().setAlpha(60);
		mLiveInfoLayout.getBackground().setAlpha(60);

		imgv_house_manage = (ImageView) mRootView.findViewById(R.id.live_iv_manager);

		// 礼物动画效果
		gimagv_gift = (GifImageView) mRootView.findViewById(R.id.gimagv_gift);

		txv_wc_no = (TextView) mRootView.findViewById(R.id.txv_wc_no);

		mDurationTv.getBackground().setAlpha(60);
		mLiveInfoLayout.getBackground().setAlpha(60);

		rl_live_money_info.getBackground().setAlpha(60);

		// A single onClick in this fragment handles all these views by comparing view identity.
		mSendTv.setOnClickListener(this);
		mLiveInfoLayout.setOnClickListener(this);
		mUserHeadImg.setOnClickListener(this);
		mSendMessageImg.setOnClickListener(this);
		mLiveShareImg.setOnClickListener(this);
		mGiftImg.setOnClickListener(this);
		rl_live_money_info.setOnClickListener(this);

		// The chat list takes four fifths of the screen width; 1080 px gives 864 px.
		Display display = getActivity().getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
		width = width * 4 / 5;
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.width = width;
		mLvChat = (ListView) mRootView.findViewById(R.id.lv_chat);
		mLvChat.setLayoutParams(lp);
		mAdapter = new ChatListAdapter(getActivity(), true, mLvChat);

		mLvChat.setAdapter(mAdapter);

		mLvChat.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				// Viewers who are not admin only get the sender's info card. The owner and admins
				// get the moderation card, except for system rows (type -1), their own rows and
				// rows without an extend.
				ChatItem chatItem = mAdapter.mChatList.get(position);
				// 非房管将显示普通用户信息
				if (isClient && Affiliation.admin != mAffiliation) {
					if (!StringUtils.isEmpty(chatItem.userID)) {
						showAnchorInfoDialog(chatItem.userID);
					}
				} else {
					if (-1 == chatItem.type || chatItem.userID.equals(mLoginUser.getUid()) || chatItem.extend == null) {
						return;
					}
					showPopWindowAnchor(chatItem);
				}
			}

		});

		// Touching the chat list hides the keyboard and input bar; returning false lets scrolling
		// and item clicks still run.
		mLvChat.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				AndroidUtils.hideKeyboard(getActivity());
				mChatInputLayout.setVisibility(View.GONE);
				mBottomOperateLayout.setVisibility(View.VISIBLE);
				return false;
			}
		});

		mOctopusCountTv = (TextView) mRootView.findViewById(R.id.tv_octopus_count);
		mCloseImg = (ImageView) mRootView.findViewById(R.id.live_iv_close);
		mMoreIv = (ImageView) mRootView.findViewById(R.id.live_iv_more);
		// Inflated against the bottom bar for layout params but not attached; the more popup shows
		// it.
		mMoreView = LayoutInflater.from(mContext).inflate(R.layout.child_live_camera_more, mBottomOperateLayout, false);
		beautyCb = (CheckBox) mMoreView.findViewById(R.id.live_cb_beauty);
		// Beauty starts checked, so the panel opens with beauty shown as on.
		beautyCb.setChecked(true);
		flashCb = (CheckBox) mMoreView.findViewById(R.id.live_cb_flash);
		switchCb = (CheckBox) mMoreView.findViewById(R.id.live_cb_switch);

		// Same view ids as switchCb and flashCb above, so both fields refer to the same boxes and
		// this fragment handles their changes.
		mCameraSwitchCheckBox = (CheckBox) mMoreView.findViewById(R.id.live_cb_switch);
		mCameraSwitchCheckBox.setOnCheckedChangeListener(this);
		mCloseImg.setOnClickListener(this);
		mMoreIv.setOnClickListener(this);

		mStarContentView = (RelativeLayout) mRootView.findViewById(R.id.rl_star_content);

		mFlashLightCheckBox = (CheckBox) mMoreView.findViewById(R.id.live_cb_flash);
		mFlashLightCheckBox.setOnCheckedChangeListener(this);

		isDisabledFlashLsight();

		mLvGiftAnim = (LinearLayout) mRootView.findViewById(R.id.ll_gift_anim_layer);
		// Combo gift animation layer, driven by doubleHit from setOnMessageReceived.
		mGiftAnimAdpater = new GiftAnimAdapter(mContext, mLvGiftAnim);

		mBlurLayout = (RelativeLayout) mRootView.findViewById(R.id.ll_tip_ref);

		// Returning true makes the blur cover swallow all touches, so the controls beneath cannot
		// be used while it is visible.
		mBlurLayout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		tv_tip = (TextView) mRootView.findViewById(R.id.tv_tip);

		mReplayIv = (ImageView) mRootView.findViewById(R.id.iv_replay);
		mReplayIv.setOnClickListener(this);

		// Only the first call takes effect, because the method checks mRotateAnimation.
		startRotateAnimation("主播正在赶来的路上...");

		ImageView blurIv = (ImageView) mRootView.findViewById(R.id.iv_blur);

		// The cover is blurred (radius 5) from the image loader's disk cache only. If the image is
		// not cached or decoding throws, the default icon is shown; with no arguments the layout's
		// image stays.
		Bundle arguments = getArguments();
		if (arguments != null) {
			String imageUrl = arguments.getString("image_url");

			try {
				File file = ImageUtils.getImageLoader().getDiskCache().get(imageUrl);
				if (file != null && file.exists()) {
					Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
					Bitmap blurBitmap = FastBlurUtil.toBlur(bitmap, 5);
					blurIv.setScaleType(ImageView.ScaleType.CENTER_CROP);
					blurIv.setImageBitmap(blurBitmap);
				} else {
					blurIv.setImageResource(R.drawable.icon_default);
				}
			} catch (Exception e) {
				blurIv.setImageResource(R.drawable.icon_default);
			}
		}

		iv_close = (ImageView) mRootView.findViewById(R.id.iv_close);
		iv_close.setOnClickListener(this);
		// Viewers hide broadcaster-only controls and start loading the anchor's room, which leads
		// to the chat-room join.
		if (isClient) {
			mDurationTv.setVisibility(View.GONE);
			mNetworkStatusLayout.setVisibility(View.GONE);
			mMoreIv.setVisibility(View.GONE);
			mGiftImg.setVisibility(View.VISIBLE);
			// 管理员
			imgv_house_manage.setVisibility(View.GONE);
			imgv_house_manage.setOnClickListener(this);
			entryHouseInfo();
		} else {
			// The broadcaster is owner of the room; the blur cover is hidden and the network
			// indicator shown.
			mAffiliation = Affiliation.owner;

			mBlurLayout.setVisibility(View.GONE);
			mNetworkStatusLayout.getBackground().setAlpha(60);
			mNetworkStatusLayout.setVisibility(View.VISIBLE);
			mNetworkSignalImg = (ImageView) mRootView.findViewById(R.id.iv_network_signal);
			mSignalTv = (TextView) mRootView.findViewById(R.id.tv_signal);

			if (!((CameraLiveActivity) thiz).mViewPager.isScrollble()) {
				((CameraLiveActivity) thiz).mViewPager.setScrollble(true);
			}
			mLiveShareImg.setVisibility(View.GONE);
			mDurationTv.setVisibility(View.VISIBLE);
			mNetworkStatusLayout.setVisibility(View.VISIBLE);
			mMoreIv.setVisibility(View.VISIBLE);
			mGiftImg.setVisibility(View.GONE);
			imgv_house_manage.setVisibility(View.VISIBLE);
			imgv_house_manage.setOnClickListener(this);
			live_iv_follow.setVisibility(View.GONE);
		}
	}

	private void showPopWindow(View anchor, final ChatItem item) {

		// Recomputes the user's own role before deciding. Viewers who are not admin get only the
		// info card, and rows of owners, admins or muted users get no popup.
		Affiliation afffiliation = getMyAffiliation();
		if (isClient && Affiliation.admin != afffiliation) {
			showAnchorInfoDialog(item.userID);
			return;
		}

		if (Affiliation.owner == item.affiliation || Affiliation.admin == item.affiliation) {
			return;
		}

		if (Affiliation.outcast == item.affiliation) {
			Toast.makeText(mContext, "该玩家已被禁言", Toast.LENGTH_LONG).show();
			return;
		}

		View view = View.inflate(mContext, R.layout.pop_affiliation, null);
		pw = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		pw.setBackgroundDrawable(new BitmapDrawable());
		popClickListener = new PopClickListener(pw, item);
		muteBtn = (Button) view.findViewById(R.id.affiliation_btn_mute);
		adminBtn = (Button) view.findViewById(R.id.affiliation_btn_admin);
		muteBtn.setOnClickListener(popClickListener);
		adminBtn.setOnClickListener(popClickListener);
		anchor.measure(0, 0);

		// Shifting up by the anchor's measured height places the popup over the row instead of
		// below it.
		pw.showAsDropDown(anchor, 0, -anchor.getMeasuredHeight());

		if (Affiliation.admin == item.affiliation) {
			adminBtn.setEnabled(false);
		} else if (Affiliation.outcast == item.affiliation) {
			muteBtn.setEnabled(false);
		} else {
			// Admins may mute but not appoint admins, so the admin button is hidden for them; the
			// owner sees both buttons.
			if (Affiliation.admin == afffiliation) {
				adminBtn.setVisibility(View.GONE);
			} else {
				adminBtn.setVisibility(View.VISIBLE);
			}
			muteBtn.setEnabled(true);
		}
	}

	/**
	 * Each button asks for confirmation, then closes the popup and grants outcast (mute) or admin
	 * to the row's user through the chat handler.
	 */
	private class PopClickListener implements View.OnClickListener {

		private final PopupWindow pw;
		private final ChatItem item;

		public PopClickListener(PopupWindow popupWindow, final ChatItem item) {
			this.pw = popupWindow;
			this.item = item;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.affiliation_btn_mute: {
				showDialog("确定禁言", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						pw.dismiss();
						grant(item.extend.getUser().getUid(), Affiliation.outcast, item.extend);
					}
				});
				break;
			}
			case R.id.affiliation_btn_admin: {
				showDialog("确定设为管理员", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						pw.dismiss();
						grant(item.extend.getUser().getUid(), Affiliation.admin, item.extend);
					}
				});

				break;
			}
			default:
				break;
			}

		}
	}

	/**
	 * Safe to call from any thread: it returns when detached, otherwise it posts to the UI thread
	 * to set the cover's visibility, the replay icon and the tip text.
	 */
	public void setBlurShowHide(final int visibility, final String tips, final boolean isReplay) {
		if (getActivity() == null) {
			LogUtils.d("xx", "setBlurShowHide getActivity is null");
			return;
		}
		getActivity().runOnUiThread(new Runnable() {
			public void run() {
				if (mBlurLayout != null) {
					mBlurLayout.setVisibility(visibility);
				}
				if (isReplay) {
					mReplayIv.setVisibility(View.VISIBLE);
				} else {
					mReplayIv.setVisibility(View.GONE);
				}
				tv_tip.setText(tips);
			}
		});
	}

	public void startLoadAnimation() {
	}

	public void stopLoadAnimation() {
	}

	/**
	 * 设置直播的持续时间
	 *
	 */
	public void setDuration(final String duration) {
		// Null-checked because this can run before the overlay views exist.
		if (mDurationTv != null) {
			mDurationTv.setText(duration);
		}
	}

	/**
	 * Replaces mGifts with the first page of up to 100 gifts from the server; on failure the
	 * current list is kept and a toast shows.
	 */
	private void loadGiftList() {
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

	/** 获取主播ID */
	private void getUserInfo() {
		// 观众端进入时需要主播数据
		String uid;
		// anchor_id falls back to the user's own uid when arguments are missing or the key is
		// empty; the contribution dialog uses it.
		Bundle arguments = getArguments();
		if (arguments != null) {
			uid = arguments.getString("anchor_user_id");
			if (TextUtils.isEmpty(uid)) {
				uid = mLoginUser.getUid();
			}
		} else {
			uid = mLoginUser.getUid();
		}

		anchor_id = uid;// 主播ID

	}

	private void initHandlers() {
		// Handles only the room-info poll and GIF playback; any other code reaching this handler
		// is ignored.
		mUiHandler = new Handler() {

			public void handleMessage(android.os.Message msg) {
				if (msg.what == GET_ANCHOR_USER_LIST) {
					// The next poll is scheduled before the request, so polling continues whether
					// or not the request succeeds.
					sendEmptyMessageDelayed(GET_ANCHOR_USER_LIST, 1 * 60 * 1000);
					getHouseInfo();

				}
				if (msg.what == CHAT_RECEIVED_GIFT) {

					String giftId = (String) msg.obj;

					setGifAnimation(giftId);
				}
			};
		};

		// Icons are appended, so the first tagged child is the oldest one still shown; each
		// animation end removes exactly one.
		mSpitFrothHandler = new Handler() {

			@Override
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				int childCount = mStarContentView.getChildCount();
				for (int i = 0; i < childCount; i++) {
					View childAt = mStarContentView.getChildAt(i);
					Object tag = childAt.getTag(R.id.star_view);
					if (tag != null) {
						mStarContentView.removeViewAt(i);
						break;
					}
				}
			}
		};

	}

	/**
	 * 在线人数
	 */
	private void setPopeleCountTv() {
		if (mMoomPopeleCountTv != null) {
			// Negative counts, which repeated leave callbacks can produce, are stored back as 0
			// before display.
			if (h_count < 0) {
				h_count = 0;
			}
			mMoomPopeleCountTv.setText(h_count + "人");
		}
	}

	/**
	 * Viewer entry: takes the anchor uid from the arguments (own uid only when there are none) and
	 * runs two independent requests, one for room info and one for the anchor's nick and id.
	 */
	private void entryHouseInfo() {

		String uid;
		Bundle arguments = getArguments();
		if (arguments == null) {
			uid = mLoginUser.getUid();
		} else {
			uid = arguments.getString("anchor_user_id");
		}
		mRequest.entryHouseInfo(uid, new ResultCallback<LiveInfoResult>() {

			@Override
			public void onCallback(LiveInfoResult result) {
				if (result.isSuccess()) {
					mLiveInfo = result.getLiveInfo();
					if (mLiveInfo != null) {

						String live_url = mLiveInfo.getLive_url();
						String Head_image_url = mLiveInfo.getHead_image_url();
						// Hands the stream url and head image to the onEntryHouse hook before the
						// chat room is set up.
						onEntryHouse(live_url, Head_image_url);

						// 创建聊天室
						mXmppLoginInfo = new XmppLoginInfo();
						mXmppLoginInfo.setXmpp_live_chat_id(mLiveInfo.getXmpp_live_chat_id());
						mXmppLoginInfo.setXmpp_room_domain(mLiveInfo.getXmpp_room_domain());
						XmppUser user = new XmppUser();
						user.setHeadimg(mLoginUser.getHead_image_url());
						user.setUid(mLoginUser.getUid());
						user.setNick(mLoginUser.getNick());
						user.setUsername(mLoginUser.getXmpp_username());
						if (!StringUtils.isEmpty(mLoginUser.getUser_level_name())) {
							// A level name such as "LV12" becomes rank "12".
							user.setRank(mLoginUser.getUser_level_name().replace("LV", ""));
						}

						mXmppLoginInfo.setUser(user);
						createChatRoom(mXmppLoginInfo, false);
						// A focus state of "1" or "4" shows the followed icon; anything else shows
						// the unfollowed one.
						if (mLiveInfo.getFocus_state().equals("1") || mLiveInfo.getFocus_state().equals("4")) {
							live_iv_follow.setImageResource(R.drawable.live_followed);
						} else {
							live_iv_follow.setImageResource(R.drawable.live_disfollow);
						}

					}

				} else {
					ToastUtil.showToast(mContext, result.getMsg(mContext), Toast.LENGTH_LONG);
				}
				// The room-info poll starts whether or not room info loaded.
				startTask();
			}
		});

		mRequest.loadDetailInfo(uid, new ResultCallback<UserResult>() {

			@Override
			public void onCallback(UserResult result) {
				if (result.isSuccess()) {
					User userZB = result.getResult_data();
					mLiveInfoTv.setText(userZB.getNick());
					txv_wc_no.setText(userZB.getUid());

				} else if (result.isNetworkErr()) {
					ToastUtil.showToast(mContext, R.string.not_active_network, Toast.LENGTH_LONG);
				} else {
					ToastUtil.showToast(mContext, result.getMsg(mContext), Toast.LENGTH_LONG);
				}
			}
		});

	}

	/**
	 * Empty hook receiving the stream url and anchor head image when a viewer enters the room.
	 */
	protected void onEntryHouse(String liveUrl, String Head_image_url) {
	}

	/**
	 * 发送聊天消息
	 *
	 * @param content
	 */
	private boolean sendChat(String content, Msg msg) {
		// Returns true only when the message was handed to the chat handler; the input box is
		// cleared only then. Without a connected handler or login info, a local system row is
		// added. When connected but not in the room, it rejoins with isReconnect true and adds the
		// same row.
		boolean result = false;
		if (mXmppHandler == null || !mXmppHandler.isConnected() || mXmppLoginInfo == null) {
			ChatItem item = new ChatItem();
			item.userNick = "";
			item.content = "<font color='#2aff5d'>系统提示：连接聊天室失败,正在重连.</font>";
			item.type = -1;
			mAdapter.addChatHistory(item);
			mLvChat.setSelection(mAdapter.getCount() - 1);
		} else {
			if (mXmppHandler.isJoinRoom(mXmppLoginInfo.getXmpp_live_chat_id())) {

				mXmppHandler.sendMessage(content, mXmppLoginInfo.getUser(), msg);
				mChatInputEt.setText("");
				result = true;
			} else if (mXmppLoginInfo != null) {
				createChatRoom(mXmppLoginInfo, true);
				ChatItem item = new ChatItem();
				item.userNick = "";
				item.content = "<font color='#2aff5d'>系统提示：连接聊天室失败,正在重连.</font>";
				item.type = -1;
				mAdapter.addChatHistory(item);
				mLvChat.setSelection(mAdapter.getCount() - 1);
			}
		}
		return result;
	}

	public void onOctopusClick(View view) {
		addHotAnim();
	}

	/**
	 * Runs after 200 ms on a Handler bound to the calling thread's looper, so callers must be on a
	 * looper thread such as the UI thread.
	 */
	private void addHotAnim() {
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {

				View hotview = new ImageView(thiz);
				int resid = hot_anim_pic_list[new Random().nextInt(4)];
				hotview.setBackgroundResource(resid);
				// The star_view tag marks the icon for removal by mSpitFrothHandler.
				hotview.setTag(R.id.star_view, resid);
				hotview.setLayoutParams(getParams());

				Animation anim = AnimationUtils.loadAnimation(thiz, hot_anim_list[new Random().nextInt(4)]);
				anim.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						mSpitFrothHandler.sendEmptyMessage(0);
					}
				});
				hotview.startAnimation(anim);
				mStarContentView.addView(hotview);
				mStarContentView.setAnimationCacheEnabled(false);
			}
		}, 200);
	}

	/**
	 * Centres the icon on the like counter. With WRAP_CONTENT (-2), params.width / 2 is -1, so
	 * each margin lands one pixel past the centre: left 100 and width 40 give 100 + 20 + 1 = 121.
	 */
	public ViewGroup.LayoutParams getParams() {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		params.leftMargin = mOctopusCountTv.getLeft() + mOctopusCountTv.getWidth() / 2 - params.width / 2;
		params.topMargin = mOctopusCountTv.getTop() + mOctopusCountTv.getHeight() / 2 - params.height / 2;
		return params;
	}

	@Override
	protected void lazyload() {
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == mLiveInfoLayout || v == mUserHeadImg) {
			// Shows the anchor's card, or the user's own card before room info exists.
			showAnchorInfoDialog(mLiveInfo == null ? mLoginUser.getUid() : mLiveInfo.getUid());
		} else if (v == mSendMessageImg) {

			// Opens the keyboard on the input box and swaps the bottom bar for the input bar.
			mChatInputEt.setFocusable(true);
			mChatInputEt.setFocusableInTouchMode(true);
			mChatInputEt.requestFocus();
			InputMethodManager inputManager = (InputMethodManager) mChatInputEt.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.showSoftInput(mChatInputEt, 0);
			mChatInputLayout.setVisibility(View.VISIBLE);
			mBottomOperateLayout.setVisibility(View.GONE);

		} else if (v == mSendTv) {
			String content = mChatInputEt.getText().toString().trim();
			if (!TextUtils.isEmpty(content)) {

				// A local mute check against mutes stops the send before it reaches the room; text
				// goes out as message type 0.
				for (Extend extend : mutes) {
					if (extend.getUser().getUid().equals(mLoginUser.getUid())) {
						Toast.makeText(mContext, "你已被禁言", Toast.LENGTH_SHORT).show();
						return;
					}
				}

				Msg msg = new Msg(0);
				sendChat(content, msg);
			} else {
				ToastUtil.showToast(mContext, "请输入内容", Toast.LENGTH_LONG);
			}

		} else if (v == mCloseImg) {
			// Viewers leave at once. The broadcaster leaves at once when offline; otherwise a
			// dialog confirms ending the live.
			if (isClient) {
				thiz.finish();
			} else {
				if (!AndroidUtils.isConnect(mContext)) {
					thiz.finish();
				} else {
					showDialog();
				}
			}

		} else if (v == mMoreIv) {
			// Rebuilt only when no panel is showing. Each open resets flash to off and disabled,
			// and the y offset of -(panel height + icon height) places the panel above the icon.
			if (mMorePw == null || (mMorePw != null && !mMorePw.isShowing())) {
				mMoreView.measure(0, 0);

				beautyCb.setOnCheckedChangeListener(this);
				flashCb.setChecked(false);
				flashCb.setEnabled(false);
				flashCb.setOnCheckedChangeListener(this);
				switchCb.setOnCheckedChangeListener(this);

				mMorePw = new PopupWindow(mMoreView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
				mMorePw.setBackgroundDrawable(new BitmapDrawable());

				mMorePw.showAsDropDown(mMoreIv, 0, -mMoreView.getMeasuredHeight() - mMoreIv.getHeight());
			}
		} else if (v == iv_close) {
			thiz.finish();
		} else if (v == mBackImg) {
			showDialogExit();
		} else if (v == mStartLiveTv) {
			// Builds the live overlay, hides the start controls and asks the server to start the
			// broadcast.
			initSubView();
			mBackImg.setVisibility(View.GONE);
			mStartLiveTv.setVisibility(View.GONE);
			startLvie();

		} else if (v == mLiveShareImg) {
			// Sharing uses the anchor's image, link and nick once room info exists, otherwise the
			// user's own.
			String imgUrl;
			if (mLiveInfo == null) {
				imgUrl = mLoginUser.getImage_url();
			} else {
				imgUrl = mLiveInfo.getImage_url();
			}
			String s = mLiveInfo == null ? mLoginUser.getShare_url() : mLiveInfo.getShare_url();
			String nick = mLiveInfo == null ? mLoginUser.getNick() : mLiveInfo.getNick();
			String shareTitle = String.format(getResources().getString(R.string.live_client_info_title), nick);
			String shareContent = String.format(getResources().getString(R.string.live_client_share_info_content), nick);
			ShareUtils.shareLive(thiz, shareTitle, shareContent, imgUrl, s);
		} else if (v == mGiftImg) {
			if (mGiftDialog == null || (mGiftDialog != null && !mGiftDialog.isShowing())) {
				if (mGiftDialog == null) {
					mGiftDialog = new GiftDialog(mActivity, mRequest) {

						@Override
						protected void onSendGift(final String gid, final Gift gift, final boolean isHitCombo) {
							super.onSendGift(gid, gift, isHitCombo);
							ResultCallback<GiveGiftResult> callback = new ResultCallback<GiveGiftResult>() {

								@Override
								public void onCallback(GiveGiftResult result) {

									// For gifts whose continuity is "1" the wait dialog is not
									// hidden here.
									if (!"1".equals(gift.getContinuity())) {
										LiveFragment.this.mActivity.hideWaitDialog();
									}
									if (result.isSuccess()) {
										ToastUtil.showToast(LiveFragment.this.mContext, "礼物赠送成功", Toast.LENGTH_LONG);
										GiveGift giveGift = result.getResult_data();
										String user_coin = giveGift.getUser_coin();
										String user_coupon = giveGift.getUser_coupon();
										LiveFragment.this.mGiftDialog.refreshData(user_coin, user_coupon);
										Msg msg = new Msg(1);
										XmppGift xmppGift = new XmppGift();
										xmppGift.setId(gid);
										xmppGift.setName(gift.getName());
										xmppGift.setImage(gift.getImage());
										xmppGift.setShowType(gift.getShow_type());
										// A combo send uses the gift's start_play_gift_num as
										// playGiftNum; a non-combo send uses it only for
										// continuity "1" gifts, otherwise 1. Integer.valueOf
										// throws if that field is not a number.
										if (isHitCombo) {
											LiveFragment.this.hitCombo++;
											xmppGift.setPlayGiftNum(Integer.valueOf(gift.getStart_play_gift_num()));
										} else {
											LiveFragment.this.hitCombo = 1;
											if (gift.getContinuity().equals("1")) {
												xmppGift.setPlayGiftNum(Integer.valueOf(gift.getStart_play_gift_num()));
											} else {
												xmppGift.setPlayGiftNum(1);
											}
										}
										xmppGift.setHitCombo(LiveFragment.this.hitCombo);
										// The new level is stored on the login user, the outgoing
										// chat rank (with "LV" stripped) and the application
										// singleton.
										LiveFragment.this.mLoginUser.setUser_level_name(giveGift.getUser_level_name());
										LiveFragment.this.mXmppLoginInfo.getUser().setRank(giveGift.getUser_level_name().replace("LV", ""));
										DamiTVAPP.getInstance().setUser(LiveFragment.this.mLoginUser);

										msg.setGift(xmppGift);
										LiveFragment.this.sendChat("送礼物", msg);
										if (gift.getContinuity().equals("1")) {
											// Starts the on-screen countdown: with recGiftTime 5
											// and 700 ms ticks, taskGift shows timer_5 down to
											// timer_1 and then hides the image about 4.2 s later.
											LiveFragment.this.recGiftTime = 5;
										}
									} else {
										// Result code 11 shows the message that users cannot send
										// gifts to themselves.
										if (result.getResult_code() == 11) {
											ToastUtil.showToast(LiveFragment.this.mContext, "不能给自己送礼物哦", Toast.LENGTH_LONG);
										} else {
											ToastUtil.showToast(LiveFragment.this.mContext, result.getMsg(LiveFragment.this.mContext), Toast.LENGTH_LONG);
										}
									}
								}

							};

							// Without room info no request is made, so the send does nothing.
							if (LiveFragment.this.mLiveInfo != null) {
								LiveFragment.this.mRequest.giveGift(LiveFragment.this.mLiveInfo.getUid(), gid, "1", callback);
							}
						}

					};
				}

				mGiftDialog.setData(mGifts);
				mGiftDialog.show();
			}

		} else if (v == rl_live_money_info) {
			if (cdialog == null) {
				cdialog = new ContributeAnchorDialog(mContext, mRequest, anchor_id, isClient);
			}
			cdialog.show();
		} else if (v == imgv_house_manage) {// 房管处理
			// The lists are rebuilt before the dialog opens. In the dialog, type 1 rows come from
			// admins and toggle admin, and type 2 rows come from mutes and toggle mute; toggling a
			// mute requires owner or admin.
			admins = getAffiliationList(Affiliation.admin);
			mutes = getAffiliationList(Affiliation.outcast);
			aList = new AffiliationList(mContext, admins, mutes, mAffiliation) {

				@Override
				public void onItemClick(View view, int position, int type) {
					if (type == 1) {
						if (LiveFragment.this.admins.size() > position) {
							Extend extend = LiveFragment.this.admins.get(position);
							if (Affiliation.admin == extend.getAffiliation()) {
								LiveFragment.this.grant(extend.getUser().getUid(), Affiliation.none, extend);
							} else {
								LiveFragment.this.grant(extend.getUser().getUid(), Affiliation.admin, extend);
							}
						}
					} else if (type == 2) {
						if (LiveFragment.this.mutes.size() > position) {
							Extend extend = LiveFragment.this.mutes.get(position);
							if (Affiliation.owner == LiveFragment.this.mAffiliation || Affiliation.admin == LiveFragment.this.mAffiliation) {
								if (Affiliation.outcast == extend.getAffiliation()) {
									LiveFragment.this.grant(extend.getUser().getUid(), Affiliation.none, extend);
								} else {
									LiveFragment.this.grant(extend.getUser().getUid(), Affiliation.outcast, extend);
								}
							} else {
								Toast.makeText(LiveFragment.this.mContext, "你没有权限", Toast.LENGTH_LONG).show();
							}
						}

					}

				}

				@Override
				public void onBtnClick(View view) {
					// The list's own button closes the surrounding dialog.
					LiveFragment.this.finalDiaLogI.dismiss();
				}

			};
			finalDiaLogI = new GeneralDialog(mContext, aList.getView());
			finalDiaLogI.show();
		} else if (v == mReplayIv) {
			// Starts the spinner (if not already spinning), then asks the viewer host to reconnect
			// the stream.
			startRotateAnimation();
			if (mFragmentResultCallBack != null) {
				mFragmentResultCallBack.onReplay();
			}
		}
	}

	/** 开始旋转动画 */
	public void startRotateAnimation() {
		// Runs on the caller's thread; only stopRotateAnimation posts itself to the UI thread.
		if (mRotateAnimation == null) {
			mRotateAnimation = AnimationUtils.loadAnimation(mContext, R.anim.anim_rotate_view);
			mReplayIv.startAnimation(mRotateAnimation);
			tv_tip.setText("正在连接直播间,请稍后");
		}
	}

	/** 开始旋转动画 */
	public void startRotateAnimation(String startTitle) {
		if (mRotateAnimation == null) {
			mRotateAnimation = AnimationUtils.loadAnimation(mContext, R.anim.anim_rotate_view);
			mReplayIv.startAnimation(mRotateAnimation);
			tv_tip.setText(startTitle);
		}
	}

	/** 关闭旋转动画 */
	public void stopRotateAnimation() {

		// Posted to the UI thread so stream callbacks on other threads can stop the spinner.
		if (getActivity() != null) {
			getActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (mRotateAnimation != null) {
						LogUtils.d("xx", "stopRotateAnimation");
						mReplayIv.clearAnimation();
						mRotateAnimation = null;
					}

				}
			});
		}

	}

	/**
	 * Each tap floats a local icon. A tap on a different view than last time sends a like (type 2)
	 * plus a server addUp; a repeat tap on the same view sends type 4, which receivers show as an
	 * icon only.
	 */
	private void starContentView(View v) {

		AndroidUtils.hideKeyboard(getActivity());
		mChatInputLayout.setVisibility(View.GONE);
		mBottomOperateLayout.setVisibility(View.VISIBLE);
		onOctopusClick(v);
		if (mCurrentView != v) {
			mCurrentView = v;
			Msg msg = new Msg(2);

			sendChat("点赞", msg);
			if (mLiveInfo != null) {
				mRequest.addUp(1, mLiveInfo.getUid(), new ResultCallback<AddUpResult>() {

					@Override
					public void onCallback(AddUpResult result) {
						if (!result.isSuccess()) {
							ToastUtil.showToast(mContext, result.getMsg(mContext), Toast.LENGTH_LONG);
						}
					}
				});

			}
		} else {
			Msg msg = new Msg(4);
			sendChat("点星", msg);
		}
	}

	/**
	 * 开始直播
	 */
	public void startLvie() {
		// Broadcaster start. The uid is "0" without a logged-in user, and the notice flag (default
		// 0) and CDN setting come from preferences. On success the poll starts and the chat room
		// is joined with the user's own profile; anchor_id is set before the response arrives.
		User user = Controller.getInstance(mContext).getUser();

		String uid;
		if (user == null) {
			uid = "0";
		} else {
			uid = user.getUid();
		}
		int queryInt = GPreferencesUtils.getInt(mContext, "send_notice", 0);
		String frameNum = SpUtils.getCdn();
		mRequest.startLive(uid, frameNum, String.valueOf(queryInt), new ResultCallback<XmppInfoResult>() {

			@Override
			public void onCallback(XmppInfoResult result) {
				if (result.isSuccess()) {
					startTask();
					mXmppLoginInfo = result.getResult_data();
					XmppUser user = new XmppUser();
					user.setHeadimg(mLoginUser.getHead_image_url());
					user.setUid(mLoginUser.getUid());
					user.setNick(mLoginUser.getNick());
					user.setUsername(mLoginUser.getXmpp_username());
					if (!StringUtils.isEmpty(mLoginUser.getUser_level_name())) {
						user.setRank(mLoginUser.getUser_level_name().replace("LV", ""));
					}
					mXmppLoginInfo.setUser(user);
					createChatRoom(mXmppLoginInfo, false);
				} else {
					ToastUtil.showToast(mContext, result.getMsg(mContext), Toast.LENGTH_LONG);
				}
			}
		});
		anchor_id = uid;
	}

	/**
	 * 结束直播
	 */
	public void endLive() {
		// Whether the request succeeds or fails, the callback ends the money loop and finishes the
		// host; success also opens the summary screen with the returned data.
		User user = Controller.getInstance(thiz).getUser();
		String uid;
		if (user == null) {
			uid = "0";
		} else {
			uid = user.getUid();
		}
		mRequest.endLive(uid, 1, new ResultCallback<EndLiveAfterInfoResult>() {

			@Override
			public void onCallback(EndLiveAfterInfoResult result) {
				if (result.isSuccess()) {
					EndLiveAfterInfo result_data = result.getResult_data();
					LiveFinishActivity.actives(mContext, result_data);
				} else {
					ToastUtil.showToast(mContext, result.getMsg(mContext), Toast.LENGTH_LONG);
				}
				mIsQuit = true;
				if (mActivity != null) {
					mActivity.finish();
				}
			}
		});
	}

	public void showDialogExit() {
		// Confirming clears the task back to MainActivity and finishes this host; cancel only
		// closes the dialog.
		YSXDialogFragment ysxDialog = new YSXDialogFragment.Builder(mContext).setContent(getString(R.string.str_live_camear_dialog_tips))
				.setConfirmListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(), MainActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						getActivity().startActivity(intent);
						getActivity().finish();
					}
				}).setCancelListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
					}
				}).create();
		Dialog dialog = ysxDialog.createDialog(mContext, null, false);
		dialog.show();
	}

	/**
	 * Confirming ends the live through endLive; cancel leaves the broadcast running.
	 */
	public void showDialog() {
		YSXDialogFragment ysxDialog = new YSXDialogFragment.Builder(mContext).setContent(getString(R.string.str_live_end_dialog_tips)).setConfirmListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				endLive();
			}
		}).setCancelListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		}).create();
		Dialog dialog = ysxDialog.createDialog(mContext, null, false);
		dialog.show();
	}

	/**
	 * An empty room domain aborts with a toast. Otherwise it registers this fragment and the login
	 * info with the shared chat handler, gives it sb as the session log that onDestroy writes out,
	 * and loads the anchor's (or the user's own) avatar.
	 */
	private void createChatRoom(XmppLoginInfo xmppLoginInfo, boolean isReconnect) {
		if (StringUtils.isEmpty(xmppLoginInfo.getXmpp_room_domain())) {
			ToastUtil.showToast(mContext, "获取房间信息失败", Toast.LENGTH_LONG);
			return;
		}

		mXmppHandler = XmppHandler.getInstance(null);
		mXmppHandler.setOnlive(this, xmppLoginInfo);
		mXmppHandler.setXmppSb(sb);
		ImageLoader.getInstance().displayImage(mLiveInfo == null ? mLoginUser.getHead_image_url() : mLiveInfo.getHead_image_url(), mUserHeadImg, ImageUtils.getAvatarOptions());
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Flash turns the torch on or off. For the camera switch, checked means the rear camera,
		// so unchecking forces flash off and disabled before rotating. Beauty calls onfair
		// directly; the more panel that holds it opens only from mMoreIv, which viewers have
		// hidden.
		int id = buttonView.getId();
		if (id == R.id.live_cb_flash) {
			// 切换闪光灯
			if (mCallBack != null) {
				mCallBack.onCameraTorchOn(isChecked);
			}
		} else if (id == R.id.live_cb_switch) {
			// 旋转摄像头——更多面板
			if (mCallBack != null) {
				isFront = !isChecked;
				if (isFront) {
					flashCb.setChecked(false);
					flashCb.setEnabled(false);
				} else {
					flashCb.setEnabled(true);
				}
				isDisabledFlashLsight();
				mCallBack.onRotateCamera();
			}
		} else if (id == R.id.live_cb_beauty) {
			// 美颜
			mCallBack.onfair(isChecked);
		}
	}

	@SuppressLint("NewApi")
	private void isDisabledFlashLsight() {
		if (isFront) {
		}
	}

	/**
	 * Leaves only when a chat handler was set up by createChatRoom.
	 */
	public void leaveRoom() {
		if (mXmppHandler != null) {
			LogUtils.d("leave chat room before reconnect chat room!");
			mXmppHandler.leaveRoom();
		}
	}

	/**
	 * Unlike setDuration this writes without a null check, so it needs initView to have run.
	 */
	public void setLiveTime(String time) {
		mDurationTv.setText(time);
	}

	@Override
	protected void showWaitDialog() {
		super.showWaitDialog();
	}

	private AnchorInfoDialog dialog;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// Clicking an avatar in the strip shows that occupant's card: the user's own data is shown
		// directly, any other uid is loaded.
		XmppUser chatItem = mOccupantsAdapter.getItem(position).getUser();
		final String uid = chatItem.getUid();
		if (dialog == null) {
			dialog = new AnchorInfoDialog(mContext, mRequest, isClient) {

				@Override
				public void onFollowed(boolean isgz) {
					if (isgz) {
						LiveFragment.this.sendChat("加关注", new Msg(3));
						LiveFragment.this.live_iv_follow.setImageResource(R.drawable.live_followed);
					} else {
						LiveFragment.this.live_iv_follow.setImageResource(R.drawable.live_disfollow);
					}

				}

				@Override
				public void onAnchorManager(ChatItem item, Affiliation achormyffiliation, String message) {
				}

			};
		}

		dialog.setLoading();
		// Numeric comparison, the same as elsewhere, so leading zeros do not matter.
		if (StringUtils.toInt(uid) == StringUtils.toInt(mLoginUser.getUid())) {
			dialog.setData(mLoginUser, null, null);
		} else {
			dialog.loadData(uid, null, null);
		}
		dialog.setReportType(ReportActivity.TypeEnum.USER.getType());
		dialog.show();
	}

	public void showAnchorInfoDialog(final String uid) {
		// Does nothing for an empty uid or before room info has loaded.
		if (StringUtils.isEmpty(uid) || mLiveInfo == null) {
			return;
		}
		if (dialog == null) {
			dialog = new AnchorInfoDialog(mContext, mRequest, isClient) {

				@Override
				public void onFollowed(boolean isgz) {
					if (isgz) {
						if (uid.equals(LiveFragment.this.mLiveInfo.getUid())) {
							LiveFragment.this.sendChat("加关注", new Msg(3));
							LiveFragment.this.live_iv_follow.setImageResource(R.drawable.live_followed);
						}
					} else {
						LiveFragment.this.live_iv_follow.setImageResource(R.drawable.live_disfollow);
					}
				}

				@Override
				public void onAnchorManager(ChatItem item, Affiliation achormyffiliation, String message) {
				}

			};
		}

		dialog.setLoading();

		if (StringUtils.toInt(uid) == StringUtils.toInt(mLoginUser.getUid())) {
			dialog.setData(mLoginUser, null, null);
		} else {
			dialog.loadData(uid, null, null);
		}
		dialog.setReportType(ReportActivity.TypeEnum.USER.getType());
		dialog.show();
	}

	@Override
	public void onDestroy() {

		// Shutdown order: cancel the countdown timer, end the loops, and clear isListQueue before
		// waking the gift worker under objectQ so its wait returns and the loop check ends it.
		// Then drop queued handler work, leave the room, unregister the receiver, and write the
		// chat log with an end marker.
		timer.cancel();
		mIsQuit = true;
		isListQueue = false;
		synchronized (objectQ) {
			objectQ.notify();
		}
		mUiHandler.removeCallbacksAndMessages(null);
		mHandler.removeCallbacksAndMessages(null);

		leaveRoom();

		if (mConnectionReceiver != null) {
			getActivity().unregisterReceiver(mConnectionReceiver);
		}
		FileUtil.appendXmppInfo(sb, "end\n");
		FileUtil.writeErrorFile(sb);
		super.onDestroy();
	}

	/**
	 * Broadcaster signal indicator based on the camera's frame drop rate: 0 shows level 0, up to
	 * 0.1 level 1, up to 0.3 level 2, above 0.3 level 3, and not connected level 8. Removing
	 * earlier callbacks before re-posting keeps one five-second loop running.
	 */
	public void checkNetworkState() {

		boolean isConnected = ZaldaToCamera.getInstance().isConnected();

		if (mNetworkSignalImg != null && isConnected) {
			float lost = ZaldaToCamera.getInstance().getVideoFrameDropRate();
			LogUtils.d("xx", "getVideoLostFrame = " + lost);
			if (lost > 0.3f) {
				mNetworkSignalImg.getDrawable().setLevel(3);
				mSignalTv.setText("极差");
				mSignalTv.setTextColor(Color.parseColor("#ea1c1c"));
				mNetworkBad++;
				// At one reading every 5 s, the 11th bad reading in a row comes 50 s after the
				// first and the 23rd 110 s after it; later bad readings do not show the dialogs
				// again.
				if (mNetworkBad == 11) {
					showNetErrorDialog("网络不太好哦，请检查一下网络", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
				} else if (mNetworkBad == 23) {
					showNetErrorDialog("您的网络状态欠佳，直播已断开！", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							thiz.finish();
						}
					});
				}

			} else {
				mNetworkBad = 0;
				if (lost == 0.0f) {
					mNetworkSignalImg.getDrawable().setLevel(0);
					mSignalTv.setText("极好");
					mSignalTv.setTextColor(Color.parseColor("#8fc31f"));
				} else if (lost <= 0.1f && lost > 0.0f) {
					mNetworkSignalImg.getDrawable().setLevel(1);
					mSignalTv.setText("良好");
					mSignalTv.setTextColor(Color.parseColor("#8fc31f"));
				} else if (lost > 0.1f && lost <= 0.3f) {
					mNetworkSignalImg.getDrawable().setLevel(2);
					mSignalTv.setText("不佳");
					mSignalTv.setTextColor(Color.parseColor("#ffad00"));
				}
			}
		} else {
			mNetworkSignalImg.getDrawable().setLevel(8);
			mSignalTv.setText("极差");
			mSignalTv.setTextColor(Color.parseColor("#ea1c1c"));
		}
		mHandler.removeCallbacksAndMessages(null);
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				checkNetworkState();
			}
		}, 5000);
	}

	/**
	 * Implemented by the broadcaster host; receives torch, camera-rotation and beauty changes from
	 * the more panel.
	 */
	public interface CameraHandleCallBack {
		public void onCameraTorchOn(boolean torchOn);

		public void onRotateCamera();

		public void onfair(boolean onFair);
	}

	/**
	 * Gift worker: under objectQ it takes at most one queued id, marks a GIF as playing and posts
	 * the id to mUiHandler, then always waits. It wakes on a new id offered while idle, on GIF
	 * completion or decode failure, or in onDestroy, and then re-checks isListQueue.
	 */
	public class GiftListQueue extends Thread {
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

	private void setGifAnimation(String giftId) {

		gimagv_gift.setVisibility(View.VISIBLE);

		// The GIF path comes from the gift's stored download record.
		GifDown gifDown = SpUtils.getGifDown(giftId);
		try {
			gifDrawable = new GifDrawable(gifDown.gifPath);
		} catch (IOException e) {
			e.printStackTrace();
			// When decoding fails and no earlier drawable exists, the worker is marked free and
			// woken so the queue keeps moving.
			if (gifDrawable == null) {
				isDHFinish = true;
				synchronized (objectQ) {
					objectQ.notify();
				}
			}
		}
		if (gifDrawable != null) {
			// Completion frees the worker for the next queued id and hides the GIF view.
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

	/**
	 * Linear search by gid that returns the first match, or null when the catalogue is missing or
	 * has no such gift.
	 */
	public Gift getGiftItem(String giftId) {
		Gift tempf = null;
		if (mGifts == null) {
			return null;
		}
		for (Gift f : mGifts) {
			if (f.getGid().equals(giftId)) {
				tempf = f;
				break;
			}
		}
		return tempf;
	}

	/**
	 * Title-only confirmation; the listener runs on confirm.
	 */
	public void showDialog(String title, View.OnClickListener conformListener) {
		YSXDialogFragment ysxDialog = new YSXDialogFragment.Builder(mContext).setTitle(title).setConfirmListener(conformListener).create();
		Dialog dialog = ysxDialog.createDialog(mContext, null, false);
		dialog.show();
	}

	/**
	 * The back key is swallowed, so the dialog closes only through its confirm text, which
	 * dismisses it and then calls the listener with which = 0.
	 */
	public void showNetErrorDialog(String title, final DialogInterface.OnClickListener conformListener) {

		View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_confirm, mBlurLayout, false);
		TextView contentTv = (TextView) view.findViewById(R.id.content);
		contentTv.setText(title);
		TextView confirmTv = (TextView) view.findViewById(R.id.confirm);

		AlertDialog.Builder builder = new AlertDialog.Builder(mContext).setView(view);

		final AlertDialog dialog = builder.create();
		dialog.setOnKeyListener(new Dialog.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					return true;
				}
				return false;
			}
		});
		confirmTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				conformListener.onClick(dialog, 0);
			}
		});

		dialog.show();
	}

	/**
	 * Reads the active network from the broadcast's context; the available branch takes no action.
	 */
	private class ConnectionChangeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {

			ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
			if (activeNetInfo != null && activeNetInfo.isAvailable()) {
				// 网络可用
			}
		}
	}

	/**
	 * Asks the server whether the user's own room is live. Any value other than "1", or a failed
	 * request, starts a new broadcast; "1" only restarts the poll.
	 */
	public void onReconnect() {
		mRequest.loadHouseInfo(mLoginUser.getUid(), "", new ResultCallback<LiveInfoResult>() {

			@Override
			public void onCallback(LiveInfoResult result) {
				if (result.isSuccess()) {
					String is_live = result.getResult_data().getIs_live();
					if (!"1".equals(is_live)) {
						startLvie();
					} else {
						startTask();
					}
				} else {
					startLvie();
				}
			}
		});
	}

	/**
	 * 直播断开提示
	 */
	private void showDisconnectDialog() {
		// Back is blocked; confirm finishes the host and cancel keeps broadcasting.
		YSXDialogFragment ysxDialog = new YSXDialogFragment.Builder(mContext).setContent("离开太久啦，直播已经断开了哦").setConfirmStr("结束直播").setConfirmListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mActivity.finish();
			}
		}).setCancelStr("继续直播").setCancelListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		}).create();
		Dialog dialog = ysxDialog.createDialog(mContext, null, false);
		dialog.setOnKeyListener(new Dialog.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					return true;
				}
				return false;
			}
		});
		dialog.show();

	}

	public void showDisConnectDialog() {

		// The confirm button, labelled 取消, ends the live and finishes the host; the cancel button,
		// labelled 确定, only closes the dialog. Back is blocked.
		YSXDialogFragment ysxDialog = new YSXDialogFragment.Builder(mContext).setContent("与系统连接断开，是否重连").setConfirmStr("取消").setConfirmListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				endLive();
				thiz.finish();
			}
		}).setCancelStr("确定").setCancelListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		}).create();
		Dialog dialog = ysxDialog.createDialog(mContext, null, false);
		dialog.setOnKeyListener(new Dialog.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					return true;
				}
				return false;
			}
		});
		dialog.show();
	}

	private AnchorInfoDialog dialogChat;

	/**
	 * Moderation card for a chat row, given the user's own role. A confirmed "设为房管" grants admin,
	 * "禁言" grants outcast, and any other action text grants none, which revokes the role.
	 */
	private void showPopWindowAnchor(final ChatItem item) {
		final String uid = item.userID;

		final Affiliation myAffiliation = getMyAffiliation();
		if (dialogChat == null) {
			dialogChat = new AnchorInfoDialog(mContext, mRequest, isClient) {
				@Override
				public void onFollowed(boolean isgz) {
					if (isgz) {
						LiveFragment.this.sendChat("加关注", new Msg(3));
						LiveFragment.this.live_iv_follow.setImageResource(R.drawable.live_followed);
					} else {
						LiveFragment.this.live_iv_follow.setImageResource(R.drawable.live_disfollow);
					}
				}

				@Override
				public void onAnchorManager(final ChatItem item, final Affiliation myTempAffiliation, final String message) {
					LiveFragment.this.showDialog("确定要" + message, new View.OnClickListener() {

						@Override
						public void onClick(View view) {
							LiveFragment.this.dialogChat.dismiss();
							Affiliation myTempA = Affiliation.none;
							if (message.equals("设为房管")) {
								myTempA = Affiliation.admin;
							} else if (message.equals("禁言")) {
								myTempA = Affiliation.outcast;
							}
							LiveFragment.this.grant(item.extend.getUser().getUid(), myTempA, item.extend);
						}
					});
				}
			};
		}

		dialogChat.setLoading();

		if (StringUtils.toInt(uid) == StringUtils.toInt(mLoginUser.getUid())) {
			dialogChat.setData(mLoginUser, item, myAffiliation);
		} else {
			dialogChat.loadData(uid, item, myAffiliation);
		}
		dialogChat.setReportType(ReportActivity.TypeEnum.USER.getType());
		dialogChat.show();
	}

	private final Object objectTime = new Object();
	private boolean isFirst = true;

	/**
	 * Scheduled only for viewers in initView; onDestroy cancels it for both roles.
	 */
	Timer timer = new Timer();
	/**
	 * Countdown ticks left, from 0 to 5; taskGift lowers it by one per tick while it is positive.
	 */
	private int recGiftTime = 0;
	/**
	 * Indexed by recGiftTime after the decrement, so a start value of 5 shows timer_5 first.
	 */
	private int[] resGiftId = { R.drawable.timer_1, R.drawable.timer_2, R.drawable.timer_3, R.drawable.timer_4, R.drawable.timer_5, };

	private MyHandler myHandler = new MyHandler(new WeakReference<>(LiveFragment.this));

	/**
	 * Guarded by objectQ; setOnMessageReceived offers ids and GiftListQueue polls them.
	 */
	private Queue<String> giftListQ = new LinkedList<String>();
	private boolean isListQueue = true;
	private Thread giftListQueue;
	/**
	 * True while no gift GIF plays; a new id wakes the worker only when this is true.
	 */
	private boolean isDHFinish = true;
	/**
	 * Lock and wait/notify monitor shared by the message callback, the worker, setGifAnimation and
	 * onDestroy.
	 */
	private final Object objectQ = new Object();
	private int giftGifId = 0;
	private int isplayGifNum = 0;
	private int gifNumD = 0;
	private int countMoney = 0;

	private ImageView img_time_gift;

	/**
	 * Implemented by the viewer host; receives live/push state from each room-info poll and replay
	 * requests.
	 */
	public interface FragmentResultCallBack {

		void getLiveState(int isLive, int isPush);

		void onReplay();
	}

	private boolean isFirstConnect = false;

	/**
	 * Starts true; unchecking the camera switch sets it true and checking sets it false.
	 */
	private boolean isFront = true;

	/**
	 * Set by createChatRoom; grant, sendChat, leaveRoom and getAffiliationList all treat null as
	 * not yet in a room.
	 */
	XmppHandler mXmppHandler = null;
	private int gifHitCombo = 0;

	public boolean flag = false;
	private List<DiscoveryModule.Item> mItems = new ArrayList<DiscoveryModule.Item>();
	/** 在线观众列表 */
	private List<Extend> mXmppUsers = new ArrayList<Extend>();
	/** 房管列表 */
	private List<Extend> admins = new ArrayList<Extend>();
	/** 禁言列表 */
	private List<Extend> mutes = new ArrayList<Extend>();
	/**
	 * Passed as the status argument of every room-info poll.
	 */
	private String mBeatStatus = "";

	/** 连送礼物倒计时 */
	TimerTask taskGift = new TimerTask() {
		@Override
		public void run() {
			// Timer ticks run on the timer thread, so view changes are posted to the UI thread.
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {

					// At 0 the countdown image is hidden. Otherwise it steps down: 5 shows
					// timer_5, and so on until 1 shows timer_1, and the next tick hides it.
					if (recGiftTime <= 0) {

						img_time_gift.setVisibility(View.GONE);

					} else {
						recGiftTime--;
						img_time_gift.setVisibility(View.VISIBLE);
						img_time_gift.setImageResource(resGiftId[recGiftTime]);
					}
				}

			});

		}
	};
}
