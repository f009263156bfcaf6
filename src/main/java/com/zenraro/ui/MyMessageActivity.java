/*
 * Shows the current user's message categories as up to three summary rows: system, follow and
 * invitation. Pull-to-refresh is disabled. The refresh listener's pull-down callback is the only
 * path to initData, which builds the rows from one message-type request and hands them to the
 * adapter. Rows are appended to mList.
 */
package com.zenraro.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.zenraro.Controller;
import com.zenraro.R;
import com.zenraro.adapter.MyMessageAdapter;
import com.zenraro.http.ResultCallback;
import com.zenraro.http.rs.MessageTypeResult;
import com.zenraro.model.Message;
import com.zenraro.model.MessageType;
import com.zenraro.model.User;
import com.zenraro.tools.ToastUtil;
import com.zenraro.view.RefreshableListView;
import com.lee.pullrefresh.ui.PullToRefreshBase;

import java.util.ArrayList;

public class MyMessageActivity extends BaseActivity {
	
	private RefreshableListView mListView;
	private MyMessageAdapter mAdapter;
	private ArrayList<Message> mList = new ArrayList<Message>();
	
	public static void actives(Context context) {
		Intent i = new Intent(context, MyMessageActivity.class);
		context.startActivity(i);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message);
		initView();
	}

	private void initView() {
		setBarTitle("我的消息");
		setBackClick();
		findViewById(R.id.tv_right_title).setVisibility(View.GONE);
		mListView = (RefreshableListView) findViewById(R.id.listview);
		mListView.setup();
		// The pull-down gesture is turned off, yet loading still runs through onPullDownToRefresh
		// below.
		mListView.setPullRefreshEnabled(false);
		mAdapter = new MyMessageAdapter();

		mListView.setAdapter(mAdapter);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				initData();
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

			}
		});
		mListView.openHeader();
	}
	
	private void initData() {
		User user = Controller.getInstance(mContext).getUser();
		String uid = user.getUid();
		mRequest.loadMessageType(uid, new ResultCallback<MessageTypeResult>() {
			@Override
			public void onCallback(MessageTypeResult data) {
				// Stopped before the result check, so the indicator ends on failure too.
				loadFinished();
				if(data.isSuccess()) {
					MessageType messageType = data.getResult_data();
					Message focuse = messageType.getFocuse();
					Message system = messageType.getSystem();
					Message invitation = messageType.getInvitation();
					// The empty state appears only when all three categories are absent.
					if (focuse == null && system == null && invitation == null) {
						mListView.noData();
					} else {
						// Fixed row order of system, then follow, then invitation, each tagged
						// with its own icon resource for the adapter.
						if (system != null) {
							system.setRes(R.drawable.ic_sys_msg_logo);
							mList.add(system);
						}
						if (focuse != null) {
							focuse.setRes(R.drawable.ic_gz_msg_logo);
							mList.add(focuse);
						}
						if (invitation != null) {
							invitation.setRes(R.drawable.ic_yq_msg_logo);
							mList.add(invitation);
						}
						mAdapter.changeData(mList);
					}
				} else {
					ToastUtil.showToast(mContext, data.getMsg(mContext), Toast.LENGTH_LONG);
				}
			}
		});
	}
	
	private void loadFinished() {
		mListView.loadFinished();
	}
}
