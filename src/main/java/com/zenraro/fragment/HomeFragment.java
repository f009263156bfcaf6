/*
 * Builds the home screen: a three-page ViewPager of child fragments kept in step with a
 * SyncNavigationBar, plus buttons that open the rank and message screens. Tab clicks move the
 * pager, and onPageSelected moves the bar back. Both go through the parallel ids array, so page
 * index, tab id and child fragment order must line up. A tap on the draggable icon starts a chain
 * of getSipLoginInfo, register and getRandomServerInfo. Each step is skipped when DamiTVAPP
 * already caches its result, and the static isClick flag blocks repeat taps until a request fails.
 */
package com.zenraro.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenraro.DamiTVAPP;
import com.zenraro.R;
import com.zenraro.adapter.TabAdapter;
import com.zenraro.http.ResultCallback;
import com.zenraro.http.rs.RandomServerInfoResult;
import com.zenraro.http.rs.VideoChatLoginInfoRequest;
import com.zenraro.model.RandomServerInfo;
import com.zenraro.ngn.NgnUtils;
import com.zenraro.ngn.SipConfig;
import com.zenraro.tools.LogUtils;
import com.zenraro.tools.SpUtils;
import com.zenraro.ui.MyMessageActivity;
import com.zenraro.ui.RankActivity;
import com.zenraro.view.DraggbleView;
import com.zenraro.view.SyncNavigationBar;

import java.util.ArrayList;

/**
 * 首页Fragment
 */

public class HomeFragment extends BaseFragment implements ViewPager.OnPageChangeListener {
	private final String mPageName = "HomeFragment";
	private LinearLayout mNavigationLayout;
	private SyncNavigationBar mNavigationBar;
	private ViewPager mViewPager;
	private TabAdapter mAdapter;
	private ArrayList<Fragment> list;
	/**
	 * Tab titles, parallel to ids: entry i labels pager page i.
	 */
	private int[] resources = new int[] { R.string.str_main_fous,
			R.string.str_main_recommended, R.string.str_video_new };
	/**
	 * Tab view ids. ids[i] must pair with child fragment i added in initView, because onClick and
	 * onPageSelected convert between them by index.
	 */
	private final int[] ids = new int[] { R.id.navigation_bar_1,
			R.id.navigation_bar_2, R.id.navigation_bar_3 };
	private View hintFl;
	/**
	 * Drawables for the tab background and text colour, handed to SyncNavigationBar.
	 */
	private int resId = R.drawable.selector_home_navigation_bar_new;
	private int rb_text_color = R.drawable.selector_navigation_tv_color_new;
	private View mRootView;
	
	/**
	 * Set in onCreateView and checked by lazyload, so work waits until the view exists.
	 */
	private boolean isPrepared;
	private boolean mHasLoadedOnce;
	private ImageButton btn_search, btn_mymessage;
	private ImageView imgv_mymessage;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A root still attached to an earlier parent is detached and reused as is. Otherwise, with
		// no root yet or with one that has no parent, a fresh layout is inflated and initView
		// wires it again.
		if (mRootView != null && mRootView.getParent() != null) {
			((ViewGroup) mRootView.getParent()).removeView(mRootView);
		} else {
			mRootView = LayoutInflater.from(mContext).inflate(R.layout.fragment_home, null);
			initView(mRootView);
		}
		isPrepared = true;
		return mRootView;
	}

	private void initView(View view) {

		mNavigationLayout = (LinearLayout) view.findViewById(R.id.ll_navigation);

		// The bar is built in code and reports tab clicks to this fragment's onClick. Its
		// LinearLayout is then placed in ll_navigation, filling it with a 10 px bottom margin.
		mNavigationBar = new SyncNavigationBar(mContext,resId, rb_text_color,resources, ids);
		mNavigationBar.setOnClickListener(this);
		DraggbleView dragView =(DraggbleView) view.findViewById(R.id.draggbleview);
		LinearLayout navigationBar = mNavigationBar.getNavigationBar();
		LinearLayout.LayoutParams paramsBar = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		paramsBar.setMargins(0, 0, 0, 10);
		navigationBar.setLayoutParams(paramsBar);
		mNavigationLayout.addView(navigationBar);

		mViewPager = (ViewPager) view.findViewById(R.id.viewpager);

		hintFl = view.findViewById(R.id.fl_hint);
		SpUtils.getFashionEnterFirst();
		hintFl.setVisibility(View.INVISIBLE);
		// List order sets the page indexes: 0 FousFragment, 1 RecommendFragment, 2
		// HomeNewLiveFragment, matching ids[0..2].
		list = new ArrayList<Fragment>();
		list.add(new FousFragment());
		list.add(new RecommendFragment());
		list.add(new HomeNewLiveFragment());
		mAdapter = new TabAdapter(getChildFragmentManager(), list);
		mViewPager.setAdapter(mAdapter);
		// Opens on the middle page. The page-change listener is attached only afterwards, so this
		// selection never reaches onPageSelected and the bar is checked by hand below.
		mViewPager.setCurrentItem(1);

		mViewPager.setOnPageChangeListener(this);
		mNavigationBar.check(ids[1]);
		imgv_mymessage = (ImageView) view.findViewById(R.id.imgv_mymessage);
		btn_search = (ImageButton) view.findViewById(R.id.btn_search);
		btn_search.setBackgroundResource(R.drawable.img_home_rank);
		btn_search.setOnClickListener(this);
		btn_mymessage = (ImageButton) view.findViewById(R.id.btn_mymessage);
		btn_mymessage.setOnClickListener(this);

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		if(hidden){
			// Hiding the home screen stores 1 through SpUtils.setFashionEnterFirst; showing it
			// stores nothing.
			SpUtils.setFashionEnterFirst(1);
		}
		super.onHiddenChanged(hidden);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// super.onClick runs first for every view. Tab ids are then matched to pager pages and the
		// other ids to their screens or actions.
		if (ids[0] == v.getId()) {
			mViewPager.setCurrentItem(0);
		} else if (ids[1] == v.getId()) {
			mViewPager.setCurrentItem(1);
		} else if (R.id.btn_search == v.getId()) {
			RankActivity.actives(mContext);
		}else if (R.id.btn_mymessage == v.getId()) {
			//我的消息
			MyMessageActivity.actives(mContext);
		} else if (R.id.iv_draggble == v.getId()) {
			LogUtils.e("aa", "" + isClick);
			// isClick is static, so this guard covers every HomeFragment instance. It is set
			// before any request and cleared only by a failed request, so after a successful run
			// further taps do nothing while it stays true.
			if(!isClick){
				isClick = true;
				showWaitDialog();
				// The app singleton caches the SIP config across clicks. When one is present, the
				// login request is skipped and registration starts at once.
				mSigConfig = DamiTVAPP.getInstance().mSigConfig;
				if (mSigConfig !=null) {
					register();
				}else {
					getSipLoginInfo();
				}
			}
		} else if (ids[2] == v.getId()) {
			mViewPager.setCurrentItem(2);
		} else if (v == hintFl) {
			hintFl.setVisibility(View.INVISIBLE);
		}

	}
	
	/**
	 * Taken from DamiTVAPP when cached, otherwise from the server response, which is then written
	 * back to DamiTVAPP.
	 */
	private RandomServerInfo randomServerInfo;
	private SipConfig mSigConfig;
	public static boolean isClick;

	/**
	 * Registration always runs first. The wait dialog is hidden here only if server info was
	 * cached earlier; otherwise it is hidden when the request completes.
	 */
	public void register() {
		NgnUtils.getInstance().register(mSigConfig,false);
		randomServerInfo = DamiTVAPP.getInstance().randomServerInfo;
		if (randomServerInfo!=null) {
			hideWaitDialog();
		}else {
			getRandomServerInfo();
		}
	}
	
	public void getRandomServerInfo(){
		mRequest.getRandomServerInfo(new ResultCallback<RandomServerInfoResult>(){

			@Override
			public void onCallback(RandomServerInfoResult randomServerInfoResult) {
				// Success caches the info in DamiTVAPP so later taps skip this request, and
				// isClick stays set. Failure hides the dialog and clears isClick so the icon can
				// be tapped again.
				if (randomServerInfoResult.isSuccess()) {
					hideWaitDialog();
					randomServerInfo =  randomServerInfoResult.getResult_data();
					DamiTVAPP.getInstance().randomServerInfo = randomServerInfo;
				}else {
					hideWaitDialog();
					isClick = false;
				}
			}
		});
	}
	public void getSipLoginInfo(){
		mRequest.getSipLoginInfo(new ResultCallback<VideoChatLoginInfoRequest>(){

			@Override
			public void onCallback(VideoChatLoginInfoRequest videoChatLoginInfoRequest) {
				// Success stores the config here and in DamiTVAPP, then continues to register,
				// which keeps the dialog open until server info is known. Failure ends the chain
				// here.
				if (videoChatLoginInfoRequest.isSuccess()) {
					mSigConfig = videoChatLoginInfoRequest.getResult_data();
					DamiTVAPP.getInstance().mSigConfig = mSigConfig;
					register();
				} else {
					hideWaitDialog();
					isClick = false;
				}
			}
		});
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// position comes from the pager's three pages, so ids[position] stays in range. The bar
		// follows swipes as well as tab clicks.
		mNavigationBar.check(ids[position]);
	}


	@Override
	protected void lazyload() {
		if (isPrepared && isVisible) {
			if (mHasLoadedOnce) {
			}
		}
	}
}
