/*
 * Feeds users into LiveVideoPicItem cells and handles their clicks itself. initImageList builds a
 * side list of the entries whose item type is 2, plus indexMap from each such entry's feed
 * position to its index in that side list. The click on a type-2 entry can then open the player
 * with the whole side list positioned at that entry. Other entries open the live screen or a
 * single video, depending on isLive. The adapter registers itself as listener and captures
 * mContext in onCreateViewHolder, so clicks rely on at least one cell having been created.
 */
package com.zenraro.recycleradapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.zenraro.R;
import com.zenraro.holder.BaseViewHolder;
import com.zenraro.holder.MyOnItemClickListener;
import com.zenraro.model.User;
import com.zenraro.tools.StringUtils;
import com.zenraro.ui.LiveClientActivity;
import com.zenraro.ui.PlayVideoActivity;
import com.zenraro.view.LiveVideoPicItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DynamicsAdapter extends BaseRecyclerAdapter<User, RecyclerView.ViewHolder> implements MyOnItemClickListener {

    private Context mContext;
    private List<User> mPicList = new ArrayList<>();
    /**
     * Maps a feed position to that entry's index inside mPicList; filled only for item type 2.
     */
    private Map<Integer, Integer> indexMap = new HashMap<>();
    private DisplayImageOptions options;

    public DynamicsAdapter(List<User> datas) {
        super(datas);
        initImageList();
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.ic_video_nor)
                .showImageOnFail(R.drawable.ic_video_nor)
                .imageScaleType(ImageScaleType.EXACTLY)
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    /**
     * This constructor skips initImageList and the display options setup.
     */
    public DynamicsAdapter() {
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Any exception during binding is swallowed, leaving the recycled cell showing whatever it
        // held before.
        try {
            LiveVideoPicItem item = (LiveVideoPicItem) holder.itemView;
            User user = mDatas.get(position);
            item.setDynamicsData(user, position);
            // All three sub-views route through the base class to OnItemClick with the same feed
            // position.
            setOnclick(item.mCommentCountTv, position);
            setOnclick(item.mRatioFrameLayout, position);
            setOnclick(item.mShareCountTv, position);
        } catch (Exception e) {
        }
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The adapter becomes its own item listener here, on each cell creation.
        setOnItemClickListener(this);
        LiveVideoPicItem item = new LiveVideoPicItem(parent.getContext());
        mContext = parent.getContext();
        return new BaseViewHolder(item);
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    /**
     * Replaces the list reference rather than copying, then rebuilds the type-2 index before
     * redrawing.
     */
    public void chageData(ArrayList<User> list) {
        mDatas = list;
        initImageList();
        notifyDataSetChanged();
    }

    public void addData(ArrayList<User> list) {
        mDatas.addAll(list);
        initImageList();
        notifyDataSetChanged();
    }

    /**
     * Example: item types [2, 1, 2] give mPicList [u0, u2] and indexMap {0→0, 2→1}; the map is
     * only overwritten per key, never cleared.
     */
    private void initImageList() {
        if (mDatas != null) {
            mPicList.clear();
            int position = 0;
            for (int i = 0; i < mDatas.size(); i++) {
                User user = mDatas.get(i);
                if (StringUtils.toInt(user.getItem_type()) == 2) {
                    mPicList.add(user);
                    indexMap.put(i, position);
                    position += 1;
                }
            }
        }
    }

    @Override
    public void OnItemClick(View view, int position) {
        User user = mDatas.get(position);
        if (StringUtils.toInt(user.getItem_type()) == 2) {
            Integer integer = indexMap.get(position);
            PlayVideoActivity.actives(mContext, mPicList, user, integer);
        } else {
            boolean isLive = user.isLive();
            if (isLive) {
                LiveClientActivity.actives(mContext, user);
            } else {
                PlayVideoActivity.actives(mContext, user);
            }
        }
    }
}
