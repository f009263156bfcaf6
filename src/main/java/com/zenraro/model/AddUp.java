/*
 * Holds only the like count, as a string with no setter.
 */
package com.zenraro.model;

/**
 * 点赞结果
 */
public class AddUp {

	private String up_count;

	public String getUp_count() {
		return up_count;
	}
}
