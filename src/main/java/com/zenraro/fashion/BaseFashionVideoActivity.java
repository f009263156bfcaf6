/*
 * Base activity for screens that take incoming calls: while in the foreground it listens for call
 * events through NgnUtils and keeps the screen on with a full wake lock. showIncomeDialog stores
 * the session in the static mAvSession, shared by all instances, and shows CallComeDialogFragment
 * with this activity as its listener, but only when isResume is set. onAccept and onRefuse then
 * accept or hang up that stored session, so showIncomeDialog must run first. inTerminate and
 * inCancel dismiss the dialog if it is showing.
 */
package com.zenraro.fashion;

import android.content.Context;
import android.os.Bundle;
import android.os.PowerManager;

import com.zenraro.dialog.CallComeDialogFragment;
import com.zenraro.model.User;
import com.zenraro.ngn.IInCallListener;
import com.zenraro.ngn.NgnUtils;
import com.zenraro.tools.LogUtils;
import com.zenraro.ui.BaseActivity;

import org.doubango.ngn.sip.NgnAVSession;

public class BaseFashionVideoActivity extends BaseActivity implements IInCallListener {


    private PowerManager.WakeLock mWakeLock;
    public static NgnAVSession mAvSession;
    private User user;

    protected CallComeDialogFragment dialogFragment;

    protected NgnUtils ngnUtils;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);

        // Set here because onResume and showIncomeDialog use it.
        ngnUtils = NgnUtils.getInstance();

    }

    @Override
    protected void onStart() {
        super.onStart();
    }


    @Override
    protected void onResume() {
        super.onResume();

        // Registered again on every resume.
        ngnUtils.startCallListener(this);
        // The wake lock is held while the screen is in the foreground; onPause releases it.
        acquireWakeLock();
    }

    @Override
    protected void onPause() {
        super.onPause();
        releaseWakeLock();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After onPause has run this usually finds no lock and does nothing.
        releaseWakeLock();


    }

    /**
     * Any earlier lock is released first, so the instance holds at most one; being not
     * reference-counted, one release frees it however often it was acquired.
     */
    protected void acquireWakeLock() {
        if (mWakeLock != null) {
            if (mWakeLock.isHeld()) {
                mWakeLock.release();
            }
            mWakeLock = null;
        }

        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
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

        mAvSession = avSession;

        dialogFragment = new CallComeDialogFragment();
        dialogFragment.setmListener(this);
        String fromUri = avSession.getRemotePartyUri();


        LogUtils.e("sip", fromUri);
        // The caller's SIP URI is turned into a user id for the dialog to show.
        String uid = ngnUtils.sipToUid(fromUri);

        // When not resumed the session is still stored but no dialog appears.
        if (isResume) {
            dialogFragment.setUserId(uid);
            dialogFragment.show(getFragmentManager(), "CallComeDialogFragment");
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

        LogUtils.e("sip", "inTerminate");

        if (dialogFragment != null && dialogFragment.isVisible())
            dialogFragment.dismiss();


    }

    @Override
    public void inCancel(boolean isConnected, NgnAVSession session) {
        LogUtils.e("sip", "incancel");
        // Unlike inTerminate, a cancel while not resumed leaves the dialog alone.
        if (!isResume) {
            return;
        }
        if (dialogFragment != null && dialogFragment.isVisible())
            dialogFragment.dismiss();

    }
}
