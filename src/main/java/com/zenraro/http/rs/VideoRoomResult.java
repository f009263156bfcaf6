package com.zenraro.http.rs;

import com.zenraro.model.VideoRoom;

/**
 * 视屏房间 返回对象
 * 
 */
public class VideoRoomResult extends Result<VideoRoom> {
}
