/*
 * Shows another user's profile as a pull-to-refresh two-column grid, with a profile header, an
 * album strip and a video section title added as grid headers above the video items. A pull-down
 * resets paging to page 0 and runs a fixed chain of requests: user details, then albums, then the
 * first video page, each started from the previous one's callback. A pull-up loads only the next
 * video page, and mVideoCount from the last page decides whether more exist. The floating follow
 * button and its label toggle the follow relation through focus(), which writes the server's reply
 * back into mUser's focus state.
 */
package com.zenraro.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenraro.Controller;
import com.zenraro.R;
import com.zenraro.adapter.AnotherUserCenterAdapter;
import com.zenraro.adapter.NoDataAdapter;
import com.zenraro.fragment.YSXDialogFragment;
import com.zenraro.http.ResultCallback;
import com.zenraro.http.rs.AlbumListResult;
import com.zenraro.http.rs.CloudVideoResultList;
import com.zenraro.http.rs.FocusStateResultList;
import com.zenraro.http.rs.UserResult;
import com.zenraro.model.AlbumInfo;
import com.zenraro.model.FocusState;
import com.zenraro.model.User;
import com.zenraro.tools.FastBlurUtil;
import com.zenraro.tools.ImageUtils;
import com.zenraro.tools.StringUtils;
import com.zenraro.tools.ToastUtil;
import com.zenraro.view.GridViewWithHeaderAndFooter;
import com.zenraro.view.HeaderTitleView;
import com.zenraro.view.ItemAlbumView;
import com.zenraro.view.ItemUserCenterView;
import com.zenraro.view.RankView;
import com.zenraro.view.WithFousButton;
import com.lee.pullrefresh.ui.PullToRefreshBase;
import com.lee.pullrefresh.ui.PullToRefreshHeadeAndFooterGridView;

import java.io.File;
import java.util.ArrayList;

public class AnotherUserCenterActivity
        extends BaseActivity implements AdapterView.OnItemClickListener{


    /**
     * Zero-based page number shared by the album and video requests; pull-down resets it to 0,
     * pull-up increments it, and a failed video load steps it back.
     */
    private int pageIndex;
    public static final String EXTRA_UID = "uid";
    public static final String EXTRA_USER = "user";
    /**
     * Id of the profile being shown, taken from EXTRA_UID or, when a User extra is present, from
     * that user.
     */
    private String uid;

    private RankView rankView;
    /**
     * Null until the detail request succeeds unless passed in the intent; focus() does nothing
     * while it is null, and the count titles fall back to 0.
     */
    private User mUser;


    private ImageView bgIv;
    private ItemUserCenterView itemUserCenterView;
    private ItemAlbumView mItemAlbumView;

    private GridViewWithHeaderAndFooter mHeaderAndFooterGridView;
    private AnotherUserCenterAdapter mAdapter;
    private PullToRefreshHeadeAndFooterGridView mRefreshHeadeAndFooterGridView;

    private HeaderTitleView mTitleView;

    private WithFousButton mWithFousBtn;

    private TextView mFousStatusTv;

    /**
     * Number of videos asked for per page in getVideos.
     */
    private int offset = 20;

    /**
     * 视频的数量
     */
    protected int mVideoCount;

    /**
     * Opens the page for a user known only by id; details come from the server on the first
     * refresh.
     */
    public static void actives(Context context, String uid) {
        Intent intent = new Intent(context, AnotherUserCenterActivity.class);
        intent.putExtra(EXTRA_UID, uid);
        context.startActivity(intent);
    }

    /**
     * Passes the whole User; onCreate prefers its uid over EXTRA_UID, and it backs focus() and the
     * count titles until a successful detail request replaces it.
     */
    public static void actives(Context context, User user) {
        Intent intent = new Intent(context, AnotherUserCenterActivity.class);
        intent.putExtra(EXTRA_USER, user);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_another_user_center);
        // Both extras are read; a User extra overrides the uid so the two cannot disagree.
        uid = getIntent().getStringExtra(EXTRA_UID);
        mUser = (User) getIntent().getSerializableExtra(EXTRA_USER);
        if (mUser != null) {
            uid = mUser.getUid();
        }

        initView();
    }

    private void initView() {
        // 悬浮按钮
        View addFousView = findViewById(R.id.ll_add_fous);
        addFousView.setAlpha(0.9f);
        addFousView.setOnClickListener(this);
        User loginUser = Controller.getInstance(mContext).getUser();
        String loginUid = loginUser.getUid();
        // Hides the follow button on the viewer's own profile. Requires uid to be set and the
        // controller to hold a logged-in user, since both are dereferenced here.
        if(uid.equals(loginUid)){
            addFousView.setVisibility(View.GONE);
        }else{
            addFousView.setVisibility(View.VISIBLE);
        }

        mWithFousBtn = (WithFousButton) findViewById(R.id.with_fous_bt);
        mFousStatusTv = (TextView) findViewById(R.id.tv_fous_flag);

        // Both the button and its label route through onClick to focus().
        mWithFousBtn.setOnClickListener(this);
        mFousStatusTv.setOnClickListener(this);

        mRefreshHeadeAndFooterGridView = (PullToRefreshHeadeAndFooterGridView) findViewById(R.id.refresh_header_gridview);
        mRefreshHeadeAndFooterGridView.setScrollLoadEnabled(true);

        mHeaderAndFooterGridView = mRefreshHeadeAndFooterGridView.getRefreshableView();
        // Two columns for video items; getVideos drops to one column for the no-data row and
        // restores two when data returns.
        mHeaderAndFooterGridView.setNumColumns(2);
        mHeaderAndFooterGridView.setSelector(R.color.transparent);
        mHeaderAndFooterGridView.setCacheColorHint(0);

        // 添加用户中心页面头部布局
        itemUserCenterView = new ItemUserCenterView(mContext, mRequest, true);
        // Headers stack in the order added: profile, then albums, then the video title.
        mHeaderAndFooterGridView.addHeaderView(itemUserCenterView);

        // 排名布局
        rankView = new RankView(mContext);
        ((TextView)rankView.findViewById(R.id.tv_rank_money)).setText("100");
        rankView.setOnClickListener(this);

        mItemAlbumView = new ItemAlbumView(mContext);
        // The album strip and video title start hidden and are shown only once their requests
        // return data.
        mItemAlbumView.setVisibility(View.GONE);
        mHeaderAndFooterGridView.addHeaderView(mItemAlbumView);

        mTitleView = new HeaderTitleView(mContext);
        mTitleView.setVisibility(View.GONE);
        mTitleView.setEmptyDrawable();
        mHeaderAndFooterGridView.addHeaderView(mTitleView);

        mAdapter = new AnotherUserCenterAdapter(mContext, mRequest);
        mHeaderAndFooterGridView.setAdapter(mAdapter);

        mRefreshHeadeAndFooterGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridViewWithHeaderAndFooter>() {

            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<GridViewWithHeaderAndFooter> refreshView) {
                // Resets paging, then starts the user, album and video chain from page 0.
                pageIndex = 0;
                getUserInfo();

            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<GridViewWithHeaderAndFooter> refreshView) {
                // Checked before incrementing, so a short last page stops paging; when nothing
                // remains the spinner is cleared here, since no request will reach loadFinished.
                boolean hasMoreData = hasMoreData();
                if (hasMoreData) {
                    pageIndex++;
                    getVideos();
                } else {
                    loadFinished();
                    ToastUtil.showToast(mContext, R.string.no_more_data, Toast.LENGTH_SHORT);
                }

                mRefreshHeadeAndFooterGridView.setHasMoreData(hasMoreData);
            }
        });

        // 加载数据
        mRefreshHeadeAndFooterGridView.doPullRefreshing(true, 200);
    }

    /**
     * Fetches the profile, fills the header and follow label, then continues to getAlbums even on
     * failure, so the grid still loads.
     */
    private void getUserInfo() {
        mRequest.loadDetailInfo(uid, new ResultCallback<UserResult>() {
            @Override
            public void onCallback(UserResult result) {
                if (result.isSuccess()) {
                    mUser = result.getResult_data();
                    itemUserCenterView.setData(mUser, false);
                    // focus_state is a numeric string; states 1 and 4 show the followed label, any
                    // other value the follow label, the same rule focus() applies.
                    int focusState = StringUtils.toInt(mUser.getFocus_state());
                    mWithFousBtn.changeState(focusState);
                    if (focusState == 1 ||
                            focusState == 4) {
                        mFousStatusTv.setText("已关注");
                    } else {
                        mFousStatusTv.setText("关注");
                    }
                } else {
                    ToastUtil.showToast(mContext, result.getMsg(mContext), Toast.LENGTH_LONG);
                }

                getAlbums();
            }
        });
    }

    private void setBg(String image_url) {

        File file = null;
        try {
            file = ImageUtils.getImageLoader().getDiskCache().get(image_url);
        } catch (Exception e) {
        }

        if (file != null && file.exists()) {
            String path = file.getPath();

            Bitmap src = BitmapFactory.decodeFile(path);
            Bitmap blur = FastBlurUtil.toBlur(src, 5);
            bgIv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            bgIv.setImageBitmap(blur);
        } else {
            bgIv.setImageResource(R.drawable.icon_default);
        }

    }

    private void getAlbums() {
        // Asks for up to three albums at the current pageIndex, which is 0 on this path because
        // only a pull-down reaches getAlbums.
        mRequest.loadAlbumList(uid, pageIndex, 3, new ResultCallback<AlbumListResult>() {
            @Override
            public void onCallback(AlbumListResult result) {
                if (result.isSuccess()) {
                    ArrayList<AlbumInfo> result_data = (ArrayList<AlbumInfo>) result.getResult_data();
                    // An empty or missing list leaves the album strip hidden; network errors are
                    // not toasted, and in every case the chain continues to getVideos.
                    if (result_data != null && result_data.size() > 0) {
                        mItemAlbumView.setVisibility(View.VISIBLE);
                        mItemAlbumView.createView(result_data, uid);
                        // The title count comes from mUser's a_count, not the list size, with 0
                        // when mUser or the count is missing.
                        String a_count = mUser == null ? "0" : mUser.getA_count();
                        mItemAlbumView.setTitle("play圈 " + (TextUtils.isEmpty(a_count) ? "0" : a_count));
                    }
                } else {
                    if (!result.isNetworkErr()) {
                        ToastUtil.showToast(mContext, result.getMsg(mContext), Toast.LENGTH_LONG);
                    }
                }

                getVideos();
            }
        });
    }

    private void getVideos() {
        mRequest.getCloudVideo(uid, pageIndex, offset, new ResultCallback<CloudVideoResultList>() {

            @Override
            public void onCallback(CloudVideoResultList result) {

                // Stops both refresh indicators first, so they clear on success and failure alike.
                loadFinished();

                if (result.isSuccess()) {
                    // An empty first page replaces the grid's adapter with a single-column no-data
                    // row; an empty later page only ends paging.
                    if (result.isEmpty()) {
                        // Zero makes hasMoreData false, so the next pull-up stops.
                        mVideoCount = 0;
                        if (pageIndex == 0) {
                            mHeaderAndFooterGridView.setNumColumns(1);
                            mHeaderAndFooterGridView.setAdapter(new NoDataAdapter(mContext, R.string.no_more_data));
                        }
                    } else {
                        mHeaderAndFooterGridView.setNumColumns(2);
                        ArrayList<User> mUserList = (ArrayList<User>) result.getResult_data();
                        // Kept for hasMoreData: a full page of 20 gives 20 / 2 = 10 and allows
                        // another pull-up, while 15 gives 7 and stops.
                        mVideoCount = mUserList.size();
                        if (pageIndex == 0) {
                            mTitleView.setVisibility(View.VISIBLE);

                            String v_count = mUser == null ? "0" : mUser.getV_count();
                            v_count = TextUtils.isEmpty(v_count) ? "0" : v_count;
                            mTitleView.setTitle("视频 " + v_count);

                            // Reattached because an earlier empty first page may have swapped in
                            // NoDataAdapter; changeData replaces the items here, while addData
                            // below appends later pages.
                            mHeaderAndFooterGridView.setAdapter(mAdapter);
                            mAdapter.changeData(mUserList);
                        } else {
                            mAdapter.addData(mUserList);
                        }
                    }
                } else {
                    // Undoes the pull-up increment, so a retry requests the same page again.
                    if (pageIndex > 0) {
                        pageIndex--;
                    }
                    if (result.isNetworkErr()) {
                        ToastUtil.showToast(mContext, mContext.getString(R.string.not_active_network), Toast.LENGTH_SHORT);
                    } else {
                        ToastUtil.showToast(mContext, result.getMsg(mContext), Toast.LENGTH_LONG);
                    }
                }
            }
        });
    }

    /**
     * Integer division means a last page of 20 or 21 videos counts as full; any other count ends
     * paging.
     */
    private boolean hasMoreData() {
        return mVideoCount / 2 == 10;
    }

    /**
     * Called on every video response and when a pull-up finds nothing left.
     */
    private void loadFinished() {
        mRefreshHeadeAndFooterGridView.onPullDownRefreshComplete();
        mRefreshHeadeAndFooterGridView.onPullUpRefreshComplete();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        // super.onClick handles the back icon; the button and the label both toggle following.
        if (v == mWithFousBtn || v == mFousStatusTv) {
            focus(mWithFousBtn, mFousStatusTv);
        } else if (v == rankView) {
        }
    }

    /**
     * 关注
     */
    private void focus(final WithFousButton v, final TextView fousTv) {
        // Does nothing until both a logged-in user and the viewed profile are known. One callback
        // serves both follow and unfollow: it hides the wait dialog, stores the returned state on
        // mUser so the next tap takes the right branch, and updates the button and label.
        User mLoginUser = Controller.getInstance(mContext).getUser();
        if (mLoginUser != null && mUser != null) {
            final ResultCallback<FocusStateResultList> focusCallback = new ResultCallback<FocusStateResultList>() {
                @Override
                public void onCallback(FocusStateResultList result) {

                    hideWaitDialog();

                    if (result.isSuccess() && result.getResult_data() != null) {
                        FocusState focusState = result.getResult_data();
                        String focus_state = focusState.getFocus_state();
                        if (mUser != null) {
                            mUser.setFocus_state(focus_state);
                        }
                        int status = StringUtils.toInt(focus_state);
                        v.changeState(status);
                        if (status == 1 ||
                                status == 4) {
                            fousTv.setText("已关注");
                        } else {
                            fousTv.setText("关注");
                        }
                    } else {
                        ToastUtil.showToast(mContext, result.getMsg(mContext), Toast.LENGTH_LONG);
                    }
                }
            };

            // The already-followed states 1 and 4 ask for confirmation before cancelling;
            // otherwise the follow request goes out at once.
            int status = StringUtils.toInt(mUser.getFocus_state());
            if (status == 1 ||
                    status == 4) {
                YSXDialogFragment create = new YSXDialogFragment.Builder(mContext)
                        .setCancelable(true).setTitle("提示")
                        .setContent("确定要取消关注么？")
                        .setConfirmListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The wait dialog appears only after confirming, so dismissing the
                                // prompt leaves nothing to hide.
                                showWaitDialog();
                                mRequest.cancleFollow(mUser.getUid(), focusCallback);
                            }
                        })
                        .create();
                Dialog mConfirmDialog = create.createDialog(mContext, v, false);
                mConfirmDialog.show();
            } else {
                showWaitDialog();
                mRequest.addFollow(mUser.getUid(), focusCallback);
            }
        }
    }


}
