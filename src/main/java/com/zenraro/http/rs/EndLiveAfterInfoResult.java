package com.zenraro.http.rs;

import com.zenraro.model.EndLiveAfterInfo;

/**
 * 结束直播，系统用户播放的信息，涨粉信息等
 */
public class EndLiveAfterInfoResult extends Result<EndLiveAfterInfo> {

}
