/*
 * Runs the app's XMPP client service. Library callbacks for chat-room events, direct messages and
 * roster changes arrive here and are turned into package-scoped broadcasts, which MessgeReceiver
 * decodes by their integer MSG_TYPE. Room stanzas are built and parsed through mParser, a
 * DefaultParser created in onCreate, so the message and room factory methods need onCreate to have
 * run first. Friend requests are kept in the local AskFriend database: onSubscribeRequest records
 * incoming ones, onItemUpdated and onItemAdded mark them accepted once the roster subscription
 * becomes both, and onItemRemoved and onContactUnsubscribed delete them. The inherited friends set
 * blocks repeat subscribe requests until the contact is removed.
 */
package com.ds.xmpp.extend.dm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.ds.xmpp.XmppLoginInfo;
import com.ds.xmpp.extend.node.Extend;
import com.ds.xmpp.extend.node.ExtendMsg;
import com.ds.xmpp.extend.node.Msg;
import com.ds.xmpp.extend.node.XmppUser;
import com.ds.xmpp.extend.node.parser.AbstractParser;
import com.ds.xmpp.extend.node.parser.DefaultParser;
import com.ds.xmpp.lib.RoomsManager;
import com.ds.xmpp.lib.XmppService;
import com.zenraro.AskFriendDbManager;
import com.zenraro.ChatDBManager;
import com.zenraro.ChatHistoryDBManager;
import com.zenraro.DamiTVAPP;
import com.zenraro.R;
import com.zenraro.http.Request;
import com.zenraro.http.ResultCallback;
import com.zenraro.http.rs.SimpleResult;
import com.zenraro.http.rs.UserResult;
import com.zenraro.model.AskFriend;
import com.zenraro.model.ChatHistory;
import com.zenraro.model.User;
import com.zenraro.tools.LogUtils;
import com.zenraro.tools.SpUtils;
import com.zenraro.ui.MainActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Set;

import tigase.jaxmpp.core.client.AsyncCallback;
import tigase.jaxmpp.core.client.BareJID;
import tigase.jaxmpp.core.client.JID;
import tigase.jaxmpp.core.client.SessionObject;
import tigase.jaxmpp.core.client.XMPPException;
import tigase.jaxmpp.core.client.exceptions.JaxmppException;
import tigase.jaxmpp.core.client.xml.Element;
import tigase.jaxmpp.core.client.xml.XMLException;
import tigase.jaxmpp.core.client.xmpp.modules.chat.Chat;
import tigase.jaxmpp.core.client.xmpp.modules.disco.DiscoveryModule;
import tigase.jaxmpp.core.client.xmpp.modules.muc.Affiliation;
import tigase.jaxmpp.core.client.xmpp.modules.muc.MucModule;
import tigase.jaxmpp.core.client.xmpp.modules.muc.Occupant;
import tigase.jaxmpp.core.client.xmpp.modules.muc.Room;
import tigase.jaxmpp.core.client.xmpp.modules.roster.RosterItem;
import tigase.jaxmpp.core.client.xmpp.modules.roster.RosterModule;
import tigase.jaxmpp.core.client.xmpp.stanzas.Message;
import tigase.jaxmpp.core.client.xmpp.stanzas.Presence;
import tigase.jaxmpp.core.client.xmpp.stanzas.Stanza;

/**
 * XMPP service：处理聊天室、好友名单与消息事件，并以广播形式转发出去。
 */
public class DmXmppService extends XmppService {

	/**
	 * Keyed by the room JID's localpart. onExtendMsgReceived appends each parsed room message to
	 * that room's list, creating the list on first use.
	 */
	private HashMap<String, ArrayList<ExtendMsg>> mExtendMsgMap = new HashMap<String, ArrayList<ExtendMsg>>();

	@Override
	public IBinder onBind(Intent intent) {
		// Each bind returns a new binder whose get() hands the caller this same service instance.
		return new XmppBinder();
	}

	public class XmppBinder extends Binder {
		public DmXmppService get() {
			return DmXmppService.this;
		}
	}

	@Override
	public void onMessageReceived(SessionObject sessionObject, Chat chat, Message stanza) {
		Log.e("xmpp", "onmessagereceived");
		try {
			// A direct chat message is wrapped with its body and parsed extension and broadcast as
			// type 11111. If the extension fails to parse, the stack trace is printed and nothing
			// is broadcast.
			ExtendMsg msg = new ExtendMsg();
			msg.setBody(stanza.getBody());
			msg.setExtend(new Extend().parser(stanza.getExtend()));
			sendBroadcast(11111, msg);
		} catch (XMLException e1) {
			e1.printStackTrace();
		}

	}

	private void sendNotification(User user, String s) {
		PendingIntent contentIntent;

		// The content intent wraps an empty Intent under request code 100, and FLAG_ONE_SHOT lets
		// it fire only once.
		contentIntent = PendingIntent.getActivity(DamiTVAPP.getInstance(), 100, new Intent(), PendingIntent.FLAG_ONE_SHOT);

		NotificationManager mNotifyMgr = (NotificationManager) DamiTVAPP.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);

		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(DamiTVAPP.getInstance());

		mBuilder.setContentTitle(user.getNick()).setContentText(s).setContentIntent(contentIntent)
				.setTicker("收到一条新消息").setWhen(System.currentTimeMillis()).setPriority(Notification.PRIORITY_DEFAULT)
				.setAutoCancel(true).setOngoing(false).setDefaults(Notification.DEFAULT_VIBRATE)
				.setSmallIcon(R.drawable.ic_damitv);
		Notification mn = mBuilder.build();
		mn.flags = Notification.FLAG_AUTO_CANCEL;
		// Every notification uses the fixed id 10, so each new one replaces the previous one
		// instead of stacking.
		mNotifyMgr.notify(10, mn);
	}

	/***************************************************************************
	 * 以下为实现XmppService相关
	 ***************************************************************************/
	private AbstractParser mParser;

	@Override
	public void onCreate() {
		super.onCreate();
		// Must be set before any factory or parse callback below runs, since all of them
		// dereference mParser.
		mParser = new DefaultParser();
	}

	@Override
	protected RoomsManager.XMessage createMessage(RoomsManager.XRoom xRoom, String body, Msg msg)
			throws XMLException {
		return mParser.createMessage(xRoom, body, msg);
	}

	@Override
	protected RoomsManager.XMessage createSystemMessage(Extend user, String body, Msg msg) throws XMLException {

		return mParser.createSystemMessage(user, body, msg);
	}

	@Override
	protected RoomsManager.XRoom createChatRoom(MucModule mucMod, XmppLoginInfo mXmppInfo) {
		return mParser.createChatRoom(mucMod, mXmppInfo);
	}

	@Override
	public void onMucMessageReceived(SessionObject sessionObject,
			Message message, Room room, String nickname, Date timestamp) {
		// Messages are grouped under the room JID's localpart. The timestamp must be non-null
		// because its millisecond value is passed to the parser.
		onExtendMsgReceived(room.getRoomJid().getLocalpart(),
				mParser.parserMessage(room, message, nickname, timestamp.getTime()));
	}

	@Override
	public void onYouJoined(SessionObject sessionObject, Room room,
			String nickname, Affiliation affiliation) {
		// Uses the String overload, so the intent carries an empty UID and no EXTEND, and
		// MessgeReceiver's 1000 branch hands onUserReceived a null Extend. onExtendUserComes with
		// isMe true also sends 1000, but with an Extend attached.
		sendBroadcast(1000, "");
	}

	/**
	 * 获取房间的成员列表并逐个加入房间
	 * 
	 * @param room
	 *            chat room
	 */
	private void getSpecialAffiliations(final Room room) {
		// Requests the room's affiliation list with no filter and adds each returned item to the
		// local Room as an Occupant. Errors and timeouts are dropped, and a null module or room
		// only logs.
		final MucModule mMucModule = getMucModule();
		if (mMucModule != null && room != null) {
			try {
				mMucModule.getAffiliation(JID.jidInstance(room.getRoomJid()), null,
						new MucModule.MucAffiliationItemsAsyncCallback() {
							@Override
							public void onError(Stanza responseStanza,
									XMPPException.ErrorCondition errorCondition)
									throws JaxmppException {
							}

							@Override
							public void onTimeout() throws JaxmppException {

							}

							@Override
							public void affiliationListReceived(BareJID bareJID,
									ArrayList<DiscoveryModule.Item> items) {
								for(DiscoveryModule.Item item : items){
									addOccupantToRoom(room, item);
								}
							}
						});
			} catch (JaxmppException e) {
				e.printStackTrace();
			}

		} else {
			Log.e("XMPP", "grant: mMucModule or mChatRoom is null.");
		}
	}

	/**
	 * 执行加入
	 * @param room 房间
	 * @param item 成员
	 */
	private void addOccupantToRoom(Room room, DiscoveryModule.Item item) {
		// The occupant keeps the item's JID, name, affiliation and extension element. An
		// XMLException from room.add is printed and that item is skipped.
		Occupant oc = new Occupant(item.getJid(), item.getName(), item
				.getAffiliation(), item.getExtend());
		try {
			room.add(oc);
		} catch (XMLException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onOccupantComes(SessionObject sessionObject, Room room,
			Occupant occupant, String nickname, Element xml) {
		try {
			// Other occupants always go out with isMe false, which means broadcast type 2000.
			onExtendUserComes(mParser.parserUser(room, occupant, nickname, xml), false);
		} catch (XMLException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onOccupantLeaved(SessionObject sessionObject, Room room,
			Occupant occupant, String nickNmae) {
		// The leaving nickname travels under the UID extra as type 3000.
		sendBroadcast(3000, nickNmae);
	}

	@Override
	public void onOccupantChangedPresence(SessionObject sessionObject,
			Room room, Occupant occupant, Presence presence,
			Affiliation oldAffiliation) {
		// The occupant already holds the new affiliation and the old one comes from the library.
		// The user is parsed from the occupant's stored extension element, with no nickname.
		Affiliation newAffiliation = occupant.getAffiliation();
		try {
			onAffiliationChange(
					mParser.parserUser(room, occupant, null, occupant.getExtend()),
					oldAffiliation, newAffiliation);
		} catch (XMLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * member -> owner; -> none;
	 * 
	 * @param oldAffiliation
	 * @param newAffiliation
	 */
	protected void onAffiliationChange(Extend user, Affiliation oldAffiliation,
			Affiliation newAffiliation) {
		// Both affiliations travel as serializable extras under type 4000.
		sendBroadcast(4000, user, oldAffiliation,
				newAffiliation);
	}

	protected void onExtendMsgReceived(String tag, ExtendMsg extendMsg) {
		// Creates the per-room list on first use, so the first message for a tag never hits a null
		// list.
		if (!mExtendMsgMap.containsKey(tag)) {
			mExtendMsgMap.put(tag, new ArrayList<ExtendMsg>());
		}
		mExtendMsgMap.get(tag).add(extendMsg);
		sendBroadcast(6000, extendMsg);
	}

	/**
	 * 有人进入房间的回调
	 * 
	 * @param user
	 *            人的数据封装
	 */
	protected void onExtendUserComes(Extend user, boolean isMe) {
		// Type 1000 marks the local user joining and 2000 marks anyone else.
		if (isMe) {
			sendBroadcast(1000, user);
		} else {
			sendBroadcast(2000, user);
		}
	}

	@Override
	public void grant(String toUid, final JID grantJID,
			final Affiliation affiliation, final Extend msgData, String reason) {
		// Resolves the room from the login config for toUid and its room domain. If getConfig
		// returns null, this line throws a NullPointerException.
		XmppLoginInfo mXmppInfo = getConfig(toUid);
		final RoomsManager.XRoom mChatRoom = getXRoom(toUid, mXmppInfo.getXmpp_room_domain());

		/**
		 * 授权结果回调，只记录日志
		 */
		AsyncCallback roomGrantAsyncCallback = new AsyncCallback() {
			@Override
			public void onTimeout() throws JaxmppException {
				Log.i("XMPP", "grant " + grantJID.toString() + " onTimeout.");
			}

			@Override
			public void onError(Stanza responseStanza, XMPPException.ErrorCondition error)
					throws JaxmppException {
				Log.i("XMPP", "grant " + grantJID.toString() + " onError:"
						+ error.toString());
			}

			@Override
			public void onSuccess(Stanza responseStanza) throws JaxmppException {
				Log.i("XMPP", "grant " + grantJID.toString() + " successed.");
			}
		};
		
		final MucModule mMucModule = getMucModule();
		
		if (mMucModule != null && mChatRoom != null) {
			try {
				// msgData is serialized into an element attached to the grant request. If
				// serialization fails, the trace is printed and no request is sent.
				mMucModule.grant(mChatRoom, grantJID, affiliation, reason, msgData.toElement(),
						roomGrantAsyncCallback);
			} catch (XMLException e) {
				e.printStackTrace();
			}
		} else {
			Log.e("XMPP", "grant: mMucModule or mChatRoom is null.");
		}
	}

	@Override
	public void obtain(Room room, final JID roomJID, final Affiliation affiliation,
			AsyncCallback roomObtainAsyncCallback) {
		try {
			final MucModule mMucModule = getMucModule();
			Log.i("XMPP", "mMucModule != null ? " + (mMucModule != null)
					+ ",  mChatRoom != null ? " + (room != null));
			if (mMucModule != null && room != null) {
				// Filters by Affiliation.temp. The result goes to the caller's callback and is not
				// handled here.
				final Affiliation fiter = Affiliation.temp;
				mMucModule.getAffiliation(roomJID, fiter, roomObtainAsyncCallback);
			} else {
				Log.e("XMPP", "obtain: mMucModule or mChatRoom is null.");
			}
		} catch (JaxmppException e) {
			Log.e("XMPP", "obtain failed:" + e.getMessage());
		}
	}

	/**
	 * 将消息以广播形式发出
	 * 
	 * @param msgType
	 * @param extendMsg
	 */
	public void sendBroadcast(int msgType, ExtendMsg extendMsg) {
		Intent it = new Intent(MessgeReceiver.ACTION);
		// Restricting the intent to this package keeps the broadcast inside the app. MSG_TYPE and
		// the extra keys here must match what MessgeReceiver.onReceive reads.
		it.setPackage(getPackageName());
		it.putExtra("MSG_TYPE", msgType);
		it.putExtra("EXTENDMSG", extendMsg);
		sendBroadcast(it);
	}

	/**
	 * Used for types 1000 and 2000. The Extend goes under EXTEND, which the receiver reads back
	 * with getSerializableExtra.
	 */
	public void sendBroadcast(int msgType, Extend extend) {
		Intent it = new Intent(MessgeReceiver.ACTION);
		it.setPackage(getPackageName());
		it.putExtra("MSG_TYPE", msgType);
		it.putExtra("EXTEND", extend);
		sendBroadcast(it);
	}

	/**
	 * Used for types 1000 and 3000, with the string under UID.
	 */
	public void sendBroadcast(int msgType, String user) {
		Intent it = new Intent(MessgeReceiver.ACTION);
		it.setPackage(getPackageName());
		it.putExtra("MSG_TYPE", msgType);
		it.putExtra("UID", user);
		sendBroadcast(it);
	}

	/**
	 * Type 4000 payload: the user plus the old and new affiliations, which MessgeReceiver casts
	 * back to Affiliation.
	 */
	public void sendBroadcast(int msgType, Extend user,
			Affiliation oldAffiliation, Affiliation newAffiliation) {
		Intent it = new Intent(MessgeReceiver.ACTION);
		it.setPackage(getPackageName());
		it.putExtra("MSG_TYPE", msgType);
		it.putExtra("EXTEND", user);
		it.putExtra("OLDAFFILIATION", oldAffiliation);
		it.putExtra("NEWAFFILIATION", newAffiliation);
		sendBroadcast(it);
	}

	@Override
	public void onContactUnsubscribed(SessionObject sessionObject,
			Presence stanza, final BareJID jid) {
		LogUtils.e("xmpp", "onContactUnsubscribed::" + stanza.toString());
		//如果被拒绝
		String toUid = jid.getLocalpart();
		String uid = DamiTVAPP.getInstance().getUser_2().getUid();

		Request.getInstance(this).loadDetailInfo(toUid, new ResultCallback<UserResult>() {
			@Override
			public void onCallback(UserResult result) {
				if (result.isSuccess()) {
					User user = result.getResult_data();
					sendNotification(user, "拒绝了你的好友申请");
				}
			}
		});

		AskFriendDbManager.getInstance(this).deleteAskFriend(uid, toUid);

	}

	@Override
	public void onSubscribeRequest(SessionObject sessionObject, final Presence stanza, BareJID jid) {
		LogUtils.e("xmpp", stanza.toString());
		//如果是好友
		String toUid = jid.getLocalpart();
		String uid = DamiTVAPP.getInstance().getUser_2().getUid();
		// The check-and-add on the shared friends set is locked on the class, so repeated or
		// concurrent requests from one uid are handled only once. onItemRemoved clears the entry
		// again.
		synchronized (this.getClass()) {
			if (friends.contains(toUid)) {
				LogUtils.e("xmpp", "contains::" + toUid);
				return;
			} else {
				LogUtils.e("xmpp", "discontains::" + toUid);
				friends.add(toUid);
			}
		}

		AskFriend myFriend = AskFriendDbManager.getInstance(this).queryAskFriend(uid,toUid);
		// If the stored request was started by this user (isMy), the subscription is allowed at
		// once, with no new row and no counter change.
		if(myFriend != null && myFriend.getIsMy()){
			allowFriend(JID.jidInstance(jid));
		}else{
			//获取用户详情
			Request.getInstance(this).loadDetailInfo(toUid, new ResultCallback<UserResult>() {
				@Override
				public void onCallback(UserResult result) {
					if (result.isSuccess()) {
						User user = result.getUser();

						AskFriend askFriend = new AskFriend();

						// A null _id leaves id assignment to the database insert. The request is
						// stored as incoming and not yet a friend, with the presence status as its
						// text; if reading the status fails, the row is still saved without it.
						askFriend.set_id(null);
						askFriend.setSex(user.getSex());
						askFriend.setNick(user.getNick());
						askFriend.setUid(DamiTVAPP.getInstance().getUser_2().getUid());
						askFriend.setToUid(user.getUid());
						askFriend.setHeadUrl(user.getHead_image_url());
						askFriend.setIsFriend(false);
						askFriend.setIsMy(false);

						try {
							askFriend.setStatus(stanza.getStatus());
						} catch (XMLException e) {
							e.printStackTrace();
						}
						//未读数
						int friendUnread = SpUtils.getFriendUnread();
						friendUnread = friendUnread + 1;
						SpUtils.setFriendUnread(friendUnread);

						int num = SpUtils.getChatUnread();
						// The chat badge adds 1 for the new request: with friend unread
						// 2 and chat unread 5, friend becomes 3 and chat becomes 6.
						num = num + 1;
						SpUtils.setChatUnread(num);
						// Pushes the updated badge count to MainActivity through its static
						// setter.
						MainActivity.setDot(num);

						// The row is inserted only after a successful lookup, so a failed lookup
						// leaves both the counters and the table untouched.
						AskFriendDbManager.getInstance(DmXmppService.this).insertAskFriend(askFriend);

					}
				}
			});
		}
	}

	@Override
	public void onItemUpdated(SessionObject sessionObject, RosterItem item,
			RosterModule.Action action, Set<String> groups) {
		// The subscription may be null. It is only stringified for the log and then compared by
		// identity, so null falls through both branches below.
		String id = "";
		RosterItem.Subscription subscription = item.getSubscription();
		if (subscription != null) {
			id = subscription.toString();
		} else {
			id = "subscription null";
		}
		LogUtils.e("xmpp", "onItemUpdated--" + item.getJid().getLocalpart() + "---id" + id);
		User user = DamiTVAPP.getInstance().getUser_2();
		String toUid = item.getJid().getLocalpart();

		if (RosterItem.Subscription.none == subscription) {

			try {
				// A subscription of none drops the contact from the local roster store only; the
				// AskFriend row is kept.
				getRosterModule().getRosterStore().remove(item.getJid());
			} catch (JaxmppException e) {
				e.printStackTrace();
			}
		} else if (RosterItem.Subscription.both == subscription) {

			AskFriend friend = AskFriendDbManager.getInstance(this).queryAskFriend(user.getUid(), toUid);
			// Only requests not yet marked as friend are handled, so a repeated both-update does
			// not resend the greeting or add more chat rows.
			if(friend != null && !friend.getIsFriend()){
				friend.setIsFriend(true);

				Msg msg = new Msg();
				msg.setType(0);

				XmppUser xmppUser = new XmppUser();
				xmppUser.setUid(user.getUid());
				xmppUser.setHeadimg(user.getHead_image_url());
				xmppUser.setNick(user.getNick());
				xmppUser.setSex(user.getSex());

				// For a request that came from the other side, this user is the one accepting. So
				// a greeting chat message is sent and a local chat line and conversation entry are
				// recorded.
				if(!friend.getIsMy()){
					sendChatMsg(friend.getToUid(), "我同意了你的好友验证请求，我们可以开始聊天了~", msg, xmppUser);

					com.zenraro.model.Chat chat = new com.zenraro.model.Chat();

					chat.sendReceive = 1;
					chat.toUid = friend.getToUid();
					chat.uid = friend.getUid();
					chat.type = 0;
					chat._id = null;
					chat.content = "你已经添加了"+friend.getNick()+"，可以开始聊天了";
					chat.headUrl = friend.getHeadUrl();
					chat.curTime = System.currentTimeMillis();

					ChatDBManager chatDBManager = ChatDBManager.getInstance(DmXmppService.this);
					ChatHistoryDBManager chatHistoryDBManager = ChatHistoryDBManager.getInstance(DmXmppService.this);

					com.zenraro.model.Chat chat_1 = chatDBManager.queryUser(friend.getUid(), friend.getToUid());

					if (chat_1 != null) {
						long currentTime = System.currentTimeMillis();
						// internal is one minute, 60000 ms. If the last chat's curTime is 1000000
						// and now is 1090000, the gap is 90000 > 60000, so showTime is set. At
						// 1030000 the gap is 30000 and showTime stays unset. With no earlier chat
						// it is always set.
						long internal = 1000 * 60 * 1;
						if ((currentTime - chat_1.curTime) > internal) {
							chat.showTime = System.currentTimeMillis();
						}
					} else {
						chat.showTime = System.currentTimeMillis();
					}

					chatDBManager.insertChat(chat);

					ChatHistory chatHistoryDB = new ChatHistory();

					chatHistoryDB.toUid = friend.getToUid();
					chatHistoryDB.uid = friend.getUid();
					chatHistoryDB.sendNick = user.getNick();
					chatHistoryDB.nick = friend.getNick();
					chatHistoryDB.sex = friend.getSex();
					chatHistoryDB.curTime = System.currentTimeMillis();
					chatHistoryDB.headUrl = friend.getHeadUrl();
					chatHistoryDB.num = 0;
					chatHistoryDB._id = null;

					chatHistoryDB.content = "你已经添加了"+friend.getNick()+"，可以开始聊天了";

					// Reuses the existing history row's _id, so the conversation entry is updated
					// in place instead of duplicated.
					ChatHistory chatHistory = chatHistoryDBManager.queryUser(chat.uid, chat.toUid);

					if (chatHistory != null){
						chatHistoryDB._id = chatHistory._id;
						ChatHistoryDBManager.getInstance(DamiTVAPP.getContext()).updateUser(chatHistoryDB);
					}else{
						ChatHistoryDBManager.getInstance(DamiTVAPP.getContext()).insertChatHistory(chatHistoryDB);
					}

				}
				// Runs for every stored request not yet marked as friend once the subscription is
				// both, including requests this side sent.
				AskFriendDbManager.getInstance(this).updateAskFriend(friend);

			}

		}
	}

	@Override
	public void onItemAdded(SessionObject sessionObject, RosterItem item, Set<String> groups) {
		String id = "";
		RosterItem.Subscription subscription = item.getSubscription();
		if (subscription != null) {
			id = subscription.toString();
		} else {
			id = "subscription null";
		}
		LogUtils.e("xmpp", "onItemAdded--" + item.getJid().getLocalpart() + "---id" + id);
		DamiTVAPP.getInstance().getUser_2();
		// Only an item that arrives already at both marks the stored request as accepted. Unlike
		// onItemUpdated, no greeting or chat record is written.
		if (RosterItem.Subscription.both == subscription) {
			String uid = DamiTVAPP.getInstance().getUser_2().getUid();

			AskFriendDbManager askFriendDbManager = AskFriendDbManager.getInstance(this);
			AskFriend friend = askFriendDbManager.queryAskFriend(uid,item.getJid().getLocalpart());

			if(friend != null && !friend.getIsFriend()){
				//同意好友
				friend.setIsFriend(true);
				askFriendDbManager.updateAskFriend(friend);
			}
		} else if (RosterItem.Subscription.none == subscription) {
			//第一次请求不删除
		}
	}

	@Override
	public void onItemRemoved(SessionObject sessionObject, RosterItem item, Set<String> groups) {

		String id = "";
		RosterItem.Subscription subscription = item.getSubscription();
		if (subscription != null) {
			id = subscription.toString();
		} else {
			id = "subscription null";
		}
		LogUtils.e("xmpp", "onItemRemoved--" + item.getJid().getLocalpart() + "---id" + id);
		String toUid = item.getJid().getLocalpart();
		User user = DamiTVAPP.getInstance().getUser_2();
		// Both remove and none end the friendship: local history, the AskFriend row and the
		// server-side relation are deleted, and the server call's result is ignored.
		if (RosterItem.Subscription.remove == subscription || RosterItem.Subscription.none == subscription) {

			LogUtils.e("xmpp", "onItemRemoved--" + toUid + "---id" + id);

			//删除聊天记录
			ChatHistoryDBManager.getInstance(DmXmppService.this).deleteUser(user.getUid(), item.getJid().getLocalpart());

			//删除好友关系
			AskFriendDbManager.getInstance(DmXmppService.this).deleteAskFriend(user.getUid(), toUid);

			//删除服务器关系
			Request.getInstance(DmXmppService.this).deleteFriend(toUid, new ResultCallback<SimpleResult>() {
				@Override
				public void onCallback(SimpleResult result) {

				}
			});

			// Removing the uid from friends lets a later subscribe request from this contact pass
			// the duplicate check in onSubscribeRequest again.
			friends.remove(toUid);
			myfriends.remove(toUid);
		}
	}
}
