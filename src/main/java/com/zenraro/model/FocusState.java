/*
 * Holds only the focus state as a string, with a getter.
 */
package com.zenraro.model;

/**
 * 关注状态
 */
public class FocusState {

	private String focus_state;

	public String getFocus_state() {
		return focus_state;
	}
}
