package com.zenraro.http.rs;

/**
 * 系统用户播放的时候，直播间的唯一ID
 */
public class SimpleResult extends Result<String> {

}
