/*
 * Image URL and its paired link, both public strings.
 */
package com.zenraro.model;

/**
 * 首页背景图
 */
public class BgImage {

	public String image_url;
	public String image_href;
}
