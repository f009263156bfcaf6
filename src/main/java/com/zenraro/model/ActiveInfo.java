/*
 * Serializable event record whose video list holds User entries, with fields read directly.
 */
package com.zenraro.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 活动信息（活动详情页、活动视频列表）
 */
public class ActiveInfo implements Serializable {

	/**
	 * A fixed version id keeps serialized copies readable while the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	public String activity_id;
	public String title;
	public String image;
	public String url;
	public ArrayList<User> activity_video_list;
}
