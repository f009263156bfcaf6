/*
 * Shows a paged list of either the users a given uid follows or that uid's fans, chosen by the
 * boolean extra that active() puts on the launch intent. Pulling down resets to page 0 and
 * reloads. Pulling up asks for the next page only when the last page came back full.
 * UserResultCallBack replaces the adapter data for page 0, appends it for later pages, and rolls
 * the page counter back on failure. Tapping a row opens either the viewer's own user center or the
 * tapped user's center.
 */
package com.zenraro.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenraro.Controller;
import com.zenraro.R;
import com.zenraro.adapter.FocusOrFansAdapter;
import com.zenraro.http.ResultCallback;
import com.zenraro.http.rs.UserResultList;
import com.zenraro.model.User;
import com.zenraro.tools.AndroidUtils;
import com.zenraro.tools.ToastUtil;
import com.zenraro.view.RefreshableListView;
import com.lee.pullrefresh.ui.PullToRefreshBase;

import java.util.ArrayList;

/**
 * 用户的关注和粉丝页面
 *
 */
public class UserFocusOrFansListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private static final String IS_FOCUS = "is_focus";
    private static final String NEWS_ID = "newsID";
    private static final String EXTRA_UID = "uid";

    /**
     * Puts the list mode and the uid into the intent extras that onCreate reads back. A missing
     * IS_FOCUS extra defaults to the fans list.
     */
    public static void active(Context context,String uid,boolean isFocus) {
        Intent intent = new Intent(context, UserFocusOrFansListActivity.class);
        intent.putExtra(IS_FOCUS, isFocus);
        intent.putExtra(EXTRA_UID, uid);
        context.startActivity(intent);

    }


    private boolean isFocusList;
    private ImageView mIvBack;
    private TextView mNoTv;
    private RefreshableListView mListView;
    private String uid;
    private FocusOrFansAdapter mFocusOrFansAdapter;
    /**
     * Zero-based page number sent with each request. Page 0 means the result replaces the adapter
     * data instead of being appended.
     */
    private int pageIndex;
    /**
     * Page size sent as the count of each request. hasMoreData also compares the last page's size
     * against it.
     */
    private int offset = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_focus_or_fans);
        Intent intent = getIntent();
        isFocusList = intent.getBooleanExtra(IS_FOCUS, false);
        uid = intent.getStringExtra(EXTRA_UID);
        initView();
    }


    private void initView() {
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mIvBack.setOnClickListener(this);
        if (isFocusList) setBarTitle("关注");
        else setBarTitle(getString(R.string.fans));
        mNoTv = (TextView) findViewById(R.id.tv_right_title);
        mNoTv.setVisibility(View.GONE);

        mListView = (RefreshableListView) findViewById(R.id.expandable_listview);
        mListView.setOnItemClickListener(this);
        mListView.getRefreshableView().setDividerHeight(AndroidUtils.dip2px(mContext, 0.5f));
        mListView.setup();
        mFocusOrFansAdapter = new FocusOrFansAdapter(mContext, mRequest, isFocusList);
        mListView.setAdapter(mFocusOrFansAdapter);

        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Starting over from page 0 makes the callback call setData, which drops the rows
                // already shown.
                pageIndex = 0;
                initData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The decision rests only on the size of the most recent page, so it must be read
                // before pageIndex changes.
                boolean hasMoreData = hasMoreData();
                if (hasMoreData) {//还有更多数据
                    pageIndex++;
                    initData();
                } else {
                    loadFinished();//加载完成
                    ToastUtil.showToast(mContext, R.string.no_more_data, Toast.LENGTH_LONG);
                }
                // The list is told the same answer on both branches, so the footer matches what
                // was decided.
                mListView.setHasMoreData(hasMoreData);

            }
        });
        mListView.openHeader();

    }

    private void initData() {
        if (isFocusList) {
            mRequest.loadFollowList(uid, pageIndex, offset, new UserResultCallBack());
        } else {
            mRequest.loadFanSiList(uid, pageIndex, offset, new UserResultCallBack());

        }

    }

    private void loadFinished() {
        mListView.loadFinished();
    }

    /**
     * Holds only the most recently received page, not the whole list. It is set to null after an
     * empty page.
     */
    public ArrayList<User> mList;

    /**
     * A page of 20 rows (equal to offset) means another page may exist. A page of 13, or a null
     * list after an empty result, means there is none. Before any result arrives it also reports
     * none.
     */
    private boolean hasMoreData() {
        return mList != null && mList.size() == offset;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == mIvBack) finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        User item = mFocusOrFansAdapter.getItem(position);
        String uid1 = item.getUid();
        // Picks the destination by comparing the tapped row's uid with the logged-in user.
        if (Controller.getInstance(mContext).isMySelf(uid1)) {
            MyUserCenterActivity.actives(mContext);
        } else {
            AnotherUserCenterActivity.actives(mContext, item);

        }


    }


    private class UserResultCallBack implements ResultCallback<UserResultList> {

        @Override
        public void onCallback(UserResultList result) {
            // Ends the refresh spinner before any branch, so it stops on success, on empty and on
            // error alike.
            loadFinished();
            if (result.isSuccess()) {
                if (result.isEmpty()) {
                    mList = null;
                    // An empty first page shows the no-data state. An empty later page only
                    // switches off further loading.
                    if (pageIndex == 0) mListView.noData();
                    else mListView.setHasMoreData(false);
                } else {
                    mList = (ArrayList<User>) result.getResult_data();
                    if (pageIndex == 0) {
                        mFocusOrFansAdapter.setData(mList);
                    } else {
                        mFocusOrFansAdapter.addData(mList);
                    }
                }
            } else {
                // Undoes the increment made by onPullUpToRefresh, so the next pull-up asks for the
                // same page again. Page 0 is never decremented below zero.
                if (pageIndex > 0) pageIndex--;
                ToastUtil.showToast(mContext, result.getMsg(mContext), Toast.LENGTH_LONG);
            }

        }

    }
}
