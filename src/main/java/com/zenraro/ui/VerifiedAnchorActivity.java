/*
 * Runs the anchor verification screen. On start it asks the server for the user's current
 * verification state and switches the form between pending, passed, refused and not-yet-applied
 * layouts. The user picks an ID card front and back image, a verification type and contact
 * details. Submitting validates the fields locally, then chains three asynchronous steps: upload
 * the front image, upload the back image, then send the verification request with both returned
 * paths. The wait dialog stays up across the whole chain and is hidden on any upload failure or on
 * the final server reply.
 */
package com.zenraro.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenraro.Controller;
import com.zenraro.R;
import com.zenraro.http.ResultCallback;
import com.zenraro.http.rs.SimpleResult;
import com.zenraro.http.rs.VerifiedAnchorResult;
import com.zenraro.model.User;
import com.zenraro.model.VerifiedAnchor;
import com.zenraro.tools.AndroidUtils;
import com.zenraro.tools.ImageUtils;
import com.zenraro.tools.LogUtils;
import com.zenraro.tools.MD5Utils;
import com.zenraro.tools.StringUtils;
import com.zenraro.tools.ToastUtil;
import com.zenraro.tools.Validator;
import com.zenraro.upload.ImageUploadManager;
import com.zenraro.view.BottomDialog;

import java.io.File;

public class VerifiedAnchorActivity extends BaseActivity {

    public static void actives(Context context) {
        context.startActivity(new Intent(context, VerifiedAnchorActivity.class));
    }

    /**
     * Request code used to match the result coming back from SelectAuthTypeActivity in
     * onActivityResult.
     */
    private static final int SELECT_AUTH_CODE = 1;//选择认证方式的requestCode

    private LinearLayout mContentLayout;
    private ImageView mFrontImg;
    private ImageView mVersoImg;
    private Button mAgainCheckBtn;
    private TextView mRightTitleTv;
    /**
     * Set by onClick just before the image dialog opens. getBundleInfo reads it to decide which
     * card side a returned bitmap belongs to.
     */
    private boolean isFront = false; // 上传的是否是正面的身份证
    private EditText mNameEt;
    private EditText mNameCard;// 身份证号
    private ImageView mIdentityCardImg;
    private TextView mVerifiedInfoTv;
    private CheckBox checkBox;
    private FrameLayout fl;
    /**
     * Local file paths of the saved front and back card images. Both must be non-empty before
     * submission.
     */
    private String mFrontIdCardImageUrl, mBackIdCardImageUrl;
    private TextView mProtocolTv;// open_protocol
    private LinearLayout mProtocolLL;
    private User mLoginUser;
    private String name, idCard; // 真实姓名  身份证号
    private LinearLayout mTwoCardLayout;
    /**
     * Server-side paths returned by the two uploads, passed on to the verified request.
     */
    private String mFontImgUrl, mBackImgUrl;
    protected String agreement_url;
    private TextView et_auth_type;
    private EditText et_phone;
    private EditText et_work_link;
    private EditText et_bike_link;
    private String userbike_link;
    private String userwork_link;
    private String userphone;
    /**
     * Id and display name of the chosen verification type, filled only by onActivityResult. An
     * empty id blocks submission.
     */
    private String mTypeid;
    private String mTypeName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verified_anchor);
        // May be null. initData then queries with uid "0", and submission is refused before any
        // upload.
        mLoginUser = Controller.getInstance(mContext).getUser();
        initView();
        // Must run after initView, because it resizes the two image views that initView looks up.
        initLiveImageLayout();
        initData();


    }


    private void initView() {
        setBarTitle("申请认证");
        setBackClick();
        mIdentityCardImg = (ImageView) findViewById(R.id.iv_identity_card);

        mFrontImg = (ImageView) findViewById(R.id.iv_front);
        mVersoImg = (ImageView) findViewById(R.id.iv_verso);
        TextView tv_right_title = (TextView) findViewById(R.id.tv_right_title);
        tv_right_title.setVisibility(View.GONE);
        mRightTitleTv = (TextView) findViewById(R.id.btn_verified_submit);
        mNameEt = (EditText) findViewById(R.id.et_name);
        mNameCard = (EditText) findViewById(R.id.et_card);

        mVerifiedInfoTv = (TextView) findViewById(R.id.tv_verified_info);
        fl = (FrameLayout) findViewById(R.id.fl);
        mTwoCardLayout = (LinearLayout) findViewById(R.id.ll_two_card);
        mContentLayout = (LinearLayout) findViewById(R.id.ll_content);
        mAgainCheckBtn = (Button) findViewById(R.id.btn_again_check);
        checkBox = (CheckBox) findViewById(R.id.cb_protocol);
        mProtocolTv = (TextView) findViewById(R.id.tv_protocol);
        mProtocolLL = (LinearLayout) findViewById(R.id.ll_protocol);

        et_auth_type = (TextView) findViewById(R.id.et_auth_type);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_work_link = (EditText) findViewById(R.id.et_work_link);
        et_bike_link = (EditText) findViewById(R.id.et_bike_link);

        mFrontImg.setOnClickListener(this);
        mVersoImg.setOnClickListener(this);
        mAgainCheckBtn.setOnClickListener(this);
        mRightTitleTv.setOnClickListener(this);
        mProtocolTv.setOnClickListener(this);
        et_auth_type.setOnClickListener(this);


    }

    private void initData() {
        //显示用户手机号码
        if (mLoginUser != null) {
            et_phone.setText(mLoginUser.getMobile());
        }

        showWaitDialog();
        // Falls back to "0" when no user is logged in, so the state query is still sent.
        String uid = mLoginUser == null ? "0" : mLoginUser.getUid();
        mRequest.checkVerified(uid, new ResultCallback<VerifiedAnchorResult>() {
            @Override
            public void onCallback(VerifiedAnchorResult result) {
                hideWaitDialog();
                if (result.isSuccess()) {
                    VerifiedAnchor verifiedAnchor = result.getResult_data();
                    if (verifiedAnchor == null) return;
                    agreement_url = verifiedAnchor.getAgreement_url();
                    // The switch below handles the values 0, 1, 2 and 9. Any other value leaves
                    // the fields in the enabled default set just above.
                    int isverify = StringUtils.toInt(verifiedAnchor.getVerified_anchor()); //0 = 待认证, 1=认证成功 2 = 认证失败
                    // Re-enables the name and ID fields and shows the protocol row first. Only the
                    // passed branch turns them back off.
                    mNameEt.setEnabled(true);
                    mNameCard.setEnabled(true);
                    mProtocolLL.setVisibility(View.VISIBLE);
                    if (isverify == 0) {//待认证
                        mIdentityCardImg.setImageResource(R.drawable.ic_checking_top);
                        verifiedInfo(R.drawable.ic_checking, getString(R.string.str_identity_info_checking));
                        fl.setVisibility(View.GONE);
                        mRightTitleTv.setVisibility(View.GONE);

                    } else if (isverify == 1) {//成功
                        mNameEt.setText(verifiedAnchor.getFull_name());
                        String mcard = verifiedAnchor.getId_card();
                        StringBuilder stringBuilder = new StringBuilder();
                        // Masks every character from index 4 through length minus 4. For an
                        // 18-character number, indices 4 to 14 become 11 asterisks, leaving the
                        // first 4 and last 3 characters visible.
                        for (int i = 0; i < mcard.length(); i++) {
                            if (i >= 4 && i <= mcard.length() - 4) {
                                stringBuilder.append("*");
                            } else {
                                stringBuilder.append(mcard.charAt(i));
                            }
                        }
                        mNameCard.setText(stringBuilder.toString());
                        //设置电话号码
                        et_phone.setText(verifiedAnchor.getMobile());
                        //设置作品主页
                        et_work_link.setText(verifiedAnchor.getZp_url());
                        //设置博客主页
                        et_bike_link.setText(verifiedAnchor.getBk_url());
                        //设置认证方式
                        et_auth_type.setText(verifiedAnchor.getType_name());

                        mNameEt.setEnabled(false);
                        mNameCard.setEnabled(false);
                        et_phone.setEnabled(false);
                        et_work_link.setEnabled(false);
                        et_bike_link.setEnabled(false);
                        // Removing the listener stops the type picker from opening once
                        // verification has passed.
                        et_auth_type.setOnClickListener(null);

                        mProtocolLL.setVisibility(View.INVISIBLE);
                        mTwoCardLayout.setVisibility(View.GONE);
                        mRightTitleTv.setVisibility(View.GONE);
                        mIdentityCardImg.setImageResource(R.drawable.ic_check_pass_top);
                        verifiedInfo(R.drawable.ic_check_pass, getString(R.string.str_identity_info_pass));
                    } else if (isverify == 2) {//失败
                        mIdentityCardImg.setImageResource(R.drawable.ic_checked_refuse_top);
                        verifiedInfo(R.drawable.ic_checked_refuse, getString(R.string.str_identity_info_no_pass));
                        mAgainCheckBtn.setVisibility(View.VISIBLE);
                        // A refused application hides the form until the again-check button is
                        // tapped, which restores it in onClick.
                        mContentLayout.setVisibility(View.GONE);
                        mRightTitleTv.setVisibility(View.GONE);
                    } else if (isverify == 9) { //未认证
                        mIdentityCardImg.setImageResource(R.drawable.ic_verified_anchor_nor);
                        verifiedInfo(R.drawable.ic_checked_no, getString(R.string.str_identity_info_no_check));
                        mRightTitleTv.setText("提交");
                    }

                } else {
                    ToastUtil.showToast(mContext, result.getMsg(mContext), Toast.LENGTH_LONG);
                }
            }

        });
    }

    /**
     * Sets the status text and places the given icon to its left. The bounds are set explicitly
     * because setCompoundDrawables uses the drawable's bounds as given.
     */
    private void verifiedInfo(int resId, String id) {
        Drawable drawable = getResources().getDrawable(resId);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        mVerifiedInfoTv.setCompoundDrawablePadding(AndroidUtils.dip2px(mContext, 5));
        mVerifiedInfoTv.setCompoundDrawables(drawable, null, null, null);
        mVerifiedInfoTv.setText(id);
    }

    private void initLiveImageLayout() {
        int width = getResources().getDisplayMetrics().widthPixels;
        int margin = AndroidUtils.dip2px(mContext, 5);
        // Each card image gets half the screen width minus four margins, with the same margin on
        // all sides. For example, with a 1080 px screen and a 15 px margin, width is 540 - 60 =
        // 480 and height is 480 / 1.36, truncated to 352.
        width = ((width / 2) - 4 * margin);
        int height = (int) (width / 1.36f);
        LogUtils.d("xx", "width=" + width + ",height=" + height);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
        params.leftMargin = margin;
        params.topMargin = margin;
        params.rightMargin = margin;
        params.bottomMargin = margin;

        // The same LayoutParams instance is shared by both images, so they always end up the same
        // size.
        mFrontImg.setLayoutParams(params);
        mFrontImg.setPadding(0, 0, 0, 0);
        mFrontImg.setScaleType(ImageView.ScaleType.FIT_XY);

        mVersoImg.setLayoutParams(params);
        mVersoImg.setPadding(0, 0, 0, 0);
        mVersoImg.setScaleType(ImageView.ScaleType.FIT_XY);

    }

    @Override
    protected boolean hasNeedCut() {
        return false;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Both image taps open the same picker dialog. Only isFront tells getBundleInfo where the
        // chosen bitmap goes.
        if (v == mFrontImg) {//正面
            BottomDialog dialog = new BottomDialog(mContext);
            dialog.show();
            isFront = true;
        } else if (v == mVersoImg) {//反面
            BottomDialog dialog = new BottomDialog(mContext);
            dialog.show();
            isFront = false;
        } else if (v == mAgainCheckBtn) {//重新认证
            // Brings back the form hidden by the refused state and shows the submit button again.
            mAgainCheckBtn.setVisibility(View.GONE);
            mContentLayout.setVisibility(View.VISIBLE);
            mRightTitleTv.setVisibility(View.VISIBLE);
            mRightTitleTv.setText("提交");
        } else if (v == mRightTitleTv) {
            // Nothing is read or validated until the protocol box is checked.
            if (!checkBox.isChecked()) {
                ToastUtil.showToast(mContext, R.string.agree_identity_protocol, Toast.LENGTH_LONG);
            } else {
                name = mNameEt.getText().toString().trim();
                idCard = mNameCard.getText().toString().trim();
                userphone = et_phone.getText().toString().trim();
                userwork_link = et_work_link.getText().toString().trim();
                userbike_link = et_bike_link.getText().toString().trim();

                if (TextUtils.isEmpty(name)) {
                    ToastUtil.showToast(mContext, "真实姓名不能为空!", Toast.LENGTH_LONG);
                    return;
                }
                // Length is measured by StringUtils.calcTextSize and not by String.length, with a
                // limit of 40.
                if (StringUtils.calcTextSize(name) > 40) {
                    Toast.makeText(mContext, "姓名长度不超过40个字符", Toast.LENGTH_LONG).show();
                    return;
                }
                if (TextUtils.isEmpty(idCard)) {
                    ToastUtil.showToast(mContext, "身份证号不能为空!", Toast.LENGTH_LONG);
                    return;
                }

                // Checks run in a fixed order and stop at the first failure, so only one message
                // is shown per tap.
                if (!Validator.IDCardValidate(idCard)) {
                    ToastUtil.showToast(mContext, "身份证号格式不正确!", Toast.LENGTH_LONG);
                    return;
                }

                if (TextUtils.isEmpty(mTypeid)) {
                    ToastUtil.showToast(mContext, "请选择认证方式!", Toast.LENGTH_LONG);
                    return;
                }

                if (TextUtils.isEmpty(userphone)) {
                    ToastUtil.showToast(mContext, "手机号码不能为空!", Toast.LENGTH_LONG);
                    return;
                }

                if (!Validator.isMobileNum(userphone)) {
                    ToastUtil.showToast(mContext, "手机号码格式不正确!", Toast.LENGTH_LONG);
                    return;
                }

                // Both local card files must exist. They are set only after getBundleInfo has
                // saved a picked image.
                if (TextUtils.isEmpty(mFrontIdCardImageUrl) || TextUtils.isEmpty(mBackIdCardImageUrl)) {
                    ToastUtil.showToast(mContext, "请上传身份证正反面!", Toast.LENGTH_LONG);
                    return;
                }

                if (mLoginUser == null) {
                    ToastUtil.showToast(mContext, R.string.code_1001, Toast.LENGTH_LONG);
                    return;
                }

                //上传身份证图片
                showWaitDialog();
                // The upload key is the MD5 of the uid plus a fixed side suffix, so each user's
                // front image always maps to the same key. The back image uses "_identity_2".
                String key = MD5Utils.getMD5String(mLoginUser.getUid() + "_identity_1");
                ImageUploadManager frontmUploadManager = new ImageUploadManager(mContext, mRequest);
                frontmUploadManager.upload(mFrontIdCardImageUrl, key, new ImageUploadManager.UploadCallBack() {
                    @Override
                    public void onFail() {
                        ToastUtil.showToast(mContext, "图片上传失败", Toast.LENGTH_LONG);
                        hideWaitDialog();
                    }

                    @Override
                    public void onComplete(String key1, String filePath) {
                        // Keeps the path returned by the upload, not the local file, and only then
                        // starts the back upload, so the uploads run one after the other.
                        mFontImgUrl = filePath;
                        uploadBackImg();
                    }
                });

            }
        } else if (v == mProtocolTv) {
            Intent intent = new Intent(mContext, ForumActivity.class);
            // Opens the agreement URL received in initData. It is null if the state query has not
            // returned or failed.
            intent.putExtra("url", agreement_url);
            intent.putExtra("title", "认证协议");
            startActivity(intent);
        } else if (v == et_auth_type) {
            Intent intent = new Intent(mContext, SelectAuthTypeActivity.class);
            // The "page" extra tells SelectAuthTypeActivity which screen launched it. The choice
            // comes back through onActivityResult.
            intent.putExtra("page", "VerifiedAnchorActivity");
            startActivityForResult(intent, SELECT_AUTH_CODE);
        }
    }

    /**
     * Second step of the submit chain. It runs only after the front upload has completed and
     * reuses the login user checked in onClick.
     */
    private void uploadBackImg() {
        String key = MD5Utils.getMD5String(mLoginUser.getUid() + "_identity_2");
        ImageUploadManager frontmUploadManager = new ImageUploadManager(mContext, mRequest);
        frontmUploadManager.upload(mBackIdCardImageUrl, key, new ImageUploadManager.UploadCallBack() {
            @Override
            public void onFail() {
                ToastUtil.showToast(mContext, "图片上传失败", Toast.LENGTH_LONG);
                hideWaitDialog();
            }

            @Override
            public void onComplete(String key1, String filePath) {
                mBackImgUrl = filePath;
                verified();
            }
        });

    }

    private void verified() {
        // Sends the trimmed form values read in onClick together with both uploaded paths. The
        // argument order, blog link before work link, has to match the mRequest.verified
        // signature.
        mRequest.verified(
                mLoginUser.getUid(),
                name, idCard, mFontImgUrl, mBackImgUrl,
                userphone, userbike_link, userwork_link, mTypeid,
                new ResultCallback<SimpleResult>() {

                    @Override
                    public void onCallback(SimpleResult result) {
                        // The wait dialog shown in onClick ends here on either outcome. A
                        // successful submission closes the screen.
                        hideWaitDialog();
                        if (result.isSuccess()) {
                            ToastUtil.showToast(mContext, "提交成功", Toast.LENGTH_LONG);
                            finish();
                        } else {
                            ToastUtil.showToast(mContext, result.getMsg(mContext), Toast.LENGTH_LONG);
                        }

                    }
                });
    }

    @Override
    protected void getBundleInfo(Bitmap bitmap) {
        if (isFront) {
            // Saves each side to a fixed name in the app's files directory, so a later pick for
            // the same side overwrites the earlier file.
            ImageUtils.saveBitmap(getFilesDir(), "id_card_front_.png", bitmap);
            mFrontIdCardImageUrl = getFilesDir() + File.separator + "id_card_front_.png";
            //修复bitmap

            final Bitmap bitmap2 = ImageUtils.setrotaingImage(getFilesDir(),
                    mFrontIdCardImageUrl, bitmap);
            // The preview uses the bitmap returned by ImageUtils.setrotaingImage, while the upload
            // path points at the file saved just above.
            mFrontImg.setImageBitmap(bitmap2);
        } else {
            ImageUtils.saveBitmap(getFilesDir(), "id_card_back_.png", bitmap);
            mBackIdCardImageUrl = getFilesDir() + File.separator + "id_card_back_.png";

            //修复bitmap

            final Bitmap bitmap2 =ImageUtils.setrotaingImage(getFilesDir(),
                    mBackIdCardImageUrl,bitmap);

            mVersoImg.setImageBitmap(bitmap2);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores cancelled or unrelated results, so a previously chosen type is kept when the
        // picker is dismissed.
        if (requestCode == SELECT_AUTH_CODE && resultCode == Activity.RESULT_OK) {
            mTypeName = data.getStringExtra("name");
            mTypeid = data.getStringExtra("id");
            et_auth_type.setText(mTypeName);
        }
    }

}
