/*
 * Holds a single ImageView inflated from refresh_view and plays anim_refresh_view on it as a frame
 * animation while refreshing; stopping acts on the last animation that was started.
 */
package com.zenraro.refreshlayout;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zenraro.R;

public class RefreshView extends FrameLayout {
    private ImageView refreshView;
    private AnimationDrawable drawable;

    public RefreshView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public RefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public RefreshView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        // Inflated with attachToRoot false so the cast receives the ImageView itself; addView then
        // attaches it.
        refreshView = (ImageView) LayoutInflater.from(getContext()).inflate(R.layout.refresh_view,this,false);
        addView(refreshView);

    }


    /**
     * true reloads anim_refresh_view, which must be an AnimationDrawable for the cast to hold, and
     * starts it. false stops the last animation started and does nothing if none ever was.
     */
    public void onRefresh(boolean isRefresh) {
        if(isRefresh) {
            refreshView.setImageResource(R.drawable.anim_refresh_view);
            drawable = (AnimationDrawable)refreshView.getDrawable();
            drawable.start();
        }else if(drawable != null){
            drawable.stop();
        }
    }
}
