/*
 * Builds the home recommendation feed from server ad-position lists: a banner list plus one item
 * list (videoList) filled from recommended live, then live, then video sources. A refresh resets
 * every page index and flag and requests the banners; the banner response always leads to
 * recommended-live page 0, and a short recommended-live page leads to the video list. Load-more
 * moves through the three sources in the same order, each until it returns a short page or reaches
 * its page cap. hasRecommetLiveData and hasLiveData record whether a source's first page was
 * empty, which decides whether the next source replaces videoList or appends to it.
 */
package com.zenraro.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.zenraro.R;
import com.zenraro.http.ResultCallback;
import com.zenraro.http.rs.AdResultList;
import com.zenraro.model.User;
import com.zenraro.recycleradapter.HomeRecommendAdapter;
import com.zenraro.recycleradapter.MyLinearLayoutManager;
import com.zenraro.refreshlayout.RefreshLayout;
import com.zenraro.tools.LogUtils;
import com.zenraro.tools.ToastUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RecommendFragment extends BaseFragment implements RefreshLayout.RefreshListener {

    /**
     * 首页推荐Adapter
     */
    private HomeRecommendAdapter mAdapter;
    private View mRootView;

    private RefreshLayout refreshLayout;

    private RecyclerView recyclerView;

    private boolean isPrepared;

    /**
     * 是否已加载过数据
     */
    private boolean mHasLoadedOnce;

    /**
     * Page sizes; any page shorter than 12 marks its source as used up.
     */
    private int mLiveOffset = 12;

    private int mVideoOffset = 12;

    private int mLivePageIndex = 0;

    private int mRecommentLivePageIndex = 0;

    /**
     * Caps the recommended-live page index, and the combined live and recommended-live indexes, in
     * onloading.
     */
    private int mLiveMaxPageIndex = 8;

    private int mVideoPageIndex = 0;

    /**
     * Highest video page index plus one that onloading may request.
     */
    private int mVideoPageMaxIndex = 17;

    /**
     * Server position signs; recommended live and live both use "recommend_live".
     */
    private static final String TYPE_RECOMMEND_AD_POSITION_SIGN = "recommend_live";
    private static final String TYPE_BANNER_AD_POSITION_SIGN = "square_banner";
    private static final String TYPE_RECOMMEND_VIDEO_AD_POSITION_SIGN = "recommend_video";

    private List<User> bannerList = new ArrayList<>();

    /**
     * Every feed item from all sources in load order, handed to the adapter by notifyData.
     */
    private List<User> videoList = new ArrayList<>();
    //是否有更多推荐直播内容
    private boolean hasMoreRecommetLiveData = true;
    //是否有更多直播内容
    private boolean hasMoreLiveData = true;
    //是否有更多推荐视频内容
    private boolean hasMoreVideoData = true;
    //第一页推荐直播内容
    private boolean hasRecommetLiveData = true;
    //第一页直播内容
    private boolean hasLiveData = true;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.recyclerview_refresh, null);
            initView(mRootView);
        }

        ViewGroup parent = (ViewGroup) mRootView.getParent();
        if (parent != null) {
            parent.removeView(mRootView);
        }
        isPrepared = true;
        lazyload();
        return mRootView;
    }

    private void initView(View view) {
        refreshLayout = (RefreshLayout) view.findViewById(R.id.refreshlayout);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new MyLinearLayoutManager(mActivity, MyLinearLayoutManager.VERTICAL, false));
        refreshLayout.setOnRefreshListener(this);
    }

    /**
     * Restarts every source from page 0 with all flags reset; the rest of the chain continues from
     * the getAdList callback.
     */
    private void initData() {
        mLivePageIndex = 0;
        mVideoPageIndex = 0;
        mRecommentLivePageIndex = 0;

        hasMoreRecommetLiveData = true;
        //是否有更多直播内容
        hasMoreLiveData = true;
        //是否有更多推荐视频内容
        hasMoreVideoData = true;
        //第一页推荐直播内容
        hasRecommetLiveData = true;
        //第一页直播内容
        hasLiveData = true;
        getAdList(TYPE_BANNER_AD_POSITION_SIGN,0,5);
    }

    /**
     * Serves the banner and recommended-live signs. sign, pageIndex and offset are final, so the
     * callback sees the values used for the request.
     */
    private void getAdList(final String sign,final int pageIndex,final int offset) {
        mRequest.loadAdList(sign,pageIndex,offset, new ResultCallback<AdResultList>() {
            @Override
            public void onCallback(AdResultList result) {
                if (result.isSuccess()) {
                    ArrayList<User> adList = (ArrayList<User>) result.getResult_data();
                    // Banners replace bannerList; the adapter is created here when it does not
                    // exist yet.
                    if(sign.equals(TYPE_BANNER_AD_POSITION_SIGN)){
                        bannerList = adList;
                        if(mAdapter == null){
                            mAdapter = new HomeRecommendAdapter(bannerList, videoList);
                            recyclerView.setAdapter(mAdapter);
                        }else{
                            mAdapter.refreshBannerDatas(bannerList);
                        }
                    }else if(sign.equals(TYPE_RECOMMEND_AD_POSITION_SIGN)){
                        // A null list counts as empty. On page 0 it records that recommended live
                        // had nothing, so a later first page from another source replaces
                        // videoList instead of appending to it.
                        if(adList == null){
                            adList = new ArrayList<>();
                            if(pageIndex == 0){
                                hasRecommetLiveData = false;
                            }
                        }else{
                            // Each item is marked live, and the page is shuffled so its order
                            // changes between loads.
                            for (User user : adList) {
                                user.setLive(true);
                            }
                            Collections.shuffle(adList);
                        }
                        if(pageIndex == 0){
                            videoList = adList;
                        }else{
                            videoList.addAll(adList);
                        }
                        // A full page (12) is shown and the next page waits for load-more. A short
                        // page, for example 5 items, marks recommended live as used up and fetches
                        // videos at once; notifyData then runs from the video response.
                        if (adList.size() == offset) {
                            notifyData();
                        } else {
                            hasMoreRecommetLiveData = false;
                            getVideoList();
                        }

                    }
                } else {
                    // Rolls the recommended-live index back so load-more retries it; a failed
                    // banner request changes no index.
                    if(sign.equals(TYPE_RECOMMEND_AD_POSITION_SIGN)){
                        mRecommentLivePageIndex--;
                    }
                    endRefresh();
                    if(result.isNetworkErr()){
                        networkErr();
                    }else{
                        ToastUtil.showToast(mContext, result.getMsg(mContext), Toast.LENGTH_LONG);
                    }
                }
                // Runs after success or failure, so the feed still loads when the banner request
                // fails.
                if (sign.equals(TYPE_BANNER_AD_POSITION_SIGN)) {
                    getRecommentLiveList();
                }
            }
        });
    }

    private void getRecommentLiveList() {
        getAdList(TYPE_RECOMMEND_AD_POSITION_SIGN,mRecommentLivePageIndex,mLiveOffset);
    }


    /**
     * Creates the adapter if needed, or else pushes videoList, and always stops both indicators.
     */
    private void notifyData() {
        if(mAdapter == null){
            mAdapter = new HomeRecommendAdapter(bannerList, videoList);
            recyclerView.setAdapter(mAdapter);
        }else{
            mAdapter.refreshData(videoList);
        }
        endRefresh();
    }

    public void endRefresh() {
        refreshLayout.endRefresh();
        refreshLayout.endLoading();
    }

    /**
     * Second live source, reached through load-more after recommended live is used up.
     */
    private void getLiveList() {
        mRequest.loadAdList(TYPE_RECOMMEND_AD_POSITION_SIGN,mLivePageIndex,mLiveOffset, new ResultCallback<AdResultList>() {
            @Override
            public void onCallback(AdResultList result) {
                if (result.isSuccess()) {
                    ArrayList<User> liveList = (ArrayList<User>) result.getResult_data();
                    LogUtils.e("square",result.isEmpty() + "::empty");
                    if (!result.isEmpty()) {
                        for (User user : liveList) {
                            user.setLive(true);
                        }
                        Collections.shuffle(liveList);
                        // Replaces videoList only for live page 0 when recommended live had no
                        // first page.
                        if(mLivePageIndex == 0 && !hasRecommetLiveData){
                            videoList = liveList;
                        }else{
                            videoList.addAll(liveList);
                        }
                        // A full page is shown and ends the call; any other result marks live as
                        // used up and moves on to videos.
                        if (liveList.size() == mLiveOffset) {
                            notifyData();
                            return;
                        }
                    }else {
                        if(mLivePageIndex == 0){
                            hasLiveData = false;
                        }
                    }
                    hasMoreLiveData = false;
                    // Video page 0 was already requested when recommended live ended short.
                    if (!hasMoreRecommetLiveData) {
                        mVideoPageIndex++;
                    }
                    getVideoList();
                } else {
                    // Rolls the live index back so the next load-more retries the same page.
                    mLivePageIndex--;
                    endRefresh();
                    ToastUtil.showToast(mContext, result.getMsg(mContext), Toast.LENGTH_LONG);
                }
            }
        });
    }


    /**
     * Last source; its items are marked not live. It replaces videoList only for page 0 when both
     * live sources had empty first pages. Every successful response calls notifyData, even an
     * empty one, so the indicators stop.
     */
    private void getVideoList() {
        mRequest.loadAdList(TYPE_RECOMMEND_VIDEO_AD_POSITION_SIGN,mVideoPageIndex,mVideoOffset, new ResultCallback<AdResultList>() {
            @Override
            public void onCallback(AdResultList result) {
                if (result.isSuccess()) {
                    ArrayList<User> list = (ArrayList<User>) result.getResult_data();
                    if (!result.isEmpty()) {
                        for (User user : list) {
                            user.setLive(false);
                        }
                        Collections.shuffle(list);
                        LogUtils.e("square",hasRecommetLiveData + "hasRecommetLiveData::hasLiveData::"+hasLiveData);
                        if(mVideoPageIndex == 0 && !hasRecommetLiveData && !hasLiveData){
                            videoList = list;
                        }else{
                            videoList.addAll(list);
                        }
                    }
                    // A null or short page stops further video paging.
                    if (list == null || list.size() < mVideoOffset) {
                        hasMoreVideoData = false;
                    }
                    notifyData();
                } else {
                    // Rolls the video index back so the next load-more retries the same page.
                    mVideoPageIndex--;
                    endRefresh();
                    ToastUtil.showToast(mContext, result.getMsg(mContext), Toast.LENGTH_LONG);
                }
            }
        });
    }

    private void networkErr() {
        if (mLivePageIndex > 0 || mVideoPageIndex > 0) {
            ToastUtil.showToast(mContext, R.string.not_active_network, Toast.LENGTH_SHORT);
        } else {
            ToastUtil.showToast(mContext, R.string.not_active_network, Toast.LENGTH_SHORT);
        }
    }

    @Override
    protected void lazyload() {
        if (!isPrepared || !isVisible || mHasLoadedOnce) {
            return;
        }
        refreshLayout.openRefreshWhenAttached();
    }


    @Override
    public void onRefresh() {
        mHasLoadedOnce = true;
        initData();
    }

    /**
     * Each source increments its index first and requests only while under its cap; past the cap
     * it falls through to the next source.
     */
    @Override
    public void onloading() {
        if (hasMoreRecommetLiveData) {
            mRecommentLivePageIndex++;
            if (mRecommentLivePageIndex < mLiveMaxPageIndex) {
                getRecommentLiveList();
                return;
            }
        }
        if (hasMoreLiveData) {
            mLivePageIndex++;
            // For example, if recommended live stopped at index 2, live index 4 passes (4+2+1=7 <
            // 8) and index 5 does not (8).
            if ((mLivePageIndex + mRecommentLivePageIndex + 1) < mLiveMaxPageIndex) {
                getLiveList();
                return;
            }
        }
        if (hasMoreVideoData) {
            mVideoPageIndex++;
            // Video page indexes up to 16 pass the cap of 17.
            if (mVideoPageIndex < mVideoPageMaxIndex) {
                getVideoList();
                return;
            }
        }
        // Every source is used up or capped, so only the spinner is closed.
        refreshLayout.endLoading();
    }


}
