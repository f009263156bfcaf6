/*
 * Keeps an ordered list of request descriptors for one page and drives them. refreshData starts
 * requests in order up to the first synchronous one, and each synchronous request that succeeds
 * starts the next entry, forming a chain. loadData asks each entry that still has more data for
 * its next page, or else tells the presenter there is none. The inner callbacks send each response
 * to loadSuccess or loadFail here and then to the presenter; the paging callback also tracks page
 * indexes and gathers pages into one result.
 */
package com.zenraro.pmodel;

import com.zenraro.http.MyRequest;
import com.zenraro.http.RequstInfo;
import com.zenraro.http.ResultCallback;
import com.zenraro.http.rs.Result;
import com.zenraro.presenter.BasePresenter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseModel {
	/**
	 * 当前的请求的不同详细参数对象的集合
	 */
	protected List<RequstInfo> infos = new ArrayList<RequstInfo>();
	/**
	 * 对应的presenter
	 */
	protected BasePresenter mPresenter;
	/**
	 * 具体的http请求的封装,默认就是myrequest对象
	 */
	protected MyRequest mRequest;

	public BaseModel(BasePresenter presenter) {
		this.mPresenter = presenter;
		this.mRequest = new MyRequest();
		// Subclasses fill the list here, inside this constructor, so their own field initializers
		// and constructor bodies have not run yet.
		initRequestInfo();
	}

	protected void addRequestInfo(RequstInfo info) {
		infos.add(info);
	}

	/**
	 * 初始化请求的详细参数的方法
	 */
	protected abstract void initRequestInfo();

	/**
	 * 刷新数据的方法，按照info的顺序，如果info有依赖关系，按照info的设置的顺序执行
	 */
	public void refreshData() {

		for (RequstInfo info : infos) {
			info.refreshData();
			// With infos [A synchronous, B], only A starts here; B starts from loadSuccess once A
			// succeeds.
			if (info.getSynchroniz() == 1) {
				break;
			}
		}
	}

	/**
	 * 加载更多数据的方法，要先判断是否有更多数据
	 */
	public void loadData() {
		boolean flag = true;
		for (RequstInfo info : infos) {
			if (info.hasMoreData) {
				info.loadMoreData();
				flag = false;
			}
		}
		// Also true when the list is empty.
		if (flag) {
			mPresenter.noMoreData();
		}
	}

	/**
	 * 数据请求失败的方法
	 * @param methodName
	 * @param result
	 * @param tag
	 */
	protected void loadFail(String methodName,
							Result result, String tag) {

	}
	/**
	 * 数据请求成功的方法
	 * @param methodName
	 * @param result
	 * @param tag
	 * @param <T>
	 */
	protected <T extends Result> void loadSuccess(String methodName,
												  T result, String tag) {
		if (methodName != null) {
			for (int i = 0; i < infos.size(); i++) {
				RequstInfo info = infos.get(i);
				if (methodName.equals(info.getmMethodName())) {
					// The next entry starts only if this one is synchronous and has no more data;
					// a plain RCallback clears hasMoreData before reaching here, so its
					// synchronous requests always start the next one.
					if (info.getSynchroniz() == 1 && !info.hasMoreData) {
						if (++i < infos.size()) {
							infos.get(i).refreshData();
							break;
						}
					}
					break;
				}
			}
		}

	}

	/**
	 * 设置请求参数的方法
	 *
	 * @param position
	 * @param vars
	 */
	public void setrequestParams(int position, Object... vars) {
		RequstInfo info = infos.get(position);
		info.setParamsValue(vars);
	}

	public class RCallback<T extends Result> implements
			ResultCallback<T> {
		//回调的方法名字，根据不同的方法名字区分不同的请求
		protected String mMethodName;
		//请求后返回对象类型不同，tag暂时不用
		protected String mTag;
		protected T mResult;
		protected RequstInfo mInfo;

		public String getmMethodName() {
			return mMethodName;
		}

		public RCallback(String mMethodName, String mTag) {
			this.mMethodName = mMethodName;
			this.mTag = mTag;
		}

		@Override
		public void onCallback(T result) {
			//具体的如何回调，调用其他的回调方法，由子类实现
			onCallback(mMethodName, result, mTag);
		}

		protected void onCallback(String methodName, T result, String tag) {
			// mInfo must be set through setRequestInfo before a response arrives.
			mInfo.hasMoreData = false;
			if (result.isSuccess()) {
				loadSuccess(methodName, result, tag);
				mPresenter.loadSuccess(methodName, result, tag);
			} else {
				loadFail(methodName, result, tag);
				mPresenter.loadFail(methodName, result, tag);
			}
		}

		public void setRequestInfo(RequstInfo info) {
			this.mInfo = info;
		}

	}

	/**
	 * 支持分页查询的回调的方法，改方法对应的回调方法尽量不要修改，以确保分页逻辑的正确性
	 *
	 * @param <T>
	 */
	public class PagingRequestCallBack<D, T extends Result<List<D>>> extends
			RCallback<T> {

		public PagingRequestCallBack(String methodName, String tag) {
			super(methodName, tag);

		}

		/**
		 * 和父类的区别，判断是否有更多数据的，自动设置已经请求的页码数
		 */
		@Override
		protected void onCallback(String methodName, T result, String tag) {
			if (result.isSuccess()) {
				// The first page, or a refresh back to page 0, replaces the kept result; later
				// pages are appended to it, so the presenter receives the whole list.
				if (mResult == null || mInfo.mPageIndex == 0) {
					mResult = result;
				}
				List<D> result_data = result.getResult_data();
				// With mPageOffset 10 and 7 items returned, paging stops; mPageMaxIndex -1 stops
				// after any page; with mPageMaxIndex 3, it stops once mPageIndex reaches 3.
				if (result_data.size() < mInfo.mPageOffset
						|| mInfo.mPageMaxIndex == -1
						|| ((mInfo.mPageMaxIndex > 0) && mInfo.mPageIndex >= mInfo.mPageMaxIndex)) {
					// 如果返回的数据个数小于参数中的页面最大值，或者已经达到参数中的最大值，或者页面参数没有最大值，这里直接认为已经没有更多数据
					mInfo.hasMoreData = false;

				}
				if (mInfo.mPageIndex > 0) {
					mResult.getResult_data().addAll(result_data);
				}
				loadSuccess(methodName, mResult, tag);
				mPresenter.loadSuccess(methodName, mResult, tag);
			} else {
				// A failed later page rolls the index back by one.
				if (mInfo.mPageIndex > 0) {
					mInfo.mPageIndex--;
				}
				loadFail(methodName, result, tag);
				mPresenter.loadFail(methodName, result, tag);
			}
		}
	}
}
