/*
 * Builds a home list whose first row is an auto-scrolling banner, whose second row is a ranking
 * block, and whose remaining rows each show one limited-time recommended live item. Each row's
 * type is stored in the view tag, so getView rebuilds a recycled view only when the type changes.
 * The banner row is rebuilt on every bind. The most recently built banner is kept so that onPause
 * and onResume, called by the host, can stop and restart its scrolling.
 */
package com.zenraro.adapter;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.zenraro.DamiTVAPP;
import com.zenraro.R;
import com.zenraro.autoviewpager.AutoViewPager;
import com.zenraro.http.Request;
import com.zenraro.model.ActiveInfo;
import com.zenraro.model.User;
import com.zenraro.ui.RankActivity;
import com.zenraro.view.FindRankItem;
import com.zenraro.view.LiveVideoLayout;

import java.util.ArrayList;
import java.util.List;

public class HomeFindAdapter extends BaseAdapter {

	private static final int TYPE_BANNER = 0;

	private static final int TYPE_RANK = 1;

	private static final int TYPE_AD = 2;

	private FindRankItem rankItem;

	private AutoViewPager mBannerView;

	private AbsListView.LayoutParams layoutParams;

	private Activity mContext;
	private List<User> rankList = new ArrayList<User>();
	private List<User> mBannerAdList = new ArrayList<User>();
	/** 限时推荐直播 */
	private List<ActiveInfo> mLimitPageAdList;

	public HomeFindAdapter(Activity context, Request request) {
		this.mContext = context;
		DisplayMetrics dm = DamiTVAPP.getInstance().getMetrics();
		// The banner's height is 44% of the screen width: a 1080-pixel-wide screen gives a 1080 by
		// 475 banner.
		layoutParams = new AbsListView.LayoutParams(dm.widthPixels, (int) (dm.widthPixels * 0.44f));
	}

	@Override
	public int getCount() {
		// Two fixed rows plus one per ad; with no ad list the count is 2.
		return mLimitPageAdList == null ? 2 : mLimitPageAdList.size() + 2;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setLimitAdList(List<ActiveInfo> limitAdList) {
		this.mLimitPageAdList = limitAdList;
		notifyDataSetChanged();
	}

	/**
	 * Does not refresh the list; the new data shows on the next bind, for example after
	 * setLimitAdList triggers one.
	 */
	public void setRankList(List<User> list) {
		this.rankList = list;
	}

	/**
	 * Like setRankList, this does not refresh; the banner picks up the list only when row 0 is
	 * next bound.
	 */
	public void setBannerAdList(List<User> list) {
		this.mBannerAdList = list;
	}

	@Override
	public int getItemViewType(int position) {
		int type;
		if (position == 0) {
			type = TYPE_BANNER;
		} else if (position == 1) {
			type = TYPE_RANK;
		} else {
			type = TYPE_AD;
		}
		return type;
	}

	@Override
	public int getViewTypeCount() {
		return 3;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		int viewType = -1;
		// A recycled view carries the type of the row it last showed; -1 marks a fresh view, so
		// every branch builds a new one.
		if (view != null) {
			viewType = (Integer) convertView.getTag(R.id.tag_view_type_item);
		}
		final int itemViewType = getItemViewType(position);
		switch (itemViewType) {
		case TYPE_BANNER:
			// A new banner is created on each bind and replaces mBannerView, so the pause and
			// resume calls reach only the newest banner.
			mBannerView = new AutoViewPager(parent.getContext());
			mBannerView.setLayoutParams(layoutParams);
			mBannerView.setChild(mBannerAdList);
			convertView = mBannerView;
			break;

		case TYPE_RANK:
			if (itemViewType != viewType) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_find_rank, parent, false);
				FrameLayout frameLayout = (FrameLayout) convertView.findViewById(R.id.child_layout_one);
				RelativeLayout forwardRl = (RelativeLayout) convertView.findViewById(R.id.rl_forward);
				forwardRl.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						RankActivity.actives(mContext);
					}
				});
				// rankItem refers to the ranking block of the most recently inflated rank row, and
				// its data is refreshed below on every bind.
				rankItem = new FindRankItem(mContext, 3);
				frameLayout.addView(rankItem.getView());
			}
			if (rankList != null)
				rankItem.setData(rankList);
			break;
		case TYPE_AD:

			if (itemViewType != viewType) {
				LiveVideoLayout item = new LiveVideoLayout(mContext);
				item.setOnMyClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						int id = v.getId();
						switch (id) {
						case R.id.ll_forward:
							break;

						default:
							break;
						}
					}
				});

				convertView = item;
			} else {
				convertView = (LiveVideoLayout) view;
			}
			// Ad rows start at position 2, so position 2 maps to the first list entry; the size
			// check keeps the index within the current list.
			if (mLimitPageAdList.size() > (position - 2)) {
				final ActiveInfo activeInfo = mLimitPageAdList.get(position - 2);
				((LiveVideoLayout) convertView).setAdData(activeInfo);
			}
			break;
		}
		// Records this row's type so the type check can use it when the view is recycled.
		convertView.setTag(R.id.tag_view_type_item, itemViewType);
		return convertView;
	}

	/**
	 * Meant to be called from the host's own pause, paired with onResume; both do nothing until
	 * the banner row has been bound once.
	 */
	public void onPause() {
		if (mBannerView != null) {
			mBannerView.stopAutoScroll();
		}
	}

	public void onResume() {
		if (mBannerView != null) {
			mBannerView.startAutoScroll();
		}
	}

}
