/*
 * Waiting screen for an outgoing video call. activies puts the user, isFriend and type into an
 * Intent; onCreate reads them back, turns the user's uid into a SIP address and fills in the
 * avatar, name, count and a blurred background. After a 2-second delay, handler message 3 places
 * the call; if dialling fails, a toast appears and message 4 closes the screen 2 seconds later.
 * inCall opens FashionVideoChatActivity once the other side answers, inTerminate shows the same
 * toast and closes the screen, and going back cancels pending messages and ends the call.
 */
package com.zenraro.fashion;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenraro.R;
import com.zenraro.model.User;
import com.zenraro.tools.FastBlurUtil;
import com.zenraro.tools.ImageUtils;
import com.zenraro.tools.ToastUtil;
import com.zenraro.view.CircleImageView;
import com.zenraro.view.HoloCircularProgressBar;
import com.zenraro.xmpp.XmppHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

import org.doubango.ngn.sip.NgnAVSession;

/**
 * 视频连接等待界面
 */
public class FashionVideoConnectActivity extends BaseFashionVideoActivity {
    private CircleImageView circleImageView;
    private RelativeLayout bgRl; //背景
    private HoloCircularProgressBar progressBar;
    private TextView nameTv;
    private TextView likeNumTv;
    private ImageView jumpIv;
    private User user;
    /**
     * Read from the intent, but inCall works out its own local isFriend from XmppHandler instead
     * of using this field.
     */
    private boolean isFriend;
    /**
     * Defaults to 1 when the extra is missing. It is passed on to FashionVideoChatActivity.
     */
    private int type;
    private String remoteUrl; /*对方sip地址*/
    /**
     * The extra keys must match the ones onCreate reads; the user is read back with
     * getSerializableExtra.
     */
    public static void activies(Context context, User videoUser, boolean isFriend, int type){
        Intent intent=new Intent(context,FashionVideoConnectActivity.class);
        intent.putExtra("user",videoUser);
        intent.putExtra("isFriend",isFriend);
        intent.putExtra("type",type);
        context.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fashion_video_connect);
        // initView must run before initData, because initData writes into the views that initView
        // looks up.
        initView();
        user= (User) getIntent().getSerializableExtra("user");
        isFriend=getIntent().getBooleanExtra("isFriend",false);
        type=getIntent().getIntExtra("type",1);
        // remoteUrl has to be set before message 3 fires, because that handler dials it.
        remoteUrl=ngnUtils.uidToSip(user.getUid());//设置对方sip
        initData(user);
    }

    private void initData(User user) {
        ImageLoader.getInstance().displayImage(user.getHead_image_url(), circleImageView, ImageUtils.getAvatarOptions());
        nameTv.setText(user.getNick());
        likeNumTv.setText(user.rand_up_count);
        try {
            // Looks up the avatar in the ImageLoader disk cache. If the file is null or does not
            // exist, the default drawable is used instead of a blurred background.
            File file= ImageUtils.getImageLoader().getDiskCache().get(user.getHead_image_url());
            if (file!=null&&file.exists()){
                String path = file.getPath();
                Bitmap bitmap = BitmapFactory.decodeFile(path);
                Bitmap bm = FastBlurUtil.toBlur(bitmap, 5);// 模糊化
                bgRl.setBackground(new BitmapDrawable(bm));
            }else{
                bgRl.setBackgroundResource(R.drawable.icon_default);
            }
        }catch (Exception e){
            bgRl.setBackgroundResource(R.drawable.icon_default);
        }

        //延迟发送拨打视频
        handler.sendEmptyMessageDelayed(3,2000);


    }

    private void initView() {
        circleImageView= (CircleImageView) findViewById(R.id.civ_user_head);
        bgRl= (RelativeLayout) findViewById(R.id.rl_bg);
        progressBar= (HoloCircularProgressBar) findViewById(R.id.raderview);
        nameTv= (TextView) findViewById(R.id.tv_name);
        likeNumTv= (TextView) findViewById(R.id.tv_like_num);
        jumpIv= (ImageView) findViewById(R.id.iv_jump);
        jumpIv.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v==jumpIv){
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        // Removes pending messages 3 and 4 first, so a call cannot start and a delayed finish
        // cannot run after the user leaves, and then ends the call.
        handler.removeCallbacksAndMessages(null);
        ngnUtils.endVideoCall();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Clears the queue again so a delayed dial or finish never runs against a destroyed
        // activity.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /*3: 拨打视频, 4: 关闭界面*/
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what==10){
                // Message 10 only removes any further queued message 10.
                this.removeMessages(10);
            }else if (msg.what==3){
                boolean boo= ngnUtils.videoCall(remoteUrl);
                // If videoCall returns false, a toast is shown and message 4 closes the screen
                // 2000 ms later.
                if (!boo){
                    ToastUtil.showToast(mContext,"对方无法接听，请稍后再试！",Toast.LENGTH_SHORT);
                    handler.sendEmptyMessageDelayed(4, 2000);
                }
            }else if (msg.what==4){
                finish();
            }
        }
    };

    /*主动拨打的情况对方接通*/
    @Override
    public void inCall(NgnAVSession avSession) {
        super.inCall(avSession);
        String fromUri= avSession.getRemotePartyUri();
        // The uid comes from the answering party's SIP URI, and friendship is looked up again at
        // this point.
        String uid=ngnUtils.sipToUid(fromUri);
        boolean isFriend= XmppHandler.getInstance(null).isFriend(uid);
        FashionVideoChatActivity.activies(mContext,uid,isFriend,type,1);
        // Finishing keeps the waiting screen out of the back stack behind the chat screen.
        finish();
    }

    /*对方没有接听*/
    @Override
    public void inTerminate(boolean isConnected,NgnAVSession session) {
        super.inTerminate(isConnected,session);
        ToastUtil.showToast(mContext,"对方无法接听，请稍后再试！",Toast.LENGTH_SHORT);
        // Same result as a failed dial: a toast, then the screen closes 2 seconds later through
        // message 4.
        handler.sendEmptyMessageDelayed(4, 2000);
    }
}
