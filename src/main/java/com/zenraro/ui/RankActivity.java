/*
 * Shows a ranking list in a RankPage and reloads it whenever rankType or cycle changes. Both
 * fields are shared state, and every handler ends in setParams, which passes both to the page and
 * refreshes it. The radio group sets cycle to 1, 2 or 4, and the popup list sets it to 1, 3 or 4.
 * The two navigation tabs set rankType to 3 or 4, either through onClick or through onSelected.
 * onCreate runs initView before initTitle, so rankPage exists before any listener can call
 * setParams.
 */
package com.zenraro.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zenraro.R;
import com.zenraro.page.RankPage;
import com.zenraro.view.CustomNavigationBar;
import com.zenraro.view.SyncNavigationBar;

import java.util.ArrayList;
import java.util.List;

public class RankActivity extends BaseActivity implements AdapterView.OnItemClickListener,
		CustomNavigationBar.OnSelectedChangeListener {

	private RankPage rankPage;
	private RadioGroup rg_title;
	/**
	 * Start values, used until a tab or period control changes them.
	 */
	private int rankType = 1;
	private int cycle = 1;
	/** 同步导航栏 */
	private SyncNavigationBar mNavigationBar;
	/** 存放同步导航栏控件的容器 */
	private LinearLayout mNavigationLayout;
	/** 弹窗列表适配器 */
	private PopupAdapter mPopupAdapter;
	/** 弹窗 */
	private PopupWindow mPopupWindow;
	private TextView mRightTitleTv;
	private ArrayList<String> datas = new ArrayList<String>();

	/** 导航栏资源控件 */
	private int[] resources = { R.string.str_rank_day, R.string.str_rank_month, R.string.str_rank_all };

	/** 导航栏时间控件 */
	private int[] titles = { R.string.str_rank_day, R.string.str_rank_month, R.string.str_rank_all };

	/**
	 * Labels for the two navigation tabs, paired by index with ids.
	 */
	private int[] rankTypes = { R.string.str_rank_anchor, R.string.str_rank_rich };

	private final int[] ids = new int[] { R.id.navigation_bar_1, R.id.navigation_bar_2 };

	/** 资源id */
	private int resId = R.drawable.selector_home_navigation_bar_new;
	/** 颜色id */
	private int colorId = R.drawable.selector_navigation_tv_color_new;

	private List<View> childs = new ArrayList<View>();

	public static void actives(Context context) {
		Intent intent = new Intent(context, RankActivity.class);
		context.startActivity(intent);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rank);
		initView();
		initTitle();
	}

	private void initTitle() {
		setBackClick();
		rg_title = (RadioGroup) findViewById(R.id.rg_title);
		rg_title.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// An unknown checked id leaves cycle unchanged, but setParams still reloads the
				// page.
				if (checkedId == R.id.radio_title_day) {
					cycle = 1;
				} else if (checkedId == R.id.tv_mid_title_week) {
					cycle = 2;
				} else if (checkedId == R.id.tv_mid_title_month) {
					cycle = 4;
				}
				setParams();
			}
		});
		// 同步导航栏
		mNavigationLayout = (LinearLayout) findViewById(R.id.ll_navigation);
		// This activity is the click listener, so tab clicks arrive in onClick.
		mNavigationBar = new SyncNavigationBar(mContext, resId, colorId, rankTypes, ids);
		mNavigationBar.setOnClickListener(this);
		LinearLayout navigationBar = mNavigationBar.getNavigationBar();
		navigationBar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		mNavigationLayout.addView(navigationBar);
		// Selects the first tab when the screen opens.
		mNavigationBar.check(ids[0]);
	}

	private void initView() {
		FrameLayout contentFl = (FrameLayout) findViewById(R.id.fl_content);
		rankPage = new RankPage(mContext);
		contentFl.addView(rankPage.getView());
	}

	public void setParams() {
		// The first argument is always 0 here; only rankType and cycle vary.
		rankPage.setParam(0, rankType, cycle);
		rankPage.refresh();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// A view matching neither tab id keeps the current rankType, yet the page is still
		// refreshed.
		if (ids[0] == v.getId()) {
			rankType = 3;
		} else if (ids[1] == v.getId()) {
			rankType = 4;
		}
		setParams();

	}

	/** 显示弹窗 */
	private void showDialog(View v) {
		// The popup, list and adapter are built once and reused. The adapter holds the same datas
		// list, not a copy.
		if (mPopupWindow == null) {
			View root = LayoutInflater.from(mContext).inflate(R.layout.rank_pop_listview, null);
			ListView listview = (ListView) root.findViewById(R.id.listview);

			mPopupAdapter = new PopupAdapter(datas);
			listview.setAdapter(mPopupAdapter);
			listview.setOnItemClickListener(this);

			int width = getResources().getDimensionPixelOffset(R.dimen.dimen_120);
			mPopupWindow = new PopupWindow(listview, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		}
		// These settings are reapplied on every show, including reuse of the cached popup.
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x0000));
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setFocusable(true);
		// Shifts left by half the anchor width and 20 px down; a 200 px anchor gives an x offset
		// of -100.
		mPopupWindow.showAsDropDown(v, -(v.getWidth() / 2), 20);
		mPopupWindow.update();
	}

	private class PopupAdapter extends BaseAdapter {

		private ArrayList<String> mList;

		public PopupAdapter(ArrayList<String> list) {
			this.mList = list;
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public String getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row view is inflated for each position; convertView is not reused.
			TextView item = (TextView) LayoutInflater.from(mContext).inflate(R.layout.popup_listview_item, null);
			item.setText(getItem(position));
			item.setBackgroundColor(parent.getResources().getColor(R.color.selector_white_theme_color));
			item.setTextColor(parent.getResources().getColor(R.color.selector_theme_white_color));
			return item;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Row 0 maps to cycle 1 and row 1 to cycle 3; every later row maps to 4.
		mPopupWindow.dismiss();
		if (position == 0) {
			cycle = 1;
		} else if (position == 1) {
			cycle = 3;
		} else {
			cycle = 4;
		}
		setParams();
	}

	@Override
	public void onSelected(int position) {
		// Uses the same mapping as onClick: the first tab gives 3, any other position gives 4.
		if (0 == position) {
			rankType = 3;
		} else {
			rankType = 4;
		}
		setParams();
	}

	/**
	 * Deselecting a tab needs no action, because the next selection sets rankType.
	 */
	@Override
	public void onUnSelected(int position) {
	}
}
