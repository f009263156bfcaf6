package com.zenraro.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenraro.R;
import com.zenraro.adapter.HotActivityAdapter;
import com.zenraro.http.ResultCallback;
import com.zenraro.http.rs.HotActivityChildNodeResultList;
import com.zenraro.http.rs.HotActivityResult;
import com.zenraro.model.HotActivity;
import com.zenraro.tools.ToastUtil;
import com.lee.pullrefresh.ui.PullToRefreshBase;
import com.lee.pullrefresh.ui.PullToRefreshExpandableListView;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * 热门活动:Fragment
 */
public class ActivityFragment extends BaseFragment {

    private ExpandableListView refreshableView;
    private PullToRefreshExpandableListView mExpandableListView;
    private HotActivityAdapter mAdapter;
    private View mRootView;
    public static final String TYPE_STARTED = "正在进行";
    public static final String TYPE_NOTICE = "活动预告";
    public static final String TYPE_END = "活动结束";

    /**
     * Groups follow insertion order: notice, then started, then ended, as initData puts them. Only
     * sections with at least one entry are added.
     */
    private LinkedHashMap<String, ArrayList<HotActivity>> map = new LinkedHashMap<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is kept across view recreation. If it is still attached to an old parent,
        // it is detached and returned as it is, with no reload. A root that exists but has no
        // parent falls to the else branch and is inflated again.
        if (mRootView != null && (mRootView.getParent() != null)) {
            ((ViewGroup) mRootView.getParent()).removeView(mRootView);
        } else {
            mRootView = inflater.inflate(R.layout.fragment_hot_activity, null);
            initView(mRootView);
            // The first load goes through the pull-to-refresh path, with the delay argument 200,
            // rather than calling initData directly.
            mExpandableListView.doPullRefreshing(true, 200);
        }
        return mRootView;
    }

    @Override
    protected void lazyload() {

    }

    private void initView(View view) {

        ((TextView) view.findViewById(R.id.tv_mid_title)).setText("活动");
        ((ImageView) view.findViewById(R.id.iv_back)).setVisibility(View.GONE);
        ((TextView) view.findViewById(R.id.tv_right_title)).setVisibility(View.GONE);

        mExpandableListView = (PullToRefreshExpandableListView) view.findViewById(R.id.expandable_listview);
        refreshableView = mExpandableListView.getRefreshableView();
        refreshableView.setDivider(null);
        refreshableView.setGroupIndicator(null);

        refreshableView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true consumes every group click, so the user cannot collapse a group.
                // initData expands them all.
                return true;
            }
        });
        refreshableView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

                HotActivity hotActivity = mAdapter.getChild(groupPosition, childPosition);
                // Shows the activity URL as a toast. Returning false leaves the child click
                // unconsumed.
                ToastUtil.showToast(mContext, hotActivity.getUrl(), Toast.LENGTH_LONG);

                return false;
            }
        });
        mAdapter = new HotActivityAdapter(mContext);
        refreshableView.setAdapter(mAdapter);

        mExpandableListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ExpandableListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
                // Clearing first matters because initData only puts non-empty sections. Without
                // the clear, a section that came back empty would keep its old entries.
                if (map != null) {
                    map.clear();
                }
                initData();

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {

            }
        });

    }

    /**
     * 网络请求数据
     */
    private void initData() {
        mRequest.loadHotActivity(new ResultCallback<HotActivityResult>() {
            @Override
            public void onCallback(HotActivityResult result) {
                // Both refresh indicators are stopped before the result is checked. This way they
                // also stop on failure or when result_data is null.
                loadFinished();
                if (result.isSuccess()) {
                    HotActivityChildNodeResultList result_data = result.getResult_data();
                    if (result_data != null) {
                        ArrayList<HotActivity> notice = result_data.getNotice();
                        ArrayList<HotActivity> hotActivities = result_data.getStarted();
                        ArrayList<HotActivity> end = result_data.getEnd();
                        if (notice != null && notice.size() > 0) {
                            map.put(TYPE_NOTICE, notice);
                        }
                        if (hotActivities != null && hotActivities.size() > 0) {
                            map.put(TYPE_STARTED, hotActivities);
                        }
                        if (end != null && end.size() > 0) {
                            map.put(TYPE_END, end);
                        }

                        // The adapter gets the full map, then every group is expanded. Group
                        // clicks are swallowed, so nothing else would open them.
                        mAdapter.changeData(map);
                        int groupCount = mAdapter.getGroupCount();
                        for (int i = 0; i < groupCount; i++) {
                            ((ExpandableListView) mExpandableListView.getRefreshableView()).expandGroup(i);
                        }

                    }
                } else {
                    // On failure the adapter is not handed new data. Only the server message is
                    // shown.
                    ToastUtil.showToast(mContext, result.getMsg(mContext), Toast.LENGTH_LONG);
                }
            }
        });
    }


    private void loadFinished() {
        mExpandableListView.onPullDownRefreshComplete();
        mExpandableListView.onPullUpRefreshComplete();
    }
}
