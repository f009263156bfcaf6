/*
 * Shows a full-screen beautified front-camera preview with the signed-in user's profile over it,
 * and lets the user pick a gender filter and slide to start a random video match. onCreateView
 * wires the views, reads server info cached on the application object and lets showTips pick which
 * overlay is shown. onStart attaches the shared camera to a new GLTextureView, and preview starts
 * once its surface exists; onResume restarts it and onPause stops it. A slide opens
 * FashionVideoSearchActivity only when server info is present with status "1" and SIP is
 * registered. Otherwise it starts the missing fetch (server info, or config then SIP login and
 * register) and shows a random toast.
 */
package com.zenraro.fashion;

import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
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
import com.zenraro.fragment.BaseFragment;
import com.zenraro.http.Request;
import com.zenraro.http.ResultCallback;
import com.zenraro.http.rs.RandomServerInfoResult;
import com.zenraro.http.rs.VideoChatLoginInfoRequest;
import com.zenraro.http.rs.VideoInfoResult;
import com.zenraro.model.RandomServerInfo;
import com.zenraro.model.User;
import com.zenraro.model.VideoChatInfo;
import com.zenraro.ngn.NgnUtils;
import com.zenraro.ngn.SipConfig;
import com.zenraro.tools.LogUtils;
import com.zenraro.tools.SpUtils;
import com.zenraro.tools.ToastUtil;
import com.zenraro.ui.ForumActivity;
import com.zenraro.ui.HomeSearchActivity;
import com.zenraro.ui.MyUserCenterActivity;
import com.zenraro.view.CircleImageView;
import com.zenraro.view.SlideFrameLayout;
import com.zaldato.GLTextureView;
import com.zaldato.kuplaycamera.ZaldaToCamera;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Random;

public class FashionVideoHomeFragment extends BaseFragment implements
        SlideFrameLayout.ISlideListener, RadioGroup.OnCheckedChangeListener, GLTextureView.Callback {
    public Fragment curFragment;
    private PopupWindow pw;
    private View pwView;
    private FrameLayout mFrameLayout;
    private CircleImageView headCiv;
    private RelativeLayout infoRl;
    private TextView infoTv;
    private ImageView rankBtn;
    private TextView addressTv;
    private TextView likeTv;
    private ImageView sexIv;
    private ImageView closeIv;
    private View allTv;
    private View manTv;
    private View womenTv;
    private TextView matchIv;
    private View sexRl;
    private FrameLayout canNotFl;
    private TextView canNotTv;
    private View hintRl;
    private View netLL;
    private View refreshBtn;
    private View guideIv;

    private User user;
    private SlideFrameLayout slideLayout;

    /**
     * Gender filter passed to FashionVideoSearchActivity: 2 for all, 0 for girl, 1 for boy, as set
     * in onCheckedChanged.
     */
    private int sex = 2;
    private ZaldaToCamera ipCamera;
    /**
     * Guards startPreview so the paired calls from surfaceCreated and onResume start the camera
     * only once until stopPreview clears it.
     */
    private boolean isPreview;

    private GLTextureView mSurfaceViewCamera;

    /**
     * Portrait video size handed to the camera in initCamera: 360 wide by 640 high.
     */
    private static final int CAMERA_SIZE_WIDTH = 360;
    private static final int CAMERA_SIZE_HEIGHT = 640;
    /**
     * Set by the GLTextureView callbacks; onResume starts preview only while this is true, so it
     * never runs before a texture exists.
     */
    private boolean surfaceCreated;
    private SurfaceHolder surfaceHolder;
    /**
     * 1 once a ZaldaToCamera instance has been attached, otherwise 0.
     */
    private int cameraType;//0，其他 1ipcamera 
    /**
     * Left coordinate of the match button, saved before it slides off screen and used to slide it
     * back; it stays 0 until the first match click.
     */
    private int matchIvLeft;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fashion_video_home, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        mFrameLayout = ((FrameLayout) view.findViewById(R.id.fl_surfaceview));
        // Tapping the preview dismisses an open gender panel and restores the match button;
        // returning false lets the touch carry on.
        mFrameLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (sexRl.getVisibility() == View.VISIBLE) {
                    sexRl.setVisibility(View.INVISIBLE);
                    matchIv.animate().x(matchIvLeft).scaleX(1);
                    sexRl.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.umeng_socialize_slide_out_from_bottom));
                }
                return false;
            }
        });
        // The preview container is then sized to the full display width and height so the camera
        // view fills the screen.
        mFrameLayout.measure(0, 0);
        DisplayMetrics metrics = DamiTVAPP.getInstance().getMetrics();
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(metrics.widthPixels,
                metrics.heightPixels);
        mFrameLayout.setLayoutParams(params);
        headCiv = ((CircleImageView) view.findViewById(R.id.iv_user_head));
        infoRl = ((RelativeLayout) view.findViewById(R.id.rl_live_info));
        infoRl.setOnClickListener(this);
        infoTv = ((TextView) view.findViewById(R.id.tv_live_info));
        rankBtn = ((ImageView) view.findViewById(R.id.btn_rank));
        rankBtn.setOnClickListener(this);
        addressTv = ((TextView) view.findViewById(R.id.tv_address));
        likeTv = ((TextView) view.findViewById(R.id.tv_like_num));
        sexIv = ((ImageView) view
                .findViewById(R.id.iv_sex));
        closeIv = ((ImageView) view
                .findViewById(R.id.iv_close));
        matchIv = ((TextView) view
                .findViewById(R.id.iv_match));
        canNotFl = ((FrameLayout) view
                .findViewById(R.id.fl_can_not));
        canNotTv = ((TextView) view
                .findViewById(R.id.tv_can_not));

        hintRl = view.findViewById(R.id.rl_hint);
        // The first-visit hint shows while the stored flag is 0 or less; onHiddenChanged stores 1,
        // so later inflations keep the hint hidden.
        int isFirst = SpUtils.getFashionHomeFirst();
        if (isFirst <= 0) {
            hintRl.setVisibility(View.VISIBLE);
            hintRl.setOnClickListener(this);
        } else {
            hintRl.setVisibility(View.INVISIBLE);
        }

        slideLayout = ((SlideFrameLayout) view
                .findViewById(R.id.slidelayout));

        closeIv.setOnClickListener(this);
        matchIv.setOnClickListener(this);

        initSexLayout(view);

        netLL = view.findViewById(R.id.ll_net);
        refreshBtn = view.findViewById(R.id.btn_refresh);
        guideIv = view.findViewById(R.id.iv_guide);

        refreshBtn.setOnClickListener(this);
        guideIv.setOnClickListener(this);

        // May be null if the app never fetched server info; showTips treats null as a network
        // failure and shows the refresh panel.
        serverinfo = DamiTVAPP.getInstance().randomServerInfo;

        showTips();
    }

    /**
     * Chooses one of three overlays. Null info shows the network panel with its refresh button.
     * Status "1" hides the closed overlay. Status "0" shows the closed overlay with the daily
     * begin and end times. The slide listener is set for any non-null info, and onSlide still
     * checks the status before matching.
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
                canNotTv.setText("每天" + serverinfo.begin_d + "-" + serverinfo.end_d + "精彩开启\n\r寻找未知的TA");
            }
        } else {
            canNotFl.setVisibility(View.INVISIBLE);
            netLL.setVisibility(View.VISIBLE);
        }
    }

    private RadioGroup sexRg;

    private void initSexLayout(View view) {
        sexRl = view.findViewById(R.id.rl_sex);
        sexRg = (RadioGroup) view.findViewById(R.id.rg_sex);
        sexRg.setOnCheckedChangeListener(this);
        // Checking rb_all here fires onCheckedChanged at once, so sex starts as 2.
        sexRg.check(R.id.rb_all);
    }

    /**
     * Runs on every onResume, so the avatar, nickname, gender icon, area and rand_up_count text
     * always reflect the user Controller holds now.
     */
    private void initDate() {
        User user = Controller.getInstance(mContext).getUser();
        ImageLoader.getInstance().displayImage(user.getHead_image_url(), headCiv);
        infoTv.setText(user.getNick());
        // Only sex "1" gets the man icon; any other value, null included, gets the women icon.
        if ("1".equals(user.getSex())) {
            sexIv.setImageResource(R.drawable.sex_man_1);
        } else {
            sexIv.setImageResource(R.drawable.sex_women_1);
        }
        addressTv.setText(Controller.getInstance(mContext).getUserArea(user));
        likeTv.setText(user.rand_up_count);
    }

    /**
     * Called on each onStart. Removing all child views first keeps exactly one texture view in the
     * container. Registering this fragment as the callback lets surfaceCreated start the preview.
     * If getInstance returns null, nothing is attached and cameraType keeps its old value.
     */
    private void initCamera() {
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
        if (!isPreview && ipCamera != null) {
            isPreview = true;
            ipCamera.startPreview();
        }
    }

    /**
     * Clears isPreview whenever a camera exists, so the next startPreview can start it again.
     */
    public void stopPreview() {
        if (ipCamera != null) {
            isPreview = false;
            ipCamera.stopPreview();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        initCamera();
    }

    @Override
    protected void lazyload() {

    }

    @Override
    public void onPause() {
        super.onPause();
        stopPreview();
    }

    @Override
    public void onResume() {
        super.onResume();
        // On the first resume the texture usually isn't ready yet; preview then starts from
        // surfaceCreated instead.
        if (surfaceCreated) {
            startPreview();
        }
        initDate();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding the fragment counts as having seen the first-visit hint.
        if (hidden) {
            SpUtils.setFashionHomeFirst(1);
        }
    }

    @Override
    public void surfaceCreated(SurfaceTexture holder) {
        // Preview starts straight from the callback; the flag is for later onResume calls.
        startPreview();
        surfaceCreated = true;
    }

    @Override
    public void surfaceChanged(SurfaceTexture holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceTexture holder) {
        // After this, onResume will not start preview until a new texture reports surfaceCreated.
        surfaceCreated = false;
    }

    private static final int SELECT_SEARCH_CODE = 1;

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Slides the gender panel up and saves the button's left edge. The match button then moves
        // to the right screen edge while shrinking to zero width, which hides it until a choice or
        // tap restores it.
        if (v == matchIv) {
            int widthPixels = DamiTVAPP.getInstance().getMetrics().widthPixels;
            sexRl.clearAnimation();
            sexRl.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.umeng_socialize_slide_in_from_bottom));
            sexRl.setVisibility(View.VISIBLE);

            matchIvLeft = matchIv.getLeft();
            matchIv.animate().x(widthPixels).scaleX(0f);
        } else if (v == hintRl) {
            hintRl.setVisibility(View.INVISIBLE);
        } else if (v == infoRl) {
            MyUserCenterActivity.actives(mContext);
        } else if (v == rankBtn) {
            // Opens the search screen with request code SELECT_SEARCH_CODE (1).
            startActivityForResult(new Intent(mContext, HomeSearchActivity.class), SELECT_SEARCH_CODE);
        } else if (v == refreshBtn) {
            // The wait dialog is hidden in getRandomServerInfo's callback on both success and
            // failure.
            showWaitDialog();
            getRandomServerInfo();
        } else if (v == guideIv) {
            Intent intent = new Intent(mContext, ForumActivity.class);
            intent.putExtra("url", "http://wap.fashion.example/news/content/7");
            startActivity(intent);
        }
    }


    @Override
    public void onSlide() {
        // Three cases. With info and SIP registered, the search opens only for status "1" and
        // status "0" does nothing. With null info, server info is fetched again. With info but no
        // registration, the config and SIP chain starts. Both failure cases toast one of the six
        // tags; nextInt(6) gives an index from 0 to 5.
        boolean register = NgnUtils.getInstance().isRegister();
        if (serverinfo != null && register) {
            if ("1".equals(serverinfo.status)) {
                FashionVideoSearchActivity.activies(mContext, sex);
            }
        } else if (serverinfo == null) {
            getRandomServerInfo();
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
     * Starts a chain: the fetched config is stored on the app and NgnUtils, then getSipLoginInfo
     * fetches credentials and registers. A failed step ends the chain with no message, and the
     * next slide tries again.
     */
    private void getRomdonVideoConfig() {
        Request.getInstance(mContext).getConfigInfo(new ResultCallback<VideoInfoResult>() {
            @Override
            public void onCallback(VideoInfoResult result) {
                if (result.isSuccess()) {
                    VideoChatInfo info = result.getResult_data();
                    DamiTVAPP.getInstance().chatInfo = info;
                    LogUtils.e("sip", info.toString());
                    NgnUtils.getInstance().setConfig(info);
                    getSipLoginInfo();
                }
            }
        });
    }

    private SipConfig mSigConfig;

    /**
     * Second step of the chain: on success it keeps the returned config in mSigConfig and passes
     * it to NgnUtils.register; a failed result is dropped.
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

    private RandomServerInfo serverinfo;

    /**
     * On success the new info is stored and showTips runs again so the overlays match it; on
     * failure the server's message is toasted and serverinfo keeps its old value.
     */
    public void getRandomServerInfo() {
        mRequest.getRandomServerInfo(new ResultCallback<RandomServerInfoResult>() {
            @Override
            public void onCallback(RandomServerInfoResult result) {
                hideWaitDialog();
                if (result.isSuccess()) {
                    serverinfo = result.getResult_data();
                    showTips();
                } else {
                    ToastUtil.showToast(mContext, result.getMsg(mContext), Toast.LENGTH_SHORT);
                }
            }
        });

    }

    private boolean canStop = true;

    private boolean isNew = true;
    /**
     * Toast texts picked at random when a slide can't start matching yet.
     */
    private String[] tags = {"网络开小差了，再左划一次~", "对方不好看跑了，左划下一个吧！", "换个姿势，左划屏幕", "网络调戏了对方，左划下一个吧", "360度后空翻，再左划一次", "左划！不愿做单身狗的人们！"};

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        LogUtils.e("cheack", "checkedId" + checkedId);
        // Any id outside these three radio buttons leaves sex unchanged.
        if (checkedId == R.id.rb_all) {
            sex = 2;
        } else if (checkedId == R.id.rb_girl) {
            sex = 0;
        } else if (checkedId == R.id.rb_boy) {
            sex = 1;
        }
        // A choice closes the open panel; the button slides back only if a left edge was saved,
        // since 0 means the match button was never clicked.
        if (sexRl.getVisibility() == View.VISIBLE) {
            sexRl.setVisibility(View.INVISIBLE);
            if (matchIvLeft != 0) {
                matchIv.animate().x(matchIvLeft).scaleX(1);
            }
            sexRl.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.umeng_socialize_slide_out_from_bottom));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
