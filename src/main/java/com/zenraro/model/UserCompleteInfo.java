package com.zenraro.model;

/**
 * 完善资料结果
 */
public class UserCompleteInfo {
}
