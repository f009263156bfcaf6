// Stands in for com.lee.pullrefresh.ui.PullToRefreshBase (pull-to-refresh library): a vertical layout of a header
// line, the refreshable view and a footer line. Pulling down at the top refreshes; pulling up at the end (pull-load)
// or scrolling to the end (scroll-load) loads more.
package com.lee.pullrefresh.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout implements AbsListView.OnScrollListener {

    public interface OnRefreshListener<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private static final int IDLE = 0, PULLING_DOWN = 1, PULLING_UP = 2, REFRESHING = 3, LOADING = 4;

    private final T mRefreshableView;
    private final TextView mHeader;
    private final TextView mFooter;
    private final int mTouchSlop;
    private final int mThreshold;
    private OnRefreshListener<T> mListener;
    private boolean mPullRefreshEnabled = true;
    private boolean mPullLoadEnabled;
    private boolean mScrollLoadEnabled;
    private boolean mHasMoreData = true;
    private int mState = IDLE;
    private float mDownY;
    private CharSequence mLastUpdate = "";

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mThreshold = (int) (60 * getResources().getDisplayMetrics().density);
        mHeader = line(context);
        mRefreshableView = createRefreshableView(context);
        mFooter = line(context);
        addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        addView(mFooter, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        if (mRefreshableView instanceof AbsListView) {
            ((AbsListView) mRefreshableView).setOnScrollListener(this);
        }
    }

    private static TextView line(Context context) {
        TextView v = new TextView(context);
        v.setGravity(Gravity.CENTER);
        v.setVisibility(GONE);
        return v;
    }

    protected abstract T createRefreshableView(Context context);

    public T getRefreshableView() {
        return mRefreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        mListener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        mPullRefreshEnabled = enabled;
    }

    public void setPullLoadEnabled(boolean enabled) {
        mPullLoadEnabled = enabled;
    }

    public void setScrollLoadEnabled(boolean enabled) {
        mScrollLoadEnabled = enabled;
    }

    public void setHasMoreData(boolean hasMoreData) {
        mHasMoreData = hasMoreData;
        if (mState != LOADING) {
            showFooter(!hasMoreData && mScrollLoadEnabled ? "没有更多数据了" : null);
        }
    }

    /** Remembers now as the time of the last update; the header shows it while refreshing. */
    public void setLastUpdateTime() {
        mLastUpdate = DateFormat.format("MM-dd kk:mm", System.currentTimeMillis());
    }

    /** Starts a pull-down refresh after delayMillis, as if the user had pulled. */
    public void doPullRefreshing(boolean smoothScroll, long delayMillis) {
        // smoothScroll is ignored here: the header line simply appears once the delay has passed.
        // The library instead scrolls the header into view, animated when smoothScroll is true.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                startRefreshing();
            }
        }, delayMillis);
    }

    public void onPullDownRefreshComplete() {
        if (mState == REFRESHING) {
            mState = IDLE;
            setLastUpdateTime();
            mHeader.setVisibility(GONE);
        }
    }

    public void onPullUpRefreshComplete() {
        if (mState == LOADING) {
            mState = IDLE;
            setHasMoreData(mHasMoreData);
        }
    }

    protected boolean isReadyForPullDown() {
        if (!(mRefreshableView instanceof AbsListView)) {
            return mRefreshableView.getScrollY() == 0;
        }
        AbsListView list = (AbsListView) mRefreshableView;
        View first = list.getChildAt(0);
        return first == null || list.getFirstVisiblePosition() == 0 && first.getTop() >= list.getPaddingTop();
    }

    protected boolean isReadyForPullUp() {
        if (!(mRefreshableView instanceof AbsListView)) {
            return false;
        }
        AbsListView list = (AbsListView) mRefreshableView;
        int count = list.getCount();
        View last = list.getChildAt(list.getChildCount() - 1);
        return count == 0 || last != null && list.getLastVisiblePosition() >= count - 1
                && last.getBottom() <= list.getHeight() - list.getPaddingBottom();
    }

    private void startRefreshing() {
        if (mState == REFRESHING || mState == LOADING) {
            return;
        }
        mState = REFRESHING;
        showHeader("正在刷新..." + (mLastUpdate.length() > 0 ? "\n最后更新: " + mLastUpdate : ""));
        if (mListener != null) {
            mListener.onPullDownToRefresh(this);
        }
    }

    private void startLoading() {
        if (mState == REFRESHING || mState == LOADING || !mHasMoreData) {
            return;
        }
        mState = LOADING;
        showFooter("正在加载...");
        if (mListener != null) {
            mListener.onPullUpToRefresh(this);
        }
    }

    private void showHeader(String text) {
        mHeader.setText(text);
        mHeader.setVisibility(VISIBLE);
    }

    private void showFooter(String text) {
        mFooter.setText(text);
        mFooter.setVisibility(text == null ? GONE : VISIBLE);
    }

    /** Starts a pull once the finger has moved past the touch slop from where the view is ready for it. */
    private boolean checkPull(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && mState == IDLE) {
            float dy = ev.getY() - mDownY;
            if (dy > mTouchSlop && mPullRefreshEnabled && isReadyForPullDown()) {
                mState = PULLING_DOWN;
            } else if (dy < -mTouchSlop && mPullLoadEnabled && mHasMoreData && isReadyForPullUp()) {
                mState = PULLING_UP;
            }
        }
        return mState == PULLING_DOWN || mState == PULLING_UP;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return checkPull(ev);
    }

    /** Gets the touches the refreshable view leaves, and those of a pull. */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!checkPull(ev)) {
            return ev.getAction() == MotionEvent.ACTION_DOWN && (mPullRefreshEnabled || mPullLoadEnabled);
        }
        float dy = Math.abs(ev.getY() - mDownY) / 2;
        boolean far = dy >= mThreshold;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (mState == PULLING_DOWN) {
                    showHeader(far ? "松开刷新" : "下拉刷新");
                    // A pull is shown only as top padding on the header, half the finger's travel,
                    // and a pull-up moves nothing. The library instead scrolls the whole layout by
                    // the pull.
                    mHeader.setPadding(0, (int) dy, 0, 0);
                } else {
                    showFooter(far ? "松开加载更多" : "上拉加载更多");
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean down = mState == PULLING_DOWN;
                mState = IDLE;
                mHeader.setPadding(0, 0, 0, 0);
                mHeader.setVisibility(GONE);
                setHasMoreData(mHasMoreData);
                if (far && ev.getAction() == MotionEvent.ACTION_UP) {
                    if (down) {
                        startRefreshing();
                    } else {
                        startLoading();
                    }
                }
                break;
        }
        return true;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (mScrollLoadEnabled && scrollState != SCROLL_STATE_TOUCH_SCROLL && isReadyForPullUp()) {
            startLoading();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
