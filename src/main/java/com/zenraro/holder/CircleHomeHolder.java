/*
 * Holds the single text view, found by R.id.tv_text, for one item in the circle home list.
 */
package com.zenraro.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zenraro.R;

public class CircleHomeHolder extends RecyclerView.ViewHolder {
    public final TextView textTv;

    public CircleHomeHolder(View itemView) {
        super(itemView);
        textTv = (TextView) itemView.findViewById(R.id.tv_text);
    }
}
