/*
 * Incoming video-chat dialog. After setUserId supplies the caller's uid, onCreateView inflates the
 * layout, wires the refuse and accept buttons, and requests the caller's details, filling in the
 * head image and nickname when they arrive. Refusing dismisses the dialog and then tells the
 * listener. Accepting works only once the details have loaded: it hands the loaded user to the
 * listener and then dismisses. setUserId and setmListener need to be called before the view is
 * created, because initDate reads the uid at that point.
 */
package com.zenraro.dialog;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenraro.R;
import com.zenraro.http.Request;
import com.zenraro.http.ResultCallback;
import com.zenraro.http.rs.UserResult;
import com.zenraro.model.User;
import com.zenraro.ngn.IInCallListener;
import com.zenraro.tools.ToastUtil;
import com.zenraro.view.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

public class CallComeDialogFragment extends DialogFragment implements
		View.OnClickListener {
	private CircleImageView headCiv;
	private TextView nameTv;
	private ImageView refuseIv;
	private ImageView acceptIv;
	private Activity mActivity;
	private Request mRequest;
	private String uid;
	private User user;
	private IInCallListener mListener;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Uses getActivity() after super.onAttach, which refers to the same activity as the
		// parameter.
		mActivity = getActivity();
		mRequest = Request.getInstance(mActivity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(R.style.dialog, R.style.dialog);
	}
	
	public void setUserId(String uid) {
		this.uid = uid;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dialog_videochat_income,
				container, false);
		initView(view);
		// Runs after initView because the callback writes into headCiv and nameTv.
		initDate();
		return view;
	}

	public void setmListener(IInCallListener mListener) {
		this.mListener = mListener;
	}

	/**
	 * Asynchronous: user stays null until a successful result arrives, and after a failure it
	 * stays null, so accept keeps showing the wait toast.
	 */
	private void initDate() {
		mRequest.loadDetailInfo(uid, new ResultCallback<UserResult>() {

			@Override
			public void onCallback(UserResult result) {
				if (result.isSuccess()) {
					user = result.getUser();
					ImageLoader.getInstance().displayImage(
							user.getHead_image_url(), headCiv);
					nameTv.setText(user.getNick());
				} else {
					ToastUtil.showToast(mActivity,
							result.getMsg(mActivity), Toast.LENGTH_LONG);
				}
			}
		});
	}

	private void initView(View view) {
		headCiv = (CircleImageView) view.findViewById(R.id.civ_user_head);
		nameTv = (TextView) view.findViewById(R.id.tv_name);
		refuseIv = (ImageView) view.findViewById(R.id.iv_refuse);
		acceptIv = (ImageView) view.findViewById(R.id.iv_accept);
		refuseIv.setOnClickListener(this);
		acceptIv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == refuseIv) {
			// Dismisses before notifying, whereas accept notifies first and then dismisses.
			dismiss();
			if (mListener != null) {
				mListener.onRefuse();
			}
		} else if (v == acceptIv) {
			// Accept is blocked while the caller's details are still loading or failed to load.
			if (user == null) {
				ToastUtil.showToast(mActivity,
						"信息未加载完成，请稍等", Toast.LENGTH_LONG);

			} else {
				if (mListener != null) {
					mListener.onAccept(user);
				}
				dismiss();
			}
		}
	}

}
