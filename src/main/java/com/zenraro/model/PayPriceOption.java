/*
 * One price choice under a payment method: its id, its price string and its product description.
 */
package com.zenraro.model;

/**
 * 充值价格选项
 */
public class PayPriceOption {

	private String id;
	private String price;
	private String product_desc;

	public String getId() {
		return id;
	}

	public String getPrice() {
		return price;
	}

	public String getProduct_desc() {
		return product_desc;
	}
}
