package com.zenraro.http.rs;

import com.zenraro.model.GoddessStoryDetail;

/**
 * Goddess新闻详情
 * 
 */
public class GoddessStoryDetailResult extends Result<GoddessStoryDetail> {
}
