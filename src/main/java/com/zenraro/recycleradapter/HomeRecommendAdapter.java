/*
 * Feeds a list of user videos that can be led by an auto-scrolling banner row. When bannerDatas is
 * non-empty, getBannerSize returns 1, row 0 becomes the banner and each later row shows
 * mDatas[position - 1]; otherwise rows map straight onto mDatas. The adapter registers itself as
 * its own item click listener, so clicks set up during binding reach OnItemClick with the adapter
 * position. OnItemClick removes the banner offset before opening a profile, a live stream or a
 * playback screen. Each video row also starts a background lookup of the user's area, and the
 * result is written only if the row still shows that user.
 */
package com.zenraro.recycleradapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenraro.Controller;
import com.zenraro.DamiTVAPP;
import com.zenraro.R;
import com.zenraro.autoviewpager.AutoViewPager;
import com.zenraro.holder.BaseViewHolder;
import com.zenraro.holder.HomeSquareHodler;
import com.zenraro.holder.MyOnItemClickListener;
import com.zenraro.holder.RecommendTopHolder;
import com.zenraro.model.User;
import com.zenraro.tools.AddressUtils;
import com.zenraro.tools.ImageUtils;
import com.zenraro.tools.LogUtils;
import com.zenraro.tools.StringUtils;
import com.zenraro.tools.UIUtils;
import com.zenraro.ui.AnotherUserCenterActivity;
import com.zenraro.ui.LiveClientActivity;
import com.zenraro.ui.MyUserCenterActivity;
import com.zenraro.ui.PlayVideoActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public class HomeRecommendAdapter extends BaseRecyclerAdapter<User, RecyclerView.ViewHolder> implements MyOnItemClickListener {

    /**
     * View type ids; getItemViewType returns TYPE_BANNER for row 0 when there is banner data and
     * TYPE_VIDEO otherwise.
     */
    private static final int TYPE_TOP = 10;
    private static final int TYPE_VIDEO = 20;
    private static final int TYPE_BANNER = 30;
    private List<User> bannerDatas = new ArrayList<User>();
    /**
     * Banner row size, computed once from screen metrics in the constructor and shared by every
     * banner view created.
     */
    private RecyclerView.LayoutParams layoutParams;
    private DisplayMetrics metrics;
    private Context mContext;
    private DisplayImageOptions options;
    /**
     * The banner view bound most recently; startTime only times that bind for the log.
     */
    private AutoViewPager itemView;
    private long startTime;

    public HomeRecommendAdapter(List<User> bannerDatas, List<User> datas) {
        super(datas);
        this.bannerDatas = bannerDatas;
        // 获得一份默认的options
        options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.icon_default)
                .showImageOnFail(R.drawable.icon_default).imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .cacheInMemory(false).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
        // The width equals the screen width and the height is 44% of it, e.g. 1080 px wide gives
        // 1080 × 475 (475.2 truncated).
        metrics = DamiTVAPP.getInstance().getMetrics();
        layoutParams = new RecyclerView.LayoutParams(metrics.widthPixels, (int) (metrics.widthPixels * 0.44f));
        // Registers this adapter as the click receiver, so OnItemClick below handles taps on rows
        // bound here.
        setOnItemClickListener(this);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        LogUtils.e("square", position + "" + getItemViewType(position));
        // The banner row gets the whole bannerDatas list at once, and the time spent in setChild
        // is logged.
        if (TYPE_BANNER == getItemViewType(position)) {
            startTime = System.currentTimeMillis();
            itemView = (AutoViewPager) holder.itemView;
            itemView.setChild(bannerDatas);
            LogUtils.e("duration", "" + (System.currentTimeMillis() - startTime));
        } else if (TYPE_VIDEO == getItemViewType(position)) {
            HomeSquareHodler myViewHolder = (HomeSquareHodler) holder;
            // Subtracts the banner offset: with a banner, row 1 shows mDatas[0]; without one, row
            // 0 does.
            User mUser = mDatas.get(position - getBannerSize());
            myViewHolder.mNickTv.setText(TextUtils.isEmpty(mUser.getNick()) ? ""
                    : mUser.getNick());
            myViewHolder.mSexIV.setVisibility(View.VISIBLE);
            // Sex "1" and "0" pick the two icons; any other value, null included, hides the icon
            // but keeps its space.
            if ("1".equals(mUser.getSex())) {
                myViewHolder.mSexIV.setImageResource(R.drawable.sex_man_1);
            } else if ("0".equals(mUser.getSex())) {
                myViewHolder.mSexIV.setImageResource(R.drawable.sex_women_1);
            } else {
                myViewHolder.mSexIV.setVisibility(View.INVISIBLE);
            }
            // The avatar, nick and cover frame all register the adapter position rather than the
            // data index; OnItemClick does the shift.
            setOnclick(myViewHolder.mUserHeadImg, position);
            setOnclick(myViewHolder.mNickTv, position);
            setOnclick(myViewHolder.mRatioFrameLayout, position);
            AddressUtils addressUtils = new AddressUtils();
            HomeSquareHodler holders = (HomeSquareHodler) myViewHolder;
            // The area text is filled asynchronously; loadAddress guards against writing into a
            // row that now shows another user.
            loadAddress(mUser, holders.mAddressTv);
            boolean isLive = mUser.isLive();
            boolean hasLive = mUser.isHasRecommendLive();
            // Live rows show current viewers from h_count plus the live label; other rows show
            // plays from click_num plus the replay label.
            if (isLive) {
                myViewHolder.mLiveNumTV.setText(mUser.getH_count());
                myViewHolder.mLiveStateTv.setText("在看");
                myViewHolder.mVideoStatusImg.setText("直播");
            } else {
                myViewHolder.mLiveStateTv.setText("播放");
                String live_num = mUser.getClick_num();
                myViewHolder.mLiveNumTV.setText(live_num);
                int status = StringUtils.toInt(mUser.getSrc_type());
                myViewHolder.mVideoStatusImg.setText("回放");
            }
            myViewHolder.mDescTv.setText(mUser.getTitle());
            final String icon_url = mUser.getImage_url();
            final String count = mUser.getHead_image_url();
            ImageLoader.getInstance().displayImage(icon_url, myViewHolder.mVideoImg);

            ImageLoader.getInstance().displayImage(count, myViewHolder.mUserHeadImg, ImageUtils.getAvatarOptions());

        } else {
            RecommendTopHolder myViewHolder = (RecommendTopHolder) holder;
            int position2 = 0;
            // The top layout fills at most four slots from the first items of mDatas, e.g. two
            // items fill slots 0 and 1 and leave the other slots as they were.
            if (mDatas.size() >= 4) {
                position2 = 4;
            } else {
                position2 = mDatas.size();
            }
            for (int i = 0; i < position2; i++) {
                User user = mDatas.get(i);
                TextView textView = myViewHolder.statusTvs.get(i);
                ImageView imageView = myViewHolder.bgIvs.get(i);
                TextView descTv = myViewHolder.descTvs.get(i);
                setOnclick(imageView, position);
                if (user.isLive()) {
                    textView.setText("直播中");
                } else {
                    textView.setText("视频");
                }
                ImageLoader.getInstance().displayImage(user.getImage_url(), imageView);
                descTv.setText(user.getTitle());
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Cached for the background area lookup in loadAddress.
        mContext = parent.getContext();
        BaseViewHolder viewHolder = null;
        if (viewType == TYPE_BANNER) {
            AutoViewPager itemView = new AutoViewPager(parent.getContext());
            itemView.setLayoutParams(layoutParams);
            viewHolder = new BaseViewHolder(itemView);
        } else if (viewType == TYPE_TOP) {
            View itemView1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_recommend_top, parent, false);
            viewHolder = new RecommendTopHolder(itemView1);
        } else if (viewType == TYPE_VIDEO) {
            View itemView1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_live_video, parent, false);
            viewHolder = new HomeSquareHodler(itemView1);
        }
        return viewHolder;
    }

    @Override
    public int getItemCount() {
        // A null mDatas leaves only the banner row, if there is one.
        return mDatas == null ? getBannerSize() : mDatas.size() + getBannerSize();
    }

    /**
     * 获取banner的大小
     */
    public int getBannerSize() {

        // The banner takes at most one row however many banner items there are; this value is the
        // offset between adapter positions and mDatas indexes.
        if (bannerDatas != null && bannerDatas.size() != 0) {
            return 1;
        }
        return 0;
    }

    /**
     * Replaces the video list and rebinds every row.
     */
    public void setVideoData(List<User> datas) {
        this.mDatas = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // 如果是第一个,则显示banner
        if (getBannerSize() > 0 && position == 0) {
            return TYPE_BANNER;
        }
        return TYPE_VIDEO;
    }

    public void refreshBannerDatas(List<User> bannerDatas) {
        // Only stores the list without notifying; if it changes between empty and non-empty, the
        // banner offset and the row count change too, so the caller needs to notify before the
        // next layout.
        this.bannerDatas = bannerDatas;
    }

    @Override
    public void OnItemClick(View v, int position) {
        // Binding registered the adapter position, so the banner offset is removed here exactly as
        // in onBindViewHolder.
        User mVideo = mDatas.get(position - getBannerSize());
        if (v.getId() == R.id.tv_nick || v.getId() == R.id.iv_user_head) {
            String mUserId = mVideo.getUid();
            // 判断是否是自己
            boolean isMySelf = Controller.getInstance(v.getContext()).isMySelf(mUserId);
            if (isMySelf) {
                MyUserCenterActivity.actives(v.getContext());
            } else {
                AnotherUserCenterActivity.actives(v.getContext(), mVideo);
            }
        } else if (v.getId() == R.id.rf) {// 跳转到相应页面
            // A tap on the cover opens the live client or the player by live state, and does
            // nothing when the video URL is empty.
            boolean isLive = mVideo.isLive();
            if (isLive) {
                if (!StringUtils.isEmpty(mVideo.getVideo_url())) {
                    LiveClientActivity.actives(v.getContext(), mVideo);
                }
            } else {
                if (!StringUtils.isEmpty(mVideo.getVideo_url())) {
                    PlayVideoActivity.actives(v.getContext(), mVideo);
                }
            }
        }
    }

    private void loadAddress(final User user, final TextView textView) {
        // Tags the view with the user so onPostExecute can tell when a recycled row now shows
        // someone else and skip the stale result; the check compares identity, not equals.
        textView.setTag(user);
        new AsyncTask<User, Void, String>() {
            @Override
            protected String doInBackground(User... params) {
                // Runs off the main thread; in onPostExecute an empty or null result falls back to
                // the default address string.
                String areaName = Controller.getInstance(mContext).getUserArea(params[0]);
                return areaName;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                String areaName = TextUtils.isEmpty(result) ? UIUtils.getString(R.string.string_nor_address) : result;
                if (textView.getTag() == user) {
                    textView.setText(areaName);
                }
            }
        }.execute(user);
    }

}
