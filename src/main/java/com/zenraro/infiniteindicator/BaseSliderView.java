package com.zenraro.infiniteindicator;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

/**
 * One slide of an InfiniteIndicatorLayout: it makes the slide's view on demand and reports taps
 * on it to its OnSliderClickListener. The tag carries the caller's data for the slide.
 */
public abstract class BaseSliderView {

    public enum ScaleType {
        CenterCrop(ImageView.ScaleType.CENTER_CROP);

        final ImageView.ScaleType imageScaleType;

        ScaleType(ImageView.ScaleType imageScaleType) {
            this.imageScaleType = imageScaleType;
        }
    }

    public interface OnSliderClickListener {
        void onSliderClick(BaseSliderView slider);
    }

    protected Context mContext;
    private Object mTag;
    private int mIndex;
    private ScaleType mScaleType;
    private OnSliderClickListener mOnSliderClickListener;

    protected BaseSliderView(Context context) {
        mContext = context;
    }

    public void setTag(Object tag) {
        mTag = tag;
    }

    public Object getTag() {
        return mTag;
    }

    public void setIndex(int index) {
        mIndex = index;
    }

    public int getIndex() {
        return mIndex;
    }

    public void setScaleType(ScaleType scaleType) {
        mScaleType = scaleType;
    }

    public void setOnSliderClickListener(OnSliderClickListener listener) {
        mOnSliderClickListener = listener;
    }

    /**
     * A new view for the slide each time, as a looping pager may show one slide on two pages.
     */
    public abstract View getView();

    /**
     * Applies the scale type to the slide's image and sends taps on the view to the listener.
     */
    protected void bindEvent(View view, ImageView imageView) {
        if (mScaleType != null) {
            imageView.setScaleType(mScaleType.imageScaleType);
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnSliderClickListener != null) {
                    mOnSliderClickListener.onSliderClick(BaseSliderView.this);
                }
            }
        });
    }
}
