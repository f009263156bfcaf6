/*
 * Wraps the pull-to-refresh list with header setup, item-click routing and placeholder rows for
 * empty or failed loads. Callers queue headers with addHeaderView, then call setup or setup2,
 * which attach them to the inner ListView. openHeader starts a refresh and arms an 18-second
 * timeout on mHandler, and loadFinished cancels it. If the timeout fires first, the list shows the
 * network-error placeholder unless isInterrupt(true) was set. Placeholders are NoDataAdapter
 * instances swapped in through setAdapter, and clicks on them are not forwarded.
 */
package com.zenraro.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.zenraro.R;
import com.zenraro.adapter.FixedHeaderListViewBaseAdapter;
import com.zenraro.adapter.NoDataAdapter;
import com.zenraro.tools.AndroidUtils;
import com.zenraro.tools.UiUtil;
import com.lee.pullrefresh.ui.PullToRefreshListView;

import java.util.ArrayList;

public class RefreshableListView extends PullToRefreshListView {

	private AdapterView.OnItemClickListener mListener;
	private BaseAdapter mAdapter;
	/**
	 * Headers are only held here until setup or setup2 adds them to the ListView, so a header
	 * added afterwards never appears.
	 */
	private ArrayList<View> mHeaderViews = new ArrayList<View>();
	private boolean mIsCanPullUp = false;
	
	/**
	 * 为true时，超时后不显示网络错误
	 */
	private boolean isInterrupt = false;
	/**
	 * Any message on this handler means the refresh timed out; it shows the error placeholder
	 * (type 1, the same as networkErr) and ends the refresh.
	 */
	private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(!isInterrupt) {
				setNoData(1);
				loadFinished();
			}
		}
	};
	/**
	 * Timeout used by openHeader, in milliseconds.
	 */
	private long delayMillis = 18000L;

	public RefreshableListView(Context context) {
		super(context);
	}

	public RefreshableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RefreshableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public void isInterrupt(boolean interrupt){
		isInterrupt = interrupt;
	}

	public void addHeaderView(View view) {
		mHeaderViews.add(view);
	}

	public void setup() {
		final ListView refreshableView = getRefreshableView();
		refreshableView.setHeaderDividersEnabled(false);
		refreshableView.setFooterDividersEnabled(false);
		refreshableView.setBackgroundDrawable(null);
		refreshableView.setSelector(R.color.transparent);
		refreshableView.setCacheColorHint(0);
		for (View view : mHeaderViews) {
			refreshableView.addHeaderView(view);
		}
		setPullLoadEnabled(false);
		setScrollLoadEnabled(true);
		refreshableView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (mListener != null) {

					// Once headers exist, the ListView wraps the adapter in a
					// HeaderViewListAdapter, so the real adapter is unwrapped before its type is
					// checked.
					ListAdapter adapter = refreshableView.getAdapter();
					if (adapter instanceof HeaderViewListAdapter) {
						adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
						if (adapter instanceof FixedHeaderListViewBaseAdapter) {
							int headerViewcount = refreshableView.getHeaderViewsCount();
							// Positions count the headers first: with 2 headers and 5 rows,
							// positions 2 to 6 map to rows 0 to 4, and the view is tagged with
							// that row's item and the adapter's type.
							if (position >= headerViewcount && position < adapter.getCount() + headerViewcount) {
								UiUtil.setViewTagValue(view, R.id.fixed_tag_type,
										((FixedHeaderListViewBaseAdapter) adapter).getType());
								UiUtil.setViewTagValue(view, R.id.fixed_tag_data,
										adapter.getItem(position - headerViewcount));
							} else {
								// 点在headerView上面,什么都不做,直接return;
								return;
							}

						}
						if (!(adapter instanceof NoDataAdapter))
							mListener.onItemClick(parent, view, position, id);
					} else {
						if (!(adapter instanceof NoDataAdapter))
							mListener.onItemClick(parent, view, position, id);
					}
				}
			}
		});
		setLastUpdateTime();
	}

	/**
	 * 去掉上拉加载更多，去掉分割线
	 */
	public void setup2() {
		final ListView refreshableView = getRefreshableView();
		refreshableView.setHeaderDividersEnabled(false);
		refreshableView.setFooterDividersEnabled(false);
		refreshableView.setBackgroundDrawable(null);
		refreshableView.setSelector(R.color.transparent);
		refreshableView.setCacheColorHint(0);
		refreshableView.setDivider(null);
		for (View view : mHeaderViews) {
			refreshableView.addHeaderView(view);
		}
		setPullLoadEnabled(false);
		setScrollLoadEnabled(false);
		setHasMoreData(false);
		setLastUpdateTime();
	}

	public boolean isEmpty() {
		boolean flag = true;
		final ListView refreshableView = getRefreshableView();
		final ListAdapter adapter = refreshableView.getAdapter();
		// Returns false only when real rows remain after subtracting header and footer views, and
		// neither the adapter nor the one it wraps is a placeholder or empty.
		if (adapter != null && adapter.getCount() - refreshableView.getHeaderViewsCount()
				- refreshableView.getFooterViewsCount() != 0 && !(adapter instanceof NoDataAdapter)) {
			flag = false;
			if (adapter instanceof HeaderViewListAdapter) {
				ListAdapter ada = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
				if (ada == null || ada.getCount() == 0 || ada instanceof NoDataAdapter) {
					flag = true;
				}
			}
		}
		return flag;
	}

	public void setNoData(int type) {
		setAdapter(new NoDataAdapter(getContext(), type));
	}

	public void setAdapter(BaseAdapter adapter) {
		// Passing the adapter that is already set does nothing, so repeated calls don't reset the
		// list.
		if (mAdapter == null || mAdapter != adapter) {
			mAdapter = adapter;
			getRefreshableView().setAdapter(adapter);
		}
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		mListener = listener;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Pull-up loading is only allowed when the rows overflow the visible area;
		// isReadyForPullUp reads this flag.
		mIsCanPullUp = visibleItemCount < totalItemCount;
		super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
	}
	
	/**
	 * 开启下拉刷新数据
	 */
	public void openHeader() {
		// Any earlier timeout is cleared before a new one is armed, so only the latest refresh can
		// time out.
		doPullRefreshing(true, 200);
		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
			mHandler.sendEmptyMessageDelayed(0, delayMillis);
		}
	}
	
	/**
	 * 加载数据结束
	 */
	public void loadFinished(){
		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
		}
		// Both directions are completed, so the caller doesn't have to say which refresh finished.
		onPullDownRefreshComplete();
		onPullUpRefreshComplete();
	}
	
	/**
	 * 没有数据
	 */
	public void noData(){
		setNoData(0);
	}
	
	/**
	 * 显示网络错误
	 */
	public void networkErr(){
		setNoData(1);
	}

	@Override
	protected boolean isReadyForPullUp() {
		if (!mIsCanPullUp) {
			return mIsCanPullUp;
		}
		return super.isReadyForPullUp();
	}
	/**
	 * 设置ListView 的分割线
	 */
	public void setListViewDivider(){
		  ColorDrawable cd = new ColorDrawable(getResources().getColor(R.color.item_color));
		  ListView listView = getRefreshableView();
		  listView.setDivider(cd);
		  // Leaves a 5 dp gap filled with item_color between rows, with header dividers kept off.
		  listView.setDividerHeight(AndroidUtils.dip2px(getContext(), 5));
		  listView.setHeaderDividersEnabled(false);
	}
	/**
	 * 设置ListView item 之间的距离
	 */
	public void setListViewDividerHeight() {
		ListView listView = getRefreshableView();
		listView.setDividerHeight(AndroidUtils.dip2px(getContext(),8));
	}
}
