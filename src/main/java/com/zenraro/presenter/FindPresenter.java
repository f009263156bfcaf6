/*
 * Fills the discover screen's adapter from the model's responses, choosing the branch by request
 * name, and opens the ranking screen when its "more" view is clicked.
 */
package com.zenraro.presenter;

import android.content.Context;
import android.view.View;

import com.zenraro.R;
import com.zenraro.holder.MyOnItemClickListener;
import com.zenraro.http.rs.AdResultList;
import com.zenraro.http.rs.AuthTypeResultList;
import com.zenraro.http.rs.Result;
import com.zenraro.model.AuthType;
import com.zenraro.model.User;
import com.zenraro.page.FindPage;
import com.zenraro.pmodel.FindModel;
import com.zenraro.recycleradapter.HomeFindAdapter;
import com.zenraro.ui.RankActivity;

import java.util.ArrayList;
import java.util.List;

public class FindPresenter extends BasePresenter<FindPage> implements MyOnItemClickListener {
    private List<User> mBannerAdList = new ArrayList<>();
    private List<AuthType> mActiveDatas;
    private HomeFindAdapter mAdapter;

    private List<User> rankList = new ArrayList<>();


    public FindPresenter(FindPage mPage, Context mContext) {
        super(mPage);

    }

    @Override
    public void onLoadData(String methodName, Result result, String tag) {
        // The adapter is created on the first successful response, which in the request chain is
        // the banner, and reused for every later response.
        if (mAdapter == null) {
            mAdapter = new HomeFindAdapter(mActiveDatas);
            mAdapter.setOnItemClickListener(this);
            mPage.recyclerView.setAdapter(mAdapter);
        }

        if (FindModel.LOADADLIST.equals(methodName)) {
            // The cast depends on each request name matching the result type the model declared
            // for it.
            AdResultList adResult = (AdResultList) result;
            this.mBannerAdList = adResult.getResult_data();
            mAdapter.setmBannerAdList(mBannerAdList);
        } else if (FindModel.LOADRANKINGINDEX.equals(methodName)) {
            // 排行榜数据在此不做处理
        } else if (FindModel.GETACTIVELIST.equals(methodName)) {
            AuthTypeResultList activeResult = (AuthTypeResultList) result;
            this.mActiveDatas = activeResult.getResult_data();
            // For the paged request this is the accumulated list of every page loaded so far.
            mAdapter.refreshData(mActiveDatas);
        }
    }

    @Override
    public FindModel initModel() {
        return new FindModel(this);
    }


    @Override
    public void OnItemClick(View view, int pos) {
        // Only the find_rank_more view acts; other ids fall through.
        switch (view.getId()) {
            case R.id.find_rank_more:
                //排行榜
                RankActivity.actives(mContext);
                break;
        }

    }
}
