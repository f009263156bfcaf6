/*
 * Shows one paged message list for the message type passed in the launch intent, such as follow
 * notices or system messages. Pull-down resets to the first page and pull-up asks for the next
 * one. Both go through initData, which is reached only from the refresh listener. Each reply
 * either replaces or extends the adapter's rows, depending on pageIndex. The `list` field keeps
 * the last page received, and hasMoreData reads it to decide whether pull-up may load again.
 * Tapping a row opens the sender's user page, but only for type 2.
 */
package com.zenraro.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.zenraro.Controller;
import com.zenraro.R;
import com.zenraro.adapter.MyMessageAdapter;
import com.zenraro.http.ResultCallback;
import com.zenraro.http.rs.MessageResultList;
import com.zenraro.model.Message;
import com.zenraro.model.User;
import com.zenraro.tools.AndroidUtils;
import com.zenraro.tools.StringUtils;
import com.zenraro.tools.ToastUtil;
import com.zenraro.view.RefreshableListView;
import com.lee.pullrefresh.ui.PullToRefreshBase;

import java.util.ArrayList;

public class MessageListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Intent extra key for the type string; onCreate reads it back into msgType.
     */
    private static final String EXTRA_MSG_TYPE = "msg_type";
    private RefreshableListView mListView;
    private MyMessageAdapter mAdapter;
    private String msgType;
    /**
     * Zero-based page number sent with each request; offset is the fixed page size, 20.
     */
    private int pageIndex = 0;
    private int offset = 20;
    /**
     * Holds only the most recently received page, not the whole list shown; hasMoreData depends on
     * its size.
     */
    private ArrayList<Message> list;

    /**
     * The type is passed as a string and parsed to an int wherever it is compared.
     */
    public static void actives(Context context, String msg_type) {
        Intent i = new Intent(context, MessageListActivity.class);
        i.putExtra(EXTRA_MSG_TYPE, msg_type);
        context.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        msgType = getIntent().getStringExtra(EXTRA_MSG_TYPE);
        initView();
    }

    private void initView() {
        // Only types 2 and 9 set a title here; any other type keeps whatever title the layout
        // shows.
        if (StringUtils.toInt(msgType) == 2) {
            setBarTitle("关注通知");
        } else if (StringUtils.toInt(msgType) == 9) {
            setBarTitle("系统消息");
        }
        setBackClick();
        findViewById(R.id.tv_right_title).setVisibility(View.GONE);
        mListView = (RefreshableListView) findViewById(R.id.listview);
        mListView.setup();
        mListView.getRefreshableView().setDivider(new ColorDrawable(getResources().getColor(R.color.item_color)));
        mListView.getRefreshableView().setDividerHeight(AndroidUtils.dip2px(mContext, 1));
        mAdapter = new MyMessageAdapter();
        mListView.setOnItemClickListener(this);
        mListView.setAdapter(mAdapter);
        mAdapter.isMessageList(true);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resetting to 0 makes the next reply replace the adapter contents instead of
                // appending.
                pageIndex = 0;
                initData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Decided from the last page before pageIndex changes; when there is nothing more,
                // the loading indicator is stopped here because no request will call loadFinished.
                boolean hasMore = hasMoreData();
                if (hasMore) {
                    pageIndex++;
                    initData();
                } else {
                    loadFinished();
                    ToastUtil.showToast(mContext, R.string.no_more_data, Toast.LENGTH_SHORT);
                }
                // Tells the list widget whether further pull-ups may load.
                mListView.setHasMoreData(hasMore);
            }
        });
        mListView.openHeader();
    }

    private void initData() {
        User user = Controller.getInstance(mContext).getUser();
        // Requests page pageIndex with offset rows for the logged-in user's uid and the current
        // type.
        mRequest.loadUserMessageList(user.getUid(), msgType, pageIndex, offset, new ResultCallback<MessageResultList>() {
            @Override
            public void onCallback(MessageResultList data) {
                // Stopped before the result is checked, so the refresh indicator ends on both
                // success and failure.
                loadFinished();
                if (data.isSuccess()) {
                    list = (ArrayList<Message>) data.getResult_data();
                    // Page 0 replaces the rows, or shows the empty state when nothing came back;
                    // later pages are appended.
                    if (pageIndex == 0) {
                        if (data.isEmpty()) {
                            mListView.noData();
                        } else {
                            mAdapter.changeData(list);
                        }
                    } else {
                        mAdapter.addData(list);
                    }
                } else {
                    // Undoes the pull-up increment so the next pull-up asks for the same page
                    // again; a failed page 0 stays at 0.
                    if (pageIndex > 0) {
                        pageIndex--;
                    }
                    ToastUtil.showToast(mContext, data.getMsg(mContext), Toast.LENGTH_LONG);
                }
            }
        });
    }

    private void loadFinished() {
        mListView.loadFinished();
    }

    /**
     * A full page suggests more may follow: 20 rows returns true, while 19 rows or no reply yet
     * returns false.
     */
    private boolean hasMoreData() {
        return list != null && list.size() == offset;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only follow notices navigate, opening the user page of the message's from_uid.
        if (StringUtils.toInt(msgType) == 2) {
            Message message  = (Message)mAdapter.getItem(position);
            String fromUid = message.getFrom_uid();
            AnotherUserCenterActivity.actives(mContext, fromUid);
        }
    }
}
