/*
 * Caches the views of one activity card in the find list: its name, description, a number label
 * and a background image. All are final and looked up once for each inflated card.
 */
package com.zenraro.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenraro.R;

public class FindActiveHolder extends BaseViewHolder {
    public final TextView nameTv, descTv, numTv;
    public final ImageView bgIv;

    public FindActiveHolder(View itemView) {
        super(itemView);
        nameTv = (TextView) itemView.findViewById(R.id.find_active_name);
        descTv = (TextView) itemView.findViewById(R.id.find_active_desc);
        numTv = (TextView) itemView.findViewById(R.id.find_active_num);
        bgIv = (ImageView) itemView.findViewById(R.id.find_active_bg);
    }
}
