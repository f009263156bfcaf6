package com.zenraro.http.rs;

import com.zenraro.model.PayOrder;

/**
 * 支付宝返回对象
 * 
 */
public class OrderResult extends Result<PayOrder> {
}
