/*
 * Two challenge icon fields, kept as public strings.
 */
package com.zenraro.model;

/**
 * 视频聊天挑战
 */
public class Challenge {

	public String challenge_icon_1;
	public String challenge_icon_2;
}
