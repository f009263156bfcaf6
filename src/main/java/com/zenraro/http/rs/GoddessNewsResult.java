package com.zenraro.http.rs;

/**
 * 
 *         Goddess新闻列表
 */
public class GoddessNewsResult {
}
