/*
 * Shows two tabs, chat history and friends, as fragments in a ViewPager with a SyncNavigationBar
 * above it. The two stay in step: a tab click sets the page and a page swipe checks the matching
 * tab. Both directions use the same ids array, so its order must match the fragment list. A search
 * frame opens HomeSearchActivity, and the refresh, load-more and item-click callbacks manage a
 * paged friends list.
 */
package com.zenraro.fashion;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.zenraro.R;
import com.zenraro.adapter.TabAdapter;
import com.zenraro.fragment.ChatHistoryFragment;
import com.zenraro.fragment.FriendFragment;
import com.zenraro.holder.MyOnItemClickListener;
import com.zenraro.model.User;
import com.zenraro.recycleradapter.FriendAdapter;
import com.zenraro.refreshlayout.RefreshLayout;
import com.zenraro.ui.BaseActivity;
import com.zenraro.ui.HomeSearchActivity;
import com.zenraro.view.SyncNavigationBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 用途：列表activity
 */
public class FashionFriendActivity extends BaseActivity implements ViewPager.OnPageChangeListener, MyOnItemClickListener, RefreshLayout.RefreshListener {
    private SyncNavigationBar mNavigationBar;
    private LinearLayout mNavigationLayout;

    private ViewPager mViewPager;
    private FrameLayout seatchFl;


    private int resId = R.drawable.selector_home_navigation_bar_new;
    /**
     * Index i of ids, resources and the fragment list describe the same tab: 0 is chat history and
     * 1 is friends.
     */
    private final int[] ids = {R.id.navigation_bar_1, R.id.navigation_bar_2};
    private int[] resources = {R.string.chat, R.string.friend};
    private int rb_text_color = R.drawable.selector_navigation_tv_color;
    private ArrayList<Fragment> list;
    private RecyclerView recyclerView;
    private RefreshLayout refreshLayout;
    private FriendAdapter adapter;
    private boolean isPrepared;
    private boolean mHasLoadedOnce;
    /**
     * Paging counter: onRefresh resets it to 0, and onloading adds one per load while hasMore
     * holds.
     */
    private int limit = 0;
    private int offset = 12;
    private List<User> friends = new ArrayList<>();
    private boolean hasMore;
    private FriendFragment friendFragment;
    private ChatHistoryFragment chatHistoryFragment;

    /**
     * Opens the screen with no extras.
     */
    public static void actives(Context context){
        Intent intent = new Intent(context,FashionFriendActivity.class);
        context.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
       setContentView(R.layout.activity_friend);
        initView();
        initData();
    }

    private void initData() {
    }

    private void initView() {
        mNavigationLayout = (LinearLayout) findViewById(R.id.ll_navigation);
        // The bar is given this activity as its click listener, so tab presses arrive in onClick
        // and are matched against ids.
        mNavigationBar = new SyncNavigationBar(mContext, resId, rb_text_color, resources, ids);
        mNavigationBar.setOnClickListener(this);
        LinearLayout navigationBarLayout = mNavigationBar.getNavigationBar();
        navigationBarLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        mNavigationLayout.addView(navigationBarLayout);
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        list = new ArrayList<>();
       chatHistoryFragment = new ChatHistoryFragment();
       friendFragment = new FriendFragment();
        list.add(chatHistoryFragment);
        list.add(friendFragment);
        TabAdapter mAdapter = new TabAdapter(getSupportFragmentManager(), list);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setOnPageChangeListener(this);
        // Starts on the chat history tab, matching the pager's first page.
        mNavigationBar.check(ids[0]);
        curPosition = 0;
        seatchFl = (FrameLayout) findViewById(R.id.fl_seatch);
        View closeIv = findViewById(R.id.iv_back);
        closeIv.setOnClickListener(this);
        seatchFl.setOnClickListener(this);
    }

    @Override
    public void onRefresh() {
        // A refresh marks data as loaded, restarts paging from 0, assumes more pages exist and
        // empties friends before reloading.
        mHasLoadedOnce = true;
        limit = 0;
        hasMore = true;
        friends.clear();
        initData();
    }

    @Override
    public void onloading() {
        // Load-more advances the page counter only while hasMore is true; otherwise loading is
        // ended at once.
        if (hasMore) {
            limit++;
            initData();
        } else {
            refreshLayout.endLoading();
        }
    }

    @Override
    public void OnItemClick(View v, int position) {
        // position indexes friends, so the list shown must hold the same users in the same order.
        User user = friends.get(position);
        ChatActivity.activities(mContext,user);

    }
    /**
     * Starts at -1, but initView sets it to 0; tab clicks update it, page swipes do not.
     */
    private int curPosition = -1;
    @Override
    public void onClick(View v) {
        // Back-icon clicks match none of the branches below and are left to super.onClick.
        super.onClick(v);
        if (ids[0] == v.getId()) {
            mViewPager.setCurrentItem(0);
            curPosition = 0;
        } else if (ids[1] == v.getId()) {
            mViewPager.setCurrentItem(1);
            curPosition = 1;
        }else if (v == seatchFl) {
            Intent intent = new Intent(mContext, HomeSearchActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // position is 0 or 1 because the adapter holds two fragments, so ids[position] stays in
        // bounds.
        mNavigationBar.check(ids[position]);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

}
