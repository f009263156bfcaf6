/*
 * Fragment form of the incoming-call base screen: it listens for call events through NgnUtils and
 * keeps the screen on with a full wake lock. The lock is held only while the fragment is both
 * resumed and not hidden, and the listener is registered in onStart rather than onResume. isResume
 * here follows the onVisible and onInvisible callbacks of BaseFragment and decides whether
 * showIncomeDialog shows CallComeDialogFragment. The static mAvSession stored there is shared by
 * all instances and used by onAccept and onRefuse, so the dialog step must come first.
 */
package com.zenraro.fashion;

import android.content.Context;
import android.os.Bundle;
import android.os.PowerManager;

import com.zenraro.dialog.CallComeDialogFragment;
import com.zenraro.fragment.BaseFragment;
import com.zenraro.model.User;
import com.zenraro.ngn.IInCallListener;
import com.zenraro.ngn.NgnUtils;
import com.zenraro.tools.LogUtils;

import org.doubango.ngn.sip.NgnAVSession;

public class BaseFashionVideoFragment extends BaseFragment implements IInCallListener {


    private PowerManager.WakeLock mWakeLock;
    public static NgnAVSession mAvSession;
    private User user;

    protected CallComeDialogFragment dialogFragment;

    protected NgnUtils ngnUtils;
    protected boolean isResume;

    @Override
    protected void lazyload() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Set here because onStart and showIncomeDialog use it.
        ngnUtils = NgnUtils.getInstance();

    }

    @Override
    public void onResume() {
        super.onResume();
        // The wake lock is held while the fragment is shown in the foreground; onPause and hiding
        // release it.
        if (!isHidden()) {
            acquireWakeLock();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        releaseWakeLock();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing the fragment again takes the lock only if it is resumed; otherwise onResume
        // takes it later.
        if (hidden) {
            releaseWakeLock();
        } else if (isResumed()) {
            acquireWakeLock();
        }
    }


    @Override
    public void onStart() {
        super.onStart();

        // Registered again on every start.
        ngnUtils.startCallListener(this);

    }


    /**
     * Any earlier lock is released first so at most one is held; not reference-counted, so one
     * release frees it.
     */
    protected void acquireWakeLock() {
        if (mWakeLock != null) {
            if (mWakeLock.isHeld()) {
                mWakeLock.release();
            }
            mWakeLock = null;
        }

        // Uses the context kept by BaseFragment.
        PowerManager pm = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
        mWakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, getClass().getName());
        mWakeLock.setReferenceCounted(false);
        mWakeLock.acquire();


    }

    /**
     * A second call finds mWakeLock null and does nothing.
     */
    protected void releaseWakeLock() {
        if (mWakeLock != null) {
            if (mWakeLock.isHeld()) {
                mWakeLock.release();
            }
            mWakeLock = null;
        }
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        // Set by visibility, not by onResume, so a resumed but invisible fragment shows no call
        // dialog.
        isResume = true;
    }

    @Override
    protected void onInvisible() {
        super.onInvisible();
        isResume = false;
    }


    @Override
    public void onRegister() {

    }

    @Override
    public void onUnRegister() {

    }


    @Override
    public void onRefuse() {

        mAvSession.hangUpCall();

    }

    @Override
    public void inComing(NgnAVSession avSession) {

    }


    public void showIncomeDialog(NgnAVSession avSession) {

        // Stored even when the dialog is not shown, so onAccept and onRefuse can still reach it.
        mAvSession = avSession;

        dialogFragment = new CallComeDialogFragment();
        dialogFragment.setmListener(this);
        String fromUri = avSession.getRemotePartyUri();


        LogUtils.e("sip", fromUri);
        String uid = ngnUtils.sipToUid(fromUri);

        if (isResume) {
            dialogFragment.setUserId(uid);
            // Shown through the host activity's fragment manager.
            dialogFragment.show(mActivity.getFragmentManager(), "CallComeDialogFragment");
        }

    }


    @Override
    public void onAccept(User user) {
        this.user = user;
        // The session is passed to NgnUtils before the call is accepted.
        ngnUtils.mAvsession = this.mAvSession;
        mAvSession.acceptCall();


    }

    @Override
    public void onVideoSizeChange() {

    }

    @Override
    public void inCall(NgnAVSession avSession) {

    }

    @Override
    public void inTerminate(boolean isConnected, NgnAVSession session) {

        if (dialogFragment != null && dialogFragment.isVisible())
            dialogFragment.dismiss();


    }

    @Override
    public void inCancel(boolean isConnected, NgnAVSession session) {
        // Unlike the activity version, this dismisses whether or not isResume is set.
        if (dialogFragment != null && dialogFragment.isVisible())
            dialogFragment.dismiss();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After onPause has run this usually finds no lock and does nothing.
        releaseWakeLock();


    }
}
