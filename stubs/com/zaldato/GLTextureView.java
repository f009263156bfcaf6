// Stand-in for the camera renderer's GL texture view: a plain TextureView, no GL. Its callbacks report the view's
// surface as a renderer would: created (then changed to the view's size) once the view is attached to a window,
// destroyed when it is detached.
package com.zaldato;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.TextureView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class GLTextureView extends TextureView {
    public interface Callback {
        void surfaceCreated(SurfaceTexture surface);

        void surfaceChanged(SurfaceTexture surface, int format, int width, int height);

        void surfaceDestroyed(SurfaceTexture surface);
    }

    private final List<Callback> mCallbacks = new CopyOnWriteArrayList<Callback>();
    private boolean mCreated;

    public GLTextureView(Context context) {
        super(context);
    }

    public GLTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addCallback(Callback callback) {
        mCallbacks.add(callback);
    }

    /** Nothing is rendered: the frame stays blank. */
    public void requestRender() {
        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        post(new Runnable() {
            public void run() {
                if (mCreated || getWindowToken() == null) {
                    return;
                }
                mCreated = true;
                for (Callback c : mCallbacks) {
                    c.surfaceCreated(getSurfaceTexture());
                    c.surfaceChanged(getSurfaceTexture(), 0, getWidth(), getHeight());
                }
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mCreated) {
            mCreated = false;
            for (Callback c : mCallbacks) {
                c.surfaceDestroyed(getSurfaceTexture());
            }
        }
        super.onDetachedFromWindow();
    }
}
