package com.zenraro.http.rs;

import com.zenraro.model.OrderRecord;

/**
 * 订单详情返回对象
 * 
 */
public class OrderDetailResult extends Result<OrderRecord> {
}
