/*
 * Adds pull-down refresh and pull-up load-more to one content view, the child at index 1, by
 * moving that child with manual layout calls against a measured header and footer.
 * onInterceptTouchEvent claims a vertical drag longer than CLICK_DIS only when the content cannot
 * scroll further in that direction. onTouchEvent then offsets the content; a release at full
 * header height, or any upward move, starts the refresh or the load and calls the RefreshListener
 * 500 ms later. The listener, or this layout when no listener is set, must then call endRefresh or
 * endLoading to put the content back. onLayout does nothing while a drag, refresh or load is
 * active, so these offsets survive layout passes.
 */
package com.zenraro.refreshlayout;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;

import com.zenraro.R;
import com.zenraro.tools.UnitFormatter;

public class RefreshLayout extends FrameLayout {

    private RefreshListener mrefreshListener;
    private View mChild;
    private int dp;
    /**
     * Minimum vertical move, 10 dp in pixels, before a move counts as a drag rather than a tap.
     */
    private static final int CLICK_DIS = UnitFormatter.dp2px(10);
    private int downY;
    private int moveY;

    /**
     * Each call must be ended with endRefresh or endLoading; until then no new drag is
     * intercepted.
     */
    public interface RefreshListener {
        void onRefresh();

        void onloading();
    }

    private PullToRefreshView refreshView;
    private LoadMoreView loadView;
    private boolean isRefrehDraged;
    private int refreshHeight;
    private int loadHeight;
    private int width;
    private int height;
    private boolean isRefreshing;
    private boolean canRefresh;
    /**
     * Current drag offset in pixels: half the finger travel, capped at refreshHeight for a pull
     * down. Posted runnables and ACTION_UP read it later.
     */
    private int dy;
    private boolean canLoad;
    private boolean isLoading;
    private boolean isLoadingDraged;
    /**
     * Set by openRefresh for a refresh started from code. onLayout then keeps the content pushed
     * down by refreshHeight, and endRefresh accepts it as a refresh to end.
     */
    private boolean isOpenRefresh;

    public RefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RefreshLayout(Context context) {
        super(context);
        init();
    }

    private void init() {
        View view = View.inflate(getContext(), R.layout.refresh_layout, this);
        canRefresh = true;
        canLoad = true;
        refreshView = (PullToRefreshView) view.findViewById(R.id.refreshView);
        loadView = (LoadMoreView) view.findViewById(R.id.loadView);
        // Measures with UNSPECIFIED specs (0) to get the natural heights of header and footer,
        // which set the full pull distance and the load offset.
        refreshView.measure(0, 0);
        refreshHeight = refreshView.getMeasuredHeight();
        refreshView.setVisibility(INVISIBLE);
        loadView.setVisibility(INVISIBLE);
        loadView.measure(0, 0);
        loadHeight = loadView.getMeasuredHeight();

    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Cached for every manual mChild.layout call; both stay 0 until the first size change.
        width = w;
        height = h;
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {


        // While a refresh or load runs, no new drag is started and the framework default decides.
        if (isRefreshing || isLoading) {
            return super.onInterceptTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = (int) ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                moveY = (int) ev.getY();
                // Distance from the last down point; positive when the finger moves down.
                dy = moveY - downY;
                if (dy > CLICK_DIS) {
                    // Direction -1 asks whether the content can still scroll toward its top; only
                    // when it cannot does a downward drag become a pull to refresh.
                    if (!canChildScrollUp(mChild, -1)) {
                        if (!canRefresh) {
                            return false;
                        }
                        if (!isRefrehDraged) {
                            isRefrehDraged = true;
                            // Moves the start point to where the drag was intercepted, so the
                            // header offset in onTouchEvent grows from zero instead of jumping by
                            // the distance already moved.
                            downY = (int) ev.getY();
                            return true;
                        }
                        break;
                    }
                } else if (dy < -CLICK_DIS) {
                    // Direction 1: the content is already at its bottom, so an upward drag becomes
                    // a load.
                    if (!canChildScrollUp(mChild, 1)) {
                        if (!canLoad) {
                            return false;
                        }
                        isLoadingDraged = true;
                        downY = (int) ev.getY();
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:

                break;
        }
        return super.onInterceptTouchEvent(ev);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = (int) event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                moveY = (int) event.getY();
                // Halved so the content moves slower than the finger: 300 px of travel gives dy
                // 150, which a refreshHeight of 120 caps to 120, so progress reaches 100.
                dy = (moveY - downY) / 2;
                if (mChild != null) {
                    if (isRefrehDraged && dy > 0) {
                        if (dy > refreshHeight) {
                            dy = refreshHeight;
                        }
                        // The runnable reads the field dy when it runs, not when it was posted, so
                        // it always applies the latest offset.
                        post(new Runnable() {
                            @Override
                            public void run() {
                                refreshView.setVisibility(VISIBLE);
                                refreshView.setProgress(dy * 100 / refreshHeight);
                                mChild.layout(0, dy,
                                        width, height + dy);
                            }
                        });

                    } else if (isLoadingDraged && dy < 0) {
                        // The load starts on the first upward move. The flag is cleared and
                        // isLoading set at once, so later moves take the return-false branch; the
                        // footer is uncovered by shifting the content up by loadHeight.
                        isLoadingDraged = false;
                        isLoading = true;
                        loadView.setVisibility(VISIBLE);
                        if (mChild != null) {
                            mChild.layout(0, -loadHeight,
                                    width, height - loadHeight);
                        }
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (mrefreshListener != null) {
                                    mrefreshListener.onloading();
                                } else {
                                    endLoading();
                                }
                            }
                        }, 500);
                        return false;
                    } else {
                        return false;
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture that started nothing is undone; a refresh or load already
                // started is left for its end method.
                if (!isLoading && !isRefreshing) {
                    resetDrag();
                }
                break;
            case MotionEvent.ACTION_UP:
                // dy is capped at refreshHeight, so this holds only when the pull reached that
                // cap; a shorter pull falls through to resetDrag unless a load is running.
                if (isRefrehDraged && dy >= refreshHeight) {
                    isRefrehDraged = false;
                    isRefreshing = true;
                    post(new Runnable() {
                        @Override
                        public void run() {
                            refreshView.onRefresh(true);
                        }
                    });
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mrefreshListener != null) {
                                mrefreshListener.onRefresh();
                            } else {
                                endRefresh();
                            }
                        }
                    }, 500);
                    if (mChild != null) {
                        // Holds the content below the full header while the refresh runs; onLayout
                        // leaves it there because isRefreshing is set.
                        mChild.layout(0, refreshHeight, width, height + refreshHeight);
                    }

                } else if (!isLoading) {
                    resetDrag();
                }
                break;
        }
        return true;
    }

    /** Ends a drag that starts nothing: the header's progress, the drag flags and the child's offset go back to rest. */
    private void resetDrag() {
        refreshView.setProgress(0);
        isLoadingDraged = false;
        isRefrehDraged = false;
        dy = 0;
        if (mChild != null) {
            mChild.layout(0, 0, width, height);
        }
    }

    public void setRefreshEnable(boolean canRenfresh) {
        this.canRefresh = canRenfresh;
    }

    public void setLoadingEnable(boolean canLoad) {
        this.canLoad = canLoad;

    }

    public void endRefresh() {
        // Does nothing unless a refresh is running, so repeated calls have no effect. The header's
        // spin is stopped both directly and through the queue, and its progress is reset to 0.
        if (isRefreshing || isOpenRefresh) {
            if (mChild != null) {
                mChild.layout(0, 0, width, height);
            }
            isRefrehDraged = false;
            isRefreshing = false;
            isOpenRefresh = false;
            refreshView.setVisibility(INVISIBLE);
            refreshView.onFinish();
            refreshView.onRefresh(false);
            refreshView.setProgress(0);
        }
    }

    public void endLoading() {
        if (isLoading) {
            isLoadingDraged = false;
            // mChild is non-null here, because isLoading is only set inside onTouchEvent's mChild
            // != null branch.
            mChild.layout(0, 0, width, height);
            isLoading = false;
            loadView.setVisibility(INVISIBLE);
        }
    }

    public void setOnRefreshListener(RefreshListener listener) {
        mrefreshListener = listener;
    }


    public int dp2px(int dpValue) {
        float scale = getContext().getResources().getDisplayMetrics().density;
        // Rounds to nearest: 10 dp at density 2.75 gives 27.5 + 0.5, which truncates to 28 px.
        return (int) (dpValue * scale + 0.5f);
    }

    public int px2dp(float pxValue) {
        final float scale = this.getContext().getResources().getDisplayMetrics().density;
        // 28 px at density 2.75 gives 10.18 + 0.5, which truncates to 10 dp.
        return (int) (pxValue / scale + 0.5f);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Skipping layout during a gesture or an active refresh or load keeps the manual offsets
        // from being reset to the frame's standard positions.
        if (isRefrehDraged || isRefreshing || isLoading || isLoadingDraged) {
            return;
        }
        int childCount = getChildCount();
        // The content is the child at index 1. With one child or fewer, mChild keeps its old
        // value, possibly null, and drags move nothing.
        if (childCount > 1) {
            mChild = getChildAt(1);
        }
        super.onLayout(changed, l, t, r, b);
        // Re-applies the header offset after the normal pass, since a refresh opened from code
        // never goes through the touch path.
        if (isOpenRefresh) {
            if (mChild != null) {
                mChild.layout(0, refreshHeight, width, height + refreshHeight);
            }
        }
    }

    /**
     * Despite the name, dir picks the direction: -1 asks whether the content can scroll toward its
     * top, 1 toward its bottom. A null or INVISIBLE target counts as unable either way.
     */
    public boolean canChildScrollUp(View mTarget, int dir) {
        boolean returnValue = false;
        if (mTarget == null || mTarget.getVisibility() == View.INVISIBLE) {
            return false;
        }
        if (mTarget instanceof AbsListView) {
            final AbsListView absListView = (AbsListView) mTarget;
            // For -1, a list is at its start when it is empty, or when it shows position 0 with
            // its first child's top at or below the top padding.
            if (dir == -1) {
                return !(absListView.getChildCount() <= 0 ||
                        (absListView.getFirstVisiblePosition() <= 0 &&
                                absListView.getChildAt(0).getTop() >=
                                        absListView.getPaddingTop()));
            } else if (dir == 1) {
                // For 1, a list is at its end when the last item is visible and the last child's
                // bottom is within the height plus both paddings.
                return !(absListView.getChildCount() <= 0 ||
                        ((absListView.getLastVisiblePosition() >=
                                absListView.getCount() - 1) &&
                                absListView.getChildAt(absListView.getChildCount() - 1)
                                        .getBottom() <= (absListView.getPaddingTop() +
                                        absListView.getPaddingBottom() +
                                        absListView.getHeight())));
            }
        } else if (mTarget instanceof RecyclerView) {
            RecyclerView recyclerView = (RecyclerView) mTarget;
            // The cast needs a LinearLayoutManager. A RecyclerView with no laid-out children
            // reports that it can scroll neither way.
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

            if (layoutManager.getChildCount() < 0) {
                return true;
            } else if (layoutManager.getChildCount() == 0) {
                return false;
            } else {
                if (dir == 1) {
                    return !(layoutManager.findLastVisibleItemPosition() >=
                            recyclerView.getAdapter().getItemCount() - 1 &&
                            recyclerView.findViewHolderForPosition(
                                    layoutManager.findLastVisibleItemPosition())
                                    .itemView.getBottom() <=
                                    recyclerView.getPaddingTop() +
                                            recyclerView.getPaddingBottom() +
                                            recyclerView.getHeight());
                } else if (dir == -1) {
                    return !((layoutManager.findFirstVisibleItemPosition() == 0) &&
                            recyclerView.findViewHolderForPosition(
                                    layoutManager.findFirstVisibleItemPosition())
                                    .itemView.getTop()
                                    >= recyclerView.getPaddingTop());
                }
            }
        } else if (mTarget instanceof ViewGroup) {
            // A plain container counts as scrollable if any child is, checked recursively;
            // otherwise the container's own scroll is checked below.
            ViewGroup viewGroup = (ViewGroup) mTarget;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                if (canChildScrollUp(viewGroup.getChildAt(i), dir)) {
                    return true;
                }
            }
        }

        // Fallback for targets not decided above: the platform's scroll check, or a scroll offset
        // beyond the view's own extent.
        if (dir == 1) {
            return ViewCompat.canScrollVertically(mTarget, dir) ||
                    mTarget.getScrollY() < -(mTarget.getBottom() - mTarget.getTop());
        } else if (dir == -1) {
            return ViewCompat.canScrollVertically(mTarget, dir) ||
                    mTarget.getScrollY() > 0;
        }
        return returnValue;
    }

    /**
     * Starts a refresh from code: the header is shown, its spinner is started through the queue,
     * and the listener is called after 1000 ms. endRefresh ends it just like a pulled refresh.
     */
    public void openRefresh() {
        isOpenRefresh = true;
        refreshView.setVisibility(View.VISIBLE);
        post(new Runnable() {
            @Override
            public void run() {
                refreshView.onRefresh(true);
            }
        });
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mrefreshListener != null) {
                    mrefreshListener.onRefresh();
                } else {
                    endRefresh();
                }
            }
        }, 1000);
    }

    /** Opens the refresh now if this layout is attached to a window, or else once it is attached. */
    public void openRefreshWhenAttached() {
        if (getWindowToken() != null) {
            openRefresh();
            return;
        }
        addOnAttachStateChangeListener(new OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // Removes itself before opening, so a later reattach does not start a second
                // refresh.
                removeOnAttachStateChangeListener(this);
                openRefresh();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }
}
