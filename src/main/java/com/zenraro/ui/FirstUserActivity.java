/*
 * Lets a signed-in user confirm a nickname, sex and avatar, then saves them and moves on. initView
 * fills the form from the user held by Controller, and the sex dialog and the getBundleInfo hook
 * change the sex and image fields. On confirm, checkInfo either calls updateInfo straight away or
 * first uploads the saved avatar file through ImageUploadManager, whose completion supplies
 * headimgUrl. A successful update triggers getUserDetailInfo, which stores the returned user in
 * DamiTVAPP and Controller, opens RecommendFousActivity and finishes. The wait dialog is shown
 * once in checkInfo and hidden by whichever callback ends the chain.
 */
package com.zenraro.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zenraro.Controller;
import com.zenraro.DamiTVAPP;
import com.zenraro.R;
import com.zenraro.http.ResultCallback;
import com.zenraro.http.rs.UserCompleteInfoResult;
import com.zenraro.http.rs.UserResult;
import com.zenraro.model.User;
import com.zenraro.tools.ImageUtils;
import com.zenraro.tools.StringUtils;
import com.zenraro.tools.ToastUtil;
import com.zenraro.upload.ImageUploadManager;
import com.zenraro.view.BottomDialog;
import com.zenraro.view.CircleImageView;
import com.zenraro.view.GeneralDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

public class FirstUserActivity extends BaseActivity {
    private Button btn_sure;
    private EditText mNickTv;
    private TextView mSexTv;
    private CircleImageView mUserHeadIv;
    private static final String EXTRA_USER = "user";
    /**
     * Set only in the upload completion callback; until then updateInfo sends whatever value this
     * field holds.
     */
    protected String headimgUrl;
    private String uid;
    /**
     * 1 or 0 as chosen in the sex dialog; it starts as the stored user's sex string parsed to an
     * int and is sent back in string form.
     */
    protected int sex;
    /**
     * Starts as the current avatar URL, then becomes the local file path that checkInfo uploads
     * once getBundleInfo has run.
     */
    private String uploadFilePath = "";
    /**
     * True once getBundleInfo has saved a new picture; it decides whether checkInfo uploads before
     * updating.
     */
    private boolean isUpload = false;

    /**
     * Starts the screen with the user stored under EXTRA_USER.
     */
    public static void actives(Context mContext, User user) {
        Intent intent = new Intent(mContext, FirstUserActivity.class);
        intent.putExtra(EXTRA_USER, user);
        mContext.startActivity(intent);
    }

    /**
     * Same launch, but through startActivityForResult, so the caller's onActivityResult receives
     * requestCode back.
     */
    public static void actives(Activity mContext, User user, int requestCode) {
        Intent intent = new Intent(mContext, FirstUserActivity.class);
        intent.putExtra(EXTRA_USER, user);
        mContext.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first_user_info);
        initView();
    }

    private void initView() {
        mUserHeadIv = (CircleImageView) findViewById(R.id.ic_avatar);
        mUserHeadIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BottomDialog dialog = new BottomDialog(mContext);
                dialog.show();

            }
        });
        mNickTv = (EditText) findViewById(R.id.edt_username);
        mSexTv = (TextView) findViewById(R.id.txv_sex);
        mSexTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sex picker layout is inflated afresh on every tap, so highlight colours set
                // below do not carry over to the next opening.
                View view = LayoutInflater.from(mContext).inflate(
                        R.layout.view_sex, null);
                final GeneralDialog testDialog = new GeneralDialog(mContext, view);
                testDialog.show();
                final TextView manTv = (TextView) view.findViewById(R.id.tv_man);
                final TextView womanTv = (TextView) view
                        .findViewById(R.id.tv_woman);
                final TextView canelTv = (TextView) view
                        .findViewById(R.id.tv_canel);
                manTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        manTv.setTextColor(getResources().getColor(R.color.color_ff497c));
                        mSexTv.setText("男");
                        // The male choice maps to 1, which updateInfo sends as "1".
                        sex = 1;
                        testDialog.dismiss();
                    }
                });
                womanTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        womanTv.setTextColor(getResources().getColor(R.color.color_ff497c));
                        mSexTv.setText("女");
                        // The female choice maps to 0; initView shows any value other than 1 with
                        // the female label.
                        sex = 0;
                        testDialog.dismiss();
                    }
                });
                canelTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        canelTv.setTextColor(getResources().getColor(R.color.color_ff497c));
                        // Cancel leaves both sex and the label unchanged.
                        testDialog.dismiss();
                    }
                });
            }
        });
        btn_sure = (Button) findViewById(R.id.btn_sure);
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkInfo();
            }
        });
        // Form defaults come from Controller's stored user; for example, a stored sex of "1" gives
        // sex 1 and the male label.
        User mLoginUser = Controller.getInstance(mContext).getUser();
        uid = mLoginUser.getUid();
        mNickTv.setText(mLoginUser.getNick());
        sex = StringUtils.toInt(mLoginUser.getSex());
        mSexTv.setText(sex == 1 ? "男" : "女");
        // uploadFilePath holds the remote URL here only for display; isUpload stays false, so it
        // is not uploaded unless getBundleInfo replaces it.
        uploadFilePath = mLoginUser.getHead_image_url();
        ImageLoader.getInstance().displayImage(uploadFilePath, mUserHeadIv, ImageUtils.getAvatarOptions());
    }

    private void checkInfo() {
        // Whitespace-only nicknames count as empty; this return comes before the wait dialog is
        // shown, so there is nothing to hide.
        if (mNickTv.getText().toString().trim().equals("")) {
            Toast.makeText(mContext, "昵称不能为空！", Toast.LENGTH_LONG)
                    .show();
            return;
        }
        showWaitDialog();
        if (!isUpload) {
            updateInfo();
        } else {
            // The object key is built from uid and the local file path, then passed with the file
            // to upload.
            ImageUploadManager imageUploadManager =
                    new ImageUploadManager(mContext, mRequest);
            String key = imageUploadManager.getAvatarMd5Key(uid,
                    uploadFilePath);
            imageUploadManager.upload(uploadFilePath, key,
                    new ImageUploadManager.UploadCallBack() {
                        @Override
                        public void onFail() {
                            // An upload failure only hides the dialog; isUpload stays true, so the
                            // next confirm tries the upload again.
                            hideWaitDialog();
                        }

                        @Override
                        public void onComplete(String key, String imageUrl) {
                            // The uploaded URL must become headimgUrl before updateInfo builds the
                            // request.
                            headimgUrl = imageUrl;
                            updateInfo();
                        }
                    });
        }

    }

    private void updateInfo() {
        // The fresh User carries only nick, avatar URL and sex; no uid is set on it here.
        User user = new User();
        user.setNick(mNickTv.getText().toString().trim());
        user.setHead_image_url(headimgUrl);
        user.setSex(String.valueOf(sex));
        mRequest.updateFirstInfo(user,
                new ResultCallback<UserCompleteInfoResult>() {

                    @Override
                    public void onCallback(UserCompleteInfoResult result) {
                        // Hiding here ends the wait dialog in both branches, so getUserDetailInfo
                        // runs without it.
                        hideWaitDialog();
                        if (result.isSuccess()) {
                            getUserDetailInfo();
                        } else {
                            ToastUtil.showToast(mContext, result.getMsg(mContext), Toast.LENGTH_LONG);
                        }
                    }
                });

    }

    private void getUserDetailInfo() {
        mRequest.loadDetailInfo(uid,
                new ResultCallback<UserResult>() {
                    @Override
                    public void onCallback(UserResult result) {
                        // On success the same user object goes into both app-wide holders before
                        // navigation, so the next screen reads the updated profile.
                        if (result.isSuccess()) {
                            User user = result.getResult_data();
                            DamiTVAPP.getInstance().setUser(user);
                            Controller.getInstance(mContext).setUser(user);
                            RecommendFousActivity.actives(mContext);
                            FirstUserActivity.this.finish();
                        } else {
                            // On failure the activity stays open, so the user can confirm again.
                            ToastUtil.showToast(mContext, result.getMsg(mContext), Toast.LENGTH_LONG);
                        }

                    }
                });

    }

    /**
     * Hook from BaseActivity that receives a Bitmap; it saves the image under a fixed name in
     * app-private storage, so each new pick overwrites the previous file.
     */
    @Override
    protected void getBundleInfo(Bitmap bitmap) {
        ImageUtils.saveBitmap(getFilesDir(), "user_head_.png",
                bitmap);
        uploadFilePath = getFilesDir()
                + File.separator + "user_head_.png";
        // The view shows the bitmap returned by setrotaingImage, while the file at uploadFilePath
        // is what gets uploaded.
        Bitmap bitmap1 = ImageUtils.setrotaingImage(getFilesDir(), uploadFilePath, bitmap);
        mUserHeadIv.setImageBitmap(bitmap1);
        // Tells checkInfo that it must upload before updating.
        isUpload = true;

    }
}
