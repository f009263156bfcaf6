package com.zenraro.http.rs;

import com.zenraro.model.ActiveInfo;

import java.util.List;

/**
 * 活动规则
 */
public class ActiveInfoResultList extends Result<List<ActiveInfo>> {
}
