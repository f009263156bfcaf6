/*
 * Six public string fields with no accessors; amount fields stay text, not numbers.
 */
package com.zenraro.model;

import java.io.Serializable;

public class PaperInfo implements Serializable {

	public String name;
	public String mobile;
	public String account;//账号
	public String money;//提款比率
	public String chaopiao;//用户订单可提总金额
	public String balance;//提取金额
}
