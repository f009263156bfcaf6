/*
 * Holds only the check-in tip text, with a getter and no setter.
 */
package com.zenraro.model;

/**
 * 签到结果
 */
public class Checkin {

	private String tip;

	public String getTip() {
		return tip;
	}
}
