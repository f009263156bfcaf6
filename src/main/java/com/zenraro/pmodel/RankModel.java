/*
 * Declares a single ranking request of 20 items, limited to one page and not synchronous.
 */
package com.zenraro.pmodel;

import com.zenraro.http.RequstInfo;
import com.zenraro.http.rs.RankResultList;
import com.zenraro.presenter.BasePresenter;

public class RankModel extends BaseModel {
    public static final String LOADRANKINGINDEX = "loadRankingIndex";
    private static final int rankOffset = 20;
    private int type,cycle;

    public RankModel(BasePresenter presenter) {
        super(presenter);
    }


    /**
     * 初始化请求数据的方法
     */
    @Override
    protected void initRequestInfo() {
        RCallback<RankResultList> rankResultCallback = new RCallback<RankResultList>(LOADRANKINGINDEX, null);
        //分别是每页的数量，类型，周期，回调的方法
        RequstInfo<RankResultList> rankInfo = mRequest.loadRankingIndex(rankOffset, type, cycle, rankResultCallback);
        //只有最新的一页
        rankInfo.setmPageMaxIndex(-1);
        addRequestInfo(rankInfo);

    }
}
