/*
 * Carries one string flag, get_notice, through a getter and setter, kept as text, not a boolean.
 */
package com.zenraro.model;

import java.io.Serializable;

public class NoticeStatus implements Serializable {

	private static final long serialVersionUID = 1L;

	private String get_notice;

	public String getGet_notice() {
		return get_notice;
	}

	public void setGet_notice(String get_notice) {
		this.get_notice = get_notice;
	}
	
	
}
