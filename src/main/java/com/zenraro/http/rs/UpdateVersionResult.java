package com.zenraro.http.rs;

import com.zenraro.model.VersionInfo;

/**
 * 获取版本更新信息对象
 */
public class UpdateVersionResult extends Result<VersionInfo> {
}
