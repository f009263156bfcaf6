package com.zenraro.http.rs;

/**
 * Goddess首页
 * 
 */
public class GoddessIndexResult {
}
