/*
 * Search screen for users: it opens with a three-column grid of up to six recommended users and
 * switches to a paged result list once a non-empty query is submitted. The search button and the
 * keyboard's search action both run search(), which resets to page 0 and calls initData. Pull-down
 * reloads page 0, and pull-up asks for the next page only while the last page came back full.
 * pageIndex, searchttext and list are shared among these handlers and the network callback.
 */
package com.zenraro.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenraro.R;
import com.zenraro.adapter.HomeSearchAdapter;
import com.zenraro.adapter.SearchRecommendAdapter;
import com.zenraro.holder.MyOnItemClickListener;
import com.zenraro.http.ResultCallback;
import com.zenraro.http.rs.AdResultList;
import com.zenraro.http.rs.AnchorResultList;
import com.zenraro.model.AnchorToJsonInfo;
import com.zenraro.model.User;
import com.zenraro.refreshlayout.RefreshLayout;
import com.zenraro.tools.AndroidUtils;
import com.zenraro.tools.ToastUtil;
import com.zenraro.view.RefreshableListView;
import com.lee.pullrefresh.ui.PullToRefreshBase;

import java.util.ArrayList;

public class HomeSearchActivity extends BaseActivity implements
        AdapterView.OnItemClickListener, MyOnItemClickListener {


    private EditText searchEt;
    private Button btn_searchTv;
    private HomeSearchAdapter mAdapter;

    private View recommendLL;

    private RefreshableListView mListView;

    /**
     * Zero-based page number sent with each request; offset is the page size of 20, also used to
     * decide whether more pages exist.
     */
    private int pageIndex = 0;
    private int offset = 20;

    /**
     * Captured when search() runs, so paging keeps the same query even if the text field is edited
     * afterwards.
     */
    private String searchttext = "";
    /**
     * Holds only the most recently received page, not the accumulated results; hasMoreData judges
     * from its size.
     */
    private ArrayList<User> list;
    private ArrayList<User> recommends;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_search);
        initView();
    }

    private void initView() {
        setBackClick();
        findViewById(R.id.tv_right_title).setVisibility(View.GONE);
        searchEt = (EditText) findViewById(R.id.searchEt);
        btn_searchTv = (Button) findViewById(R.id.btn_searchTv);

        mListView = (RefreshableListView) findViewById(R.id.listview);
        mListView.setup();
        mListView.getRefreshableView().setDivider(new ColorDrawable(getResources().getColor(R.color.item_color)));
        mListView.getRefreshableView().setDividerHeight(AndroidUtils.dip2px(mContext, 1));

        mAdapter = new HomeSearchAdapter();
        mListView.setOnItemClickListener(this);
        mListView.setAdapter(mAdapter);
        // Pull-down resets to the first page, which initData treats as a full replacement of the
        // adapter.
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        pageIndex = 0;
                        initData();

                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // 加载更多事件
                        boolean hasMoreData = hasMoreData();
                        if (hasMoreData) {
                            pageIndex++;
                            initData();
                        } else {
                            loadFinished();
                            ToastUtil.showToast(mContext, R.string.no_more_data, Toast.LENGTH_SHORT);
                        }
                        mListView.setHasMoreData(hasMoreData);
                    }


                }

        );
        // Focusing and opening the keyboard is delayed 200 ms, giving the window time to lay out
        // before the soft input is requested.
        searchEt.postDelayed(new Runnable() {
            @Override
            public void run() {
                searchEt.requestFocus();
                openInput();
            }
        }, 200);
        searchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                boolean flag = false;
                // Only the search IME action is consumed; other actions return false and keep
                // their default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                    flag = true;
                }
                return flag;
            }
        });

        btn_searchTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });

        RecyclerView recycler = (RecyclerView) findViewById(R.id.recyclerview);
        recycler.setLayoutManager(new GridLayoutManager(mContext, 3));
        recommendLL = findViewById(R.id.ll_recommend);

        RefreshLayout refreshlayout = (RefreshLayout) findViewById(R.id.refreshlayout);
        refreshlayout.setRefreshEnable(false);
        refreshlayout.setLoadingEnable(false);

        // Loads up to six items from position 0 of the "search_recommend_user" list; on failure
        // the grid simply stays empty.
        mRequest.loadAdList("search_recommend_user", 0, 6, new ResultCallback<AdResultList>() {
            @Override
            public void onCallback(AdResultList result) {
                if (result.isSuccess()) {
                    recommends = (ArrayList) result.getResult_data();
                    SearchRecommendAdapter searchRecommendAdapter = new SearchRecommendAdapter(recommends);
                    searchRecommendAdapter.setOnItemClickListener(HomeSearchActivity.this);
                    recycler.setAdapter(searchRecommendAdapter);
                }

            }
        });
    }

    public void openInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Hides the keyboard using the search field's window token; it is called after each successful
     * load.
     */
    public void closeInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchEt.getWindowToken(), 0); //隐藏键盘
    }


    /**
     * Empty text is ignored and the recommendations stay visible; any other text hides them and
     * starts a fresh page-0 search.
     */
    private void search() {
        searchttext = searchEt.getText().toString();
        if (!searchttext.equals("")) {
            recommendLL.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
            pageIndex = 0;
            initData();
        }
    }

    /**
     * Page 0 builds a new adapter holding only the received list, while later pages are appended
     * to the current adapter. On failure a positive pageIndex is rolled back so the next pull-up
     * retries the same page; for example, a failed load of page 2 leaves pageIndex at 1.
     */
    private void initData() {
        mRequest.loadAnchorSearchList(searchttext, pageIndex, offset, new ResultCallback<AnchorResultList>() {
            @Override
            public void onCallback(AnchorResultList result) {
                loadFinished();
                if (result.isSuccess()) {
                    closeInput();
                    list = ((AnchorToJsonInfo) result.getResult_data()).getResult();
                    if (pageIndex == 0) {
                        // An empty first page shows the list's no-data state instead of an
                        // adapter.
                        if (list != null && list.size() == 0) {
                            mListView.noData();
                        } else {
                            mAdapter = new HomeSearchAdapter();
                            mAdapter.changeData(list);
                            mListView.setAdapter(mAdapter);
                        }
                    } else {
                        mAdapter.addData(list);

                    }

                } else {
                    if (pageIndex > 0) {
                        pageIndex--;
                    }
                    ToastUtil.showToast(mContext, result.getMsg(mContext), Toast.LENGTH_LONG);
                }
            }
        });


    }

    private void loadFinished() {
        mListView.loadFinished();
    }

    /**
     * Example: a page of 20 gives true and a page of 13 gives false; a null list also gives false.
     */
    private boolean hasMoreData() {
        return list != null && list.size() == offset;
    }

    /**
     * The position indexes directly into the adapter's mList, so it relies on the adapter holding
     * exactly the rows on screen.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        AnotherUserCenterActivity.actives(this, mAdapter.mList.get(position));

    }

    /**
     * Handles taps in the recommended grid and opens that user's page by uid, unlike the result
     * list, which passes the whole User.
     */
    @Override
    public void OnItemClick(View view, int position) {
        User user = recommends.get(position);
        AnotherUserCenterActivity.actives(mContext, user.getUid());

    }
}
