/*
 * Rank-row holder that looks up each view once by id, so binding code sets fields directly instead
 * of searching the row on every bind.
 */
package com.zenraro.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenraro.R;
import com.zenraro.view.CircleImageView;

/**
 * Rank row with place, avatar, name, sex icon, signature and coin amount. It uses the same
 * layout as ContributeAnchorAdapter's rows.
 */
public class RankHolder extends BaseViewHolder {
    /**
     * findViewById gives null when the inflated layout lacks an id, and the cast passes null
     * through, so a wrong layout fails only when that field is first used.
     */
    public final CircleImageView iconCiv;
    public final ImageView mSexIv;
    public final TextView mSortTv, nickTv, mSignTv, tv_money;
    public final LinearLayout ll_money;

    public RankHolder(View itemView) {
        super(itemView);
        iconCiv = (CircleImageView) itemView.findViewById(R.id.civ_user_head);
        nickTv = (TextView) itemView.findViewById(R.id.tv_name);
        mSignTv = (TextView) itemView.findViewById(R.id.tv_signature);
        mSexIv = (ImageView) itemView.findViewById(R.id.iv_sex);
        mSortTv = (TextView) itemView.findViewById(R.id.tv_top_sort);
        ll_money = (LinearLayout) itemView.findViewById(R.id.ll_money);
        tv_money = (TextView) itemView.findViewById(R.id.tv_money);
    }
}
