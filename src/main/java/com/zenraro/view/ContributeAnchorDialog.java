/*
 * Centred dialog listing the users who contributed to an anchor's house. The list is fetched
 * through Request.GetHouseContributionList with page 0, 10 items and a cycle value. A one-tab
 * SyncNavigationBar sits above the list, and clicks on it and on the close icon both go to this
 * dialog's onClick. The constructor builds the view and fires the first load. Each successful
 * response replaces both the adapter's data and the list used to map row clicks to users.
 */
package com.zenraro.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.zenraro.R;
import com.zenraro.adapter.ContributeAnchorAdapter;
import com.zenraro.http.Request;
import com.zenraro.http.ResultCallback;
import com.zenraro.http.rs.RankResultList;
import com.zenraro.model.User;
import com.zenraro.tools.ToastUtil;
import com.zenraro.ui.AnotherUserCenterActivity;

import java.util.List;

public class ContributeAnchorDialog extends Dialog implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private SyncNavigationBar mNavigationBar;
	private Context mContext;
	private ImageView mCloseImg;
	private List<User> list;
	private ListView mListView;
	private ContributeAnchorAdapter mAdapter;
	private int pageIndex = 0;
	private int offset = 10;
	/**
	 * The first load, from the constructor, uses 1; tapping the tab sets it to 0 and reloads.
	 */
	private int cycle = 1;

	private String anchorId;
	private Request mRequest;

	private int resId = R.color.color_121820;
	private int rb_text_color = R.color.white;

	private int[] titles = { R.string.str_contribute_all };
	private int[] ids = { R.id.navigation_bar_2 };
	private boolean isClient = false;

	public ContributeAnchorDialog(Context context, Request request, String anchorId, boolean isClient) {
		super(context, R.style.dialog);
		mRequest = request;
		mContext = context;
		this.anchorId = anchorId;
		this.isClient = isClient;
		createView();
	}

	private void createView() {
		setContentView(R.layout.dialog_contribute_anchor);
		mCloseImg = (ImageView) findViewById(R.id.iv_close);
		mCloseImg.setOnClickListener(this);
		mListView = (ListView) findViewById(R.id.listview);
		mAdapter = new ContributeAnchorAdapter();
		mListView.setOnItemClickListener(this);
		mListView.setAdapter(mAdapter);

		LinearLayout nbLL = (LinearLayout) findViewById(R.id.affiliation_ll_nb);
		mNavigationBar = new SyncNavigationBar(mContext, resId, rb_text_color,
				titles, ids);
		mNavigationBar.setOnClickListener(this);
		LinearLayout navigationBar = mNavigationBar.getNavigationBar();
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		navigationBar.setLayoutParams(lp);
		nbLL.addView(navigationBar);

		// Marks the single tab as selected when the dialog is created.
		mNavigationBar.check(ids[0]);

		Window win = getWindow();
		win.setGravity(Gravity.CENTER);
		setCanceledOnTouchOutside(true);
		initData();
	}
	
	@Override
	public void onClick(View v) {
		// The tab is recognised by its id from ids, and the close icon by reference.
		if (ids[0] == v.getId()) {
			cycle = 0;
			initData();
		}else if(v == mCloseImg){
			dismiss();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		//跳转到主播用户信息
		if(isClient)
		AnotherUserCenterActivity.actives(mContext, list.get(position));
	}

	private void initData() {
		mRequest.GetHouseContributionList(anchorId, pageIndex, offset, cycle,
				new ResultCallback<RankResultList>() {
					@Override
					public void onCallback(RankResultList rs) {
						// On failure the list and adapter keep their previous data, and a toast
						// shows the server's message.
						if (rs.isSuccess()) {
							list = (List) rs.getResult_data();
							mAdapter.changeData(list);
						} else {
							ToastUtil.showToast(mContext, rs.getMsg(mContext),
									Toast.LENGTH_LONG);
						}
					}
				});
	}

}
