package com.zenraro.http.rs;

import com.zenraro.model.VerifiedAnchor;

/**
 * 认证主播返回对象
 */
public class VerifiedAnchorResult extends Result<VerifiedAnchor> {
}
