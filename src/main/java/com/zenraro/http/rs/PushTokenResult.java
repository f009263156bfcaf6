package com.zenraro.http.rs;

import com.zenraro.model.PushToken;

/**
 * PushToken返回对象
 * 
 */
public class PushTokenResult extends Result<PushToken> {
}
