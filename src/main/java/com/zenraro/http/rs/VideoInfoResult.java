package com.zenraro.http.rs;

import com.zenraro.model.VideoChatInfo;

/**
 * 视频信息返回对象
 * 
 */
public class VideoInfoResult extends Result<VideoChatInfo> {
}
