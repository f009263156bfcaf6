package com.zenraro.holder;

import android.view.View;

/**
 * Item long-press callback that receives the pressed view and its position. Returns true when the
 * press is consumed.
 */
public interface MyOnLongItemClickListener {
    boolean OnLongItemClick(View v, int position);
}
