/*
 * Keeps one slider list that the layout and its adapter share, and every change runs
 * onSlidersChanged, which refreshes the pages and dots and returns to the first slide. With more
 * than one slide the adapter reports Integer.MAX_VALUE pages and maps each page to a slide by
 * remainder. Auto-advance is one delayed handler message. Page selection, the idle state and
 * reattaching queue it again, while a drag or detach removes it.
 */
package com.zenraro.infiniteindicator;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zenraro.autoviewpager.IndicatorLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * A pager over its sliders that goes on past the last slide to the first again, in both
 * directions, with a dot per slide. While attached to a window it moves to the next slide every
 * few seconds, pausing while the user drags.
 */
public class InfiniteIndicatorLayout extends FrameLayout implements ViewPager.OnPageChangeListener {

    public enum IndicatorPosition {
        Center_Bottom(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);

        final int gravity;

        IndicatorPosition(int gravity) {
            this.gravity = gravity;
        }
    }

    /**
     * This is the only message kind queued, so removeMessages clears every pending step.
     */
    private static final int MSG_NEXT = 1;
    private static final long DELAY = 3000;
    private final List<BaseSliderView> mSliders = new ArrayList<BaseSliderView>();
    private final ViewPager mViewPager;
    private final IndicatorLayout mIndicator;
    private final SliderAdapter mAdapter = new SliderAdapter();
    /**
     * The weak reference keeps a queued message from holding a dropped layout in memory, and the
     * handler runs on the looper of the thread that builds the view.
     */
    private final Handler mHandler = new ScrollHandler(new WeakReference<InfiniteIndicatorLayout>(this));

    public InfiniteIndicatorLayout(Context context) {
        this(context, null);
    }

    public InfiniteIndicatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new ViewPager(context);
        mViewPager.setAdapter(mAdapter);
        mViewPager.addOnPageChangeListener(this);
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mIndicator = new IndicatorLayout(context);
        // Eight density-independent pixels turned into pixels, for example 16 at density 2.0.
        int margin = (int) (8 * getResources().getDisplayMetrics().density);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                IndicatorPosition.Center_Bottom.gravity);
        params.setMargins(margin, margin, margin, margin);
        // Added after the pager, so the frame draws the dots on top of the slides.
        addView(mIndicator, params);
    }

    public void addSlider(BaseSliderView slider) {
        mSliders.add(slider);
        onSlidersChanged();
    }

    public void clearAll() {
        mSliders.clear();
        onSlidersChanged();
    }

    public void setIndicatorPosition(IndicatorPosition position) {
        // The cast holds because the constructor added the indicator with FrameLayout params, and
        // setting them again requests a new layout.
        LayoutParams params = (LayoutParams) mIndicator.getLayoutParams();
        params.gravity = position.gravity;
        mIndicator.setLayoutParams(params);
    }

    private void onSlidersChanged() {
        mAdapter.notifyDataSetChanged();
        mIndicator.setLength(mSliders.size());
        // Opens on the first slide in the middle of the loop, so it can go either way.
        int start = mAdapter.getCount() > mSliders.size() ? mAdapter.getCount() / 2 / mSliders.size() * mSliders.size() : 0;
        // With three slides, start is 2147483647 / 2 = 1073741823, then / 3 = 357913941, then * 3
        // = 1073741823, and that page mod 3 is slide 0. With zero or one slide the count equals
        // the size, so start is 0 and the division is skipped.
        mViewPager.setCurrentItem(start, false);
        if (!mSliders.isEmpty()) {
            mIndicator.setCurrentItem(start);
        }
        startAutoScroll();
    }

    public void startAutoScroll() {
        // Clearing first keeps at most one step queued. Without a window token the view is not
        // attached, so no step is queued.
        stopAutoScroll();
        if (mSliders.size() > 1 && getWindowToken() != null) {
            mHandler.sendEmptyMessageDelayed(MSG_NEXT, DELAY);
        }
    }

    public void stopAutoScroll() {
        mHandler.removeMessages(MSG_NEXT);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startAutoScroll();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removing the pending step before super keeps it from firing on a detached view.
        stopAutoScroll();
        super.onDetachedFromWindow();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Every selection, by hand or by the handler, arms the timer again, which keeps
        // auto-advance running.
        mIndicator.setCurrentItem(position);
        startAutoScroll();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // The settling state changes nothing, and the timer resumes only once the pager is idle.
        if (state == ViewPager.SCROLL_STATE_DRAGGING) {
            stopAutoScroll();
        } else if (state == ViewPager.SCROLL_STATE_IDLE) {
            startAutoScroll();
        }
    }

    private static class ScrollHandler extends Handler {
        private final WeakReference<InfiniteIndicatorLayout> mLayout;

        ScrollHandler(WeakReference<InfiniteIndicatorLayout> layout) {
            mLayout = layout;
        }

        @Override
        public void handleMessage(Message msg) {
            InfiniteIndicatorLayout layout = mLayout.get();
            if (layout != null) {
                // Selecting the next page fires onPageSelected, which queues the next move.
                layout.mViewPager.setCurrentItem(layout.mViewPager.getCurrentItem() + 1);
            }
        }
    }

    private class SliderAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // One slide or none gives a plain count, so a single slide cannot be swiped and
            // auto-advance stays off.
            return mSliders.size() > 1 ? Integer.MAX_VALUE : mSliders.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Page numbers are never negative, so the remainder is a valid index, and a new view
            // per page lets two pages show one slide.
            View view = mSliders.get(position % mSliders.size()).getView();
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // Pages are rebuilt when the sliders change.
            return POSITION_NONE;
        }
    }
}
