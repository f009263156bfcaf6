package com.zenraro.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenraro.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Top row of the recommend page with four slots, each a cover image, a status label and a
 * description. The lists hold the slots in order, so index i is slot i.
 */
public class RecommendTopHolder extends BaseViewHolder {
    private static final int[] BG_IDS = {R.id.iv_top_bg_1, R.id.iv_top_bg_2, R.id.iv_top_bg_3, R.id.iv_top_bg_4};
    private static final int[] STATUS_IDS = {R.id.tv_top_status_1, R.id.tv_top_status_2, R.id.tv_top_status_3, R.id.tv_top_status_4};
    private static final int[] DESC_IDS = {R.id.tv_top_desc_1, R.id.tv_top_desc_2, R.id.tv_top_desc_3, R.id.tv_top_desc_4};

    public final List<ImageView> bgIvs = new ArrayList<ImageView>();
    public final List<TextView> statusTvs = new ArrayList<TextView>();
    public final List<TextView> descTvs = new ArrayList<TextView>();

    public RecommendTopHolder(View itemView) {
        super(itemView);
        for (int i = 0; i < BG_IDS.length; i++) {
            bgIvs.add((ImageView) itemView.findViewById(BG_IDS[i]));
            statusTvs.add((TextView) itemView.findViewById(STATUS_IDS[i]));
            descTvs.add((TextView) itemView.findViewById(DESC_IDS[i]));
        }
    }
}
