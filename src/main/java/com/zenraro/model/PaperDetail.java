/*
 * Ten public string fields, including times, order number and card data, set and read directly
 * with no accessors.
 */
package com.zenraro.model;

public class PaperDetail {
	public String add_time;
	public String update_time;
	public String remark;
	public String status;
	public String order_no;
	public String mobile;
	public String card_number;
	public String yb;
	public String change_money;
	public String card_holder;
}
