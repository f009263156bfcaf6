/*
 * Lists the user's red-packet records page by page. initView attaches the activity to the
 * RefreshLayout and opens a refresh. onRefresh and onloading set the page counter and call
 * initData, and the callback either replaces or extends datas and hands it to the adapter. Tapping
 * a row opens PaperDetailActivity for that record's order number.
 */
package com.zenraro.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zenraro.R;
import com.zenraro.holder.MyOnItemClickListener;
import com.zenraro.http.ResultCallback;
import com.zenraro.http.rs.PaperListResult;
import com.zenraro.model.PaperRecorder;
import com.zenraro.recycleradapter.PaperRecorderAdapter;
import com.zenraro.refreshlayout.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 红包领取记录
 */
public class PaperRecorderActivity extends BaseActivity implements
		RefreshLayout.RefreshListener, MyOnItemClickListener {

	private RefreshLayout refreshLayout;
	private RecyclerView recyclerView;
	private PaperRecorderAdapter adapter;
	/**
	 * limit counts load-more steps from 0 and is sent as the first paging argument. offset stays
	 * 20 and is sent as the second.
	 */
	private int limit = 0;
	private int offset = 20;

	private List<PaperRecorder> datas = new ArrayList<PaperRecorder>();
	/**
	 * Set true whenever a response carries rows and false on an empty one; onloading asks for more
	 * only while it is true.
	 */
	private boolean hasMore;

	public static void actives(Context context) {
		Intent intent = new Intent(context, PaperRecorderActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_paper_recorder);
		initView();
	}
	
	private void initData(){
		mRequest.exchangeRecord(limit, offset, new ResultCallback<PaperListResult>() {
			
			@Override
			public void onCallback(PaperListResult result) {
				refreshLayout.endRefresh();
				refreshLayout.endLoading();
				// A failed request steps limit back, so the next load-more asks for the same page
				// again; limit never drops below 0.
				if (!result.isSuccess() && limit > 0) {
					limit--;
				}
				if (result.isSuccess()) {
					List<PaperRecorder> list = result.getResult_data();
					if (list != null && list.size() > 0) {
						hasMore = true;
						// The first page replaces datas and later pages append to it. The adapter
						// is created once and is afterwards given the current list, so OnItemClick
						// indexes the same list the adapter shows.
						if (limit == 0) {
							datas = list;
						}else {
							datas.addAll(list);
						}
						if (adapter == null) {
							adapter = new PaperRecorderAdapter(datas);
							recyclerView.setAdapter(adapter);
							adapter.setOnItemClickListener(PaperRecorderActivity.this);
						}else {
							adapter.refreshData(datas);
						}
					}else {
						hasMore = false;
					}
					
				}
			}
		});
	}

	private void initView() {
		setBarTitle("领取记录");
		setBackClick();
		TextView aa = (TextView) findViewById(R.id.tv_right_title);
		aa.setVisibility(View.GONE);
		refreshLayout = (RefreshLayout)findViewById(R.id.refreshlayout);
		recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
		recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
		refreshLayout.setOnRefreshListener(this);
		// onCreate makes no request itself; loading starts only when the refresh listener fires.
		refreshLayout.openRefresh();
	}
	
	@Override
	public void onRefresh() {
		limit = 0;
		initData();
		
	}

	@Override
	public void onloading() {
		if (hasMore) {
			limit ++;
			initData();
		}else {
			refreshLayout.endLoading();
		}
	}

	@Override
	public void OnItemClick(View view, int position) {
		PaperRecorder recorder = datas.get(position);
		PaperDetailActivity.actives(mContext, recorder.order_no);
	}
	
}
