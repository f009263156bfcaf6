/*
 * Common RecyclerView holder base; subclasses add only their own view lookups.
 */
package com.zenraro.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class BaseViewHolder extends RecyclerView.ViewHolder {
    public BaseViewHolder(View itemView) {
        super(itemView);
    }
}
