/*
 * Builds the discovery list: an optional banner at position 0 followed by one row per AuthType,
 * each previewing up to three videos. The banner exists only while mBannerAdList is non-empty, and
 * getBannerSize supplies the 0 or 1 offset that getItemCount, getItemViewType and the data lookup
 * in onBindViewHolder all use. A single AutoViewPager is created once and kept in mBannerView for
 * every banner bind. mContext is captured when views are created and later used to open the video
 * player from the preview clicks.
 */
package com.zenraro.recycleradapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenraro.DamiTVAPP;
import com.zenraro.R;
import com.zenraro.autoviewpager.AutoViewPager;
import com.zenraro.holder.BaseViewHolder;
import com.zenraro.holder.FindTypeActiveHolder;
import com.zenraro.model.ActiveInfo;
import com.zenraro.model.AuthType;
import com.zenraro.model.User;
import com.zenraro.ui.AcitiveDetailActivity;
import com.zenraro.ui.PlayVideoActivity;
import com.zenraro.view.LiveVideoLayout;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class HomeFindAdapter extends BaseRecyclerAdapter<AuthType, BaseViewHolder> {

    /**
     * View type codes; getItemViewType returns only TYPE_BANNER or TYPE_ACTIVE.
     */
    private static final int TYPE_BANNER = 10;
    private static final int TYPE_RANK = 20;
    private static final int TYPE_ACTIVE = 30;
    private LiveVideoLayout item;
    private AutoViewPager mBannerView;
    private List<User> mBannerAdList = new ArrayList<>();
    private List<User> rankList = new ArrayList<>();
    private View rankView;
    private Context mContext;
    private int rId[] = new int[]{R.drawable.find_title_1, R.drawable.find_title_2, R.drawable.find_title_3};
    /**
     * Banner size computed once from screen metrics: full width and height at 0.44 of it, so
     * 1080px wide gives 475px tall after int truncation.
     */
    private final RecyclerView.LayoutParams layoutParams;

    public HomeFindAdapter(List<AuthType> datas) {
        super(datas);
        DisplayMetrics metrics = DamiTVAPP.getInstance().getMetrics();
        layoutParams = new RecyclerView.LayoutParams(metrics.widthPixels, (int) (metrics.widthPixels * 0.44f));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_BANNER) {
            // Keeps the first banner view seen; later banner binds reuse it and refresh its
            // children.
            if (mBannerView == null) {
                mBannerView = (AutoViewPager) holder.itemView;
            }
            mBannerView.setChild(mBannerAdList);
        } else {
            // Subtracting the banner offset maps list position to data index; with a banner,
            // position 1 reads mDatas[0].
            final AuthType activeInfo = mDatas.get(position - getBannerSize());
            FindTypeActiveHolder hopler = (FindTypeActiveHolder) holder;
            // The header block is shown only on the first data row, and is set to GONE elsewhere
            // because recycled holders may carry it.
            if (position - getBannerSize() == 0) {
                hopler.rlt_head_info_rb.setVisibility(View.VISIBLE);
            } else {
                hopler.rlt_head_info_rb.setVisibility(View.GONE);
            }

            hopler.txv_name.setText(activeInfo.getName());
            hopler.txv_name_count.setText(activeInfo.getV_count() + " 参与");

            // The "more" click builds an ActiveInfo from this row's name and id and opens the
            // activity detail screen.
            hopler.find_rank_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActiveInfo activeInfo1 = new ActiveInfo();
                    activeInfo1.title = activeInfo.getName();
                    activeInfo1.activity_id = activeInfo.getId();

                    AcitiveDetailActivity.actives(holder.itemView.getContext(),activeInfo1);
                }
            });


            // Each of the three preview slots is visible only when the result list has at least
            // that many entries; e.g. two results show slots 1 and 2 and hide slot 3.
            if (activeInfo.getResult().size() >= 1) {
                final User user = activeInfo.getResult().get(0);

                hopler.llt_pic.setVisibility(View.VISIBLE);

                ImageLoader.getInstance().displayImage(user.getImage_url(), hopler.find_active_bg);

                hopler.find_active_num.setText(user.getTitle());
                hopler.llt_pic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The list is read again at click time rather than using the captured
                        // user.
                        PlayVideoActivity.actives(mContext, activeInfo.getResult().get(0));
                    }
                });
            } else {
                hopler.llt_pic.setVisibility(View.GONE);
            }
            if (activeInfo.getResult().size() >= 2) {
                final User user = activeInfo.getResult().get(1);
                hopler.llt_pic2.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(user.getImage_url(), hopler.find_active_bg2);
                hopler.find_active_num2.setText(user.getTitle());
                hopler.llt_pic2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PlayVideoActivity.actives(mContext, activeInfo.getResult().get(1));
                    }
                });
            } else {
                hopler.llt_pic2.setVisibility(View.GONE);
            }
            if (activeInfo.getResult().size() >= 3) {
                final User user = activeInfo.getResult().get(2);
                hopler.llt_pic3.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(user.getImage_url(), hopler.find_active_bg3);
                hopler.find_active_num3.setText(user.getTitle());
                hopler.llt_pic3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PlayVideoActivity.actives(mContext, activeInfo.getResult().get(2));
                    }
                });
            } else {
                hopler.llt_pic3.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Data rows plus the banner slot when present; a null list leaves only the banner count.
        return mDatas == null ? getBannerSize() : mDatas.size()+getBannerSize();
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder baseViewHolder;
        // Saved for the preview click handlers, which have no view context of their own.
        mContext = parent.getContext();

        if (viewType == TYPE_BANNER) {
            // Only one banner view is ever created; any further banner holder wraps that same
            // instance.
            if (mBannerView == null) {
                mBannerView = new AutoViewPager(parent.getContext());
                mBannerView.setLayoutParams(layoutParams);
            }
            baseViewHolder = new BaseViewHolder(mBannerView);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_find_type, parent, false);

            FindTypeActiveHolder findTypeHolder = new FindTypeActiveHolder(view);

            baseViewHolder = findTypeHolder;

            ImageView find_active_bg = findTypeHolder.find_active_bg;
            ImageView find_active_bg2 = findTypeHolder.find_active_bg2;
            ImageView find_active_bg3 = findTypeHolder.find_active_bg3;

            // Each preview image is a square a third of the parent's width; e.g. 1080px gives
            // 360×360.
            int width = parent.getWidth() / 3;

            // One LayoutParams object is mutated and then assigned to all three images, so they
            // share the same size.
            ViewGroup.LayoutParams lpm = find_active_bg.getLayoutParams();
            lpm.width = width;
            lpm.height = width;
            find_active_bg.setLayoutParams(lpm);
            find_active_bg2.setLayoutParams(lpm);
            find_active_bg3.setLayoutParams(lpm);
        }
        return baseViewHolder;
    }

    private int getBannerSize() {
        // 1 when there are banner ads and 0 otherwise, including when the list is null.
        return mBannerAdList == null || mBannerAdList.size() == 0 ? 0 : 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the banner only when banner ads exist; otherwise every position is an
        // activity row.
        return getBannerSize() == 1 && position == 0 ? TYPE_BANNER : TYPE_ACTIVE;
    }

    /**
     * Adding or emptying the banner list shifts every data position by one, so the whole list is
     * redrawn.
     */
    public void setmBannerAdList(List<User> list) {
        mBannerAdList = list;
        notifyDataSetChanged();
    }

    public void setRankList(List<User> list) {
        rankList = list;
        notifyDataSetChanged();
    }
}
