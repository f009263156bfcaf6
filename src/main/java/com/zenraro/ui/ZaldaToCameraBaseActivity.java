/*
 * Drives the camera preview for subclasses that supply a layout containing a GLTextureView with id
 * surfaceiew. onCreate inflates getMainLayout, takes the ZaldaToCamera singleton, registers this
 * activity as its listener, attaches the texture view and subscribes to its surface callbacks,
 * then runs the initView hook and fills the filter list. The preview starts when the surface is
 * created (front camera mirrored, BEAUTIFY filter) and stops when it is destroyed. A full wake
 * lock is held from onResume to onPause. The listener callbacks only log, and four of them also
 * post an empty runnable to the UI thread.
 */
package com.zenraro.ui;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.zenraro.R;
import com.zaldato.GLTextureView;
import com.zaldato.kuplaycamera.ZaldaToCamera;

import java.util.LinkedList;
import java.util.List;

/**
 * Base screen that ties the ZaldaToCamera singleton to the GLTextureView in the subclass layout.
 * The listener and texture callbacks land here, and subclasses supply the layout and views.
 */
public class ZaldaToCameraBaseActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener, ZaldaToCamera.Listener, View.OnClickListener,GLTextureView.Callback {
    private static final String TAG = "ZaldaToCameraBase";
    /**
     * Shared singleton, not owned by this activity; it is protected so subclasses can drive it
     * directly.
     */
    protected ZaldaToCamera mZaldaToCamera;
    private boolean mIsLive;
    private boolean mIsRecord;
    private String mRecordPath;

    private CheckBox mCameraSwitchCheckbox;
    private CheckBox mFlashLightCheckbox;
    private CheckBox mStartCheckBox;

    /**
     * Holds two parallel lists: addFilter appends to both, so index i in names always matches
     * index i in filters. Add entries only through addFilter to keep them aligned.
     */
    private static class FilterList {
        public List<String> names = new LinkedList<String>();
        public List<ZaldaToCamera.FilterType> filters = new LinkedList<ZaldaToCamera.FilterType>();
        
        public void addFilter(String name, ZaldaToCamera.FilterType filter) {
            names.add(name);
            filters.add(filter);
        }
    }
    
    final FilterList mFilterList = new FilterList();

    @Override
    public void surfaceCreated(SurfaceTexture holder) {
        // The mirror flag and the filter are set before startPreview, and the same steps run every
        // time a new surface is created.
        mZaldaToCamera.setIsMirrorFrontCamera(true);
        mZaldaToCamera.setFilterType(ZaldaToCamera.FilterType.BEAUTIFY);
        mZaldaToCamera.startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceTexture holder, int format, int width,
                               int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceTexture holder) {
        // Pairs with surfaceCreated, so the preview runs only while a surface exists.
        mZaldaToCamera.stopPreview();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.i(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        // The base value -1 is not a layout, so subclasses must override getMainLayout before the
        // findViewById lookup below can succeed.
        setContentView(getMainLayout());
        mZaldaToCamera = ZaldaToCamera.getInstance();
        // The listener is set here and cleared in onDestroy, so the singleton stops calling back
        // into this activity after it is destroyed.
        mZaldaToCamera.setListener(this);
        GLTextureView surfaceView = (GLTextureView) this
                .findViewById(R.id.surfaceiew);
        mZaldaToCamera.setGLSurfaceView(surfaceView);
        // Callbacks are added after mZaldaToCamera is assigned, because surfaceCreated uses it.
        surfaceView.addCallback(this);
        initView();
        initFilterList();
    }
    
    protected int getMainLayout() {
    	return -1;
    }
    
    @Override
    protected void onDestroy() {
        mZaldaToCamera.setListener(null);
        // Safe to call even after onPause has released the lock, because releaseWakeLock checks
        // for null and isHeld.
        releaseWakeLock();
        super.onDestroy();
    }
    
    @Override
    protected void onResume() {
        Log.i(TAG, "onResume");
        super.onResume();
        acquireWakeLock();
    }
    
    @Override
    protected void onPause() {
        Log.i(TAG, "onPause");
        releaseWakeLock();
        super.onPause();
    }
    
    private PowerManager.WakeLock mWakeLock;
    /**
     * Any earlier lock is released and dropped first, so repeated onResume calls never stack
     * locks. The lock is not reference counted, so one release frees it however often it was
     * acquired, and its tag is the runtime class name of the subclass.
     */
    protected void acquireWakeLock() {
        if (mWakeLock != null) {
			if (mWakeLock.isHeld()) {
				mWakeLock.release();
			}
			mWakeLock = null;
		}

		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		mWakeLock = pm.newWakeLock(
				PowerManager.FULL_WAKE_LOCK, getClass().getName());
		mWakeLock.setReferenceCounted(false);
		mWakeLock.acquire();
    }
    
    protected void releaseWakeLock() {
        if (mWakeLock != null) {
            if (mWakeLock.isHeld()) {
                mWakeLock.release();
            }
            mWakeLock = null;
        }
    }
    
    private void initFilterList() {
        // Index 0 is NONE and index 1 is BEAUTIFY; surfaceCreated selects BEAUTIFY, which matches
        // entry 1.
        mFilterList.addFilter("正常", ZaldaToCamera.FilterType.NONE);
        mFilterList.addFilter("美肤", ZaldaToCamera.FilterType.BEAUTIFY);

    }

    /**
     * Empty hook that subclasses override to find their views; it runs after the layout is set and
     * the camera is attached.
     */
    protected void initView() {

    }

    @Override
    public void onClick(View v) {
       
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        
    }

    private void setFlashLight(boolean torch, boolean check) {
    }

    @Override
    public void onStartPreview() {
        Log.i(TAG, "onStartPreview");
        // A background thread posts a runnable to the UI thread, but the runnable's body is empty,
        // so the log line is the only visible effect.
        new Thread() {
            @Override
            public void run() {
                ZaldaToCameraBaseActivity.this.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                    }

                });
            }
        }.start();
    }

    @Override
    public void onStopPreview() {
        Log.i(TAG, "onStopPreview");
    }

    @Override
    public void onStartSucceeded() {
        Log.i(TAG, "onStartSucceeded");
        new Thread() {
            @Override
            public void run() {
                ZaldaToCameraBaseActivity.this.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                    }

                });
            }
        }.start();
    }

    @Override
    public void onStartFailed() {
        Log.i(TAG, "onStartFailed");
        new Thread() {
            @Override
            public void run() {
                ZaldaToCameraBaseActivity.this.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                    }

                });
            }
        }.start();
    }

    @Override
    public void onStreamming() {
        Log.i(TAG, "onStreamming");
    }

    @Override
    public void onStopped(int reason) {
        // The stop reason is logged only as an integer code and is not otherwise used here.
        Log.i(TAG, "onStopped error = " + reason);
        new Thread() {
            @Override
            public void run() {
                ZaldaToCameraBaseActivity.this.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                    }

                });
            }
        }.start();
    }
    
}
