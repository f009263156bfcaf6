/*
 * Plain bean for one friend-request row, with a getter and a setter for every field.
 */
package com.zenraro.model;

/**
 * 好友请求（发出的或收到的），存于本地数据库（greenDAO 表 ASK_FRIEND）
 */
public class AskFriend {

	/**
	 * A boxed Long, so a row not yet stored can carry null and greenDAO can assign the key on
	 * insert.
	 */
	private Long _id;
	private String uid;			// 本人
	private String toUid;		// 对方
	private String nick;		// 对方昵称
	private String sex;
	private String headUrl;
	private String status;		// 验证信息
	/**
	 * Both flags default to false, so a new row reads as a received request that has not been
	 * accepted.
	 */
	private boolean isFriend;	// 已成为好友
	private boolean isMy;		// 本人发出的请求

	public Long get_id() {
		return _id;
	}

	public void set_id(Long _id) {
		this._id = _id;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getToUid() {
		return toUid;
	}

	public void setToUid(String toUid) {
		this.toUid = toUid;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getHeadUrl() {
		return headUrl;
	}

	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * These boolean getters use get, not is, before the field names isFriend and isMy.
	 */
	public boolean getIsFriend() {
		return isFriend;
	}

	public void setIsFriend(boolean isFriend) {
		this.isFriend = isFriend;
	}

	public boolean getIsMy() {
		return isMy;
	}

	public void setIsMy(boolean isMy) {
		this.isMy = isMy;
	}
}
