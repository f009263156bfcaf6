// Stand-in for Umeng's share image (a drawable resource or an image URL/path); kept, never sent.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    public UMImage(Context context, int resId) {
    }

    public UMImage(Context context, String url) {
    }
}
