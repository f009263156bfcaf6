/*
 * Lists the comments for one news item, whose id comes from the intent, and lets the user post a
 * comment or reply to one. initView wraps a new RefreshableListView in a HideKeyboardLayout inside
 * the content frame. It also wires the adapter and the CommentLayout input, and sets the pull
 * listener that drives paging through initData and mCommentCallback. That listener and callback
 * share pageIndex and mComments: a page of exactly offset items means another page may follow, and
 * a failure steps pageIndex back. Tapping a row or a comment's text caches that comment in
 * CommentLayout so the next post replies to it, and a successful post reloads from page 0.
 */
package com.zenraro.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenraro.R;
import com.zenraro.adapter.CommentAdapter;
import com.zenraro.http.ResultCallback;
import com.zenraro.http.rs.CommentResult;
import com.zenraro.http.rs.CommentResultList;
import com.zenraro.model.Comment;
import com.zenraro.tools.AndroidUtils;
import com.zenraro.tools.ToastUtil;
import com.zenraro.tools.UiUtil;
import com.zenraro.view.CommentLayout;
import com.zenraro.view.HideKeyboardLayout;
import com.zenraro.view.RefreshableListView;
import com.lee.pullrefresh.ui.PullToRefreshBase;

import java.util.ArrayList;

public class GoddessStoryCommentActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private static final String NEWS_ID = "newsID";
    private Context mContext;
    private ImageView mIvBack;
    private TextView mNoTv;
    private RefreshableListView mListView;
    private CommentAdapter mCommentAdapter;
    private CommentLayout mCommentLayout;
    private String mNewsId;
    /**
     * Type code sent, as a string, with every list and add request.
     */
    private static final int NEWS_TYPE = 6;

    public static void active(Context context, String newsId) {
        Intent intent = new Intent(context, GoddessStoryCommentActivity.class);
        intent.putExtra(NEWS_ID, newsId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_anchor_story_comment);
        // Set before initView, which uses it for the dp conversion, the adapter and toasts.
        mContext = this;
        mNewsId = getIntent().getStringExtra(NEWS_ID);
        initView();
    }

    private void initView() {
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mIvBack.setOnClickListener(this);
        setBarTitle(getString(R.string.comment));
        mNoTv = (TextView) findViewById(R.id.tv_right_title);
        mNoTv.setVisibility(View.GONE);
        FrameLayout rootView = (FrameLayout) findViewById(R.id.content);
        mListView = new RefreshableListView(this);
        // The content frame's own children are dropped and replaced by the keyboard-hiding wrapper
        // that holds the list.
        rootView.removeAllViews();
        HideKeyboardLayout mHideHeyboardLayout = new HideKeyboardLayout(this) {
            @Override
            public void reset() {
                super.reset();
                if (mCommentLayout != null) {
                    mCommentLayout.resetToPreviousState();
                }
            }
        };
        mHideHeyboardLayout.addView(mListView);
        rootView.addView(mHideHeyboardLayout);
        mListView.getRefreshableView().setDivider(new ColorDrawable(getResources().getColor(R.color.item_color)));
        // Half a dp is converted to pixels for a thin separator line.
        mListView.getRefreshableView().setDividerHeight(AndroidUtils.dip2px(mContext, 0.5f));
        mListView.setup();
        mCommentAdapter = new CommentAdapter(mContext, mRequest);
        mListView.setAdapter(mCommentAdapter);
        mListView.setOnItemClickListener(this);
        mCommentLayout = (CommentLayout) findViewById(R.id.comment);
        mCommentLayout.setOnClickListener(mCommentConfirmClickListener);
        mCommentAdapter.setOnCommentTextClick(mCommentTextClick);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-down always restarts at the first page, so the callback replaces the list
                // instead of appending to it.
                pageIndex = 0;
                initData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Decided from the last page received, before asking for the next one. With offset
                // 20, a last page of 20 comments leads to page+1. A page of 13 sends no request
                // and shows the no-more-data toast.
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
        });
        mListView.openHeader();
    }

    private void initData() {
        // mCommentCallback reads pageIndex to choose between replacing and appending, so pageIndex
        // must be set before this call.
        mRequest.getCommentList(pageIndex, offset, String.valueOf(NEWS_TYPE), mNewsId, "0", mCommentCallback);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == mIvBack) {
            finish();
        }
    }

    private int pageIndex = 0;
    /**
     * Page size sent with each request, and the count that hasMoreData compares the last page
     * against.
     */
    private int offset = 20;
    private ResultCallback<CommentResultList> mCommentCallback = new ResultCallback<CommentResultList>() {

        @Override
        public void onCallback(CommentResultList result) {
            loadFinished();
            if (result.isSuccess()) {
                // Holds only the latest page, not the whole list, which is what hasMoreData relies
                // on.
                mComments = (ArrayList<Comment>) result.getResult_data();
                if (pageIndex == 0) {
                    // On the first page an empty result shows the list's no-data view instead of
                    // changing the adapter.
                    if (result.isEmpty()) {
                        mListView.noData();
                    } else {
                        mCommentAdapter.changeData(null, mComments);
                    }

                } else {
                    mCommentAdapter.addData(null, mComments);
                }
            } else {
                // A failed later page undoes the increment from the pull-up listener, so the same
                // page is requested next time. A failure on page 0 leaves it at 0.
                if (pageIndex > 0) {
                    pageIndex--;
                }
                if (result.isNetworkErr()) {
                    ToastUtil.showToast(mContext, R.string.not_active_network, Toast.LENGTH_SHORT);
                } else {
                    ToastUtil.showToast(mContext, result.getMsg(mContext), Toast.LENGTH_SHORT);
                }
            }
        }
    };
    protected ArrayList<Comment> mComments;
    protected Comment comment;
    private View.OnClickListener mCommentTextClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            mCommentLayout.select();
            // The comment is read from the tapped view's tag under R.id.content. With no tag, the
            // input is selected but nothing new is cached.
            comment = (Comment) UiUtil.getViewTagValue(v, R.id.content);
            if (comment != null) {
                mCommentLayout.cacheComment(comment);
                mCommentLayout.setHint("回复@" + comment.getNick() + ":");
            }
        }
    };
    private View.OnClickListener mCommentConfirmClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // A cached comment makes this post a reply carrying its comment_id. Otherwise "0" is
            // sent in that position.
            Comment replyComment = mCommentLayout.getCacheComment();
            AndroidUtils.hideKeyboard(v);
            // Disabled while the post is in flight. mAddCommentCallback re-enables it afterwards
            // only if the input still has text.
            mCommentLayout.setCommentBtnEnabled(false);
            if (replyComment != null) {
                mRequest.addComment(String.valueOf(NEWS_TYPE), mNewsId, mCommentLayout.getText().toString(), replyComment.getComment_id(), mAddCommentCallback);
            } else {
                mRequest.addComment(String.valueOf(NEWS_TYPE), mNewsId, mCommentLayout.getText().toString(), "0", mAddCommentCallback);
            }
        }
    };
    private ResultCallback<CommentResult> mAddCommentCallback = new ResultCallback<CommentResult>() {

        @Override
        public void onCallback(CommentResult result) {
            if (result.isSuccess()) {
                mCommentLayout.clear();
                // A new comment appears by reloading from the first page rather than being
                // inserted locally.
                pageIndex = 0;
                initData();
            } else {
                ToastUtil.showToast(mContext, result.getMsg(mContext), Toast.LENGTH_SHORT);
            }
            mCommentLayout.setCommentBtnEnabled(mCommentLayout.getText().length() > 0);
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        mCommentLayout.select();
        // The position goes straight to the adapter, whose items carry their Comment in data.data.
        CommentAdapter.Data data = mCommentAdapter.getItem(position);
        comment = (Comment) data.data;
        if (comment != null) {
            mCommentLayout.cacheComment(comment);
            mCommentLayout.setHint("回复@" + comment.getNick() + ":");
        }
    }

    private void loadFinished() {
        mListView.loadFinished();
    }

    private boolean hasMoreData() {
        // True only when the last page came back full, for example 20 of 20. A null list, as
        // before any successful load, also counts as no more data.
        return mComments != null && mComments.size() == offset;
    }
}
