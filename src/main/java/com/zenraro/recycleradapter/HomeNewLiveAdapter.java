/*
 * Feeds a list whose first row is a horizontal strip of recommended users and whose other rows are
 * video tiles, each showing either a live stream or a recording. The strip reads the inherited
 * mDatas, set by setHotUsers, while the tiles read mVideos, so row n (n ≥ 1) shows mVideos[n - 1]
 * and the row count is one more than the video count. onCreateViewHolder stores the parent's
 * context in mContext, and onClick later uses it to open the live or playback screen, so a click
 * relies on at least one holder having been created.
 */
package com.zenraro.recycleradapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenraro.R;
import com.zenraro.holder.BaseViewHolder;
import com.zenraro.holder.HomeNewLiveHolder;
import com.zenraro.model.User;
import com.zenraro.tools.AndroidUtils;
import com.zenraro.tools.ImageUtils;
import com.zenraro.ui.LiveClientActivity;
import com.zenraro.ui.PlayVideoActivity;
import com.zenraro.view.HeaderTitleView;

import java.util.ArrayList;
import java.util.List;

public class HomeNewLiveAdapter extends BaseRecyclerAdapter<User, RecyclerView.ViewHolder> {

    /**
     * View type ids: getItemViewType returns TYPE_RECOMMEND for position 0 and TYPE_VIDEO for
     * every other row.
     */
    private static final int TYPE_RECOMMEND = 10;
    private static final int TYPE_VIDEO = 20;

    /**
     * Video tiles sit one row behind the recommend strip; the list starts empty, so getItemCount
     * is 1 before any data arrives.
     */
    private List<User> mVideos = new ArrayList<User>();
    private Context mContext;

    /**
     * Replaces the users in the recommend strip; the full rebind rebuilds the strip's child
     * adapter from the new list.
     */
    public void setHotUsers(List<User> datas) {
        this.mDatas = datas;
        notifyDataSetChanged();
    }

    /**
     * Keeps the caller's list by reference, so later addData calls append to that same list; after
     * a null is passed, only the recommend row remains and addData does nothing until a non-null
     * list is set.
     */
    public void chageData(List<User> datas) {
        if (mVideos == null)
            return;
        mVideos = datas;
        notifyDataSetChanged();
    }

    /**
     * Appends a page of videos, then rebinds every row.
     */
    public void addData(List<User> list) {
        if (mVideos == null)
            return;
        mVideos.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Only taps on a tile's image open a player; binding passes position - 1 to setOnclick, so
        // the value read back indexes mVideos directly, with no header shift.
        if (view.getId() == R.id.iv_video) {
            int position = (Integer) view.getTag(R.id.item_click);
            if (mVideos != null && mVideos.size() > 0) {
                User user = mVideos.get(position);
                // Live users open the live client and all others open the recorded-video player,
                // both with the tapped user.
                if (user.isLive()) {
                    LiveClientActivity.actives(mContext, user);
                } else {
                    PlayVideoActivity.actives(mContext, user);
                }
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Row 0 is the recommend strip; its LinearLayout holds the title at child 0 and the
        // horizontal list at child 1, in the order createRecommendAnchorView adds them.
        if (position == 0) {
            LinearLayout linearLayout = (LinearLayout) holder.itemView;
            HeaderTitleView mTitleView = (HeaderTitleView) linearLayout.getChildAt(0);
            RecyclerView mChildRecycleView = (RecyclerView) linearLayout.getChildAt(1);

            // A new child adapter is built each time row 0 is bound, so it always reflects the
            // current mDatas.
            final RecommendAnchorItemAdapter adapter = new RecommendAnchorItemAdapter(mDatas);
            adapter.setHeaderTitleView(mTitleView);
            mChildRecycleView.setAdapter(adapter);
        } else {
            HomeNewLiveHolder myViewHolder = (HomeNewLiveHolder) holder;
            HeaderTitleView mTitleView = myViewHolder.mHeaderTitleView;
            mTitleView.setTitle("正在直播");
            // Shifts by one to skip the recommend row, e.g. row 3 shows mVideos[2].
            User mUser = mVideos.get(position - 1);
            setOnclick(myViewHolder.mVideoIv, position - 1);
            String icon_url = mUser.getImage_url();
            String count = mUser.getHead_image_url();
            String mTitle = mUser.getTitle();
            ImageUtils.getImageLoader().displayImage(icon_url, myViewHolder.mVideoIv);
            myViewHolder.mNameTv.setText(mTitle);
            myViewHolder.mTv_nick.setText(mUser.getNick());
            boolean isLive = mUser.isLive();
            // Live tiles count current viewers from h_count and recordings count plays from
            // click_num; a null count shows as 0.
            if (isLive) {
                myViewHolder.mVideoStatusIv.setVisibility(View.VISIBLE);
                myViewHolder.mVideoStatusIv.setImageResource(R.drawable.tv_oval_zhibo);
                myViewHolder.tv_live_num.setText((mUser.getH_count() != null ? mUser.getH_count() : "0") + "人");// 直播时候的人数
            } else {
                myViewHolder.mVideoStatusIv.setVisibility(View.VISIBLE);
                myViewHolder.mVideoStatusIv.setImageResource(R.drawable.tv_oval_back);
                myViewHolder.tv_live_num.setText((mUser.getClick_num() != null ? mUser.getClick_num() : "0") + "人");// 播放人数
            }

            // Only the first tile shows the section title: row 1 shows it, row 2 keeps its space
            // as INVISIBLE, and row 3 onward removes it with GONE.
            if (position == 1) {
                mTitleView.setVisibility(View.VISIBLE);
                mTitleView.setLeftDrawable(null);
            } else if (position > 2) {
                mTitleView.setVisibility(View.GONE);
            } else {
                mTitleView.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
        // Cached here because onClick and createRecommendAnchorView need a context and the adapter
        // gets none from a constructor.
        mContext = parent.getContext();
        RecyclerView.ViewHolder holder = null;
        if (viewType == TYPE_RECOMMEND) {
            LinearLayout linearLayout = createRecommendAnchorView();
            holder = new BaseViewHolder(linearLayout);
        } else if (viewType == TYPE_VIDEO) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_home_new_video, parent, false);
            HomeNewLiveHolder viewHolder = new HomeNewLiveHolder(view);
            ImageView view2 = viewHolder.mVideoIv;
            // Each tile image is made square at half the parent width, e.g. 1080 px gives 540 ×
            // 540; the same params object is then applied to the background image, so both match.
            int width = parent.getWidth() / 2;
            ViewGroup.LayoutParams params = view2.getLayoutParams();
            params.width = width;
            params.height = width;
            view2.setLayoutParams(params);

            ImageView iv_video_bg = viewHolder.iv_video_bg;
            iv_video_bg.setLayoutParams(params);

            holder = viewHolder;
        }
        return holder;
    }

    @Override
    public int getItemCount() {
        // Adds one for the recommend row; with a null video list only that row remains.
        return mVideos == null ? 1 : mVideos.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_RECOMMEND : TYPE_VIDEO;
    }

    /**
     * create recommend anchorView
     */
    private LinearLayout createRecommendAnchorView() {
        // Built in code as a vertical stack of a hidden title, a horizontal RecyclerView and a 2dp
        // theme-coloured divider, sized as a full-width, 135dp-high RecyclerView row; the addView
        // order matters because binding fetches the title and list by child index 0 and 1.
        LinearLayout linearLayout = new LinearLayout(mContext);
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        HeaderTitleView headerTitleView = new HeaderTitleView(mContext);
        headerTitleView.setVisibility(View.GONE);
        headerTitleView.setTitle("热播推荐");
        headerTitleView.setLeftDrawable(null);

        RecyclerView recyclerView = new RecyclerView(mContext);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);

        View view = new View(mContext);
        view.setBackgroundColor(mContext.getResources().getColor(R.color.theme_color));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AndroidUtils.dip2px(mContext, 2));
        view.setLayoutParams(layoutParams);

        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, AndroidUtils.dip2px(mContext, 135));
        linearLayout.setLayoutParams(params);

        linearLayout.addView(headerTitleView);
        linearLayout.addView(recyclerView);
        linearLayout.addView(view);
        return linearLayout;
    }
}
