package com.zenraro.http.rs;

import com.zenraro.model.NoticeStatus;

/**
 * APP后台通知返回对象
 * 
 */
public class GetNoticeResult extends Result<NoticeStatus> {
}
