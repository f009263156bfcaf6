// Stands in for kankan.wheel.widget.WheelView (Android wheel widget library): a vertical picker that draws its
// adapter's items as text around the current item, in the centre over the foreground drawable's band. A drag moves
// it by the items dragged over, a fling further; when it settles the scroll listeners are told. An animated
// setCurrentItem settles at once and tells them too.
package kankan.wheel.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.WheelViewAdapter;

public class WheelView extends View {

    private static final int FLING_MILLIS = 300;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<OnWheelScrollListener> mScrollListeners = new ArrayList<OnWheelScrollListener>();
    private final int mTouchSlop;
    private final float mMinFlingPerMilli;
    private WheelViewAdapter mAdapter;
    private int mCurrentItem;
    private int mVisibleItems = 5;
    private boolean mCyclic;
    private boolean mDrawShadows = true;
    private Drawable mForeground;
    private boolean mScrolling;
    private float mDownY, mLastY, mOffset, mVelocity;
    private long mLastTime;

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            invalidate();
        }

        @Override
        public void onInvalidated() {
            mCurrentItem = Math.max(0, Math.min(mCurrentItem, count() - 1));
            requestLayout();
            invalidate();
        }
    };

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics()));
        ViewConfiguration config = ViewConfiguration.get(context);
        mTouchSlop = config.getScaledTouchSlop();
        mMinFlingPerMilli = config.getScaledMinimumFlingVelocity() / 1000f;
    }

    public void setViewAdapter(WheelViewAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(mObserver);
        }
        mObserver.onInvalidated();
    }

    public void setWheelForeground(int resource) {
        mForeground = getResources().getDrawable(resource);
        invalidate();
    }

    public void setDrawShadows(boolean drawShadows) {
        mDrawShadows = drawShadows;
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        mCyclic = cyclic;
        invalidate();
    }

    public void setVisibleItems(int count) {
        mVisibleItems = count;
        requestLayout();
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        mScrollListeners.add(listener);
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    public void setCurrentItem(int index) {
        setCurrentItem(index, false);
    }

    public void setCurrentItem(int index, boolean animated) {
        int count = count();
        if (count == 0 || !mCyclic && (index < 0 || index >= count)) {
            return;
        }
        index = (index % count + count) % count;
        if (index == mCurrentItem) {
            return;
        }
        mCurrentItem = index;
        invalidate();
        if (animated) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    notifyScrolling(true);
                    notifyScrolling(false);
                }
            });
        }
    }

    private int count() {
        return mAdapter == null ? 0 : mAdapter.getItemsCount();
    }

    private int itemHeight() {
        return (int) (mPaint.getTextSize() * 2.2f);
    }

    private void notifyScrolling(boolean started) {
        for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(mScrollListeners)) {
            if (started) {
                listener.onScrollingStarted(this);
            } else {
                listener.onScrollingFinished(this);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float widest = 0;
        for (int i = 0; i < count(); i++) {
            CharSequence text = mAdapter.getItemText(i);
            widest = Math.max(widest, text == null ? 0 : mPaint.measureText(text.toString()));
        }
        int width = (int) widest + itemHeight() + getPaddingLeft() + getPaddingRight();
        int height = itemHeight() * mVisibleItems + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = count();
        int h = itemHeight();
        int centerTop = (getHeight() - h) / 2;
        if (mForeground != null) {
            mForeground.setBounds(0, centerTop, getWidth(), centerTop + h);
            mForeground.draw(canvas);
        }
        if (count > 0) {
            // Unlike the library's WheelView, which lays out the adapter's item views, this stub
            // draws only each item's text, in the adapter's single text colour.
            mPaint.setColor(mAdapter.getTextColor());
            float baseline = (h - mPaint.ascent() - mPaint.descent()) / 2;
            int first = mCurrentItem - (int) ((centerTop + mOffset) / h) - 1;
            int last = mCurrentItem + (int) ((getHeight() - centerTop - mOffset) / h) + 1;
            for (int j = first; j <= last; j++) {
                int index = mCyclic ? (j % count + count) % count : j;
                CharSequence text = index >= 0 && index < count ? mAdapter.getItemText(index) : null;
                if (text != null) {
                    canvas.drawText(text.toString(), getWidth() / 2f, centerTop + (j - mCurrentItem) * h + mOffset + baseline, mPaint);
                }
            }
        }
        // The library draws gradient shadows that fade toward the centre. This stub instead covers
        // the rows above and below the centre band with a flat translucent white.
        if (mDrawShadows) {
            mPaint.setColor(0x88FFFFFF);
            canvas.drawRect(0, 0, getWidth(), centerTop, mPaint);
            canvas.drawRect(0, centerTop + h, getWidth(), getHeight(), mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || count() == 0) {
            return false;
        }
        float y = event.getY();
        long time = event.getEventTime();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = y;
                mVelocity = 0;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                mVelocity = (y - mLastY) / Math.max(1, time - mLastTime);
                if (!mScrolling && Math.abs(y - mDownY) > mTouchSlop) {
                    mScrolling = true;
                    notifyScrolling(true);
                }
                mOffset = mScrolling ? y - mDownY : 0;
                invalidate();
                if (event.getActionMasked() == MotionEvent.ACTION_MOVE || !mScrolling) {
                    break;
                }
                // The library animates the fling and the settling. Here the release velocity is
                // projected over FLING_MILLIS and the wheel jumps to the target item in one step.
                // For example, 2 px/ms adds 600 px, about five rows at a 120 px item height.
                float distance = mOffset + (Math.abs(mVelocity) > mMinFlingPerMilli ? mVelocity * FLING_MILLIS : 0);
                int target = mCurrentItem - Math.round(distance / itemHeight());
                mCurrentItem = mCyclic ? (target % count() + count()) % count() : Math.max(0, Math.min(target, count() - 1));
                mOffset = 0;
                mScrolling = false;
                notifyScrolling(false);
                break;
            case MotionEvent.ACTION_CANCEL:
                mOffset = 0;
                invalidate();
                if (mScrolling) {
                    mScrolling = false;
                    notifyScrolling(false);
                }
                break;
        }
        mLastY = y;
        mLastTime = time;
        return true;
    }
}
