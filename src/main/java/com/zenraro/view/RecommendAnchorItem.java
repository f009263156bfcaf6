/*
 * Shows a grid of recommended users with a "next" control that pages through them four at a time.
 * setData fills the grid from outside. Each tap on the next text asks mRequest for the
 * "recommend_user" list at pageIndex and swaps the returned users into the adapter. When the last
 * page looked short, the next tap wraps back to page 0.
 */
package com.zenraro.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenraro.R;
import com.zenraro.adapter.FousAnchorGridViewAdapter;
import com.zenraro.http.Request;
import com.zenraro.http.ResultCallback;
import com.zenraro.http.rs.AdResultList;
import com.zenraro.model.User;
import com.zenraro.tools.ToastUtil;

import java.util.ArrayList;

public class RecommendAnchorItem extends LinearLayout implements View.OnClickListener {
	/**
	 * Page size sent with every request, and the count hasMoreData compares against.
	 */
	private int offset = 4;
	private int pageIndex;
	private Context mContext;
	protected ArrayList<User> mAdList;
	private GridView mGridView;
	private TextView mNextTv;
	private FousAnchorGridViewAdapter mAdapter;
	private Request mRequest;
	public RecommendAnchorItem(Context context, Request request) {
		super(context);
		this.mContext = context;
		mRequest = request;
		createView();
	}
	private void createView(){
		LayoutInflater.from(getContext()).inflate(R.layout.item_recommend_anchor_header, this, true);
		mNextTv = (TextView)findViewById(R.id.tv_next);
		mNextTv.setOnClickListener(this);
		mGridView = (GridView)findViewById(R.id.gridview);
		mAdapter = new FousAnchorGridViewAdapter(getContext(), mRequest);
		mGridView.setAdapter(mAdapter);
	}
	public void setData(ArrayList<User> list) {
		mAdList = list;
		mAdapter.changeData(mAdList);
	}
	@Override
	public void onClick(View v) {
		if (hasMoreData()) {
			pageIndex++;
			getAdList();
		} else {
			pageIndex = 0;
			getAdList();
		}
	}

	private void getAdList() {
		mRequest.loadAdList("recommend_user", pageIndex, offset, new ResultCallback<AdResultList>() {

			@Override
			public void onCallback(AdResultList result) {
				if(result.isSuccess()){
					mAdList = (ArrayList<User>)result.getResult_data();
					// A successful result that carries no data leaves the grid as it was.
					if(mAdList!=null){
						mAdapter.changeData(mAdList);
					}
				}else {
					ToastUtil.showToast(mContext, result.getMsg(mContext),Toast.LENGTH_LONG);
				}

			}


		});
	}

	private boolean hasMoreData() {
		return mAdList != null && mAdList.size() == offset;
	}

}
