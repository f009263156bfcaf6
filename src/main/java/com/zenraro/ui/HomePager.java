/*
 * Builds and drives the home screen inside MainActivity: it inflates the layout, puts a beautified
 * camera preview on a GLTextureView, fills in the current user's info and loads an optional ad
 * image. A left slide or a tap on the logo calls register(). register() opens
 * FashionVideoSearchActivity only when the random server info is cached in DamiTVAPP, the SIP
 * stack reports it is registered and the server status is "1". If a prerequisite is missing,
 * register() starts fetching it and shows a random tip, so the user has to slide again once it
 * arrives. SIP setup runs as a callback chain: video config, then login info, then
 * NgnUtils.register.
 */
package com.zenraro.ui;

import android.animation.Animator;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenraro.Controller;
import com.zenraro.DamiTVAPP;
import com.zenraro.R;
import com.zenraro.fashion.FashionFriendActivity;
import com.zenraro.fashion.FashionVideoSearchActivity;
import com.zenraro.http.Request;
import com.zenraro.http.ResultCallback;
import com.zenraro.http.rs.BgImageResult;
import com.zenraro.http.rs.RandomServerInfoResult;
import com.zenraro.http.rs.VideoChatLoginInfoRequest;
import com.zenraro.http.rs.VideoInfoResult;
import com.zenraro.model.BgImage;
import com.zenraro.model.RandomServerInfo;
import com.zenraro.model.User;
import com.zenraro.model.VideoChatInfo;
import com.zenraro.ngn.NgnUtils;
import com.zenraro.ngn.SipConfig;
import com.zenraro.tools.LogUtils;
import com.zenraro.tools.SpUtils;
import com.zenraro.tools.StringUtils;
import com.zenraro.tools.ToastUtil;
import com.zenraro.tools.UIUtils;
import com.zenraro.view.CircleImageView;
import com.zenraro.view.SlideFrameLayout;
import com.zenraro.view.WaitDialog;
import com.zaldato.GLTextureView;
import com.zaldato.kuplaycamera.ZaldaToCamera;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Random;

/**
 * Has no Android lifecycle of its own; nothing here works until the owner calls onCreateView, and
 * camera preview only starts once the GL surface reports it was created.
 */
public class HomePager implements View.OnClickListener, RadioGroup.OnCheckedChangeListener,
        SlideFrameLayout.ISlideListener, GLTextureView.Callback {

    private static final int SELECT_SEARCH_CODE = 1;

    private View refreshBtn;
    private View guideIv;
    private View adRl, closeAdIv;

    public View bottomRl;
    private View friendIv, logoIv, myIv;


    /**
     * Singleton from ZaldaToCamera.getInstance(); when it is null, initCamera, startPreview and
     * stopPreview all do nothing.
     */
    private ZaldaToCamera ipCamera;
    /**
     * Keeps startPreview from starting the camera twice when the surface is created again; only
     * stopPreview clears it.
     */
    private boolean isPreview;

    private boolean surfaceCreated;
    private SurfaceHolder surfaceHolder;
    private RelativeLayout infoRl;
    private ImageView closeIv;
    public TextView matchIv;
    private ImageView rankBtn;


    public View sexRl;
    private int cameraType;

    private User user;
    private View hintRl;
    private TextView likeTv, infoTv;
    private Request mRequest;

    public Fragment curFragment;

    public CircleImageView headCiv;
    private ImageView sexIv;
    private int matchIvLeft;
    /**
     * Gender filter handed to FashionVideoSearchActivity: 2 for all, 0 for girls, 1 for boys, as
     * set in onCheckedChanged.
     */
    private int sex = 2;
    private FrameLayout canNotFl;
    private TextView canNotTv;
    private boolean canStop = true;
    private SipConfig mSigConfig;
    private View filterTv;

    private boolean isNew = true;
    private View netLL;

    /**
     * Local copy of DamiTVAPP.randomServerInfo; null means not fetched yet, status "1" means
     * matching is open, and "0" means closed outside begin_d to end_d.
     */
    private RandomServerInfo serverinfo;
    private WaitDialog waitDialog;
    private View womenTv;
    private View manTv;
    private View allTv;
    private ImageView adIv;
    private BgImage bgImage;

    /**
     * One entry is picked uniformly at random and shown as a toast whenever register() finds a
     * prerequisite missing.
     */
    private String[] tags = {"网络开小差了，再左划一次~", "对方不好看跑了，左划下一个吧！",
            "换个姿势，左划屏幕", "网络调戏了对方，左划下一个吧", "360度后空翻，再左划一次", "左划！不愿做单身狗的人们！"};

    private FrameLayout mFrameLayout;

    private SlideFrameLayout slideLayout;
    private PopupWindow pw;
    private View pwView;


    private final MainActivity mContext;
    /**
     * Passed together with the height to setVideoSize, giving a 360 by 640 portrait capture.
     */
    private static final int CAMERA_SIZE_WIDTH = 360;
    private static final int CAMERA_SIZE_HEIGHT = 640;
    private GLTextureView mSurfaceViewCamera;


    public HomePager(MainActivity context) {
        this.mContext = context;
        mRequest = Request.getInstance(mContext);
    }

    /**
     * Order matters: initView must run first because initCamera adds to mFrameLayout and initDate
     * writes into headCiv and infoTv. The layout is attached to viewGroup, so inflate returns
     * viewGroup itself and the lookups search the whole parent.
     */
    public View onCreateView(ViewGroup viewGroup) {

        View view = LayoutInflater.from(mContext).inflate(R.layout.fashion_video_home, viewGroup, true);
        initView(view);
        initCamera();
        initAnima();
        initDate();
        return view;
    }


    private void initAnima() {
    }

    private void initView(View view) {

        mFrameLayout = (FrameLayout) view.findViewById(R.id.fl_surfaceview);

        // Returning false leaves every touch unconsumed, so the slide layout and child views still
        // receive it.
        mFrameLayout.setOnTouchListener(new View.OnTouchListener() {

            @Override

            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }


        });

        headCiv = (CircleImageView) view.findViewById(R.id.iv_user_head);

        infoRl = (RelativeLayout) view.findViewById(R.id.rl_live_info);
        infoRl.setOnClickListener(this);
        infoTv = (TextView) view.findViewById(R.id.tv_live_info);
        // Pushes the info bar down by the status bar height so it does not sit under the status
        // bar.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) infoRl.getLayoutParams();
        layoutParams.setMargins(0, getStatusBarHeight(), 0, 0);
        infoRl.setLayoutParams(layoutParams);
        rankBtn = (ImageView) view.findViewById(R.id.btn_rank);
        rankBtn.setOnClickListener(this);
        likeTv = (TextView) view.findViewById(R.id.tv_like_num);

        sexIv = (ImageView) view.findViewById(R.id.iv_sex);
        closeIv = (ImageView) view.findViewById(R.id.iv_close);
        matchIv = (TextView) view.findViewById(R.id.iv_match);
        canNotFl = (FrameLayout) view.findViewById(R.id.fl_can_not);
        canNotTv = (TextView) view.findViewById(R.id.tv_can_not);
        hintRl = view.findViewById(R.id.rl_hint);
        // The first-run hint is shown only while the stored counter is 0 or less; tapping it hides
        // it for this screen only, and the counter is not changed here.
        int fashionHomeFirst = SpUtils.getFashionHomeFirst();
        if (fashionHomeFirst > 0) {
            hintRl.setVisibility(View.INVISIBLE);
        } else {
            hintRl.setVisibility(View.VISIBLE);
            hintRl.setOnClickListener(this);
        }

        slideLayout = (SlideFrameLayout) view.findViewById(R.id.slidelayout);

        closeIv.setOnClickListener(this);
        matchIv.setOnClickListener(this);

        initSexLayout(view);
        netLL = view.findViewById(R.id.ll_net);
        refreshBtn = (View) view.findViewById(R.id.btn_refresh);
        guideIv = (View) view.findViewById(R.id.iv_guide);
        refreshBtn.setOnClickListener(this);
        guideIv.setOnClickListener(this);
        // May still be null on first launch, in which case showTips shows the network panel with
        // the refresh button.
        serverinfo = DamiTVAPP.getInstance().randomServerInfo;
        showTips();

        bottomRl = view.findViewById(R.id.rl_bottom);
        friendIv = view.findViewById(R.id.iv_friend);
        logoIv = (View) view.findViewById(R.id.iv_logo);
        myIv = view.findViewById(R.id.iv_my);
        friendIv.setOnClickListener(this);
        logoIv.setOnClickListener(this);
        myIv.setOnClickListener(this);

        adRl = view.findViewById(R.id.rl_ad);
        adIv = (ImageView) view.findViewById(R.id.iv_ad);
        closeAdIv = view.findViewById(R.id.iv_ad_close);
        closeAdIv.setOnClickListener(this);
        adIv.setOnClickListener(this);

        filterTv = view.findViewById(R.id.tv_filter);
        filterTv.setOnClickListener(this);
    }

    /**
     * Asks the system resources for the platform "status_bar_height" dimension and returns 0 if
     * that identifier is not found.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = UIUtils.getResources().getIdentifier(
                "status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = UIUtils.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }


    /**
     * Switches between three states. With no server info, the network panel is shown. With status
     * "1", sliding is enabled. With status "0", the closed panel shows the daily window built from
     * begin_d and end_d. Any other status leaves both panels hidden.
     */
    private void showTips() {


        if (serverinfo != null) {
            netLL.setVisibility(View.INVISIBLE);
            slideLayout.setListener(this);
            canNotFl.setVisibility(View.INVISIBLE);
            if ("1".equals(serverinfo.status)) {
                slideLayout.setListener(this);
                canNotFl.setVisibility(View.INVISIBLE);
            } else if ("0".equals(serverinfo.status)) {
                canNotFl.setVisibility(View.VISIBLE);

                canNotTv.setText("每天" + serverinfo.begin_d + "-" + serverinfo.end_d
                        + "精彩开启\n\r寻找未知的TA");

            }
        } else {
            canNotFl.setVisibility(View.INVISIBLE);
            netLL.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The check(R.id.rb_all) call fires onCheckedChanged, so sex starts at 2 without any other
     * code setting it.
     */
    private void initSexLayout(View view) {
        sexRl = view.findViewById(R.id.rl_sex);

        RadioGroup sexRg = (RadioGroup) view.findViewById(R.id.rg_sex);
        sexRg.setOnCheckedChangeListener(this);
        sexRg.check(R.id.rb_all);

    }


    /**
     * Reads the logged-in user from Controller; a sex of "1" picks the male icon and any other
     * value, including null, picks the female icon.
     */
    private void initDate() {
        User user = Controller.getInstance(mContext).getUser();
        ImageLoader.getInstance().displayImage(user.getHead_image_url(), headCiv);
        infoTv.setText(user.getNick());
        if ("1".equals(user.getSex())) {
            sexIv.setImageResource(R.drawable.sex_man_1);
        } else {
            sexIv.setImageResource(R.drawable.sex_women_1);
        }
        likeTv.setText(user.rand_up_count);
        getAdBg();
    }

    /**
     * Requests background images of type 3; the ad panel becomes visible only on success with a
     * non-empty image_url, otherwise it keeps its layout default.
     */
    private void getAdBg() {
        mRequest.getBgImages(3, new ResultCallback<BgImageResult>() {


            @Override
            public void onCallback(BgImageResult result) {
                if (result.isSuccess()) {
                    bgImage = result.getResult_data();
                    if (bgImage != null && !StringUtils.isEmpty(bgImage.image_url)) {
                        adRl.setVisibility(View.VISIBLE);
                        ImageLoader.getInstance().displayImage(bgImage.image_url, adIv);
                    }
                }
            }
        });
    }


    /**
     * Replaces any existing child of mFrameLayout with a fresh GLTextureView and registers this
     * object as its callback, so the preview starts in surfaceCreated rather than here.
     */
    public void initCamera() {
        ipCamera = ZaldaToCamera.getInstance();
        if (ipCamera != null) {
            cameraType = 1;
            mSurfaceViewCamera = new GLTextureView(mContext);
            mFrameLayout.removeAllViews();
            mFrameLayout.addView(mSurfaceViewCamera);
            ipCamera.setGLSurfaceView(mSurfaceViewCamera);
            mSurfaceViewCamera.addCallback(this);
            mSurfaceViewCamera.requestRender();
            ipCamera.setVideoSize(CAMERA_SIZE_WIDTH, CAMERA_SIZE_HEIGHT);
            ipCamera.setIsMirrorFrontCamera(true);


            ipCamera.setFilterType(ZaldaToCamera.FilterType.BEAUTIFY);
        }

    }


    public void startPreview() {
        if (isPreview == false && ipCamera != null) {
            isPreview = true;
            ipCamera.startPreview();
        }
    }

    /**
     * Resets isPreview even though the camera call comes after it, so the next surfaceCreated can
     * start the preview again.
     */
    public void stopPreview() {
        if (ipCamera != null) {
            isPreview = false;
            ipCamera.stopPreview();
        }
    }

    /**
     * Dispatches on the clicked view's identity; infoRl, rankBtn and guideIv fall into empty
     * branches and do nothing.
     */
    @Override
    public void onClick(View v) {
        if (v == matchIv) {
            Intent intent = new Intent(mContext, ForumActivity.class);
            intent.putExtra("url", "http://wap.videoapp.example/news/content/7");
            mContext.startActivity(intent);
        } else if (v == hintRl) {
            hintRl.setVisibility(View.INVISIBLE);
        } else if (v == infoRl || v == rankBtn) {
        } else if (v == refreshBtn) {
            // The dialog is closed inside the getRandomServerInfo callback on both success and
            // failure.
            showWaitDialog();
            getRandomServerInfo();
        } else if (v == guideIv) {

        } else if (v == friendIv) {
            FashionFriendActivity.actives(mContext);
        } else if (v == myIv) {
            MyUserCenterActivity.actives(mContext);
        } else if (v == logoIv) {
            register();
        } else if (v == closeAdIv) {
            // Shrinks the ad panel to scale 0; iconAnim then hides it when the animation ends.
            iconAnim(adRl, 0f);
        } else if (v == adIv) {
            Intent intent = new Intent(mContext, ForumActivity.class);
            intent.putExtra("url", bgImage.image_href);
            mContext.startActivity(intent);
        } else if (v == filterTv) {
            FilterActivity.activies(mContext);
        }
    }

    /**
     * Scales the view on both axes to the given value. The view is made visible when the animation
     * starts and hidden at the end only when the target scale is exactly 0f.
     */
    public void iconAnim(View view, final float scale) {
        view.animate().scaleX(scale).scaleY(scale).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (scale == 0f) {
                    view.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }


    /**
     * A completed slide takes the same path as tapping the logo.
     */
    @Override
    public void onSlide() {
        register();
    }

    /**
     * First link of the SIP setup chain. On success it stores the config in DamiTVAPP.chatInfo and
     * in NgnUtils, then calls getSipLoginInfo. On failure the chain stops without a message.
     */
    private void getRomdonVideoConfig() {
        com.zenraro.http.Request.getInstance(mContext).getConfigInfo(new ResultCallback<VideoInfoResult>() {
            @Override
            public void onCallback(VideoInfoResult result) {
                if (result.isSuccess()) {
                    VideoChatInfo videoChatInfo = result.getResult_data();
                    DamiTVAPP.getInstance().chatInfo = videoChatInfo;
                    LogUtils.e("sip", videoChatInfo.toString());
                    NgnUtils.getInstance().setConfig(videoChatInfo);
                    getSipLoginInfo();
                }
            }
        });
    }

    /**
     * Decision table: with info and registration both present, status "1" opens the search with
     * the current sex filter and any other status toasts the time window. With info missing, it is
     * fetched first, even if SIP is also unregistered. With only registration missing, the SIP
     * chain starts. In both fallback cases the user must slide again after the request completes.
     */
    private void register() {
        // Always re-read from the app-wide cache, where getRandomServerInfo() also stores its answer.
        serverinfo = DamiTVAPP.getInstance().randomServerInfo;
        boolean register = NgnUtils.getInstance().isRegister();


        if (serverinfo != null && register) {
            if ("1".equals(serverinfo.status)) {
                FashionVideoSearchActivity.activies(mContext, sex);
            } else {
                ToastUtil.showToast(mContext, "每天" + serverinfo.begin_d + "-" + serverinfo.end_d
                        + "精彩开启\n\r寻找未知的TA", Toast.LENGTH_SHORT);
            }

        } else if (serverinfo == null) {
            getRandomServerInfo();
            // nextInt(tags.length) yields an index from 0 to 5 for the six tips.
            Random random = new Random();
            int i = random.nextInt(tags.length);
            ToastUtil.showToast(mContext, tags[i], Toast.LENGTH_SHORT);

        } else if (!register) {
            getRomdonVideoConfig();
            Random random = new Random();
            int i = random.nextInt(tags.length);
            ToastUtil.showToast(mContext, tags[i], Toast.LENGTH_SHORT);
        }
    }


    /**
     * Last link of the SIP chain: on success it keeps the login config in mSigConfig and hands it
     * to NgnUtils.register with false as the second argument.
     */
    public void getSipLoginInfo() {

        mRequest.getSipLoginInfo(new ResultCallback<VideoChatLoginInfoRequest>() {
            @Override
            public void onCallback(VideoChatLoginInfoRequest result) {
                if (result.isSuccess()) {
                    mSigConfig = result.getResult_data();
                    NgnUtils.getInstance().register(mSigConfig, false);
                }

            }
        });

    }

    /**
     * On success it refreshes both the local field and the app-wide cache, then calls showTips so
     * the panels reflect the new status.
     */
    public void getRandomServerInfo() {
        mRequest.getRandomServerInfo(new ResultCallback<RandomServerInfoResult>() {
            @Override
            public void onCallback(RandomServerInfoResult result) {
                hideWaitDialog();
                if (result.isSuccess()) {
                    // Stored in the DamiTVAPP cache too, where register() reads it.
                    serverinfo = result.getResult_data();
                    DamiTVAPP.getInstance().randomServerInfo = serverinfo;
                    showTips();
                } else {
                    // On failure the server's message is shown and serverinfo keeps its previous
                    // value.
                    ToastUtil.showToast(mContext, result.getMsg(mContext), Toast.LENGTH_SHORT);
                }

            }
        });

    }

    /**
     * Ids other than the three radio buttons leave sex unchanged.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        LogUtils.e("cheack", "checkedId" + checkedId);
        if (checkedId == R.id.rb_all) {
            sex = 2;

        } else if (checkedId == R.id.rb_girl) {
            sex = 0;
        } else if (checkedId == R.id.rb_boy) {
            sex = 1;
        }
        if (sexRl.getVisibility() == View.VISIBLE) {
        }
    }


    /**
     * Creates the dialog lazily and shows it only if it is not already showing, so repeated
     * refresh taps do not stack dialogs.
     */
    protected void showWaitDialog() {
        if (waitDialog == null)
            waitDialog = new WaitDialog(mContext);
        if (waitDialog != null && !waitDialog.isShowing()) {
            waitDialog.show();
        }
    }

    /**
     * Drops the reference after dismissing, so the next showWaitDialog builds a new dialog.
     */
    protected void hideWaitDialog() {
        if (waitDialog != null && waitDialog.isShowing()) {
            waitDialog.dismiss();
            waitDialog = null;
        }
    }

    /**
     * Preview can start only once the GL surface exists; startPreview's flag stops a second
     * surface creation from restarting it.
     */
    @Override
    public void surfaceCreated(SurfaceTexture holder) {
        startPreview();
        surfaceCreated = true;
    }

    @Override
    public void surfaceChanged(SurfaceTexture holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceTexture holder) {
        surfaceCreated = false;
    }

}
