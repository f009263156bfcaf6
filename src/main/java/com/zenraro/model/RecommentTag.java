package com.zenraro.model;

/**
 * 推荐标签
 */
public class RecommentTag {
}
