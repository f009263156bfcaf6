/*
 * Shared base for the app's screens. onCreate sets up the slide transition, the singleton request
 * object, the application reference and push start-up, and requests are tagged with the class name
 * on start and cancelled on stop. isResume tracks whether the screen is in the foreground, and it
 * gates the confirmation dialogs and the loading dialog. onActivityResult routes login, gallery,
 * camera and crop results, passing a picked or cropped bitmap to the getBundleInfo hook and the
 * login outcome to onLoginRefresh; subclasses override these hooks and hasNeedCut to take part.
 */
package com.zenraro.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenraro.DamiTVAPP;
import com.zenraro.R;
import com.zenraro.fragment.YSXDialogFragment;
import com.zenraro.http.Request;
import com.zenraro.tools.ImageUtils;
import com.zenraro.tools.LogUtils;
import com.zenraro.view.BottomDialog;
import com.zenraro.view.WaitDialog;
import com.umeng.message.PushAgent;
import com.umeng.socialize.UMShareAPI;

public class BaseActivity extends FragmentActivity implements
        View.OnClickListener {

    private static final String TAG = BaseActivity.class.getSimpleName();

    /**
     * Created lazily by showWaitDialog and cleared after a dismiss, so one instance is reused
     * until it is hidden.
     */
    private WaitDialog waitDialog;
    public DamiTVAPP application;
    public Context mContext;
    public Request mRequest;
    // 标识
    protected String mTag;

    private ImageView mBackImg;
    /**
     * 当前activity是否处于前台显示。
     */
    protected boolean isResume;

    /**
     * Request code whose result is turned into onLoginRefresh(true) or onLoginRefresh(false).
     */
    private static final int LOGIN_CODE = 245;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.umeng_fb_slide_in_from_right, R.anim.umeng_fb_slide_out_from_left);
        // Subclasses can use mRequest and mContext only after calling super.onCreate.
        mRequest = Request.getInstance(this);
        mContext = this;
        application = (DamiTVAPP) getApplication();
        PushAgent.getInstance(this).onAppStart();

        mTag = getClass().getSimpleName();
        LogUtils.e("circleLife", mTag + "oncreate");
    }

    /**
     * 是否有文件上传
     *
     * @return
     */
    protected boolean hasFileUploaded() {
        return false;
    }

    protected int defaultNetworkThreadPoolSize() {
        return 3;
    }

    /**
     * 是否要求裁剪
     *
     * @return
     */
    protected boolean hasNeedCut() {
        // The default true sends gallery and camera results through the crop screen (request 3);
        // return false to receive a scaled bitmap directly.
        return true;
    }

    @Override
    protected void onDestroy() {
        LogUtils.e("circleLife", mTag + "ondestory");
        // Dismissed while the window is still attached; a later hideWaitDialog finds nothing to dismiss.
        hideWaitDialog();
        super.onDestroy();
        UMShareAPI.get(this).release();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Requests issued while this screen is started carry its class name as their tag.
        mRequest.setRequestTag(getClass().getSimpleName());
        LogUtils.e("circleLife", mTag + "onStart");
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cancels this activity's requests each time it stops, paired with the tag set in onStart.
        mRequest.cancel(this);
        LogUtils.e("circleLife", mTag + "onStop");
    }

    /**
     * 显示Title
     *
     * @param title title
     */
    public void setBarTitle(String title) {
        // Requires the current layout to contain tv_mid_title.
        TextView textView = (TextView) findViewById(R.id.tv_mid_title);
        textView.setText(title);
    }

    /**
     * 返回
     */
    public void setBackClick() {
        // Clicks on iv_back land in onClick, which calls onBackPressed.
        mBackImg = (ImageView) findViewById(R.id.iv_back);
        mBackImg.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.d(TAG, "onActivityResult code = " + requestCode);

        // Share results are forwarded first, whatever the request code.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);

        boolean hasNeedCut = hasNeedCut();

        if (requestCode == LOGIN_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                onLoginRefresh(true);
            } else {
                onLoginRefresh(false);
            }

        } else if (requestCode == 2) { // 图库
            if (data != null) {
                Uri uri = data.getData();
                if (uri == null) {
                    return;
                }
                if (!hasNeedCut) {
                    Bitmap bitmap = ImageUtils.scaleBitmapSize(this, uri);
                    if (bitmap != null) {
                        getBundleInfo(bitmap);
                    }
                    return;
                }
                // 剪切图片
                Intent intent = ImageUtils.startPhotoZoom(mContext, uri);
                startActivityForResult(intent, 3);
            }
        } else if (requestCode == 4 && resultCode == Activity.RESULT_OK) { // 相机
            if (!hasNeedCut) {
                Bitmap bitmap = ImageUtils.scaleBitmapSize(this, BottomDialog.photoUri);
                if (bitmap != null) {
                    getBundleInfo(bitmap);
                }
                return;
            }
            // 剪切图片
            Intent intent = ImageUtils.startPhotoZoom(mContext, BottomDialog.photoUri);
            startActivityForResult(intent, 3);
        } else if (requestCode == 3 && data != null) { // 裁剪完成
            Bundle extras = data.getExtras();
            if (extras != null) {
                Bitmap photo = extras.getParcelable("data");
                if (photo != null) {
                    getBundleInfo(photo);
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * No-op hook that receives the final picked, shot or cropped bitmap.
     */
    protected void getBundleInfo(Bitmap bitmap) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        isResume = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isResume = false;
    }

    /**
     * No-op hook told whether the LOGIN_CODE request returned RESULT_OK.
     */
    public void onLoginRefresh(boolean isSuccess) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
        }
    }

    /**
     * 显示loading
     */
    public void showWaitDialog() {
        // Shows when resumed or not finishing, reuses the existing dialog, and skips show if it is
        // already visible.
        if (isResume || !isFinishing()) {
            LogUtils.d(TAG, "showWaitDialog");
            if (waitDialog == null) {
                waitDialog = new WaitDialog(this);
            }
            if (!waitDialog.isShowing()) {
                waitDialog.show();
            }
        }
    }

    /**
     * 取消loading
     */
    public void hideWaitDialog() {
        LogUtils.d(TAG, "hideWaitDialog");
        // Dismisses whenever the dialog is showing. The reference is cleared afterwards, so the next
        // showWaitDialog builds a new dialog.
        if (waitDialog != null && waitDialog.isShowing()) {
            waitDialog.dismiss();
            waitDialog = null;
        }
    }

    /**
     * Does nothing unless the screen is resumed.
     */
    public void showDialog(String content, View parent, View.OnClickListener listener) {
        if (isResume) {
            YSXDialogFragment create = new YSXDialogFragment.Builder(mContext)
                    .setCancelable(true)
                    .setContent(content)
                    .setConfirmListener(listener)
                    .create();
            Dialog mConfirmDialog = create.createDialog(mContext, parent, false);
            mConfirmDialog.show();
        }
    }

    /**
     * Hides the cancel button and swallows the back key, so the confirm button is the only way out
     * offered.
     */
    public void showSingleDialog(String content, View parent, View.OnClickListener listener){
        if (isResume){
            YSXDialogFragment create = new YSXDialogFragment.Builder(mContext)
                    .setCancelVisible(false)
                    .setContent(content)
                    .setConfirmListener(listener)
                    .create();
            Dialog mConfirmDialog = create.createDialog(mContext, parent, false);
            mConfirmDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if(keyCode==KeyEvent.KEYCODE_BACK){
                        return true;
                    }
                    return false;
                }
            });
            mConfirmDialog.show();

        }
    }

    /**
     * Like the three-argument form, plus a listener for the cancel button.
     */
    public void showDialog(String content, View parent,View.OnClickListener listener,View.OnClickListener cancelListener) {
        if (isResume) {
            YSXDialogFragment create = new YSXDialogFragment.Builder(mContext)
                    .setCancelable(true)
                    .setContent(content)
                    .setConfirmListener(listener)
                    .setCancelListener(cancelListener)
                    .create();
            Dialog mConfirmDialog = create.createDialog(mContext, parent, false);
            mConfirmDialog.show();
        }
    }
}
