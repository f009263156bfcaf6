/*
 * Holds one activity's title, date range, image, link addresses and click value as plain strings,
 * set and read through paired getters and setters, with nothing validated on the way in.
 */
package com.zenraro.model;

import java.io.Serializable;

public class HotActivity implements Serializable {

	/**
	 * Fixed explicitly so that adding methods does not change the stream identifier Java would
	 * otherwise compute from the class shape.
	 */
	private static final long serialVersionUID = -1314189607752417865L;
	
	private String title;		// 标题
	private String start_date;	// 开始时间
	/**
	 * Both dates are raw strings, so nothing here parses them or checks that the end falls after
	 * the start.
	 */
	private String end_date;	// 结束时间
	/**
	 * Renaming this field's accessors would change the JavaBeans property name derived from
	 * getImgage.
	 */
	private String imgage;		// 图片
	private String url;			// 链接地址
	private String prize_url;	// 领奖地址
	/**
	 * Kept as a String, so callers must parse it before any counting.
	 */
	private String click_num;	// 是否已点赞
	
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getStart_date() {
		return start_date;
	}
	public void setStart_date(String start_date) {
		this.start_date = start_date;
	}
	public String getEnd_date() {
		return end_date;
	}
	public void setEnd_date(String end_date) {
		this.end_date = end_date;
	}
	public String getImgage() {
		return imgage;
	}
	public void setImgage(String imgage) {
		this.imgage = imgage;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getPrize_url() {
		return prize_url;
	}
	public void setPrize_url(String prize_url) {
		this.prize_url = prize_url;
	}
	public String getClick_num() {
		return click_num;
	}
	public void setClick_num(String click_num) {
		this.click_num = click_num;
	}
	
	@Override
	public String toString() {
		// Unset fields print as "null" through string concatenation.
		return "HotActivity [title=" + title + ", start_date=" + start_date
				+ ", end_date=" + end_date + ", imgage=" + imgage + ", url="
				+ url + ", prize_url=" + prize_url + ", click_num="
				+ click_num + "]";
	}
	
	
	
}
