/*
 * Keeps one app-wide XMPP session: it binds DmXmppService, logs it in with an XMPPConfigureInfo
 * (fetched over HTTP and retried when the caller passes none), and relays room and private-chat
 * events to the live fragment, the chat receivers and the local chat databases. Control runs on
 * three paths: public calls from the UI; a background HandlerThread whose handler runs room
 * queries, grants and the config fetch; and MsgHandler, which turns events caught by
 * MessgeReceiver into fragment callbacks and database writes. The expected order is getInstance,
 * service connection and login, then setOnlive to store the room login info and join. Room events
 * read mLoginInfo and mFragment, so they rely on that last step. The static xRoom, set in
 * MsgHandler's type 1000 branch, is shared by grants and getSpecialAffiliations(), and release
 * undoes the binding, thread and receiver and clears the singleton.
 */
package com.zenraro.xmpp;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.ds.xmpp.XMPPConfigureInfo;
import com.ds.xmpp.XmppLoginInfo;
import com.ds.xmpp.extend.dm.DmXmppService;
import com.ds.xmpp.extend.dm.MessgeReceiver;
import com.ds.xmpp.extend.node.Extend;
import com.ds.xmpp.extend.node.ExtendMsg;
import com.ds.xmpp.extend.node.Msg;
import com.ds.xmpp.extend.node.XmppUser;
import com.ds.xmpp.lib.RoomsManager;
import com.zenraro.ChatDBManager;
import com.zenraro.ChatHistoryDBManager;
import com.zenraro.DamiTVAPP;
import com.zenraro.R;
import com.zenraro.fashion.ChatActivity;
import com.zenraro.fragment.LiveFragment;
import com.zenraro.http.Request;
import com.zenraro.http.ResultCallback;
import com.zenraro.http.rs.XmppConfigResult;
import com.zenraro.model.Chat;
import com.zenraro.model.ChatHistory;
import com.zenraro.model.User;
import com.zenraro.tools.LogUtils;
import com.zenraro.tools.SpUtils;
import com.zenraro.ui.MainActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import tigase.jaxmpp.core.client.AsyncCallback;
import tigase.jaxmpp.core.client.BareJID;
import tigase.jaxmpp.core.client.JID;
import tigase.jaxmpp.core.client.XMPPException;
import tigase.jaxmpp.core.client.exceptions.JaxmppException;
import tigase.jaxmpp.core.client.xml.XMLException;
import tigase.jaxmpp.core.client.xmpp.modules.disco.DiscoveryModule;
import tigase.jaxmpp.core.client.xmpp.modules.muc.Affiliation;
import tigase.jaxmpp.core.client.xmpp.modules.muc.MucModule;
import tigase.jaxmpp.core.client.xmpp.modules.muc.Occupant;
import tigase.jaxmpp.core.client.xmpp.modules.muc.Room;
import tigase.jaxmpp.core.client.xmpp.modules.roster.RosterItem;
import tigase.jaxmpp.core.client.xmpp.stanzas.Stanza;

public class XmppHandler implements ServiceConnection, Handler.Callback {

    /**
     * Single shared instance; release sets it back to null so the next getInstance builds a fresh
     * one.
     */
    private static XmppHandler instance;

    /**
     * These what-codes only need to differ from one another, because they are all handled by
     * mAsyncHandler and never reach MsgHandler's switch.
     */
    private static final int GETXMPPINFO = 5555;

    private static final int GETOCCUPANTLIST = 10000;
    private static final int GETSPECIALAFFILIATIONS = 20000;
    private static final int GRANT = 30000;

    /**
     * Static room handle assigned in MsgHandler's 1000 branch. Until then grant logs and returns,
     * and getSpecialAffiliations() returns null.
     */
    private static RoomsManager.XRoom xRoom;

    /**
     * Owns the looper behind mAsyncHandler; release quits it.
     */
    private HandlerThread mXmppHandlerThread;

    /**
     * Set in onServiceConnected and nulled by unbind or release; most public methods do nothing
     * when it is null.
     */
    private DmXmppService mXmppService;

    /**
     * Stored by setOnlive; room events and grant failures call into it, so it must be set before
     * they arrive.
     */
    private LiveFragment mFragment;

    /**
     * Holds the result of bindService and guards unbind and release, so unbindService runs once
     * per successful bind.
     */
    private boolean isBind;

    private boolean isJoin;

    private IXmppChatReceiver mChatReceiver;

    private IXmppExtendReceiver mExtendReceiver;

    /**
     * Room login info from setOnlive; supplies the live chat id and room domain used for sending,
     * leaving and looking up xRoom.
     */
    private XmppLoginInfo mLoginInfo;

    private FriendNewListener mFriendNewListener;

    private HistoryListeter mHistoryListener;


    /**
     * Registered in init and unregistered in release.
     */
    private MessgeReceiver receiver;

    private StringBuffer sb;

    /**
     * Config from getInstance or the HTTP fetch; its domain builds every JID in getJid and grant,
     * and onServiceConnected logs in with it.
     */
    private XMPPConfigureInfo mConfig;

    /**
     * User id from the most recent setReceiver or setExtendReceiver call; both setters write it,
     * so the later call wins.
     */
    private String mUid;


    public void setmFriendNewListener(FriendNewListener mFriendNewListener) {
        this.mFriendNewListener = mFriendNewListener;
    }

    public void setHistoryListener(HistoryListeter listener){
        this.mHistoryListener=listener;
    }

    public void setXmppSb(StringBuffer sb){
        this.sb=sb;
    }

    public interface HistoryListeter{
        void onHistoryChange();
    }

    public interface FriendNewListener {
        public void onNewFriend();
    }

    private String TAG = "xmpp";

    /**
     * Double-checked creation. Only the first call's info is used; later calls return the existing
     * instance and ignore their argument until release clears it.
     */
    public static XmppHandler getInstance(XMPPConfigureInfo info) {

        if (instance == null) {
            synchronized (XmppHandler.class) {
                if (instance == null) {
                    instance = new XmppHandler(info);
                }
            }
        }
        return instance;

    }

    /**
     * Every message sent here is handled by handleMessage on the XMPP thread, not on the caller's
     * thread.
     */
    private Handler mAsyncHandler;

    private XmppHandler(XMPPConfigureInfo info) {

        mXmppHandlerThread = new HandlerThread("XMPP_HANDLER_THREAD");

        mXmppHandlerThread.start();

        mAsyncHandler = new Handler(mXmppHandlerThread.getLooper(), this);

        // With a config, binding starts at once. With null, a GETXMPPINFO message is queued so the
        // config is fetched on the background thread. Removing pending copies first keeps at most
        // one fetch queued.
        if (info != null) {
            init(info);
        } else {

            mAsyncHandler.removeMessages(GETXMPPINFO);

            mAsyncHandler.sendEmptyMessage(GETXMPPINFO);
        }

    }

    /**
     * Builds a notification that opens ChatActivity for the given sender. FLAG_UPDATE_CURRENT with
     * the same request code means the latest user extra replaces the one in an earlier pending
     * intent.
     */
    private void sendNotification(User user) {
        Intent first = new Intent(DamiTVAPP.getInstance(), ChatActivity.class);
        first.putExtra("user", user);
        PendingIntent fullPendingIntent = PendingIntent.getActivity(DamiTVAPP.getInstance(), 100, first, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationManager mNotificationManager = (NotificationManager) DamiTVAPP.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);

        // notification
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(DamiTVAPP.getInstance());
        mBuilder.setContentTitle(user.getNick()).setContentText("收到一条新消息")
                .setContentIntent(fullPendingIntent).setTicker("收到一条新消息").setWhen(System.currentTimeMillis())
                .setPriority(Notification.PRIORITY_DEFAULT).setOngoing(false).setDefaults(Notification.DEFAULT_VIBRATE).setSmallIcon(R.drawable.ic_damitv);
        Notification notify = mBuilder.build();

        // Assigning rather than OR-ing leaves only FLAG_AUTO_CANCEL, so tapping the notification
        // dismisses it.
        notify.flags = Notification.FLAG_AUTO_CANCEL;
        // Because the id is fixed, a newer message replaces the previous notification instead of
        // adding another.
        mNotificationManager.notify(10, notify);

    }

    /**
     * Stores the config, then starts binding; the login itself happens later in
     * onServiceConnected, which reads mConfig, so mConfig must be assigned before bindService.
     */
    private void init(XMPPConfigureInfo info) {

        if (info != null) {

            mConfig = info;

            Intent service = new Intent(DamiTVAPP.getContext().getApplicationContext(), DmXmppService.class);

            isBind = DamiTVAPP.getContext().getApplicationContext().bindService(service, this, Context.BIND_AUTO_CREATE);

            WeakReference<XmppHandler> weak = new WeakReference<XmppHandler>(this);

            // A Handler built without a looper argument attaches to the looper of the thread
            // running init. It holds this object only through the weak reference.
            msgHandler = new MsgHandler(weak);

            // Each callback except the affiliation change wraps its payload in a Message whose
            // what is the event type, so MsgHandler's switch decides what happens. The affiliation
            // change goes straight to the fragment on the thread that invokes it.
            receiver = new MessgeReceiver() {
                @Override
                protected void onUserReceived(int type, Extend extend) {
                    Message msg = Message.obtain();
                    msg.what = type;
                    msg.obj = extend;
                    msgHandler.sendMessage(msg);
                }

                @Override
                protected void onExtendMsgReceived(int type, ExtendMsg extendMsg) {
                    Message msg = Message.obtain();
                    msg.what = type;
                    msg.obj = extendMsg;
                    msgHandler.sendMessage(msg);
                }

                @Override
                protected void onOccupantLeave(int type, String uid) {
                    Message msg = Message.obtain();
                    msg.what = type;
                    msg.obj = uid;
                    msgHandler.sendMessage(msg);
                }

                @Override
                protected void onAffiliationChanged(Extend extend, Affiliation before, Affiliation after) {
                    mFragment.setOnAffiliationChanged(extend, before, after);
                }
            };

            IntentFilter intentFilter = new IntentFilter("com.dm.xmpplib.MessgeReceiver");

            DamiTVAPP.getInstance().registerReceiver(receiver, intentFilter);

        }
    }

    private void initReceiver() {
    }

    /**
     * Returns without storing the login info when the fragment has no activity, although mFragment
     * is already replaced. When the service is not yet connected, the info is only stored and this
     * call sends no join.
     */
    public void setOnlive(LiveFragment fragment, XmppLoginInfo info) {
        Activity mActivity = fragment.getActivity();
        mFragment = fragment;
        if (mActivity != null) {
            mLoginInfo = info;
            if (mXmppService != null) {
                mXmppService.joinRoom(info);
            }
        } else {
            return;
        }
    }

    /**
     * Sends to the live chat id from mLoginInfo. The message is dropped silently if the service or
     * the room login info is missing.
     */
    public void sendMessage(String body, XmppUser user, Msg msg) {
        if (mXmppService != null && mLoginInfo != null) {
            mXmppService.sendText(mLoginInfo.getXmpp_live_chat_id(), body, user, msg);
        }
    }

    public void sendChatMsg(String roomId, String body, Msg msg, XmppUser user) {
        if (mXmppService != null) {
            mXmppService.sendChatMsg(roomId, body, msg, user);
        }
    }

    /**
     * Unlike sendMessage, this takes the chat id from mConfig.
     */
    public void sendSystemMsg(String body, Msg msg, Extend extend) {
        if (mXmppService != null) {
            mXmppService.sendSystemMsg(mConfig.getXmpp_live_chat_id(), body, msg, extend);
        }
    }

    /**
     * The cast requires the binder to come from DmXmppService. Login starts as soon as the service
     * is available, using the config that init stored.
     */
    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {

        LogUtils.e(TAG, "onServiceConnected" + iBinder.toString());
        DmXmppService.XmppBinder binder = (DmXmppService.XmppBinder) iBinder;

        mXmppService = binder.get();
        mXmppService.login(mConfig);


    }

    /**
     * Logs in with the given config but leaves mConfig unchanged, so getJid, grant and
     * sendSystemMsg keep using the earlier domain and chat id.
     */
    public void reLogin(XMPPConfigureInfo config) {

        if (mXmppService != null) {
            mXmppService.login(config);
        }

    }

    public void disConnect() {

        if (mXmppService != null) {
            mXmppService.disconnect(true);
        }

    }

    public void setReceiver(String userId, IXmppChatReceiver receiver) {
        mUid = userId;
        mChatReceiver = receiver;
    }

    public void setExtendReceiver(String userId, IXmppExtendReceiver extend) {
        mUid = userId;
        mExtendReceiver = extend;
    }

    /**
     * Only clears the flag; mXmppService keeps its reference.
     */
    @Override
    public void onServiceDisconnected(ComponentName componentName) {

        isBind = false;

    }

    /**
     * Defaults to the asynchronous path.
     */
    public void getOccupantList(Room room) {

        getOccupantList(room, true);
    }

    /**
     * Result lists are shared across requests and cleared when each reply arrives, so a new reply
     * replaces the previous contents.
     */
    private List<XmppUser> mAfflications = new ArrayList<XmppUser>();

    private List<Extend> mUsers = new ArrayList<Extend>();

    /**
     * With asyn true the room is posted to the XMPP thread, whose handleMessage calls back here
     * with false. The direct path needs a connected service because it reads the discovery module
     * without a null check.
     */
    public void getOccupantList(final Room room, boolean asyn) {

        if (asyn) {
            Message msg = Message.obtain();
            msg.obj = room;
            msg.what = GETOCCUPANTLIST;
            mAsyncHandler.sendMessage(msg);
        } else {

            DiscoveryModule disco = mXmppService.getDiscoveryModule();
            try {

                disco.getItems(JID.jidInstance(room.getRoomJid()), new MucModule.MucOccupantsItemsAsyncCallback() {

                    @Override
                    public void onTimeout() throws JaxmppException {

                    }

                    @Override
                    public void onError(Stanza responseStanza, XMPPException.ErrorCondition error) throws JaxmppException {

                    }

                    // Each item's extend payload is parsed into an Extend. Items that fail to
                    // parse are skipped, and the fragment is handed the shared list after each
                    // item, so it sees the list grow.
                    @Override
                    public void occupantsListReceived(BareJID sender, ArrayList<DiscoveryModule.Item> list) {

                        mUsers.clear();

                        for (DiscoveryModule.Item item : list) {

                            try {
                                Extend extend = new Extend().parser(item.getExtend());
                                mUsers.add(extend);
                            } catch (XMLException e) {
                                e.printStackTrace();
                            }

                            mFragment.setOnoccupantListComes(mUsers);

                        }

                    }


                });
            } catch (XMLException e) {
                e.printStackTrace();
            } catch (JaxmppException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the occupants map of the shared xRoom, or null before the room-join branch has run.
     */
    public Map<String, Occupant> getSpecialAffiliations() {

        if (xRoom != null) {
            return xRoom.getOccupants();
        } else {
            return null;
        }
    }

    /**
     * Same split as getOccupantList: the async path posts to the XMPP thread, which calls back
     * here synchronously. A missing MUC module or room only logs.
     */
    public void getSpecialAffiliations(final Room room, boolean async) {

        if (async) {
            Message msg = Message.obtain();
            msg.obj = room;
            msg.what = GETSPECIALAFFILIATIONS;
            mAsyncHandler.sendMessage(msg);
        } else {

            MucModule mod = mXmppService.getMucModule();
            if (mod == null || room == null) {
                Log.e("xmpp", "grant: mMucModule or mChatRoom is null.");
                return;
            }

            try {
                mod.getAffiliation(JID.jidInstance(room.getRoomJid()), null, new MucModule.MucAffiliationItemsAsyncCallback() {

                    @Override
                    public void onTimeout() throws JaxmppException {

                    }

                    @Override
                    public void onError(Stanza responseStanza, XMPPException.ErrorCondition error) throws JaxmppException {

                    }

                    @Override
                    public void affiliationListReceived(BareJID sender, ArrayList<DiscoveryModule.Item> list) {

                        mAfflications.clear();

                        for (DiscoveryModule.Item item : list) {

                            // The Occupant is built before parsing but added to the room only if
                            // the extend parses, keeping the room and mAfflications in step.
                            Occupant oc = new Occupant(item.getJid(), item.getName(), item.getAffiliation(), item.getExtend());

                            try {
                                Extend extend = new Extend().parser(item.getExtend());
                                XmppUser user = extend.getUser();
                                // Copies the item's affiliation onto the parsed user so the
                                // fragment can read it from the list it receives.
                                user.setAffiliation(item.getAffiliation());
                                mAfflications.add(user);

                                room.add(oc);

                            } catch (XMLException e) {
                                e.printStackTrace();
                            }

                            mFragment.setAffiliationList(mAfflications);
                        }

                    }
                });
            } catch (JaxmppException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Runs on the XMPP thread. Returning true marks every message as handled, including unknown
     * codes, which are ignored.
     */
    @Override
    public boolean handleMessage(Message msg) {

        switch (msg.what) {
            case GETOCCUPANTLIST:

                Room room = (Room) msg.obj;
                getOccupantList(room, false);

                break;

            case GETSPECIALAFFILIATIONS:

                Room room1 = (Room) msg.obj;
                getSpecialAffiliations(room1, false);
                break;
            case GRANT:
                // Array order is fixed by the public grant: JID, affiliation, extend, reason.
                Object[] grantArgs = (Object[]) msg.obj;
                grant((JID) grantArgs[0], (Affiliation) grantArgs[1], (Extend) grantArgs[2], (String) grantArgs[3]);
                break;

            case GETXMPPINFO:

                loginXmpp();

                break;
        }

        return true;
    }

    /**
     * Uses mLoginInfo's chat id, so setOnlive must have run first.
     */
    public void leaveRoom() {

        if (mXmppService != null) {
            mXmppService.leaveRoom(mLoginInfo.getXmpp_live_chat_id());
        }

    }

    /**
     * Releases only the service binding. The thread, the receiver and the singleton stay in place,
     * unlike release.
     */
    public void unbind() {

        if (isBind) {
            DamiTVAPP.getInstance().getApplicationContext().unbindService(this);
            mXmppService = null;
            isBind = false;
        }

    }

    public void release() {

        if (isBind) {
            DamiTVAPP.getInstance().getApplicationContext().unbindService(this);
            mXmppService = null;
            isBind = false;
        }

        if (mAsyncHandler != null) {
            // Quitting the looper discards any queued messages, including a pending config retry
            // or grant.
            mXmppHandlerThread.quit();
        }

        if (receiver != null) {
            DamiTVAPP.getInstance().unregisterReceiver(receiver);
        }

        // Lets the next getInstance create a new handler with a new thread and binding.
        instance = null;

    }

    public boolean isConnected() {
        if (mXmppService != null) {
            return mXmppService.isConnected();
        } else {
            return false;
        }
    }

    /**
     * Needs a bound service; no null check is made here.
     */
    public boolean isJoinRoom(String roomId) {
        return mXmppService.isJoinRoom(roomId);
    }

    /**
     * Builds the full JID from the bare id and the configured domain (for example "123" becomes
     * 123@domain), then hands the work to the XMPP thread, where the private grant runs.
     */
    public void grant(String jid, Affiliation affiliation, Extend extend, String reason) {
        JID id = JID.jidInstance(jid, mConfig.getXmpp_domain());
        Message grantMsg = Message.obtain();
        grantMsg.what = GRANT;
        grantMsg.obj = new Object[]{id, affiliation, extend, reason};
        mAsyncHandler.sendMessage(grantMsg);
    }


    /**
     * On success the fetched config is stored and init binds the service on whichever thread
     * delivers the callback. On failure another fetch is scheduled 5000 ms later, and removing
     * pending copies keeps only one retry queued.
     */
    private void loginXmpp() {


        Request.getInstance(DamiTVAPP.getContext()).getXmppInfo(new ResultCallback<XmppConfigResult>() {
            @Override
            public void onCallback(XmppConfigResult r) {
                if (r.isSuccess()) {

                    mConfig = r.getResult_data();

                    init(mConfig);

                } else {

                    XmppHandler.this.mAsyncHandler.removeMessages(GETXMPPINFO);

                    XmppHandler.this.mAsyncHandler.sendEmptyMessageDelayed(GETXMPPINFO, 5000);

                }
            }
        });


    }

    /**
     * Timeouts and errors are reported to the fragment; success is only logged. Needs both the MUC
     * module and the shared xRoom, otherwise it logs and returns.
     */
    private void grant(final JID entityJID, Affiliation affiliation, Extend extend, String reason) {

        AsyncCallback callback = new AsyncCallback() {

            @Override
            public void onTimeout() throws JaxmppException {
                Log.i(TAG, "grant " + entityJID.toString() + " onTimeout.");
                mFragment.setOnGrantFail();
            }

            @Override
            public void onError(Stanza responseStanza, XMPPException.ErrorCondition error) throws JaxmppException {
                Log.i(TAG, "grant " + entityJID.toString() + " onError:" + error.toString());
                mFragment.setOnGrantFail();
            }

            @Override
            public void onSuccess(Stanza responseStanza) throws JaxmppException {
                Log.i(TAG, "grant " + entityJID.toString() + " successed.");
            }
        };

        MucModule mod = mXmppService.getMucModule();

        if (mod == null || xRoom == null) {
            Log.e(TAG, "grant: mMucModule or mChatRoom is null.");
            return;
        }


        try {
            // The extend is sent as an XML element with the grant, so the change carries the
            // user's extra data.
            mod.grant(xRoom, entityJID, affiliation, reason, extend.toElement(), callback);
        } catch (XMLException e) {
            e.printStackTrace();
        }

        return;
    }

    /**
     * Returns true only when the service is connected and the request was handed over; it does not
     * wait for the server's reply. getJid yields null if no config has been loaded yet.
     */
    public boolean addFriend(String uid, String nick) {
        JID jid = getJid(uid);

        boolean isSuccess = false;
        if (mXmppService != null&&mXmppService.isConnected()) {
            isSuccess = true;
            mXmppService.addFriend(jid, nick);
        }


        return isSuccess;
    }

    /**
     * Here, and in deleteFriend and refuseFriend, true only means the service existed and received
     * the call.
     */
    public boolean allowFriend(String jid) {
        boolean isSuccess = false;

        JID mJId = getJid(jid);

        if (mXmppService != null) {
            isSuccess = true;
            mXmppService.allowFriend(mJId);
        }

        return isSuccess;
    }

    public boolean deleteFriend(String jid) {
        boolean isSuccess = false;
        JID mJId = getJid(jid);
        if (mXmppService != null) {
            isSuccess = true;
            mXmppService.deleteFriend(mJId);
        }

        return isSuccess;
    }

    public boolean refuseFriend(String jid) {
        boolean isSuccess = false;
        JID mJId = getJid(jid);
        if (mXmppService != null) {
            isSuccess = true;
            mXmppService.refuseFriend(mJId);
        }

        return isSuccess;
    }

    /**
     * Unlike the methods above, passes the raw id string to the service without building a JID.
     */
    public boolean removeFriend(String jid) {
        boolean isSuccess = false;

        if (mXmppService != null) {
            isSuccess = true;
            mXmppService.removeFriend(jid);
        }

        return isSuccess;
    }


    public boolean removeMyFriend(String jid) {
        boolean isSuccess = false;

        if (mXmppService != null) {
            isSuccess = true;
            mXmppService.removeMyFriend(jid);
        }

        return isSuccess;

    }

    /**
     * Returns the id at the configured domain, or null while mConfig is unset.
     */
    public JID getJid(String jid) {
        JID mJID = null;

        if (mConfig != null) {
            mJID = JID.jidInstance(jid, mConfig.getXmpp_domain());
        }

        return mJID;

    }

    /**
     * Returns the service's roster list, or null when no service is bound.
     */
    public List<RosterItem> getFriendList() {


        if (mXmppService != null) {
            List<RosterItem> mItems = mXmppService.getRosterList();
            return mItems;
        } else {
            return null;
        }
    }


    /**
     * The current user counts as their own friend. Otherwise the roster is searched by JID local
     * part, and only a "both" subscription counts. For example, for id "42" an item 42@domain with
     * subscription "to" is passed over and the result stays false.
     */
    public boolean isFriend(String id) {

        User mUser = DamiTVAPP.getInstance().getUser_2();

        boolean isFriend = false;

        boolean isMine = mUser.getUid().equals(id);

        if (isMine) {
            isFriend = true;
        } else {

            List<RosterItem> mRosterItems = getFriendList();

            if (mRosterItems != null) {

                for (RosterItem mItem : mRosterItems) {

                    JID mJid = mItem.getJid();
                    RosterItem.Subscription sb = mItem.getSubscription();
                    String uid = mJid.getLocalpart();

                    if (id.equals(uid)) {

                        if (RosterItem.Subscription.both.equals(sb)) {
                            isFriend = true;
                            break;
                        }

                    }

                }
            }
        }
        return isFriend;

    }

    private MsgHandler msgHandler;

    /**
     * 创建一个静态的handler,防止内存泄漏
     */

    private static class MsgHandler extends Handler {
        /**
         * Weak reference so that a pending message does not keep the XmppHandler alive.
         */
        WeakReference<XmppHandler> wk;

        public MsgHandler(WeakReference<XmppHandler> wk) {
            this.wk = wk;
        }



        @Override
        public void handleMessage(Message msg) {
            // If the XmppHandler has been collected, the message is dropped.
            XmppHandler xmppHandler = wk.get();

            if (xmppHandler != null) {
                super.handleMessage(msg);

                switch (msg.what) {
                    // Looks up the room from the stored login info, publishes it through the
                    // static xRoom, asks for occupants and affiliations on the XMPP thread, then
                    // tells the fragment the join is done.
                    case 1000:
                        xRoom = xmppHandler.mXmppService.getXRoom(xmppHandler.mLoginInfo.getXmpp_live_chat_id(),
                                xmppHandler.mLoginInfo.getXmpp_room_domain());
                        xmppHandler.getOccupantList(xRoom);
                        xmppHandler.getSpecialAffiliations(xRoom, true);
                        xmppHandler.mFragment.setOnYouJoined();
                        break;
                    case 2000:
                        Extend extend = (Extend) msg.obj;
                        xmppHandler.mFragment.setOnoccupantcomes(extend);
                        break;
                    case 3000:
                        String nick = (String) msg.obj;
                        xmppHandler.mFragment.setOnoccupantleaved(nick);
                        break;
                    case 6000:
                        ExtendMsg extendMsg = (ExtendMsg) msg.obj;
                        xmppHandler.mFragment.setOnMessageReceived(extendMsg);
                        break;
                    // Turns an incoming private message into a Chat row and a ChatHistory row (the
                    // conversation summary), both keyed by the current user and the sender.
                    case 11111:

                        ExtendMsg extendMsg1 = (ExtendMsg) msg.obj;
                        Chat chat = new Chat();
                        chat.sendReceive = 2;
                        Msg chatMsg = extendMsg1.getExtend().getMsg();

                        chat.type = chatMsg.getType();

                        chat.toUid = extendMsg1.getExtend().getUser().getUid();

                        User mUser = DamiTVAPP.getInstance().getUser_2();

                        chat.headUrl = extendMsg1.getExtend().getUser().getHeadimg();
                        chat.curTime = System.currentTimeMillis();
                        chat.uid = mUser.getUid();
                        // The ids start null; for an existing conversation the history id is
                        // filled in further down.
                        chat._id = null;

                        ChatHistory history = new ChatHistory();
                        history.toUid = extendMsg1.getExtend().getUser().getUid();
                        history.headUrl = extendMsg1.getExtend().getUser().getHeadimg();
                        history.curTime = System.currentTimeMillis();
                        history.uid = mUser.getUid();
                        history.sendNick = extendMsg1.getExtend().getUser().getNick();
                        history.sex = extendMsg1.getExtend().getUser().getSex();
                        history.nick = extendMsg1.getExtend().getUser().getNick();
                        history._id = null;

                        // type 0 is text, type 6 is an image
                        if (chat.type == 0) {
                            chat.content = extendMsg1.getBody();
                            history.content = extendMsg1.getBody();
                        } else if (chat.type == 6) {

                            history.content = "发送了一张图片";
                            chat.imgUrl = extendMsg1.getExtend().getMsg().getFileUrl();

                        }

                        // Persistent total of unread private messages, incremented below when a
                        // message is counted.
                        int unread = SpUtils.getChatUnread();

                        // Existing summary row for this user and sender, read before anything is
                        // written so its count and id can be reused.
                        ChatHistory mHistory = ChatHistoryDBManager.getInstance(DamiTVAPP.getContext()).queryUser(chat.uid, chat.toUid);

                        if (history.uid.equals(xmppHandler.mUid) && xmppHandler.mChatReceiver == null && xmppHandler
                                .mExtendReceiver != null) {

                        }

                        Chat mChat = ChatDBManager.getInstance(DamiTVAPP.getContext()).queryUser(mUser.getUid(), chat.toUid);

                        if (mChat != null) {

                            long time = mChat.curTime;

                            long curtime = System.currentTimeMillis() - time;

                            // A timestamp is shown only when the last stored message with this
                            // sender is more than 60000 ms old. For example, a gap of 90 s sets
                            // showTime, while a gap of 30 s leaves it unset; a first message
                            // always sets it.
                            if (curtime > 1000 * 60 * 1) {
                                chat.showTime = System.currentTimeMillis();

                            }

                        } else {
                            chat.showTime = System.currentTimeMillis();
                        }

                        // Each receiver returns a uid it is showing. An empty string never equals
                        // a sender uid, so with no receivers every check below treats the
                        // conversation as not open.
                        String uidCurman1 = "";

                        String uidCurman2 = "";

                        if (xmppHandler.mChatReceiver != null) {

                            uidCurman2 = xmppHandler.mChatReceiver.setOnChatReceived(chat);

                        }

                        if (xmppHandler.mExtendReceiver != null)

                        {

                            uidCurman1 = xmppHandler.mExtendReceiver.setOnChatReceived(extendMsg1);

                        }
                        // When the extend receiver reports this sender, the notification, unread
                        // count and database writes below are all skipped. Only the history
                        // listener still fires.
                        if (!history.toUid.equals(uidCurman1)) {

                            // the sender's conversation is not the one currently shown
                            User user = new User();
                            user.setUid(history.toUid);
                            user.setSex(history.sex);
                            user.setNick(history.nick);

                            if (DamiTVAPP.isBackground(DamiTVAPP.getContext())) {

                                xmppHandler.sendNotification(user);

                            }

                            // Counts only text and image messages, and only when the chat receiver
                            // is not showing this sender. For example, an unread total of 3
                            // becomes 4, and a stored num of 2 becomes 3.
                            if (!history.toUid.equals(uidCurman2) && (chat.type == 6 || chat.type == 0)) {

                                unread++;
                                SpUtils.setChatUnread(unread);
                                if (mHistory != null) {
                                    history.num = mHistory.num + 1;
                                } else {
                                    history.num = 1;
                                }

                            }
                            // The badge is refreshed with the current total even when nothing was
                            // counted.
                            MainActivity.setDot(unread);

                            if (chat.type == 6 || chat.type == 0) {

                                ChatDBManager.getInstance(DamiTVAPP.getContext()).insertChat(chat);
                            }

                            // Reusing the stored _id makes updateUser target the existing summary;
                            // otherwise a new summary is inserted. Both writes are limited to text
                            // and image types.
                            if (mHistory != null) {
                                history._id = mHistory._id;

                                if (chat.type == 6 || chat.type == 0) {
                                    ChatHistoryDBManager.getInstance(DamiTVAPP.getContext()).updateUser(history);
                                }
                            } else {
                                if (chat.type == 6 || chat.type == 0) {

                                    ChatHistoryDBManager.getInstance(DamiTVAPP.getContext()).insertChatHistory(history);

                                }
                            }

                        }

                        // Fires for every message in this branch, whether or not anything was
                        // stored.
                        if (xmppHandler.mHistoryListener != null) {
                            xmppHandler.mHistoryListener.onHistoryChange();
                        }

                        break;
                }
            }
        }
    }



}
