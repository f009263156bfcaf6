/*
 * Shows a vertical list fed by two paged sources: recommended videos from the recommend_video ad
 * list first, then dynamics from getDynamicList. Full recommended pages are shown on their own.
 * The first short or empty one triggers the dynamic request, whose first page is shown with those
 * recommendations placed in front. Load-more keeps paging recommendations while the last page held
 * exactly 12 items, then pages dynamics under the same test. A failed request steps its page index
 * back.
 */
package com.zenraro.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.zenraro.R;
import com.zenraro.http.ResultCallback;
import com.zenraro.http.rs.AdResultList;
import com.zenraro.http.rs.VideoResultList;
import com.zenraro.model.User;
import com.zenraro.recycleradapter.DynamicsAdapter;
import com.zenraro.recycleradapter.MyLinearLayoutManager;
import com.zenraro.recycleradapter.NoDataAdapter;
import com.zenraro.refreshlayout.RefreshLayout;
import com.zenraro.tools.ToastUtil;

import java.util.ArrayList;

public class HotVideoFragment extends BaseFragment implements RefreshLayout.RefreshListener {

	private View mRootView;
	private boolean isPrepared;
	private boolean mHasLoadedOnce;
	/**
	 * Size of the last dynamics page; hasMoreData needs exactly 12 to fetch another.
	 */
	protected int mCount;
	private RecyclerView mRecyclerView;
	private RefreshLayout refreshLayout;
	private DynamicsAdapter mAdapter;
	private int mRemmendVideoPageIndex = 0;
	private int pageIndex = 0;
	private int offset = 12;
	protected int mRemmendVideoCount;
	protected ArrayList<User> dynamics = null;
	/**
	 * Holds only the last recommended page, which is what gets placed ahead of the first dynamics
	 * page.
	 */
	protected ArrayList<User> remmendVideos = new ArrayList<User>();
	 
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is built once and reused. lazyload is also tried here, so a fragment that is
		// already visible when its view is created starts loading at once.
		if (mRootView == null) {
			mRootView = inflater.inflate(R.layout.recyclerview_refresh, null);
			initView(mRootView);
		}
		if (mRootView.getParent() != null) {
			((ViewGroup) mRootView.getParent()).removeView(mRootView);
		}
		isPrepared = true;
		lazyload();
		return mRootView;
	}

	 private void initView(View view) {
		 refreshLayout = (RefreshLayout) view.findViewById(R.id.refreshlayout);
		 mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
		 LinearLayoutManager mLinearLayoutManager = new MyLinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL , false);
		 mRecyclerView.setLayoutManager(mLinearLayoutManager);
		 refreshLayout.setOnRefreshListener(this);
		 // This adapter is replaced by a new one whenever recommended page 0 comes back full.
		 mAdapter = new DynamicsAdapter();
		 mRecyclerView.setAdapter(mAdapter);

	 }

	 private void initData() {
		 mRequest.loadAdList("recommend_video", mRemmendVideoPageIndex, offset, new ResultCallback<AdResultList>() {
			@Override
			public void onCallback(AdResultList adResultList) {
				if (adResultList.isSuccess()) {
					// On an empty page remmendVideos is emptied, so nothing already shown is
					// merged into the dynamic list.
					if (adResultList.isEmpty() ) {//当前页无数据
						remmendVideos = new ArrayList<User>();
						mRemmendVideoCount = 0;
						getDynamicList();
					}else {
						// A page of exactly 12 is shown directly: page 0 gets a fresh adapter, and
						// later pages are appended. Any other size means recommendations are done,
						// so dynamics are fetched in this same round.
						remmendVideos= (ArrayList<User>) adResultList.getResult_data();
						mRemmendVideoCount = remmendVideos.size();
						if (!hasMoreRemmedVideoData()) {
							getDynamicList();
						}else {
							refreshLayout.endRefresh();
							refreshLayout.endLoading();
							if (mRemmendVideoPageIndex == 0) {
								mAdapter = new DynamicsAdapter(remmendVideos);
								mRecyclerView.setAdapter(mAdapter);
							} else {
								mAdapter.addData(remmendVideos);
							}
						}
					}
				}else{
					// Undoes the increment from onloading so the same page is retried.
					if (mRemmendVideoPageIndex > 0) {
						mRemmendVideoPageIndex--;
					}
					refreshLayout.endRefresh();
					refreshLayout.endLoading();
					ToastUtil.showToast(mContext, adResultList.getMsg(mContext), Toast.LENGTH_LONG);
				}
			}

		});	
	}
	private void getDynamicList() {
		mRequest.getDynamicList(pageIndex, offset , 5, 1, 1, 0, new ResultCallback<VideoResultList>() {
			@Override
			public void onCallback(VideoResultList videoResultList) {
				refreshLayout.endRefresh();
				refreshLayout.endLoading();
				if (videoResultList.isSuccess()) {
					// The no-data view appears only for an empty first dynamics page with no
					// recommendations.
					if (pageIndex == 0 && videoResultList.isEmpty() && remmendVideos.isEmpty() ) {
						NoDataAdapter noDataAdapter = new NoDataAdapter(mContext, R.string.no_more_data);
						mRecyclerView.setAdapter(noDataAdapter);
					}else {
						dynamics = (ArrayList<User>) videoResultList.getResult_data();
						if (dynamics==null) {
							dynamics = new ArrayList<User>();
						}
						mCount = dynamics.size();
						// A non-zero recommended index means earlier full pages are already on
						// screen. The last partial page plus the dynamics are therefore appended
						// rather than replacing the list. Resetting the index sends later dynamics
						// pages through the append branch below.
						if (mRemmendVideoPageIndex != 0) {
							mRemmendVideoPageIndex = 0;
							dynamics.addAll(0, remmendVideos);
							mAdapter.addData(dynamics);
						}else {
							// First dynamics page after recommended page 0: the list is replaced
							// by the recommendations followed by the dynamics.
							if (pageIndex==0) {
								if (!remmendVideos.isEmpty()) {
									dynamics.addAll(0, remmendVideos);
								}	
								if (mAdapter==null) {
									mAdapter = new DynamicsAdapter(dynamics);
									mRecyclerView.setAdapter(mAdapter);
								}else {
									mAdapter.chageData(dynamics);
								}
							}else {
								mAdapter.addData(dynamics);
							}
						}
					}
				}else{
					if (pageIndex > 0) {
						pageIndex--;
					}
					ToastUtil.showToast(mContext, videoResultList.getMsg(mContext), Toast.LENGTH_LONG);
				}
			}
		});
	}

	
	 @Override
	protected void lazyload() {
		 if (isPrepared && isVisible) {
			 // mHasLoadedOnce is set before the refresh opens, so this runs at most once per
			 // fragment instance, even if the refresh then fails.
			 if (!mHasLoadedOnce) {
				 mHasLoadedOnce = true;
				 refreshLayout.openRefreshWhenAttached();
			 }
		 }
	}

	@Override
	public void onRefresh() {
		mRemmendVideoPageIndex = 0;
		pageIndex = 0;
		initData();
	}

	@Override
	public void onloading() {
		// Flags are read before mRemmendVideoCount is cleared. Clearing it keeps later calls on
		// the dynamics branch until the next refresh.
		boolean hasMoreRemmedVideoData = hasMoreRemmedVideoData();
		boolean hasMoreData = hasMoreData();
		if (hasMoreRemmedVideoData) {
			mRemmendVideoPageIndex++;
			initData();
		}else {
			mRemmendVideoCount = 0;
			if (hasMoreData) {
				pageIndex++;
				getDynamicList();
			}else {
				refreshLayout.endLoading();
			}
		}
	}

	private boolean hasMoreRemmedVideoData(){
		// Exact match: 12 items means another page may exist, and any other size ends recommended
		// paging.
		return mRemmendVideoCount == offset;
	}
	private boolean hasMoreData() {
		return mCount == offset ;
	}
}
