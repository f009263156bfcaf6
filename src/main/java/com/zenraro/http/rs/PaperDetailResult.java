package com.zenraro.http.rs;

import com.zenraro.model.PaperDetail;

/**
 * 兑换记录详情返回对象
 * 
 */
public class PaperDetailResult extends Result<PaperDetail> {
}
