package com.zenraro.http.rs;

import com.zenraro.model.AnchorInfo;

/**
 * 主播信息返回对象
 */
public class AnchorInfoResult extends Result<AnchorInfo> {
}
