/*
 * Wraps Android SharedPreferences in static getters and setters over three kinds of private
 * preference files: a global config file (start image, live room data, CDN, gift list, unread
 * counts, first-visit flags), an "upSp" file of named int counters, and one file per id holding a
 * GifDown record. Every setter opens an editor, puts its values and calls commit(), so the write
 * is finished on the calling thread when the method returns. Missing string keys read back as "",
 * and missing int keys as 0, except in getUpNum, which reads -1.
 */
package com.zenraro.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.zenraro.DamiTVAPP;
import com.zenraro.down.GifDown;

public class SpUtils {
	// 时间
	public static final String DURATION = "duration";
	// 图片
	public static final String STARTIMAGEURL = "startImageUri";
	public static final String IMAGEHREF = "image_href";

	/**
	 * Captured once from the application instance when SpUtils is first loaded and reused by every
	 * call, so the class must not be touched before that instance exists.
	 */
	private static Context mContext = DamiTVAPP.getInstance();
	public static final String UPNAME = "upSp";

	/**
	 * Preference file for named counters read and written by getUpNum and setUpNum.
	 */
	public static SharedPreferences getUpSp() {
		return mContext.getSharedPreferences(UPNAME, Context.MODE_PRIVATE);
	}

	public static final String GLOBALCONFIG = "globalConfig";

	public static SharedPreferences getGlobalConfig() {
		return mContext.getSharedPreferences(GLOBALCONFIG,
				Context.MODE_PRIVATE);
	}
	/**
	 * Each distinct id gets its own preference file named by that id; getGifDown and setGifDown
	 * use it to keep one GifDown per file.
	 */
	public static  SharedPreferences getSP(String id){
		return  mContext.getSharedPreferences(id,
				Context.MODE_PRIVATE);
	}

	public static final String LIVEIMGURL = "liveImgUrl";

	public static String getLiveImgUrl() {
		return getGlobalConfig().getString(LIVEIMGURL, "");
	}

	public static void setLiveImgUrl(String liveImgUrl) {
		Editor edit = getGlobalConfig().edit();
		edit.putString(LIVEIMGURL, liveImgUrl);
		edit.commit();
	}

	/**
	 * The three start-screen values go into one editor and one commit, so they are stored together
	 * rather than one key at a time. Duration is kept as a String here, unlike the int "duration"
	 * key in the per-id GifDown files, which are separate files.
	 */
	public static void setStartBgConfig(String imageUrl,String duration,String image_href){
		Editor edit = getGlobalConfig().edit();
		edit.putString(STARTIMAGEURL, imageUrl);
		edit.putString(DURATION,duration);
		edit.putString(IMAGEHREF,image_href);
		edit.commit();
	}
	public static String getStartImageUrL(){
		return getGlobalConfig().getString(STARTIMAGEURL,"");
	}
	public static String getDuration() {
		return getGlobalConfig().getString(DURATION,"");
	}
	public static String getImageHref(){
		return getGlobalConfig().getString(IMAGEHREF,"");
	}

	public static final String LIVEIMGTITLE = "liveImgTitle";

	public static String getLiveImgTitle() {
		return getGlobalConfig().getString(LIVEIMGTITLE, "");
	}

	public static void setLiveImgTitle(String liveImgTitle) {
		Editor edit = getGlobalConfig().edit();
		edit.putString(LIVEIMGTITLE, liveImgTitle);
		edit.commit();
	}

	public static final String LIVEURL = "liveUrl";

	public static String getLiveUrl() {
		return getGlobalConfig().getString(LIVEURL, "");
	}

	public static void setLiveUrl(String liveUrl) {
		Editor edit = getGlobalConfig().edit();
		edit.putString(LIVEURL, liveUrl);
		edit.commit();
	}
	public final  static String  CDN="cdn";
	public static void setCdn(String liveCdn){
		Editor edit = getGlobalConfig().edit();
		edit.putString(CDN, liveCdn);
		edit.commit();

	}
	public static String  getCdn(){
		return  getGlobalConfig().getString(CDN,"");
	}

	public static final String LIVESHAREDURL = "liveSharedUrl";

	public static String getLiveSharedUrl() {
		return getGlobalConfig().getString(LIVESHAREDURL, "");
	}

	public static void setLiveSharedUrl(String liveSharedUrl) {
		Editor edit = getGlobalConfig().edit();
		edit.putString(LIVESHAREDURL, liveSharedUrl);
		edit.commit();
	}

	public static final String GIFTLIST = "giftList";

	public static String getGiftList() {
		return getGlobalConfig().getString(GIFTLIST, "");
	}

	public static void setGiftList(String giftList) {
		Editor edit = getGlobalConfig().edit();
		edit.putString(GIFTLIST, giftList);
		edit.commit();
	}

	/**
	 * Overwrites any earlier value stored under upName; the commit() result is not checked.
	 */
	public static void setUpNum(String upName, int upN) {
		Editor edit = getUpSp().edit();
		edit.putInt(upName, upN);
		edit.commit();
	}

	/**
	 * Returns -1 when upName was never stored, so callers can tell a missing counter from a stored
	 * 0.
	 */
	public static int getUpNum(String upName) {
		return getUpSp().getInt(upName, -1);
	}

	public static final String FASHIONHOMEFIRST = "fashion_home_first";

	public static void setFashionHomeFirst(int tag) {
		Editor edit = getGlobalConfig().edit();
		edit.putInt(FASHIONHOMEFIRST, tag);
		edit.commit();
	}

	public static final String FASHIONCHATFIRST = "fashion_chat_first";

	public static void setFashionChatFirst(int tag) {
		Editor edit = getGlobalConfig().edit();
		edit.putInt(FASHIONCHATFIRST, tag);
		edit.commit();
	}

	public static final String FASHIONENTERFIRST = "fashion_enter_first";

	public static void setFashionEnterFirst(int tag) {
		Editor edit = getGlobalConfig().edit();
		edit.putInt(FASHIONENTERFIRST, tag);
		edit.commit();
	}

	public static final String CHAT_UNREAD = "chat_unread";
	public static void setChatUnread(int tag) {
		Editor edit = getGlobalConfig().edit();
		edit.putInt(CHAT_UNREAD, tag);
		edit.commit();
	}
	/**
	 * Defaults to 0, so an unread count that was never set reads the same as a cleared one.
	 */
	public static int getChatUnread() {
		return getGlobalConfig().getInt(CHAT_UNREAD, 0);
	}

	public static final String FRIEND_UNREAD = "friend_unread";
	public static void setFriendUnread(int tag) {
		Editor edit = getGlobalConfig().edit();
		edit.putInt(FRIEND_UNREAD, tag);
		edit.commit();
	}
	public static int getFriendUnread() {
		return getGlobalConfig().getInt(FRIEND_UNREAD, 0);
	}

	public static int getFashionChatFirst(){
		return  getGlobalConfig().getInt(FASHIONCHATFIRST, 0);
	}
	public static int getFashionHomeFirst(){
		return  getGlobalConfig().getInt(FASHIONHOMEFIRST, 0);
	}
	public static int getFashionEnterFirst(){
		return  getGlobalConfig().getInt(FASHIONENTERFIRST, 0);
	}
	/**
	 * Never returns null: if nothing was saved for this id, a GifDown with "" strings and duration
	 * 0 comes back.
	 */
	public static GifDown getGifDown(String id){
		SharedPreferences preferences = getSP(id);
		GifDown data=new GifDown();
		data.gifPath=preferences.getString("gifPath","");
		data.zipPath=preferences.getString("zipPath","");
		data.id=preferences.getString("id","");
		data.url=preferences.getString("url","");
		data.modified=preferences.getString("modified","");
		data.duration=preferences.getInt("duration",0);
		return  data;

	}
	/**
	 * Writes all six fields to the file named by id in one commit; getGifDown reads the same keys
	 * back, so a key name changed in one method must also change in the other.
	 */
	public static  void  setGifDown(String id, GifDown down){
      SharedPreferences.Editor  editor=getSP(id).edit();
		editor.putString("gifPath", down.gifPath);
		editor.putString("zipPath",down.zipPath);
		editor.putString("url", down.url);
		editor.putString("modified", down.modified);
		editor.putInt("duration",down.duration);
		editor.putString("id",down.id);
		editor.commit();


	}

}
