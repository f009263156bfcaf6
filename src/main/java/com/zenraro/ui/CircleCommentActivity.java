/*
 * Lists the comments for one topic, named by a type and topic id from the intent, in a
 * pull-to-refresh list that loads page by page. It also lets the user post a comment or a reply.
 * mLimit is the page number: refresh resets it to 0 and replaces the list, and loading more
 * increments it and appends. Tapping an avatar opens a user center, and tapping elsewhere on an
 * item switches the input to reply mode with an "@nick:" prefix. sendText strips that prefix, and
 * sendComment posts the text and then puts a locally built copy at the top of the list without
 * reloading it.
 */
package com.zenraro.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenraro.DamiTVAPP;
import com.zenraro.R;
import com.zenraro.holder.MyOnItemClickListener;
import com.zenraro.http.ResultCallback;
import com.zenraro.http.rs.CommentResult;
import com.zenraro.http.rs.CommentResultList;
import com.zenraro.model.Comment;
import com.zenraro.model.User;
import com.zenraro.recycleradapter.CircleCommentAdapter;
import com.zenraro.refreshlayout.RefreshLayout;
import com.zenraro.tools.StringUtils;
import com.zenraro.tools.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class CircleCommentActivity extends BaseActivity implements RefreshLayout.RefreshListener, MyOnItemClickListener {

    private String type;
    private String topId;
    private RecyclerView recyclerView;
    private RefreshLayout refreshLayout;
    /**
     * Page number sent with each list request; it steps back by one when a load fails, so the next
     * load-more asks for the same page again.
     */
    private int mLimit;
    /**
     * Fixed value sent with the page number in every list request.
     */
    private int offset = 20;
    private CircleCommentAdapter mAdapter;
    /**
     * Replaced wholesale on page 0 and appended to on later pages; the adapter gets this list when
     * first shown and is refreshed with it afterwards.
     */
    private List<Comment> mComments = new ArrayList<>();

    public static void actives(Context context, String type, String topId) {
        Intent intent = new Intent(context, CircleCommentActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("topId", topId);
        context.startActivity(intent);
    }

    private EditText chatEt;
    private TextView replyTv;
    private Button sendIv;
    private FrameLayout moreFl;
    private TextView cancelTv, commentTv, reportTv;
    /**
     * Comment last tapped for reply; its id becomes the pid of the reply.
     */
    private Comment mComment;
    /**
     * Set by tapping a comment and cleared only after a successful send.
     */
    private boolean isReply;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle_comment);
        Intent intent = getIntent();
        type = intent.getStringExtra("type");
        topId = intent.getStringExtra("topId");
        initView();
        initData();
    }

    private void initData() {
        mLimit = 0;
        getCommentList(mLimit);
    }

    /**
     * 获取评论列表
     */
    public void getCommentList(final int limit) {
        mRequest.getCommentList(limit, offset, type, topId, "0", new ResultCallback<CommentResultList>() {
            @Override
            public void onCallback(CommentResultList result) {
                refreshLayout.endLoading();
                refreshLayout.endRefresh();
                if (result.isSuccess()) {
                    List<Comment> comments = result.getResult_data();
                    // Page 0 replaces the whole list, which covers both the first load and a
                    // refresh. The adapter is created the first time comments are shown.
                    if (limit == 0) {
                        mComments = comments != null ? comments : new ArrayList<Comment>();
                        showComments();
                    } else {
                        // A null page while loading more is ignored. On page 0 a null page empties
                        // the list.
                        if (comments != null) {
                            mComments.addAll(comments);
                            showComments();
                        }
                    }
                } else {
                    // The field is decremented, not limit. After pages 0 and 1, a load-more sets
                    // mLimit to 2; if that fails it returns to 1, and the next load-more asks for
                    // page 2 again. A failed page-0 load leaves it at 0.
                    if (mLimit > 0) {
                        mLimit--;
                    }
                    ToastUtil.showToast(mContext, result.getMsg(mContext), Toast.LENGTH_LONG);
                }
            }
        });
    }

    /**
     * The first display creates and installs the adapter, with this activity as its item click
     * listener; later calls pass the current list to refreshData.
     */
    private void showComments() {
        if (mAdapter == null) {
            mAdapter = new CircleCommentAdapter(mComments);
            mAdapter.setOnItemClickListener(CircleCommentActivity.this);
            recyclerView.setAdapter(mAdapter);
        } else {
            mAdapter.refreshData(mComments);
        }
    }

    private void initView() {
        setBarTitle("更多评论");
        setBackClick();
        TextView tvRight = ((TextView) findViewById(R.id.tv_right_title));
        tvRight.setVisibility(View.INVISIBLE);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshlayout);
        refreshLayout.setOnRefreshListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // Any touch on the list hides the keyboard, and returning false lets the list still scroll
        // and take taps.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                closeInput();
                return false;
            }
        });
        chatEt = (EditText) findViewById(R.id.et_chat);
        chatEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean eat = false;
                // 4 is the value of EditorInfo.IME_ACTION_SEND, so the keyboard's send key posts
                // the text like the send button does.
                if (actionId == 4) {
                    sendText();
                    eat = true;
                }
                return eat;
            }
        });
        replyTv = (TextView) findViewById(R.id.tv_reply);
        sendIv = (Button) findViewById(R.id.iv_send);
        moreFl = (FrameLayout) findViewById(R.id.fl_more);

        cancelTv = (TextView) findViewById(R.id.tv_cancel);
        commentTv = (TextView) findViewById(R.id.tv_comment);
        reportTv = (TextView) findViewById(R.id.tv_report);
        cancelTv.setOnClickListener(this);
        commentTv.setOnClickListener(this);
        sendIv.setOnClickListener(this);
        reportTv.setOnClickListener(this);
    }

    public void onRefresh() {
        initData();
    }

    public void onloading() {
        mLimit++;
        getCommentList(mLimit);
    }

    @Override
    public void OnItemClick(View view, int position) {
        // position indexes mComments, the list the adapter was given, so the two must stay in
        // step.
        mComment = mComments.get(position);
        User user = DamiTVAPP.getInstance().getUser_2();
        if (view.getId() == R.id.civ_my_head) {
            if (user.getUid().equals(mComment.getUid())) {
                MyUserCenterActivity.actives(mContext);
            } else {
                AnotherUserCenterActivity.actives(mContext, mComment.getUid());
            }
        } else {
            isReply = true;
            chatEt.setFocusable(true);
            // The prefix is kept in replyName so sendText can strip it, and the cursor goes after
            // it so typing continues the reply.
            replyName = "@" + mComment.getNick() + ":";
            chatEt.setText(replyName);
            chatEt.setSelection(replyName.length());
            openInput();
        }

    }

    public void openInput() {
        InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput shows the keyboard when it is hidden but hides it when it is already
        // shown.
        im.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public void closeInput() {
        //隐藏软键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(chatEt.getWindowToken(), 0);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (cancelTv == v) {
            //取消
            moreFl.setVisibility(View.INVISIBLE);
            // Cancel hides the panel with a slide-out animation; the comment button below hides it
            // without one.
            moreFl.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.umeng_socialize_slide_out_from_bottom));
        } else if (reportTv == v) {
            //举报
            if (type.equals("2")) {
                ReportActivity.active(mContext, topId, 3);
            } else if (type.equals("3")) {
                ReportActivity.active(mContext, topId, 4);
            }
        } else if (commentTv == v) {
            moreFl.setVisibility(View.INVISIBLE);
        } else if (sendIv == v) {
            sendText();
        }
    }

    private String replyName;

    public void sendText() {
        String text = chatEt.getText().toString().trim();
        // Example: "@Ann:hi" with replyName "@Ann:" becomes "hi", and a bare "@Ann:" becomes
        // empty, so nothing is sent. isReply stays set even if the prefix is deleted, so that text
        // still goes as a reply to mComment. replyName also outlives a send, so later text
        // starting with it is stripped too.
        if (!StringUtils.isEmpty(replyName) && text.startsWith(replyName)) {
            text = text.substring(replyName.length(), text.length());
        }
        if (!StringUtils.isEmpty(text)) {
            // pid is the id of the comment being replied to in reply mode, and "0" for a top-level
            // comment.
            if (isReply) {
                sendComment(type, text, topId, mComment.getComment_id());
            } else {
                sendComment(type, text, topId, "0");
            }
        }

    }


    public void sendComment(final String type, final String content, final String topId, final String pid) {
        final Comment replyTarget = mComment;
        mRequest.addComment(type, topId, content, pid, new ResultCallback<CommentResult>() {
            @Override
            public void onCallback(CommentResult result) {
                // On success the input and reply mode are cleared. A comment is then built locally
                // from the current user and the current time in milliseconds as a string, so the
                // list shows it without reloading.
                if (result.isSuccess()) {
                    chatEt.setText("");
                    replyTv.setText("");
                    closeInput();
                    isReply = false;
                    Comment comment = new Comment();
                    comment.setContent(content);
                    // The reply target is the comment selected when the comment was sent, not
                    // when the response arrives.
                    if (!pid.equals("0")) {
                        comment.setTo_nick(replyTarget.getNick());
                        comment.setTo_uid(replyTarget.getUid());
                    }
                    comment.setAdd_time(System.currentTimeMillis() + "");
                    comment.setUid(DamiTVAPP.getInstance().getUser_2().getUid());
                    comment.setNick(DamiTVAPP.getInstance().getUser_2().getNick());
                    comment.setHead_image_url(DamiTVAPP.getInstance().getUser_2().getHead_image_url());
                    comment.setSex(DamiTVAPP.getInstance().getUser_2().getSex());
                    if (mComments == null) {
                        mComments = new ArrayList<>();
                    }
                    // Index 0 puts the new comment at the top of the list.
                    mComments.add(0, comment);
                    showComments();
                } else {
                    ToastUtil.showToast(mContext, result.getResult_mag(), Toast.LENGTH_LONG);
                }
            }
        });
    }


}
