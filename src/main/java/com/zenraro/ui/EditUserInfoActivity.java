/*
 * Lets the signed-in user edit their profile: refreshData fills the avatar, sex, nickname,
 * birthday, area and signature, and onClick sends each tap to a picker or to saving. Birthday and
 * area are chosen in one full-screen popup that shows either a date wheel or an address wheel.
 * Each wheel reports its scrolls into the mSelected fields, and the confirm button copies those
 * values into the labels. The avatar goes through two activity results: a gallery pick (request 1)
 * starts a crop (request 3), whose bitmap is saved to internal storage and shown. Saving validates
 * the nickname and signature, sends a new User and finishes on success.
 */
package com.zenraro.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.zenraro.Controller;
import com.zenraro.DamiTVAPP;
import com.zenraro.R;
import com.zenraro.adapter.HobbyTagAdapter;
import com.zenraro.http.ResultCallback;
import com.zenraro.http.rs.UserCompleteInfoResult;
import com.zenraro.model.User;
import com.zenraro.tools.AndroidUtils;
import com.zenraro.tools.DateUtil;
import com.zenraro.tools.FileUtil;
import com.zenraro.tools.ImageUtils;
import com.zenraro.tools.LogUtils;
import com.zenraro.tools.StringUtils;
import com.zenraro.tools.ToastUtil;
import com.zenraro.tools.Validator;
import com.zenraro.view.AddressWheelView;
import com.zenraro.view.CircleImageView;
import com.zenraro.view.DateWheelView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Calendar;

/**
 * 编辑个人资料页面
 */
public class EditUserInfoActivity extends BaseActivity implements
        AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener,
        DateWheelView.WhellViewScrollListener,
        AddressWheelView.WhellViewScrollListener {

    /**
     * Extra keys written by activeForResult and read back in onCreate.
     */
    private static final String INFO = "info";
    private static final String AREA = "area";

    private LinearLayout mLlLayout;     // 布局
    private ImageView mIvBack;          // 返回键
    private TextView mTvSave;           // 保存按钮
    private CircleImageView mIvUserIcon;// 用户头像
    private EditText mEtUserNick;       // 用户昵称
    private EditText mEtSignature;      // 个性签名
    private RadioGroup mRgSexSelector;  // 性别选择
    private RadioButton mRbMan;         // 男生
    private RadioButton mRbWoman;       // 女生
    private LinearLayout mLlBirth;      // 生日布局
    private TextView mTvBirth;          // 生日
    private ImageButton mIbtnBirth;     // 生日选择
    private LinearLayout mLlArea;       // 地区布局
    private TextView mTvUserArea;       // 地区
    private ImageButton mIbtnArea;      // 地区选择
    private LinearLayout mLlHobbyLabel; // 特长选择布局
    private Button mBtnFirstLabel;      // 标签1
    private Button mBtnSecondLabel;     // 标签2

    private HobbyTagAdapter mAdapterFirstTag;  // 第一个爱好标签
    private HobbyTagAdapter mAdapterSecondTag; // 第二个爱好标签
    private PopupWindow mPopHobbyTag;   // 标签对话框
    private ListView mLvHobbyTag;       // 标签列表
    private PopupWindow mPopBirthOrArea;// 年月日地区选择对话框
    private DateWheelView mBirthWheelView; // 滚轮
    private AddressWheelView mAreaWheelView;// 地址滚轮
    private TextView mTvConfirm;        // 年月日地区选择对话框确认按钮

    private TagDismissListener mTagListener;

    private User mUser;
    private Controller mController;
    private String mUId;
    /**
     * 1 when the man button is checked, 0 otherwise; set only by onCheckedChanged, which
     * refreshData's setChecked calls trigger because initView attaches the listener first.
     */
    private int mSex;
    /**
     * Birthday text: "yyyy-MM-dd" after refreshData, the app-wide user's stored birthday when the
     * date picker opens, or seconds since the epoch after the date is confirmed.
     */
    private String mBirth;
    private String mUserArea;

    /**
     * Date last reported by the date wheel, with a 1-based month as split from yyyy-MM-dd; stays 0
     * when there is no stored birthday until the wheel scrolls.
     */
    private int mSelectedYear;
    private int mSelectedMonth;
    private int mSelectedDay;
    /**
     * Province and city last reported by the address wheel; only the names reach the label on
     * confirm.
     */
    private String mSelectedProvinceId;
    private String mSelectedCityId;
    private String mSelectedProvinceName;
    private String mSelectedCityName;

    /**
     * Internal-storage path of the cropped avatar, set by the request 3 result; null until a crop
     * returns.
     */
    private String mHeadImagePath;

    public static void active(Context context) {
        Intent intent = new Intent(context, EditUserInfoActivity.class);
        context.startActivity(intent);
    }

    /**
     * Packs the user and a display area string under INFO and AREA; the caller gets this screen's
     * result under RequestId.
     */
    public static void activeForResult(Activity context, User info, String area, int RequestId) {
        Intent intent = new Intent(context, EditUserInfoActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(INFO, info);
        bundle.putString(AREA, area);
        intent.putExtras(bundle);
        context.startActivityForResult(intent, RequestId);
    }

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_edit_user_info);
        Intent intent = getIntent();
        mUser = (User) intent.getSerializableExtra(INFO);
        mUserArea = intent.getStringExtra(AREA);
        mController = Controller.getInstance(mContext);
        // The user shown and edited is the one held by Controller, while the area string comes
        // from the intent.
        mUser = mController.getUser();
        mUId = mUser.getUid();

        // initView must run first: it looks up the views that refreshData writes to and attaches
        // the radio listener that sets mSex.
        initView();
        refreshData();
    }

    private void initView() {
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mTvSave = (TextView) findViewById(R.id.tv_save);
        mLlLayout = (LinearLayout) findViewById(R.id.layout);
        mIvUserIcon = (CircleImageView) findViewById(R.id.cv_user_icon);
        // Draws a 2 dp border around the round avatar, converted to pixels for this screen's
        // density.
        mIvUserIcon.setHaveBorder(true);
        mIvUserIcon.setBorderColor(getResources().getColor(R.color.half_of_write));
        mIvUserIcon.setBorderWidth(AndroidUtils.dip2px(mContext, 2));
        mEtUserNick = (EditText) findViewById(R.id.et_user_name);
        mLlHobbyLabel = (LinearLayout) findViewById(R.id.ll_label);
        mBtnFirstLabel = (Button) findViewById(R.id.btn_first_personal_label);
        mBtnSecondLabel = (Button) findViewById(R.id.btn_second_personal_label);
        mRgSexSelector = (RadioGroup) findViewById(R.id.rg_sex_selector);
        mRbMan = (RadioButton) findViewById(R.id.rb_man);
        mRbWoman = (RadioButton) findViewById(R.id.rb_woman);
        mLlBirth = (LinearLayout) findViewById(R.id.ll_birthday);
        mTvBirth = (TextView) findViewById(R.id.tv_birthday);
        mIbtnBirth = (ImageButton) findViewById(R.id.ibtn_birthday);
        mLlArea = (LinearLayout) findViewById(R.id.ll_area);
        mTvUserArea = (TextView) findViewById(R.id.et_user_area);
        mIbtnArea = (ImageButton) findViewById(R.id.ibtn_area);
        mEtSignature = (EditText) findViewById(R.id.et_signature);

        // All clicks go to this activity's onClick, which tells the views apart by identity.
        mIvBack.setOnClickListener(this);
        mTvSave.setOnClickListener(this);
        mIvUserIcon.setOnClickListener(this);
        mBtnFirstLabel.setOnClickListener(this);
        mBtnSecondLabel.setOnClickListener(this);
        mRgSexSelector.setOnCheckedChangeListener(this);
        mIbtnBirth.setOnClickListener(this);
        mIbtnArea.setOnClickListener(this);

        // Both popups are built once here and reused, and onClick later relies on the mTvConfirm
        // and wheel fields they create.
        initHobbyTabPop();
        initTimeOrAreaPop();
    }

    private void refreshData() {
        // 加载头像
        if (!TextUtils.isEmpty(mUser.getHead_image_url())) {
            // An empty URL falls back to the default head drawable.
            ImageLoader.getInstance().displayImage(mUser.getHead_image_url(), mIvUserIcon);
        } else {
            mIvUserIcon.setImageResource(R.drawable.ic_head);
        }

        // 性别
        if (StringUtils.toInt(mUser.getSex()) == 0) {
            // A stored sex of 0 checks the woman button; any other value checks the man button.
            mRbMan.setChecked(false);
            mRbWoman.setChecked(true);
        } else {
            mRbMan.setChecked(true);
            mRbWoman.setChecked(false);
        }

        // 昵称
        mEtUserNick.setText(mUser.getNick());

        // 生日
        long userBirthday = StringUtils.toLong(mUser.getBirthday());

        // A value of 0 or less counts as unset. When it is set, formatting and splitting give the
        // wheel its start, for example "1995-03-07" yields year 1995, month 3 and day 7.
        if (userBirthday > 0) {
            mBirth = DateUtil.formatDate(userBirthday, "yyyy-MM-dd");
            mTvBirth.setText(mBirth);
            String[] times = mBirth.split("-");
            mSelectedYear = StringUtils.toInt(times[0]);
            mSelectedMonth = StringUtils.toInt(times[1]);
            mSelectedDay = StringUtils.toInt(times[2]);
        } else {
            // Without a birthday only the label gets a fallback date; mBirth and the mSelected
            // fields stay unset.
            mTvBirth.setText(DateUtil.formatDate(631123200L, "yyyy-MM-dd"));
        }

        // 地区
        if (!TextUtils.isEmpty(mUserArea)) {
            mTvUserArea.setText(mUserArea);
        }

        // 个性签名
        mEtSignature.setText(mUser.getSignature());
    }

    @Override
    public void onClick(View v) {
        // Each branch below is chosen by view identity, and the keyboard is hidden after every
        // click whichever branch ran.
        super.onClick(v);

        if (v == mIvBack) {
            finish();
        } else if (v == mTvSave) {
            checkUserData();
        } else if (v == mIvUserIcon) {
            changeUserIcon();
        } else if (v == mBtnFirstLabel) {
            showHobbyTabPop(true);
            // Highlights the label whose list is open; TagDismissListener clears both highlights
            // when the popup closes.
            mBtnFirstLabel.setSelected(true);
        } else if (v == mBtnSecondLabel) {
            showHobbyTabPop(false);
            mBtnSecondLabel.setSelected(true);
        } else if (v == mIbtnBirth) {
            // mBirth is reloaded from the app-wide user before the wheel opens, but the wheel's
            // start position comes from the mSelected fields.
            DamiTVAPP app = DamiTVAPP.getInstance();
            User user = app.getUser_2();
            mBirth = user.getBirthday();
            showBirthOrAreaPop(true);
        } else if (v == mIbtnArea) {
            showBirthOrAreaPop(false);
        } else if (v == mTvConfirm) {
            // Both wheels share one popup, so the visible wheel decides what confirm applies.
            if (mBirthWheelView.getVisibility() == View.VISIBLE) {
                Calendar calendar =Calendar.getInstance();
                // Calendar months are 0-based, hence the minus one, and the time of day keeps the
                // current clock time. For year 1995, month 3 and day 7, this sets March 7 and the
                // label reads "1995-03-07" through %02d padding.
                calendar.set(mSelectedYear, mSelectedMonth - 1, mSelectedDay);
                mBirth = String.valueOf(calendar.getTime().getTime() / 1000);
                StringBuffer sb = new StringBuffer("");
                sb.append(mSelectedYear).append("-").append(String.format("%02d", mSelectedMonth)).append("-")
                        .append(String.format("%02d", mSelectedDay));
                mTvBirth.setText(sb.toString());

            } else if (mAreaWheelView.getVisibility() == View.VISIBLE) {
                // Province and city names are joined with no separator.
                mTvUserArea.setText(mSelectedProvinceName + mSelectedCityName);
            }

            // Dismissing fires TagDismissListener, which also clears the hobby label highlights.
            if (mPopBirthOrArea != null && mPopBirthOrArea.isShowing()) {
                mPopBirthOrArea.dismiss();
            }
        }

        AndroidUtils.hideKeyboard(this);
    }

    // 初始化爱好标签对话框
    private void initHobbyTabPop() {
        // Both hobby adapters share one ListView; showHobbyTabPop swaps which adapter it shows.
        View popView = LayoutInflater.from(this).inflate(R.layout.list_hobby_tab, null);
        mLvHobbyTag = (ListView) popView.findViewById(R.id.lv_hobby);
        mLvHobbyTag.setSelector(R.color.color_ff497c);

        mAdapterFirstTag = new HobbyTagAdapter(mContext);
        mAdapterSecondTag = new HobbyTagAdapter(mContext);
        mLvHobbyTag.setAdapter(mAdapterFirstTag);
        mTagListener = new TagDismissListener();

        mLvHobbyTag.setOnItemClickListener(this);
        // Popup width is the screen width less 50 dp, and its height wraps the list.
        int width = getWindowManager().getDefaultDisplay().getWidth() - AndroidUtils.dip2px(mContext, 50);
        mPopHobbyTag = new PopupWindow(popView, width, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopHobbyTag.setOnDismissListener(mTagListener);
        mPopHobbyTag.setBackgroundDrawable(new ColorDrawable(0));
        // Focusable so that the popup takes key input, such as back to close it.
        mPopHobbyTag.setFocusable(true);
        mPopHobbyTag.setOutsideTouchable(false);
    }

    // 初始化出生日期和地区选择对话框
    private void initTimeOrAreaPop() {
        View popView = LayoutInflater.from(this).inflate(R.layout.layout_birth_or_area, null);

        mBirthWheelView = (DateWheelView) popView.findViewById(R.id.view_wheel_date);
        mBirthWheelView.setScrollListener(this);
        mAreaWheelView = (AddressWheelView) popView.findViewById(R.id.view_wheel_address);
        mAreaWheelView.setScrollListener(this);
        mTvConfirm = (TextView) popView.findViewById(R.id.tv_confirm);
        mTvConfirm.setOnClickListener(this);
        // Full-screen popup holding both wheels; it shares mTagListener, so closing it also resets
        // the label highlights.
        mPopBirthOrArea = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mPopBirthOrArea.setOnDismissListener(mTagListener);
        mPopBirthOrArea.setBackgroundDrawable(new ColorDrawable(0));
        mPopBirthOrArea.setFocusable(true);
        mPopBirthOrArea.setOutsideTouchable(false);
    }

    // 修改头像
    private void changeUserIcon() {
        // Opens the image picker, whose result returns under request code 1 in onActivityResult.
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                "image/*");
        startActivityForResult(intent, 1);
    }

    // 显示特长选择对话框
    private void showHobbyTabPop(boolean isFirst) {
        // The adapter is set again on each opening so the list shows the chosen tag set; the popup
        // then drops down below the label row.
        if (isFirst) {
            mLvHobbyTag.setAdapter(mAdapterFirstTag);
            mAdapterFirstTag.notifyDataSetChanged();
        } else {
            mLvHobbyTag.setAdapter(mAdapterSecondTag);
            mAdapterSecondTag.notifyDataSetChanged();
        }

        mPopHobbyTag.showAsDropDown(mLlHobbyLabel);
    }

    // 显示生日或地址选择对话框
    private void showBirthOrAreaPop(boolean isBirth) {
        // Only one wheel is visible at a time, and onClick reads that visibility on confirm.
        if (isBirth) {
            mBirthWheelView.setVisibility(View.VISIBLE);
            mAreaWheelView.setVisibility(View.GONE);

            // This value is only logged; the wheel is positioned from the mSelected fields.
            long time = DateUtil.getDateTime(mBirth);
            LogUtils.d("test", "time == " + time + ", mBirth = " + mBirth);
            mBirthWheelView.setTime(mSelectedYear, mSelectedMonth, mSelectedDay);
        } else {
            // The address wheel's data is initialised again each time it opens.
            mAreaWheelView.initData();
            mBirthWheelView.setVisibility(View.GONE);
            mAreaWheelView.setVisibility(View.VISIBLE);
        }

        mPopBirthOrArea.showAtLocation(mLlLayout, Gravity.CENTER, 0, 0);
    }

    /**
     * Checks run in order and stop at the first failure with a toast: nickname not empty, nickname
     * size 4 to 16 by calcTextSize, nickname passes isCheckName, signature size at most 92.
     */
    private void checkUserData() {
        String nick = mEtUserNick.getText().toString().trim();

        if (TextUtils.isEmpty(nick)) {
            ToastUtil.showToast(mContext, R.string.nick_not_empty, Toast.LENGTH_LONG);
        } else {
            int sizeOfName = StringUtils.calcTextSize(nick);

            if(sizeOfName < 4 || sizeOfName > 16) {
                ToastUtil.showToast(mContext, R.string.nick_length_check_err, Toast.LENGTH_LONG);
            } else {
                boolean isname = Validator.isCheckName(nick);

                if(!isname) {
                    ToastUtil.showToast(mContext, R.string.nick_wrongful, Toast.LENGTH_LONG);
                } else {
                    String signature = mEtSignature.getText().toString().trim();
                    if (StringUtils.calcTextSize(signature) > 92){
                        ToastUtil.showToast(mContext, R.string.character_not_more_than_92, Toast.LENGTH_LONG);
                    } else {
                        // The wait dialog is hidden again in saveUserData's callback.
                        showWaitDialog();

                        // Only uid, nick, sex and signature are set on the request user.
                        User newUser = new User();
                        newUser.setUid(mUId);
                        newUser.setNick(nick);
                        newUser.setSex(String.valueOf(mSex));
                        newUser.setSignature(signature);

                        LogUtils.d("test", "mHeadImagePath = " + mHeadImagePath);

                        if (!TextUtils.isEmpty(mHeadImagePath)) {
                            File file = new File(mHeadImagePath);
                        }

                        saveUserData(newUser);
                    }
                }
            }
        }
    }

    // 保存用户数据至服务器
    private void saveUserData(User user) {
        // Success closes the screen; on failure it stays open with the server's message so the
        // user can retry.
        mRequest.updateInfo(user, new ResultCallback<UserCompleteInfoResult>() {
            @Override
            public void onCallback(UserCompleteInfoResult result) {
                hideWaitDialog();
                if (result.isSuccess()){
                    finish();
                } else {
                    ToastUtil.showToast(mContext, result.getMsg(mContext), Toast.LENGTH_LONG);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int arg1, Intent data) {
        super.onActivityResult(requestCode, arg1, data);
        // Request 1 is the gallery pick, which chains into a crop, and request 3 is the crop
        // result; in each branch only a null data intent stops the work.
        switch (requestCode) {
            case 1:
                if (data != null) {
                    startPhotoZoom(data.getData());
                }
                break;
            case 3:
                if (data != null) {
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        // startPhotoZoom asks for return-data, so the crop returns its bitmap
                        // inline under "data". It is saved under a time-stamped name so each crop
                        // gets a fresh file, then shown through a file URI.
                        Bitmap bitmap = extras.getParcelable("data");
                        mHeadImagePath = ImageUtils.saveBitmap(getFilesDir(), "user_icon_" + System.currentTimeMillis() + ".png", bitmap);
                        String uri =  Uri.fromFile(new File(mHeadImagePath)).toString();
                        ImageUtils.getImageLoader().displayImage(uri, mIvUserIcon);
                    }
                }
                break;
        }
    }

    // 图片剪裁
    public void startPhotoZoom(Uri uri) {
        // Builds a 1:1 crop request, decoding the source once only to read its width.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        Bitmap bitmap = null;

        try {
            InputStream in = getContentResolver().openInputStream(uri);
            try {
                bitmap =  BitmapFactory.decodeStream(in);
            } finally {
                FileUtil.closeQuietly(in);
            }
            // A 1080 px wide image gets a 300x300 output, while a 200 px one or a failed decode
            // sets no output size.
            if (bitmap != null && bitmap.getWidth() > 300) {
                intent.putExtra("outputX", 300);
                intent.putExtra("outputY", 300);
            }
        } catch (FileNotFoundException e) {
            // A URI that cannot be opened still gets the 300x300 cap.
            intent.putExtra("outputX", 300);
            intent.putExtra("outputY", 300);
            e.printStackTrace();
        } finally {
            // The probe bitmap is recycled on every path, since only its width was needed.
            if(null != bitmap){
                bitmap.recycle();
            }
        }
        // Makes the crop result carry the bitmap in its extras, which request 3 reads.
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 3);
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // rb_man maps to 1 and any other id to 0, matching refreshData, where a stored 0 shows the
        // woman button.
        if (checkedId == R.id.rb_man) {
            mSex = 1;
        } else {
            mSex = 0;
        }
    }

    @Override
    public void onScrollResult(String provinceId, String provinceName, String cityId, String cityName) {
        // Kept until confirm; the label changes only when confirm is tapped.
        mSelectedProvinceId = provinceId;
        mSelectedProvinceName = provinceName;
        mSelectedCityId = cityId;
        mSelectedCityName = cityName;
    }

    @Override
    public void onScrollResult(int year, int month, int day) {
        // Confirm builds mBirth and the birthday label from these values.
        mSelectedYear = year;
        mSelectedMonth = month;
        mSelectedDay = day;
    }

    /**
     * Shared by both popups; clears the selected state that onClick sets on the label buttons.
     */
    private class TagDismissListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            mBtnFirstLabel.setSelected(false);
            mBtnSecondLabel.setSelected(false);
        }
    }
}
