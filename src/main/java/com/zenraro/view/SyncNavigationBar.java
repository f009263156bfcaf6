/*
 * Builds two identical rows of radio-style tabs, one for a fixed header and one for a navigation
 * bar inside scrolling content, and keeps their checked tab in step. Every tab click goes through
 * onClick, which checks the same id in both rows and shows or hides an optional sort row beneath
 * each. It then passes the click to the listener set by setOnClickListener. The sort rows exist
 * only if setSortItemEnable(true) is called before getFixedHeader and getNavigationBar, which
 * build and return them.
 */
package com.zenraro.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zenraro.R;
import com.zenraro.tools.AndroidUtils;

public class SyncNavigationBar implements View.OnClickListener {

	private RadioGroup mFixedHeader;
	private RadioGroup mNavigationBar;

	private Context mContext;
	private static final int TYPE_FIXED_HEADER = 0;
	private static final int TYPE_NAVIGATION_BAR = 1;
	private boolean mSortItemEnable;
	private int[] mSortItemIds;
	private View mFixedHeaderSortLayout;
	private View mNavigationBarSortlayout;

	private PopupWindow mPopupWindow;

	private View.OnClickListener mClickListener;
	private SortCallBack mCallBack;
	public SyncNavigationBar(Context context, int resId, int colorId, int[] buttonTexts, int[] ids) {
		this.mContext = context;
		// Each button text resource pairs with the id at the same index, so arrays of unequal
		// length are rejected.
		if (buttonTexts.length != ids.length) {
			throw new RuntimeException("buttonTexts.length != ids.length !");
		}
		mFixedHeader = createNavigationBar(TYPE_FIXED_HEADER, resId, colorId, buttonTexts, ids);
		mNavigationBar = createNavigationBar(TYPE_NAVIGATION_BAR, resId, colorId, buttonTexts, ids);
	}

	public SyncNavigationBar(Context context, int resId, int colorId, int[] buttonTexts, int[] ids, int defaultCheckId) {
		this.mContext = context;
		if (buttonTexts.length != ids.length) {
			throw new RuntimeException("buttonTexts.length != ids.length !");
		}
		mFixedHeader = createNavigationBar(TYPE_FIXED_HEADER, resId, colorId, buttonTexts, ids);
		mNavigationBar = createNavigationBar(TYPE_NAVIGATION_BAR, resId, colorId, buttonTexts, ids);
		setDefaultCheck(defaultCheckId);
	}
	
	/**
	 * 是否使用动态排序开关
	 * 
	 * @param enable
	 */
	public void setSortItemEnable(boolean enable) {
		this.mSortItemEnable = enable;
	}

	/**
	 * 设置哪些项目需要动态排序
	 * 
	 * @param ids
	 */
	public void setSortItemIds(int[] ids) {
		this.mSortItemIds = ids;
	}

	/**
	 * Each call with sorting on builds a new wrapper and sort row, replacing the one that
	 * setSortText and onClick update.
	 */
	public LinearLayout getFixedHeader() {
		if (mSortItemEnable) {
			LinearLayout layout = new LinearLayout(mContext);
			layout.setOrientation(LinearLayout.VERTICAL);
			layout.addView(mFixedHeader);
			mFixedHeaderSortLayout = getSortItemView();
			layout.addView(mFixedHeaderSortLayout);
			return layout;
		}
		return mFixedHeader;
	}

	private View getSortItemView() {
		LinearLayout ll = new LinearLayout(mContext);
		ll.setBackgroundColor(mContext.getResources().getColor(R.color.white));
		ll.setOrientation(LinearLayout.HORIZONTAL);
		ll.setGravity(Gravity.CENTER_VERTICAL);

		TextView tv = new TextView(mContext);
		tv.setPadding(20, 20, 0, 20);
		tv.setText("默认");
		// 34 dp is converted to pixels and applied as a pixel size, so the text scales with screen
		// density; the paddings are raw pixels.
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, AndroidUtils.dip2px(mContext, 34));
		tv.setTextColor(Color.parseColor("#fac202"));
		tv.setGravity(Gravity.LEFT);
		tv.setId(R.id.sort_view_type_item);
		// The whole row is clickable, and a click only passes the row to the SortCallBack, if one
		// is set.
		ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mCallBack != null) {
					mCallBack.onShowSort(v);
				}
			}
		});
		ImageView imageView = new ImageView(mContext);
		imageView.setPadding(15, 0, 0, 0);
		ll.addView(tv);
		ll.addView(imageView);
		return ll;
	}

	/**
	 * Needs both sort rows to exist, meaning both getters were called with sorting enabled, and
	 * keeps the two labels identical.
	 */
	public void setSortText(String sortText) {
		((TextView) mNavigationBarSortlayout.findViewById(R.id.sort_view_type_item)).setText(sortText);
		((TextView) mFixedHeaderSortLayout.findViewById(R.id.sort_view_type_item)).setText(sortText);
	}

	/**
	 * Reads only the navigation bar's label, which setSortText keeps equal to the header's.
	 */
	public String getSortText() {
		return ((TextView) mNavigationBarSortlayout.findViewById(R.id.sort_view_type_item)).getText().toString();
	}

	public LinearLayout getNavigationBar() {
		if (mSortItemEnable) {
			LinearLayout layout = new LinearLayout(mContext);
			layout.setOrientation(LinearLayout.VERTICAL);
			layout.addView(mNavigationBar);
			mNavigationBarSortlayout = getSortItemView();
			layout.addView(mNavigationBarSortlayout);
			return layout;
		}
		return mNavigationBar;
	}

	public void setOnClickListener(View.OnClickListener listener) {
		mClickListener = listener;
	}

	private RadioGroup createNavigationBar(int type, int resId, int colorId, int[] buttonTexts, int[] ids) {
		RadioGroup radioGroup = new RadioGroup(mContext);
		radioGroup.setOrientation(LinearLayout.HORIZONTAL);
		// One params object is shared by every button: zero width with weight 1 splits the row
		// equally, so four tabs each get a quarter.
		RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
				0, RadioGroup.LayoutParams.MATCH_PARENT, 1);
		params.gravity = Gravity.CENTER_VERTICAL;

		// The two groups get different ids while their buttons reuse the same ids; lookups such as
		// check search only one group at a time.
		if (type == TYPE_FIXED_HEADER) {
			radioGroup.setId(R.id.fixed_bar);
		} else {
			radioGroup.setId(R.id.navigation_bar);
		}
		for (int i = 0; i < ids.length; i++) {
			RadioButton btn = createRadioButton(resId, colorId);
			btn.setId(ids[i]);
			btn.setText(buttonTexts[i]);
			btn.setOnClickListener(this);
			radioGroup.addView(btn, i, params);
		}
		return radioGroup;
	}

	public void setDefaultCheck(int id) {
		mFixedHeader.check(id);
		mNavigationBar.check(id);
	}

	public void check(int id) {
		// Simulates a tap: the id must belong to one of the buttons, because the lookup result is
		// passed straight to onClick.
		onClick(mFixedHeader.findViewById(id));
	}

	private RadioButton createRadioButton(int resId, int colorId) {
		RadioButton radioButton = new RadioButton(mContext);

		radioButton.setButtonDrawable(android.R.color.transparent);
		radioButton.setGravity(Gravity.CENTER);
		radioButton.setBackgroundResource(resId);
		radioButton.setTextColor(mContext.getResources().getColorStateList(colorId));
		return radioButton;
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		mFixedHeader.check(id);
		mNavigationBar.check(id);
		// Sort rows are toggled only once both exist and sort ids are set. For example, with sort
		// ids {B}, clicking B shows both rows and clicking A hides them.
		if (mSortItemEnable && null != mSortItemIds && mFixedHeaderSortLayout != null
				&& mNavigationBarSortlayout != null) {
			boolean isNeedShowSortItem = false;
			for (int i = 0; i < mSortItemIds.length; i++) {
				if (id == mSortItemIds[i]) {
					isNeedShowSortItem = true;
					break;
				}
			}
			int sortViewVisibilty = isNeedShowSortItem ? View.VISIBLE : View.GONE;
			mFixedHeaderSortLayout.setVisibility(sortViewVisibilty);
			mNavigationBarSortlayout.setVisibility(sortViewVisibilty);
		}
		if (mClickListener != null) {
			mClickListener.onClick(view);
		}

	}

	public void setSortCallBack(SortCallBack callBack) {
		this.mCallBack = callBack;
	}

	public interface SortCallBack {
		public void onShowSort(View view);
	}

}
