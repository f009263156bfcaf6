/*
 * Caches the views of one row in an affiliation list: a circular avatar, a sex icon, a name and a
 * relieve button.
 */
package com.zenraro.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenraro.R;
import com.zenraro.view.CircleImageView;

public class AffiliationHolder extends RecyclerView.ViewHolder {
    /**
     * These fields are final and filled once in the constructor, so a recycled holder keeps
     * pointing at the same child views.
     */
    public final CircleImageView headCiv;
    public final ImageView sexIv;
    public final TextView nameTv;
    public final Button relieveBtn;

    public AffiliationHolder(View itemView) {
        super(itemView);
        headCiv = (CircleImageView) itemView.findViewById(R.id.affiliation_civ_head);
        sexIv = (ImageView) itemView.findViewById(R.id.affiliation_iv_sex);
        nameTv = (TextView) itemView.findViewById(R.id.affiliation_tv_name);
        relieveBtn = (Button) itemView.findViewById(R.id.affiliation_btn_relieve);
    }
}
