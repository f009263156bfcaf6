package com.zenraro.model;

/**
 * 私聊消息，存于本地数据库（greenDAO 表 CHAT）
 */
public class Chat {

	public Long _id;
	public String uid;			// 本人
	public String toUid;		// 对方
	public int type;			// 0 文字，6 图片
	public int sendReceive;		// 1 发出，2 收到
	public String content;
	public String imgUrl;
	public String headUrl;
	public long curTime;
	public Long showTime;		// 需要显示时间时才有值

	public String getToUid() {
		return toUid;
	}
}
