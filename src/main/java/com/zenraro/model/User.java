/*
 * Serializable user record that also serves as the list entry for videos, live rooms and ads. Each
 * response fills only the fields it uses, and the rest keep Java defaults (null, false or 0).
 * Nearly every scalar is a String, counts and yes/no flags included, so readers compare or parse
 * text; only live, hasRecommendLive and is_friend are typed. Only some fields have setters:
 * account and profile ones such as uid, nick and city, plus user_level_name, focus_state,
 * up_count, image_url, video_url and live. The rest are read-only here. rand_up_count, is_friend,
 * comment_list and up_details are public and used directly.
 */
package com.zenraro.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 用户，也用作视频、直播间、广告等列表项（服务器返回的字段各取所需）
 */
public class User implements Serializable {

	/**
	 * Fixed, so a User written earlier by Java serialization still reads back while the fields
	 * stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String uid;
	private String username;
	private String userpwd;
	private String type;
	private String openid;
	private String sso_type;
	private String mi_uid;
	private String nick;
	private String sex;
	private String head_image_url;
	private String signature;
	private String birthday;
	private String province;
	private String city;
	/**
	 * tag is a plain string with a setter, while tag_list holds Tag objects and can only be read;
	 * this class does not keep the two in step.
	 */
	private String tag;
	private ArrayList<Tag> tag_list;
	private String mobile;
	private String get_notice;
	private String first_login;
	private String bind_qq;
	private String bind_weixin;
	private String bind_weibo;
	/**
	 * coin, coupon and money are strings as received, so parse them before any arithmetic or
	 * comparison.
	 */
	private String coin;
	private String coupon;
	private String money;
	private String user_level_name;
	private String verified_anchor;
	private String cxname;
	private String checkin_state;
	/**
	 * The counts from a_count to h_coupon are strings too; a missing one stays null, not "0".
	 */
	private String a_count;
	private String f_count;
	private String w_count;
	private String v_count;
	private String h_count;
	private String h_coupon;
	private String focus_state;
	private String xmpp_username;
	private String xmpp_live_chat_id;
	private String xmpp_room_domain;
	private String vid;
	private String title;
	private String image_url;
	private String video_url;
	private String live_url;
	private String share_url;
	private String album_id;
	private String album_url;
	private String item_type;
	private String src_type;
	private String add_time;
	private String click_num;
	private String up_count;
	private String comment_count;
	private String share_count;
	/**
	 * The flags from is_live to is_year are strings with getters only. Test them by string
	 * comparison, since a missing flag is null rather than false.
	 */
	private String is_live;
	private String is_push;
	private String is_aid;
	private String is_birthday;
	private String is_city;
	private String is_cx;
	private String is_focus;
	private String is_gift;
	private String is_play_live;
	private String is_play_video;
	private String is_share_live;
	private String is_share_video;
	private String is_tid;
	private String is_year;
	private String ad_name;
	private String ad_type;
	private String ad_url;
	private String ad_image_url;
	/**
	 * live is a typed flag with its own setter, separate from the string is_live; neither is
	 * derived from the other here.
	 */
	private boolean live;
	/**
	 * Has a getter only, so it is false unless something outside this class fills it.
	 */
	private boolean hasRecommendLive;
	/**
	 * The four public fields below bypass getters; rand_up_count is a string, while is_friend is
	 * an int that defaults to 0.
	 */
	public String rand_up_count;
	public int is_friend;
	/**
	 * comment_list and up_details both hold Comment entries and stay null until filled.
	 */
	public ArrayList<Comment> comment_list;
	public ArrayList<Comment> up_details;

	/**
	 * Each getter returns the stored value as is; nothing is trimmed, parsed or defaulted here.
	 */
	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getUserpwd() {
		return userpwd;
	}

	public void setUserpwd(String userpwd) {
		this.userpwd = userpwd;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getOpenid() {
		return openid;
	}

	public void setOpenid(String openid) {
		this.openid = openid;
	}

	public String getSso_type() {
		return sso_type;
	}

	public void setSso_type(String sso_type) {
		this.sso_type = sso_type;
	}

	public String getMi_uid() {
		return mi_uid;
	}

	public void setMi_uid(String mi_uid) {
		this.mi_uid = mi_uid;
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

	public String getHead_image_url() {
		return head_image_url;
	}

	public void setHead_image_url(String head_image_url) {
		this.head_image_url = head_image_url;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	/**
	 * Returns the list itself, not a copy, so changes made through it show in this User.
	 */
	public ArrayList<Tag> getTag_list() {
		return tag_list;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getGet_notice() {
		return get_notice;
	}

	public void setGet_notice(String get_notice) {
		this.get_notice = get_notice;
	}

	public String getFirst_login() {
		return first_login;
	}

	public String getBind_qq() {
		return bind_qq;
	}

	public String getBind_weixin() {
		return bind_weixin;
	}

	public String getBind_weibo() {
		return bind_weibo;
	}

	public String getCoin() {
		return coin;
	}

	public String getCoupon() {
		return coupon;
	}

	public String getMoney() {
		return money;
	}

	public String getUser_level_name() {
		return user_level_name;
	}

	public void setUser_level_name(String user_level_name) {
		this.user_level_name = user_level_name;
	}

	public String getVerified_anchor() {
		return verified_anchor;
	}

	public String getCxname() {
		return cxname;
	}

	public String getCheckin_state() {
		return checkin_state;
	}

	public String getA_count() {
		return a_count;
	}

	public String getF_count() {
		return f_count;
	}

	public String getW_count() {
		return w_count;
	}

	public String getV_count() {
		return v_count;
	}

	public String getH_count() {
		return h_count;
	}

	public String getH_coupon() {
		return h_coupon;
	}

	public String getFocus_state() {
		return focus_state;
	}

	/**
	 * focus_state is replaced as given; no other field, such as is_focus, changes with it.
	 */
	public void setFocus_state(String focus_state) {
		this.focus_state = focus_state;
	}

	public String getXmpp_username() {
		return xmpp_username;
	}

	public String getXmpp_live_chat_id() {
		return xmpp_live_chat_id;
	}

	public String getXmpp_room_domain() {
		return xmpp_room_domain;
	}

	public String getVid() {
		return vid;
	}

	public String getTitle() {
		return title;
	}

	public String getImage_url() {
		return image_url;
	}

	/**
	 * Replacing image_url or video_url changes only this object; nothing is fetched or checked.
	 */
	public void setImage_url(String image_url) {
		this.image_url = image_url;
	}

	public String getVideo_url() {
		return video_url;
	}

	public void setVideo_url(String video_url) {
		this.video_url = video_url;
	}

	public String getLive_url() {
		return live_url;
	}

	public String getShare_url() {
		return share_url;
	}

	public String getAlbum_id() {
		return album_id;
	}

	public String getAlbum_url() {
		return album_url;
	}

	public String getItem_type() {
		return item_type;
	}

	public String getSrc_type() {
		return src_type;
	}

	public String getAdd_time() {
		return add_time;
	}

	public String getClick_num() {
		return click_num;
	}

	public String getUp_count() {
		return up_count;
	}

	/**
	 * Replaces the count text in place; the value is neither checked nor parsed.
	 */
	public void setUp_count(String up_count) {
		this.up_count = up_count;
	}

	public String getComment_count() {
		return comment_count;
	}

	public String getShare_count() {
		return share_count;
	}

	public String getIs_live() {
		return is_live;
	}

	public String getIs_push() {
		return is_push;
	}

	public String getIs_aid() {
		return is_aid;
	}

	public String getIs_birthday() {
		return is_birthday;
	}

	public String getIs_city() {
		return is_city;
	}

	public String getIs_cx() {
		return is_cx;
	}

	public String getIs_focus() {
		return is_focus;
	}

	public String getIs_gift() {
		return is_gift;
	}

	public String getIs_play_live() {
		return is_play_live;
	}

	public String getIs_play_video() {
		return is_play_video;
	}

	public String getIs_share_live() {
		return is_share_live;
	}

	public String getIs_share_video() {
		return is_share_video;
	}

	public String getIs_tid() {
		return is_tid;
	}

	public String getIs_year() {
		return is_year;
	}

	public String getAd_name() {
		return ad_name;
	}

	public String getAd_type() {
		return ad_type;
	}

	public String getAd_url() {
		return ad_url;
	}

	public String getAd_image_url() {
		return ad_image_url;
	}

	public boolean isLive() {
		return live;
	}

	/**
	 * Only the boolean changes; is_live keeps its string value.
	 */
	public void setLive(boolean live) {
		this.live = live;
	}

	public boolean isHasRecommendLive() {
		return hasRecommendLive;
	}
}
