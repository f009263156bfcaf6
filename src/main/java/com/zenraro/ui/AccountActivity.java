/*
 * Shows which sign-in methods are linked to the current account and lets the user link the missing
 * ones. On create it draws link state cached in preferences, then requests fresh user details,
 * rewrites that cache and redraws. A social link button asks the Umeng SDK for the platform
 * profile, posts the profile map to a handler on a background thread, and that handler builds a
 * User and sends a login request carrying the current uid. A successful login reloads the details,
 * while the phone button opens a separate screen and closes this one.
 */
package com.zenraro.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenraro.Controller;
import com.zenraro.DamiTVAPP;
import com.zenraro.R;
import com.zenraro.http.ResultCallback;
import com.zenraro.http.rs.UserResult;
import com.zenraro.model.User;
import com.zenraro.tools.GPreferencesUtils;
import com.zenraro.tools.LogUtils;
import com.zenraro.tools.StringUtils;
import com.zenraro.tools.ToastUtil;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

public class AccountActivity extends BaseActivity {

	private ImageView mIvBack;
	private TextView mNoTv;
	/**
	 * Background thread whose looper runs myHandler, so profile handling happens off the main
	 * thread; it is quit in onDestroy.
	 */
	HandlerThread ht;
	private TextView txv_lx, txv_gy, txv_version_name, txv_ys, txv_tk;
	private MyHandle myHandler;
	/**
	 * Set by the handler from the profile map's "uid" entry each time a platform profile is
	 * processed.
	 */
	protected String open_id;
	/**
	 * Used as Message.what so the handler knows which key layout the profile map has, e.g. the QQ
	 * button posts 1.
	 */
	private static final int TYPE_QQ_LOGIN = 1;
	private static final int TYPE_WEIXIN_LOGIN = 2;
	private static final int TYPE_WEIBO_LOGIN = 3;
	private Button btn_shouji_bd, btn_weixin_bd, btn_qq_bd, btn_weibo_bd;
	private TextView txv_shouji_bd, txv_weixin_bd, txv_qq_bd, txv_weibo_bd;
	/**
	 * Account captured once in onCreate; its mobile gates the phone button and its uid is sent as
	 * mi_uid when linking.
	 */
	private User mLoginUser;
	private RelativeLayout rlt_head_bg;

	/**
	 * Starts the screen with no extras; all state comes from the app's user and preferences.
	 */
	public static void active(Context context) {
		Intent intent = new Intent(context, AccountActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account);
		// Read before initView and initData because click handling and the handler both
		// dereference it.
		mLoginUser = DamiTVAPP.getInstance().getUser_2();
		initView();
		initData();
		// The handler is created after initData, which is enough because profiles are only
		// requested from a click.
		ht = new HandlerThread("thread");
		ht.start();
		myHandler = new MyHandle(ht.getLooper());
	}

	private void initView() {
		setBackClick();
		setBarTitle("账号与安全");
		mNoTv = (TextView) findViewById(R.id.tv_right_title);
		mNoTv.setVisibility(View.GONE);
		btn_shouji_bd = (Button) findViewById(R.id.btn_shouji_bd);
		btn_weixin_bd = (Button) findViewById(R.id.btn_weixin_bd);
		btn_qq_bd = (Button) findViewById(R.id.btn_qq_bd);
		btn_weibo_bd = (Button) findViewById(R.id.btn_weibo_bd);
		txv_shouji_bd = (TextView) findViewById(R.id.txv_shouji_bd);
		txv_weixin_bd = (TextView) findViewById(R.id.txv_weixin_bd);
		txv_qq_bd = (TextView) findViewById(R.id.txv_qq_bd);
		txv_weibo_bd = (TextView) findViewById(R.id.txv_weibo_bd);
		btn_shouji_bd.setOnClickListener(this);
		btn_weixin_bd.setOnClickListener(this);
		btn_qq_bd.setOnClickListener(this);
		btn_weibo_bd.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == btn_shouji_bd) {
			// With a mobile already on the captured user the click does nothing; otherwise this
			// screen is finished after launching the phone screen, so it is rebuilt and reloaded
			// when opened again.
			if (StringUtils.isEmpty(mLoginUser.getMobile())) {
				PhoneNumActivity.actives(mContext, 20);
				finish();
			}
		} else if (v == btn_weixin_bd) {
			QQAndWinXinLogin(SHARE_MEDIA.WEIXIN, TYPE_WEIXIN_LOGIN);
		} else if (v == btn_qq_bd) {
			QQAndWinXinLogin(SHARE_MEDIA.QQ, TYPE_QQ_LOGIN);
		} else if (v == btn_weibo_bd) {
			QQAndWinXinLogin(SHARE_MEDIA.SINA, TYPE_WEIBO_LOGIN);
		} else {
			// Any other view falls through to the base class handler.
			super.onClick(v);
		}
	}

	private void initData() {
		// Cached state is drawn first so the rows are set while the request runs; the callback
		// overwrites the cache and draws again.
		initBindStatus();
		mRequest.loadDetailInfo(Controller.getInstance(this).getUser().getUid(),
				new ResultCallback<UserResult>() {
					@Override
					public void onCallback(UserResult result) {
						if (result.isSuccess()) {
							User userZB = result.getResult_data();
							Log.e("bbbbbb", "onCallback: " + userZB.toString());
							// The mobile is only written when non-empty, so a cached number stays
							// if the server returns none.
							if (!StringUtils.isEmpty(userZB.getMobile())) {
								GPreferencesUtils.putString(AccountActivity.this, "isBindMobile",
										userZB.getMobile());
							}
							// Only the value "1" counts as linked; any other value stores false,
							// e.g. "0" shows the QQ button again.
							if (userZB.getBind_qq().equals("1")) {
								GPreferencesUtils.putBoolean(AccountActivity.this, "isBindQQ", true);
							} else {
								GPreferencesUtils.putBoolean(AccountActivity.this, "isBindQQ",
										false);
							}
							if (userZB.getBind_weixin().equals("1")) {
								GPreferencesUtils.putBoolean(AccountActivity.this, "isBindWeixin", true);
							} else {
								GPreferencesUtils.putBoolean(AccountActivity.this, "isBindWeixin",
										false);
							}
							if (userZB.getBind_weibo().equals("1")) {
								GPreferencesUtils.putBoolean(AccountActivity.this, "isBindSina", true);
							} else {
								GPreferencesUtils.putBoolean(AccountActivity.this, "isBindSina",
										false);
							}
							initBindStatus();
						} else {
							// Network failures show a fixed resource message, other failures the
							// result's own message; the cache is left as it was.
							if (result.isNetworkErr()) {
								ToastUtil.showToast(mContext, R.string.not_active_network,
										Toast.LENGTH_LONG);
							} else {
								ToastUtil.showToast(mContext, result.getMsg(mContext),
										Toast.LENGTH_LONG);
							}
						}
					}
				});

	}

	/**
	 * Each row shows exactly one of its text and its button: text when linked, button otherwise.
	 * The empty default for the mobile means unlinked, e.g. a cached "" hides the mobile text and
	 * shows the phone button.
	 */
	private void initBindStatus() {
		boolean isBindWeixin = GPreferencesUtils.getBoolean(AccountActivity.this, "isBindWeixin",
				false);
		boolean isBindQQ = GPreferencesUtils.getBoolean(AccountActivity.this, "isBindQQ", false);
		boolean isBindSina = GPreferencesUtils.getBoolean(AccountActivity.this, "isBindSina", false);
		String isBindMobile = GPreferencesUtils.getString(AccountActivity.this, "isBindMobile", "");
		if (TextUtils.isEmpty(isBindMobile)) {
			txv_shouji_bd.setVisibility(View.GONE);
			btn_shouji_bd.setVisibility(View.VISIBLE);
		} else {
			txv_shouji_bd.setVisibility(View.VISIBLE);
			txv_shouji_bd.setText(isBindMobile);
			btn_shouji_bd.setVisibility(View.GONE);
		}
		if (isBindQQ) {
			txv_qq_bd.setVisibility(View.VISIBLE);
			txv_qq_bd.setText("已绑定");
			btn_qq_bd.setVisibility(View.GONE);
		} else {
			txv_qq_bd.setVisibility(View.GONE);
			btn_qq_bd.setVisibility(View.VISIBLE);
		}
		if (isBindWeixin) {
			txv_weixin_bd.setVisibility(View.VISIBLE);
			txv_weixin_bd.setText("已绑定");
			btn_weixin_bd.setVisibility(View.GONE);
		} else {
			txv_weixin_bd.setVisibility(View.GONE);
			btn_weixin_bd.setVisibility(View.VISIBLE);
		}
		if (isBindSina) {
			txv_weibo_bd.setVisibility(View.VISIBLE);
			txv_weibo_bd.setText("已绑定");
			btn_weibo_bd.setVisibility(View.GONE);
		} else {
			txv_weibo_bd.setVisibility(View.GONE);
			btn_weibo_bd.setVisibility(View.VISIBLE);
		}
	}

	public void QQAndWinXinLogin(final SHARE_MEDIA type, final int loginType) {
		// An existing authorization is deleted first, but getPlatformInfo is issued right away
		// rather than from the deletion callback, whose handlers do nothing.
		boolean isAuthorize = UMShareAPI.get(mContext).isAuthorize(AccountActivity.this, type);
		if (isAuthorize) {
			UMShareAPI.get(mContext).deleteOauth(AccountActivity.this, type, new UMAuthListener() {
				@Override
				public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {

				}

				@Override
				public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {

				}

				@Override
				public void onCancel(SHARE_MEDIA share_media, int i) {

				}
			});

		}
		UMShareAPI.get(mContext).getPlatformInfo(AccountActivity.this, type, new UMAuthListener() {
			@Override
			public void onComplete(SHARE_MEDIA platform, int status, Map<String, String> info) {
				// Only status 200 with a non-null map is forwarded; the map becomes msg.obj and
				// loginType becomes msg.what for MyHandle.
				if (status == 200 && info != null) {
					LogUtils.d("---------info : " + info.toString());
					Message msg = new Message();
					msg.obj = info;
					msg.what = loginType;
					myHandler.sendMessage(msg);
					Log.d("TestData", info.toString());
				} else {
					Log.d("TestData", "发生错误：status");
				}
			}

			@Override
			public void onError(SHARE_MEDIA platform, int status, Throwable throwable) {
				// Errors and cancels only toast; no login request is made.
				LogUtils.d("xx", "onError code=" + status + ",msg =" + throwable.getMessage());
				Toast.makeText(mContext, "授权错误", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onCancel(SHARE_MEDIA platform, int status) {
				Toast.makeText(mContext, "授权取消", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Runs handleMessage on the looper it is built with; onCreate passes ht's looper, while the
	 * no-argument constructor binds to the calling thread's looper.
	 */
	class MyHandle extends Handler {

		public MyHandle() {
			super();
		}

		public MyHandle(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The map posted from onComplete, read here with Object values and cast per key.
			Map<String, Object> response = (Map<String, Object>) msg.obj;
			Log.i("tag", "-----------response======>>>" + response.toString());
			User user = new User();
			if (msg.what == TYPE_QQ_LOGIN) {
				String nickName = (String) response.get("screen_name");
				String imgUrl = (String) response.get("profile_image_url");
				String sex = (String) response.get("gender");
				// QQ gives gender as text; only an exact match sets "1", anything else, including
				// null, sets "0".
				if ("男".equals(sex)) {
					user.setSex("1");
				} else {
					user.setSex("0");
				}
				user.setNick(nickName);
				user.setHead_image_url(imgUrl);
				user.setSso_type("qq");
			} else if (msg.what == TYPE_WEIXIN_LOGIN) {
				String nickName = (String) response.get("nickname");
				String imgUrl = (String) response.get("headimgurl");
				// WeChat and Weibo report sex as a number (in text), so 1 becomes "1" and any other value "0".
				int sex = Integer.parseInt((String) response.get("sex"));
				user.setNick(nickName);
				user.setHead_image_url(imgUrl);
				user.setSso_type("weixin");
				user.setSex((sex == 1) ? (sex + "") : "0");
			} else if (msg.what == TYPE_WEIBO_LOGIN) {
				String nickName = (String) response.get("screen_name");
				String imgUrl = (String) response.get("profile_image_url");
				// Weibo gender is parsed as an integer, so "1" gives "1" and "2" gives "0".
				int sex = Integer.parseInt((String) response.get("gender"));
				user.setNick(nickName);
				user.setHead_image_url(imgUrl);
				user.setSso_type("weibo");
				user.setSex((sex == 1) ? (sex + "") : "0");
			}
			// Every platform branch takes the open id from "uid"; String.valueOf turns a missing
			// entry into the text "null".
			open_id = String.valueOf(response.get("uid"));
			user.setUserpwd("");
			user.setType("2");
			user.setOpenid(open_id);
			// mi_uid carries the uid of the account captured in onCreate, alongside the fixed type
			// and empty password set above.
			user.setMi_uid(mLoginUser.getUid());
			mRequest.login(user, mUserCallback);

		}

	}

	/**
	 * On success with a user it calls initData, which refreshes the cache and all four rows; every
	 * non-network failure shows the same fixed message.
	 */
	private ResultCallback<UserResult> mUserCallback = new ResultCallback<UserResult>() {
		@Override
		public void onCallback(UserResult result) {
			hideWaitDialog();
			if (result.isSuccess()) {
				User user = result.getUser();
				if (user != null) {
					initData();
				} else {
					ToastUtil.showToast(mContext, "绑定失败!", Toast.LENGTH_SHORT);
				}
			} else {
				if (result.isNetworkErr()) {
					ToastUtil.showToast(mContext, R.string.not_active_network, Toast.LENGTH_SHORT);
				} else {
					ToastUtil.showToast(mContext, "绑定帐号失败，该第三方已有用户资料", Toast.LENGTH_LONG);
				}
			}
		}
	};

	@Override
	protected void onDestroy() {
		if (ht != null) {
			// quit stops the looper and drops any profile messages still queued.
			ht.quit();
		}
		super.onDestroy();
	}
}
