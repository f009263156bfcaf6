/*
 * Gift definition read through getters. Price, continuity and the counts arrive as strings, so
 * callers parse them before any arithmetic.
 */
package com.zenraro.model;

/**
 * 礼物
 */
public class Gift {

	private String gid;
	private String name;
	private String image;
	private String price;
	private String currency_type;
	private String continuity;
	private String continuity_max_time;
	private String show_type;
	private String start_play_gift_num;
	/**
	 * A primitive int, so it reads 0 when never set, not null.
	 */
	private int play_num;
	private String gift_gif;
	/**
	 * Public, with no accessor, and 0 by default.
	 */
	public int gif_play_time;

	public String getGid() {
		return gid;
	}

	public String getName() {
		return name;
	}

	public String getImage() {
		return image;
	}

	public String getPrice() {
		return price;
	}

	public String getCurrency_type() {
		return currency_type;
	}

	public String getContinuity() {
		return continuity;
	}

	public String getContinuity_max_time() {
		return continuity_max_time;
	}

	public String getShow_type() {
		return show_type;
	}

	public String getStart_play_gift_num() {
		return start_play_gift_num;
	}

	public int getPlay_num() {
		return play_num;
	}

	public String getGift_gif() {
		return gift_gif;
	}
}
