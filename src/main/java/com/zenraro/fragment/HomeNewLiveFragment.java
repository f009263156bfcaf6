/*
 * Shows a two-column grid fed by a request chain. A refresh loads hot users, then live videos page
 * by page, and once live pages run short it continues with ordinary video pages. Both kinds are
 * appended to the one mLiveVideos list the adapter shows: live entries first, each flagged live or
 * not. Load-more keeps paging live while the last live page held 12 or 13 items, then pages videos
 * under the same test. A failed request steps its page index back so the next load retries that
 * page.
 */
package com.zenraro.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.zenraro.R;
import com.zenraro.http.ResultCallback;
import com.zenraro.http.rs.AdResultList;
import com.zenraro.http.rs.LiveVideoResultList;
import com.zenraro.model.User;
import com.zenraro.recycleradapter.HomeNewLiveAdapter;
import com.zenraro.recycleradapter.MyGridLayoutManager;
import com.zenraro.recycleradapter.NoDataAdapter;
import com.zenraro.refreshlayout.RefreshLayout;
import com.zenraro.tools.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 热门用户 + 直播列表，直播取完后接着加载视频列表
 */
public class HomeNewLiveFragment extends BaseFragment implements RefreshLayout.RefreshListener {

	private View mRootView;
	private boolean isPrepared;
	private boolean mHasLoadedOnce;
	/**
	 * Size of the last live page; hasMordLiveData reads it to decide whether to fetch another.
	 */
	protected  int mLiveCount;
	protected int mVideoCount;
	private RecyclerView mRecyclerView;
	private RefreshLayout refreshLayout;
	protected ArrayList<User> mTemps;
	private HomeNewLiveAdapter mAdapter;
	private int mLivePageIndex = 0;
	private int pageIndex = 0;
	/**
	 * Page size sent with both list requests, and the reference value for the full-page checks.
	 */
	private int offset = 12;
	protected  int mRemmendVideoCount;
	protected ArrayList<User> dynamics = null;
	protected ArrayList<User> remmendVideos = new ArrayList<User>();
	/**
	 * The list handed to the adapter: live entries, then each appended video page. It is cleared
	 * when live page 0 arrives.
	 */
	protected ArrayList<User> mLiveVideos = new ArrayList<User>();
	/**
	 * Videos alone, cleared on video page 0. The adapter is given mLiveVideos, not this list.
	 */
	protected ArrayList<User> mVideos = new ArrayList<>();
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view and its grid are built once and reused. A reused root is detached from its
		// previous parent before being returned.
		if (mRootView == null) {
			mRootView = inflater.inflate(R.layout.recyclerview_refresh, null);
			initView(mRootView);
		}
		if (mRootView.getParent() != null) {
			((ViewGroup) mRootView.getParent()).removeView(mRootView);
		}
		
		isPrepared = true;
		return mRootView;
	}

	 private void initView(View view) {
		 refreshLayout = (RefreshLayout) view.findViewById(R.id.refreshlayout);
		 mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
		 MyGridLayoutManager mGredLayoutManager = new MyGridLayoutManager(getActivity(), 2);
		 mRecyclerView.setLayoutManager(mGredLayoutManager);
		 refreshLayout.setOnRefreshListener(this);

	 }

	 private void initData(){
		 // The adapter is created once and kept across refreshes; only its data changes.
		 if (mAdapter == null) {
			 mAdapter = new HomeNewLiveAdapter();
			mRecyclerView.setAdapter(mAdapter);
		 }	 
		 getHotUserList();
	 }

	 private void getHotUserList() {
		 // Hot users are fetched once per refresh and handed to the adapter through setHotUsers,
		 // apart from the grid list.
		 mRequest.loadAdList("hot_user", 0, 50, new ResultCallback<AdResultList>() {
			@Override
			public void onCallback(AdResultList adResultList) {
				// The indicators are stopped here already, and the live and video steps stop them
				// again when they finish. The chain moves on to live videos whether or not hot
				// users loaded.
				refreshLayout.endRefresh();
				refreshLayout.endLoading();
				if (adResultList.isSuccess()) {
					ArrayList<User> hotUsers = (ArrayList<User>) adResultList.getResult_data();
					mAdapter.setHotUsers(hotUsers);
				}else{
					ToastUtil.showToast(mContext, adResultList.getMsg(mContext), Toast.LENGTH_LONG);
				}
				getLiveList();
			}
		});

	}

	private void getLiveList() {
		mRequest.loadLiveList(offset, mLivePageIndex, 1, 1, "", 0, new ResultCallback<LiveVideoResultList>() {
			List<User> liveVideos = null;
			@Override
			public void onCallback(LiveVideoResultList videoResultList) {
				// Page 0 starts a new list, so earlier live and video entries are dropped before
				// the response is checked.
				if (mLivePageIndex == 0) {
					mLiveVideos.clear();
				}
				if (videoResultList.isSuccess()){
					liveVideos = (List<User>) videoResultList.getResult_data();
					// An empty live page goes straight to the video pages.
					if (videoResultList.isEmpty() ){//没有数据
						mLiveCount = 0;
						getVideoList();
					} else{
						mLiveCount = liveVideos.size();
						for (User user : liveVideos) {
							user.setLive(true);
						}
						mLiveVideos.addAll(liveVideos);
						// A full page (12 or 13, since 12/2 == 13/2) shows the live list and waits
						// for load-more. A shorter page means live is exhausted, so videos are
						// fetched in the same round. Example: 7 items gives 3 != 6, so
						// getVideoList is called.
						if (!hasMordLiveData()) {
							getVideoList();
						}else {
							mAdapter.chageData(mLiveVideos);
							refreshLayout.endRefresh();
							refreshLayout.endLoading();
						}
					}
				}else{
					// Undoes the increment made in onloading so the same page is retried. Page 0
					// from onRefresh has nothing to undo.
					if (mLivePageIndex > 0) {
						mLivePageIndex--;
					}
					refreshLayout.endRefresh();
					refreshLayout.endLoading();
					ToastUtil.showToast(mContext, videoResultList.getMsg(mContext), Toast.LENGTH_LONG);
				}
			}
		});
	}


	 private void getVideoList(){
		 mRequest.loadVideoList(offset, pageIndex, 1, 1, "", "", 1, 1, new ResultCallback<LiveVideoResultList>() {
			 List<User> videos = null;
				@Override
				public void onCallback(LiveVideoResultList videoResultList) {
					refreshLayout.endRefresh();
					refreshLayout.endLoading();
					if (videoResultList.isSuccess()){
						videos = (List<User>) videoResultList.getResult_data();
						// The no-data view replaces the grid only when the first live page and
						// this video page are both empty. This checks the live page index, not the
						// video one.
						if (mLivePageIndex == 0 && videoResultList.isEmpty() && mLiveVideos.isEmpty()) {
							NoDataAdapter noDataAdapter = new NoDataAdapter(mContext, R.string.no_more_data);
							mRecyclerView.setAdapter(noDataAdapter);
						} else{
							if (videos!=null) {
								// Videos are flagged not live and appended after the live entries.
								// A null result sets the count to 0, which ends video paging.
								for (User user : videos) {
									user.setLive(false);
								}
								if (pageIndex  == 0) {
									mVideos.clear();
								}
								mVideos.addAll(videos);
								mLiveVideos.addAll(videos);
								mVideoCount = videos.size();
							}else
								mVideoCount = 0;
							mAdapter.chageData(mLiveVideos);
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
		// Loads only once the view exists and the fragment is visible. mHasLoadedOnce is set in
		// onRefresh rather than here.
		if (isPrepared && isVisible) {
			if (!mHasLoadedOnce) {
				refreshLayout.openRefresh();
			}
		 }
	
	}

	 @Override
	public void onRefresh() {
		mHasLoadedOnce = true;
		// Both indexes restart at 0 so the chain rebuilds the list from the first live page.
		pageIndex = 0;
		mLivePageIndex = 0;
		initData();
	}
	
	@Override
	public void onloading() {
		// Both flags are read before mVideoCount is cleared, so the clear affects only the next
		// call. If the video request then fails, the count stays 0 and the following load-more
		// ends.
		boolean hasMordData = hasMoreData();
		boolean hasMoreLiveData = hasMordLiveData();
		if (hasMoreLiveData) {
			mLivePageIndex++;
			getLiveList();
		}else {
			mVideoCount = 0;
			if (hasMordData) {
				pageIndex++;
				getVideoList();
			}else {
				refreshLayout.endLoading();
			}
		}
	}

	private boolean hasMordLiveData(){
		// Integer halves make both 12 and 13 count as a full page for offset 12. A page of 11
		// gives 5, which stops live paging.
		return mLiveCount/2==offset/2;
	}
	private boolean hasMoreData() {
		return mVideoCount/2 == offset/2 ;
	}
}
