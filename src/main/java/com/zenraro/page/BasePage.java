/*
 * Builds a page view from a shared layout that wraps a subclass-supplied main layout and a hidden
 * error view inside a refresh container, and routes the container's pull and load-more events to
 * the presenter's model. Subclasses pick the enabled gestures through a bit flag and create the
 * presenter; both are requested from this constructor, before any subclass constructor body runs.
 * The presenter reports back through loadSuccess, loadFail and stopRefreshOrLoad, each of which
 * ends both animations.
 */
package com.zenraro.page;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zenraro.R;
import com.zenraro.pmodel.BaseModel;
import com.zenraro.presenter.BasePresenter;
import com.zenraro.refreshlayout.RefreshLayout;

public abstract class BasePage implements RefreshLayout.RefreshListener {
	/**
	 * Gesture bits meant to be combined with bitwise OR; setRefreshOrLoad tests each one on its
	 * own.
	 */
	public static final int ENABLEREFRESH = 1 << 28;
	public static final int ENABLELOAD = 1 << 29;
	protected final View view;
	protected final Context mContext;
	private final RefreshLayout refreshLayout;
	protected final View errorView;
	protected final View mainLayout;
	private int pageIndex;
	private Class<? extends BaseModel> modelClass;
	private BasePresenter mPresenter;

	public BasePage(Context mContext) {
		this.mContext = mContext;
		view = View.inflate(mContext, R.layout.layout_base_page, null);

		// 刷新布局，主要是动画
		refreshLayout = ((RefreshLayout) view.findViewById(R.id.refreshlayout));

		FrameLayout contentFl = (FrameLayout) view.findViewById(R.id.fl_content);
		// 错误界面
		errorView = getErrorView(mContext);
		//正常显示的界面，由子类返回
		mainLayout = getMainLayout(mContext);

		// The error view is added after the main layout, so in the FrameLayout it draws on top
		// whenever it is made visible.
		contentFl.addView(mainLayout);
		contentFl.addView(errorView);

		//错误界面，先隐藏
		errorView.setVisibility(View.GONE);
		mainLayout.setVisibility(View.VISIBLE);

		int flag = getRefreshOrLoad();
		setRefreshOrLoad(flag);
		refreshLayout.setOnRefreshListener(this);

		// The presenter is created last; onRefresh and onloading dereference it, so initPresenter
		// must not return null.
		initData();
	}

	private void initData() {
		// 初始化presenter
		mPresenter = initPresenter();
	}

	private View getErrorView(Context mContext) {
		TextView tv = new TextView(mContext);
		tv.setText("error");
		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		return tv;
	}

	private View getLoadingView(Context mContext) {
		View view = View.inflate(mContext, R.layout.layout_waiting, null);
		TextView  textView= (TextView) view.findViewById(R.id.tv_tip);
		textView.setText("正在加载中...");
		setRefreshOrLoad(ENABLEREFRESH | ENABLELOAD);
		return view;
	}
	/**
	 * 数据加载成功的方法
	 */
	public void loadSuccess(){
		// Ends both animations, whichever one was running, then makes sure the error view is
		// hidden again.
		stopRefreshOrLoad();
		errorView.setVisibility(View.GONE);
		mainLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * 数据加载失败的方法
	 */
	public void loadFail(){
		// Only ends the animations; the visible layout stays as it was.
		stopRefreshOrLoad();
	}
	@Override
	public void onRefresh() {
		// Re-applies the subclass flags, so load-more that the presenter's noMoreData switched off
		// is turned back on by a refresh.
		setRefreshOrLoad(getRefreshOrLoad());
		//刷新数据
		mPresenter.getModel().refreshData();
	}

	public void refresh(){
		refreshLayout.openRefresh();
	}
	@Override
	public void onloading() {
		//加载更多数据
		mPresenter.getModel().loadData();
	}

	protected abstract int getRefreshOrLoad();

	/**
	 * 获取主界面，抽象，必须有子类实现
	 *
	 * @param mContext
	 * @return
	 */
	public abstract View getMainLayout(Context mContext);
	/**
	 * 初始化pesenter的方法
	 *
	 * @return
	 */
	public abstract BasePresenter initPresenter();

	public void stopRefreshOrLoad() {
		refreshLayout.endRefresh();
		refreshLayout.endLoading();

	}

	/**
	 * 返回view的方法
	 * @return
	 */
	public View getView() {
		return view;
	}

	/**
	 * flag 取值范围
	 * ENABLEREFRESH
	 * ENABLELOAD
	 * 两个值的按位或操作结果
	 * @param flag
	 */
	public void setRefreshOrLoad(int flag){
		// Each bit is masked and compared with itself: flag ENABLEREFRESH alone enables refresh
		// and disables loading, while ENABLEREFRESH | ENABLELOAD enables both.
		refreshLayout.setRefreshEnable(ENABLEREFRESH == (flag & ENABLEREFRESH));
		refreshLayout.setLoadingEnable(ENABLELOAD == (flag & ENABLELOAD));
	}
	/**
	 * 获取上下文对象的方法
	 * @return
	 */
	public Context getmContext() {
		return mContext;
	}

	/**
	 * 设置请求参数的方法
	 * 第一个参数对应的是model中第position个请求的参数
	 * @param position
	 * @param vars
	 */
	public void setParam(int position,Object...vars) {
		// position indexes the model's request list; an index outside it throws from the list
		// lookup.
		BaseModel model = mPresenter.getModel();
		model.setrequestParams(position,vars);
	}
}
