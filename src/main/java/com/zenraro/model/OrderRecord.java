/*
 * Read-only record of one recharge order in a history list: order number, amount, get_number,
 * additional_yb, payment type and time, status and add time. Every field is a string.
 */
package com.zenraro.model;

/**
 * 充值记录
 */
public class OrderRecord {

	private String order_no;
	private String order_amount;
	private String get_number;
	private String additional_yb;
	private String payment_type;
	private String payment_time;
	private String status;
	private String add_time;

	public String getOrder_no() {
		return order_no;
	}

	public String getOrder_amount() {
		return order_amount;
	}

	public String getGet_number() {
		return get_number;
	}

	public String getAdditional_yb() {
		return additional_yb;
	}

	public String getPayment_type() {
		return payment_type;
	}

	public String getPayment_time() {
		return payment_time;
	}

	public String getStatus() {
		return status;
	}

	public String getAdd_time() {
		return add_time;
	}
}
