/*
 * Slide that loads one image from a URL.
 */
package com.zenraro.infiniteindicator;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * A slide showing one image loaded from its URL.
 */
public class DefaultSliderView extends BaseSliderView {
    private String mUrl;

    public DefaultSliderView(Context context, String url) {
        super(context);
        mUrl = url;
    }

    @Override
    public View getView() {
        // A fresh ImageView on each call. It serves as both the tapped view and the scaled image,
        // and ImageLoader fills it in the background.
        ImageView imageView = new ImageView(mContext);
        bindEvent(imageView, imageView);
        ImageLoader.getInstance().displayImage(mUrl, imageView);
        return imageView;
    }
}
