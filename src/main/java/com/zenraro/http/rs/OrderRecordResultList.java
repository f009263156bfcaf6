package com.zenraro.http.rs;

import com.zenraro.model.OrderRecord;

import java.util.ArrayList;

/**
 * 充值记录返回对象
 * 
 */
public class OrderRecordResultList extends Result<ArrayList<OrderRecord>> {
}
