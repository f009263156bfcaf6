/*
 * Five public string fields; status holds its code as a string.
 */
package com.zenraro.model;

public class PaperRecorder {
	public String add_time;
	public String remark;
	public String status; //0：申请中、1：成功、2：失败
	public String order_no;
	public String change_money;
}
