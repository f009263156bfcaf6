package com.zenraro.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenraro.ChatHistoryDBManager;
import com.zenraro.Controller;
import com.zenraro.R;
import com.zenraro.fashion.ChatActivity;
import com.zenraro.holder.MyOnItemClickListener;
import com.zenraro.model.ChatHistory;
import com.zenraro.model.User;
import com.zenraro.recycleradapter.ChatHistoryAdapter;
import com.zenraro.recycleradapter.NoDataAdapter;
import com.zenraro.refreshlayout.RefreshLayout;
import com.zenraro.tools.SpUtils;
import com.zenraro.ui.MainActivity;
import com.zenraro.xmpp.XmppHandler;

import java.util.ArrayList;
import java.util.List;

public class ChatHistoryFragment extends BaseFragment implements RefreshLayout.RefreshListener, MyOnItemClickListener,XmppHandler.HistoryListeter {
    private RecyclerView recyclerView;
    private RefreshLayout refreshLayout;
    /**
     * limit is the page index passed to queryUserList. It is reset to 0 on refresh and raised by
     * one per load-more.
     */
    private int limit = 0;
    /**
     * offset is the divisor for hasMore: a page counts as full only when its size is a non-zero
     * multiple of it. With 25 rows, 25 % 10000 = 25, so hasMore becomes false. With 10000 rows the
     * remainder is 0, so hasMore stays true.
     */
    private int offset = 10000;
    private boolean hasMore;
    private ChatHistoryDBManager historyDBManager;
    private ChatHistoryAdapter adapter;
    private List<ChatHistory> histories = new ArrayList<>();
    /**
     * Guards onVisible, which setUserVisibleHint can reach before the views exist.
     */
    private boolean isCreateView;

    @Override
    protected void lazyload() {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view1 = inflater.inflate(R.layout.recyclerview_refresh, container, false);
        initView(view1);
        isCreateView = true;
        // The history listener is set while the fragment is shown. It is cleared when the fragment
        // turns invisible or hidden, or when its view is destroyed.
        XmppHandler.getInstance(null).setHistoryListener(this);
        return view1;
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        if (isCreateView) {
            limit = 0;
            hasMore = true;
            histories.clear();
            initData();
            XmppHandler.getInstance(null).setHistoryListener(this);
        }
    }

    @Override
    protected void onInvisible() {
        super.onInvisible();
        XmppHandler.getInstance(null).setHistoryListener(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads from page 0 on every resume, including on return from ChatActivity.
        onRefresh();
    }

    private void initData() {
        if (refreshLayout != null) {
            User loginUser = Controller.getInstance(mContext).getUser();
            // queryUserList runs on this thread, so the loading and refresh indicators are stopped
            // up front.
            refreshLayout.endLoading();
            refreshLayout.endRefresh();
            // Requires a logged-in user, since getUser() is dereferenced without a check.
            List<ChatHistory> chatHistories = historyDBManager.queryUserList(limit, loginUser.getUid());
            if (chatHistories != null) {
                int size = chatHistories.size();
                if (size==0||size%offset !=0){
                    hasMore = false;
                }else {
                    hasMore = true;
                }
                // An empty first page shows the no-data adapter and returns early. An empty later
                // page steps limit back, so the next load-more asks for the same index again.
                if (size == 0) {
                    if (limit == 0) {
                        histories.clear();
                        recyclerView.setAdapter(new NoDataAdapter(mContext, 0));
                        return;
                    } else if (limit > 0)
                        limit--;
                }
                histories.addAll(chatHistories);

            } else {
                if (limit == 0) {
                    histories.clear();
                    recyclerView.setAdapter(new NoDataAdapter(mContext, 0));
                    return;
                } else if (limit > 0)
                    limit--;
            }
            // The unread total sums getNum over every loaded row, not only this page, then adds
            // the friend unread count. It is stored and drives the main screen's dot.
            int chatUnread = 0;
            for (ChatHistory history : histories) {
                chatUnread += history.getNum();
            }
            int friendUnread = SpUtils.getFriendUnread();
            chatUnread += friendUnread;
            SpUtils.setChatUnread(chatUnread);
            MainActivity.setDot(chatUnread);
            // A new adapter is built on each load from the same histories list, so OnItemClick
            // positions index that list.
            adapter = new ChatHistoryAdapter(histories);
            recyclerView.setAdapter(adapter);
            adapter.setOnItemClickListener(this);
        }

    }

    private void initView(View view) {
        refreshLayout = (RefreshLayout) view.findViewById(R.id.refreshlayout);
        refreshLayout.setOnRefreshListener(this);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        historyDBManager = ChatHistoryDBManager.getInstance(mContext);
    }

    @Override
    public void onRefresh() {
        limit = 0;
        hasMore = true;
        histories.clear();
        initData();
    }

    /**
     * When shown, it registers the listener and reloads from page 0. When hidden, it stops
     * receiving history changes.
     */
    public void onHiddenChange(boolean hidden) {
        if (!hidden) {
            XmppHandler.getInstance(null).setHistoryListener(this);
            onRefresh();
        } else {
            XmppHandler.getInstance(null).setHistoryListener(null);
        }
    }

    @Override
    public void onloading() {
        // With no more data, only the loading indicator is stopped and limit stays unchanged.
        if (hasMore) {
            limit++;
            initData();
        } else {
            refreshLayout.endLoading();
        }
    }

    @Override
    public void OnItemClick(View view, int position) {
        ChatHistory history = histories.get(position);
        User user = new User();
        user.setNick(history.nick);
        user.setHead_image_url(history.headUrl);
        user.setUid(history.toUid);
        user.setSex(history.sex);
        ChatActivity.activities(mContext, user);
    }

    @Override
    public void onHistoryChange() {
        onRefresh();
    }

    @Override
    public void onDestroyView() {
        XmppHandler.getInstance(null).setHistoryListener(null);
        super.onDestroyView();
    }
}
