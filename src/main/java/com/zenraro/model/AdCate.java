package com.zenraro.model;

/**
 * 广告分类
 */
public class AdCate {
}
