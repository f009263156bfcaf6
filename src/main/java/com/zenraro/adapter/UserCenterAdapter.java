/*
 * Fills a single-row list on the user center screen with the user's coin balance, video and album
 * counts and anchor verification status, and wires each entry to its screen. The user comes from
 * setData, or from Controller when none was set. The feedback entry shows a cached dialog whose
 * confirm button zips the error files and latest log, sends them through the activity's Request,
 * and deletes the zip and error folder in the callback.
 */
package com.zenraro.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenraro.Controller;
import com.zenraro.DamiTVAPP;
import com.zenraro.R;
import com.zenraro.config.Constants;
import com.zenraro.fragment.YSXDialogFragment;
import com.zenraro.http.ResultCallback;
import com.zenraro.http.rs.SimpleResult;
import com.zenraro.model.User;
import com.zenraro.tools.AndroidUtils;
import com.zenraro.tools.DateUtil;
import com.zenraro.tools.FileUtil;
import com.zenraro.tools.StringUtils;
import com.zenraro.tools.ToastUtil;
import com.zenraro.ui.BaseActivity;
import com.zenraro.ui.CloudAlbumActivity;
import com.zenraro.ui.CloudVideoActivity;
import com.zenraro.ui.DaMiBangBangActivity;
import com.zenraro.ui.ForumActivity;
import com.zenraro.ui.MyMessageActivity;
import com.zenraro.ui.MyWalletActivity;
import com.zenraro.ui.SettingActivity;
import com.zenraro.ui.VerifiedAnchorActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 我的页面的listView Adapter
 * @ClassName: UserCenterAdapter
 *
 */
public class UserCenterAdapter extends BaseAdapter {

    /**
     * Built on the first feedback tap and reused for later ones.
     */
    private YSXDialogFragment ysxDialogFragment;
    private User mUser;
    private BaseActivity mContext;
    /**
     * Directory where the zip of logs is written.
     */
    public static final String YOUSHIXIU_PATH = "/sdcard/youshixiu/";
    /**
     * Suffix appended to the timestamp to form the zip's file name.
     */
    public static final String ZIP_FILE_ENDS = "_error.zip";

    public UserCenterAdapter(BaseActivity ctx) {
        mContext = ctx;
    }

    @Override
    public int getCount() {
        // Always one row; getView builds the whole page into it.
        return 1;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    public void setData(User user) {
        // Replaces the shown user; without it, getView falls back to the controller's user.
        mUser=user;
        notifyDataSetChanged();
    }
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
       // A new view is inflated on each call and the passed-in view is ignored, so every bind
       // rebuilds the row and all its listeners.
       view= LayoutInflater.from(mContext).inflate(R.layout.item_user_center_operate, null);
        //我的账号信息和流水
        TextView moneyCountTv = (TextView) view.findViewById(R.id.tv_money_count);
        //我的作品
        TextView videoCountTv = (TextView) view.findViewById(R.id.tv_video_count);
        TextView albumCountTv = (TextView) view.findViewById(R.id.tv_album_count);
        TextView statusTv = (TextView) view.findViewById(R.id.tv_check_status);
        //我的消息条数显示小红点
        ImageView img_my_message_red = (ImageView) view.findViewById(R.id.img_my_message_red);
        // The red dot follows the app-wide DamiTVAPP.isNewMessage flag as it is at bind time.
        if(DamiTVAPP.isNewMessage){
            img_my_message_red.setVisibility(View.VISIBLE);
        }else {
            img_my_message_red.setVisibility(View.GONE);
        }

        // Once filled from Controller, mUser keeps that value for later binds until setData
        // replaces it.
        mUser = mUser == null ? Controller.getInstance(mContext).getUser() : mUser;
        // This uid is captured by the video and album listeners below.
        final String uid = mUser.getUid();

        if (null != mUser.getCoin()) {
            // The coin text is cut at its last dot only when that dot is not the first character:
            // "12.50" shows "12", while ".5" and "12" show unchanged.
            if (mUser.getCoin().lastIndexOf(".") > 0) {
                moneyCountTv.setText(mUser.getCoin().substring(0, mUser.getCoin().lastIndexOf(".")));
            } else {
                moneyCountTv.setText(mUser.getCoin());
            }
        }

        videoCountTv.setText(mUser.getV_count());

        albumCountTv.setText(mUser.getA_count());
        /**
         *
         * verified_anchor 主播认证状态（0待审核，1审核通过，2拒绝）
         */
        int verified_anchor = StringUtils.toInt(mUser.getVerified_anchor());
        // Value 9 shows unverified; values other than 0, 1, 2 and 9 leave statusTv with the
        // layout's text.
        if(verified_anchor == 0){

            statusTv.setText("待审核");
        }else  if(verified_anchor == 1){
            statusTv.setText("已认证");
        }else  if(verified_anchor == 2){
            statusTv.setText("审核拒绝");
        }else  if(verified_anchor == 9){
            statusTv.setText("未认证");
        }

        //我的钱包
        view.findViewById(R.id.rl_purse).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyWalletActivity.actives(mContext);
            }
        });
        //我的宝贝（短视频）
        view.findViewById(R.id.rl_video).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CloudVideoActivity.actives(mContext, uid);
            }
        });
        //专辑
        view.findViewById(R.id.rl_album).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CloudAlbumActivity.actives(mContext, uid);
            }
        });
        //主播工具
        view.findViewById(R.id.tv_bangbang).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DaMiBangBangActivity.actives(mContext);
            }
        });
        //主播认证
        view.findViewById(R.id.rl_verified_anchor).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VerifiedAnchorActivity.actives(mContext);
            }
        });
        //意见反馈
        view.findViewById(R.id.tv_fb).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                feedbackShowDialog();
            }
        });
        //账户设置
        view.findViewById(R.id.tv_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingActivity.active(mContext);
            }
        });
        //帮助信息
        view.findViewById(R.id.tv_help).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ForumActivity.class);
                // The help page is loaded from Constants.WAP_HOST plus the faq path, with "help
                // information" as its title.
                intent.putExtra("url", Constants.WAP_HOST+"/notices/faq");
                intent.putExtra("title", "帮助信息");
                mContext.startActivity(intent);
            }
        });
        //我的消息
        view.findViewById(R.id.tv_message).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyMessageActivity.actives(mContext);
            }
        });
        return view;
    }


    private void feedbackShowDialog() {
        // The fragment is created once and kept in the field; later calls skip this block and show
        // the same instance. Confirm uploads the logs and then starts feedback, while cancel only
        // starts feedback.
        if (ysxDialogFragment == null) {
            YSXDialogFragment.Builder tb=new YSXDialogFragment.Builder(mContext);
            ysxDialogFragment =tb.create();
            tb.setCancelListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startFeedbackActivity();
                }
            });
            tb.setConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    uploadErrorFile();
                    startFeedbackActivity();
                }
            });
            tb.setConfirmStr("上传");
            tb.setContent("是否上传相关日志以帮助我们解决问题");
            tb.setCancelable(false);
        }
        // The else branch is reached only if create() returned null.
        if(ysxDialogFragment != null) {
            ysxDialogFragment.show(mContext.getFragmentManager(), "tipsDialog");
        }else{
            startFeedbackActivity();
        }
    }
    private void startFeedbackActivity() {
    }


    public void uploadErrorFile() {
        // Without a connection a toast is shown and nothing is zipped or sent.
        if (!AndroidUtils.isConnect(mContext)) {
            ToastUtil.noConnectToast(mContext.getApplicationContext());
            return;
        }
        List<File> fileList = new ArrayList<File>();

        // When FileUtil reports error files, they are filtered and the whole .error folder is
        // added to the zip.
        if (FileUtil.checkErrorFiles()) {
            FileUtil.filterErrorFiles(0);
            File files = new File("/sdcard/youshixiu/.error/");
            fileList.add(files);
        }
        // The latest log file is added whether or not error files were found.
        File logFiles = new File("/sdcard/log/Lastest_log.log");
        // The name is the current time in yyyy-MM-dd_HHmmss form plus ZIP_FILE_ENDS, placed under
        // YOUSHIXIU_PATH.
        String fileName = DateUtil.getDateFormat(System.currentTimeMillis(), "yyyy-MM-dd_HHmmss") + ZIP_FILE_ENDS;
        fileList.add(logFiles);
        final File zipFile = FileUtil.zipFile(YOUSHIXIU_PATH + fileName, fileList);
        // Returns without sending when the zip file reports that it does not exist.
        if (zipFile != null && !zipFile.exists())
            return;
        final User user = DamiTVAPP.getInstance().getUser_2();
        mContext.mRequest.sendErrorLogs(user, zipFile, new ResultCallback<SimpleResult>() {
            @Override
            public void onCallback(SimpleResult simpleResult) {
                if (simpleResult.isSuccess()) {
                    // The toast is posted through runOnUiThread so it is shown on the main thread.
                    mContext.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            ToastUtil.showToast(mContext, "上传崩溃日志成功", Toast.LENGTH_SHORT);
                        }
                    });
                }

                // Cleanup runs whether or not the upload succeeded: the zip is deleted and the
                // .error folder removed.
                if (zipFile != null && zipFile.exists()) {
                    zipFile.delete();
                }
                FileUtil.removeFile("/sdcard/youshixiu/.error/");
            }
        });
    }

}
