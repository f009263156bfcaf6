/*
 * Holds a ranking block for the home find list: a more link, a forward area, and a FindRankItem
 * built in code and placed inside child_layout_one.
 */
package com.zenraro.holder;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenraro.R;
import com.zenraro.view.FindRankItem;

public class HomeFindRankHolder extends BaseViewHolder {

    public final FrameLayout frameLayout;
    public final TextView moreTv;
    public final RelativeLayout forwardRl;
    public final FindRankItem ll;

    public HomeFindRankHolder(View itemView) {
        super(itemView);
        frameLayout = (FrameLayout) itemView.findViewById(R.id.child_layout_one);
        moreTv = (TextView) itemView.findViewById(R.id.find_rank_more);
        forwardRl = (RelativeLayout) itemView.findViewById(R.id.rl_forward);
        // The FindRankItem is built with the item's context and the value 5, and its view is added
        // only once, here. A recycled holder therefore already contains it, and binds should
        // update ll rather than add another view.
        ll = new FindRankItem(itemView.getContext(), 5);
        frameLayout.addView(ll.getView());
    }
}
