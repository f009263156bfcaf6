/*
 * Shows a caller-supplied view as a dialog pinned to the bottom of the screen, at full display
 * width and 80% window opacity, closed by a touch outside. The listener setters only store the
 * listeners, and onClick dismisses the dialog.
 */
package com.zenraro.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.zenraro.R;

public class GeneralDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private View.OnClickListener mClickListener;
    private View.OnClickListener mCancelListener;


    public GeneralDialog(Context context, View view) {
        super(context, R.style.MyDialogStyleBottom);
        mContext = context;
        setCanceledOnTouchOutside(true);// 可以点击外边取消
        setContentView(view);

        // 设置对话框位置
        Window dialogWindow = getWindow();
        WindowManager m = dialogWindow.getWindowManager();
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        p.gravity = Gravity.BOTTOM;
        p.alpha = 0.8f;
        // Width is the default display's width in pixels, so the dialog spans the whole screen.
        p.width = m.getDefaultDisplay().getWidth();
        dialogWindow.setAttributes(p);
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
