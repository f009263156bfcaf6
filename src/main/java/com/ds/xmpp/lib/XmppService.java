/*
 * Runs a Jaxmpp XMPP client inside an Android service and funnels login, room joins, room sends,
 * leaves and shutdown through one HandlerThread, where each public call posts a message code and
 * handleMessage re-runs the private overload with async false. Authentication success registers
 * the multi-user-chat and roster modules and event handlers once. Resource binding rejoins the
 * remembered room and starts a reconnect poll that repeats every five seconds. Joined rooms are
 * tracked twice: mInfoMap maps a chat id to its login info, and mRoomsManager holds the
 * reference-counted XRoom objects. Subclasses build the room and message objects, and friend
 * subscription calls run on their own threads.
 */
package com.ds.xmpp.lib;

import android.app.Service;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.ds.xmpp.XMPPConfigureInfo;
import com.ds.xmpp.XmppLoginInfo;
import com.ds.xmpp.extend.node.Extend;
import com.ds.xmpp.extend.node.Msg;
import com.ds.xmpp.extend.node.XmppUser;
import com.ds.xmpp.lib.RoomsManager.XMessage;
import com.ds.xmpp.lib.RoomsManager.XRoom;
import com.zenraro.AskFriendDbManager;
import com.zenraro.DamiTVAPP;
import com.zenraro.http.Request;
import com.zenraro.http.ResultCallback;
import com.zenraro.http.rs.UserResult;
import com.zenraro.model.AskFriend;
import com.zenraro.model.User;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import tigase.jaxmpp.core.client.AsyncCallback;
import tigase.jaxmpp.core.client.BareJID;
import tigase.jaxmpp.core.client.Connector;
import tigase.jaxmpp.core.client.JID;
import tigase.jaxmpp.core.client.JaxmppCore;
import tigase.jaxmpp.core.client.SessionObject;
import tigase.jaxmpp.core.client.UIDGenerator;
import tigase.jaxmpp.core.client.XMPPException;
import tigase.jaxmpp.core.client.connector.StreamError;
import tigase.jaxmpp.core.client.eventbus.EventBus;
import tigase.jaxmpp.core.client.exceptions.JaxmppException;
import tigase.jaxmpp.core.client.xml.Element;
import tigase.jaxmpp.core.client.xml.XMLException;
import tigase.jaxmpp.core.client.xmpp.modules.ResourceBinderModule;
import tigase.jaxmpp.core.client.xmpp.modules.auth.AuthModule;
import tigase.jaxmpp.core.client.xmpp.modules.auth.SaslModule;
import tigase.jaxmpp.core.client.xmpp.modules.chat.MessageModule;
import tigase.jaxmpp.core.client.xmpp.modules.disco.DiscoveryModule;
import tigase.jaxmpp.core.client.xmpp.modules.muc.Affiliation;
import tigase.jaxmpp.core.client.xmpp.modules.muc.MucModule;
import tigase.jaxmpp.core.client.xmpp.modules.muc.Occupant;
import tigase.jaxmpp.core.client.xmpp.modules.muc.Room;
import tigase.jaxmpp.core.client.xmpp.modules.presence.PresenceModule;
import tigase.jaxmpp.core.client.xmpp.modules.roster.RosterItem;
import tigase.jaxmpp.core.client.xmpp.modules.roster.RosterModule;
import tigase.jaxmpp.core.client.xmpp.stanzas.Presence;
import tigase.jaxmpp.core.client.xmpp.stanzas.Stanza;
import tigase.jaxmpp.core.client.xmpp.stanzas.StanzaType;
import tigase.jaxmpp.j2se.ConnectionConfiguration;
import tigase.jaxmpp.j2se.J2SEPresenceStore;
import tigase.jaxmpp.j2se.Jaxmpp;

public abstract class XmppService extends Service implements Handler.Callback, JaxmppCore.DisconnectedHandler, AuthModule.AuthSuccessHandler, AuthModule.AuthFailedHandler, MucModule.PresenceErrorHandler, MucModule.OccupantComesHandler
        , MucModule.OccupantLeavedHandler, MucModule.YouJoinedHandler, MucModule.MucMessageReceivedHandler, MucModule.MessageErrorHandler, MucModule.OccupantChangedPresenceHandler, ResourceBinderModule.ResourceBindSuccessHandler, Connector.ErrorHandler, MessageModule.MessageReceivedHandler, PresenceModule.SubscribeRequestHandler, RosterModule.ItemUpdatedHandler, RosterModule.ItemAddedHandler, RosterModule.ItemRemovedHandler, PresenceModule.ContactUnsubscribedHandler {
    /**
     * Log tag shared by every log call in the service and available to subclasses.
     */
    protected static final String TAG = "XMPP";
    /**
     * Read once in onCreate, where its negation becomes the connector's disable-debug-log
     * property, so it must be set before the service is created.
     */
    public static boolean DEBUG_XMPP_LOG = true;

    /**
     * Delay before a queued close runs, in milliseconds: 600000 / 1000 / 60 = 10 minutes.
     */
    private static final long TIME_WAIT_CLOSE = 600000;

    /**
     * Handler message codes; handleMessage dispatches on them, so each value only has to be
     * distinct from the others.
     */
    private static final int XMPP_LOGIN = 1;
    private static final int XMPP_GRAND = -1;
    private static final int XMPP_LEAVE_ROOM = -2;
    private static final int XMPP_CLOSE = -3;
    private static final int XMPP_RECONNECT = 10;
    private static final int XMPP_JOIN_ROOM = 11;

    private static final int XMPP_SEND_TEXT = 21;
    private static final int XMPP_SEND_SYSTEM_MSG = 31;
    /**
     * Accepted by handleMessage but nothing is done for it there.
     */
    private static final int XMPP_SEND_Chat_TEXT = 41;

    /**
     * Set to null by disconnect(false), so code that may run after a close has to check it, as
     * isConnected does.
     */
    protected Jaxmpp mXmppClient;
    /**
     * The most recently requested room; onResourceBindSuccess joins it again after each bind, and
     * leaveRoom clears it.
     */
    private XmppLoginInfo mLoginInfo;
    /**
     * Chat id to login info for each room joined and not yet left; getConfig reads it to find the
     * room domain before every room send.
     */
    private HashMap<String, XmppLoginInfo> mInfoMap = new HashMap<String, XmppLoginInfo>();
    private MessageModule messageModule;
    private RoomsManager mRoomsManager;

    private HandlerThread mXmppHandlerThread;
    private Handler mXmppHandler;
    /**
     * True until reconncet first runs; it chooses between starting the poll and a plain disconnect
     * after a failed login, and whether a bind starts polling.
     */
    private boolean isFirst = true;
    /**
     * Set when a login starts and cleared by auth success, auth failure, disconnection or a login
     * exception; reconncet skips logging in while it is set.
     */
    private boolean isLogining = false;

    public Jaxmpp getXmppClient() {
        return mXmppClient;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Modules are registered on the client before any login, so the connection built later has
        // them in place.
        mXmppClient = new Jaxmpp();
        mXmppClient.getProperties().setUserProperty("CONNECTOR#DISABLEDEBUGLOG", !DEBUG_XMPP_LOG);
        messageModule = mXmppClient.getModulesManager().register(new MessageModule());

        // The presence store property is set before the PresenceModule is registered so the module
        // finds it when it is set up.
        mXmppClient.getProperties().setUserProperty("PresenceModule#PRESENCE_STORE", new J2SEPresenceStore());
        final PresenceModule presenceModule = new PresenceModule();
        mXmppClient.getModulesManager().register(presenceModule);

        AuthModule am = mXmppClient.getModule(AuthModule.class);
        am.addAuthFailedHandler(this);
        am.addAuthSuccessHandler(this);

        // The existing binder module is fetched to attach the bind handler; onResourceBindSuccess
        // drives room rejoin and polling.
        final ResourceBinderModule r = mXmppClient.getModule(ResourceBinderModule.class);
        r.addResourceBindSuccessHandler(this);
        mXmppClient.getModulesManager().register(r);
        // Every async path posts to mXmppHandler, so login, joinRoom, sendText and the other
        // posting methods must not be called before onCreate has run.
        mXmppHandlerThread = new HandlerThread("XMPP_HANDLER_THREAD");
        mXmppHandlerThread.start();
        mXmppHandler = new Handler(mXmppHandlerThread.getLooper(), this);
    }

    /**
     * Connection settings from the last login call; reused by the reconnect poll and by
     * sendChatMsg for the recipient's domain.
     */
    private XMPPConfigureInfo mXmppInfo;

    public void login(XMPPConfigureInfo xmppInfo) {
        mXmppInfo = xmppInfo;
        login(xmppInfo, true);
    }

    /**
     * Re-posts itself with a 5000 ms delay on every call, so after the first call it checks the
     * connection every five seconds until disconnect removes pending XMPP_RECONNECT messages. A
     * login is started only when none is running, the client is not connected, and settings are
     * known.
     */
    public void reconncet() {
        isFirst = false;
        // Removing before posting keeps a single pending poll even when reconncet is called from
        // several places.
        mXmppHandler.removeMessages(XMPP_RECONNECT);
        mXmppHandler.sendEmptyMessageDelayed(XMPP_RECONNECT, 5000);
        if (!isLogining) {
            if (mXmppClient != null && mXmppClient.isConnected()) {
                Log.e(TAG, "connect");
            } else {
                if (mXmppInfo != null) {
                    Log.e(TAG, "disconnect");
                    login(mXmppInfo);
                }
            }
        }

    }

    /**
     * A new SimpleDateFormat is created per call because instances are not safe to share across
     * threads, and this is called from several threads.
     */
    public static String getCurrentDate() {

        Date d = new Date();

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HHmmss");

        String s = sdf.format(d);

        return s;

    }

    /**
     * Adds one line to the buffer set by setXmppSb: timestamp, tab, text, newline; without a
     * buffer the text is dropped.
     */
    public void appendXmppInfo(String info) {
        if (sb != null) {
            sb.append(getCurrentDate() + "\t"+info + "\n");
        }
    }

    /**
     * List.remove(Object) deletes only the first matching uid, so a uid added twice stays once.
     */
    public void removeFriend(String uid) {
        friends.remove(uid);
    }

    public void removeMyFriend(String uid) {
        myfriends.remove(uid);
    }

    /**
     * With async true it only marks a login as running and posts XMPP_LOGIN; the handler comes
     * back here with async false to do the real work on the handler thread. An already connected
     * client is left alone.
     */
    private void login(XMPPConfigureInfo xmppInfo, boolean async) {
        mXmppInfo = xmppInfo;
        if (mXmppClient.isConnected()) {
            Log.i(TAG, "mXmppClient already connected.");

            appendXmppInfo("xmpp already connected");

        } else {
            isLogining = true;
            if (async) {
                mXmppHandler.sendEmptyMessage(XMPP_LOGIN);
            } else {
                ConnectionConfiguration conConfig = mXmppClient.getConnectionConfiguration();
                conConfig.setConnectionType(ConnectionConfiguration.ConnectionType.socket);
                conConfig.setUseSASL(true);
                conConfig.setServer(xmppInfo.getXmpp_server());
                conConfig.setPort(xmppInfo.getXmpp_port());
                String xmpp_username = xmppInfo.getXmpp_username();
                mXmppClient.getProperties().setUserProperty("SCRAM_CLIENT_KEY", xmppInfo.xmpp_client_key);
                mXmppClient.getProperties().setUserProperty("SCRAM_SERVER_KEY", xmppInfo.xmpp_server_key);
                // A non-empty username logs in as username@domain with a password; otherwise the
                // user JID is the bare room domain and no password is set.
                if (!TextUtils.isEmpty(xmpp_username)) {

                    conConfig.setUserJID(BareJID.bareJIDInstance(xmpp_username, xmppInfo.getXmpp_domain()));
                    conConfig.setUserPassword(xmppInfo.getXmpp_password());

                } else {
                    conConfig.setUserJID(BareJID.bareJIDInstance(xmppInfo.getXmpp_room_domain()));
                }
                try {
                    appendXmppInfo("mXmppClient logining...");
                    Log.i(TAG, "mXmppClient logining...");
                    mXmppClient.login(true);
                } catch (Exception e) {
                    Log.e(TAG, "mXmppClient login failed: " + e.getMessage());
                    appendXmppInfo("mXmppClient login failed:" + e.getMessage());
                    errorStr = e.getMessage();
                    isLogining = false;

                    if (isFirst) {
                        reconncet();
                    } else {
                        reDisconnct();
                    }
                }
            }
        }
    }

    /**
     * Both lists are created in initXmppChatEvent, so they are null until the first authentication
     * succeeds.
     */
    protected List<String> friends;
    protected List<String> myfriends;

    /**
     * Ignores a uid already in myfriends, so repeated requests in one session send nothing. The
     * uid is added before the network work and is not removed if that work fails; removeMyFriend
     * removes it.
     */
    public void addFriend(final JID jid, final String status) {


        final String uid = jid.getLocalpart();
        final String uid1 = DamiTVAPP.getInstance().getUser_2().getUid();
        if (!myfriends.contains(uid)) {
            myfriends.add(uid);
        } else {
            return;
        }

        new Thread(new Runnable() {
            @Override

            public void run() {
                PresenceModule presenceModule = getPresenceModule();
                try {
                    // A stored request from uid1 to uid means the request is already known, so
                    // only approval (subscribed) is sent; otherwise a new subscription request
                    // goes out and its details are fetched and saved.
                    AskFriend querUidList = AskFriendDbManager.getInstance(XmppService.this).queryAskFriend(uid1, uid);

                    if (querUidList != null) {
                        presenceModule.subscribed(jid);
                    } else {
                        presenceModule.subscribe(jid, status);

                        // The profile is fetched so the saved request row carries the other user's
                        // nick, sex and head image; isMy true and isFriend false mark it as an
                        // outgoing request that has not been accepted.
                        Request.getInstance(XmppService.this).loadDetailInfo(uid, new ResultCallback<UserResult>() {
                            @Override
                            public void onCallback(UserResult result) {
                                if (result.isSuccess()) {
                                    User user = result.getUser();
                                    AskFriend list = new AskFriend();
                                    list.set_id(null);
                                    list.setSex(user.getSex());
                                    list.setNick(user.getNick());
                                    list.setUid(uid1);
                                    list.setToUid(user.getUid());
                                    list.setHeadUrl(user.getHead_image_url());
                                    list.setIsFriend(false);
                                    list.setIsMy(true);
                                    list.setStatus(status);
                                    AskFriendDbManager.getInstance(XmppService.this).insertAskFriend(list);
                                }
                            }
                        });

                    }
                } catch (JaxmppException e) {
                    e.printStackTrace();
                }
            }
        }).

                start();
    }

    /**
     * Sends a subscribed presence, which approves the contact's request to see this user's
     * presence.
     */
    public void allowFriend(final JID jid) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                PresenceModule presenceModule = getPresenceModule();
                try {
                    presenceModule.subscribed(jid);
                } catch (JaxmppException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Sends an unsubscribe presence, which stops this user's subscription to the contact's
     * presence.
     */
    public void deleteFriend(final JID jid) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                PresenceModule presenceModule = getPresenceModule();
                try {
                    presenceModule.unsubscribe(jid);
                } catch (JaxmppException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Sends an unsubscribed presence, which denies or cancels the contact's subscription to this
     * user.
     */
    public void refuseFriend(final JID jid) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                PresenceModule presenceModule = getPresenceModule();
                try {
                    presenceModule.unsubscribed(jid);
                } catch (JaxmppException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Called on every successful authentication; the mRoomsManager check makes the module and
     * handler registration happen only once, so reconnects do not add duplicate handlers or reset
     * the friend lists.
     */
    private void initXmppChatEvent() {
        if (mRoomsManager != null) {
            Log.i(TAG, "mRoomsManager already inited.");
            return;
        } else {
            Log.i(TAG, "initXmppChatEvent...");
        }
        mRoomsManager = new RoomsManager();
        // The MucModule is built around mRoomsManager, which is the store that getXRoom later
        // reads.
        mXmppClient.getModulesManager().register(new MucModule(mRoomsManager));

        final RosterModule rosterModule = new RosterModule();
        mXmppClient.getModulesManager().register(rosterModule);
        EventBus eventBus = mXmppClient.getEventBus();
        // This handler is registered with messageModule as its source, so it is tied to message
        // events from that module.
        eventBus.addHandler(MessageModule.MessageReceivedHandler.MessageReceivedEvent.class, messageModule, this);
        eventBus.addHandler(RosterModule.ItemAddedHandler.ItemAddedEvent.class, this);
        eventBus.addHandler(RosterModule.ItemUpdatedHandler.ItemUpdatedEvent.class, this);
        eventBus.addHandler(RosterModule.ItemRemovedHandler.ItemRemovedEvent.class, this);
        eventBus.addHandler(PresenceModule.SubscribeRequestHandler.SubscribeRequestEvent.class, this);
        eventBus.addHandler(PresenceModule.ContactUnsubscribedHandler.ContactUnsubscribedEvent.class, this);

        eventBus.addHandler(JaxmppCore.DisconnectedHandler.DisconnectedEvent.class, this);
        eventBus.addHandler(MucModule.PresenceErrorHandler.PresenceErrorEvent.class, this);
        eventBus.addHandler(MucModule.OccupantComesHandler.OccupantComesEvent.class, this);
        eventBus.addHandler(MucModule.OccupantLeavedHandler.OccupantLeavedEvent.class, this);
        eventBus.addHandler(MucModule.OccupantChangedPresenceHandler.OccupantChangedPresenceEvent.class, this);
        eventBus.addHandler(Connector.ErrorHandler.ErrorEvent.class, this);
        eventBus.addHandler(MucModule.YouJoinedHandler.YouJoinedEvent.class, this);
        eventBus.addHandler(MucModule.MucMessageReceivedHandler.MucMessageReceivedEvent.class, this);
        eventBus.addHandler(MucModule.MessageErrorHandler.MessageErrorEvent.class, this);
        friends = new ArrayList<>();
        myfriends = new ArrayList<>();
    }

    public MucModule getMucModule() {
        return mXmppClient.getModule(MucModule.class);
    }

    public DiscoveryModule getDiscoveryModule() {
        return mXmppClient.getModule(DiscoveryModule.class);
    }

    public PresenceModule getPresenceModule() {
        return mXmppClient.getModule(PresenceModule.class);
    }

    public RosterModule getRosterModule() {
        return mXmppClient.getModule(RosterModule.class);
    }

    protected XmppLoginInfo getConfig(String chatId) {
        return mInfoMap.get(chatId);
    }

    /**
     * Returns null before the first authentication, since mRoomsManager does not exist yet. Rooms
     * are looked up by the bare JID chatId@domain.
     */
    public XRoom getXRoom(String chatId, String domain) {
        if (mRoomsManager == null) {
            return null;
        }
        BareJID roomJid = BareJID.bareJIDInstance(chatId, domain);
        XRoom room = (XRoom) mRoomsManager.get(roomJid);
        return room;
    }

    /**
     * Runs on XMPP_HANDLER_THREAD, so all queued operations run one at a time in posting order;
     * returning true marks every message as handled.
     */
    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == XMPP_LOGIN) {
            login(mXmppInfo, false);
        } else if (msg.what == XMPP_JOIN_ROOM) {
            joinRoom((XmppLoginInfo) msg.obj, false);
        } else if (msg.what == XMPP_SEND_TEXT) {
            Bundle d = msg.getData();

            sendText(d.getString("CHAT_ID"), d.getString("CHAT_MSG"), (Msg) d.getSerializable("CHAT_EXTEND_MSG"), (XmppUser) d.getSerializable("XMPP_USER"), false);
        } else if (msg.what == XMPP_SEND_SYSTEM_MSG) {
            Bundle d = msg.getData();
            sendSystemMsg(d.getString("CHAT_ID"), d.getString("CHAT_MSG"), (Msg) d.getSerializable("CHAT_EXTEND_MSG"), (Extend) d.getSerializable("EXTEND"), false);
        } else if (msg.what == XMPP_LEAVE_ROOM) {
            leaveRoom((String) msg.obj, false);
        } else if (msg.what == XMPP_CLOSE) {
            disconnect(false);
        } else if (msg.what == XMPP_RECONNECT) {
            reconncet();
        }else if (msg.what==XMPP_SEND_Chat_TEXT){
        }
        return true;
    }

    @Override
    public void onDisconnected(SessionObject sessionObject) {
        isLogining = false;
        for (String chatId : mInfoMap.keySet()) {

            Log.i(TAG, "onDisconnected");

            XRoom room = getXRoom(chatId, mInfoMap.get(chatId).getXmpp_room_domain());
            mRoomsManager.remove(room);
        }
    }

    @Override
    public void onAuthSuccess(SessionObject sessionObject) throws JaxmppException {
        Log.i(TAG, "onAuthSuccess");
        // Only after authentication are the MUC and roster modules registered, so the room and
        // roster methods depend on a completed login.
        initXmppChatEvent();
        isLogining = false;
    }

    /**
     * Remembers the request even when offline; if not connected, onResourceBindSuccess joins it
     * after the next successful bind.
     */
    public void joinRoom(XmppLoginInfo loginInfo) {
        mLoginInfo = loginInfo;
        if (mXmppClient.isConnected()) {
            joinRoom(loginInfo, true);
        }
    }

    public boolean isJoinRoom(String chatId) {
        return mInfoMap.containsKey(chatId);
    }

    /**
     * The chat id is recorded before the room exists, so sends can find the config as soon as the
     * room is created. An existing room only gets its count raised. A missing room is created on
     * the handler thread, and that pass checks again, so a room created in between is counted
     * instead of created twice.
     */
    private void joinRoom(XmppLoginInfo loginInfo, boolean async) {
        if (loginInfo == null) {
            Log.e(TAG, "loginInfo is null and can't join chat room");
            return;
        }
        if (mRoomsManager == null) {
            Log.e(TAG, "RoomsManager not init!");
            return;
        }
        // Joining cancels a queued ten-minute close from disconnect(true), which keeps the
        // connection open while a room is in use.
        mXmppHandler.removeMessages(XMPP_CLOSE);
        String chatId = loginInfo.getXmpp_live_chat_id();
        mInfoMap.put(chatId, loginInfo);
        Log.d(TAG, "join ChatRoom [" + chatId + "]");
        XRoom mRoom = getXRoom(chatId, loginInfo.getXmpp_room_domain());
        if (mRoom == null) {
            if (async) {
                Message msg = Message.obtain(mXmppHandler, XMPP_JOIN_ROOM);
                msg.obj = loginInfo;
                mXmppHandler.sendMessage(msg);
            } else {
                MucModule mMucModule = mXmppClient.getModule(MucModule.class);
                // A null from the subclass leaves the room uncreated and uncounted, while the chat
                // id stays in mInfoMap.
                mRoom = createChatRoom(mMucModule, loginInfo);
                if (mRoom != null) {
                    mRoom.increase();
                }
            }
        } else {
            mRoom.increase();
        }
    }

    @Override
    public void onAuthFailed(SessionObject sessionObject, SaslModule.SaslError saslError) throws JaxmppException {
        Log.e(TAG, "onAuthFailed");

        isLogining = false;
        // Keeps the SASL error text for later reading; isLogining is cleared so the poll can
        // retry.
        errorStr = saslError.toString();
    }

    @Override
    public void onMessageError(SessionObject sessionObject, tigase.jaxmpp.core.client.xmpp.stanzas.Message message, Room room, String nickname, Date
            datetime) {
    }

    @Override
    public void onMucMessageReceived(SessionObject sessionObject, tigase.jaxmpp.core.client.xmpp.stanzas.Message message, Room room, String nickname, Date
            datetime) {
    }

    @Override
    public void onPresenceError(SessionObject sessionObject, Room room, Presence presence, String nickname) {
    }

    @Override
    public void onYouJoined(SessionObject sessionObject, Room room, String nickname, Affiliation affiliation) {
    }

    @Override
    public void onOccupantComes(SessionObject sessionObject, Room room, Occupant occupant, String nickname,
                                Element delayElement) {
    }

    @Override
    public void onOccupantChangedPresence(SessionObject sessionObject, Room room, Occupant occupant, Presence
            presence, Affiliation affiliation) {
        occupant.getAffiliation();
    }
    /**
     * Public order is (user, extendMsg); the private overload takes (extendMsg, user) and adds the
     * async flag.
     */
    public final void sendText(String chatId, String text, XmppUser user, Msg extendMsg) {
        sendText(chatId, text, extendMsg, user,true);
    }

    public final void sendSystemMsg(String chatId, String text, Msg extendMsg, Extend extend) {
        sendSystemMsg(chatId, text, extendMsg, extend,true);
    }

    /**
     * Bundle keys written here must match the keys handleMessage reads for XMPP_SEND_TEXT. When
     * run on the handler thread, a chat id that is not in mInfoMap is dropped silently.
     */
    private final void sendText(String chatId, String text, Msg extendMsg, XmppUser user,boolean async) {
        if (async) {
            Message msg = Message.obtain(mXmppHandler, XMPP_SEND_TEXT);
            Bundle d = msg.getData();
            d.putString("CHAT_ID", chatId);
            d.putString("CHAT_MSG", text);
            d.putSerializable("CHAT_EXTEND_MSG", extendMsg);
            d.putSerializable("XMPP_USER", user);
            mXmppHandler.sendMessage(msg);
        } else {
            XmppLoginInfo mXmppInfo = getConfig(chatId);
            if (mXmppInfo == null) {
                return;
            }
            XRoom room = getXRoom(chatId, mXmppInfo.getXmpp_room_domain());
            if (room != null) {
                try {
                    // The room's current extend is parsed, the sender is set, and the result is
                    // written back before createMessage runs, so the subclass builds the message
                    // with the sender already stored on the room.
                    Extend e = new Extend().parser(room.getExtend());
                    e.setUser(user);
                    room.setExtend(e.toElement());
                    XMessage message = createMessage(room, text, extendMsg);
                    room.sendExtendMessage(message);
                } catch (JaxmppException e) {
                    e.printStackTrace();

                }
            } else {
                Log.e(TAG, "Room " + chatId + " not exist.");
            }
        }
    }

    /**
     * Sends a one-to-one chat stanza on a new thread rather than the handler thread. The recipient
     * is uid@domain taken from the last login settings, so login must have been called, and user
     * and msg must be non-null because both are serialised as children of the extend element.
     */
    public final void sendChatMsg(final String uid, final String context, final Msg msg, final XmppUser user) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (messageModule != null) {
                    try {
                        final Extend extend=new Extend();
                        Element child = extend.toElement();
                        child.addChild(user.toElement());
                        child.addChild(msg.toElement());
                        tigase.jaxmpp.core.client.xmpp.stanzas.Message message = tigase.jaxmpp.core.client.xmpp.stanzas.Message.create();
                        // Each stanza gets a fresh id from UIDGenerator so the server can tell the
                        // messages apart.
                        message.setId(UIDGenerator.next());
                        message.setType(StanzaType.chat);
                        message.setTo(JID.jidInstance(uid,mXmppInfo.getXmpp_domain()));
                        message.setExtend(child);
                        message.setBody(context);

                        messageModule.writeMessage(message);

                    } catch (JaxmppException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();

    }

    /**
     * Mirrors sendText with its own Bundle keys, but the message comes from createSystemMessage
     * and the room's extend is not changed.
     */
    private final void sendSystemMsg(String chatId, String text, Msg extendMsg, Extend extend,boolean async) {
        if(async){
            Message msg = Message.obtain(mXmppHandler,XMPP_SEND_SYSTEM_MSG);
            Bundle d = msg.getData();
            d.putString("CHAT_ID", chatId);
            d.putString("CHAT_MSG", text);
            d.putSerializable("CHAT_EXTEND_MSG", extendMsg);
            d.putSerializable("EXTEND", extend);
            mXmppHandler.sendMessage(msg);
        }else {
            XmppLoginInfo mXmppInfo = getConfig(chatId);
            if (mXmppInfo == null) {
                return;
            }
            XRoom room = getXRoom(chatId, mXmppInfo.getXmpp_room_domain());
            if (room != null) {
                try {
                    XMessage message = createSystemMessage(extend, text, extendMsg);
                    room.sendExtendMessage(message);
                } catch (JaxmppException e) {
                    e.printStackTrace();
                }
            } else {
                Log.e(TAG, "Room " + chatId + " not exist.");
            }
        }
    }

    // Subclasses override this to build system messages; the default builds none.
    protected XMessage createSystemMessage(Extend extend, String text, Msg extendMsg) throws XMLException {
        return null;
    }



    /**
     * Runs on the caller's thread. The chat id must be in mInfoMap because its login info is
     * dereferenced without a check, and extend must be non-null. The callback only logs the
     * outcome.
     */
    public void grant(final String chatId, final JID grantJID, final Affiliation affiliation, Extend extend, String
            reason) {
        XmppLoginInfo mXmppInfo = mInfoMap.get(chatId);
        XRoom room = getXRoom(chatId, mXmppInfo.getXmpp_room_domain());

        final AsyncCallback roomGrantAsyncCallback = new AsyncCallback() {
            @Override
            public void onTimeout() throws JaxmppException {
                Log.i(TAG, "grant " + grantJID.toString() + " onTimeout.");

            }

            @Override
            public void onError(Stanza responseStanza, XMPPException.ErrorCondition error) throws JaxmppException {
                Log.i(TAG, "grant " + grantJID.toString() + " onError:" + error.toString());
            }

            @Override
            public void onSuccess(Stanza responseStanza) throws JaxmppException {
                Log.i(TAG, "grant " + grantJID.toString() + " successed.");
            }
        };
        MucModule mMucModule = getMucModule();

        if (mMucModule != null && room != null) {
            try {
                mMucModule.grant(room, grantJID, affiliation, reason, extend.toElement(), roomGrantAsyncCallback);
            } catch (XMLException e) {
                e.printStackTrace();
            }
        } else {
            Log.e(TAG, "grant: mMucModule or mChatRoom is null.");
        }
    }

    /**
     * Requests the room's affiliation list using Affiliation.temp and passes the answer to the
     * caller's callback; room is only checked for null.
     */
    public void obtain(Room room, JID roomJID, Affiliation affiliation, AsyncCallback roomObtainAsyncCallback) {
        try {
            MucModule mMucModule = mXmppClient.getModule(MucModule.class);
            Log.i(TAG, "mMucModule != null ? " + (mMucModule != null) + ",  mChatRoom != null ? " + (room != null));
            if (mMucModule != null && room != null) {
                mMucModule.getAffiliation(roomJID, Affiliation.temp, roomObtainAsyncCallback);
            } else {
                Log.e(TAG, "obtain: mMucModule or mChatRoom is null.");
            }
        } catch (JaxmppException e) {
            Log.e(TAG, "obtain failed:" + e.getMessage());
        }
    }

    public void leaveRoom(String chatId) {
        leaveRoom(chatId, true);
    }

    /**
     * When run on the handler thread, the count is lowered once, but the room is still left and
     * its mInfoMap entry removed even if other joins raised the count. Any exception, including a
     * chat id with no login info, is only logged.
     */
    private void leaveRoom(String chatId, boolean async) {
        try {
            if (async) {
                Message msg = new Message();
                msg.what = XMPP_LEAVE_ROOM;
                msg.obj = chatId;
                mXmppHandler.sendMessage(msg);
            } else {
                XmppLoginInfo mXmppInfo = mInfoMap.get(chatId);
                XRoom room = getXRoom(chatId, mXmppInfo.getXmpp_room_domain());
                if (room == null) {
                    Log.i(TAG, "Not found room[" + chatId + "]");
                } else {
                    room.decrease();
                    MucModule mMucModule = mXmppClient.getModule(MucModule.class);
                    if (mMucModule != null) {
                        mMucModule.leave(room);
                        Log.i(TAG, "mMucModule.leave");
                    }
                    // Clearing mLoginInfo stops onResourceBindSuccess from rejoining the room
                    // after a later reconnect.
                    mLoginInfo = null;
                    mInfoMap.remove(chatId);
                }
            }
        } catch (Exception e) {
            Log.w(TAG, "TYPE_LEAVE_ROOM:" + Log.getStackTraceString(e));
        }
    }

    /**
     * Pending polls are removed first so they cannot log in again during the close. async true
     * waits ten minutes, and a joinRoom in that window cancels the close; async false disconnects,
     * nulls the client and stops the service.
     */
    public void disconnect(boolean async) {
        mXmppHandler.removeMessages(XMPP_RECONNECT);
        if (async) {
            mXmppHandler.sendEmptyMessageDelayed(XMPP_CLOSE, TIME_WAIT_CLOSE);
        } else {
            try {
                if (mXmppClient == null) {
                    Log.e(TAG, "mXmppClient is null.");
                } else {
                    mXmppClient.disconnect();
                    mXmppClient = null;
                    Log.i(TAG, "mXmppClient disconnected");
                    stopSelf();
                }
            } catch (Exception e) {
                Log.w(TAG, "disconnect:" + Log.getStackTraceString(e));
            }
        }
    }

    /**
     * Disconnects but keeps the client and service, so the reconnect poll can log in again on the
     * same client.
     */
    public void reDisconnct() {
        try {
            mXmppClient.disconnect();
        } catch (JaxmppException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a disco#items query to the room JID chatId@roomDomain; every callback only logs, and
     * nothing is returned to the caller.
     */
    public void getOccupantsListItem(XMPPConfigureInfo xmppInfo) throws XMLException, JaxmppException {
        JID roomJID = JID.jidInstance(xmppInfo.getXmpp_live_chat_id(), xmppInfo.getXmpp_room_domain());
        try {
            DiscoveryModule mDiscoItemsModule = mXmppClient.getModule(DiscoveryModule.class);
            mDiscoItemsModule.getItems(roomJID, new DiscoveryModule.DiscoItemsAsyncCallback() {

                @Override
                public void onError(Stanza stanza, XMPPException.ErrorCondition errorCondition) throws JaxmppException {
                    Log.i(TAG, "occupantsListReceived onError():" + stanza.getAsString());
                }

                @Override
                public void onTimeout() throws JaxmppException {

                    Log.i(TAG, "occupantsListReceived onTimeout.");
                }

                @Override
                public void onInfoReceived(String node, ArrayList<DiscoveryModule.Item> items) throws XMLException {

                    Log.i(TAG, "occupantsListReceived onTimeout():");
                }
            });

        } catch (XMLException e) {
            e.printStackTrace();
        } catch (JaxmppException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "XMPP-onDestroyed.");
        mXmppHandler.sendEmptyMessage(XMPP_CLOSE);
        try {
            Thread.sleep(200);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        mXmppHandlerThread.quit();
    }

    @Override
    public void onResourceBindSuccess(SessionObject sessionObject, JID jid) throws JaxmppException {
        if (mLoginInfo != null) {
            joinRoom(mLoginInfo);
        }
        if (isFirst) {
            reconncet();
        }
    }

    /**
     * Holds the latest failure text from a login exception, an auth failure or a connector error;
     * each one overwrites the previous text.
     */
    private String errorStr;

    @Override
    public void onError(SessionObject sessionObject, StreamError streamError, Throwable throwable) throws
            JaxmppException {
        Log.e(TAG, "onerror" + throwable.getMessage());
        errorStr = throwable.getMessage();
    }

    /**
     * Called on the handler thread when a joined chat id has no XRoom yet; a null return means the
     * join did nothing.
     */
    protected abstract XRoom createChatRoom(MucModule mMucModule, XmppLoginInfo mLoginInfo);

    /**
     * Called on the handler thread after the room's extend has been updated with the sender.
     */
    protected abstract XMessage createMessage(XRoom mRoom, String text, Msg extendMsg) throws XMLException;

    protected StringBuffer sb;

    public void setXmppSb(StringBuffer sb) {
        this.sb = sb;
    }

    /**
     * Null-safe because disconnect(false) sets mXmppClient to null.
     */
    public boolean isConnected() {

        return mXmppClient != null && mXmppClient.isConnected();
    }

    /**
     * Returns null when no RosterModule is available; that module is registered only after the
     * first successful authentication.
     */
    public List<RosterItem> getRosterList() {
        RosterModule rosterModule = getRosterModule();
        if(rosterModule!=null){
            return rosterModule.getRosterStore().getAll();
        }else {
            return null;
        }
    }

}
