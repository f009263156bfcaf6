package com.zenraro.model;

/**
 * 会话列表的一行（与某人的最近一条消息和未读数），存于本地数据库（greenDAO 表 CHAT_HISTORY）
 */
public class ChatHistory {

	public Long _id;
	public String uid;			// 本人
	public String toUid;		// 对方
	public String nick;			// 对方昵称
	public String sex;			// 对方性别
	public String headUrl;		// 对方头像
	public String sendNick;		// 最近一条消息的发送者
	public String content;
	public long curTime;
	public int num;				// 未读条数

	public int getNum() {
		return num;
	}
}
