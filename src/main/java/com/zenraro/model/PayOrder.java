/*
 * Serializable recharge order with a number, an amount and a description; only the description has
 * a setter.
 */
package com.zenraro.model;

import java.io.Serializable;

/**
 * 充值订单
 */
public class PayOrder implements Serializable {

	private static final long serialVersionUID = 1L;

	private String order_no;
	private String order_amount;
	private String order_desc;

	public String getOrder_no() {
		return order_no;
	}

	public String getOrder_amount() {
		return order_amount;
	}

	public String getOrder_desc() {
		return order_desc;
	}

	public void setOrder_desc(String order_desc) {
		this.order_desc = order_desc;
	}
}
