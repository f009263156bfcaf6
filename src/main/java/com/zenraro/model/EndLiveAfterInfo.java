/*
 * Post-stream figures held as strings, with getters only. Callers parse them to get numbers.
 */
package com.zenraro.model;

import java.io.Serializable;

/**
 * 直播结束后的统计
 */
public class EndLiveAfterInfo implements Serializable {

	/**
	 * A fixed version id keeps serialized copies readable while the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String duration;
	private String likeer;
	private String viewer;
	private String coupon;

	public String getDuration() {
		return duration;
	}

	public String getLikeer() {
		return likeer;
	}

	public String getViewer() {
		return viewer;
	}

	public String getCoupon() {
		return coupon;
	}
}
