/*
 * Shows followed users in a pull-to-refresh list. A refresh loads a page of followed users who are
 * live; a short live page chains into the first page of recorded videos, where the live users are
 * placed above the shuffled videos. Pull-up pages live users while the last live page was full,
 * then clears lives and pages videos while hasMoreData holds. When there are no live users and no
 * videos, the list switches to a recommended-anchor adapter. Loading is lazy: lazyload opens the
 * header once, after the view exists and while the fragment is visible.
 */
package com.zenraro.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.zenraro.Controller;
import com.zenraro.R;
import com.zenraro.adapter.HomeFocusAdapter;
import com.zenraro.adapter.RecommendAnchorAdapter;
import com.zenraro.http.ResultCallback;
import com.zenraro.http.rs.AdResultList;
import com.zenraro.http.rs.FousLiveListResult;
import com.zenraro.http.rs.UserResultList;
import com.zenraro.model.User;
import com.zenraro.tools.ToastUtil;
import com.zenraro.ui.BaseActivity;
import com.zenraro.view.RefreshableListView;
import com.lee.pullrefresh.ui.PullToRefreshBase;

import java.util.ArrayList;
import java.util.Collections;

public class FousFragment extends BaseFragment {
	/**
	 * Type key sent to loadAdList, with index 0 and count 20, to fetch recommended anchors.
	 */
	public static final String TYPE_RECOMMEND_USER = "recommend_user";

	private View mRootView;
	private RefreshableListView mListView;
	private HomeFocusAdapter mAdapter;
	/**
	 * Live page size: a live page of exactly 12 users means another live page may follow.
	 */
	private int mLiveOffset = 12;
	private String mUid;
	private int mLivePageIndex = 0;
	private int mVideoPageIndex = 0; // 加载视频的页码
	private int mVideoOffset = 12; // 每次加载视频的条数

	/**
	 * Set only by hasMoreData(list) on the first video page; later video pages leave it as it was.
	 */
	private boolean hasMoreData;

	private boolean isPrepared;// 标志位，标志已经初始化完成。

	/**
	 * Set by the first pull-down, after which lazyload does nothing.
	 */
	private boolean mHasLoadedOnce;
	/**
	 * Latest live page, replaced by each live response. Null after clear(), which marks live
	 * paging as finished.
	 */
	protected ArrayList<User> lives;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The root view is inflated once and cached, so the list and adapter survive view
		// recreation.
		if (mRootView == null) {
			mRootView = inflater.inflate(R.layout.fragment_listview, null);
			initView(mRootView);
		}
		// 缓存的rootView需要判断是否已经被加过parent， 如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
		ViewGroup parent = (ViewGroup) mRootView.getParent();
		if (parent != null) {
			parent.removeView(mRootView);
		}

		// Lets lazyload proceed now that mListView exists.
		isPrepared = true;
		return mRootView;
	}

	private void initView(View view) {
		User loginUser = Controller.getInstance(mContext).getUser();
		mUid = loginUser.getUid();
		mListView = (RefreshableListView) view.findViewById(R.id.listview);
		mAdapter = new HomeFocusAdapter(mContext);
		mListView.setAdapter(mAdapter);
		mListView.setup();

		// 设置上拉加载下拉刷新监听器
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				mHasLoadedOnce = true;
				mLivePageIndex = 0; // 刷新时，页码归零
				mVideoPageIndex = 0;
				getFousUserLive();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Example: with mLiveOffset 12, a last live page of 12 users fetches live page
				// index+1. A page of 7 users means live users are exhausted, so paging moves to
				// videos.
				if (hasLiveMoreData()) { // 如果直播的数据等于每页加载所请求的条数
					mLivePageIndex++; // 加载下一页直播
					getFousUserLive();
				} else {
					// With lives null, hasLiveMoreData stays false, so every later pull-up goes
					// straight to the video branch.
					clear(); // 把直播集合置为空
					boolean hasMore = hasMoreData();
					if (hasMore) {
						mVideoPageIndex++;// 加载下一页视频
						getFocusUserVideo();
					} else {
						loadFinished();
						ToastUtil.showToast(mContext, R.string.no_more_data, Toast.LENGTH_LONG);
					}
					mListView.setHasMoreData(hasMore);
				}
			}

		});

	}

	/**
	 * 请求关注列表
	 */
	private void getFocusUserList() {
		mRequest.loadFollowList(mUid, 0, 1, new ResultCallback<UserResultList>() {

			@Override
			public void onCallback(UserResultList result) {
				// The result is only tested for emptiness: no follows leads to recommendations,
				// otherwise to the live list.
				loadFinished();
				if (result.isSuccess()) {
					ArrayList<User> liveList = (ArrayList<User>) result.getResult_data();
					boolean isEmpty = isEmptyData(liveList);
					if (isEmpty) {
						getRecommendUserList();
					} else {
						getFousUserLive();
					}
				} else {
					if (result.isNetworkErr()) {
						networkErr();
					} else {
						ToastUtil.showToast(mContext, result.getMsg(mContext), Toast.LENGTH_LONG);
					}
				}
			}
		});
	}

	/** 加载直播中的关注用户 */
	private void getFousUserLive() {

		mRequest.loadFocusList(mUid, mLivePageIndex, mLiveOffset, new ResultCallback<FousLiveListResult>() {

			@Override
			public void onCallback(FousLiveListResult result) {
				if (result.isSuccess()) {
					lives = (ArrayList<User>) result.getResult_data();
					// 没有直播数据请求录制视频
					if (lives == null) {
						lives = new ArrayList<>();
						getFocusUserVideo();
						return;
					}

					// Example: 5 live users (less than 12) are flagged and handed to
					// getFocusUserVideo, which shows them above the videos. With 12 users, only
					// live users are shown now.
					if (lives.size() < mLiveOffset) { // 没有多下一页直播数据
						setLiveFlag(lives);
						getFocusUserVideo();
					} else { // 还有多余一页的直播，就直接显示直播数据

						setLiveFlag(lives);
						if (mLivePageIndex == 0) {
							// Re-setting mAdapter restores it if recommendations had replaced it.
							// Only page 0 is shuffled and replaces the data; later pages append.
							mListView.setAdapter(mAdapter);
							Collections.shuffle(lives);
							mAdapter.changeData(lives);
						} else {
							mAdapter.addData(lives);
						}
						// 显示RefreshFooter
						mListView.loadFinished();
					}

				} else {
					// Undoes the pull-up increment so a retry asks for the same live page.
					if (mLivePageIndex > 0) {
						mLivePageIndex--;
					}
					if (result.isNetworkErr()) {
						networkErr();
						// 显示RefreshFooter
						mListView.loadFinished();
					} else {
						ToastUtil.showToast(mContext, result.getMsg(mContext), Toast.LENGTH_LONG);
						mListView.loadFinished();
					}
				}

			}
		});
	}

	/**
	 * 为了让直播的用户显示在录制的用户的上面，设置直播用户的live属性为true
	 * 
	 * @param lives2
	 */
	private void setLiveFlag(ArrayList<User> lives2) {
		for (User user : lives2) {
			user.setLive(true);
		}
	}

	/** 网络异常处理 */
	private void networkErr() {
		// An empty list shows the error view; otherwise a toast keeps the rows already shown.
		if (mListView.isEmpty()) {
			mListView.networkErr();
		} else {
			ToastUtil.showToast(mContext, R.string.not_active_network, Toast.LENGTH_SHORT);
		}
	}

	/** 请求主播推荐列表 */
	private void getRecommendUserList() {
		mListView.getRefreshableView().setDivider(getResources().getDrawable(R.drawable.divider_bg));

		mRequest.loadAdList(TYPE_RECOMMEND_USER, 0, 20, new ResultCallback<AdResultList>() {

			@Override
			public void onCallback(AdResultList result) {
				if (result.isSuccess()) {
					if (result.isEmpty()) {
						mListView.noData();// 显示没有数据。
					} else {
						ArrayList<User> list = (ArrayList<User>) result.getResult_data();
						BaseActivity activity = (BaseActivity) getActivity();
						// The list now uses RecommendAnchorAdapter; later live or video loads put
						// mAdapter back with setAdapter.
						mListView.setAdapter(new RecommendAnchorAdapter(activity, mRequest, list));
					}
				} else {
					ToastUtil.showToast(mContext, result.getMsg(mContext), Toast.LENGTH_LONG);
				}
			}
		});
	}

	public void getFocusUserVideo() {
		mRequest.loadFocusUserVideo(mUid, mVideoPageIndex, mVideoOffset, 1, 1,
				new ResultCallback<FousLiveListResult>() {

					@Override
					public void onCallback(FousLiveListResult result) {
						loadFinished();
						if (result.isSuccess()) {
							ArrayList<User> list = (ArrayList<User>) result.getResult_data();
							// Page 0 is reached after a short live page or after lives is cleared.
							int pageIndex = mVideoPageIndex;
							if (pageIndex == 0) {
								// 从0开始请求的， 判断是否有直播的自己关注的数据
								hasLiveFousData();
								// Recommendations are shown only when live page is 0, there are no
								// live users and the video result is empty.
								if (mLivePageIndex == 0 && lives.isEmpty() && result.isEmpty()) {
									getRecommendUserList();
								} else {
									hasMoreData(list);
									if (list == null) {
										list = new ArrayList<User>();
									}
									// Videos are shuffled, and live users are prepended unshuffled
									// so they stay on top. Live page 0 replaces the adapter data;
									// a later live page appends to rows already shown.
									if (lives == null || lives.isEmpty()) {
										Collections.shuffle(list);
										if (mLivePageIndex == 0) {
											mAdapter.changeData(list);
										} else {
											mAdapter.addData(list);
										}
									} else {
										Collections.shuffle(list);
										if (mLivePageIndex == 0) {
											list.addAll(0, lives);// 将直播的数据添加到集合前面。
											mAdapter.changeData(list);
										} else {
											list.addAll(0, lives);// 将直播的数据添加到集合前面。
											mAdapter.addData(list);
										}
									}

									// Restores mAdapter in case recommendations had replaced it.
									mListView.setAdapter(mAdapter);
								}
							} else {
								// 已经不是第一次遍了，直接显示
								if (list != null) {
									mAdapter.addData(list);
								}
							}
						} else {
							// Rolls back the pull-up increment so the next pull-up retries this
							// page.
							if (mVideoPageIndex > 0) {
								mVideoPageIndex--;
							}
							if (result.isNetworkErr()) {
								networkErr();
								// 显示RefreshFooter
								mListView.loadFinished();
							} else {
								ToastUtil.showToast(mContext, result.getMsg(mContext), Toast.LENGTH_LONG);
							}
						}
					}
				});

	}

	private void loadFinished() {
		mListView.loadFinished();

	}

	/** 判断数据是否为空 */
	public boolean isEmptyData(ArrayList<User> list) {
		// Null and empty both count as empty.
		boolean isEmpty = false;
		if (list == null || list.isEmpty()) {
			isEmpty = true;
		}
		return isEmpty;
	}

	/** 是否还有自己关注的直播数据 */
	private boolean hasLiveFousData() {

		return lives != null && lives.size() > 0;
	}

	/** 判断是否还有直播 */
	private boolean hasLiveMoreData() {

		// Only a full page counts; a null lives after clear() gives false.
		if (lives != null && lives.size() == mLiveOffset) {
			return true;
		}

		return false;
	}

	private void hasMoreData(ArrayList<User> list) {
		// Example: with mVideoOffset 12, 12 videos gives true; 11 videos or null gives false.
		if (list != null && list.size() == mVideoOffset) {
			hasMoreData = true;
		} else {
			hasMoreData = false;
		}
	}

	private void clear() {
		lives = null;

	}

	private boolean hasMoreData() {
		return this.hasMoreData;
	}

	@Override
	protected void lazyload() {

		// isVisible comes from BaseFragment.
		if (!isPrepared || !isVisible || mHasLoadedOnce) { // 如果没有初始化完成，或者不可见或者加载过一次，则直接返回。
			return;
		}

		/* 模拟点击下拉刷新进行数据加载 */
		mListView.openHeader();
	}

}
