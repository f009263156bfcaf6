package com.zenraro.http.rs;

import com.zenraro.model.QiNiuToken;

/**
 * 七牛Token参数返回对象
 */
public class QiNiuResult extends Result<QiNiuToken> {
}
