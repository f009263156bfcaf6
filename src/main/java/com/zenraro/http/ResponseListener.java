/*
 * Turns Volley's string success and error callbacks into one typed result for a ResultCallback.
 * Success text is parsed into clazz, and failures of either kind yield a fresh clazz instance
 * carrying only a result code.
 */
package com.zenraro.http;

import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zenraro.http.rs.Result;
import com.zenraro.tools.HttpUtils;
import com.zenraro.tools.LogUtils;

class ResponseListener<T, V extends Result<T>> implements
		Response.Listener<String>, Response.ErrorListener {
	private static final String TAG = ResponseListener.class.getSimpleName();
	private Class<V> clazz;
	private ResultCallback<V> callback;

	public ResponseListener(Class<V> clazz, ResultCallback<V> callback) {
		this.clazz = clazz;
		this.callback = callback;
	}

	@Override
	public void onResponse(String response) {

		LogUtils.d("test","response = "+response);
		V v = null;
		try {
			// An empty body takes the same path as a parse failure and ends with result code
			// JSON_EXCEPTION.
			if (TextUtils.isEmpty(response)) {
				throw new Exception("response is null");
			}
			v = HttpUtils.fromResponse(response, clazz);
		} catch (Exception e) {
			LogUtils.e(TAG, LogUtils.getStackTraceString(e));
			try {
				// Needs an accessible no-argument constructor on clazz; if instantiation fails, v
				// stays null and the callback receives null.
				v = clazz.newInstance();
				v.setResult_code(ResultCode.JSON_EXCEPTION);
			} catch (InstantiationException e1) {
				LogUtils.w(TAG, LogUtils.getStackTraceString(e1));
			} catch (IllegalAccessException e1) {
				LogUtils.w(TAG, LogUtils.getStackTraceString(e1));
			}
		}

		if (callback != null) {
			callback.onCallback(v);
		}
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		V v = null;
		try {
			v = clazz.newInstance();
			// networkResponse is null when no HTTP reply arrived, such as on a timeout, so those
			// errors report UNKNOWN instead of a status code.
			if (error.networkResponse != null) {
				v.setResult_code(error.networkResponse.statusCode);
			} else {
				v.setResult_code(ResultCode.UNKNOWN);
			}
		} catch (InstantiationException e) {
			LogUtils.w(TAG, LogUtils.getStackTraceString(e));
		} catch (IllegalAccessException e) {
			LogUtils.w(TAG, LogUtils.getStackTraceString(e));
		}

		if (callback != null) {
			callback.onCallback(v);
		}
	}
}
