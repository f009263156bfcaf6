// Stand-in for android-gif-drawable's GifImageView: an ImageView whose src from a layout becomes a GifDrawable.
package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifImageView extends ImageView {
    public GifImageView(Context context) {
        super(context);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getDrawable() instanceof android.graphics.drawable.BitmapDrawable) {
            setImageDrawable(new GifDrawable(getResources(), ((android.graphics.drawable.BitmapDrawable) getDrawable()).getBitmap()));
        }
    }
}
