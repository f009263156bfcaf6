package com.zenraro.ngn;

import com.zenraro.model.User;

import org.doubango.ngn.sip.NgnAVSession;

/**
 * Call events that NgnUtils reports to the screen listening for calls, plus the answer taken in the
 * incoming-call dialog (CallComeDialogFragment).
 */
public interface IInCallListener {
	void onRegister();

	void onUnRegister();

	/** The incoming call was refused in the dialog. */
	void onRefuse();

	/** The incoming call from user was accepted in the dialog. */
	void onAccept(User user);

	void inComing(NgnAVSession session);

	void inCall(NgnAVSession session);

	/** A call that had connected ended. */
	void inTerminate(boolean isConnected, NgnAVSession session);

	/** A call ended before it connected. */
	void inCancel(boolean isConnected, NgnAVSession session);

	/** The remote video started, so its size is known. */
	void onVideoSizeChange();
}
