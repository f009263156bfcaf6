/*
 * Runs one-to-one chat with the user passed in the intent. It loads the stored messages for the
 * logged-in and remote user pair from the local chat database and shows them in a RecyclerView. It
 * also registers itself with the shared XmppHandler, so incoming messages for this partner are
 * appended live. Outgoing text and uploaded images go through send, which transmits over XMPP
 * first and then writes both a chat row and the per-partner history row. A bottom panel offers
 * image picking and video calls, and a menu overlay wired through ChatMoreHolder clears, reports
 * or deletes the partner.
 */
package com.zenraro.fashion;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ds.xmpp.extend.node.Msg;
import com.ds.xmpp.extend.node.XmppUser;
import com.zenraro.ChatDBManager;
import com.zenraro.ChatHistoryDBManager;
import com.zenraro.DamiTVAPP;
import com.zenraro.R;
import com.zenraro.adapter.ChatAdapter;
import com.zenraro.holder.MyOnItemClickListener;
import com.zenraro.http.Request;
import com.zenraro.http.ResultCallback;
import com.zenraro.http.rs.VideoChatLoginInfoRequest;
import com.zenraro.http.rs.VideoInfoResult;
import com.zenraro.model.Chat;
import com.zenraro.model.ChatHistory;
import com.zenraro.model.User;
import com.zenraro.model.VideoChatInfo;
import com.zenraro.ngn.NgnUtils;
import com.zenraro.ngn.SipConfig;
import com.zenraro.recycleradapter.ScrollSpeedLinearLayoutManger;
import com.zenraro.tools.ImageUtils;
import com.zenraro.tools.LogUtils;
import com.zenraro.tools.SpUtils;
import com.zenraro.tools.StringUtils;
import com.zenraro.tools.ToastUtil;
import com.zenraro.ui.AnotherUserCenterActivity;
import com.zenraro.ui.MainActivity;
import com.zenraro.ui.ReportActivity;
import com.zenraro.upload.ImageUploadManager;
import com.zenraro.view.BottomDialog;
import com.zenraro.view.HideKeyboardLayout;
import com.zenraro.view.ShowBigAvatarDialog;
import com.zenraro.xmpp.IXmppChatReceiver;
import com.zenraro.xmpp.XmppHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.doubango.ngn.sip.NgnAVSession;

/**
 * Acts as its own XMPP receiver, list item click listener and layout listener; its onClick also
 * receives the menu button clicks forwarded by ChatMoreHolder.
 */
public class ChatActivity extends BaseFashionVideoActivity implements IXmppChatReceiver,MyOnItemClickListener,View.OnLayoutChangeListener{

    private User remoteUser;
    /**
     * Sender profile built once in onCreate from the logged-in user and attached to every outgoing
     * message.
     */
    private XmppUser xmppUser;
    private User loginUser;
    private RecyclerView recyclerView;
    private List<Chat> mChatList = new ArrayList<>();
    private ChatAdapter adapter;
    private EditText chatEt;
    private HideKeyboardLayout hideKeyboardLayout;
    private View moreFl;
    private ImageView moreIv;
    private LinearLayout moreLL;
    private ImageView picIv;
    private ImageView videoIv;
    private ImageView takeIv;
    private ImageView editIv;
    private ScrollSpeedLinearLayoutManger mManager;
    private XmppHandler mXmppHandler;
    /**
     * True when the chat input was tapped while the last message was fully visible; onLayoutChange
     * then keeps the list pinned to the bottom when the keyboard shrinks it.
     */
    private boolean isScroll;
    private boolean isShow;
    private ChatDBManager dbManager;
    private ChatHistoryDBManager historyDbManager;
    /**
     * Holds the local path of the saved bitmap until the upload finishes, then the uploaded image
     * URL.
     */
    private String mImageUrl;

    /**
     * 传入记录和朋友
     */
    public static void activities(Context context,User user){
        // The user is passed as a Serializable extra under "user", which onCreate reads back with
        // getSerializableExtra.
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("user", user);
        context.startActivity(intent);
    }


    private SipConfig mSigConfig;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // remoteUser and loginUser must both be set before initView and initDate, which read their
        // uid and nick.
        remoteUser = (User) getIntent().getSerializableExtra("user");
        loginUser = DamiTVAPP.getInstance().getUser_2();
        xmppUser  = new XmppUser();
        xmppUser.setUid(loginUser.getUid());
        xmppUser.setHeadimg(loginUser.getHead_image_url());
        xmppUser.setNick(loginUser.getNick());
        xmppUser.setSex(loginUser.getSex());
        setContentView(R.layout.activity_chat);
        // initView must run first because initDate attaches the adapter to the RecyclerView that
        // initView finds.
        initView();
        initDate();

    }



    private void initDate() {
        dbManager = ChatDBManager.getInstance(mContext);
        historyDbManager = ChatHistoryDBManager.getInstance(mContext);
        // Subtracts this conversation's unread count from the app-wide total, e.g. a total of 7
        // with 3 from this partner leaves 4, then zeroes the row and updates the main screen's
        // badge; with no history row nothing changes.
        ChatHistory user = historyDbManager.queryUser(loginUser.getUid(), remoteUser.getUid());
        //重置未读条数
        if(user != null){
            int chatUnread = SpUtils.getChatUnread();
            chatUnread = chatUnread - user.num;
            SpUtils.setChatUnread(chatUnread);
            user.num = 0;
            historyDbManager.updateUser(user);
            MainActivity.setDot(chatUnread);
        }
        // The same list instance is later appended to by send and setOnChatReceived, so the
        // adapter always works on it.
        mChatList = dbManager.queryUserList(loginUser.getUid(), remoteUser.getUid());
        adapter = new ChatAdapter(mChatList);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
        if(mChatList!=null){
            // Jumps without animation to the newest message when the screen opens.
            recyclerView.scrollToPosition(mChatList.size() - 1);
        }
        // Passing null fetches the existing handler; registering by remote uid ties incoming
        // messages for this partner to this screen until onDestroy replaces it.
        mXmppHandler = XmppHandler.getInstance(null);
        mXmppHandler.setReceiver(remoteUser.getUid(),this);

    }

    private void initView() {
        setBarTitle(remoteUser.getNick());
        setBackClick();
        TextView mRightTitleTv = (TextView) findViewById(R.id.tv_right_title);
        editIv = (ImageView) findViewById(R.id.iv_edit);
        editIv.setOnClickListener(this);
        mRightTitleTv.setVisibility(View.INVISIBLE);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.addOnLayoutChangeListener(this);
        // The slow speed applies to the smoothScrollToPosition calls made by scrollView.
        mManager = new ScrollSpeedLinearLayoutManger(mContext);
        mManager.setSpeedSlow();
        recyclerView.setLayoutManager(mManager);
        chatEt = (EditText) findViewById(R.id.et_chat);
        chatEt.setOnClickListener(this);
        hideKeyboardLayout = (HideKeyboardLayout) findViewById(R.id.layout_hidekeyboard);
        // Tapping outside the keyboard hides both the more panel and the keyboard.
        hideKeyboardLayout.setCallBack(new HideKeyboardLayout.CallBack() {
            @Override
            public void onCallBack() {
                moreLL.setVisibility(View.GONE);
                closeInput();
            }
        });
        moreFl = findViewById(R.id.fl_more);
        moreFl.setOnClickListener(this);
        // The holder forwards the overlay's menu button clicks to this activity's onClick, which
        // tells them apart by view id.
        ChatMoreHolder holder = new ChatMoreHolder(moreFl);
        holder.setOnclickListener(this);
        moreIv = (ImageView) findViewById(R.id.iv_more);
        moreLL = (LinearLayout) findViewById(R.id.ll_more);
        picIv = (ImageView) findViewById(R.id.iv_select_pic);
        takeIv = (ImageView) findViewById(R.id.iv_take_pic);
        videoIv = (ImageView) findViewById(R.id.iv_video_chat);
        moreIv.setOnClickListener(this);
        picIv.setOnClickListener(this);
        videoIv.setOnClickListener(this);
        // Returning false leaves the touch to the EditText so it still takes focus; only the more
        // panel is hidden.
        chatEt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                moreLL.setVisibility(View.GONE);
                return false;
            }
        });
        // Touching the list hides the keyboard and the more panel but does not consume the touch,
        // so scrolling still works.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                closeInput();
                moreLL.setVisibility(View.GONE);
                return false;
            }
        });
        chatEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Only the IME send action is consumed; blank input sends nothing but still
                // returns true so the action counts as handled.
                if (i == EditorInfo.IME_ACTION_SEND) {
                    String trim = chatEt.getText().toString();
                    if (!StringUtils.isEmpty(trim)) {
                        send(trim,0);
                    }
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * @param msgtype 0：文字， 6: 图片；
     */
    private void send(String content,int msgtype){
        // When disconnected it shows a toast and returns before clearing the input, so the typed
        // text is kept. Otherwise the Msg carries the content in fileUrl for both text and image
        // types.
        boolean connected = mXmppHandler.isConnected();
        if(!connected){
            ToastUtil.showToast(mContext,"消息发送失败！请稍后再试！",Toast.LENGTH_SHORT);
            return;
        }
        chatEt.setText("");
        Msg chatMsg = new Msg();
        chatMsg.setType(msgtype);
        chatMsg.setFileUrl(content);
        //先发送
        mXmppHandler.sendChatMsg(remoteUser.getUid(),content,chatMsg,xmppUser);
        //再处理
        Chat newChat = new Chat();
        // sendReceive 1 is the value this method gives to messages the user sent.
        newChat.sendReceive = 1;
        newChat.toUid = remoteUser.getUid();
        newChat.uid = loginUser.getUid();
        newChat.type = msgtype;
        newChat._id = null;
        // The history row summarises the conversation with the remote user's nick, sex and avatar;
        // num is 0 because a message the user sent adds nothing unread.
        ChatHistory newHistory = new ChatHistory();
        newHistory.toUid = remoteUser.getUid();
        newHistory.uid = loginUser.getUid();
        newHistory.sendNick = loginUser.getNick();
        newHistory.nick = remoteUser.getNick();
        newHistory.sex = remoteUser.getSex();
        newHistory.curTime = System.currentTimeMillis();
        newHistory._id = null;
        // Text keeps the content as both message and preview; an image (type 6) stores the URL as
        // imgUrl with a fixed preview string; any other type sets neither.
        if(newChat.type == 0){
            newChat.content = content;
            newHistory.content = content;
        }else if(newChat.type == 6){
            newChat.imgUrl = content;
            newHistory.content = "发送了一张图片";
        }
        newChat.headUrl = loginUser.getHead_image_url();
        newHistory.headUrl = remoteUser.getHead_image_url();
        newHistory.num = 0;
        ChatHistoryDBManager manager = historyDbManager;
        ChatHistory user = manager.queryUser(newChat.uid, newChat.toUid);
        newChat.curTime = System.currentTimeMillis();
        // Queried before insertChat, so the new message is not compared with itself. A time label
        // is set when the earlier message is over 60,000 ms old, e.g. one 90,000 ms old gives a
        // label and one 30,000 ms old does not, or when no earlier message exists.
        Chat chat1 = dbManager.queryUser(loginUser.getUid(), remoteUser.getUid());
        if(chat1 != null){
            if(System.currentTimeMillis() - chat1.curTime > (1 * 60 * 1000)){
                newChat.showTime = System.currentTimeMillis();
            }
        }else {
            newChat.showTime = System.currentTimeMillis();
        }
        // Keeps one history row per pair: reusing the found _id updates it in place, otherwise a
        // new row is inserted.
        if(user!=null){
            newHistory._id = user._id;
            ChatHistoryDBManager.getInstance(DamiTVAPP.getContext()).updateUser(newHistory);
        }else{
            ChatHistoryDBManager.getInstance(DamiTVAPP.getContext()).insertChatHistory(newHistory);
        }
        dbManager.insertChat(newChat);
        // The in-memory list is appended after the database insert, then the adapter is refreshed
        // and the list scrolled to the new message.
        mChatList.add(newChat);
        adapter.refreshData(mChatList);
        scrollView();
    }
    private void sendImg(String imgurl){


    }

    @Override
    protected void onDestroy() {
        // Replaces this screen as the handler's receiver with an empty uid and null, so the shared
        // handler no longer points at this finished activity.
        mXmppHandler.setReceiver("",null);
        super.onDestroy();
    }

    @Override
    public String setOnChatReceived(Chat chat) {
        // Only messages whose toUid equals the open partner are appended here; the partner uid is
        // returned in every case.
        if(remoteUser.getUid().equals(chat.getToUid())){
            //当前聊天对象发来的消息立即显示
            mChatList.add(chat);
            adapter.notifyDataSetChanged();
            scrollView();
        }
        return remoteUser.getUid();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Opening the more panel first hides the keyboard, then scrolls so the newest message
        // stays in view.
        if (v == moreIv) {
            if (moreLL.getVisibility() == View.GONE) {
                closeInput();
                moreLL.setVisibility(View.VISIBLE);
                scrollView();
            } else if (moreLL.getVisibility() == View.VISIBLE) {
                moreLL.setVisibility(View.GONE);
            }
        } else if (v == picIv) {
            BottomDialog dialog = new BottomDialog(mContext);
            dialog.setVisibility(View.GONE);
            dialog.show();
        } else if (v == videoIv) {
            // When SIP is not registered the call is not started: a toast is shown while
            // getRomdonVideoConfig refetches config and registers in the background, so a later
            // tap can succeed.
            if(ngnUtils.isRegister()){
                FashionVideoConnectActivity.activies(mContext,remoteUser,true, 2);
            }else{
                ToastUtil.showToast(mContext,"网络不给力，重试一次",Toast.LENGTH_SHORT);
               getRomdonVideoConfig();
            }
        }else if (v == chatEt) {
            // Records whether the newest message was fully visible when the input was tapped;
            // onLayoutChange reads this when the keyboard opens.
            if(mManager.findLastCompletelyVisibleItemPosition()<mChatList.size()-1){
                isScroll = false;
            }else{
                isScroll = true;
            }
        }else if (v == editIv) {
            // editIv shows the menu overlay; tv_cancel or a tap on the overlay itself hides it
            // again.
            moreFl.setVisibility(View.VISIBLE);
        }else if (v.getId() == R.id.tv_cancel) {
            moreFl.setVisibility(View.INVISIBLE);
        }else if (v.getId() == R.id.tv_report) {
            ReportActivity.active(mContext, remoteUser.getUid(), ReportActivity.TypeEnum.USER.getType());
        }else if (v.getId() == R.id.tv_clear) {
            // Deletes the stored messages for this pair, then empties the shown list.
            ChatDBManager.getInstance(mContext).clearUser(loginUser.getUid(), remoteUser.getUid());
            mChatList.clear();
            adapter.refreshData(mChatList);
        }else if (v.getId() == R.id.tv_home) {
        }else if (v.getId() == R.id.tv_delete) {
            // Removes the partner through the XMPP handler and closes this chat.
            XmppHandler.getInstance(null).deleteFriend(remoteUser.getUid());
            finish();
        }else if (v == moreFl) {
            moreFl.setVisibility(View.INVISIBLE);
        }
    }
    /**
     * Two-step chain: on success the video config is stored app-wide and given to NgnUtils, then
     * getSipLoginInfo fetches credentials and registers; a failed result stops the chain without a
     * message.
     */
    private void getRomdonVideoConfig() {
        Request.getInstance(mContext).getConfigInfo(new ResultCallback<VideoInfoResult>() {
            @Override
            public void onCallback(VideoInfoResult result) {
                if(result.isSuccess()){
                    VideoChatInfo info = result.getResult_data();
                  DamiTVAPP.getInstance().chatInfo = info;
                    LogUtils.e("sip", info.toString());
                    NgnUtils.getInstance().setConfig(info);
                    getSipLoginInfo();
                }
            }
        });
    }
    public void getSipLoginInfo(){
        mRequest.getSipLoginInfo(new ResultCallback<VideoChatLoginInfoRequest>() {
            @Override
            public void onCallback(VideoChatLoginInfoRequest result) {
                if(result.isSuccess()){
                    // Keeps the returned SIP config in mSigConfig before registering with it.
                    mSigConfig = result.getResult_data();
                    NgnUtils.getInstance().register(mSigConfig,false);
                }
            }
        });

    }


    /**
     * Scrolls only when the newest item is not fully visible, e.g. with 10 messages and item 7
     * last fully visible it scrolls to 9. With an empty list the check is -1 < -1, so nothing
     * happens.
     */
    public void scrollView(){
        if(mManager.findLastCompletelyVisibleItemPosition()<mChatList.size()-1){
            recyclerView.smoothScrollToPosition(mChatList.size()-1);
        }
    }


    public void closeInput(){
        InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // HIDE_NOT_ALWAYS hides the keyboard unless it was forced open; the window token comes
        // from the currently focused view.
        manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    protected void getBundleInfo(Bitmap bitmap) {
        // Each picked image overwrites the same file in internal storage before upload; the upload
        // key is derived from the user's uid.
        ImageUtils.saveBitmap(getFilesDir(), "live_cover_.png", bitmap);
        mImageUrl = getFilesDir()+ File.separator+ "live_cover_.png";
        ImageUploadManager mImageUpload = new ImageUploadManager(mContext, mRequest);
        String imageKey = mImageUpload.getVideoThumbnailMd5Key(loginUser.getUid());
        mImageUpload.upload(mImageUrl, imageKey, new ImageUploadManager.UploadCallBack() {
            @Override
            public void onComplete(String key, String imageUrl) {
                // On success the local path is replaced by the uploaded URL, which is sent as an
                // image message (type 6).
                mImageUrl = imageUrl;
                send(mImageUrl,6);
            }

            @Override
            public void onFail() {

            }
        });
    }
    @Override
    protected boolean hasNeedCut() {
        return false;
    }

    @Override
    public void inComing(NgnAVSession session) {
        super.inComing(session);
        // An incoming call shows the answer dialog on top of the chat.
        showIncomeDialog(session);
    }

    @Override
    public void inCall(NgnAVSession session) {
        super.inCall(session);
        String remotePartyUri = session.getRemotePartyUri();

        // The remote SIP URI is mapped back to a uid to open the video chat screen.
        String uid = ngnUtils.sipToUid(remotePartyUri);
        FashionVideoChatActivity.activies(mContext,uid,true,2,2);
    }

    @Override
    public void OnItemClick(View v, int position) {
        // Tapping a message image opens it enlarged; tapping any avatar opens the remote user's
        // page, whichever side the message is on.
        if(v.getId() == R.id.iv_img){
            Chat chat = mChatList.get(position);
            new ShowBigAvatarDialog(mContext).showDialog(chat.imgUrl);
        }else if(v.getId() == R.id.civ_user_head){
            //头像
            AnotherUserCenterActivity.actives(mContext,remoteUser.getUid());
        }

    }

    /**
     * 判断键盘是否显示
     */
    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // A rising bottom edge is taken as the keyboard opening; the list is then scrolled to the
        // end only if it was already at the end when the input was tapped.
        if(bottom<oldBottom){
            if(isScroll){
                scrollView();
            }
        }
    }
}
