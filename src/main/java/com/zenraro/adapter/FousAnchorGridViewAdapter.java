/*
 * Fills a grid of anchors. Each cell shows the anchor's avatar, a follow button and a follow
 * label, and labels states 1 and 4 as followed and all others as follow. Tapping a cell's follow
 * area confirms before an unfollow when the state is 1 or 4, and otherwise sends add-follow
 * through Request. A successful reply that carries data updates the stored state, the button and
 * the label. Nothing happens on a tap unless Controller has a logged-in user.
 */
package com.zenraro.adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenraro.Controller;
import com.zenraro.R;
import com.zenraro.fragment.YSXDialogFragment;
import com.zenraro.http.Request;
import com.zenraro.http.ResultCallback;
import com.zenraro.http.rs.FocusStateResultList;
import com.zenraro.model.FocusState;
import com.zenraro.model.User;
import com.zenraro.tools.ImageUtils;
import com.zenraro.tools.StringUtils;
import com.zenraro.view.CircleImageView;
import com.zenraro.view.WithFousButton;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 关注主播列表适配器
 * 
 */
public class FousAnchorGridViewAdapter extends BaseAdapter {
	/**
	 * Stays null until changeData is called, so getCount reports 0 before then.
	 */
	private ArrayList<User> mList;
	private Context mContext;
	private Request mRequest;

	public FousAnchorGridViewAdapter(Context mContext, Request request) {
		this.mContext = mContext;
		this.mRequest = request;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public User getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void changeData(ArrayList<User> list) {
		this.mList = list;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new cell is inflated on every call and convertView is not reused. The final locals
		// captured by the click listener therefore always belong to this position.
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.item_gridview_fous_anchor, null);
		CircleImageView anchorHeadImg = (CircleImageView) view
				.findViewById(R.id.iv_anchor_head);
		final WithFousButton withFousButton = (WithFousButton) view
				.findViewById(R.id.with_fous_bt);
		final TextView fousStateTv = (TextView) view
				.findViewById(R.id.tv_fous_flag);
		final User info = getItem(position);
		ImageLoader.getInstance().displayImage(info.getHead_image_url(),
				anchorHeadImg, ImageUtils.getAvatarOptions());
		// The parsed state sets both the button and the label.
		int focus_state = StringUtils.toInt(info.getFocus_state());
		withFousButton.changeState(focus_state);
		// 1 和 4 显示为已关注，其余显示为关注
		if (focus_state == 1 || focus_state == 4) {
			fousStateTv.setText("已关注");
		} else {
			fousStateTv.setText("关注");
		}
		// The listener on the cell's container closes over this cell's button, label and user.
		view.findViewById(R.id.ll).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				focus(withFousButton, fousStateTv, info, mRequest);
			}
		});
		return view;
	}

	/**
	 * 加关注或取消关注
	 * 
	 * @param v
	 * @param fousTv
	 * @param info
	 * @param request
	 */
	private void focus(final WithFousButton v, final TextView fousTv,
			final User info, final Request request) {
		// When nobody is logged in, a tap does nothing.
		User mLoginUser = Controller.getInstance(mContext).getUser();
		if (mLoginUser != null) {
			final ResultCallback<FocusStateResultList> focusCallback = new ResultCallback<FocusStateResultList>() {

				@Override
				public void onCallback(FocusStateResultList result) {
					// A reply that failed or carries no data is ignored without any message,
					// leaving the cell as it was.
					if (result.isSuccess() && result.getResult_data() != null) {
						FocusState focusState = result.getResult_data();
						int focus_state = StringUtils.toInt(focusState
								.getFocus_state());
						// Stores the parsed int back as a string, so the state checked on the next
						// tap is the normalised number.
						info.setFocus_state(String.valueOf(focus_state));
						v.changeState(focus_state);
						// 1 和 4 显示为已关注，其余显示为关注
						if (focus_state == 1 || focus_state == 4) {
							fousTv.setText("已关注");
						} else {
							fousTv.setText("关注");
						}
					}
				}
			};
			// A state of 1 or 4 opens an unfollow confirmation whose confirm button calls
			// cancleFollow. Any other value follows directly.
			int status = StringUtils.toInt(info.getFocus_state());
			if (status == 1 || status == 4) {
				YSXDialogFragment create = new YSXDialogFragment.Builder(
						mContext).setCancelable(true).setTitle("提示")
						.setContent("确定要取消关注么？")
						.setConfirmListener(new View.OnClickListener() {

							@Override
							public void onClick(View arg0) {
								request.cancleFollow(info.getUid(),
										focusCallback);
							}
						}).create();

				Dialog mConfirmDialog = create.createDialog(mContext, v, false);
				mConfirmDialog.show();
			} else {
				request.addFollow(info.getUid(), focusCallback);
			}
		}
	}
}
