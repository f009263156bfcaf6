/*
 * Plays a list of image files once in an ImageView by rescheduling one runnable on a Handler. Each
 * run advances mIndex through getNext, starts a GetImageDrawableTask that decodes that frame's
 * file off the main thread, and posts itself again after the frame's duration. When the list runs
 * out, or when stop cleared mShouldRun, the chain ends. The runnable and the task share mContext,
 * mIndex and mRecycleBitmap. Frames must be added before start, and init resets the frame list and
 * index.
 */
package com.zenraro.gif;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.widget.ImageView;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;

public class FasterAnimationsContainer {

    /**
     * Held softly; once the view has been cleared, the next scheduled run acts as if stopped and
     * fires the stopped listener.
     */
    private static SoftReference<ImageView>  mSoftReferenceImageView;     // Used to show the sequence
    private ArrayList<AnimationFrame>        mAnimationFrames;       // The frames of the animation

    /**
     * -1 means before the first frame; getNext increments before reading, so the first frame shown
     * is index 0.
     */
    private int                              mIndex;                 // The index of the current frame
    /**
     * mShouldRun is the request set by start and stop, while mIsRunning only turns true once a
     * scheduled run actually proceeds, so start can tell a live loop from one that is not running.
     */
    private boolean                          mShouldRun;             // True if the animation should run
    private boolean                          mIsRunning;             // True if the animation is presently running

    private Handler                          mHandler;               // Handler to show the sequence
    private OnAnimationStoppedListener       mOnAnimationStoppedListener;
    private OnAnimationFrameChangedListener  mOnAnimationFrameChangedListener;
    private Context mContext;
    /**
     * Last decoded bitmap, handed back to the decoder as inBitmap so frames of matching size reuse
     * one allocation.
     */
    private Bitmap mRecycleBitmap;
    public FasterAnimationsContainer ( ImageView imageView ) {
        init( imageView );
    }

    public void init( ImageView imageView ) {
        mAnimationFrames = new ArrayList<AnimationFrame>();
        mSoftReferenceImageView = new SoftReference<ImageView>(imageView);
        // new Handler() binds to the looper of the thread calling init, and every frame run
        // executes there.
        mHandler = new Handler();
        if ( mIsRunning ) {
            stop();
        }
        mShouldRun= false;
        mIsRunning = false;
        mIndex = -1;
    }

    public void addFrame( File id, int duration ) {
        mAnimationFrames.add( new AnimationFrame( id, duration ) );
    }

    /**
     * For a folder named "hello" with 4 entries and duration 1000, it adds hello_1.png to
     * hello_4.png at 250 ms each, plus one more 250 ms frame; the entry count only sets how many
     * names are built.
     */
    public void addAllFrames( String filePath, int duration ) {
        File file = new File(filePath);
        File[] files = file.listFiles();
        if ( files != null && files.length > 0 ) {
            String name = file.getName();
            int count = files.length;
            for ( int i = 1; i <= count; ++i ) {
                File f = new File(file.getAbsolutePath(), name + "_" + i + ".png");
                mAnimationFrames.add( new AnimationFrame( f, duration / count ) );
            }
            // This frame has no file, so it shows a transparent drawable before the sequence ends.
            mAnimationFrames.add( new AnimationFrame( null, duration / count ) );
        }
    }

    public void removeFrame( int index ) {
        mAnimationFrames.remove( index );
    }

    public void removeAllFrames() {
        mAnimationFrames.clear();
    }

    /**
     * Returns null once past the last frame and rewinds to the start, so the caller plays the
     * sequence once.
     */
    private AnimationFrame getNext() {
        AnimationFrame animationFrame;
        mIndex++;
        if ( mIndex >= mAnimationFrames.size() ) {
            animationFrame = null;
            mIndex = -1;
        } else{
            animationFrame = mAnimationFrames.get(mIndex);
        }
        return animationFrame;
    }


    public void setOnAnimationStoppedListener( OnAnimationStoppedListener listener ) {
        mOnAnimationStoppedListener = listener;
    }

    public void setOnAnimationFrameChangedListener( OnAnimationFrameChangedListener listener ) {
        mOnAnimationFrameChangedListener = listener;
    }

    /**
     * Removing pending callbacks first keeps a run left over from an earlier stop from forming a
     * second chain beside the new one.
     */
    public synchronized void start() {
        mShouldRun = true;
        if ( mIsRunning )
            return;

        FramesSequenceAnimation sequenceAnimation = new FramesSequenceAnimation( );
        mHandler.removeCallbacksAndMessages(null);
        mHandler.post(sequenceAnimation);
    }

    /**
     * Posted runs are not cancelled; the next one sees mShouldRun false, fires the stopped
     * listener and ends the chain.
     */
    public synchronized void stop() {
        mShouldRun = false;
        mIsRunning = false;
    }

    public boolean isRunning() {
        return mIsRunning;
    }

    private class FramesSequenceAnimation implements Runnable {
        @Override
        public void run() {
            ImageView imageView = mSoftReferenceImageView.get();
            if ( !mShouldRun || imageView == null ) {
                if (mOnAnimationStoppedListener != null) {
                    mOnAnimationStoppedListener.onAnimationStopped();
                }
                return;
            }

            mIsRunning = true;

            AnimationFrame animationFrame = getNext();
            if ( animationFrame != null ) {
                mContext = imageView.getContext();
                GetImageDrawableTask task = new GetImageDrawableTask(imageView);
                task.execute(animationFrame.getResourceId());
                // The next step is timed from now by the frame's duration, whether or not the
                // decode has finished.
                mHandler.postDelayed(this, animationFrame.getDuration());
            }else{
                // Ends the chain without posting again; the stopped listener is not called on this
                // path.
                stop();
            }
        }
    }

    private class GetImageDrawableTask extends AsyncTask<File, Void, Drawable> {

        private ImageView mImageView;

        public GetImageDrawableTask( ImageView imageView ) {
            mImageView = imageView;
        }

        @SuppressLint("NewApi")
        @Override
        protected Drawable doInBackground(File... params) {
            File file = params[0];
            Drawable drawable;
            // A null or missing file, and any exception while decoding, produce a transparent
            // ColorDrawable(0) instead of a bitmap.
            if (file != null && file.exists()) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // The platform only reuses a bitmap through inBitmap when decoding into a mutable
                // one.
                options.inMutable = true;
                if (mRecycleBitmap != null) {
                    options.inBitmap = mRecycleBitmap;
                }
                try {
                    mRecycleBitmap = BitmapFactory.decodeFile( file.getAbsolutePath(), options );
                    // mContext was set by the run that started this task, before execute.
                    drawable = new BitmapDrawable(mContext.getResources(), mRecycleBitmap);
                } catch (Exception e) {
                    drawable = new ColorDrawable(0);
                }
            } else {
                drawable = new ColorDrawable(0);
            }
            return drawable;
        }

        @Override
        protected void onPostExecute(Drawable result) {
            super.onPostExecute(result);
            if ( result != null ) {
                mImageView.setImageDrawable(result);
            }
            if ( mOnAnimationFrameChangedListener != null ) {
                // mIndex is read when decoding finishes, so it reports the container's position at
                // that moment.
                mOnAnimationFrameChangedListener.onAnimationFrameChanged( mIndex );
            }
        }

    }
    /**
     * Pairs a frame file, which may be null, with its display time in milliseconds as used by
     * postDelayed.
     */
    private class AnimationFrame {
        private File mFile;
        private int mDuration;
        AnimationFrame( File file, int duration ) {
            mFile = file;
            mDuration = duration;
        }

        public File getResourceId() {
            return mFile;
        }

        public int getDuration() {
            return mDuration;
        }

    }

    public interface OnAnimationStoppedListener {
        public void onAnimationStopped();
    }

    public interface OnAnimationFrameChangedListener {
        public void onAnimationFrameChanged( int index );
    }
}
