/*
 * Public fields only: max_rand_time holds seconds, and the two strings stay JSON until a caller
 * parses them. RandVideoConfig is the plain target that rand_video_config is read into.
 */
package com.zenraro.model;

/**
 * 随机视频聊天配置：rand_user_tips 和 rand_video_config 是 JSON 字符串，由使用者再解析
 */
public class VideoChatInfo {

	public int max_rand_time;		// 随机匹配倒计时（秒）
	public String rand_user_tips;	// 匹配时轮播的提示，JSON 字符串数组
	public String rand_video_config;	// JSON，解析为 RandVideoConfig

	/**
	 * SIP 服务器与编解码配置，codec 字段 1 为启用；videoSize 为视频尺寸下标（0..10）
	 */
	public static class RandVideoConfig {
		public String host;
		public int port;
		public String realm;
		public String transport;
		/**
		 * Each codec field is an int flag rather than a boolean, so code must compare it with 1.
		 */
		public int h264bp;
		public int h263;
		public int h263p;
		public int opus;
		public int pcma;
		public int pcmu;
		public int gsm;
		public int videoSize;
		public int zeroVideoArtfacts;
		public int sigComp;
	}

	@Override
	public String toString() {
		// Shows the two JSON strings raw, not the parsed config.
		return "VideoChatInfo [max_rand_time=" + max_rand_time + ", rand_user_tips=" + rand_user_tips
				+ ", rand_video_config=" + rand_video_config + "]";
	}
}
