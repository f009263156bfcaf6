package com.zenraro.holder;

import android.view.View;
import android.widget.TextView;

import com.zenraro.R;

/**
 * Cash-out record row with time, amount, status and the "view" hint shown for failed payouts.
 */
public class PaperRecorderHolder extends BaseViewHolder {
    public final TextView timeTv, nameTv, statuTv, watchTv;

    public PaperRecorderHolder(View itemView) {
        super(itemView);
        timeTv = (TextView) itemView.findViewById(R.id.tv_time);
        nameTv = (TextView) itemView.findViewById(R.id.tv_name);
        statuTv = (TextView) itemView.findViewById(R.id.tv_status);
        watchTv = (TextView) itemView.findViewById(R.id.tv_watch);
    }
}
