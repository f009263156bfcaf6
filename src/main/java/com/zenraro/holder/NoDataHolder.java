package com.zenraro.holder;

import android.view.View;
import android.widget.TextView;

import com.zenraro.R;

/**
 * Placeholder row with the text that says why nothing is shown.
 */
public class NoDataHolder extends BaseViewHolder {
    public final TextView tvNoData;

    public NoDataHolder(View itemView) {
        super(itemView);
        tvNoData = (TextView) itemView.findViewById(R.id.tv_no_data);
    }
}
