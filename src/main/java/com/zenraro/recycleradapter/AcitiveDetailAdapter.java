/*
 * Loads a paged list of videos for one activity from the server and shows them as rows in a
 * RecyclerView. The network callback fills mActiveVideoList, which is what the binding, the counts
 * and the clicks read. A page index of zero replaces the list, and a higher one appends to it.
 * onRefresh, Onload and the sort radio buttons change pageIndex, curSort or desc and then call
 * getActiveVideoList. Subclasses implement refreshFinish and loadFinish, which the callback calls
 * when a request ends.
 */
package com.zenraro.recycleradapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.zenraro.R;
import com.zenraro.holder.ActiveDetailHolder;
import com.zenraro.http.ResultCallback;
import com.zenraro.http.rs.LiveVideoResultList;
import com.zenraro.model.ActiveInfo;
import com.zenraro.model.User;
import com.zenraro.tools.ImageUtils;
import com.zenraro.tools.LogUtils;
import com.zenraro.tools.ToastUtil;
import com.zenraro.ui.BaseActivity;
import com.zenraro.ui.LiveClientActivity;
import com.zenraro.ui.PlayVideoActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public abstract class AcitiveDetailAdapter  extends BaseRecyclerAdapter<User, RecyclerView.ViewHolder> implements RadioGroup.OnCheckedChangeListener
{
    /**
     * Passed as the first argument of loadVideoList on every request.
     */
    private static final int offset = 12;
    private static final int type_list = 1;
    private static final int type_top = -1;
    /**
     * Zero-based page to request. A value of zero makes the reply replace the list, and a higher
     * value makes it append.
     */
    private int pageIndex;
    /**
     * Set by each successful reply. Onload reads it to decide whether to request the next page or
     * stop.
     */
    private boolean hasMoreData;
    private List<User> mActiveVideoList = new ArrayList<>();

    private ActiveInfo info;
    private BaseActivity mActivity;
    /**
     * Sort code sent with each request. onCheckedChanged sets it to 5 for hot and 1 for new.
     */
    private int curSort = 1;
    private int desc = 1;
    private RadioGroup.OnCheckedChangeListener listener;

    /**
     * Shows the wait dialog and starts the first fetch at page 0. The request callback hides the
     * dialog again.
     */
    public AcitiveDetailAdapter(BaseActivity activity, ActiveInfo info)
    {
        this.info = info;
        mActivity = activity;
        mActivity.showWaitDialog();
        getActiveVideoList();

    }

    public AcitiveDetailAdapter(List<User> datas)
    {
        super(datas);
    }

    /**
     * Reads rows from mActiveVideoList, not from the base class's mDatas. A null entry leaves the
     * recycled holder's old contents on screen.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        setOnclick(holder.itemView, position);
        User user = mActiveVideoList.get(position);
        ActiveDetailHolder detailHolder = (ActiveDetailHolder) holder;
       if (user!=null){
           detailHolder.mLikeNum.setText(user.getUp_count());
           detailHolder.mTitleTv.setText(user.getTitle());
           detailHolder.mUserNickTv.setText(user.getNick());
           ImageLoader.getInstance().displayImage(user.getHead_image_url(),detailHolder.mUserHeadImg, ImageUtils.getAvatarOptions());
           ImageLoader.getInstance().displayImage(user.getImage_url(),detailHolder.mVideoImg);
       }


    }

    /**
     * The base class first passes the click to any item listener. Then a live user opens the live
     * client screen, and any other user opens video playback.
     */
    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        int position = (int) v.getTag(R.id.item_click);

        User user = mActiveVideoList.get(position);
        if (user.isLive()) {
            LiveClientActivity.actives(mActivity, user);
        } else {

            PlayVideoActivity.actives(mActivity, user);
        }
    }

    @Override
    public ActiveDetailHolder onCreateViewHolder(ViewGroup parent, int type)
    {

        View view = View.inflate(parent.getContext(), R.layout.live_video_view2, null);

        ActiveDetailHolder holder = new ActiveDetailHolder(view);

        return holder;
    }

    @Override
    public int getItemCount()
    {
        return mActiveVideoList == null ? 0 : mActiveVideoList.size();
    }

    /**
     * Resetting to page 0 makes the reply clear the list and replace it.
     */
    public void onRefresh()
    {
        pageIndex = 0;
        getActiveVideoList();
    }

    /**
     * Asks for the next page only while the last reply had data. Otherwise it ends the load
     * indicator at once and shows the no-more-data toast.
     */
    public void Onload()
    {
        if (hasMoreData)
        {
            pageIndex++;
            getActiveVideoList();
        }
        else
        {
            loadFinish();
            ToastUtil.showToast(mActivity, R.string.no_more_data, Toast.LENGTH_SHORT);
        }
    }

    protected void getActiveVideoList()
    {
        mActivity.mRequest.loadVideoList(offset,
                pageIndex,
                curSort,
                desc,
                "",
                "",
                0,
                0,
                info.activity_id,
                new ResultCallback<LiveVideoResultList>()
                {
                    @Override
                    public void onCallback(LiveVideoResultList result)
                    {
                        // Hidden on every reply, whether it succeeds, is empty or fails.
                        mActivity.hideWaitDialog();
                        if (result.isSuccess())
                        {
                            if (result.isEmpty())
                            {
                                // An empty reply leaves the current list as it is, even when
                                // pageIndex is 0.
                                hasMoreData = false;
                                refreshFinish();
                                loadFinish();

                                ToastUtil.showToast(mActivity, R.string.no_more_data, Toast.LENGTH_SHORT);
                            }
                            else
                            {
                                hasMoreData = true;
                                ArrayList<User> result_data = (ArrayList<User>) result.getResult_data();
                                if (pageIndex > 0)
                                {
                                    hasMoreData = true;
                                    mActiveVideoList.addAll(result_data);
                                    loadFinish();
                                }
                                else
                                {
                                    mActiveVideoList.clear();
                                    mActiveVideoList.addAll(result_data);
                                    refreshFinish();
                                }
                                notifyDataSetChanged();
                            }
                        }
                        else
                        {
                            // On failure the page index goes back, so a retry asks for the same
                            // page, and both indicators end. The list and hasMoreData are left
                            // unchanged.
                            if (pageIndex > 0)
                            {
                                pageIndex--;
                            }
                            refreshFinish();
                            loadFinish();
                            ToastUtil.showToast(mActivity, result.getMsg(mActivity), Toast.LENGTH_LONG);
                        }
                    }
                });
    }

    public abstract void refreshFinish();

    public abstract void loadFinish();

    /**
     * Both known buttons reset to page 0 with desc 1, so the reply replaces the list in the new
     * order. Any other id reloads with the settings unchanged. The request starts before any outer
     * listener is told of the change.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId)
    {
        if (checkedId == R.id.rb_video_sort_hot)
        {
            pageIndex = 0;
            curSort = 5;

            desc = 1;
        }
        else if (checkedId == R.id.rb_video_sort_new)
        {
            pageIndex = 0;
            curSort = 1;
            desc = 1;
        }
        LogUtils.e("aa",curSort+"::"+pageIndex);
        mActivity.showWaitDialog();
        getActiveVideoList();
        
        if (listener!=null){
            listener.onCheckedChanged(group,checkedId);
        }
    }
}
