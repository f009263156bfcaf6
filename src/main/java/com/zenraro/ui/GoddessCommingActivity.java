/*
 * Builds a list screen with two headers above a list of stories: an album strip of photos, hidden
 * until it is loaded, and a section title. onCreate runs initView, then initCallBack, then
 * lazyload. The callbacks must exist before any refresh fires, because initData passes them to the
 * requests. Each pull-down calls initData, which asks for the photo index and the story news
 * together. The index callback ends the list's loading state and reveals the album strip, the news
 * callback replaces the adapter's stories, and tapping a row past the headers opens that story in
 * ForumActivity.
 */
package com.zenraro.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenraro.R;
import com.zenraro.adapter.GoddessCommingAdapter;
import com.zenraro.http.ResultCallback;
import com.zenraro.http.rs.GoddessIndexResultList;
import com.zenraro.http.rs.GoddessNewsResultList;
import com.zenraro.model.GoddessPhoto;
import com.zenraro.model.GoddessStory;
import com.zenraro.tools.ToastUtil;
import com.zenraro.view.GoddessAlbumView;
import com.zenraro.view.HeaderTitleView;
import com.zenraro.view.RefreshableListView;
import com.lee.pullrefresh.ui.PullToRefreshBase;

import java.util.ArrayList;

public class GoddessCommingActivity extends BaseActivity {

	private ImageView mIvBack;
	private TextView mNoTv;
	private RefreshableListView mListView;
	private GoddessAlbumView mGoddessAlbumView;
	private HeaderTitleView mHeaderTitleView;
	private GoddessCommingAdapter mAdapter;
	private int mPageIndex = 0;
	private int mPageSize = 5;

	public static void active(Context context) {
		Intent intent = new Intent(context, GoddessCommingActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goddess_comming);
		initView();
		initCallBack();
		lazyload();
	}

	private void initView() {

		mIvBack = (ImageView) findViewById(R.id.iv_back);
		mIvBack.setOnClickListener(this);
		setBarTitle(getString(R.string.goddess_comming));
		mNoTv = (TextView) findViewById(R.id.tv_right_title);
		mNoTv.setVisibility(View.GONE);
		mGoddessAlbumView = new GoddessAlbumView(mContext);
		mHeaderTitleView = new HeaderTitleView(mContext);
		mHeaderTitleView.setTitle(R.string.anchor_story);
		mAdapter = new GoddessCommingAdapter(mContext);
		mListView = (RefreshableListView) findViewById(R.id.expandable_listview);
		// A null divider removes the separators between story rows.
		mListView.getRefreshableView().setDivider(null);
		// The header order, album first and title second, is what makes headNum 2 in the item
		// click listener.
		mListView.addHeaderView(mGoddessAlbumView);
		mListView.addHeaderView(mHeaderTitleView);
		mListView.setup();
		mListView.setAdapter(mAdapter);
		// Kept hidden until the index callback succeeds and fills it with photos.
		mGoddessAlbumView.setVisibility(View.GONE);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				initData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Both headers count in the list's positions, shown or hidden: position 3 opens
				// story 1.
				int headNum = 2;
				if (position >= headNum) {
					GoddessStory story = mAdapter.getItem(position - headNum);
					ForumActivity.active(mContext, getString(R.string.anchor_story), story);
				}
			}
		});
	}

	private ResultCallback<GoddessIndexResultList> mGoddessIndexCallback;
	private ResultCallback<GoddessNewsResultList> mGoddessNewsCallback;

	private void initCallBack() {
		mGoddessIndexCallback = new ResultCallback<GoddessIndexResultList>() {
			@Override
			public void onCallback(GoddessIndexResultList result) {
				// Called before the success check, so the loading state ends on failure too. The
				// news callback does not end it, so it ends when the index response arrives.
				loadFinished();
				if (result.isSuccess()) {
					// The cast assumes the result data is an ArrayList, and the album view
					// receives that list as is.
					ArrayList<GoddessPhoto> mList = (ArrayList<GoddessPhoto>) result.getResult_data();
					mGoddessAlbumView.setData(mList);
					mGoddessAlbumView.setVisibility(View.VISIBLE);
				} else if (result.isNetworkErr()) {
					ToastUtil.showToast(mContext, R.string.not_active_network, Toast.LENGTH_SHORT);
				}
			}
		};

		mGoddessNewsCallback = new ResultCallback<GoddessNewsResultList>() {
			@Override
			public void onCallback(GoddessNewsResultList result) {
				if (result.isSuccess()) {
					ArrayList<GoddessStory> mList = (ArrayList<GoddessStory>) result.getResult_data();
					// Replaces the adapter's stories with this response rather than appending to
					// them.
					mAdapter.setGoddessStory(mList);
				} else if (result.isNetworkErr()) {
					ToastUtil.showToast(mContext, R.string.not_active_network, Toast.LENGTH_SHORT);
				}
			}
		};
	}

	private void initData() {
		mPageIndex = 0;
		// Both requests start together. Their responses may arrive in either order, and each
		// callback updates only its own part of the screen.
		mRequest.getGoddessIndex(0, 3, mGoddessIndexCallback);
		mRequest.getGoddessNews(0, 0, mGoddessNewsCallback);
	}

	@Override
	public void onClick(View v) {
		// The back icon finishes directly. Every other view goes to BaseActivity's handler.
		if (v == mIvBack) {
			finish();
		} else {
			super.onClick(v);
		}
	}

	private void loadFinished() {
		mListView.loadFinished();
	}

	private void lazyload() {
		// onCreate does not call initData. Data is requested only from the pull-down listener set
		// in initView.
		mListView.openHeader();
	}

}
