/*
 * Hosts a ViewPager with a single PlayCircleFragment page, under a navigation bar whose title
 * label is built in code. onClick maps the ids array to pager pages 0 and 1, or opens
 * PlayCircleStartActivity for the search button. listChooseInfo holds two menu entries, picture
 * and video, which listview_ItemClick maps by their "id" to TakePictureUploadActivity or
 * RecordVideoActivity. isPrepared and mHasLoadedOnce form the guard in lazyload.
 */
package com.zenraro.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenraro.R;
import com.zenraro.adapter.TabAdapter;
import com.zenraro.ui.PlayCircleStartActivity;
import com.zenraro.ui.RecordVideoActivity;
import com.zenraro.ui.TakePictureUploadActivity;
import com.zenraro.view.SyncNavigationBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class VideoFragment extends BaseFragment implements ViewPager.OnPageChangeListener{

	private TabAdapter mAdapter;
	private ViewPager mViewPager;
	private SyncNavigationBar mNavigationBar;
	private ImageButton btn_search;
	private ImageButton btn_mymessage;
	private LinearLayout mNavigationLayout;
	
	private int[] resources = { R.string.str_video_hot , R.string.str_video_new };
	/**
	 * Order matters: entries 0 and 1 line up with pager positions, and onPageSelected indexes this
	 * array by position; entry 2 is the search button.
	 */
	private final int[] ids = { R.id.navigation_bar_1, R.id.navigation_bar_2, R.id.btn_search };
	private int resId = R.drawable.selector_home_navigation_bar_btn;
	private int rb_text_color= R.drawable.selector_navigation_tv_color;
	private View mRootView;
	private ListView listview;
	
	private boolean isPrepared;// 是否已经初始化完成,初始化完成才加载数据
	private boolean mHasLoadedOnce;// 是否已被加载过一次，第二次不再去请求数据
	private ArrayList<Fragment> list;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The else branch runs whenever mRootView is null or has no parent. An existing but
		// detached root is therefore inflated again, and initView builds a new pager adapter.
		if (mRootView != null && mRootView.getParent() != null) {
			((ViewGroup) mRootView.getParent()).removeView(mRootView);
		} else {
			mRootView = (View) LayoutInflater.from(mContext).inflate(R.layout.fragment_new_video, null);
			initView(mRootView);
		}
		// Set on every call, once a root view exists, so lazyload may pass its first check.
		isPrepared=true;
		return mRootView;
	}

	private PopupWindow choosepanel=null;
	private ArrayList<HashMap<String, Object>> listChooseInfo;
	private void initView(View view) {
		mNavigationLayout = (LinearLayout) view.findViewById(R.id.ll_navigation);
		btn_search = (ImageButton) view.findViewById(R.id.btn_search);
		btn_mymessage = (ImageButton) view.findViewById(R.id.btn_mymessage);
		btn_search.setOnClickListener(this);
		// The title label fills the navigation layout: size 17 in TextView's default sp unit,
		// centered, dark grey.
		TextView tv=new TextView(mContext);
		tv.setText("play圈");
		tv.setTextSize(17);
		tv.setTextColor(Color.parseColor("#333333"));		
		tv.setGravity(Gravity.CENTER);		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
		tv.setLayoutParams(params);		
		mNavigationLayout.addView(tv);
		
		mViewPager = (ViewPager) view.findViewById(R.id.viewpager);
		
		// With one page in the adapter, ViewPager clamps setCurrentItem(1) from onClick to page 0.
		list = new ArrayList<Fragment>();
	
		list.add(new PlayCircleFragment());
		// The child fragment manager is used because the pages are fragments nested inside this
		// fragment.
		mAdapter = new TabAdapter(getChildFragmentManager(), list);
		mViewPager.setAdapter(mAdapter);
		mViewPager.setOnPageChangeListener(this);
		
		// Each entry holds a string "id", a display "text" and a drawable resource id under "rid".
		// An entry's list position is the menu position passed to listview_ItemClick.
		listChooseInfo=new ArrayList<HashMap<String,Object>>();
		HashMap<String, Object> map;
		map = new HashMap<String, Object>();
		map.put("id", "1");
		map.put("text", "图片");
		map.put("rid", R.drawable.play_item_photo);
		listChooseInfo.add(map);
		map = new HashMap<String, Object>();
		map.put("id", "2");
		map.put("text", "视频");
		map.put("rid", R.drawable.play_item_camera);
		listChooseInfo.add(map);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Compares the clicked view's id against the ids array; any other id only reaches
		// super.onClick.
		if (ids[0] == v.getId()) {
			mViewPager.setCurrentItem(0);
		} else if (ids[1] == v.getId()) {
			mViewPager.setCurrentItem(1);
		}else if (ids[2] == v.getId()) {
			Intent intent=new Intent(mContext, PlayCircleStartActivity.class);
			mContext.startActivity(intent);
		}
	}
	
	/**
	 * 相机菜单相应事件
	 */
	private AdapterView.OnItemClickListener listview_ItemClick=new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The panel closes before any activity starts. The entry is looked up by position, so
			// "1" opens picture upload, and "2" opens video recording with an empty string
			// argument.
			choosepanel.dismiss();
			Map<String, Object> item=listChooseInfo.get(position);
			if(item.get("id").toString().equals("1")){
				
				TakePictureUploadActivity.actives(mContext);
			}else if(item.get("id").toString().equals("2")){
				RecordVideoActivity.actives(mContext,"");
			}
		}
	};
	
	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {
		// Keeps the navigation bar's checked button in step with the pager, using ids[0] for page
		// 0 and ids[1] for page 1.
		mNavigationBar.check(ids[position]);
	}

	@Override
	protected void lazyload() {
		// Returns early unless the view is prepared, the fragment (via BaseFragment's isVisible)
		// is visible and no load has happened yet.
		if(!isPrepared||!isVisible||mHasLoadedOnce) return;
	}
	
}
