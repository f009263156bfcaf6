package com.zenraro.http.rs;

import com.zenraro.model.AnchorToJsonInfo;

/**
 * 主播信息返回对象
 */
public class AnchorResultList extends Result<AnchorToJsonInfo> {
}
