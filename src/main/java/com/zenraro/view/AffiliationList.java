/*
 * Builds a tabbed panel of member lists for a chat room: an admin list and a mute list for an
 * owner, or only the mute list for anyone else. Each tab has its own RecyclerView stacked in one
 * FrameLayout, and a tab click shows one list and hides the other. The type field records which
 * list was picked last; it decides which adapter a refresh updates and is passed to the subclass
 * with every item click. Subclasses handle the back button through onBtnClick and item clicks
 * through onItemClick.
 */
package com.zenraro.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ds.xmpp.extend.node.Extend;
import com.zenraro.R;
import com.zenraro.holder.MyOnItemClickListener;
import com.zenraro.recycleradapter.AffiliationAdapter;

import java.util.ArrayList;
import java.util.List;

import tigase.jaxmpp.core.client.xmpp.modules.muc.Affiliation;

public abstract class AffiliationList implements View.OnClickListener, MyOnItemClickListener{
	private List<Extend> mAdminList;
	private List<Extend> mMuteList;
	/**
	 * RecyclerViews in tab order: index 0 is the admin list for an owner and the mute list
	 * otherwise.
	 */
	private List<RecyclerView> lists;
	private final FrameLayout contentFL;
	private final View view;
	private final SyncNavigationBar mNavigationBar;
	private AffiliationAdapter adminAdapter;
	private AffiliationAdapter muteAdapter;
	/**
	 * True for any affiliation other than owner, meaning only the mute tab is shown.
	 */
	private boolean isAdmin;

	 /**
	  * Tab labels paired by position with the IDs in ids; the 2 arrays are the single-tab set.
	  */
	 private int[] resources = {R.string.str_admin_lit,R.string.str_mute_lit};
	 private int[] resources2 = {R.string.str_mute_lit};
	 private final int[] ids = { R.id.navigation_bar_1, R.id.navigation_bar_2 };
	 private final int[] ids2={R.id.navigation_bar_1};
	 private int resId = R.drawable.selector_home_navigation_bar_btn_room;
	 private int rb_text_color = R.drawable.selector_navigation_tv_color_room;
	 
	 private int type; //refreshtype: 1 admin list, 2 mute list


	@SuppressLint("InflateParams")
	public AffiliationList(Context context,List<Extend> admin,List<Extend> mute,Affiliation affiliation){
		mAdminList=admin;
		mMuteList=mute;
		view=LayoutInflater.from(context).inflate(R.layout.affiliation_list, null);
		//添加导航条
		LinearLayout nbLL = (LinearLayout)view.findViewById(R.id.affiliation_ll_nb);
		ImageView iv_dlg_back = (ImageView) view.findViewById(R.id.iv_dlg_back);
		iv_dlg_back.setOnClickListener(this);

		if(Affiliation.owner==affiliation){
			mNavigationBar=new SyncNavigationBar(context,resId,rb_text_color,resources,ids);
			mNavigationBar.setOnClickListener(this);
		}else{
			// Every non-owner affiliation takes this branch and gets the single mute tab.
			isAdmin=true;
			mNavigationBar=new SyncNavigationBar(context,resId,rb_text_color,resources2,ids2);
			mNavigationBar.setOnClickListener(this);
		}

		LinearLayout navigationBar = mNavigationBar.getNavigationBar();
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		navigationBar.setLayoutParams(lp);
		nbLL.addView(navigationBar);
		 contentFL = (FrameLayout) view.findViewById(R.id.affiliation_fl_content);
		initRecyclerView(context);
	}
	private void initRecyclerView(Context context){
		lists = new ArrayList<RecyclerView>();
		if(isAdmin){
			RecyclerView mRecyclerView = new RecyclerView(context);
			mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
				muteAdapter=new AffiliationAdapter(mMuteList,2);
				muteAdapter.setOnItemClickListener(this);
				mRecyclerView.setAdapter(muteAdapter);
			
			contentFL.addView(mRecyclerView);
			lists.add(mRecyclerView);
		}else{
				for (int i = 0; i < resources.length; i++) {
				RecyclerView mRecyclerView = new RecyclerView(context);
				mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
				if(i==0){
					adminAdapter=new AffiliationAdapter(mAdminList,1);
					mRecyclerView.setAdapter(adminAdapter);
					adminAdapter.setOnItemClickListener(this);

				}else{
					muteAdapter=new AffiliationAdapter(mMuteList,2);
					muteAdapter.setOnItemClickListener(this);
					mRecyclerView.setAdapter(muteAdapter);
				}
				contentFL.addView(mRecyclerView);
				lists.add(mRecyclerView);
			}
		}
		// Requests the first tab; type stays 0 until onClick runs, and with type 0
		// notifyDateChange updates nothing.
		mNavigationBar.check(ids[0]);
	}

	@Override
	public void onClick(View v) {
		if (ids[0] == v.getId()) {
			lists.get(0).setVisibility(View.VISIBLE);
			// With a single tab, the first tab is the mute list, so type is 2 and there is no
			// second list to hide.
			if(isAdmin){
				type= 2;
			}else{
				lists.get(1).setVisibility(View.INVISIBLE);
				type= 1;
			}
		} else if (ids[1] == v.getId()) {
			type= 2;
			lists.get(0).setVisibility(View.INVISIBLE);
			lists.get(1).setVisibility(View.VISIBLE);
		}else if(v.getId()==R.id.iv_dlg_back){
			onBtnClick(v);
			// Returning here skips the list refresh for the back button.
			return;
		}
		notifyDateChange();
	}
	public View getView(){
		return view;
	}
	public abstract void onBtnClick(View view);//标题栏处理事件

	@Override
	public void OnItemClick(View view, int position) {
		// Both adapters use this callback, so the list is taken from the last tab chosen, not from
		// the adapter that was clicked.
		onItemClick(view,position,type);
	}
	//type 表示点击的是 哪个列表
	  public abstract void onItemClick(View view, int position, int type);
	
	/**
	 * Pushes only the list behind the current tab to its adapter; the other list is updated when
	 * its tab is next chosen.
	 */
	public void notifyDateChange(){
		if(type== 1){
			adminAdapter.changeData(mAdminList);
		}else if(type==2){
			muteAdapter.changeData(mMuteList);
		}
	}
	
	/**
	 * The new list reaches the adapter at once only if type is 1; otherwise it waits for the admin
	 * tab click.
	 */
	public void setmAdminList(List<Extend> mAdminList) {
		this.mAdminList = mAdminList;
		notifyDateChange();
	}
	public void setmMuteList(List<Extend> mMuteList) {
		this.mMuteList = mMuteList;
		notifyDateChange();
	}

}
