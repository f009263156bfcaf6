/*
 * Feeds a list view with an optional banner row followed by one LiveVideoItem per User in mList.
 * When a non-empty banner list has been set, position 0 becomes a carousel and every later
 * position maps to mList shifted down by one. Otherwise positions map straight onto mList.
 * setBannerAdList only records the new list and flags it for rebuilding; it does not notify, so
 * the banner appears or changes on the next refresh, such as one from changeData or addData.
 * Tapping a banner slide opens a screen chosen by that User's ad type.
 */
package com.zenraro.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.zenraro.Controller;
import com.zenraro.DamiTVAPP;
import com.zenraro.R;
import com.zenraro.http.Request;
import com.zenraro.infiniteindicator.BaseSliderView;
import com.zenraro.infiniteindicator.DefaultSliderView;
import com.zenraro.infiniteindicator.InfiniteIndicatorLayout;
import com.zenraro.model.User;
import com.zenraro.tools.StringUtils;
import com.zenraro.ui.AnotherUserCenterActivity;
import com.zenraro.ui.ForumActivity;
import com.zenraro.ui.LiveClientActivity;
import com.zenraro.ui.MyUserCenterActivity;
import com.zenraro.ui.PlayVideoActivity;
import com.zenraro.view.BannerLayout;
import com.zenraro.view.LiveVideoItem;

import java.util.ArrayList;

/**
 * 首页广场
 * 
 */
public class HomeSquareAdapter extends BaseAdapter {

    private Context mContext;
    private static final int TYPE_BANNER = 0;
    private static final int TYPE_LIVE_VIDEO = 1;
    private BannerLayout bannerLayout;
    private ArrayList<User> mBannerList;
    /**
     * Starts true so the first banner row is always built; getView clears it after each build and
     * setBannerAdList sets it again.
     */
    private boolean isBannerChanged = true;
    /**
     * True until a non-empty banner list is set; it decides the row count, the view-type count and
     * the one-row offset into mList.
     */
    private boolean isEmptyBannerData = true;
    private ArrayList<User> mList;
    private AbsListView.LayoutParams mBannerLp;

    public HomeSquareAdapter(Context context, Request request) {
        this.mContext = context;
        DisplayMetrics metrics = DamiTVAPP.getInstance().getMetrics();
        // The banner is full screen width, and its height is 44% of that width; a 1080 px wide
        // screen gives 475 px after truncation.
        mBannerLp = new AbsListView.LayoutParams(metrics.widthPixels, (int) (metrics.widthPixels * 0.44F));
    }

    @Override
    public int getCount() {
        int count = mList == null ? 0 : mList.size();
        // With a banner, 10 users give 11 rows; if mList is still null but a banner is set, there
        // is one row, the banner.
        return isEmptyBannerData ? count : count + 1;
    }

    @Override
    public Object getItem(int position) {
        // With a banner, position 3 reads mList.get(2); position 0 returns the whole banner list
        // rather than one User.
        int step = isEmptyBannerData ? 0 : 1;
        if (position == 0 && !isEmptyBannerData) {
            return mBannerList;
        } else {
            return mList.get(position - step);
        }

    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setBannerAdList(ArrayList<User> list) {
        this.mBannerList = list;
        this.isBannerChanged = true;
        // No notifyDataSetChanged here, so callers must refresh afterwards for the row count to
        // follow.
        this.isEmptyBannerData = isEmptyBannerData(list);
    }

    public void changeData(ArrayList<User> list) {
        // Keeps the caller's list reference, so later changes to that list show up on the next
        // refresh.
        this.mList = list;
        notifyDataSetChanged();
    }

    public void addData(ArrayList<User> list) {
        if (mList == null)
            mList = new ArrayList<User>();
        // The list passed in must not be null, because addAll throws on null; new users are
        // appended after the existing rows.
        mList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // 设置保证第一个item一直为TYPE_BANNER
        return position == 0 && !isEmptyBannerData ? TYPE_BANNER : TYPE_LIVE_VIDEO;
    }

    @Override
    public int getViewTypeCount() {
        // Two view types only while a banner row exists; with no banner, every row is a
        // LiveVideoItem.
        return !isEmptyBannerData ? 2 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // -1 matches neither view type, so having no view to recycle always leads to building a
        // new one.
        int holderViewType = -1;
        if (convertView != null) {
            // Every view this adapter builds gets this tag at the end of the build block, so a
            // recycled view always carries it.
            holderViewType = (Integer) convertView.getTag(R.id.tag_view_type_item);
        }

        int curViewType = getItemViewType(position);
        // A recycled view of the other type is replaced. A recycled banner is rebuilt from
        // mBannerList only when a new list was set since the last build, with slider indices
        // counted from 0 in list order.
        if (curViewType != holderViewType || (curViewType == TYPE_BANNER && isBannerChanged)) {
            switch (curViewType) {
                case TYPE_BANNER:
                    InfiniteIndicatorLayout mBannerView = new InfiniteIndicatorLayout(mContext);
                    // Cleared before the sliders are added, so later getView calls for the banner
                    // reuse this view until a new banner list arrives.
                    isBannerChanged = false;
                    mBannerView.setLayoutParams(mBannerLp);
                    int i = 0;
                    for (User item : mBannerList) {
                        DefaultSliderView textSliderView = new DefaultSliderView(mContext, item.getAd_image_url());
                        textSliderView.setTag(item);
                        textSliderView.setIndex(i++);
                        textSliderView.setOnSliderClickListener(onPagerClickListener);
                        mBannerView.addSlider(textSliderView);
                    }
                    mBannerView.setIndicatorPosition(InfiniteIndicatorLayout.IndicatorPosition.Center_Bottom);
                    convertView = mBannerView;

                    break;
                case TYPE_LIVE_VIDEO:
                    convertView = new LiveVideoItem(mContext);
                    break;
            }
            convertView.setTag(R.id.tag_view_type_item, curViewType);
        }
        // For the banner row this is the banner list, which is not used further, because the
        // sliders were filled when the view was built.
        Object object = getItem(position);

        // 当前现实item
        switch (curViewType) {
            case TYPE_BANNER:
                break;
            case TYPE_LIVE_VIDEO:
                LiveVideoItem liveVideo = (LiveVideoItem) convertView;
                User item = (User) object;
                // A null entry in mList leaves the recycled row showing whatever it last held.
                if(item == null)return convertView;
                int localPosition = isEmptyBannerData ? position : position - 1;
                liveVideo.setData(item);
                break;
        }

        return convertView;
    }

    public boolean isEmptyBannerData(ArrayList<User> params) {
        return params == null || params.isEmpty();
    }

    private BaseSliderView.OnSliderClickListener onPagerClickListener = new BaseSliderView.OnSliderClickListener() {
        @Override
        public void onSliderClick(BaseSliderView slider) {
            // Each slider was tagged with its User when the banner was built, so this is the
            // tapped entry.
            User adList = (User) slider.getTag();
            if (adList != null) {
                // Type 1 opens a forum page with the ad URL and name, 2 opens the user's own or
                // another user's centre, 3 plays a video and 4 joins a live stream; any other
                // value does nothing.
                int ad_type = StringUtils.toInt(adList.getAd_type());
                if (ad_type == 1) {
                    Intent forumIntent = new Intent(mContext, ForumActivity.class);
                    forumIntent.putExtra("url", adList.getAd_url());
                    forumIntent.putExtra("title", adList.getAd_name());
                    mContext.startActivity(forumIntent);
                } else if (ad_type == 2) {
                    String uid = adList.getUid();
                    if (Controller.getInstance(mContext).isMySelf(uid)) {
                        MyUserCenterActivity.actives(mContext);
                    } else {
                        AnotherUserCenterActivity.actives(mContext, adList);
                    }
                } else if (ad_type == 3) {
                    PlayVideoActivity.actives(mContext, adList);
                } else if (ad_type == 4) {
                    LiveClientActivity.actives(mContext, adList);
                }
            }
        }
    };
}
