/*
 * Shows the signed-in user's profile as a pull-to-refresh list: an ItemUserCenterView sits in the
 * header and UserCenterAdapter supplies the rows. initData takes the uid of the user cached in
 * Controller and asks mRequest.loadDetailInfo for details. The callback stores the returned User
 * back into Controller, then passes it to both the header and the adapter. Pull-down runs initData
 * again. A broadcast on DamiTVAPP.userinfoAction, or a RESULT_OK return for
 * REQUEST_CODE_REFRESH_DATE, calls openHeader on the list. The receiver is registered in initView
 * and unregistered in onDestroy, both on mContext.
 */
package com.zenraro.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.zenraro.Controller;
import com.zenraro.DamiTVAPP;
import com.zenraro.R;
import com.zenraro.adapter.UserCenterAdapter;
import com.zenraro.http.ResultCallback;
import com.zenraro.http.rs.UserResult;
import com.zenraro.model.User;
import com.zenraro.tools.ToastUtil;
import com.zenraro.ui.BaseActivity;
import com.zenraro.ui.MyUserCenterActivity;
import com.zenraro.view.ItemUserCenterView;
import com.zenraro.view.RefreshableListView;
import com.lee.pullrefresh.ui.PullToRefreshBase;

/**
 * 用户中心
 */
public class UserCenterFragment extends BaseFragment {  
    private View mRootView;
    private RefreshableListView mRefreshableListView;
    private MyBroadcastReceiver mBroadcastReceiver;
    private ItemUserCenterView itemUserCenterView;
    private UserCenterAdapter mAdapter;
    /**
     * onActivityResult only acts when this request code arrives together with RESULT_OK.
     */
    public static int REQUEST_CODE_REFRESH_DATE = 18;
    private BaseActivity mActivity;
    /**
     * Overwritten on every initData call with the uid of the user Controller holds at that moment.
     */
    private String uid;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The root view outlives onCreateView calls. A view can have only one parent, so a root
        // still attached to an old container is detached before it is returned. Only the first
        // call, when mRootView is null, inflates and runs initView, so listeners and the receiver
        // are set up once per fragment instance.
        if (mRootView != null && mRootView.getParent() != null) {
            ((ViewGroup) mRootView.getParent()).removeView(mRootView);
        } else if (mRootView == null) {
            mRootView = (View) inflater.inflate(R.layout.fragment_user_center,
                    null);
            initView();
        }

        return mRootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a BaseActivity, or this cast throws ClassCastException. onAttach runs
        // before onCreateView, so mActivity is already set when initView builds the adapter.
        mActivity = (BaseActivity) activity;
    }

    private void initView() {
        mRefreshableListView = (RefreshableListView) mRootView
                .findViewById(R.id.listview);
        itemUserCenterView = new ItemUserCenterView(mContext, mRequest,false);
        // The header gets setShowHide only when the host is MyUserCenterActivity.
        if(getActivity() instanceof MyUserCenterActivity){
            itemUserCenterView.setShowHide();
        }
        Controller.getInstance(mContext).getUser();
        // The header is added before the adapter is set below.
        mRefreshableListView.addHeaderView(itemUserCenterView);// 设置头
        mRefreshableListView.isInterrupt(true);
        mRefreshableListView.setup2();
        mAdapter = new UserCenterAdapter(mActivity);
        mRefreshableListView.getRefreshableView().setAdapter(mAdapter);
        // Only pull-down reloads data; pull-up does nothing.
        mRefreshableListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        initData();
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {

                    }
                });
        // The first load starts as soon as the view is built, without waiting for a pull.
        initData();

        // Registered once per fragment instance because initView runs only once, and balanced by
        // unregisterReceiver on the same mContext in onDestroy.
        mBroadcastReceiver = new MyBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(DamiTVAPP.userinfoAction);
        mContext.registerReceiver(mBroadcastReceiver, intentFilter);
    }

    private void initData() {
			// Expects Controller to hold a logged-in user; getUid is called on the result without
			// a null check.
			User loginUser = Controller.getInstance(mContext).getUser();
			uid = loginUser.getUid();
            // The request is asynchronous; its outcome arrives in callback.
            mRequest.loadDetailInfo(uid, callback);
    }

    /**
     * Reacts the same way to every intent that matches the filter and ignores its extras.
     */
    public class MyBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            mRefreshableListView.openHeader();
        }
    }

    /**
     * loadFinished runs first, so the refresh indicator stops on every outcome. On success, the
     * new User replaces the one in Controller, so the next initData uses the returned uid. A
     * network error shows the fixed not_active_network text. Any other failure shows the message
     * the result supplies.
     */
    private ResultCallback<UserResult> callback = new ResultCallback<UserResult>() {

        @Override
        public void onCallback(UserResult result) {
            loadFinished();
            if (result.isSuccess()) {
                User user = result.getResult_data();
                Controller.getInstance(mContext).setUser(user);
                itemUserCenterView.setData(user,true);
                mAdapter.setData(user);
            } else if (result.isNetworkErr()) {//网络错误
                loadFinished();
                ToastUtil.showToast(mContext, R.string.not_active_network,
                        Toast.LENGTH_LONG);
            } else {
                ToastUtil.showToast(mContext, result.getMsg(mContext),
                        Toast.LENGTH_LONG);
            }
        }
    };

    private void loadFinished() {
        mRefreshableListView.loadFinished();
    }

    @Override
    protected void lazyload() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK
                && requestCode == REQUEST_CODE_REFRESH_DATE) {
            mRefreshableListView.openHeader();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters from the same context used for registration in initView.
        mContext.unregisterReceiver(mBroadcastReceiver);
    }
}
