/*
 * Runs the random-match search screen: while searching it rotates tip text and placeholder
 * avatars, polls the server for a random user of the chosen sex, then places a video call to that
 * user. All timing goes through one Handler keyed by message codes. start() schedules the codes,
 * and releaseMsg() cancels them and clears the searching flag, which the async callbacks check
 * before acting. onResume and the end of a call restart the search; onPause and a found match stop
 * it. Call events from the base class open FashionVideoChatActivity, and for incoming calls the
 * caller's profile is fetched first.
 */
package com.zenraro.fashion;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenraro.DamiTVAPP;
import com.zenraro.R;
import com.zenraro.http.ResultCallback;
import com.zenraro.http.rs.SimpleResult;
import com.zenraro.http.rs.UserResult;
import com.zenraro.model.User;
import com.zenraro.tools.ToastUtil;
import com.zenraro.ui.MainActivity;
import com.zenraro.view.CircleImageView;
import com.zaldato.GLTextureView;
import com.zaldato.kuplaycamera.ZaldaToCamera;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;
import java.util.Random;

import org.doubango.ngn.sip.NgnAVSession;

public class FashionVideoSearchActivity extends BaseFashionVideoActivity implements SurfaceHolder.Callback {
    private ImageView closeIv, lodingIv;
    private CircleImageView headCiv;
    private TextView lodingTv;
    private int sex;
    private User remoteUser, user;
    private List<String> rand_user_tips;
    private String remoteUrl;

    private static final int CAMERA_SIZE_WIDTH = 360;
    private static final int CAMERA_SIZE_HEIGHT = 640;
    private com.zaldato.kuplaycamera.ZaldaToCamera ipCamera;
    private int cameraType;
    private GLTextureView mSurfaceViewCamera;
    private View bgFl;
    /**
     * Seconds of scheduled poll delay added up since start(), not wall-clock time, so request time
     * is not counted; past 60 the search gives up.
     */
    private int searchDuration;

    private String[] colors={"#7ea7f1", "#f17e7e", "#ed7ef1", "#f17ec2", "#f1b17e",
    };

    /**
     * Shown in order every 300 ms by message 6, after which the cycle hands off to message 7.
     */
    private int[] refs = {
            R.drawable.img_match_bg1,
            R.drawable.img_match_bg2,
            R.drawable.img_match_bg3,
            R.drawable.img_match_bg4,
            R.drawable.img_match_bg5,
    };

    /**
     * Picked at random by message 7, never the same index twice in a row.
     */
    private int[] imgs = {
            R.drawable.img_match_bg6,
            R.drawable.img_match_bg7,
            R.drawable.img_match_bg8,
            R.drawable.img_match_bg9,
            R.drawable.img_match_bg10,
            R.drawable.img_match_bg11,
            R.drawable.img_match_bg12,
            R.drawable.img_match_bg13,
            R.drawable.img_match_bg14,
            R.drawable.img_match_bg15,
            R.drawable.img_match_bg16,
            R.drawable.img_match_bg17,
            R.drawable.img_match_bg18,
            R.drawable.img_match_bg19,
            R.drawable.img_match_bg20,
            R.drawable.img_match_bg21,
            R.drawable.img_match_bg22,
            R.drawable.img_match_bg23,
            R.drawable.img_match_bg24,
            R.drawable.img_match_bg25,
            R.drawable.img_match_bg26,
            R.drawable.img_match_bg27,
            R.drawable.img_match_bg28,
            R.drawable.img_match_bg29,
            R.drawable.img_match_bg30,
            R.drawable.img_match_bg31,
            R.drawable.img_match_bg32,
            R.drawable.img_match_bg33,
            R.drawable.img_match_bg33,
            R.drawable.img_match_bg34,
            R.drawable.img_match_bg35,
            R.drawable.img_match_bg36,
            R.drawable.img_match_bg37,
            R.drawable.img_match_bg38,
            R.drawable.img_match_bg39,
            R.drawable.img_match_bg40,
            R.drawable.img_match_bg41,
            R.drawable.img_match_bg42,
            R.drawable.img_match_bg43,
            R.drawable.img_match_bg44,
            R.drawable.img_match_bg45,
            R.drawable.img_match_bg46,
            R.drawable.img_match_bg47,
            R.drawable.img_match_bg48,
            R.drawable.img_match_bg49,
    };

    private String[] texts={
            "遇到任何问题请第一时间联系官方君哦！",
            "杜绝色情、小心变态，发现要举报！",
            "左划左划 划出下一个TA",
            "合眼缘 互点赞 马上变好友",
            "速配黄金60秒 好好珍惜眼前的TA",
            "情人眼里出西施 感觉对了快点赞",
            "世界那么大，试试你能遇到谁",
            "你知道我在等你吧？知道还不赶紧来找我",
            "拒绝黄，拒绝赌，拒绝黄赌毒……",
            "像收集宠物小精灵的收集颜值",
            "不捞个回家不放弃",
            "永远正年轻，见谁都不怕",
            "不要轻易把重要的东西给陌生人看哦",
            "眼见为实，不给看一眼的都是流氓",
            "看什么看，再看我就关注你了。",
            "昨天的你还在用你的左右手，今天左划就有好友",
    };

    /**
     * Message codes: 10 polls for a user, 2 calls a found match, 3 rotates tips each second, 4
     * starts server-side matching, 5 closes the screen, 6 and 7 animate the avatar placeholder.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == 10) {
                getRandUser();

            } else if (msg.what == 2) {
                endRand();
                // Clearing searching here means a late getRandUser response is ignored, so no
                // second match can start.
                releaseMsg();
                ImageLoader.getInstance().displayImage(remoteUser.getHead_image_url(), headCiv);
                // Relies on remoteUser having been set by getRandUser just before it sent code 2.
                remoteUrl = ngnUtils.uidToSip(remoteUser.getUid());
                boolean b = ngnUtils.videoCall(remoteUrl);
                // If the call cannot be placed, the screen closes two seconds later; releaseMsg
                // does not remove code 5, so this still fires.
                if(!b){
                    ToastUtil.showToast(mContext,"暂时无法接通，请稍后再试！",Toast.LENGTH_SHORT);
                    handler.removeMessages(5);
                    handler.sendEmptyMessageDelayed(5,2000);
                }
            } else if (msg.what == 3) {
                //轮播提示文字
                if (rand_user_tips != null && !rand_user_tips.isEmpty()) {
                    // Passing the current index keeps the same tip from showing twice in a row.
                    textIndex = getUnrepeatRandom(rand_user_tips.size(),textIndex);
                    lodingTv.setText(rand_user_tips.get(textIndex));
                }
                removeMessages(3);
                sendEmptyMessageDelayed(3, 1000);

            } else if (msg.what == 4) {
                startRand();
            } else if (msg.what == 5) {
                FashionVideoSearchActivity.this.finish();
            } else if (msg.what == 6) {
                //显示图片背景动画
                headCiv.setImageResource(refs[refIndex]);
                // Example: refs has 5 entries, so indexes 0 to 4 show at 300 ms steps; after index
                // 4 the index resets, message 7 shows one random image, and 1000 ms later the
                // sequence restarts at 0.
                if (refIndex >= refs.length - 1) {
                    refIndex = 0;
                    removeMessages(7);
                    sendEmptyMessageDelayed(7, 300);
                } else {
                    refIndex++;
                    removeMessages(6);
                    sendEmptyMessageDelayed(6, 300);
                }
            } else if (msg.what == 7) {
                //显示随机图片背景动画
                imgIndex = getUnrepeatRandom(imgs.length,imgIndex);
                headCiv.setImageResource(imgs[imgIndex]);
                removeMessages(6);
                sendEmptyMessageDelayed(6, 1000);
            }
        }
    };
    /**
     * Starts at 0, so when there is more than one tip the first one shown is never the tip at
     * index 0.
     */
    private int textIndex;
    private boolean searching;
    private int colorIndex = -1;
    private int refIndex = 0;
    /**
     * -1 matches no valid index, so the first draw accepts any image.
     */
    private int imgIndex = -1;

    /**
     * 获得一个不重复的随机数
     */
    private int getUnrepeatRandom(int random,int result){
        //只有一个可选值时无法避免重复
        if(random<=1)return 0;
        Random nextInt = new Random();
        int r = nextInt.nextInt(random);
        if(result==r)r=getUnrepeatRandom(random,result);
        return r;
    }
    public static void activies(Context mContext, int sex){
        Intent intent = new Intent(mContext, FashionVideoSearchActivity.class);
        intent.putExtra("sex",sex);
        mContext.startActivity(intent);
    }

    /**
     * Adds CLEAR_TOP and, on API 21 and above, a shared-element transition that maps the given
     * view to the "headCiv" transition name.
     */
    public static void activesAnim(Activity mActivity, int sex, View view){
        Intent intent = new Intent(mActivity, FashionVideoSearchActivity.class);
        intent.putExtra("sex",sex);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP) {
            ActivityOptions optionsCompat = ActivityOptions.makeSceneTransitionAnimation(mActivity, view, "headCiv");
            mActivity.startActivity(intent, optionsCompat.toBundle());
        }else{
            mActivity.startActivity(intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.fashion_video_match);
        // The sex filter defaults to 2 when the caller passes none.
        sex = getIntent().getIntExtra("sex", 2);

        // If chatInfo is null, rand_user_tips stays null and message 3 leaves the tip text
        // unchanged.
        if (DamiTVAPP.getInstance().chatInfo != null) {
            String listStr = DamiTVAPP.getInstance().chatInfo.rand_user_tips;
            Gson gson = new Gson();
            java.lang.reflect.Type type = new TypeToken<List<String>>() {}.getType();
            rand_user_tips = gson.fromJson(listStr, type);
        }

        initView();
        initDate();
    }

    @Override
    public void inComing(NgnAVSession avSession){
        // Incoming calls are answered without prompting, and the search timers stop.
        avSession.acceptCall();
        releaseMsg();
    }

    @Override
    public void inCall(NgnAVSession avSession) {
        super.inCall(avSession);
        releaseMsg();
        String fromUri = avSession.getRemotePartyUri();
        String uid = ngnUtils.sipToUid(fromUri);
        // Outgoing sessions come from message 2, so remoteUser is already the matched user, while
        // incoming ones need the profile fetched first. The last argument is 1 for outgoing and 2
        // for incoming.
        if (avSession.isOutgoing()) {
            boolean isfriend = remoteUser.is_friend==1 ?true:false;
            FashionVideoChatActivity.activiesAnim(FashionVideoSearchActivity.this, headCiv, uid, isfriend,1, 1);
        } else {
            loadDetailInfo(uid);
        }
    }

    /**
     * Opens the chat only after the caller's avatar has loaded into headCiv, so the transition
     * shows the new face. A failed request or a failed image load leaves the screen as it is.
     */
    private void loadDetailInfo(final String uid) {
        mRequest.loadDetailInfo(uid, new ResultCallback<UserResult>() {
            @Override
            public void onCallback(UserResult rs) {
                if(rs.isSuccess()){
                    remoteUser = rs.getResult_data();
                    ImageLoader.getInstance().displayImage(remoteUser.getHead_image_url(), headCiv, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String s, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String s, View view, FailReason failReason) {

                        }

                        @Override
                        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                            boolean isfriend = remoteUser.is_friend==1 ?true:false;
                            FashionVideoChatActivity
                                    .activiesAnim(FashionVideoSearchActivity.this, headCiv, uid,isfriend,1,2);

                        }

                        @Override
                        public void onLoadingCancelled(String s, View view) {

                        }

                    });
                }
            }
        });
    }

    /**
     * 动画放大
     */
    private void startTranslationAnimation(View view, Animator.AnimatorListener listener) {
        //获取屏幕宽高
        int width = DamiTVAPP.getInstance().getMetrics().widthPixels;
        int height = DamiTVAPP.getInstance().getMetrics().heightPixels;

        //屏幕宽高和视图宽高比
        float scaleX = width * 1f / view.getWidth();
        float scaleY = height * 1f / view.getHeight();

        PropertyValuesHolder scaleXH = PropertyValuesHolder.ofFloat("scaleX", 1,  scaleX, 1.1f);
        PropertyValuesHolder scaleYH = PropertyValuesHolder.ofFloat("scaleY", 1,  scaleY, 1.1f);
        ObjectAnimator animator = ObjectAnimator
                .ofPropertyValuesHolder(view, scaleXH, scaleYH);
        animator.setDuration(3000);
        animator.addListener(listener);
        animator.start();
    }

    private void initDate() {
        user = DamiTVAPP.getInstance().getUser_2();
        ImageLoader.getInstance().displayImage(user.getHead_image_url(), headCiv);
    }

    /**
     * Binds the camera to the GL view with 360x640 output, a mirrored front camera and the
     * beautify filter, and does nothing if getInstance returns null.
     */
    private void initCamera(){
        ipCamera = com.zaldato.kuplaycamera.ZaldaToCamera.getInstance();
        if (null != ipCamera) {
            cameraType = 1;
            ipCamera.setGLSurfaceView(mSurfaceViewCamera);
            mSurfaceViewCamera.requestRender();
            ipCamera.setVideoSize(CAMERA_SIZE_WIDTH, CAMERA_SIZE_HEIGHT);
            ipCamera.setIsMirrorFrontCamera(true);
            ipCamera.setFilterType(ZaldaToCamera.FilterType.BEAUTIFY);
        }
    }

    private void initView(){
        closeIv = (ImageView) findViewById(R.id.iv_close);
        closeIv.setOnClickListener(this);
        lodingIv = (ImageView) findViewById(R.id.iv_loding);
        lodingTv = (TextView) findViewById(R.id.tv_loding);
        headCiv = (CircleImageView) findViewById(R.id.civ_user_head);
        bgFl = findViewById(R.id.fl_bg);
    }

    private void getRandUser1() {
        remoteUser = new User();
        remoteUser.setUid("10000004");
        remoteUser.setHead_image_url("http:\\/\\/img.example\\/1ad76872495d1da9df7c2be0a6201948?20161229103340");
        handler.sendEmptyMessage(2);
    }

    /**
     * A match needs both a successful response and SIP registration. Otherwise the code logs in
     * again if unregistered and retries after 2 to 7 s, adding that delay to searchDuration.
     * Example: starting at 5, retries of 4, 7 and 3 bring the total to 19. The limit is checked
     * before adding, so the dialog appears on the first failure after the total passes 60.
     */
    private void getRandUser() {
        mRequest.getRandUser(sex, new ResultCallback<UserResult>() {
            @Override
            public void onCallback(UserResult rs) {
                // Responses that arrive after releaseMsg are dropped.
                if (!searching) return;
                if (rs.isSuccess() && ngnUtils.isRegister()) {
                    remoteUser = rs.getResult_data();
                    handler.sendEmptyMessage(2);
                } else {
                    if(searchDuration>60){
                        //搜索时间超过60秒则停止搜索并提示
                        showSingleDialog("潮人不活跃~", null, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                MainActivity.currentPosition = 1;
                                // On API 21 and above, finishAfterTransition plays the
                                // shared-element entry in reverse.
                                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP)finishAfterTransition();
                                else finish();
                            }
                        });
                    }else{
                        //未注册时重新登录，随后延时再次搜索
                        if(!ngnUtils.isRegister())ngnUtils.reLogin();
                        int i = new Random().nextInt(6)+2;
                        searchDuration=searchDuration+i;
                        handler.sendEmptyMessageDelayed(10, i * 1000);
                    }
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Ends any running video call before the screen closes.
        ngnUtils.endVideoCall();
        super.onBackPressed();
    }

    /**
     * 开始预览
     */
    public void startPreview() {
        if (null != ipCamera) {
            ipCamera.startPreview();
        }
    }

    /**
     * 停止预览
     */
    public void stopPreview() {
        if (null != ipCamera) {
            ipCamera.stopPreview();
        }
    }

    @Override
    public void onClick(View view) {
        if(view==closeIv){
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP)finishAfterTransition();
            else finish();
        }
    }

    @Override
    public void onRefuse() {
        super.onRefuse();
    }

    @Override
    public void inTerminate(boolean isConnected, NgnAVSession session) {
        super.inTerminate(isConnected, session);
        // When a call ends, the search restarts from scratch.
        start();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    public void startRand(){
        mRequest.startRand(new ResultCallback<SimpleResult>() {
            @Override
            public void onCallback(SimpleResult rs) {
            }
        });
    }

    public void endRand(){
        mRequest.endRand(new ResultCallback<SimpleResult>() {
            @Override
            public void onCallback(SimpleResult rs) {
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        start();
    }

    /**
     * Each step first removes its pending message, so repeated calls from onResume and inTerminate
     * never stack duplicate timers. Tips start after 250 ms, the avatar animation starts at once,
     * server matching starts after 3 s, and the first user poll comes after 2 to 8 s.
     */
    private void start(){
        searching = true;
        //刷新文字
        handler.removeMessages(3);
        handler.sendEmptyMessageDelayed(3, 1000 / 4);
        //刷新图片
        handler.removeMessages(6);
        handler.sendEmptyMessage(6);
        //刷新用户
        handler.removeMessages(10);
        // Resetting the counter here makes the 60 second limit count from each restart.
        searchDuration = new Random().nextInt(7) + 2;
        handler.sendEmptyMessageDelayed(10, searchDuration * 1000);
        //开始随机匹配
        handler.removeMessages(4);
        handler.sendEmptyMessageDelayed(4, 3 * 1000);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen tells the server to stop matching and halts all timers.
        endRand();
        releaseMsg();
    }

    /**
     * Code 5 is not removed here, so a pending close still happens.
     */
    private void releaseMsg(){
        searching = false;
        handler.removeMessages(2);
        handler.removeMessages(10);
        handler.removeMessages(3);
        handler.removeMessages(4);
        handler.removeMessages(6);
        handler.removeMessages(7);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
