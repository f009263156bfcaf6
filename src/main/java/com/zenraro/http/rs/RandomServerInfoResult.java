package com.zenraro.http.rs;

import com.zenraro.model.RandomServerInfo;

/**
 * 随机服务器返回对象
 * 
 */
public class RandomServerInfoResult extends Result<RandomServerInfo> {
}
