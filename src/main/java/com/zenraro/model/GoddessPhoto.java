/*
 * Serializable photo record with id, anchor id, URL and like count as strings, each with a getter
 * and none with a setter.
 */
package com.zenraro.model;

import java.io.Serializable;

/**
 * 女神相册图片
 */
public class GoddessPhoto implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String anchor_id;
	private String image_url;
	private String up_count;

	public String getId() {
		return id;
	}

	public String getAnchor_id() {
		return anchor_id;
	}

	public String getImage_url() {
		return image_url;
	}

	public String getUp_count() {
		return up_count;
	}
}
