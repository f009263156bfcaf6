/*
 * Lists recorded videos from the local database and tracks their upload state. onCreate opens the
 * user's video database before initData runs. initData loads the list on a background task and
 * starts an UploadTaskThread, whose callbacks patch matching Video entries and refresh the
 * adapter. The upload thread is quit in onStop and a new one is started in onRestart; back
 * navigation returns to RecordVideoActivity.
 */
package com.zenraro.ui;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenraro.Controller;
import com.zenraro.R;
import com.zenraro.adapter.NoDataAdapter;
import com.zenraro.adapter.RecordVideoListAdapter;
import com.zenraro.db.DbManager;
import com.zenraro.model.User;
import com.zenraro.model.Video;
import com.zenraro.tools.AndroidUtils;
import com.zenraro.tools.ArrayUtils;
import com.zenraro.tools.LogUtils;
import com.zenraro.tools.ToastUtil;
import com.zenraro.upload.UploadTaskThread;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

public class RecordVideoListActivity extends BaseActivity implements UploadTaskThread.UploadCallBack {

	private static final String ACTIVITY_ID = "activity_id";
	private ListView mListView;
	private ImageView mBackImg;

	private TextView mRightTitleTv;
	/**
	 * Filled in the background with files that exist on disk and whose video id is not "0"; it is
	 * cleared and rebuilt on each load.
	 */
	private List<File> mFiles = new ArrayList<File>();
	private String activityID;

	private UploadTaskThread task;

	private List<Video> mVideoList = new ArrayList<Video>();
	public RecordVideoListAdapter mVideoListAdapter;
	
	private DbManager mDbManager;
	
	/**
	 * Passed to the adapter; any message it receives cancels the current upload, whatever its what
	 * value.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			cancelUpload();
		}
	};
	
	public static void actives(Context context, String activityId) {
		Intent intent = new Intent(context, RecordVideoListActivity.class);
		intent.putExtra(ACTIVITY_ID, activityId);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_record_video_list);
		activityID = getIntent().getStringExtra(ACTIVITY_ID);
		
		// The database must be set up for the current user here, before initData starts the load
		// that reads it.
		mDbManager = DbManager.getInstance();
		//初始化用户信息，初始化DB
		User user = Controller.getInstance(mContext).getUser();
		mDbManager.initVideoDB(mContext, user);

		initView();
		initData();
	}

	private void initView() {
		setBarTitle("视频列表");
		mBackImg = (ImageView) findViewById(R.id.iv_back);
		mRightTitleTv = (TextView) findViewById(R.id.tv_right_title);
		mRightTitleTv.setVisibility(View.INVISIBLE);

		mListView = (ListView) findViewById(R.id.listview);

		mRightTitleTv.setOnClickListener(this);
		mBackImg.setOnClickListener(this);
	}
	
	private void initData() {
		LoadDataTask mLoadDataTask = new LoadDataTask();
		// Each call creates a new cached thread pool, so the load does not queue behind other
		// AsyncTasks on the default serial executor.
		mLoadDataTask.executeOnExecutor(Executors.newCachedThreadPool());
		task = new UploadTaskThread(mContext, mRequest, activityID);
		task.start();
		task.setUploadCallBack(this);
	}
	

	@Override
	protected void onStop() {
		super.onStop();
		// The upload thread is stopped whenever the screen is hidden. onRestart replaces it with a
		// new instance, so task always refers to the latest thread.
		task.quitTask();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		task = new UploadTaskThread(mContext, mRequest, activityID);
		task.start();
		task.setUploadCallBack(this);
	}
	
	private void cancelUpload() {
		task.cancelUpload();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == mBackImg) {
			setIntentClass();
		} 
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back reopens RecordVideoActivity, and the key is still passed on to the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setIntentClass();
		}
		
		return super.onKeyDown(keyCode, event);
	}

	private void setIntentClass() {
		Intent intent = new Intent(mContext, RecordVideoActivity.class);
		// CLEAR_TOP brings an existing RecordVideoActivity forward and removes the activities
		// above it, including this list.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}
	
	@Override
	public void onCancelled(Video video) {
		LogUtils.d("xx", "onCancelled");
		if (mVideoListAdapter == null) {
			return;
		}
		for (Video mVideo : mVideoList) {
			if (mVideo.getVideoId().equals(video.getVideoId())) {
				mVideo.setShareType(video.getShareType());
			}
		}
		
		mVideoListAdapter.notifyDataSetChanged();
		
	}

	@Override
	public void updataVideoProgress(Video video) {
		if (mVideoListAdapter == null) {
			return;
		}
		for (Video mVideo : mVideoList) {
			if (mVideo.getVideoId().equals(video.getVideoId())) {
				mVideo.setUploadProgress(video.getUploadProgress());
			}
		}
		
		mVideoListAdapter.notifyDataSetChanged();
	}

	@Override
	public void updateStatus(Video video) {
		if (mVideoListAdapter == null) {
			return;
		}
		for (Video mVideo : mVideoList) {
			if (mVideo.getVideoId().equals(video.getVideoId())) {
				mVideo.setShareType(video.getShareType());
			} 
		}
		
		mVideoListAdapter.notifyDataSetChanged();
		
	}
	
	class LoadDataTask extends AsyncTask<Void, Void, List<Video>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		protected List<Video> doInBackground(Void... params) {
			// Returns null without reading the database when there is no SD card; onPostExecute
			// treats null like an empty list.
			if (!AndroidUtils.hasSdcard()) {
				ToastUtil.showToast(RecordVideoListActivity.this, "没有sd卡", Toast.LENGTH_SHORT);
				LogUtils.d("RecorderVideoListActivity doInBackground", "!AndroidUtils.hasSdcard()");
				return null;
			}
			
			List<Video> vList = null;
			if (mDbManager != null) {
				vList = mDbManager.getVideoFromDb();
				if ( vList == null || vList.isEmpty()) {
					return null;
				}
				
				mFiles.clear();
				int size = vList.size();
				for (int i = 0; i < size; i++) {
					Video video = vList.get(i);
					File file = new File(video.getVideoUrl());
					// Entries stay in the returned list even if their file is missing or their id
					// is "0"; only mFiles is filtered.
					if (file.exists() && !video.getVideoId().equals("0")) {
						mFiles.add(file);
					}
				}
			} else {
				LogUtils.w("DbManager", "DbManager is not inited!");
			}
			
			return vList;
		}
		
		@Override
		protected void onPostExecute(List<Video> result) {
			super.onPostExecute(result);
			mVideoList.clear();
			// The list is replaced by the result, or by an empty list when the result is null.
			mVideoList = result != null ? result : new ArrayList<Video>();
			
			// Every loaded video gets this screen's activity id before the adapter is built on the
			// same list that the upload callbacks update.
			if (!ArrayUtils.isEmpty(result)) {
				for (Video video : mVideoList) {
					video.activityID = activityID;
				}

				mVideoListAdapter = new RecordVideoListAdapter(mContext, mVideoList, mRequest, mHandler);
				mListView.setAdapter(mVideoListAdapter);
				mVideoListAdapter.notifyDataSetChanged();
				
			} else {
				mListView.setAdapter(new NoDataAdapter(mContext, 0));
			}
				
		}
	}

}
