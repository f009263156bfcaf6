package com.zenraro.http.rs;

import com.zenraro.model.PaperRecorder;

import java.util.List;

/**
 * 兑换记录列表返回对象
 * 
 */
public class PaperListResult extends Result<List<PaperRecorder>> {
}
