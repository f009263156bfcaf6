package com.zenraro.http.rs;

import com.zenraro.model.GiveGift;

/**
 * 赠送礼物返回对象
 */
public class GiveGiftResult extends Result<GiveGift>{

}
