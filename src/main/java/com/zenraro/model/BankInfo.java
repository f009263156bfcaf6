/*
 * Payout account with holder, number and ratio, all public strings.
 */
package com.zenraro.model;

/**
 * 提现绑定的账户信息
 */
public class BankInfo {

	public String card_holder;
	public String card_number;
	public String cash_ratio;
}
