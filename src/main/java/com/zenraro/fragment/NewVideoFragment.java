/*
 * Shows a paged list of feed entries in a pull-to-refresh list and lets the user act on one entry:
 * report it, comment on it, open its comments or play it. The first page loads lazily by opening
 * the refresh, which calls onRefresh. Scrolling for more calls onloading. Both go through
 * initData, whose callback builds or extends the adapter. Tapping an entry's more button stores it
 * in mVideo, which the report and send branches of onClick later read, so those actions depend on
 * OnItemClick having run first.
 */
package com.zenraro.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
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

public class NewVideoFragment extends BaseFragment implements RefreshLayout.RefreshListener, MyOnItemClickListener {

    private RecyclerView mRecyclerView;
    private RefreshLayout refreshLayout;
    private View mRootView;
    /**
     * Set once onCreateView has built the views, so lazyload never touches refreshLayout before it
     * exists.
     */
    private boolean isPrepared;
    /**
     * Set by the first refresh, so lazyload starts the automatic first load only once.
     */
    private boolean mHasLoadedOnce;
    /**
     * Zero-based page number sent with each request; page 0 replaces the list and later pages
     * append to it.
     */
    private int pageIndex = 0;
    /**
     * Page size of 12, also the threshold hasMoreData compares against.
     */
    private int offset = 12;
    /**
     * Size of the most recent page; a result with null data leaves the previous value in place.
     */
    protected int mCount;
    private CircleAdapter mAdapter = null;
    /**
     * Backing list shared with mAdapter; replaced on page 0 and appended to on later pages.
     */
    ArrayList<User> mVideos;
    protected int mRemmendVideoCount;
    protected ArrayList<User> remmendVideos = new ArrayList<User>();
    private EditText chatEt;
    private FrameLayout moreFl;
    private FrameLayout chatFl;
    private Button sendIv;
    private TextView cancelTv;
    private TextView commentTv;
    private TextView reportTv;
    private ImageView closeIV;

    /**
     * Entry picked by the last tap on a more button; report and send read it.
     */
    private User mVideo;

    /**
     * Non-null only while waiting for refreshLayout to be attached, which stops lazyload from
     * registering a second listener.
     */
    private View.OnAttachStateChangeListener mAttachListener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_circle, null);
            initView(mRootView);
        }
        if (mRootView.getParent() != null) {
            ((ViewGroup) mRootView.getParent()).removeView(mRootView);
        }
        // Marks the views ready before lazyload checks its conditions.
        isPrepared = true;
        lazyload();
        return mRootView;
    }


    /**
     * 初始化控件
     */
    private void initView(View view) {
        moreFl = ((FrameLayout) view.findViewById(R.id.fl_more));
        chatFl = ((FrameLayout) view.findViewById(R.id.fl_chat));
        moreFl.setOnClickListener(this);
        chatFl.setOnClickListener(this);
        chatEt = (EditText) view.findViewById(R.id.et_chat);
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
        mRecyclerView.setLayoutManager(new MyLinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false));
        refreshLayout.setOnRefreshListener(this);
    }

    private void initData() {
        // Requests page pageIndex of offset entries; the callback serves both refresh and
        // load-more.
        mRequest.getDynamicList(pageIndex, offset, 1, 1, 0, 5, new ResultCallback<VideoResultList>() {
            @Override
            public void onCallback(VideoResultList result) {
                // Both indicators are ended because this callback cannot tell which gesture
                // started the request.
                refreshLayout.endRefresh();
                refreshLayout.endLoading();
                if (result.isSuccess()) {
                    ArrayList<User> dynamics = (ArrayList<User>) result.getResult_data();
                    if (dynamics != null) {
                        mCount = dynamics.size();
                    }
                    // A first page with no data shows the no-data adapter and leaves mAdapter as
                    // it was.
                    if (pageIndex == 0) {
                        if (result.isEmpty()) {
                            mRecyclerView.setAdapter(new NoDataAdapter(mContext, R.string.no_more_data));
                        } else {
                            mVideos = dynamics;
                            mAdapter = new CircleAdapter(mVideos);
                            mAdapter.setOnItemClickListener(NewVideoFragment.this);
                            mRecyclerView.setAdapter(mAdapter);
                        }
                    } else {
                        // Later pages append to the shared list and redraw through the existing
                        // adapter.
                        if (dynamics != null) {
                            mVideos.addAll(dynamics);
                        }
                        mAdapter.refreshData(mVideos);
                    }
                } else {
                    // Rolls back a failed later page so the next load-more asks for it again, e.g.
                    // a failure at page 2 returns to 1 and the next onloading retries 2.
                    if (pageIndex > 0) {
                        pageIndex--;
                    }
                    ToastUtil.showToast(mContext, result.getMsg(mContext), Toast.LENGTH_LONG);
                }
            }
        });
    }

    @Override
    protected void lazyload() {
        if (isPrepared && isVisible && !mHasLoadedOnce && mAttachListener == null) {
            // Opening the refresh runs now if the layout is attached to a window, or else once it
            // is attached, and it leads to onRefresh and the first request.
            if (refreshLayout.getWindowToken() != null) {
                refreshLayout.openRefresh();
                return;
            }
            // Fires at most once: it unregisters itself, clears the field and then opens the
            // refresh.
            mAttachListener = new View.OnAttachStateChangeListener() {
                @Override
                public void onViewDetachedFromWindow(View v) {

                }

                @Override
                public void onViewAttachedToWindow(View v) {
                    refreshLayout.removeOnAttachStateChangeListener(this);
                    mAttachListener = null;
                    refreshLayout.openRefresh();
                }
            };
            refreshLayout.addOnAttachStateChangeListener(mAttachListener);
        }
    }

    @Override
    public void onRefresh() {
        // Resetting to page 0 makes the callback rebuild the adapter instead of appending.
        mHasLoadedOnce = true;
        pageIndex = 0;
        initData();
    }

    @Override
    public void onloading() {
        // Only a full last page signals more data: 12 entries asks for the next page, while 7 just
        // ends the loading indicator.
        boolean hasMoreData = hasMoreData();
        if (hasMoreData) {
            pageIndex++;
            initData();
        } else {
            refreshLayout.endLoading();
        }
    }

    private boolean hasMoreData() {
        return mCount == offset;
    }


    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);

        // Hides the action panel with a slide-out animation.
        if (cancelTv == v) {
            moreFl.setVisibility(View.INVISIBLE);
            moreFl.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.umeng_socialize_slide_out_from_bottom));

        } else if (reportTv == v) {
            // Type 2 reports the album id with code 3, type 3 reports the vid with code 4; other
            // types do nothing.
            int type = Integer.parseInt(mVideo.getItem_type());
            if (type == 2) {
                ReportActivity.active(mContext, mVideo.getAlbum_id(), 3);
            } else if (type == 3) {
                ReportActivity.active(mContext, mVideo.getVid(), 4);
            }

        } else if (commentTv == v) {
            moreFl.setVisibility(View.INVISIBLE);
            chatFl.setVisibility(View.VISIBLE);

        } else if (sendIv == v) {
            int type = Integer.parseInt(mVideo.getItem_type());
            // Round-tripping the id through parseInt sends its plain decimal form, e.g. "007"
            // becomes "7"; other types keep an empty id.
            String topId = "";
            if(type == 2){
                topId = ""+Integer.parseInt(mVideo.getAlbum_id());
            }else if(type == 3){
                topId = ""+Integer.parseInt(mVideo.getVid());
            }
            String content = chatEt.getText().toString().trim();
            // Only non-blank trimmed text is sent, always as a top-level comment with parent id
            // "0".
            if (!StringUtils.isEmpty(content)) {
                sendComment(type,content,topId,"0");
            }
        } else if (chatFl == v) {
            // Tapping the chat area closes it and discards the unsent text.
            chatFl.setVisibility(View.INVISIBLE);
            chatEt.setText("");
        }
    }

    /**
     * On success the comment is not fetched back; one is built locally from the signed-in user and
     * appended to mVideo's comment list, then the adapter redraws the shared list.
     */
    public void sendComment(int type, final String content, String topId, String pid) {
        mRequest.addComment(type+"", topId, content, pid, new ResultCallback<CommentResult>() {
                    @Override
                    public void onCallback(CommentResult result) {
                        if (result.isSuccess()) {
                            chatEt.setText("");
                            Comment comment = new Comment();
                            comment.setContent(content);
                            comment.setUid(DamiTVAPP.getInstance().getUser_2().getUid());
                            comment.setNick(DamiTVAPP.getInstance().getUser_2().getNick());
                            comment.setHead_image_url(DamiTVAPP.getInstance().getUser_2().getHead_image_url());
                            mVideo.comment_list.add(comment);
                            mAdapter.refreshData(mVideos);
                        } else {
                            // Failure keeps the typed text so the user can resend.
                            ToastUtil.showToast(mContext,result.getResult_mag(),Toast.LENGTH_LONG);
                        }
                    }
                }

        );
    }


    @Override
    public void OnItemClick(View view, int position) {
        // Opens the action panel and records which entry later report or comment actions apply to.
        if (view.getId() == R.id.iv_more) {
            moreFl.setVisibility(View.VISIBLE);
            moreFl.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.umeng_socialize_slide_in_from_bottom));
            mVideo = mVideos.get(position);
        } else if (view.getId() == R.id.ll_comment_more) {
            // Opens the full comment screen keyed by album id for type 2 or vid for type 3.
            User user = mVideos.get(position);
            int itemType = StringUtils.toInt(user.getItem_type());
            if (itemType == 2) {
                CircleCommentActivity.actives(mContext, itemType+"", user.getAlbum_id());
            } else if (itemType == 3) {
                CircleCommentActivity.actives(mContext, itemType+"", user.getVid());
            }
        } else {
            User user = mVideos.get(position);
            int itemType = StringUtils.toInt(user.getItem_type());
            if (itemType == 2) {
                // Type 2 opens the player with the adapter's picture list and the index it mapped
                // for this position; other types open the live screen or the player, depending on
                // isLive.
                Integer integer = mAdapter.indexMap.get(position);
                PlayVideoActivity.actives(mContext,mAdapter.mPicList,user, integer);
            } else {
                boolean isLive = user.isLive();
                if (isLive) {
                    //直播
                    LiveClientActivity.actives(mContext, user);
                } else {
                    PlayVideoActivity.actives(mContext, user);
                }
            }
        }
    }

}
