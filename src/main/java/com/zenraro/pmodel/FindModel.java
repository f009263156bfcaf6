/*
 * Builds the discover screen's request chain: a banner ad list, marked synchronous and limited to
 * one page, then a category list paged at ten items. Only the two entries added at the end enter
 * the list, so the banner's success is what starts the category request.
 */
package com.zenraro.pmodel;

import com.zenraro.http.RequstInfo;
import com.zenraro.http.rs.AdResultList;
import com.zenraro.http.rs.AuthTypeResultList;
import com.zenraro.http.rs.RankResultList;
import com.zenraro.presenter.BasePresenter;

/**
 * FIND页面的model,主要获取数据
 */
public class FindModel extends BaseModel {
    /**
     * These names are handed to the callbacks and compared by the presenter to tell responses
     * apart.
     */
    public static final String LOADADLIST = "loadAdList";
    public static final String LOADRANKINGINDEX = "loadRankingIndex";

    public static final String GETACTIVELIST = "getActiveList";

    private static final String TYPE_BANNER_AD_POSITION_SIGN = "discover_banner";
    private static final String activeType = "2";
    private static final int activePageOffset = 10;
    /**
     * 广告的每页最大数量
     */
    private static final int bannerOffset = 5;
    private int rankOffset = 5;


    public FindModel(BasePresenter presenter) {
        super(presenter);
    }


    @Override
    protected void initRequestInfo() {
        RCallback<AdResultList> adResultCallback = new RCallback<AdResultList>(LOADADLIST, null);
        //参数分别是，每页的数据条数，广告位置，回调的方法
        RequstInfo<AdResultList> bannerInfo = mRequest.loadAdList(bannerOffset, TYPE_BANNER_AD_POSITION_SIGN, adResultCallback);
        //表示只有最新的一页
        bannerInfo.setmPageMaxIndex(-1);
        //表示本次请求成功后，同步执行后面的请求
        bannerInfo.setSynchroniz(1);


        RCallback<RankResultList> rankResultCallback = new RCallback<RankResultList>(LOADRANKINGINDEX, null);
        //分别是每页的数量，类型，周期，回调的方法
        RequstInfo<RankResultList> rankInfo = mRequest.loadRankingIndex(20, 3, 1, rankResultCallback);
        //只有最新的一页
        rankInfo.setmPageMaxIndex(-1);
        //同步执行后续的请求
        rankInfo.setSynchroniz(1);

        // Uses the paging callback, so pages accumulate and hasMoreData is set from each page's
        // size.
        RCallback<AuthTypeResultList> activeResultCallback = new PagingRequestCallBack<>(GETACTIVELIST, "");
        //每页的数据个数，分类id，回调的方法
        RequstInfo<AuthTypeResultList> activeinfo = mRequest.getCateList(activePageOffset, "4", activeResultCallback);


        // Order matters: the banner is synchronous, so refreshData stops after it and its success
        // starts the category list.
        addRequestInfo(bannerInfo);
        addRequestInfo(activeinfo);
    }
}
