package com.zenraro.model;

/**
 * 主播信息
 */
public class AnchorInfo {
}
