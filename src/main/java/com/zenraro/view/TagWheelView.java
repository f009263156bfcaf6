/*
 * Shows two independent, non-cyclic picker wheels of Tag items and reports the tag under a wheel
 * once scrolling on it stops. createView inflates the layout and attaches one shared scroll
 * listener to both wheels. setData later installs the adapters. When a wheel finishes scrolling,
 * the listener reads that wheel's current item through its adapter and passes the item's id and
 * name to the registered WhellViewScrollListener.
 */
package com.zenraro.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.zenraro.R;
import com.zenraro.model.Tag;

import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

public class TagWheelView extends LinearLayout {

	private WheelView mWheelView1;
	private WheelView mWheelView2;
	private ArrayWheelAdapter<Tag> mAdapter1;
	private ArrayWheelAdapter<Tag> mAdapter2;
	private WhellViewScrollListener mScrollListener;
	/**
	 * Field initialisers run after the LinearLayout constructor has returned, so getContext() here
	 * already yields the context passed to super.
	 */
	private Context mContext = getContext();
	private int index;

	/**
	 * Both wheels share this listener and it tells them apart by reference: the first wheel
	 * reports through onTagScrollResult, the second through onTagScrollResult2. The adapters are
	 * assigned only in setData, so a wheel must not finish scrolling before setData has run.
	 */
	OnWheelScrollListener scrollListener = new OnWheelScrollListener() {

		@Override
		public void onScrollingStarted(WheelView wheel) {

		}

		@Override
		public void onScrollingFinished(WheelView wheel) {
			if (wheel == mWheelView1) {
				int index = mWheelView1.getCurrentItem();
				Tag item1 = mAdapter1.getItem(index);
				String tagId1 = item1.getId();
				String tagName1 = item1.getName();
				if (mScrollListener != null) {
					mScrollListener.onTagScrollResult(tagId1, tagName1);
				}
			} else if (wheel == mWheelView2) {
				int index = mWheelView2.getCurrentItem();
				Tag item2 = mAdapter2.getItem(index);
				String tagId2 = item2.getId();
				String tagName2 = item2.getName();
				if (mScrollListener != null) {
					mScrollListener.onTagScrollResult2(tagId2, tagName2);
				}
			}

		}
	};

	public TagWheelView(Context context) {
		this(context, null);
	}

	public TagWheelView(Context context, AttributeSet attrs) {
		super(context, attrs);

		createView();
	}

	public void setScrollListener(WhellViewScrollListener scrollListener) {
		mScrollListener = scrollListener;
	}

	public void setDefaultArea(String provinceId, String cityId) {

	}

	private void createView() {
		setBackgroundColor(Color.WHITE);
		LayoutInflater.from(getContext()).inflate(R.layout.wheel_tag,
				this, true);
		// init control
		mWheelView1 = (WheelView) findViewById(R.id.wheelview1);
		mWheelView1.setWheelForeground(R.drawable.wheel_val2);
		mWheelView1.setDrawShadows(false);
		mWheelView1.setCyclic(false);
		mWheelView1.addScrollingListener(scrollListener);

		// Five rows are visible at once and the wheel starts on its first item; the second wheel
		// below gets the same settings.
		mWheelView1.setVisibleItems(5);
		mWheelView1.setCurrentItem(0);

		mWheelView2 = (WheelView) findViewById(R.id.wheelview2);
		mWheelView2.setWheelForeground(R.drawable.wheel_val2);
		mWheelView2.setDrawShadows(false);
		mWheelView2.setCyclic(false);
		mWheelView2.addScrollingListener(scrollListener);

		mWheelView2.setVisibleItems(5);
		mWheelView2.setCurrentItem(0);
	}

	/**
	 * Both arrays are required: if either is null nothing changes and both wheels keep their
	 * earlier adapters. Each call builds fresh adapters, which replace any earlier ones.
	 */
	public void setData(Tag[] data, final Tag[] data_2) {
		if (data == null || data_2 == null) {
			return;
		}

		mAdapter1 = new ArrayWheelAdapter<Tag>(mContext, data);
		mWheelView1.setViewAdapter(mAdapter1);

		mAdapter2 = new ArrayWheelAdapter<Tag>(mContext, data_2);
		mWheelView2.setViewAdapter(mAdapter2);

	}

	/**
	 * The first method serves the first wheel and the second method the second wheel; each
	 * receives the id and name of the selected Tag.
	 */
	public interface WhellViewScrollListener {
		void onTagScrollResult(String tagId, String tagName);

		void onTagScrollResult2(String tagId, String tagName);
	}


}
