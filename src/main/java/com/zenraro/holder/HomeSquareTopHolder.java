/*
 * Empty holder for the square list's top item; it finds no child views.
 */
package com.zenraro.holder;

import android.view.View;

public class HomeSquareTopHolder extends BaseViewHolder {

    public HomeSquareTopHolder(View itemView) {
        super(itemView);
    }
}
