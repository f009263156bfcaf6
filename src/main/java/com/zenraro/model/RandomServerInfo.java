/*
 * Three public string fields; the times and the status code are kept as text.
 */
package com.zenraro.model;

import java.io.Serializable;

public class RandomServerInfo implements Serializable {

	public String begin_d;	//礼物掉落开始时间
	public String end_d;	//礼物掉落结束时间
	public String status;	//1 表示进行中， 其它非1为结束
}
