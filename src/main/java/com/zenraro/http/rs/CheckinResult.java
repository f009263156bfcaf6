package com.zenraro.http.rs;

import com.zenraro.model.Checkin;

/**
 * 签到返回数据
 * 
 */
public class CheckinResult extends Result<Checkin> {
}
