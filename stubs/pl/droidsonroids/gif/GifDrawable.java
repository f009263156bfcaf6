// Stand-in for android-gif-drawable's GifDrawable (its natives don't load here): it shows the file's first frame
// (BitmapFactory; blank when that can't decode it) for as long as the animation's frames last (the sum of the frame
// delays in the file, at least 100 ms), then ends the animation: the listeners' onAnimationCompleted() run on the
// main thread after the set number of loops (one by default).
package pl.droidsonroids.gif;

import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class GifDrawable extends BitmapDrawable {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<AnimationListener> mListeners = new CopyOnWriteArrayList<AnimationListener>();
    private final long mLoopMillis;
    private final Runnable mCompleted = new Runnable() {
        public void run() {
            for (AnimationListener l : mListeners) {
                l.onAnimationCompleted();
            }
        }
    };

    public GifDrawable(String filePath) throws IOException {
        super(BitmapFactory.decodeFile(filePath));
        File file = new File(filePath);
        if (!file.isFile()) {
            throw new FileNotFoundException(filePath);
        }
        byte[] data = new byte[(int) file.length()];
        DataInputStream in = new DataInputStream(new FileInputStream(file));
        try {
            in.readFully(data);
        } finally {
            in.close();
        }
        mLoopMillis = loopMillis(data);
        setLoopCount(1);
    }

    /** A GIF from the app's resources (GifImageView's src): its first frame, one loop of 100 ms. */
    GifDrawable(android.content.res.Resources res, android.graphics.Bitmap firstFrame) {
        super(res, firstFrame);
        mLoopMillis = 100;
        setLoopCount(1);
    }

    /** Graphic control extensions (0x21 0xF9 0x04) hold each frame's delay in 1/100 s. */
    private static long loopMillis(byte[] d) {
        long ms = 0;
        for (int i = 0; i + 5 < d.length; i++) {
            if (d[i] == 0x21 && (d[i + 1] & 0xff) == 0xF9 && d[i + 2] == 4) {
                ms += ((d[i + 4] & 0xff) | (d[i + 5] & 0xff) << 8) * 10L;
            }
        }
        return Math.max(ms, 100);
    }

    public void setLoopCount(int loopCount) {
        mHandler.removeCallbacks(mCompleted);
        mHandler.postDelayed(mCompleted, mLoopMillis * Math.max(loopCount, 1));
    }

    public void addAnimationListener(AnimationListener listener) {
        mListeners.add(listener);
    }
}
