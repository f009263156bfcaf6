/*
 * Settings screen. initView binds the rows and routes clicks to onClick, and the mobile-data
 * checkbox goes to onCheckedChanged. initData fills in the version, the bound phone and the
 * notification switch from the server, and the mobile-data switch from preferences. onClick
 * dispatches by view identity to invite sharing, password change, account switching, the
 * notification update, log upload and the account screen. Switching account disconnects XMPP,
 * wipes stored user state through clear and restarts at the welcome screen in a fresh task. The
 * feedback dialog leads to uploadErrorFile, which zips the error logs, uploads them and deletes
 * the local copies once a response arrives.
 */
package com.zenraro.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenraro.Controller;
import com.zenraro.DamiTVAPP;
import com.zenraro.R;
import com.zenraro.fragment.YSXDialogFragment;
import com.zenraro.http.ResultCallback;
import com.zenraro.http.rs.GetNoticeResult;
import com.zenraro.http.rs.SimpleResult;
import com.zenraro.http.rs.UserCompleteInfoResult;
import com.zenraro.model.NoticeStatus;
import com.zenraro.model.User;
import com.zenraro.ngn.NgnUtils;
import com.zenraro.tools.AndroidUtils;
import com.zenraro.tools.DateUtil;
import com.zenraro.tools.FileUtil;
import com.zenraro.tools.GPreferencesUtils;
import com.zenraro.tools.ShareUtils;
import com.zenraro.tools.SpUtils;
import com.zenraro.tools.StringUtils;
import com.zenraro.tools.ToastUtil;
import com.zenraro.xmpp.XmppHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 设置
 *
 */
public class SettingActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    /**
     * Notification switch: initData loads its state from the server, and each user tap sends the
     * new state back.
     */
    private CheckBox mCheckBox;
    /**
     * Whether video may play over mobile data, persisted under the preference key
     * "3gcanplayvideo".
     */
    private CheckBox mCanPlayVideoBy3G;

    private TextView mNoTv;
    private ImageView mIvBack;

    private TextView mTvInviteFriends;// 邀请亲友
    private TextView mTvEmptyCache;// 清空缓存
    private LinearLayout mLlBoundPhone;// 绑定手机/更换手机
    private TextView mTvBoundPhone;
    private TextView mTvModifyPwd;// 修改密码
    private TextView mTvSwitchAccont;// 切换帐号
    private TextView txv_version_name;
    private TextView userFeedback;

    /**
     * Built on the first feedback request and reused on later ones.
     */
    private YSXDialogFragment ysxDialogFragment;
    private TextView accountTv;

    /**
     * Directory that receives the zip; the error-log folder under it is written as a separate
     * literal in uploadErrorFile.
     */
    public static final String YOUSHIXIU_PATH = "/sdcard/youshixiu/";

    /**
     * Appended to the timestamp to form the zip's file name.
     */
    public static final String ZIP_FILE_ENDS = "_error.zip";


    public static void active(Context context) {
        Intent intent = new Intent(context, SettingActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initView();

        initData();
    }

    private void initView() {
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mIvBack.setOnClickListener(this);
        setBarTitle(getString(R.string.setting));

        mNoTv = (TextView) findViewById(R.id.tv_right_title);
        mNoTv.setVisibility(View.GONE);

        mTvInviteFriends = (TextView) findViewById(R.id.tv_invite_friends);
        mTvEmptyCache = (TextView) findViewById(R.id.tv_empty_cache);
        mLlBoundPhone = (LinearLayout) findViewById(R.id.ll_bound_phone);
        mTvBoundPhone = (TextView) findViewById(R.id.tv_bound_phone);
        mTvModifyPwd = (TextView) findViewById(R.id.tv_modify_password);
        mTvSwitchAccont = (TextView) findViewById(R.id.tv_switch_account);
        userFeedback = (TextView) findViewById(R.id.tv_user_feedback);
        mCheckBox = (CheckBox) findViewById(R.id.cb_msg);
        mCanPlayVideoBy3G = (CheckBox) findViewById(R.id.can_play_by_3g);
        txv_version_name = (TextView) findViewById(R.id.txv_version_name);
        accountTv = (TextView) findViewById(R.id.tv_account);
        mTvInviteFriends.setOnClickListener(this);
        mTvEmptyCache.setOnClickListener(this);
        mLlBoundPhone.setOnClickListener(this);
        mTvModifyPwd.setOnClickListener(this);
        mTvSwitchAccont.setOnClickListener(this);
        userFeedback.setOnClickListener(this);
        accountTv.setOnClickListener(this);

        userFeedback.setVisibility(View.GONE);
        // A click listener is used rather than a checked-change listener, so the setChecked calls
        // in initData do not send an update; only user taps do.
        mCheckBox.setOnClickListener(this);
        // A checked-change listener also fires on initData's setChecked, but that only writes back
        // the value just read.
        mCanPlayVideoBy3G.setOnCheckedChangeListener(this);
    }

    /**
     * 初始数据
     */
    private void initData() {
        txv_version_name.setText("当前版本:" + getVersionName());

        // The number is appended only when a user with a mobile is loaded; otherwise the layout's
        // own text stays.
        User user = DamiTVAPP.getInstance().getUser_2();
        if (user != null && user.getMobile() != null) {
            mTvBoundPhone.setText(getString(R.string.bound_phone) + " (" + user.getMobile() + ")");
        }


        mRequest.getNoticeStatus(new ResultCallback<GetNoticeResult>() {
            @Override
            public void onCallback(GetNoticeResult result) {
                if (result.isSuccess()) {
                    NoticeStatus noticeStatus = result.getResult_data();
                    // The server value is parsed with StringUtils.toInt, and only exactly 1 checks
                    // the box; any other value unchecks it.
                    int get_notice = StringUtils.toInt(noticeStatus.getGet_notice());
                    if (get_notice == 1) {
                        mCheckBox.setChecked(true);
                    } else {
                        mCheckBox.setChecked(false);
                    }
                } else {
                    ToastUtil.showToast(mContext, result.getMsg(mContext), Toast.LENGTH_LONG);
                }
            }

        });
        mCanPlayVideoBy3G.setChecked(GPreferencesUtils.getBoolean(this, "3gcanplayvideo", false));
    }

    @Override
    public void onClick(View v) {
        // Views matched by none of these branches fall through to super.onClick.
        if (v == mIvBack) {
            this.finish();
        } else if (v == mTvInviteFriends) {
            String shareTitle = getResources().getString(R.string.invite_share_info_title);
            String shareContent = getResources().getString(R.string.invite_share_info_content);
            ShareUtils.inviteFriend(this, shareTitle, shareContent);
        } else if (v == mTvEmptyCache) {

        } else if (v == mLlBoundPhone) {

        } else if (v == mTvModifyPwd) {
            // Password change reuses RegisterActivity instead of a separate screen.
            RegisterActivity.actives(mContext, 2);
        } else if (v == mTvSwitchAccont) {//切换账号
            // Order matters: the chat link is closed and stored state cleared before isRelogin is
            // set and WelcomeActivity starts. NEW_TASK with CLEAR_TASK removes every existing
            // activity, so Back cannot reach the logged-in screens.
            XmppHandler.getInstance(null).disConnect();
            clear();
            DamiTVAPP.getInstance().isRelogin = true;
            Intent intent = new Intent(mContext, WelcomeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        } else if (v == mCheckBox) {

            // Sends a User carrying only get_notice, "1" or "0" by the box's current state. On
            // failure only a toast appears and the box keeps the new state.
            User user = new User();
            user.setGet_notice(mCheckBox.isChecked() ? "1" : "0");
            mRequest.updateInfo(user, new ResultCallback<UserCompleteInfoResult>() {
                @Override
                public void onCallback(UserCompleteInfoResult result) {
                    if (!result.isSuccess()) {
                        ToastUtil.showToast(mContext, result.getMsg(mContext), Toast.LENGTH_LONG);
                    }
                }
            });

        } else if (v == userFeedback) {
            feedbackShowDialog();
        } else if (v == accountTv) {
            AccountActivity.active(mContext);
        } else {
            super.onClick(v);
        }
    }

    /**
     * The dialog and its listeners are set up on the first call only; later calls just show the
     * same instance.
     */
    private void feedbackShowDialog() {
        if (ysxDialogFragment == null) {
            YSXDialogFragment.Builder builder = new YSXDialogFragment.Builder(this);
            ysxDialogFragment = builder.create();
            builder.setCancelListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            builder.setConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    uploadErrorFile();
                }
            });
            builder.setConfirmStr("上传");
            builder.setContent("是否上传相关日志以帮助我们解决问题");
            builder.setCancelable(false);
        }
        if (ysxDialogFragment != null) {
            ysxDialogFragment.show(getFragmentManager(), "tipsDialog");
        }
    }

    /**
     * Offline, only a no-connection toast is shown. Online, the error folder is added when
     * FileUtil.checkErrorFiles reports files, after filterErrorFiles(0). The zip is named by the
     * current time in yyyy-MM-dd_HHmmss followed by "_error.zip" under YOUSHIXIU_PATH.
     */
    public void uploadErrorFile() {
        if (!AndroidUtils.isConnect(this)) {
            ToastUtil.noConnectToast(getApplicationContext());
        } else {
            List<File> files = new ArrayList<File>();
            if (FileUtil.checkErrorFiles()) {
                FileUtil.filterErrorFiles(0);
                File file = new File("/sdcard/youshixiu/.error/");
                files.add(file);
            }
            String zipName = DateUtil.getDateFormat(System.currentTimeMillis(), "yyyy-MM-dd_HHmmss") + ZIP_FILE_ENDS;
            File zipFile = FileUtil.zipFile(YOUSHIXIU_PATH + zipName, files);
            // The upload runs when the zip exists or when zipFile is null; a non-null file that
            // does not exist skips it.
            if (zipFile == null || zipFile.exists()) {
                User user = DamiTVAPP.getInstance().getUser_2();
                final File finalZipFile = zipFile;
                mRequest.sendErrorLogs(user, zipFile, new ResultCallback<SimpleResult>() {

                    @Override
                    public void onCallback(SimpleResult simpleResult) {
                        if (simpleResult.isSuccess()) {
                            // The toast is posted through runOnUiThread, so it shows on the main
                            // thread whatever thread delivers the callback.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.showToast(getApplicationContext(), "上传崩溃日志成功", Toast.LENGTH_SHORT);
                                }
                            });
                        }
                        // The zip and the error folder are removed after any response, successful
                        // or not.
                        if (finalZipFile != null && finalZipFile.exists())
                            finalZipFile.delete();
                        FileUtil.removeFile("/sdcard/youshixiu/.error/");
                    }
                });
            }
        }
    }


    /**
     * Resets local login state. It sets isFirst to true, drops the user from Controller and the
     * application, unregisters NgnUtils, zeroes the chat unread count and wipes "user_pref".
     * commit writes synchronously, so the values are gone before the caller starts
     * WelcomeActivity. Being static, it needs no activity instance.
     */
    public static void clear(){
        GPreferencesUtils.putBoolean(DamiTVAPP.getContext(), "isFirst", true);
        Controller.getInstance(DamiTVAPP.getContext()).setUser(null);
        DamiTVAPP.getInstance().setUser(null);
        SharedPreferences sp = DamiTVAPP.getContext().getSharedPreferences("user_pref", Context.MODE_PRIVATE);
        NgnUtils.getInstance().unRegister();
        SpUtils.setChatUnread(0);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        editor.commit();
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView == mCanPlayVideoBy3G) {
            GPreferencesUtils.putBoolean(SettingActivity.this, "3gcanplayvideo", isChecked);
            // Only switching mobile-data playback off sets the 3G tips flag to visible; switching
            // it on leaves that flag alone.
            if (!isChecked) {
                GPreferencesUtils.setVisible3GTips(mContext, true);
            }

        }
    }

    /**
     * Returns null when the package lookup throws NameNotFoundException, and initData then shows
     * that null in the version text.
     */
    private String getVersionName() {
        // 获取packagemanager的实例
        PackageManager packageManager = getPackageManager();
        // getPackageName()是当前应用的包名
        String versionName = null;
        try {
            PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
            versionName = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }
}
