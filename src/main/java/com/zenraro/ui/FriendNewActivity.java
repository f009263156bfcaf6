/*
 * Shows the friend requests stored locally for the signed-in user and lets the user accept,
 * reorder or delete them. initData reloads the list from AskFriendDbManager on every resume and
 * pull-to-refresh, then either creates the adapter or refreshes it. Tapping a row accepts the
 * request over XmppHandler. Swiping left asks for confirmation, then refuses or removes the
 * contact over XMPP and deletes the database row. The adapter, the drag handler and the swipe
 * handler all index into the same askFriends list, and leaving the screen subtracts the friend
 * unread count from the chat count and clears it.
 */
package com.zenraro.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenraro.AskFriendDbManager;
import com.zenraro.DamiTVAPP;
import com.zenraro.R;
import com.zenraro.adapter.FriendNewAdapter;
import com.zenraro.holder.FriendHolder;
import com.zenraro.holder.MyOnItemClickListener;
import com.zenraro.model.AskFriend;
import com.zenraro.model.User;
import com.zenraro.refreshlayout.RefreshLayout;
import com.zenraro.tools.LogUtils;
import com.zenraro.tools.SpUtils;
import com.zenraro.tools.ToastUtil;
import android.support.v7.widget.helper.ItemTouchHelper;
import com.zenraro.xmpp.XmppHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FriendNewActivity extends BaseActivity implements MyOnItemClickListener, RefreshLayout.RefreshListener {
    private RefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private FriendNewAdapter friendNewAdapter;
    private FrameLayout noDataFl;
    /**
     * Backing list for the adapter; positions reported by the RecyclerView are used directly as
     * indices into it.
     */
    private List<AskFriend> askFriends;
    private User loginUser;
    private EditText msgEt;
    private String uid;
    private ItemTouchHelper itemTouchHelper;

    public static void actives(Context mContext) {
        Intent intent = new Intent(mContext, FriendNewActivity.class);
        mContext.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_new);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        initData();
    }

    private void initData() {
        loginUser = DamiTVAPP.getInstance().getUser_2();
        // The query result is reversed, so rows show in the opposite order to the one the database
        // returns.
        askFriends = AskFriendDbManager.getInstance(mContext).queryAskFriendList(loginUser.getUid());
        if (askFriends != null) {
            Collections.reverse(askFriends);
        }
        // The refresh spinner is ended whether or not any data came back.
        refreshLayout.endRefresh();
        if (askFriends != null && askFriends.size() != 0) {
            noDataFl.setVisibility(View.INVISIBLE);
            // The adapter is built on the first non-empty load only; later loads hand the new list
            // to the existing adapter.
            if (friendNewAdapter == null) {
                friendNewAdapter = new FriendNewAdapter(askFriends);
                friendNewAdapter.setOnItemClickListener(this);
                recyclerView.setAdapter(friendNewAdapter);
            } else {
                friendNewAdapter.refreshData(askFriends);
            }
        } else {
            noDataFl.setVisibility(View.VISIBLE);
            // With no rows, an existing adapter still gets an empty list so earlier rows
            // disappear; a null result is replaced by an empty list first.
            if (friendNewAdapter != null) {
                if (askFriends == null) {
                    askFriends = new ArrayList<AskFriend>();
                }
                friendNewAdapter.refreshData(askFriends);
            }
        }

    }

    private void initView() {
        setBackClick();
        setBarTitle("新的潮友");
        ImageView editIV = (ImageView) findViewById(R.id.iv_edit);
        TextView noTv = (TextView) findViewById(R.id.tv_right_title);
        noTv.setVisibility(View.GONE);
        editIV.setImageResource(R.drawable.img_friend_new_add);
        editIV.setVisibility(View.VISIBLE);
        editIV.setOnClickListener(this);
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshlayout);
        // Only pull-down refresh is used, which is why onloading stays empty.
        refreshLayout.setLoadingEnable(false);
        refreshLayout.setOnRefreshListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        noDataFl = (FrameLayout) findViewById(R.id.fl_no_data);
        // Flag 3 is ItemTouchHelper UP|DOWN, for dragging, and 4 is LEFT, for swiping.
        ItemTouchHelper.Callback mCallback = new ItemTouchHelper.SimpleCallback(
                3, 4) {
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                                  RecyclerView.ViewHolder target) {

                // Only FriendHolder rows can be dragged; any other holder refuses the move.
                if (viewHolder instanceof FriendHolder) {
                    int fromPosition = viewHolder.getAdapterPosition();//得到拖动ViewHolder的position
                    int toPosition = target.getAdapterPosition();//得到目标ViewHolder的position
                    // Adjacent swaps shift every row in between by one place. For example, a move
                    // from 1 to 3 swaps 1 with 2, then 2 with 3, so the dragged item ends at 3 and
                    // the others move up.
                    if (fromPosition < toPosition) {
                        //分别把中间所有的item的位置重新交换
                        for (int i = fromPosition; i < toPosition; i++) {
                            Collections.swap(askFriends, i, i + 1);
                        }
                    } else {
                        for (int i = fromPosition; i > toPosition; i--) {
                            Collections.swap(askFriends, i, i - 1);
                        }
                    }
                    // The list is already reordered, so the adapter only animates the move; the
                    // new order is not written to the database here.
                    friendNewAdapter.notifyItemMoved(fromPosition, toPosition);
                    return true;
                }
                return false;
            }

            @Override
            public void onSwiped(final RecyclerView.ViewHolder viewHolder, int direction) {
                // Nothing is removed until the dialog is confirmed; the swiped row is put back at once.
                friendNewAdapter.notifyItemChanged(viewHolder.getAdapterPosition());
                showDialog("确认删除", viewHolder.itemView,
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // The position is read again at click time rather than captured
                                // when the swipe happened.
                                int position = viewHolder.getAdapterPosition();
                                AskFriend friend = askFriends.get(position);
                                // An accepted request needs no XMPP refusal, so it counts as
                                // removable; a pending one is removable only if refuseFriend
                                // returns true.
                                boolean remove = friend.getIsFriend();
                                if (!friend.getIsFriend()) {
                                    remove = XmppHandler.getInstance(null).refuseFriend(friend.getToUid());
                                }

                                LogUtils.e("xmpp", remove + "remove");
                                if (remove) {
                                    // The list, the adapter and the database are updated together,
                                    // so the row stays gone after the next initData.
                                    askFriends.remove(position);
                                    friendNewAdapter.notifyItemRemoved(position);
                                    AskFriendDbManager.getInstance(mContext).deleteAskFriend(loginUser.getUid(), friend.getToUid());
                                    // getIsMy chooses between removeFriend and removeMyFriend for
                                    // the XMPP change.
                                    if (!friend.getIsMy()) {
                                        XmppHandler.getInstance(null).removeFriend(friend.getToUid());
                                    } else {
                                        XmppHandler.getInstance(null).removeMyFriend(friend.getToUid());
                                    }
                                } else {
                                    ToastUtil.showToast(mContext, "删除失败", Toast.LENGTH_SHORT);
                                }
                            }
                        });
            }
        };
        itemTouchHelper = new ItemTouchHelper(mCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.iv_edit) {
            Intent intent = new Intent(mContext, HomeSearchActivity.class);
            startActivity(intent);
        }
    }

    @Override
    protected void onPause() {
        // Order matters because the friend count is read before it is reset. For example, chat 5
        // and friend 2 leave chat at 3, and the dot shows 3.
        int friendUnread = SpUtils.getFriendUnread();

        int chatUnread = SpUtils.getChatUnread();

        chatUnread -= friendUnread;

        SpUtils.setChatUnread(chatUnread);

        MainActivity.setDot(chatUnread);

        SpUtils.setFriendUnread(0);
        super.onPause();

    }

    @Override
    public void OnItemClick(View view, int position) {
        // Accepts the request over XMPP and flips the in-memory flag on the row; this method
        // writes nothing to the database, and the full notify redraws every row.
        AskFriend friend = askFriends.get(position);
        XmppHandler.getInstance(null).allowFriend(friend.getToUid());
        friend.setIsFriend(true);
        friendNewAdapter.notifyDataSetChanged();
    }


    /**
     * Pull-to-refresh simply runs the database query again.
     */
    @Override
    public void onRefresh() {
        initData();
    }

    @Override
    public void onloading() {

    }
}
