package com.zenraro.http.rs;

import com.zenraro.ngn.SipConfig;

/**
 * 视频直播，获取登录信息返回对象
 * 
 */
public class VideoChatLoginInfoRequest extends Result<SipConfig> {
	
}
