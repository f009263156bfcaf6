/*
 * Empty holder for home find items; it finds no child views.
 */
package com.zenraro.holder;

import android.view.View;

public class HomeFindHolder extends BaseViewHolder {

    public HomeFindHolder(View itemView) {
        super(itemView);
    }
}
