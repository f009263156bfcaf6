/*
 * Shows a paged feed of posts in a pull-to-refresh list and lets the user comment on a post, reply
 * to one of its comments, or report it. When the view exists and the fragment is visible, lazyload
 * opens the refresh once; onRefresh then loads page 0 through initData, and onloading asks for the
 * next page only while the last page was full. Item taps in OnItemClick pick the target post
 * (mVideo), the target comment (mComment) and isReply, so these must be set before the report,
 * comment or send actions run. Sending goes through sendText and then sendComment, which adds the
 * new comment to the post in memory.
 */
package com.zenraro.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenraro.DamiTVAPP;
import com.zenraro.R;
import com.zenraro.holder.MyOnItemClickListener;
import com.zenraro.http.ResultCallback;
import com.zenraro.http.rs.CommentResult;
import com.zenraro.http.rs.VideoResultList;
import com.zenraro.model.Comment;
import com.zenraro.model.User;
import com.zenraro.recycleradapter.CircleAdapter;
import com.zenraro.recycleradapter.MyLinearLayoutManager;
import com.zenraro.recycleradapter.NoDataAdapter;
import com.zenraro.refreshlayout.RefreshLayout;
import com.zenraro.tools.StringUtils;
import com.zenraro.tools.ToastUtil;
import com.zenraro.ui.CircleCommentActivity;
import com.zenraro.ui.LiveClientActivity;
import com.zenraro.ui.PlayVideoActivity;
import com.zenraro.ui.ReportActivity;

import java.util.ArrayList;

public class PlayCircleFragment extends BaseFragment implements RefreshLayout.RefreshListener, MyOnItemClickListener {

    /**
     * Set true once the view has been built; lazyload needs it together with isVisible before it
     * starts the first load.
     */
    private boolean isPrepared;

    private View mRootView;

    //回复内容
    private TextView replyTv;

    /**
     * moreFl is the action sheet (cancel, comment, report) and chatFl is the input panel; both are
     * shown or hidden by visibility only.
     */
    private FrameLayout moreFl;
    private FrameLayout chatFl;

    private ImageView closeIV;

    private TextView cancelTv;

    private TextView commentTv;

    private TextView reportTv;

    private EditText chatEt;

    private Button sendIv;

    private RecyclerView mRecyclerView;
    private RefreshLayout refreshLayout;

    //当前页数
    private int pageIndex = 0;
    //每页条数
    private int offset = 12;
    /**
     * Built only when page 0 returns data; later pages call refreshData on it. When page 0 is
     * empty, a NoDataAdapter is set instead and this field keeps its previous value.
     */
    private CircleAdapter mAdapter = null;

    //是否是回复
    private boolean isReply;

    private String replyName;

    /**
     * The post that the action sheet or input panel acts on, set from mVideos in OnItemClick;
     * report and send read its item_type and ids.
     */
    private User mVideo;
    /**
     * The comment being replied to, taken from the tapped post's comment_list; its id becomes the
     * pid of a reply.
     */
    private Comment mComment;
    /**
     * 是否已加载过数据
     */
    private boolean mHasLoadedOnce;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        if (mRootView == null) {
            // Inflated and wired only once; later calls return the same view.
            mRootView = inflater.inflate(R.layout.fragment_circle, null);
            initView(mRootView);
        }
        // The kept view may still be attached to the container of an earlier view; Android throws
        // IllegalStateException when a view that already has a parent is added again, so it is
        // detached first.
        ViewGroup parent = (ViewGroup) mRootView.getParent();
        if (parent != null) {
            parent.removeView(mRootView);
        }
        // lazyload is called here because the visibility check may have passed before the view
        // existed.
        isPrepared = true;
        lazyload();
        return mRootView;
    }

    private void initView(View view) {
        moreFl = (FrameLayout) view.findViewById(R.id.fl_more);
        chatFl = (FrameLayout) view.findViewById(R.id.fl_chat);
        moreFl.setOnClickListener(this);
        chatFl.setOnClickListener(this);

        chatEt = (EditText) view.findViewById(R.id.et_chat);
        replyTv = (TextView) view.findViewById(R.id.tv_reply);
        // The keyboard's send action does the same thing as the send button; other editor actions
        // are left unhandled.
        chatEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if(actionId == EditorInfo.IME_ACTION_SEND){
                    sendText();
                    handled = true;
                }
                return handled;
            }
        });

        sendIv = (Button) view.findViewById(R.id.iv_send);

        sendIv.setOnClickListener(this);

        cancelTv = (TextView) view.findViewById(R.id.tv_cancel);
        commentTv = (TextView) view.findViewById(R.id.tv_comment);
        reportTv = (TextView) view.findViewById(R.id.tv_report);

        cancelTv.setOnClickListener(this);
        commentTv.setOnClickListener(this);
        reportTv.setOnClickListener(this);

        refreshLayout = (RefreshLayout) view.findViewById(R.id.refreshlayout);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        mRecyclerView.setLayoutManager(new MyLinearLayoutManager(mActivity, MyLinearLayoutManager.VERTICAL, false));
        refreshLayout.setOnRefreshListener(this);
    }

    /**
     * List shared with CircleAdapter: page 0 replaces it, and later pages are appended to it.
     */
    ArrayList<User> mVideos;

    /**
     * Requests page pageIndex with offset (12) items; the other arguments are fixed. Every
     * response first ends both the refresh and the load-more indicators.
     */
    private void initData() {
        mRequest.getDynamicList(pageIndex, offset, 1, 1, 0, 2, new ResultCallback<VideoResultList>() {
            @Override
            public void onCallback(VideoResultList result) {
                refreshLayout.endRefresh();
                refreshLayout.endLoading();
                if (result.isSuccess()) {
                    ArrayList<User> videos = (ArrayList<User>) result.getResult_data();
                    if (videos != null) {
                        // Size of the last page, used by hasMoreData; a null page leaves the
                        // previous count unchanged.
                        mCount = videos.size();
                    }
                    if (pageIndex == 0) {
                        if(result.isEmpty()){
                            mRecyclerView.setAdapter(new NoDataAdapter(mContext, R.string.no_more_data));
                        }else {
                            mVideos = videos;
                            mAdapter = new CircleAdapter(mVideos);
                            mAdapter.setOnItemClickListener(PlayCircleFragment.this);
                            mRecyclerView.setAdapter(mAdapter);
                        }
                    } else {
                        if (videos != null) {
                            mVideos.addAll(videos);
                        }
                        mAdapter.refreshData(mVideos);
                    }
                } else {
                    // A failed load-more page rolls the index back, so the next load-more retries
                    // it. For example, if page 2 fails, pageIndex returns to 1 and the next
                    // onloading asks for page 2 again.
                    if (pageIndex > 0) {
                        pageIndex--;
                    }
                    ToastUtil.showToast(mContext, result.getMsg(mContext), Toast.LENGTH_LONG);
                }
            }
        });
    }

    protected int mCount;

    protected int mRemmendVideoCount;

    protected ArrayList<User> remmendVideos = new ArrayList<>();

    @Override
    protected void lazyload() {
        if (!isPrepared || !isVisible || mHasLoadedOnce) {
            return;
        }
        // The refresh it starts calls onRefresh, which loads page 0.
        refreshLayout.openRefreshWhenAttached();
    }


    @Override
    public void onRefresh() {
        // Marks the data as loaded so that later visibility changes do not start another automatic
        // refresh.
        mHasLoadedOnce = true;
        pageIndex = 0;
        initData();
    }

    @Override
    public void onloading() {
        // Only a full page allows another request; otherwise the load-more spinner is just closed.
        boolean hasMoreData = hasMoreData();
        if (hasMoreData) {
            pageIndex++;
            initData();
        } else {
            refreshLayout.endLoading();
        }
    }

    private boolean hasMoreData() {
        // A page the size of offset (12) counts as possibly having more. A page of 7 stops paging,
        // while a final page of exactly 12 still leads to one more request.
        return mCount == offset;
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * Handles the action sheet, the send button and the panel background; mVideo must already be
     * set for report and send.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (cancelTv == v) {
            moreFl.setVisibility(View.INVISIBLE);
            moreFl.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.umeng_socialize_slide_out_from_bottom));
        } else if (reportTv == v) {
            // Integer.parseInt throws NumberFormatException when item_type is not a decimal
            // integer. Type 2 reports the album id as kind 3, type 3 reports the vid as kind 4,
            // and any other type does nothing.
            int type = Integer.parseInt(mVideo.getItem_type());
            if(type == 2){
                ReportActivity.active(mContext,mVideo.getAlbum_id(),3);
            }else if(type == 3){
                ReportActivity.active(mContext,mVideo.getVid(),4);
            }

        } else if (commentTv == v) { //评论
            isReply = false;
            moreFl.setVisibility(View.INVISIBLE);
            chatFl.setVisibility(View.VISIBLE);
        } else if (sendIv == v) {
            sendText();
        } else if (chatFl == v) {
            chatFl.setVisibility(View.INVISIBLE);
            closeInput();
            chatEt.setText("");
            replyTv.setText("");
        }

    }

    /**
     * Derives the topic id from the post type: the album id for type 2, the vid for type 3, and an
     * empty string otherwise. Parsing and concatenating normalises the number, so "007" becomes
     * "7".
     */
    public void sendText() {
        int type =  Integer.parseInt(mVideo.getItem_type());
        String topId = "";
        if(type ==  2){
            topId = ""+Integer.parseInt(mVideo.getAlbum_id());
        }else if(type ==  3){
            topId = ""+Integer.parseInt(mVideo.getVid());
        }
        String content = chatEt.getText().toString().trim();
        // The reply prefix "@nick:" is cut by its length from the front, only when the text still
        // starts with the prefix that was inserted when the reply opened.
        if(!StringUtils.isEmpty(replyName)){
            if( content.startsWith(replyName)){
               content= content.substring(replyName.length(),content.length());
            }
        }

        // Text that was only the reply prefix ends up empty after stripping and is not sent. A
        // reply passes the comment id as pid; anything else passes "0".
        if (!StringUtils.isEmpty(content)) {
            if(isReply){
                sendComment(type,content,topId,mComment.getComment_id());
            }else{
                sendComment(type,content,topId,"0");
            }
        }
    }

    /**
     * On success it clears and hides the input panel and builds a local Comment from the sent
     * text, the id returned by the server, and the current user's uid, nick and avatar. It puts
     * that comment at the head of the post's comment_list and refreshes the adapter without
     * reloading the feed.
     */
    public void sendComment(int type, final String content, String topId, final String pid) {
        //topic_id	话题/视频/直播间ID	number	是	0
        //pid	父评论ID	number	是	0	0为默认评论	0
        // The post and the reply target are the ones selected when the comment was sent, not when
        // the response arrives.
        final User post = mVideo;
        final Comment replyTarget = mComment;
        mRequest.addComment(""+type, topId, content, pid, new ResultCallback<CommentResult>() {
            @Override
            public void onCallback(CommentResult result) {
                if (result.isSuccess()) {
                    com.zenraro.model.Comment data = result.getResult_data();
                    chatEt.setText("");
                    replyTv.setText("");
                    chatFl.setVisibility(View.INVISIBLE);
                    closeInput();

                    Comment comment = new Comment();
                    comment.setContent(content);
                    // pid "0" marks a top-level comment, so to_nick is set only for replies.
                    if(!pid.equals("0")){
                        comment.setTo_nick(replyTarget.getNick());
                    }
                    // Reset so that the next send from the panel is a top-level comment unless a
                    // comment is tapped again.
                    isReply = false;
                    comment.setComment_id(data.getComment_id());
                    comment.setUid(DamiTVAPP.getInstance().getUser_2().getUid());
                    comment.setNick(DamiTVAPP.getInstance().getUser_2().getNick());
                    comment.setHead_image_url(DamiTVAPP.getInstance().getUser_2().getHead_image_url());

                    post.comment_list.add(0,comment);
                    mAdapter.refreshData(mVideos);
                } else {
                    ToastUtil.showToast(mContext, result.getResult_mag(), Toast.LENGTH_LONG);
                }
            }
        });
    }

    public void openInput() {
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(
                Activity.INPUT_METHOD_SERVICE);
        // toggleSoftInput toggles the keyboard, so it hides the keyboard if it is already showing.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }


    public void closeInput() {
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(
                Activity.INPUT_METHOD_SERVICE);
        // Hides the keyboard using the input field's window token.
        imm.hideSoftInputFromWindow(chatEt.getWindowToken(), 0);
    }

    /**
     * Dispatches on the id of the tapped child view; position indexes mVideos.
     */
    @Override
    public void OnItemClick(View view, int position) {
        if (view.getId() == R.id.iv_more) {
            moreFl.setVisibility(View.VISIBLE);
            moreFl.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.umeng_socialize_slide_in_from_bottom));
            // Records the post the action sheet now acts on.
            mVideo = mVideos.get(position);
        }else if (view.getId() == R.id.ll_comment_more) {
            // Opens the full comment list by type and id; item types other than 2 and 3 do
            // nothing.
            User user = mVideos.get(position);
            int itemType = StringUtils.toInt(user.getItem_type());
            if(itemType == 2){
                CircleCommentActivity.actives(mContext,""+itemType,user.getAlbum_id());
            }else if(itemType == 3){
                CircleCommentActivity.actives(mContext,""+itemType,user.getVid());
            }
        }else if (view.getId() == R.id.tv_like_count) {
            // 点赞在此不做处理
        }else if (view.getId() == R.id.tv_comment_count) {
            chatFl.setVisibility(View.VISIBLE);
            mVideo = mVideos.get(position);
            isReply = false;
            // Runs 200 ms after the panel is made visible, so focus and the keyboard go to a field
            // that is already shown.
            chatEt.postDelayed(new Runnable() {
                @Override
                public void run() {
                    chatEt.requestFocus();
                    openInput();
                }
            },200);
        }else if (view.getId() == R.id.tv_text) {
            isReply = true;
            mVideo = mVideos.get(position);
            // The view tag holds the index of the tapped comment within the post's comment_list.
            int i = (int) view.getTag(R.id.tag_view_type_item);
            mComment = mVideo.comment_list.get(i);
            chatFl.setVisibility(View.VISIBLE);
            chatEt.postDelayed(new Runnable() {
                @Override
                public void run() {
                    chatEt.requestFocus();
                    // Built inside the delayed task, so it uses whatever mComment holds when the
                    // task runs.
                    replyName = "@"+mComment.getNick()+":";
                    chatEt.setText(replyName);
                    chatEt.setSelection(replyName.length());
                    openInput();
                }
            },200);
        } else {
            // Any other tap opens the item. Type 2 opens the player with the adapter's picture
            // list and the indexMap entry for this position; other types open the live client when
            // live, otherwise the video player.
            User user = mVideos.get(position);
            int itemType = StringUtils.toInt(user.getItem_type());
            if(itemType == 2){
                Integer integer = mAdapter.indexMap.get(position);
                PlayVideoActivity.actives(mContext,mAdapter.mPicList,user,integer);
            }else{
                boolean isLive = user.isLive();
                if(isLive){
                    LiveClientActivity.actives(mContext,user);
                }else{
                    PlayVideoActivity.actives(mContext,user);
                }
            }

        }
    }

}
