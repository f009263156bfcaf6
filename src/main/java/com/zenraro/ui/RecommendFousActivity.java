/*
 * Shows a list of recommended users fetched from the server and lets the user move on to the main
 * screen. onCreate builds the views and adapter first. Then initData requests the first page of
 * the "recommend_user" list and hands the returned users to the adapter. A failed result only
 * shows the server's message.
 */
package com.zenraro.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenraro.R;
import com.zenraro.adapter.RecommendFousAdapter;
import com.zenraro.http.ResultCallback;
import com.zenraro.http.rs.AdResultList;
import com.zenraro.model.User;
import com.zenraro.tools.ToastUtil;

import java.util.ArrayList;

public class RecommendFousActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView mNextTv;
	private ListView mListView;

	private RecommendFousAdapter mAdapter;

	/**
	 * Page 0 with 20 entries per page; both values are sent unchanged in the single request made
	 * from initData.
	 */
	private int pageIndex = 0;
	private int offset = 20;

	public static void actives(Context context) {
		Intent intent = new Intent(context, RecommendFousActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_recommend_fous);

		initView();
		initData();
	}

	private void initView() {
		
		mNextTv = (TextView) findViewById(R.id.tv_next);
		mListView = (ListView) findViewById(R.id.listView);

		mAdapter = new RecommendFousAdapter(RecommendFousActivity.this,mRequest);
		mListView.setAdapter(mAdapter);

		mNextTv.setOnClickListener(this);
	}

	/**
	 * The wait dialog is hidden in the callback on both success and failure, so it stays up until
	 * the request answers.
	 */
	private void initData() {
		showWaitDialog();
		mRequest.loadAdList("recommend_user", pageIndex, offset,
				new ResultCallback<AdResultList>() {

					@Override
					public void onCallback(AdResultList result) {
						hideWaitDialog();
						if (result.isSuccess()) {
							ArrayList<User> list = (ArrayList<User>) result.getResult_data();
							mAdapter.changeData(list);
						} else {
							ToastUtil.showToast(mContext, result.getMsg(mContext), Toast.LENGTH_LONG);
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == mNextTv) {
			Intent intent = new Intent(mContext, MainActivity.class);
			// NEW_TASK with CLEAR_TASK empties the existing task, so pressing back from
			// MainActivity does not return here; finish also ends this screen.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
			finish();
		}

	}

}
