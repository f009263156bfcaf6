/*
 * Balances and level name after a gift, all strings; callers parse the balances as numbers.
 */
package com.zenraro.model;

/**
 * 送礼结果：送礼后用户的余额和等级
 */
public class GiveGift {

	private String user_coin;
	private String user_coupon;
	private String user_level_name;

	public String getUser_coin() {
		return user_coin;
	}

	public String getUser_coupon() {
		return user_coupon;
	}

	public String getUser_level_name() {
		return user_level_name;
	}
}
