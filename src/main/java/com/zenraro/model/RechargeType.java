/*
 * One payment method offered for recharge: its identifier, display name, image and PayPriceOption
 * list, read through getters only.
 */
package com.zenraro.model;

import java.util.ArrayList;

/**
 * 支付方式及其价格选项
 */
public class RechargeType {

	private String identifier;
	private String payment_name;
	private String image;
	private ArrayList<PayPriceOption> items;

	public String getIdentifier() {
		return identifier;
	}

	public String getPayment_name() {
		return payment_name;
	}

	public String getImage() {
		return image;
	}

	public ArrayList<PayPriceOption> getItems() {
		return items;
	}
}
