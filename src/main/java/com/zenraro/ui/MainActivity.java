package com.zenraro.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenraro.Controller;
import com.zenraro.R;
import com.zenraro.http.ResultCallback;
import com.zenraro.http.rs.RandomServerInfoResult;
import com.zenraro.tools.SpUtils;

/**
 * The home screen: it hosts HomePager (camera preview, slide to match, friend and "my" buttons) and
 * shows the unread count on the friend button. Before HomePager is built it fetches the random
 * server info into DamiTVAPP.randomServerInfo, where HomePager reads it.
 */
public class MainActivity extends BaseActivity {
    /** The page last asked for; FashionVideoSearchActivity sets 1 after a failed search. */
    public static int currentPosition;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static MainActivity sShown;

    private HomePager homePager;
    private TextView dotTv;

    public static void actives(Context context) {
        context.startActivity(new Intent(context, MainActivity.class));
    }

    /** Shows the unread chat and friend count on the home screen; may be called from any thread. */
    public static void setDot(final int unread) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (sShown != null) {
                    sShown.showDot(unread);
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        sShown = this;
        // The logged-in user's video folders and recorded-video database (RecordVideoActivity, uploads).
        Controller.getInstance(this).initialize();
        dotTv = (TextView) findViewById(R.id.tv_dot);
        showDot(SpUtils.getChatUnread());
        showWaitDialog();
        mRequest.getRandomServerInfo(new ResultCallback<RandomServerInfoResult>() {
            @Override
            public void onCallback(RandomServerInfoResult result) {
                hideWaitDialog();
                if (result.isSuccess()) {
                    application.randomServerInfo = result.getResult_data();
                }
                if (!isFinishing()) {
                    homePager = new HomePager(MainActivity.this);
                    homePager.onCreateView((ViewGroup) findViewById(R.id.fl_home));
                    if (isResume) {
                        homePager.startPreview();
                    }
                }
            }
        });
    }

    private void showDot(int unread) {
        dotTv.setText(String.valueOf(unread));
        dotTv.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (homePager != null) {
            homePager.startPreview();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (homePager != null) {
            homePager.stopPreview();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (sShown == this) {
            sShown = null;
        }
    }
}
