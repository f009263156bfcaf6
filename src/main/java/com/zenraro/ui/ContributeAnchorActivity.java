/*
 * Shows a paged, pull-to-refresh ranking of users by their contribution to one anchor, whose id
 * arrives in the launching intent. Pulling down resets the page to zero and requests it, while
 * pulling up asks for the next page only when the last one came back full. The request callback
 * replaces or appends adapter rows and mirrors them in users, which item clicks index into to open
 * a user's page. Clicking the title shows a popup that switches the contribution cycle and reopens
 * the list header.
 */
package com.zenraro.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.zenraro.R;
import com.zenraro.adapter.ContributeAnchorAdapter;
import com.zenraro.http.ResultCallback;
import com.zenraro.http.rs.RankResultList;
import com.zenraro.model.User;
import com.zenraro.tools.AndroidUtils;
import com.zenraro.tools.ToastUtil;
import com.zenraro.view.RefreshableListView;
import com.lee.pullrefresh.ui.PullToRefreshBase;
import com.lee.pullrefresh.ui.PullToRefreshBase.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class ContributeAnchorActivity extends BaseActivity implements
		OnItemClickListener {

	private RefreshableListView mListView;
	private ContributeAnchorAdapter mAdapter;
	private int pageIndex = 0;
	/**
	 * Also the threshold hasMoreData compares the last page's size against.
	 */
	private int offset = 20; // 请求的数据数量
	private int cycle = 0; // 周期(0全部贡献值 1：应报贡献值)
	/**
	 * Rows of the most recent successful page only, while users keeps every row loaded so far for
	 * click lookup.
	 */
	private List<User> list;
	private List<User> users = new ArrayList<User>();
	private ArrayList<String> datas = new ArrayList<String>();

	private TextView mTitleTv;
	private ImageView mPullArrow;
	private PopupWindow mPopupWindow;
	private PopupAdapter mPopupAdapter;
	private String uid = "";
	/**
	 * Order matters: popup position 0 is the current-cycle label and maps to cycle 1, and position
	 * 1 maps to cycle 0.
	 */
	private int[] titles = { R.string.str_contribute_current,
			R.string.str_contribute_all };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contribute_anchor);
		// Read under the same key that actives writes.
		uid = getIntent().getStringExtra("anchorId");
		initView();
	}

	public static void actives(Context context, String anchorId) {
		Intent intent = new Intent(context, ContributeAnchorActivity.class);
		intent.putExtra("anchorId", anchorId);
		context.startActivity(intent);
	}

	private void initView() {
		setBackClick();
		findViewById(R.id.tv_right_title).setVisibility(View.GONE);
		mTitleTv = (TextView) findViewById(R.id.tv_mid_title);
		// Labels are added in titles order, so popup positions line up with the cycle mapping in
		// showDialog.
		for (int title : titles) datas.add(getString(title));

		mListView = (RefreshableListView) findViewById(R.id.listview);
		mListView.setup();
		mListView.getRefreshableView().setDivider(
				new ColorDrawable(getResources().getColor(R.color.item_color)));
		mListView.getRefreshableView().setDividerHeight(
				AndroidUtils.dip2px(mContext, 1));

		mAdapter = new ContributeAnchorAdapter();

		mListView.setOnItemClickListener(this);
		mListView.setAdapter(mAdapter);
		mListView
				.setOnRefreshListener(new OnRefreshListener<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Page zero makes the callback clear users and call changeData instead of
						// appending.
						pageIndex = 0;
						initData();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Decided from the previous page: with offset 20, a page of 20 rows allows
						// another request, and a page of 13 ends paging.
						boolean hasMoreData = hasMoreData();
						if (hasMoreData) {
							pageIndex++;
							initData();
						} else {
							loadFinished();
							ToastUtil.showToast(mContext, R.string.no_more_data,
									Toast.LENGTH_SHORT);
						}
						mListView.setHasMoreData(hasMoreData);
					}
				});
		// initData is only called from the refresh listener above, so the first load relies on
		// this call; a cycle change in showDialog makes the same call.
		mListView.openHeader();
	}

	private void initData() {
		mRequest.GetHouseContributionList(uid, pageIndex, offset, cycle,
				new ResultCallback<RankResultList>() {

					@Override
					public void onCallback(RankResultList result) {
						// Stops the refresh indicator before the result is checked, so it also
						// ends on failure.
						loadFinished();
						if (result.isSuccess()) {
							list = (List<User>) result.getResult_data();
							// Page zero starts users afresh; later pages append, keeping rows in
							// load order for onItemClick.
							if (pageIndex == 0) {
								users.clear();
							}
							if (list != null) {
								users.addAll(list);
							}
							if (pageIndex == 0) {
								// An empty first page shows the no-data state and skips
								// changeData.
								if (result.isEmpty()) {
									mListView.noData();
								} else {
									mAdapter.changeData(list);
								}
							} else {
								mAdapter.addData(list);
							}
						} else {
							// Rolls back the pull-up increment so the next pull-up retries the
							// same page: a failure at index 2 drops it to 1, and the retry asks
							// for 2 again.
							if (pageIndex > 0) {
								pageIndex--;
							}
							ToastUtil.showToast(mContext,
									result.getMsg(mContext),
									Toast.LENGTH_LONG);
						}
					}
				});
	}

	private void loadFinished() {
		mListView.loadFinished();
	}

	private boolean hasMoreData() {
		// False before any successful load, while list is still null.
		return list != null && list.size() == offset;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == mTitleTv || v == mPullArrow) {
			showDialog(mTitleTv);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes users directly, which holds rows in the order they were loaded.
		AnotherUserCenterActivity.actives(this, users.get(position));
	}

	/**
	 * 点击标题显示周期选择popup
	 */
	private void showDialog(View v) {
		// Built once; later calls only reapply the settings below and show it again.
		if (mPopupWindow == null) {
			ListView listview = (ListView) LayoutInflater.from(mContext)
					.inflate(R.layout.rank_pop_listview, null)
					.findViewById(R.id.listview);
			mPopupAdapter = new PopupAdapter(datas);
			listview.setAdapter(mPopupAdapter);
			listview.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					mPopupWindow.dismiss();
					mTitleTv.setText(datas.get(position));
					// Labels run current then all, so position 0 selects cycle 1 and position 1
					// selects cycle 0.
					if (position == 0) {
						cycle = 1; // 应报贡献值
					} else if (position == 1) {
						cycle = 0; // 全部贡献值
					}
					mListView.openHeader();
				}
			});
			mPopupWindow = new PopupWindow(listview, getResources()
					.getDimensionPixelOffset(R.dimen.dimen_120),
					LayoutParams.WRAP_CONTENT, true);
		}
		// A background drawable, here fully transparent, is what lets outside touches dismiss the
		// popup on older Android versions.
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setFocusable(true);
		// Offsets the popup left by half the anchor's width and 20 pixels down: a 200 px title
		// gives x -100, y 20.
		mPopupWindow.showAsDropDown(v, -v.getWidth() / 2, 20);
		mPopupWindow.update();
	}

	/**
	 * Holds the datas list itself, so its rows are the labels filled in initView.
	 */
	private class PopupAdapter extends BaseAdapter {

		private ArrayList<String> mList;

		public PopupAdapter(ArrayList<String> list) {
			mList = list;
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public String getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressWarnings("deprecation")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a new row on every call without using convertView, then applies the theme
			// colors through the parent's resources.
			TextView textView = (TextView) LayoutInflater.from(mContext)
					.inflate(R.layout.popup_listview_item, null);
			textView.setText(getItem(position));
			textView.setBackgroundColor(parent
					.getResources()
					.getColor(R.color.selector_white_theme_color));
			textView.setTextColor(parent.getResources().getColor(
					R.color.selector_theme_white_color));
			return textView;
		}

	}

}
