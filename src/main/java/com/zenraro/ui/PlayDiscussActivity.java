/*
 * Comment list for one topic, identified by the type and topId extras, with pull-down refresh,
 * pull-up paging and a box to send a new comment. Pull-down resets pageIndex to 0 and calls
 * initData. Pull-up asks for the next page only if the last loaded page was full. The list field
 * keeps the last page received, and hasMoreData reads it. Sending a comment calls openHeader, the
 * same call made on entry, after clearing the input.
 */
package com.zenraro.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.zenraro.R;
import com.zenraro.adapter.PlayDiscussAdapter;
import com.zenraro.http.ResultCallback;
import com.zenraro.http.rs.CommentResult;
import com.zenraro.http.rs.CommentResultList;
import com.zenraro.model.Comment;
import com.zenraro.model.User;
import com.zenraro.tools.AndroidUtils;
import com.zenraro.tools.ToastUtil;
import com.zenraro.view.RefreshableListView;
import com.lee.pullrefresh.ui.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

/**
 * 发现~评论列表
 */
public class PlayDiscussActivity extends BaseActivity {
	private static final String EXTRA_TYPE = "type";
	private static final String EXTRA_TOPID = "topId";

	private Button btn_send;
	private EditText edt_send;
	private String type;
	private String topId; //主题id

	private RefreshableListView mListView;
	private PlayDiscussAdapter mAdapter;
	
	/**
	 * Zero-based page number: raised before loading more and lowered back if that load fails.
	 */
	private int pageIndex=0;	//从0开始
	/**
	 * Page size: it is sent as the count to the server and is also the full-page test in
	 * hasMoreData.
	 */
	private int offset=20;
	
	public static void actives(Context context,String type,String topId){
		Intent intent=new Intent(context, PlayDiscussActivity.class);
		intent.putExtra(EXTRA_TYPE, type);
		intent.putExtra(EXTRA_TOPID, topId);
		context.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_play_discuss);
		type=getIntent().getStringExtra(EXTRA_TYPE);
		topId=getIntent().getStringExtra(EXTRA_TOPID);
		initView();
	}
	
	private void initView(){
		//标题栏设置
		setBackClick();
		findViewById(R.id.tv_right_title).setVisibility(View.GONE);
		
		btn_send = (Button) findViewById(R.id.btn_send);
		edt_send = (EditText) findViewById(R.id.edt_send);
		mListView = (RefreshableListView) findViewById(R.id.listview);
		mListView.setup();
		mListView.getRefreshableView().setDivider(new ColorDrawable(getResources().getColor(R.color.item_color)));
		mListView.getRefreshableView().setDividerHeight(AndroidUtils.dip2px(mContext, 1));
		mAdapter = new PlayDiscussAdapter();
		mListView.setAdapter(mAdapter);
		// Any touch on the list closes the keyboard; returning false lets the list still handle
		// the touch.
		mListView.setOnTouchListener(mOnTouchListener);
		
		// 设置PullToRefresh
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// 刷新
				pageIndex = 0;
				initData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// 加载更多
				boolean hasMoreData = hasMoreData();
				// Example: if the last page returned 20 comments, page pageIndex+1 is requested;
				// if it returned 13, loading stops with a "no more data" toast.
				if (hasMoreData) {
					pageIndex++;
					initData();
				} else {
					loadFinished();
					ToastUtil.showToast(mContext, R.string.no_more_data, Toast.LENGTH_SHORT);
				}
				// The list's footer state is updated in both cases.
				mListView.setHasMoreData(hasMoreData);
			}
		});
		
		// 发送评论
		btn_send.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String content = edt_send.getText().toString().trim();
						if (TextUtils.isEmpty(content)) {
							ToastUtil.showToast(mContext, "请输入评论内容", Toast.LENGTH_LONG);
							return;
						}
						// The button stays disabled until the request answers, blocking repeat
						// sends, and it is enabled again on both success and failure.
						btn_send.setEnabled(false);
						// 关闭键盘
						AndroidUtils.hideKeyboard((Activity) mContext);
						mRequest.addComment(type, topId, content, "0", new ResultCallback<CommentResult>() {
							
							@Override
							public void onCallback(CommentResult result) {
								if(result.isSuccess()){
									edt_send.setText("");
									// After a successful post the input is cleared and the list
									// returns to the same refreshing state it shows on entry.
									mListView.openHeader();
								}else{
									ToastUtil.showToast(mContext, result.getResult_mag(), Toast.LENGTH_LONG);
								}
								btn_send.setEnabled(true);
							}
						});
					}
				});
		// 刚进入就呈现刷新状态
		mListView.openHeader();
	}
	
	/**
	 * 加载数据
	 */
	private void initData(){
		mRequest.getCommentList(pageIndex, offset, type, topId, "0", new ResultCallback<CommentResultList>() {
			
			@Override
			public void onCallback(CommentResultList result) {
				// Called first so the refresh indicator stops whatever the result.
				loadFinished();
				if(result.isSuccess()){
					List<Comment> comments=result.getResult_data();
					// Only the latest page is kept; hasMoreData judges paging from its size.
					list=comments;
					if (pageIndex == 0) {
						// On page 0 an empty result shows the no-data state without clearing the
						// adapter; otherwise the first page replaces the data, and later pages are
						// appended.
						if (result.isEmpty()) {
							mListView.noData();
						} else {
							mAdapter.changeData(comments);
						}
					} else {
						mAdapter.addData(comments);
					}
				}else{
					ToastUtil.showToast(mContext, result.getMsg(mContext), Toast.LENGTH_LONG);
					if (pageIndex > 0) {
						// Rolls back the increment from the pull-up, so the next attempt asks for
						// the same page again.
						pageIndex--;
					}
				}
			}
		});
	}
	 /**
     * 加载完毕
     */
    private void loadFinished(){
    	mListView.loadFinished();
    }
    
    /**
     * 是否还有更多数据
     * @return
     */
    private boolean hasMoreData(){
    	// False while nothing has loaded yet (list is null); true only when the last page came
    	// back full, e.g. 20 of 20.
    	return null!=list && list.size()==offset;
    }
    
    private List<Comment> list;
    
    private View.OnTouchListener mOnTouchListener=new View.OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			AndroidUtils.hideKeyboard((Activity) mContext);
			return false;
		}
	};
}
