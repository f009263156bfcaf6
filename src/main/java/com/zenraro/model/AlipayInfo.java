/*
 * Public string fields with no checks, so amounts such as total_fee are kept as text.
 */
package com.zenraro.model;

/**
 * 支付宝下单参数（字段名即支付宝参数名）
 */
public class AlipayInfo {

	public String partner;
	public String seller_id;
	public String out_trade_no;
	public String subject;
	public String body;
	public String total_fee;
	public String notify_url;
	public String service;
	public String payment_type;
	public String _input_charset;
	public String it_b_pay;
}
