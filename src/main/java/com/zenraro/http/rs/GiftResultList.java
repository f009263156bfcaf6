package com.zenraro.http.rs;

import com.zenraro.model.Gift;

import java.util.List;

/**
 * 获取礼物列表
 * 
 */
public class GiftResultList extends Result<List<Gift>> {
    
}
