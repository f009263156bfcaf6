/*
 * Mediates between a page and its model: it builds the model on construction, passes successful
 * results to the page and then to the subclass's onLoadData, shows a toast and stops the
 * animations on failure, and turns off load-more when the model reports no more data.
 */
package com.zenraro.presenter;

import android.content.Context;
import android.widget.Toast;

import com.zenraro.R;
import com.zenraro.http.rs.Result;
import com.zenraro.page.BasePage;
import com.zenraro.pmodel.BaseModel;
import com.zenraro.tools.ToastUtil;

public abstract class BasePresenter<P extends BasePage> {

	/**
	 * 对应的page
	 */
	protected P mPage;

	/**
	 * 对应的model
	 */
	protected BaseModel mModel;

	/**
	 * 上下文
	 */
	protected Context mContext;

	public BasePresenter(P mPage) {
		super();
		this.mPage = mPage;
		// The model is built before mContext is set, so model constructors cannot rely on it; this
		// constructor itself runs inside the page's constructor, where the page's context is
		// already assigned.
		this.mModel = initModel();
		this.mContext = mPage.getmContext();
	}

	/**
	 * 数据加载成功的方法，
	 *
	 * @param result
	 */
	public void loadSuccess(String methodName,
							Result result, String tag) {
		mPage.loadSuccess();
		onLoadData(methodName, result, tag);
	}

	/**
	 * 数据加载失败的方法
	 *
	 * @param result
	 */
	public void loadFail(String methodName,
						 Result result, String tag) {
		// 提示用户失败的信息
		ToastUtil.showToast(mContext, result.getMsg(mContext), Toast.LENGTH_SHORT);
		mPage.loadFail();
	}

	/**
	 * 没有更多是的方法
	 */
	public void noMoreData() {
		ToastUtil.showToast(mContext, R.string.no_more_data, Toast.LENGTH_SHORT);
		mPage.stopRefreshOrLoad();
		// Leaves only refresh enabled; the page's onRefresh turns load-more back on.
		mPage.setRefreshOrLoad(BasePage.ENABLEREFRESH);
	}

	/**
	 * 获取model对象的方法
	 *
	 * @return
	 */
	public BaseModel getModel() {
		return mModel;
	}

	/**
	 * 获取page对象的方法
	 *
	 * @return
	 */
	public BasePage getPage() {
		return mPage;
	}

	/**
	 * 请求数据成功后的动作
	 *
	 * @param methodName
	 * @param result
	 */
	public abstract void onLoadData(String methodName,
									Result result, String tag);

	/**
	 * 初始化model对象
	 */
	protected abstract BaseModel initModel();


}
