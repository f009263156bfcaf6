/*
 * JSON_EXCEPTION and UNKNOWN share one int space with the HTTP status codes that ResponseListener
 * stores.
 */
package com.zenraro.http;

import android.content.Context;
import android.content.res.Resources;

/**
 * 服务器响应码, 根据response.code获取提示信息， 当无法获取信息时, 返回"unknown error".
 * 
 */
public class ResultCode {

	public static final int SUCCESS = 1;

	public static final int UNKNOWN = 99999;

	public static final int JSON_EXCEPTION = 9999;

	public static String getMsg(Context context, int code) {
		String msg = "unknown error";

		try {
			Resources res = context.getResources();
			String key_code = "code_" + code;
			// Code 404 looks up code_404; a missing name yields id 0, whose getString throws
			// NotFoundException, keeping the fallback.
			int code_index = res.getIdentifier(key_code, "string",
					context.getPackageName());
			msg = String.format(res.getString(code_index));
		} catch (Resources.NotFoundException e) {
		}

		return msg;
	}

}
