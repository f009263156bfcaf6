/*
 * Shows two tabs, guess-you-like and nearest friends, over one pull-to-refresh list, each tab with
 * its own adapter, page index and last-page count. Selecting a tab records it in mPosition, swaps
 * in that tab's adapter and reopens the header. loadData and hasMoreData both branch on mPosition,
 * so a pull acts only on the visible tab, while each tab's callback writes only its own adapter
 * and counters.
 */
package com.zenraro.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenraro.R;
import com.zenraro.adapter.GuessYouLikeAdapter;
import com.zenraro.http.ResultCallback;
import com.zenraro.http.rs.GuessYouLikeResultList;
import com.zenraro.http.rs.NearFriendResultList;
import com.zenraro.model.User;
import com.zenraro.tools.AndroidUtils;
import com.zenraro.tools.ToastUtil;
import com.zenraro.view.CustomNavigationBar;
import com.zenraro.view.CustomNavigationBar.OnSelectedChangeListener;
import com.zenraro.view.RefreshableListView;
import com.zenraro.view.SyncNavigationBar;
import com.lee.pullrefresh.ui.PullToRefreshBase;
import com.lee.pullrefresh.ui.PullToRefreshBase.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class DaMiBangBangActivity extends BaseActivity implements
		OnSelectedChangeListener {

	private List<View> childs = new ArrayList<View>();
	private int[] resources = { R.string.str_guess_you_like,
			R.string.str_near_friend };

	private final int[] ids = new int[] { R.id.navigation_bar_1,
			R.id.navigation_bar_2 };
	private int resId = R.drawable.selector_rank_navigation_bar_btn;
	private int colorId = R.color.selector_rank_navigation_bar_text_color;
	private GuessYouLikeAdapter mGuessLikeAdapter;
	private GuessYouLikeAdapter mClosestAdapter;
	private RefreshableListView mListView;
	private SyncNavigationBar mNavigationBar;
	private CustomNavigationBar navigationBar;
	private GuessYouLikeAdapter mCurrentAdapter;
	private View mCurrentClickView;
	/**
	 * Selected tab, 0 or 1; loadData, hasMoreData and the pull-up handler all read it.
	 */
	private int mPosition;
	private TextView mRightTitleTv;
	/** 猜你喜欢最近一页的条数 **/
	protected int mGuessLikeCount;
	/**
	 * Page size for guess-you-like requests; a page of exactly this many rows means another may
	 * follow.
	 */
	private int mGuessLikeOffset = 20;
	/** 离我最近最近一页的条数 **/
	protected int mClosestCount;
	private int mClosestOffset = 20;

	/**
	 * Kept per tab so paging in one tab does not move the other's index.
	 */
	private int mGuessLikePageIndex = 0;
	private int mClosestPageIndex = 0;
	
	public static void actives(Context context) {
		context.startActivity(new Intent(context, DaMiBangBangActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rank);
		initView();
	}

	private void initView() {
		setBackClick();
		setBarTitle("isplay帮帮帮");
		mRightTitleTv = (TextView) findViewById(R.id.tv_right_title);
		mRightTitleTv.setVisibility(View.GONE);
		mListView = (RefreshableListView) findViewById(R.id.listview);
		// listView设置
		mListView.getRefreshableView().setDividerHeight(
				AndroidUtils.dip2px(mContext, 1));
		mListView.setup();
		mListView.getRefreshableView().setDivider(
				getResources().getDrawable(R.drawable.divider_bg));
		mListView.setVisibility(View.VISIBLE);
		// navigationBar
		navigationBar = (CustomNavigationBar) findViewById(R.id.ll_navigation);
		// Tabs are added in resources order, guess-you-like first, matching the position checks in
		// setAdapter and loadData.
		for (int i = 0; i < resources.length; i++) {
			TextView tv = new TextView(this);
			tv.setText(getResources().getString(resources[i]));
			tv.setTextColor(getResources().getColorStateList(
					R.color.selector_theme_black_color));
			tv.setGravity(Gravity.CENTER);
			childs.add(tv);
		}
		navigationBar.setChlid(childs);
		navigationBar.setOnSelectedChangeListener(this);
		// Two instances of the same adapter class keep each tab's rows apart.
		mGuessLikeAdapter = new GuessYouLikeAdapter(mContext);
		mClosestAdapter = new GuessYouLikeAdapter(mContext);

		mListView.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Both indexes reset, though only the current tab is reloaded.
				mGuessLikePageIndex = 0;
				mClosestPageIndex = 0;
				loadData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// For guess-you-like with offset 20: a last page of 20 rows bumps the index and
				// loads, while 7 rows ends paging with a toast.
				boolean hasMoreData = hasMoreData();
				if(hasMoreData) {
					if(mPosition==0){
						mGuessLikePageIndex++;
					}else{
						mClosestPageIndex++;
					}
					loadData();
				}else{
					loadFinished();
					ToastUtil.showToast(mContext, R.string.no_more_data, Toast.LENGTH_LONG);
				}
				mListView.setHasMoreData(hasMoreData);
			}
		});
		// Comes last, so if the bar reports this selection to onSelected, both adapters and the
		// refresh listener already exist.
		navigationBar.setSelectedPosition(0);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

	}

	private void setAdapter(int position) {
		// Set before openHeader so any load that follows targets this tab.
		mPosition = position;
		if (position == 0) {
			mCurrentAdapter = mGuessLikeAdapter;
		} else if (position == 1) {
			mCurrentAdapter = mClosestAdapter;
		}
		mListView.setAdapter(mCurrentAdapter);
		mListView.openHeader();
	}

	private ResultCallback<GuessYouLikeResultList> mGuessLikeCallback = new ResultCallback<GuessYouLikeResultList>() {

		@Override
		public void onCallback(GuessYouLikeResultList result) {
			// Ends the refresh indicator whatever the outcome.
			loadFinished();
			if (result.isSuccess()) {
				if(result.isEmpty()){
					// Zero makes hasMoreData false and stops paging; only an empty first page
					// shows the no-data state.
					mGuessLikeCount = 0;
					if(mGuessLikePageIndex == 0){
						mListView.noData();
					}
				}else{
					ArrayList<User> list = (ArrayList<User>) result.getResult_data();
					// Updated for every successful page. An empty result sets it to zero.
					mGuessLikeCount = list.size();
					if(mGuessLikePageIndex == 0){
						mGuessLikeAdapter.changeData(list);
					}else{
						mGuessLikeAdapter.addData(list);
					}
				}
			} else {
				// Undoes the pull-up increment so the same page is requested next time; page zero
				// has nothing to undo.
				if(mGuessLikePageIndex > 0){
					mGuessLikePageIndex--;
				}
				ToastUtil.showToast(mContext, result.getMsg(mContext), Toast.LENGTH_SHORT);
			}
		}
	};

	private ResultCallback<NearFriendResultList> mClosestCallback = new ResultCallback<NearFriendResultList>() {

		@Override
		public void onCallback(NearFriendResultList result) {
			loadFinished();
			if(result.isSuccess()){
				// Same handling as the guess-you-like callback, applied to the nearest-friends
				// adapter and counters.
				if(result.isEmpty()){
					mClosestCount = 0;
					if(mClosestPageIndex == 0){
						mListView.noData();
					}
				}else{
					ArrayList<User> list = (ArrayList<User>) result.getResult_data();
					mClosestCount = list.size();
					if(mClosestPageIndex == 0){
						mClosestAdapter.changeData(list);
					}else{
						mClosestAdapter.addData(list);
					}
				}
			}else{
				if(mClosestPageIndex > 0){
					mClosestPageIndex--;
				}
				ToastUtil.showToast(mContext, result.getMsg(mContext), Toast.LENGTH_SHORT);
			}
		}
	};

	private void loadData(){
		// Any position other than 0 requests the nearest list.
		if(mPosition == 0){
			mRequest.loadGuessYouLike(mGuessLikePageIndex,mGuessLikeOffset,mGuessLikeCallback);
		}else{
			mRequest.loadClosest(mClosestPageIndex,mClosestOffset,mClosestCallback);
		}
	}

	private void loadFinished(){
		mListView.loadFinished();
	}

	@Override
	public void onSelected(int position) {
		setAdapter(position);
	}

	@Override
	public void onUnSelected(int position) {
	}
	
	private boolean hasMoreData(){
		// Counts start at zero, so a tab pages further only after a full page arrives: 20 rows
		// against offset 20 gives true. Any other position returns false.
		if(mPosition == 0){
			return mGuessLikeCount == mGuessLikeOffset;
		}else if(mPosition == 1){
			return mClosestCount == mClosestOffset;
		}
		return false;
	}

}
