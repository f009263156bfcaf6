/*
 * Shows a caller-supplied content view in a dialog with the dialog style, centred on screen and
 * closed by a touch outside. The two listener setters only store their listeners. onClick
 * dismisses the dialog when it is registered as some view's click listener.
 */
package com.zenraro.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;

import com.zenraro.R;

public class GeneralCenterDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private View.OnClickListener mClickListener;
    private View.OnClickListener mCancelListener;


    public GeneralCenterDialog(Context context, View view) {
        super(context,R.style.dialog);
        mContext = context;
        setCanceledOnTouchOutside(true);// 可以点击外边取消
        setContentView(view);

        // 设置对话框位置
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
    }

    public void setOnClickListener(View.OnClickListener mClickListener) {
        this.mClickListener = mClickListener;
    }

    public void setCancelListener(View.OnClickListener mCancelListener){
        this.mCancelListener = mCancelListener;
    }


    @Override
    public void onClick(View v) {
        dismiss();
    }
}
