/*
 * Shows a three-column grid of goddess photos loaded from the server and opens a detail screen for
 * a tapped photo. onCreate starts the grid's pull-down refresh, whose listener calls initData. The
 * request result arrives in mGoddessIndexCallback, which stops the refresh indicator and hands the
 * list to the adapter. Pulling up does nothing, and pageIndex and offset never change in this
 * class, so every refresh requests page 0 with 20 items.
 */
package com.zenraro.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenraro.R;
import com.zenraro.adapter.GoddessPhotoAdapter;
import com.zenraro.http.ResultCallback;
import com.zenraro.http.rs.GoddessIndexResultList;
import com.zenraro.model.GoddessPhoto;
import com.zenraro.tools.AndroidUtils;
import com.zenraro.tools.ToastUtil;
import com.lee.pullrefresh.ui.PullToRefreshBase;
import com.lee.pullrefresh.ui.PullToRefreshGridView;

import java.util.ArrayList;

public class GoddessAlbumActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private ImageView mIvBack;
    private PullToRefreshGridView mGvAlbum;
    private GoddessPhotoAdapter mAdapter;
    private TextView mNoTv;

    private Context mContext;

    /**
     * Paging values sent with each request; nothing in this class changes them.
     */
    private int pageIndex = 0;
    private int offset = 20;

    public static void active(Context context) {
        Intent intent = new Intent(context, GoddessAlbumActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goddess_album);
        mContext = this;
        initView();
        // Starts a pull-down refresh at launch, so the first load goes through the same listener
        // as a manual pull.
        mGvAlbum.doPullRefreshing(true, 200);
    }

    private void initView() {
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mIvBack.setOnClickListener(this);
        setBarTitle(getString(R.string.goddess_album));
        mNoTv = (TextView) findViewById(R.id.tv_right_title);
        mNoTv.setVisibility(View.GONE);
        mGvAlbum = (PullToRefreshGridView) findViewById(R.id.gv_goddess_album);
        mAdapter = new GoddessPhotoAdapter(
                mContext);
        mGvAlbum.getRefreshableView().setAdapter(mAdapter);
        mGvAlbum.getRefreshableView().setNumColumns(3);
        // Grid spacing and top padding are set as 10 dp each, converted to pixels.
        mGvAlbum.getRefreshableView().setHorizontalSpacing(AndroidUtils.dip2px(mContext, 10));
        mGvAlbum.getRefreshableView().setVerticalSpacing(AndroidUtils.dip2px(mContext, 10));
        mGvAlbum.getRefreshableView().setPadding(0, AndroidUtils.dip2px(mContext, 10), 0, 0);
        mGvAlbum.getRefreshableView().setOnItemClickListener(this);
        mGvAlbum.setOnRefreshListener(
                new PullToRefreshBase.OnRefreshListener<GridView>() {
                    @Override
                    public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                        initData();

                    }

                    @Override
                    public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {

                    }

                });
    }

    private void initData() {
        mRequest.getGoddessIndex(pageIndex,
                offset, mGoddessIndexCallback);
    }

    private ResultCallback<GoddessIndexResultList> mGoddessIndexCallback = new ResultCallback<GoddessIndexResultList>() {
        @Override
        public void onCallback(GoddessIndexResultList result) {
            // The refresh indicator is stopped before the outcome is checked, so it does not keep
            // spinning after a failure.
            loadFinished();
            if (result.isSuccess()) {
                ArrayList<GoddessPhoto> mList = (ArrayList<GoddessPhoto>) result
                        .getResult_data();
                // Each successful response is handed whole to the adapter through setData.
                mAdapter.setData(mList);

            } else if (result.isNetworkErr()) {
                // Only network errors show a toast; any other failure leaves the grid as it was.
                ToastUtil.showToast(mContext, R.string.not_active_network, Toast.LENGTH_SHORT);
            }
        }
    };

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The base handler runs first; this check closes the screen only for the back arrow.
        if (v == mIvBack) {
            this.finish();
        }
    }

    private void loadFinished() {
        mGvAlbum.onPullDownRefreshComplete();
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The item at the tapped position is passed to GoddessAlbumInfoActivity.
        GoddessPhoto goddessPhoto = mAdapter.getItem(position);
        GoddessAlbumInfoActivity.actives(mContext, goddessPhoto);
    }
}
