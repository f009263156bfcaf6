package com.zenraro.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zenraro.R;
import com.zenraro.http.Request;
import com.zenraro.tools.LogUtils;
import com.zenraro.view.WaitDialog;

/**
 * Base for these fragments. It keeps the host activity as context and sets up the shared Request.
 * It tags and cancels requests with the lifecycle, and turns visibility hints into onVisible and
 * onInvisible.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {
    public Activity mActivity;
    public Context mContext;
    private ImageButton mBackBtn;
    protected Request mRequest;
    protected boolean isVisible;
    private WaitDialog waitDialog;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // mContext and mActivity stay null until the fragment is attached.
        this.mContext = activity;
        this.mActivity = activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LogUtils.e("life", this.getClass().getSimpleName() + "oncreateView");
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        LogUtils.e("life", this.getClass().getSimpleName() + "hidden" + hidden);
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.e("life", this.getClass().getSimpleName() + "onCreate");
        // mRequest exists only from onCreate on, and onStart and onStop dereference it.
        mRequest = Request.getInstance(getActivity());
    }

    protected int defaultNetworkThreadPoolSize() {
        return 3;
    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtils.e("life", this.getClass().getSimpleName() + "onStart");
        // Requests are tagged with the class simple name, so two instances of the same fragment
        // share one tag.
        mRequest.setRequestTag(this.getClass().getSimpleName());
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtils.e("life", this.getClass().getSimpleName() + "onStop");
        // Paired with the tag set in onStart. cancel runs on every stop, not only when the
        // fragment is destroyed.
        mRequest.cancel(getActivity());
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        LogUtils.e("life", this.getClass().getSimpleName() + "isVisibleToUser" + isVisibleToUser);
        // super must run first, because getUserVisibleHint reads the value it stores. This can be
        // called before onCreate or onCreateView. Overrides of onVisible and lazyload must
        // therefore not assume a view exists.
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            isVisible = true;
            onVisible();
        } else {
            isVisible = false;
            onInvisible();
        }
    }

    protected void onVisible() {
        lazyload();
    }

    protected abstract void lazyload();

    protected void onInvisible() {
    }

    public void setBarTitle(String title) {
        // Looks up the title in the host activity's layout, not in this fragment's view. That
        // layout must contain tv_mid_title.
        TextView tv_title = (TextView) getActivity().findViewById(R.id.tv_mid_title);
        tv_title.setText(title);
    }

    @Override
    public void onClick(View v) {
        if (v == mBackBtn) {
            getActivity().finish();
            return;
        }
    }

    protected void showWaitDialog() {
        // Created lazily against the current activity.
        if (waitDialog == null) {
            waitDialog = new WaitDialog(getActivity());
        }
        if (null != waitDialog && !waitDialog.isShowing()) {
            waitDialog.show();
        }
    }

    protected void hideWaitDialog() {
        if (null != waitDialog && waitDialog.isShowing()) {
            waitDialog.dismiss();
            // Dropped after dismissing, so the next show builds a fresh dialog. A dialog that is
            // not showing is left in place.
            waitDialog = null;
        }
    }

    @Override
    public void onPause() {
        LogUtils.e("life", this.getClass().getSimpleName() + "onPause");
        super.onPause();
    }

    @Override
    public void onResume() {
        LogUtils.e("life", this.getClass().getSimpleName() + "onResume");
        super.onResume();
    }

    @Override
    public void onDestroy() {
        LogUtils.e("life", this.getClass().getSimpleName() + "onDestroy");
        super.onDestroy();
    }

    public boolean onBackPressed(boolean isForce) {
        return false;
    }

    public void showDialog(String content, View anchor, View.OnClickListener listener) {
        YSXDialogFragment dialog = new YSXDialogFragment.Builder(mContext).setCancelable(true).setContent(content).setConfirmListener(listener).create();
        Dialog dialog1 = dialog.createDialog(mContext, anchor, false);
        dialog1.show();
    }

}
