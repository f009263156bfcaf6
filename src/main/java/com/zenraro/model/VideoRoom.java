/*
 * Room id and remaining time of a random video chat, both public strings.
 */
package com.zenraro.model;

/**
 * 随机视频聊天房间
 */
public class VideoRoom {

	public String room_id;
	public String rest_time;
}
