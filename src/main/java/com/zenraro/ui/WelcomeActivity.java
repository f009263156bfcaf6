/*
 * Entry screen that either routes to GuideActivity, shows a login form, or shows a welcome image
 * with a skippable countdown to MainActivity. onCreate goes to GuideActivity when the installed
 * version code is above the stored one. Otherwise it shows the form on first run or when no stored
 * user has a positive uid, and else logs the stored user in without a callback while mHandler
 * counts down. Password login sends a User through mRequest to mUserCallback2. QQ, WeChat and
 * Weibo login fetch a profile via UMShareAPI and hand it to MyHandle on a HandlerThread, which
 * builds a User and logs in through mUserCallback; both callbacks store the user in application
 * before leaving.
 */
package com.zenraro.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenraro.R;
import com.zenraro.http.ResultCallback;
import com.zenraro.http.rs.UserResult;
import com.zenraro.model.User;
import com.zenraro.tools.AndroidUtils;
import com.zenraro.tools.GPreferencesUtils;
import com.zenraro.tools.LogUtils;
import com.zenraro.tools.SpUtils;
import com.zenraro.tools.StringUtils;
import com.zenraro.tools.ToastUtil;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.util.Map;

public class WelcomeActivity extends BaseActivity implements
        TextView.OnEditorActionListener {
    private static final int NORMAL_DELAY = 3000;
    private static final int WHAT = 1;
    private static final int TYPE_QQ_LOGIN = 1;
    private static final int TYPE_WEIXIN_LOGIN = 2;
    private static final int TYPE_WEIBO_LOGIN = 3;
    public static final String DEVICE_TOKEN = "device_token";
    /**
     * Countdown seconds left before MainActivity opens; read from SpUtils, with 0 replaced by 3.
     */
    private long mDuration;
    private LinearLayout mDurationLayout;
    private TextView mDurationTv;
    private ImageView bgIv;
    private boolean isFirst;
    private TextView mRegisterTv;
    private EditText mUserNameEt;
    private EditText mPassWordEt;
    private Button mLoginBtn;
    private String userName;
    private String pw;
    private TextView mForgetPasswordTv;
    private View view;
    private ImageView mWeiXin, mQQ, iv_weibo;
    /**
     * Handler on the HandlerThread ht, so third-party profile maps are turned into login requests
     * off the main thread.
     */
    private MyHandle myHandler;
    private static final int ERROR_USER_ALREADY_FORBIDDEN = 1102;// 用户被禁用
    private int versionCode; // 保留的版本号
    private int currentVersionCode;
    /**
     * Third-party id from the last profile map; mUserCallback copies it onto the user the server
     * returns.
     */
    protected String open_id;

    /**
     * Countdown tick on the main thread: each message drops mDuration by one, shows the rest and
     * reposts after 1 s, and at 0 or below it opens MainActivity and finishes. With the default 3,
     * the first tick shows 2s, a second later 1s, and the tick after that opens MainActivity.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            mDuration--;
            if (mDuration > 0) {
                LogUtils.e("aa", mDuration + "::");
                mDurationTv.setText(mDuration + "s");
                mHandler.sendEmptyMessageDelayed(0, 1000);
            } else {
                MainActivity.actives(mContext);
                finish();
            }
        }
    };
    HandlerThread ht;
    private User loginUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isFirst = GPreferencesUtils.getBoolean(mContext, "isFirst", true);

        currentVersionCode = AndroidUtils.getAppVersionCode(mContext);
        versionCode = GPreferencesUtils.getInt(mContext, "version_code");
        // A newer installed version code than the stored one goes to GuideActivity and finishes
        // before any layout is set.
        if (currentVersionCode > versionCode) {
            mHandler.removeMessages(0);
            startActivity(new Intent(mContext, GuideActivity.class));
            finish();
        } else {
            loginUser = application.getUser_2();
            setContentView(R.layout.welcome);
            mDurationLayout = (LinearLayout) findViewById(R.id.ll_duration);
            // 160 of 255 leaves the countdown background about 63% opaque.
            mDurationLayout.getBackground().setAlpha(160);// 透明度 0~255
            mDurationLayout.setOnClickListener(this);

            bgIv = (ImageView) findViewById(R.id.imageView);
            bgIv.setVisibility(View.VISIBLE);
            bgIv.setOnClickListener(this);
            mDurationTv = (TextView) findViewById(R.id.tv_duration);
            view = findViewById(R.id.layout_login);
            // The form is shown on first run or when no stored user has a positive uid; islogin is
            // cleared so onResume starts no countdown.
            if (isFirst || loginUser == null || StringUtils.toInt(loginUser.getUid()) <= 0) {
                GPreferencesUtils.putBoolean(mContext, "isFirst", false);
                view.setVisibility(View.VISIBLE);
                islogin = false;
                bgIv.setVisibility(View.INVISIBLE);
                initView();
            } else {
                File file = new File(getFilesDir(), "welcome");
                // The welcome image is decoded only when the file exists and is non-empty.
                if (file.exists() && file.length() > 0) {
                    String fielPath = file.getAbsolutePath();
                    Bitmap bitmap = BitmapFactory.decodeFile(fielPath);
                    bgIv.setImageBitmap(bitmap);
                }
                // Logs in again with the stored user and no callback, while the countdown decides
                // when to leave.
                mRequest.login(loginUser, null);
                mDuration = StringUtils.toLong(SpUtils.getDuration());
                if (mDuration == 0) {
                    mDuration = 3;
                }
                mDurationTv.setText(String.valueOf(mDuration) + "s");
                mHandler.sendEmptyMessage(0);

            }
            // The thread is started here on both the form and countdown paths and is quit in
            // onDestroy.
            ht = new HandlerThread("thread");
            ht.start();
            myHandler = new MyHandle(ht.getLooper());
        }
    }

    /**
     * Set to true at construction, so only the login-form branch of onCreate turns the countdown
     * off.
     */
    private boolean islogin = true;

    @Override
    protected void onResume() {
        super.onResume();
        if (islogin) {
            // Removing first keeps a single tick chain; coming back from ForumActivity resumes
            // counting from the seconds left.
            mHandler.removeMessages(0);
            mHandler.sendEmptyMessage(0);
        }
    }

    @Override
    protected void onDestroy() {
        // Pending ticks are dropped so a countdown cannot open MainActivity after this screen is
        // gone.
        mHandler.removeMessages(0);
        if (ht != null) {
            ht.quit();
        }
        super.onDestroy();
    }

    private void initView() {
        mRegisterTv = (TextView) findViewById(R.id.tv_register);
        mUserNameEt = (EditText) findViewById(R.id.et_login_username);
        mPassWordEt = (EditText) findViewById(R.id.et_login_password);
        mPassWordEt.setOnEditorActionListener(this);
        mQQ = (ImageView) view.findViewById(R.id.iv_qq);
        mWeiXin = (ImageView) view.findViewById(R.id.iv_winxin);
        iv_weibo = (ImageView) view.findViewById(R.id.iv_weibo);

        mRegisterTv.setOnClickListener(this);
        mQQ.setOnClickListener(this);
        mWeiXin.setOnClickListener(this);
        iv_weibo.setOnClickListener(this);

        mLoginBtn = (Button) findViewById(R.id.btn_login);
        mForgetPasswordTv = (TextView) findViewById(R.id.tv_forget_password);
        mForgetPasswordTv.setOnClickListener(this);
        mLoginBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == mRegisterTv) {
            RegisterActivity.actives(mContext, 1);
        } else if (v == mQQ) {
            QQAndWinXinLogin(SHARE_MEDIA.QQ, TYPE_QQ_LOGIN);
        } else if (v == mWeiXin) {
            QQAndWinXinLogin(SHARE_MEDIA.WEIXIN, TYPE_WEIXIN_LOGIN);
        } else if (v == iv_weibo) {
            QQAndWinXinLogin(SHARE_MEDIA.SINA, TYPE_WEIBO_LOGIN);
        } else if (v == mDurationLayout) {
            // Tapping the countdown skips it; tapping the image stops it and opens ForumActivity
            // with the stored link.
            mHandler.removeMessages(0);
            MainActivity.actives(mContext);
            finish();
        } else if (v == bgIv) {
            mHandler.removeMessages(0);
            String imageHref = SpUtils.getImageHref();
            Intent intent = new Intent(mContext, ForumActivity.class);
            intent.putExtra("url", imageHref);
            mContext.startActivity(intent);
        } else if (v == mLoginBtn) {
            login();
        } else if (v == mRegisterTv) {
            RegisterActivity.actives(mContext, 1);
        } else if (v == mForgetPasswordTv) {
            RegisterActivity.actives(mContext, 2);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Result code 10 from a started activity sends the user straight to MainActivity.
        if (resultCode == 10) {
            MainActivity.actives(mContext);
            finish();
        }
    }

    public void QQAndWinXinLogin(final SHARE_MEDIA type, final int loginType) {
        // An existing authorization is deleted first; getPlatformInfo is then called at once, not
        // from deleteOauth's callback, whose listener does nothing.
        boolean authorize = UMShareAPI.get(mContext).isAuthorize(WelcomeActivity.this, type);
        if (authorize) {
            UMShareAPI.get(mContext).deleteOauth(WelcomeActivity.this, type, new UMAuthListener() {
                @Override
                public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {

                }

                @Override
                public void onError(SHARE_MEDIA platform, int action, Throwable t) {

                }

                @Override
                public void onCancel(SHARE_MEDIA platform, int action) {

                }
            });
        }

        UMShareAPI.get(mContext).getPlatformInfo(WelcomeActivity.this, type,
                new UMAuthListener() {
                    @Override
                    public void onComplete(SHARE_MEDIA platform, int i, Map<String, String> data) {

                        // A non-null profile map is posted to myHandler with what set to the login
                        // type, which picks the key names to read.
                        if (data != null) {
                            // only the keys are logged, the values hold access tokens
                            LogUtils.d("---------info : " + i + "::" + data.keySet().toString());
                            Message msg = new Message();
                            msg.obj = data;
                            msg.what = loginType;
                            myHandler.sendMessage(msg);
                            Log.d("TestData", data.keySet().toString());
                        }

                    }

                    @Override
                    public void onError(SHARE_MEDIA platform, int i, Throwable throwable) {
                        // Errors and cancels only show a toast, so the user stays on this screen.
                        LogUtils.d("xx", "onError code=" + i + ",msg =" + throwable.getMessage());
                        Toast.makeText(mContext, "授权错误", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA platform, int i) {
                        Toast.makeText(mContext, "授权取消", Toast.LENGTH_SHORT).show();

                    }
                });

    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Editor action id 2 from the password field submits the form; returning false leaves the
        // event to default handling.
        switch (actionId) {
        case 2:
            login();
            break;
        default:
            break;
        }

        return false;
    }

    private void login() {
        userName = mUserNameEt.getText().toString().trim();
        pw = mPassWordEt.getText().toString().trim();
        // Both fields are trimmed, and an empty one shows a toast without sending any request.
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(pw)) {
            ToastUtil.showToast(mContext, "用户名或密码不能为空!", Toast.LENGTH_SHORT);
        } else {
            showWaitDialog();
            User user = new User();
            user.setUsername(userName);
            user.setUserpwd(pw);
            // Password login sends type 1 with an empty openid; third-party login in MyHandle
            // sends type 2 with an empty password.
            user.setType("1");
            user.setOpenid("");
            mRequest.login(user, mUserCallback2);
        }

    }

    class MyHandle extends Handler {

        public MyHandle() {
        };

        public MyHandle(Looper looper) {
            super(looper);
        };

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Unchecked cast of the Map<String, String> posted by getPlatformInfo; it works
            // because generics are erased at runtime.
            Map<String, Object> response = (Map<String, Object>) msg.obj;
            Log.i("tag", "-----------response======>>>" + response.keySet().toString());

            User user = new User();
            // QQ and Weibo read screen_name and profile_image_url, and WeChat reads nickname and
            // headimgurl; all read gender. Sex is 1 only for the exact string 男, so any other
            // value or a missing key gives 0.
            if (msg.what == TYPE_QQ_LOGIN) {
                String nickName = (String) response.get("screen_name");
                String imgUrl = (String) response.get("profile_image_url");
                String sex = (String) response.get("gender");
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
                String sex = (String) response.get("gender");

                user.setNick(nickName);
                user.setHead_image_url(imgUrl);
                user.setSso_type("weixin");
                if ("男".equals(sex)) {
                    user.setSex("1");
                } else {
                    user.setSex("0");
                }
            } else if (msg.what == TYPE_WEIBO_LOGIN) {
                String nickName = (String) response.get("screen_name");
                String imgUrl = (String) response.get("profile_image_url");
                String sex = (String) response.get("gender");
                user.setNick(nickName);
                user.setHead_image_url(imgUrl);
                user.setSso_type("weibo");

                if ("男".equals(sex)) {
                    user.setSex("1");
                } else {
                    user.setSex("0");
                }
            }

            // String.valueOf turns a missing uid into the text null, which is then sent as the
            // openid.
            open_id = String.valueOf(response.get("uid"));
            user.setUserpwd("");
            user.setType("2");
            user.setOpenid(open_id);

            // A what other than the three types still logs in, with no nick, image or sex set.
            mRequest.login(user, mUserCallback);
        }
    }

    private ResultCallback<UserResult> mAutoLoginCallback = new ResultCallback<UserResult>() {

        @Override
        public void onCallback(UserResult response) {

        }
    };
    /**
     * Result for third-party login: on success with a user, the openid is restored and the user is
     * stored in application. A first_login of 1 then routes to FirstUserActivity, and anything
     * else to MainActivity. A success with no user does nothing.
     */
    private ResultCallback<UserResult> mUserCallback = new ResultCallback<UserResult>() {

        @Override
        public void onCallback(UserResult response) {
            hideWaitDialog();
            if (response.isSuccess()) {
                User u = response.getUser();
                if (u != null) {
                    u.setOpenid(open_id);
                    application.setUser(u);
                    int s = StringUtils.toInt(u.getFirst_login());
                    if (s == 1) {
                        FirstUserActivity.actives(mContext, u);
                        finish();
                    } else {
                        MainActivity.actives(mContext);
                        finish();
                    }
                }
            } else {
                // Network errors show the short fixed text; other failures show the server message
                // for longer.
                if (response.isNetworkErr()) {
                    ToastUtil.showToast(mContext, R.string.not_active_network, Toast.LENGTH_SHORT);
                } else {
                    ToastUtil.showToast(mContext, response.getMsg(mContext), Toast.LENGTH_LONG);
                }
            }
        }
    };

    /**
     * Result for password login: with a user, the typed name and password are copied onto it
     * before storing and MainActivity opens. Failures are checked as network error, code 1029,
     * ERROR_USER_ALREADY_FORBIDDEN, then the server message.
     */
    private ResultCallback<UserResult> mUserCallback2 = new ResultCallback<UserResult>() {

        @Override
        public void onCallback(UserResult response) {
            hideWaitDialog();
            if (response.isSuccess()) {
                User u = response.getUser();
                if (u != null) {
                    u.setUserpwd(pw);
                    u.setUsername(userName);
                    application.setUser(u);

                    MainActivity.actives(mContext);
                    finish();
                }
            } else if (response.isNetworkErr()) {
                ToastUtil.showToast(mContext, R.string.not_active_network, Toast.LENGTH_SHORT);
            } else if (response.getResult_code() == 1029) {
                ToastUtil.showToast(mContext, R.string.account_and_pw_not_exist,
                        Toast.LENGTH_SHORT);
            } else if (response.getResult_code() == ERROR_USER_ALREADY_FORBIDDEN) {
                ToastUtil.showToast(mContext, "你的账号已被禁用，可通过官方微信与我们联系", Toast.LENGTH_SHORT);
            } else {
                ToastUtil.showToast(mContext, response.getMsg(mContext), Toast.LENGTH_LONG);
            }
        }
    };
}
