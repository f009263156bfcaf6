package com.zenraro.http.rs;

import com.zenraro.model.RechargeType;

import java.util.ArrayList;

/**
 * 获取充值档返回对象
 * 
 */
public class RechargeTypeResultList extends Result<ArrayList<RechargeType>>{
	
}
