/*
 * Empty holder for cloud album items; it looks up no child views.
 */
package com.zenraro.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class CloudAlbumHolder extends RecyclerView.ViewHolder {
    public CloudAlbumHolder(View itemView) {
        super(itemView);
    }
}
