/*
 * Shows the user's friends in a RecyclerView with a total count and a badge for unread friend
 * requests. initData is the single loader: it refreshes the badge and main dot from SpUtils,
 * builds FriendAdapter once over the shared friends list, and requests a page using limit as the
 * page index and offset as the page size. onResume and onRefresh reset to page 0 before loading,
 * while onVisible loads without resetting. Drag reorders the local list, and a left swipe asks for
 * confirmation and then removes the friend over XMPP along with the chat history. A tap opens
 * chat, and the new-friends row opens FriendNewActivity.
 */
package com.zenraro.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenraro.ChatHistoryDBManager;
import com.zenraro.DamiTVAPP;
import com.zenraro.R;
import com.zenraro.fashion.ChatActivity;
import com.zenraro.holder.FriendHolder;
import com.zenraro.holder.MyOnItemClickListener;
import com.zenraro.http.ResultCallback;
import com.zenraro.http.rs.UserResultList;
import com.zenraro.model.User;
import com.zenraro.recycleradapter.FriendAdapter;
import com.zenraro.refreshlayout.RefreshLayout;
import com.zenraro.tools.SpUtils;
import com.zenraro.tools.ToastUtil;
import com.zenraro.ui.FriendNewActivity;
import com.zenraro.ui.MainActivity;
import android.support.v7.widget.helper.ItemTouchHelper;
import com.zenraro.xmpp.XmppHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 我的好友
 */
public class FriendFragment extends BaseFragment implements RefreshLayout.RefreshListener, MyOnItemClickListener {
	private RecyclerView recyclerView;
	private RefreshLayout refreshLayout;
	private List<User> friends;
	private FriendAdapter adapter;
	private boolean hasMore;
	/**
	 * Page index passed to getUserFriends: 0 on refresh, incremented by onloading.
	 */
	private int limit = 0;
	/**
	 * Page size passed to getUserFriends.
	 */
	private int offset = 10000;
	private FrameLayout noDataFl;
	private User loginUser;
	private TextView friendNumTv;
	private TextView numTv;
	private ItemTouchHelper itemTouchHelper;
	/**
	 * Total friend count from the server's friend_count, decremented locally after each delete.
	 */
	private int mSize;
	private boolean isCreateView; // 是否创建view

	public FriendFragment() {
		// The adapter holds this same list, so it is changed in place with clear, addAll and
		// remove, never reassigned.
		friends = new ArrayList<>();
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.fragment_friend, container, false);
		initView(view);
		isCreateView = true;
		return view;
	}

	@Override
	protected void lazyload() {
	}

	@Override
	protected void onVisible() {
		// Reloads on each visibility change with the current limit.
		initData(); // 加载数据
		super.onVisible();
	}

	private void initData() {
		// 加载未读好友请求数量
		int friendSize = SpUtils.getFriendUnread();
		if (friendSize > 0) {
			numTv.setVisibility(View.VISIBLE);
			numTv.setText("" + friendSize);
		} else {
			numTv.setVisibility(View.INVISIBLE);
			// A non-positive count is stored back as 0.
			SpUtils.setFriendUnread(0); // 重置数量
		}

		// 初始化好友未读信息数和 红点
		int unreadSize = SpUtils.getChatUnread();
		MainActivity.setDot(unreadSize);

		// refreshLayout is null until initView runs, so no request is made before the view exists.
		if (refreshLayout != null) {
			if (adapter == null) {
				adapter = new FriendAdapter(friends);
				recyclerView.setAdapter(adapter);
				adapter.setOnItemClickListener(this);
			}
			mRequest.getUserFriends(limit, offset, new ResultCallback<UserResultList>() {
				@Override
				public void onCallback(UserResultList result) {
					// Both loading indicators end whatever the result.
					refreshLayout.endLoading();
					refreshLayout.endRefresh();
					if (result.isSuccess()) {
						ArrayList<User> result_data = (ArrayList<User>) result.getResult_data();
						int size = result_data.size();
						mSize = result.getFriend_count();
						changeNum();
						// Example: with offset 10000, a page of 10000 users sets hasMore; a page
						// of 37 or 0 users clears it.
						if (size != 0 && size % offset == 0) {
							hasMore = true;
						} else {
							hasMore = false;
						}
						// limit 0 is a refresh: the old list is cleared first. An empty first page
						// shows the no-data view, tells the adapter and returns.
						if (limit == 0) {
							friends.clear();
							if (size == 0) {
								noDataFl.setVisibility(View.VISIBLE);
								adapter.notifyDataSetChanged();
								return;
							}
						}
						noDataFl.setVisibility(View.GONE);
						friends.addAll(result_data);
						adapter.notifyDataSetChanged();
					} else {
						// On failure the list is left unchanged and only the no-data view shows.
						noDataFl.setVisibility(View.VISIBLE);
					}
				}
			});
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// Each resume reloads from page 0.
		onRefresh();
	}

	private void initView(View view) {
		// Used when deleting chat history for a removed friend.
		loginUser = DamiTVAPP.getInstance().getUser_2();
		friendNumTv = (TextView) view.findViewById(R.id.tv_friend_num);
		refreshLayout = (RefreshLayout) view.findViewById(R.id.refreshlayout);
		refreshLayout.setOnRefreshListener(this);
		recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
		noDataFl = (FrameLayout) view.findViewById(R.id.fl_no_data);
		recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
		// Load-more is off, so only pull-to-refresh is offered.
		refreshLayout.setLoadingEnable(false);
        // 拖动方向：上|下，滑动方向：左
        ItemTouchHelper.Callback mCallback = new ItemTouchHelper.SimpleCallback(3, 4) {
			@Override
			public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                if (viewHolder instanceof FriendHolder) {
                    int fromPosition = viewHolder.getAdapterPosition();
                    int toPosition = target.getAdapterPosition();
                    // Adjacent swaps shift the rows between. Example: moving from 1 to 3 swaps
                    // (1,2) then (2,3), so the item ends at 3 and the others move up one. The
                    // reorder is local only.
                    if (fromPosition < toPosition) {
                        for (int i = fromPosition; i < toPosition; i++) {
                            Collections.swap(friends, i, i + 1);
                        }
                    } else {
                        for (int i = fromPosition; i > toPosition; i--) {
                            Collections.swap(friends, i, i - 1);
                        }
                    }
                    adapter.notifyItemMoved(fromPosition, toPosition);
                    return true;
                }
				return false;
			}

			/**
			 * 滑动删除好友
			 */
			@Override
			public void onSwiped(final RecyclerView.ViewHolder viewHolder, int direction) {
				if (viewHolder instanceof FriendHolder) {
					// The swiped row is put back at once; it goes only when the delete succeeds.
					adapter.notifyItemChanged(viewHolder.getAdapterPosition());
					showDialog("确认删除好友", viewHolder.itemView, new View.OnClickListener() {
						@Override
						public void onClick(View v) {

							// The position is read again at click time; -1 means the row is gone,
							// so nothing happens.
							int position = viewHolder.getAdapterPosition();
							if (position >= 0) {
                                User user = friends.get(position);
								boolean isDelete = deleteFriend(user.getUid());
								if (isDelete) {
                                    // Removal is by object; the row, that friend's chat history
                                    // and the count are then updated.
                                    friends.remove(user);
                                    adapter.notifyItemRemoved(position);
									ChatHistoryDBManager.getInstance(mContext).deleteUser(loginUser.getUid(), user.getUid());
									mSize--;
									changeNum();
								} else {
									ToastUtil.showToast(mContext, "删除失败", Toast.LENGTH_SHORT);
								}
							}
						}
					});
				}
			}

		};
		itemTouchHelper = new ItemTouchHelper(mCallback);
		itemTouchHelper.attachToRecyclerView(recyclerView);
		LinearLayout newLl = (LinearLayout) view.findViewById(R.id.ll_friend_new);
		numTv = (TextView) view.findViewById(R.id.tv_num_of_new);
		newLl.setOnClickListener(this);

	}


	private void changeNum() {
		// The header hides when the count reaches 0.
		if (mSize > 0) {
			friendNumTv.setVisibility(View.VISIBLE);
			friendNumTv.setText("已有" + mSize + "位好友");
		} else {
			friendNumTv.setVisibility(View.GONE);
		}
	}

	/**
	 * 删除好友
	 */
	public boolean deleteFriend(String mUid) {
		XmppHandler xmppHandler = XmppHandler.getInstance(null);
		// Returns the XMPP delete result as is; only true removes the row.
		boolean unfriendUser = xmppHandler.deleteFriend(mUid);
		return unfriendUser;
	}

	@Override
	public void onRefresh() {
		limit = 0;
		hasMore = true;
		initData();
	}

	@Override
	public void onloading() {
		// hasMore reflects the size of the last page.
		if (hasMore) {
			limit++;
			initData();
		} else {
			refreshLayout.endLoading();
		}
	}

	@Override
	public void OnItemClick(View view, int position) {
        // The click position indexes friends directly, since the adapter shows this same list.
        User user = friends.get(position);
		ChatActivity.activities(mContext, user);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Only the new-friends row is handled here; other clicks go only to super.
		switch (v.getId()) {
			case R.id.ll_friend_new:
				FriendNewActivity.actives(mContext);
				break;
		}
	}

}
