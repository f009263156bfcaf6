/*
 * Holds three user lists of the ResultList type plus one bare ArrayList of users, exposed only
 * through plain getters and setters. Nothing is computed or checked here, so each field stays null
 * until its setter runs.
 */
package com.zenraro.http.rs;

import com.zenraro.model.User;

import java.util.ArrayList;

/**
 * 天仙关注有视频用户列表
 * 
 */
public class FocutsLiveChildNodeResult {

	/**
	 * The three ResultList fields share one wrapper type, while result below is a plain list of
	 * users.
	 */
	private ResultList<User> focuts_list;
	private ResultList<User> live_list;
	private ResultList<User> not_focuts_list;
	private ArrayList<User> result;

	public ResultList<User> getNot_focuts_list() {
		return not_focuts_list;
	}
	public void setNot_focuts_list(ResultList<User> not_focuts_list) {
		this.not_focuts_list = not_focuts_list;
	}
	public ResultList<User> getLive_list() {
		return live_list;
	}
	public void setLive_list(ResultList<User> live_list) {
		this.live_list = live_list;
	}
	public ArrayList<User> getResult() {
		return result;
	}
	public void setResult(ArrayList<User> result) {
		this.result = result;
	}
	public ResultList<User> getFocuts_list() {
		return focuts_list;
	}
	public void setFocuts_list(ResultList<User> focuts_list) {
		this.focuts_list = focuts_list;
	}

}
