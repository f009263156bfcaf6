/*
 * Shows a looping, self-advancing banner of user ad images with a dot indicator, and opens a
 * screen chosen by the ad type when an image is tapped. setChild builds one ImageView per item,
 * installs an adapter whose page count is effectively endless, and starts at a large middle
 * position so both directions can be swiped. A handler advances currentItem every two seconds, and
 * each selected page re-arms the timer through onPageSelected, so the loop runs until dragging,
 * hiding or detaching stops it. Adapter positions map to views and data by modulo of the view list
 * size.
 */
package com.zenraro.autoviewpager;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zenraro.Controller;
import com.zenraro.R;
import com.zenraro.model.User;
import com.zenraro.tools.LogUtils;
import com.zenraro.tools.StringUtils;
import com.zenraro.ui.AnotherUserCenterActivity;
import com.zenraro.ui.ForumActivity;
import com.zenraro.ui.LiveClientActivity;
import com.zenraro.ui.MyUserCenterActivity;
import com.zenraro.ui.PlayVideoActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class AutoViewPager extends FrameLayout implements ViewPager.OnPageChangeListener {

    private ViewPager viewPager;
    /**
     * Holds the view only weakly, so a pending delayed message does not keep a detached banner in
     * memory.
     */
    private ImageHandler handler = new ImageHandler(new WeakReference<AutoViewPager>(this));
    private ImageAdapter imageAdapter;
    private IndicatorLayout indicator;
    private boolean isfirst = true;
    List<ImageView> mViewList = new ArrayList<>();
    /**
     * Adapter position of the shown page; -1 means setChild has not picked a start yet, and the
     * value is kept across later setChild calls.
     */
    private int currentItem = -1;
    private int lastItem;
    /**
     * Item count as passed to setChild, before any doubling; auto-scroll runs only when it exceeds
     * one.
     */
    private int size;
    /**
     * Data behind the pages, index-aligned with mViewList, so a view's tag indexes straight into
     * it.
     */
    private List<User> imgs = new ArrayList<>();
    public AutoViewPager(Context context) {
        super(context);
        init();
    }

    public AutoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AutoViewPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        View view = inflate(getContext(), R.layout.layout_auto_viewpager, this);
        viewPager = (ViewPager) view.findViewById(R.id.view_pager);
        indicator = (IndicatorLayout) view.findViewById(R.id.indicator_layout);
        isfirst = true;
    }

    public void setChild(List<User> imgs) {
        // Null or empty input leaves the current pages untouched.
        if (null == imgs || imgs.size() == 0) {
            return;
        }
        //只有两项时复制一份，保证循环滚动时相邻页面不共用同一个view
        this.imgs.clear();
        this.imgs.addAll(imgs);
        if (imgs.size() == 2) {
            this.imgs.addAll(imgs);
        }

        // Uses the caller's list, so two items count as two here and in the indicator while four
        // views exist; with start 1073741823, view 3 (a copy of item 1) shows and the indicator
        // takes 1073741823 % 2 = 1.
        size = imgs.size();
        mViewList.clear();
        for (User img : this.imgs) {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageLoader.getInstance().displayImage(img.getAd_image_url(), imageView);
            mViewList.add(imageView);
        }

        indicator.setLength(imgs.size());
        if (currentItem < 0) {
            // About half of Integer.MAX_VALUE, leaving room to swipe backwards a very long way on
            // the endless adapter.
            currentItem = 1073741823;
        }
        imageAdapter = new ImageAdapter(mViewList);
        viewPager.setAdapter(imageAdapter);

        viewPager.setOnPageChangeListener(this);
        LogUtils.e("xx", "setchild" + toString());
        // Scheduled before setCurrentItem; the selection callback may re-arm it, and
        // startAutoScroll removes the old message so only one stays pending.
        startAutoScroll();
        indicator.setCurrentItem(currentItem);
        viewPager.setCurrentItem(currentItem);
        lastItem = currentItem;
    }

    public void startAutoScroll() {
        // Clearing first keeps at most one advance message queued.
        stopAutoScroll();
        if (size > 1) {
            handler.sendEmptyMessageDelayed(ImageHandler.MSG_UPDATE_IMAGE, ImageHandler.MSG_DELAY);
        }
    }

    public void stopAutoScroll() {
        handler.removeMessages(ImageHandler.MSG_UPDATE_IMAGE);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == View.VISIBLE) {
            startAutoScroll();
        } else {
            stopAutoScroll();
        }

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAutoScroll();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // 0 is ViewPager's idle state and 1 is dragging: the timer pauses while a finger drags and
        // restarts when the pager comes to rest, so an advance never fights the user; the settling
        // state is ignored.
        switch (state) {
            case 0:
                startAutoScroll();
                break;
            case 1:
                stopAutoScroll();
                break;
            default:
                break;
        }


    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int position) {
        // Resyncs with pages the user swiped to, and rescheduling here gives every page a full two
        // seconds and keeps the auto loop going.
        currentItem = position;
        indicator.setCurrentItem(currentItem);
        startAutoScroll();

    }

    private static class ImageHandler extends Handler {

        protected static final int MSG_UPDATE_IMAGE = 1;
        protected static final long MSG_DELAY = 2000;
        private WeakReference<AutoViewPager> weakReference;

        protected ImageHandler(WeakReference<AutoViewPager> wk) {
            weakReference = wk;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A collected view drops the message, and no further one is scheduled.
            AutoViewPager autoViewPager = weakReference.get();
            if (autoViewPager != null) {
                switch (msg.what) {
                    case MSG_UPDATE_IMAGE:
                        // Moves one page forward; the resulting onPageSelected schedules the next
                        // step.
                        autoViewPager.currentItem++;
                        autoViewPager.viewPager.setCurrentItem(autoViewPager.currentItem);
                        break;
                }
            }
        }
    }

    private class ImageAdapter extends PagerAdapter implements OnClickListener {
        private List<ImageView> viewlist;

        public ImageAdapter(List<ImageView> viewlist) {
            this.viewlist = viewlist;
        }

        @Override
        public int getCount() {
            // Integer.MAX_VALUE pages make the loop look endless; a single view gets one page, and
            // a null list none.
            int count = 0;
            if (viewlist != null) {
                if (viewlist.size() > 1) {
                    count = Integer.MAX_VALUE;
                } else {
                    count = 1;
                }
            }
            return count;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        /**
         * Views are not removed here; instantiateItem detaches a view from any old parent before
         * adding it again, since the same few views back every position.
         */
        @Override
        public void destroyItem(ViewGroup arg0, int arg1, Object arg2) {

        }

        @Override
        public Object instantiateItem(ViewGroup arg0, int arg1) {
            // Maps the huge position onto the view list, for example 1073741825 % 4 = 1 with four
            // views; the negative branch only matters if a negative position ever arrives.
            int index = arg1 % viewlist.size();
            if (index < 0) {
                index = index + viewlist.size();
            }
            ImageView view = viewlist.get(index);
            //view可能仍挂在原来的parent上，先移除再添加
            ViewParent vp = view.getParent();
            if (vp != null) {
                ViewGroup parent = (ViewGroup) vp;
                parent.removeView(view);
            }
            view.setOnClickListener(this);
            // The tag stores the list index, which onClick hands to the listener to look up the
            // User.
            view.setTag(index);
            arg0.addView(view);
            return view;
        }

        @Override
        public void onClick(View v) {
            int index = (Integer) v.getTag();
            listener.onItemClick(v, index);
        }
    }

    private interface OnItemClickListener {
        void onItemClick(View v, int position);
    }

    private OnItemClickListener listener = new OnItemClickListener() {
        @Override
        public void onItemClick(View v, int position) {
            // Positions past the data are ignored, as are ad types other than 1 to 4.
            if (imgs != null && imgs.size() > position) {
                User user = imgs.get(position);
                int ad_type = StringUtils.toInt(user.getAd_type());
                if (ad_type == 1) {//广告
                    Intent intent = new Intent(getContext(), ForumActivity.class);
                    intent.putExtra("url", user.getAd_url());
                    intent.putExtra("title", user.getAd_name());
                    intent.putExtra("image_url", user.getAd_image_url());
                    getContext().startActivity(intent);
                } else if (ad_type == 2) {//用户中心
                    String uid = user.getUid();
                    if (Controller.getInstance(getContext()).isMySelf(uid)) {
                        MyUserCenterActivity.actives(getContext());
                    } else {
                        AnotherUserCenterActivity.actives(getContext(), user);
                    }

                } else if (ad_type == 3) {//视频
                    PlayVideoActivity.actives(getContext(), user);
                } else if (ad_type == 4) {//直播
                    LiveClientActivity.actives(getContext(), user);
                }
            }
        }
    };
}
