/*
 * A clickable text span that draws its text in a fixed pink and, on tap, passes the text it was
 * built with to a callback. A null callback makes taps do nothing.
 */
package com.zenraro.view;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class AtClickSpan extends ClickableSpan{

    public interface Callback {
    	public void onCallback(String msg);
    }

    private Callback callback;
    private CharSequence msg;
    public AtClickSpan(CharSequence msg,Callback c) {
        this.msg=msg;
        callback = c;
    }
    @Override
    public void onClick(View widget) {
        if(callback!=null) {
        	callback.onCallback(msg.toString());
        }

    }

    @Override
    public void updateDrawState(TextPaint ds) {//设置链接文字样式
        // Not calling super.updateDrawState leaves out ClickableSpan's default underline and link
        // color.
        ds.setColor(Color.rgb(255,73,124));//设置颜色
    }

}
