package com.zenraro.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.zenraro.R;

/**
 * A one-line row for a user's contribution rank: a label and the amount (R.id.tv_rank_money).
 */
public class RankView extends LinearLayout {

	public RankView(Context context) {
		super(context);
		setGravity(Gravity.CENTER_VERTICAL);
		inflate(context, R.layout.view_rank, this);
	}
}
