/*
 * Lists a user's cloud videos in a two-column pull-to-refresh grid, loaded page by page for the
 * uid passed in the intent. Pull-down resets pageIndex to 0 and replaces the adapter data; pull-up
 * first asks hasMoreData, which judges from the size of the last page, and then appends. An empty
 * first page swaps in a one-column placeholder adapter. The edit button is shown only when the uid
 * equals the logged-in user's, and it toggles a visibility setting on the adapter; tapping an item
 * opens playback for that entry.
 */
package com.zenraro.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenraro.Controller;
import com.zenraro.R;
import com.zenraro.adapter.AnotherUserCenterAdapter;
import com.zenraro.adapter.NoDataAdapter;
import com.zenraro.http.ResultCallback;
import com.zenraro.http.rs.CloudVideoResultList;
import com.zenraro.model.User;
import com.zenraro.tools.ToastUtil;
import com.zenraro.view.GridViewWithHeaderAndFooter;
import com.lee.pullrefresh.ui.PullToRefreshBase;
import com.lee.pullrefresh.ui.PullToRefreshHeadeAndFooterGridView;

import java.util.ArrayList;

public class CloudVideoActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Intent extra key for the uid whose videos are listed.
     */
    private static final String EXTRA_UID = "uid";
    private PullToRefreshHeadeAndFooterGridView mRefreshHeadeAndFooterGridView;
    private AnotherUserCenterAdapter mAdapter;
    private String uid;
    private GridViewWithHeaderAndFooter mHeaderAndFooterGridView;
    private TextView mRightTitleTv;
    public static void actives(Context context, String uid) {
        Intent intent = new Intent(context, CloudVideoActivity.class);
        intent.putExtra(EXTRA_UID, uid);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud_video);
        uid = getIntent().getStringExtra(EXTRA_UID);
        initView();
    }

    private void initView() {
        setBarTitle("视频列表");
        setBackClick();
        mRightTitleTv = (TextView) findViewById(R.id.tv_right_title);
        // onClick below switches this label between the edit and done texts.
        mRightTitleTv.setText("编辑");
        mRightTitleTv.setOnClickListener(this);

        User loginUser = Controller.getInstance(mContext).getUser();
        String loginUid = loginUser.getUid();
        // A plain string comparison, so only an exact textual match keeps the edit button visible.
        if (!uid.equals(loginUid)) {
            mRightTitleTv.setVisibility(View.GONE);
        }

        mRefreshHeadeAndFooterGridView = (PullToRefreshHeadeAndFooterGridView) findViewById(R.id.refresh_header_gridview);
        mRefreshHeadeAndFooterGridView.setScrollLoadEnabled(true);
        mHeaderAndFooterGridView = mRefreshHeadeAndFooterGridView.getRefreshableView();
        // Two columns for videos; initData drops to one column while the empty placeholder is
        // shown and restores two when data returns.
        mHeaderAndFooterGridView.setNumColumns(2);
        mHeaderAndFooterGridView.setSelector(R.color.transparent);
        mHeaderAndFooterGridView.setCacheColorHint(0);
        mHeaderAndFooterGridView.setOnItemClickListener(this);
        mAdapter = new AnotherUserCenterAdapter(mContext, mRequest);

        mRefreshHeadeAndFooterGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridViewWithHeaderAndFooter>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridViewWithHeaderAndFooter> refreshView) {
                pageIndex = 0;
                initData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridViewWithHeaderAndFooter> refreshView) {
                boolean hasMoreData = hasMoreData();
                if (hasMoreData) {
                    pageIndex++;
                    initData();
                } else {
                    loadFinished();
                    ToastUtil.showToast(mContext, R.string.no_more_data, Toast.LENGTH_SHORT);
                }
                // The grid is told the same answer that decided whether a new page was requested.
                mRefreshHeadeAndFooterGridView.setHasMoreData(hasMoreData);
            }
        });
        // initView never calls initData directly, so the first page depends on this refresh
        // reaching onPullDownToRefresh.
        mRefreshHeadeAndFooterGridView.doPullRefreshing(true, 200);
    }

    private int pageIndex; //页码
    private int offset = 20; //每页数量
    private void initData() {
        mRequest.getCloudVideo(uid, pageIndex, offset, new ResultCallback<CloudVideoResultList>() {
            @Override
            public void onCallback(CloudVideoResultList result) {
                // Both refresh indicators are stopped first, whatever the outcome.
                loadFinished();
                if (result.isSuccess()) {
                    ArrayList<User> cloudVideos = result.getResult_data();
                    if (cloudVideos!=null) {
                        // Stores this page's size for hasMoreData; it keeps its previous value
                        // when no list comes back.
                        mVideoCount = cloudVideos.size();
                    }
                    if (pageIndex==0) {
                        // An empty first page swaps the grid's adapter for the placeholder, and
                        // mAdapter is emptied so that clicks find nothing.
                        if (result.isEmpty()) {
                            mAdapter.changeData(new ArrayList<User>());
                            mHeaderAndFooterGridView.setNumColumns(1);
                            mHeaderAndFooterGridView.setAdapter(new NoDataAdapter(mContext, 0));
                        } else {
                            mHeaderAndFooterGridView.setNumColumns(2);
                            mAdapter.changeData(cloudVideos);
                            mHeaderAndFooterGridView.setAdapter(mAdapter);
                        }
                    } else {
                        mAdapter.addData(cloudVideos);
                    }
                } else {
                    if (pageIndex > 0) {
                        // Reverses the pull-up increment so the failed page is requested again on
                        // the next pull.
                        pageIndex--;
                    }
                    // Network errors show a fixed message; other failures show the server's text
                    // for longer.
                    if (result.isNetworkErr()) {
                        ToastUtil.showToast(mContext, mContext.getString(R.string.not_active_network), Toast.LENGTH_SHORT);
                    } else {
                        ToastUtil.showToast(mContext, result.getMsg(mContext), Toast.LENGTH_LONG);
                    }
                }
            }
        });
    }

    private void loadFinished() {
        mRefreshHeadeAndFooterGridView.onPullDownRefreshComplete();
        mRefreshHeadeAndFooterGridView.onPullUpRefreshComplete();
    }
    
    protected ArrayList<User> cloudVideos;
    /**
     * Entry count of the most recent page that returned a list.
     */
    protected int mVideoCount;
    /**
     * True while not in edit mode; onClick flips it together with the button label and the
     * adapter's visibility setting.
     */
    private boolean isChecked = true;

    private boolean hasMoreData() {
        // Treats the last page as full when half its size, using integer division, equals 10: 20
        // or 21 entries give 10 and loading continues, while 13 entries give 6 and loading stops.
        return mVideoCount/2==10;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // While the placeholder is shown, mAdapter holds an empty list, so taps are ignored
        // instead of indexing into it.
        if (mAdapter.getCount()!=0) {
            User user = mAdapter.getItem(position);
            PlayVideoActivity.actives(mContext, user);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v==mRightTitleTv) {
            // isChecked true means edit mode is off, so this branch turns it on and shows the
            // adapter's edit controls.
            if (isChecked) {
                isChecked = false;
                mAdapter.setVisibility(View.VISIBLE);
                mRightTitleTv.setText("完成");
            } else {
                isChecked = true;
                mAdapter.setVisibility(View.GONE);
                mRightTitleTv.setText("编辑");
            }
        }
    }
}
