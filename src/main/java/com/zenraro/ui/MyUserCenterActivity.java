/*
 * Shows the signed-in user's own profile page. onCreate wires the views and builds an eight-entry
 * grid menu from two parallel arrays. Each onResume reloads the user's details from the server, so
 * the avatar, blurred background, sex icon, level, counts and check-in icon reflect edits made in
 * screens opened from here. Grid taps go through OnItemClick by position, while the avatar,
 * check-in, back and rank icons go through onClick. The feedback entry shows a dialog that can zip
 * local log files and upload them before opening the feedback screen.
 */
package com.zenraro.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.zenraro.Controller;
import com.zenraro.DamiTVAPP;
import com.zenraro.R;
import com.zenraro.config.Constants;
import com.zenraro.fragment.UserCenterFragment;
import com.zenraro.fragment.YSXDialogFragment;
import com.zenraro.holder.MyOnItemClickListener;
import com.zenraro.http.ResultCallback;
import com.zenraro.http.rs.CheckinResult;
import com.zenraro.http.rs.SimpleResult;
import com.zenraro.http.rs.UserResult;
import com.zenraro.model.Checkin;
import com.zenraro.model.User;
import com.zenraro.recycleradapter.BaseRecyclerAdapter;
import com.zenraro.tools.AndroidUtils;
import com.zenraro.tools.DateUtil;
import com.zenraro.tools.FastBlurUtil;
import com.zenraro.tools.FileUtil;
import com.zenraro.tools.ImageUtils;
import com.zenraro.tools.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MyUserCenterActivity extends BaseActivity implements MyOnItemClickListener {

	private ImageView headCiv;
	private ImageView bgIv;
	private ImageView sexIv;
	private ImageView signIv;
	private ImageView backIv;
	private TextView codeTv,levelTv;
	private RecyclerView recyclerView;
	private String uid;
	/**
	 * ress and names are parallel: entry i of each forms grid item i, and OnItemClick maps index 0
	 * to the wallet through index 7 to settings. onCreate loops over names.length and indexes ress
	 * with it, so a name added without an icon would throw ArrayIndexOutOfBoundsException.
	 */
	private int[] ress = new int[]{R.drawable.img_my_wallet, R.drawable.img_my_msg, R.drawable.img_my_identity, R.drawable.img_my_album,R.drawable.img_my_video, R.drawable.img_my_help, R.drawable.img_my_feedback, R.drawable.img_my_setting};
	private String[] names = new String[]{"钱包", "消息", "认证", "相册","视频", "帮助", "反馈", "设置"};
	private List<MyObj> myObjList = new ArrayList<>();

	private TextView nameTv;
	private TextView idTv;
	private TextView addressTv;
	private TextView followNumTv;
	private TextView fansNumTv;
	private TextView communityNumTv;
    private YSXDialogFragment ysxDialogFragment;
    private ImageView rankIv;
	/**
	 * Stays null until initData gets its first successful response. The rank branch of onClick
	 * checks for null, and the avatar listener is only attached once this is set.
	 */
	private User user;
	
	public static void actives(Context mContext){
		Intent intent =new Intent(mContext,MyUserCenterActivity.class);
		mContext.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my);
		initView();
		// The uid comes from the application's stored user and is reused for the detail request,
		// the album and video screens and the follow/fans lists.
		uid = DamiTVAPP.getInstance().getUser_2().getUid();
		codeTv.setText("当前版本:"+getVersionName());


		// Runs once per creation, so myObjList holds exactly the eight menu entries.
		for (int i = 0; i < names.length; i++) {
			MyObj obj = new MyObj();
			obj.name = names[i];
			obj.resId = ress[i];
			myObjList.add(obj);
		}

		MyAdapter adapter = new MyAdapter(myObjList);
		recyclerView.setAdapter(adapter);
		adapter.setOnItemClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading here rather than in onCreate refreshes the page every time the user returns
		// from another screen.
		initData();
	}

	private void initData() {

		// Only the success branch touches the views; a failed response leaves the previous content
		// in place and shows no message.
		mRequest.loadDetailInfo(uid, new ResultCallback<UserResult>() {
			@Override
			public void onCallback(UserResult result) {
				if (result.isSuccess()) {
					user = result.getResult_data();
					ImageLoader.getInstance().displayImage(user.getHead_image_url(),headCiv);
					// setBg reads the avatar from the image loader's disk cache. If displayImage
					// has not cached it yet, the default background shows until a later resume
					// finds the file.
					setBg(user.getHead_image_url());
					// Attaching the listener only here keeps the avatar from opening the profile
					// editor before user is set.
					headCiv.setOnClickListener(MyUserCenterActivity.this);
					// Only "1" selects the male icon; any other value, including null, shows the
					// female icon.
					if ("1".equals(user.getSex())) {
						sexIv.setImageResource(R.drawable.sex_man_1);
					} else {
						sexIv.setImageResource(R.drawable.sex_women_1);
					}

					levelTv.setText(user.getUser_level_name());

					nameTv.setText(user.getNick());
					idTv.setText(user.getUid());

					String address = Controller.getInstance(mContext).getUserArea(user);
					addressTv.setText(TextUtils.isEmpty(address)?getResources().getString(R.string.string_nor_address):address);
					// Null or empty counts are shown as "0" rather than as blank text.
					followNumTv.setText(TextUtils.isEmpty(user.getW_count())?"0":user.getW_count());
					fansNumTv.setText(TextUtils.isEmpty(user.getF_count())?"0":user.getF_count());
					
					setCheckinStatus(user.getCheckin_state());
					
				}
				
			}
		});
	}

	private void initView() {
		headCiv = (ImageView) findViewById(R.id.civ_my_head);
		bgIv = (ImageView) findViewById(R.id.iv_bg);
		sexIv = (ImageView) findViewById(R.id.iv_sex);
		signIv = (ImageView) findViewById(R.id.iv_sign);
		signIv.setOnClickListener(this);
		backIv = (ImageView) findViewById(R.id.iv_back);
		backIv.setOnClickListener(this);
		nameTv = (TextView) findViewById(R.id.tv_name);
		idTv = (TextView) findViewById(R.id.tv_id);
		addressTv = (TextView) findViewById(R.id.tv_address);
		followNumTv = (TextView) findViewById(R.id.tv_follow_num);
		fansNumTv = (TextView) findViewById(R.id.tv_fans_num);
		communityNumTv = (TextView) findViewById(R.id.tv_community_num);
		codeTv = (TextView) findViewById(R.id.tv_code);
		levelTv = (TextView) findViewById(R.id.tv_level);
		rankIv = (ImageView) findViewById(R.id.iv_my_rank);
        rankIv.setOnClickListener(this);


		recyclerView = (RecyclerView) findViewById(R.id.recyclerview);

		// Four columns, so the eight menu entries form two rows.
		GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 4);

		recyclerView.setLayoutManager(gridLayoutManager);
	}

	/**
	 * Looks up the cached file for the URL and swallows any lookup exception, so a missing cache
	 * falls back to the default drawable. A cached file is decoded in full and blurred with radius
	 * 5 before it is shown center-cropped.
	 */
	private void setBg(String image_url) {
		File file = null;
		try {
			file = ImageUtils.getImageLoader().getDiskCache().get(image_url);
		} catch (Exception e){}
		if (file != null && file.exists()) {
			String path = file.getPath();
			Bitmap bitmap = BitmapFactory.decodeFile(path);
			Bitmap blur = FastBlurUtil.toBlur(bitmap, 5);
			bgIv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			bgIv.setImageBitmap(blur);
		} else {
			bgIv.setImageResource(R.drawable.icon_default);
		}
	}

	class MyObj {
		public String name;
		public int resId;
	}

	class MyHolder extends RecyclerView.ViewHolder {
		public final TextView nameTv;
		public final ImageView ivonIv;

		public MyHolder(View itemView) {
			super(itemView);

			ivonIv = (ImageView) itemView.findViewById(R.id.iv_icon);
			nameTv = (TextView) itemView.findViewById(R.id.tv_name);
		}
	}


	/**
	 * setOnclick registers each row view together with its position, so OnItemClick receives the
	 * index into myObjList.
	 */
	class MyAdapter extends BaseRecyclerAdapter<MyObj, MyHolder> {

		public MyAdapter(List<MyObj> datas) {
			super(datas);
		}

		public void onBindViewHolder(MyHolder holder, int position) {

			setOnclick(holder.itemView, position);
			MyObj myObj = mDatas.get(position);
			holder.nameTv.setText(myObj.name);
			holder.ivonIv.setImageResource(myObj.resId);
		}

		@Override
		public int getItemCount() {
			return mDatas.size();
		}


		@Override
		public MyHolder onCreateViewHolder(ViewGroup parent, int type) {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my, parent, false);
			return new MyHolder(view);
		}

	}

	@Override
	public void OnItemClick(View view, int position) {
		if (position == 0) {
			MyWalletActivity.actives(mContext);
		}  else if (position == 1) {
			MyMessageActivity.actives(mContext);
        } else if (position == 2) {
			VerifiedAnchorActivity.actives(mContext);
		} else if (position == 3) {
			CloudAlbumActivity.actives(mContext, uid);
        }  else if (position == 4) {
            CloudVideoActivity.actives(mContext, uid);


        } else if (position == 5) {
			Intent intent = new Intent(mContext, ForumActivity.class);
			// The help page is a web page built from WAP_HOST and shown in ForumActivity with a
			// fixed title.
			intent.putExtra("url", Constants.WAP_HOST + "/notices/faq");
			intent.putExtra("title", "帮助信息");
			mContext.startActivity(intent);
		} else if (position == 6) {
            feedbackShowDialog();
		} else if (position == 7) {
			SettingActivity.active(mContext);
		}
		
	}

	/**
	 * Returns null when the package lookup fails, and Java string concatenation then shows the
	 * version label followed by "null".
	 */
	private String getVersionName() {  
	     
	     PackageManager pm = getPackageManager();  
	     String versionName = null;
		try {
			PackageInfo packageInfo = pm.getPackageInfo(getPackageName(), 0);
			versionName = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	     
	     return versionName;  
	}

	/**
	 * followNum and fansNum open the same list screen for this uid, with true for follows and
	 * false for fans.
	 */
	public void followNum(View v) {
		UserFocusOrFansListActivity.active(mContext, uid, true);

	}

	public void fansNum(View v) {
		UserFocusOrFansListActivity.active(mContext, uid, false);

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == headCiv) {
			// The activity starts the profile screen for a result with REFRESH_DATE's request
			// code, passing the loaded user.
			Activity activity = (Activity) mContext;
			UserDataActivity.actives(activity, user, UserCenterFragment.REQUEST_CODE_REFRESH_DATE);
		} else if (signIv == v) {
			checkin();
		} else if (backIv ==v ) {
			finish();
		} else if (rankIv == v) {
            if (user != null) {
                ContributeAnchorActivity.actives(mContext, user.getUid());
            }
        }
	}
	
	private void setCheckinStatus(String checkin_state){
		// "1" means already checked in; any other value shows the not-signed icon.
		signIv.setImageResource("1".equals(checkin_state)?R.drawable.ic_already_sign:R.drawable.ic_nor_sign);
	}

	private void checkin() {
		
		
		mRequest.checkin(new ResultCallback<CheckinResult>() {
			@Override
			public void onCallback(CheckinResult result) {
				if (result.isSuccess()) {
					Checkin checkin = result.getResult_data();
					String tip = checkin.getTip();
					ToastUtil.showToast(mContext, tip, Toast.LENGTH_LONG);
					// On success the icon switches locally without reloading the user; on failure
					// the server message is shown and the icon is left unchanged.
					setCheckinStatus("1");
				} else {
					ToastUtil.showToast(mContext,result.getMsg(mContext), Toast.LENGTH_LONG);
				}
			}
		});
	}

            /**
             * The dialog is built once and cached in ysxDialogFragment. Cancel opens feedback
             * directly, and confirm uploads logs first. setCancelable(false) makes the user pick
             * one of the two buttons.
             */
            private void feedbackShowDialog() {
        if (ysxDialogFragment == null) {
            YSXDialogFragment.Builder builder = new YSXDialogFragment.Builder(mContext);
            ysxDialogFragment = builder.create();
            builder.setCancelListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startFeedbackActivity();
                }
            });
            builder.setConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    uploadErrorFile();
                    startFeedbackActivity();
                }
            });
            builder.setConfirmStr("上传");
            builder.setContent("是否上传相关日志以帮助我们解决问题");
            builder.setCancelable(false);
        }
        // If the builder yields no dialog, the feedback screen opens straight away so the menu
        // entry still works.
        if (ysxDialogFragment != null)
            ysxDialogFragment.show(getFragmentManager(), "tipsDialog");
        else
            startFeedbackActivity();
    }

    private void startFeedbackActivity() {
        FeedbackAPI.openFeedbackActivity();
    }

    public static final String ZIP_FILE_ENDS = "_error.zip";
    public static final String YOUSHIXIU_PATH = "/sdcard/youshixiu/";

    /**
     * Without a network connection, a toast is shown and nothing is zipped. Otherwise the error
     * directory is included only when checkErrorFiles reports files (after filterErrorFiles(0)),
     * and the crash log is always added. Both are zipped under a name of the form
     * yyyy-MM-dd_HHmmss plus "_error.zip" in YOUSHIXIU_PATH.
     */
    public void uploadErrorFile() {
        if (!AndroidUtils.isConnect(mContext)) {
            ToastUtil.noConnectToast(mContext.getApplicationContext());
        } else {
            List<File> fileList = new ArrayList<File>();
            if (FileUtil.checkErrorFiles()) {
                FileUtil.filterErrorFiles(0);
                File file = new File("/sdcard/youshixiu/.error/");
                fileList.add(file);
            }
            File crashFile = new File("/sdcard/log/Lastest_log.log");

            String zipFileName = DateUtil.getDateFormat(System.currentTimeMillis(), "yyyy-MM-dd_HHmmss");
            zipFileName = zipFileName + ZIP_FILE_ENDS;
            fileList.add(crashFile);
            final File zipFile = FileUtil.zipFile(YOUSHIXIU_PATH + zipFileName, fileList);

            // Stops only when zipFile is non-null but absent on disk; otherwise the upload goes
            // ahead.
            if (zipFile != null && !zipFile.exists()) {
                return;
            }
            User u = DamiTVAPP.getInstance().getUser_2();
            // The success toast is posted with runOnUiThread. Whatever the result, the zip is
            // deleted and the error directory removed afterwards.
            mRequest.sendErrorLogs(u, zipFile, new ResultCallback<SimpleResult>() {
                @Override
                public void onCallback(SimpleResult result) {

                    if (result.isSuccess())
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showToast(mContext, "上传崩溃日志成功", Toast.LENGTH_SHORT);
                            }
                        });

                    if (zipFile != null && zipFile.exists())
                        zipFile.delete();
                    FileUtil.removeFile("/sdcard/youshixiu/.error/");
                }
            });

        }
    }
}
