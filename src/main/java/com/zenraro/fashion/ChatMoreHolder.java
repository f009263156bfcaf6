/*
 * Finds five menu buttons in the given view and listens to each of them itself. Every click is
 * passed on to one outside listener, which tells the buttons apart by view id.
 */
package com.zenraro.fashion;

import android.view.View;
import android.widget.TextView;

import com.zenraro.R;

/**
 * 用途：更多的holder
 */
public class ChatMoreHolder implements View.OnClickListener {


    public final TextView cancleTv;
    public final TextView homeTv;
    public final TextView deleteTv;
    public final TextView clearTv;
    public final TextView reportTv;
    private View.OnClickListener mListener;

    public ChatMoreHolder(View view) {
        cancleTv = (TextView) view.findViewById(R.id.tv_cancel);
        homeTv = (TextView)view.findViewById(R.id.tv_home);
        deleteTv = (TextView)view.findViewById(R.id.tv_delete);
        clearTv = (TextView)view.findViewById(R.id.tv_clear);
        reportTv = (TextView)view.findViewById(R.id.tv_report);
        reportTv.setOnClickListener(this);
        homeTv.setOnClickListener(this);
        deleteTv.setOnClickListener(this);
        clearTv.setOnClickListener(this);
        cancleTv.setOnClickListener(this);
    }

    /**
     * Clicks that arrive before a listener is set, or after it is set to null, are dropped.
     */
    @Override
    public void onClick(View v) {
        if(mListener != null){
            mListener.onClick(v);
        }
    }

    /**
     * Replaces any earlier listener; only one receives clicks.
     */
    public void setOnclickListener(View.OnClickListener listener){
        this.mListener = listener;
    }
}
