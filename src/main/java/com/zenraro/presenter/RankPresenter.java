/*
 * Shows ranking results by replacing the list adapter on each successful response: a no-data
 * adapter for a null or empty list, otherwise a ranking adapter built on the returned list.
 */
package com.zenraro.presenter;

import com.zenraro.http.rs.RankResultList;
import com.zenraro.http.rs.Result;
import com.zenraro.model.User;
import com.zenraro.page.RankPage;
import com.zenraro.pmodel.BaseModel;
import com.zenraro.pmodel.RankModel;
import com.zenraro.recycleradapter.BaseRecyclerAdapter;
import com.zenraro.recycleradapter.NoDataAdapter;
import com.zenraro.recycleradapter.RankAdapter;

import java.util.ArrayList;
import java.util.List;

public class RankPresenter extends BasePresenter<RankPage> {
    private List<User> rankList  = new ArrayList<>();
    private BaseRecyclerAdapter mAdapter;
    public RankPresenter(RankPage mPage) {
        super(mPage);
    }

    @Override
    public void onLoadData(String methodName, Result result, String tag) {
        RankResultList rankResult;
        // Every success is cast this way because RankModel declares only one ranking request.
        rankResult = (RankResultList) result;
        this.rankList = rankResult.getResult_data();

        //无数据时
        if (rankList == null || rankList.size() == 0) {
            mAdapter = new NoDataAdapter(mContext, 0);

        } else {
            mAdapter = new RankAdapter(rankList);
        }
        // A new adapter each time replaces whatever the list showed before.
        mPage.recyclerView.setAdapter(mAdapter);
    }



    @Override
    protected BaseModel initModel() {
        return new RankModel(this);
    }
}
