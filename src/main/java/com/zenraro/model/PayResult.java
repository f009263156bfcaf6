/*
 * Parses the semicolon-separated payment result once, in the constructor, and keeps the brace
 * contents of resultStatus and result. Other parts are skipped, and empty input leaves both fields
 * null.
 */
package com.zenraro.model;

import android.text.TextUtils;

/**
 * 支付宝支付结果，解析形如 resultStatus={9000};result={...};memo={...} 的结果串
 */
public class PayResult {

	private String resultStatus;
	private String result;

	public PayResult(String rawResult) {
		if (TextUtils.isEmpty(rawResult)) {
			return;
		}
		for (String param : rawResult.split(";")) {
			if (param.startsWith("resultStatus=")) {
				resultStatus = getValue(param, "resultStatus");
			} else if (param.startsWith("result=")) {
				result = getValue(param, "result");
			}
		}
	}

	/**
	 * resultStatus={9000} gives 9000; a part that lacks key={ or a closing } gives null.
	 */
	private String getValue(String param, String key) {
		String prefix = key + "={";
		int end = param.lastIndexOf("}");
		return param.startsWith(prefix) && end >= prefix.length() ? param.substring(prefix.length(), end) : null;
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
