package com.zenraro.model;

/**
 * 版本更新信息
 */
public class VersionInfo {
}
