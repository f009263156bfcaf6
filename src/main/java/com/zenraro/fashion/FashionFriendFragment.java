/*
 * Shows a chat-history tab and a friend tab in a ViewPager, under a two-button navigation bar that
 * stays in sync with the visible page. A button click or a swipe updates curPosition: 0 means the
 * chat tab and 1 means the friend tab. onHiddenChanged reads curPosition to pass visibility to the
 * chat tab, or to refresh the friend tab. The paging fields limit and hasMore, and the friends
 * list, back the refresh, load-more and item-click callbacks.
 */
package com.zenraro.fashion;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zenraro.R;
import com.zenraro.adapter.TabAdapter;
import com.zenraro.fragment.BaseFragment;
import com.zenraro.fragment.ChatHistoryFragment;
import com.zenraro.fragment.FriendFragment;
import com.zenraro.holder.MyOnItemClickListener;
import com.zenraro.model.User;
import com.zenraro.recycleradapter.FriendAdapter;
import com.zenraro.refreshlayout.RefreshLayout;
import com.zenraro.view.SyncNavigationBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天和好友fragment
 */
public class FashionFriendFragment extends BaseFragment implements ViewPager.OnPageChangeListener, MyOnItemClickListener, RefreshLayout.RefreshListener {

    /**
     * 加载数据
     */
    private boolean isPrepared;
    /**
     * Set to true only by onRefresh. lazyload returns early unless this flag, isPrepared and
     * isVisible are all true.
     */
    private boolean mHasLoadedOnce;



    private RefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private FriendAdapter adapter;
    /**
     * Drawable resource handed to SyncNavigationBar together with the text colour selector
     * rb_text_color, the label strings and the button ids.
     */
    private int resId =R.drawable.selector_home_navigation_bar_new;
    /**
     * 导航条按钮id
     */
    private final int ids[] = {
            R.id.navigation_bar_1, R.id.navigation_bar_2
    };
    /**
     * 导航条按钮文字资源
     */
    private int[] resources = {
            R.string.chat, R.string.friend
    };
    private int rb_text_color =R.drawable.selector_navigation_tv_color;
    private SyncNavigationBar mNavigationBar;
    private LinearLayout mNavigationLayout;
    private ViewPager mViewPager;

    private ArrayList<Fragment> list;
    private ChatHistoryFragment chatHistoryFragment;
    private FriendFragment friendFragment;

    /*分页参数*/
    private int limit = 0;        //当前页
    private int offset = 12;    //每页条数

    /**
     * Controls onloading: while it is false, a load-more request stops the loading indicator and
     * does not advance limit.
     */
    private boolean hasMore;

    /*用户列表*/
    private List<User> friends = new ArrayList<>();


    /**
     * Stays -1 until initView sets it to 0. After that it always holds the index of the page being
     * shown, which is also its index in ids.
     */
    private int curPosition=-1;
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the view is returned and the fragment framework attaches
        // it to the container.
        View view =inflater.inflate(R.layout.activity_friend, container, false);
        initView(view);
        initData();
        return view;
    }


    @Override
    protected void lazyload() {
        if (!isPrepared || !isVisible || !mHasLoadedOnce) {
            return;
        }

    }

    private void initData() {
    }


    /* 初始化视图*/
    private void initView(View v) {
        mNavigationLayout = (LinearLayout) v.findViewById(R.id.ll_navigation);
        mNavigationBar = new SyncNavigationBar(mContext,resId,rb_text_color,resources,ids);
        // The fragment itself receives the button clicks, and onClick maps each button id to a
        // page.
        mNavigationBar.setOnClickListener(this);
        LinearLayout navigationBar = mNavigationBar.getNavigationBar();
        navigationBar.setLayoutParams(
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        mNavigationLayout.addView(navigationBar);
        mViewPager = (ViewPager) v.findViewById(R.id.viewpager);

        list = new ArrayList<>();
        //聊天列表
        chatHistoryFragment = new ChatHistoryFragment();
        //好友列表
        friendFragment = new FriendFragment();
        list.add(chatHistoryFragment);
        list.add(friendFragment);
        // A child fragment manager is used because both tabs are nested inside this fragment. Page
        // order follows list, so page 0 is chat and page 1 is friends, the same order as ids and
        // resources.
        TabAdapter mAdapter = new TabAdapter(getChildFragmentManager(),list);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setOnPageChangeListener(this);
        // Marks the first button and sets curPosition to match the pager's initial page 0, so both
        // agree before any page change happens.
        mNavigationBar.check(ids[0]);
        curPosition=0;
    }


    @Override
    public void onRefresh() {
        mHasLoadedOnce = true;
        // A refresh starts again from page 0 and clears friends, so the reload does not append to
        // the old results.
        limit = 0;
        hasMore = true;
        friends.clear();
        initData();
    }

    @Override
    public void onloading() {
        if (hasMore) {
            // Asks for the next page, for example limit going from 0 to 1, then reloads. The load
            // only continues while hasMore is true.
            limit += 1;
            initData();
        }else{
            refreshLayout.endLoading();
        }
    }
    @Override
    public void OnItemClick(View view, int position) {

        // position indexes straight into friends, so it must be below friends.size(), or get
        // throws IndexOutOfBoundsException.
        User user = friends.get(position);

        ChatActivity.activities(mContext, user);

    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Compares the clicked id with ids by value. Clicks on any other view are left to the
        // superclass handler.
        if (ids[0]==v.getId()) {

            mViewPager.setCurrentItem(0);
            curPosition=0;

        } else if (ids[1]==v.getId()) {

            mViewPager.setCurrentItem(1);
            curPosition=1;

        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The chat tab is told about both hiding and showing. The friend tab is refreshed only
        // when this fragment becomes visible again.
        if (curPosition==0){
            chatHistoryFragment.onHiddenChange(hidden);
        }
        if (!hidden){
            if (curPosition==1){
                friendFragment.onRefresh();
            }
        }

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the bar in step with swipes. position can only be 0 or 1, matching the two entries
        // in ids.
        mNavigationBar.check(ids[position]);
        curPosition=position;

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

}
