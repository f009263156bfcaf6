package com.zenraro.http.rs;

import com.zenraro.model.WXPayInfo;

/**
 * 微信支付返回对象
 * 
 */
public class WxPayInfoResult extends Result<WXPayInfo>{
}
