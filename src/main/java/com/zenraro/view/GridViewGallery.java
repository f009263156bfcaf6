/*
 * The constructor splits the gifts into one GridView page per eight items and hands those pages to
 * a ViewPager through an inline PagerAdapter. It also keeps an IndicatorLayout in step with the
 * selected page. Each page's clicks feed onGiftClick, which holds the one selected cell view
 * across all pages in mSelectedView and calls the three abstract hooks. A subclass supplies those
 * hooks to drive its send button.
 */
package com.zenraro.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.zenraro.adapter.GiftAdapter;
import com.zenraro.autoviewpager.IndicatorLayout;
import com.zenraro.model.Gift;

import java.util.ArrayList;
import java.util.List;

/**
 * Gifts in pages of two rows of four, swiped sideways, with a dot per page below. Tapping a gift
 * selects it (getGift, onGiftSendBtnStyle); tapping the selected gift again clears the selection
 * (reSetSendBtnStyle).
 */
public abstract class GridViewGallery extends LinearLayout {
	private static final int COLUMNS = 4;
	private static final int PAGE_ITEM_COUNT = 8;
	/**
	 * The cell currently marked selected, on whichever page it is; null when none is.
	 */
	private View mSelectedView;

	public GridViewGallery(Context context, final List<Gift> gifts) {
		super(context);
		setOrientation(VERTICAL);
		final List<GridView> pages = new ArrayList<GridView>();
		// Ceiling division: 17 gifts give (17 + 7) / 8 = 3 pages, 16 gifts give 2, and no gifts
		// give 0 pages.
		int pageCount = (gifts.size() + PAGE_ITEM_COUNT - 1) / PAGE_ITEM_COUNT;
		for (int i = 0; i < pageCount; i++) {
			GridView gridView = new GridView(context);
			gridView.setNumColumns(COLUMNS);
			// Each adapter receives the whole list together with the page index and the page size.
			final GiftAdapter adapter = new GiftAdapter(context, gifts, i, PAGE_ITEM_COUNT);
			gridView.setAdapter(adapter);
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					onGiftClick(view, adapter.getItem(position));
				}
			});
			pages.add(gridView);
		}
		ViewPager viewPager = new ViewPager(context);
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return pages.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// Pages are built once and kept in the list, so the pager only attaches and
				// detaches the same GridView objects.
				container.addView(pages.get(position));
				return pages.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		final IndicatorLayout indicator = new IndicatorLayout(context);
		indicator.setLength(pageCount);
		indicator.setCurrentItem(0);
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				indicator.setCurrentItem(position);
			}
		});
		// Weight 1 with zero height gives the pager all the height the indicator leaves.
		addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		LayoutParams indicatorParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		indicatorParams.gravity = Gravity.CENTER_HORIZONTAL;
		addView(indicator, indicatorParams);
	}

	private void onGiftClick(View view, Gift gift) {
		if (view == mSelectedView) {
			view.setSelected(false);
			mSelectedView = null;
			reSetSendBtnStyle();
			return;
		}
		// The previous cell may be on another page; it is cleared so that only one cell stays
		// selected.
		if (mSelectedView != null) {
			mSelectedView.setSelected(false);
		}
		view.setSelected(true);
		mSelectedView = view;
		getGift(gift);
		onGiftSendBtnStyle();
	}

	/** A gift is selected: the send button becomes active. */
	public abstract void onGiftSendBtnStyle();

	/** The selection was cleared: the send button goes back to inactive. */
	public abstract void reSetSendBtnStyle();

	/** The gift just selected. */
	public abstract void getGift(Gift gift);
}
