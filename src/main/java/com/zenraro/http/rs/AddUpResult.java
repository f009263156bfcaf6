package com.zenraro.http.rs;

import com.zenraro.model.AddUp;

/**
 * 送礼返回数据
 */
public class AddUpResult extends Result<AddUp> {
}
