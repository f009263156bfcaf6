/*
 * Mutable chat message with public fields, one for each kind of content. copy moves one item's
 * state into another.
 */
package com.zenraro.model;

import com.ds.xmpp.extend.node.Extend;

import tigase.jaxmpp.core.client.xmpp.modules.muc.Affiliation;

/**
 * 直播间 / 视频聊天的一条消息（文字、礼物、进出房间、系统提示）
 */
public class ChatItem {

	public int type;			// 消息类型
	public int mine;			// 1 为自己发的
	public String userID;
	public String userNick;
	public String userHeadImageUrl;
	public String rank;
	public Affiliation affiliation;
	public Extend extend;
	public long timestamp;
	public String content;
	public String imgUrl;
	public int giftID;
	public String giftName;
	public String giftImageUrl;
	public int giftHitCombo;	// 连击数
	public int quantity;
	public int playGiftNum;

	/**
	 * 把本条的内容复制到 item
	 */
	public void copy(ChatItem item) {
		// All 17 fields are assigned, so nothing of item's old state survives. affiliation and
		// extend are shared references, not duplicates, and a null item throws
		// NullPointerException.
		item.type = type;
		item.mine = mine;
		item.userID = userID;
		item.userNick = userNick;
		item.userHeadImageUrl = userHeadImageUrl;
		item.rank = rank;
		item.affiliation = affiliation;
		item.extend = extend;
		item.timestamp = timestamp;
		item.content = content;
		item.imgUrl = imgUrl;
		item.giftID = giftID;
		item.giftName = giftName;
		item.giftImageUrl = giftImageUrl;
		item.giftHitCombo = giftHitCombo;
		item.quantity = quantity;
		item.playGiftNum = playGiftNum;
	}
}
