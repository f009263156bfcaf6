/*
 * Callback for an item click, receiving the clicked view and its position.
 */
package com.zenraro.holder;

import android.view.View;

public interface MyOnItemClickListener {
    void OnItemClick(View v, int Position);
}
