/*
 * Holds one upload token object in up_token, with a plain getter and setter.
 */
package com.zenraro.http.rs;

import com.zenraro.model.QiNiuToken;

/**
 * 七牛Token参数返回对象
 */
public class QiNiuChildNodeResult {

	private QiNiuToken up_token;

	public QiNiuToken getUp_token() {
		return up_token;
	}

	public void setUp_token(QiNiuToken up_token) {
		this.up_token = up_token;
	}

}
