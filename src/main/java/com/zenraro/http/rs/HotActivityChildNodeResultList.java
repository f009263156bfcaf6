/*
 * Groups hot activities into three lists named notice, started and end, and serves as the data
 * type of HotActivityResult. It only has plain getters and setters, so each list may be null.
 */
package com.zenraro.http.rs;

import com.zenraro.model.HotActivity;

import java.util.ArrayList;

/**
 * 热门活动
 */
public class HotActivityChildNodeResultList {
	private ArrayList<HotActivity> notice;
	private ArrayList<HotActivity> started;
	private ArrayList<HotActivity> end;

	public ArrayList<HotActivity> getNotice() {
		return notice;
	}

	public void setNotice(ArrayList<HotActivity> notice) {
		this.notice = notice;
	}

	public ArrayList<HotActivity> getStarted() {
		return started;
	}

	public void setStarted(ArrayList<HotActivity> started) {
		this.started = started;
	}

	public ArrayList<HotActivity> getEnd() {
		return end;
	}

	public void setEnd(ArrayList<HotActivity> end) {
		this.end = end;
	}

}
