/*
 * Generic response envelope holding a numeric result code, typed result data, a message string and
 * a friend count, each set and read through plain accessors. Subclasses fix only the data type.
 * isSuccess and isNetworkErr compare the code with fixed values, isEmpty inspects the data, and
 * getMsg maps the code to text from Android string resources.
 */
package com.zenraro.http.rs;

import android.content.Context;

import com.zenraro.R;
import com.zenraro.tools.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 返回数据构造对象
 */
public class Result<T> {
	private int result_code;

	private T result_data;

	private String result_mag;

	private int friend_count;

	public int getFriend_count() {
		return friend_count;
	}

	public void setFriend_count(int friend_count) {
		this.friend_count = friend_count;
	}

	/**
	 * Returns true when the data is null, an empty List, or a ResultList whose getResult list is
	 * null or empty. Any other non-null data counts as non-empty, and the method is final so
	 * subclasses cannot change this.
	 */
	public final boolean isEmpty() {
		T t = getResult_data();
		if (t != null) {
			if (t instanceof List) {
				List list = (List) t;
				if (list.size() == 0) {

					return true;
				}
			} else if (t instanceof ResultList) {
				ResultList rl = (ResultList) t;
				ArrayList list = rl.getResult();
				if (list == null || list.size() == 0) {
					return true;
				}
			}
		} else {
			return true;
		}
		return false;
	}

	/**
	 * Only code 1 counts as success; any other code, including the default 0, fails.
	 */
	public boolean isSuccess() {
		return result_code == 1;
	}

	public boolean isNetworkErr() {
		return result_code == 99999;
	}

	/**
	 * 获取Result 返回信息
	 */
	public String getMsg(Context context) {
		if (context == null) {
			return null;
		}
		try {
			// Builds a resource name from the code, e.g. code 1 looks up code_1. An id of 0 means
			// no such string, giving an empty result.
			int id = context.getResources().getIdentifier("code_" + result_code, "string", context.getPackageName());
			return id > 0 ? String.format(context.getResources().getString(id)) : "";
		} catch (Exception e) {
			LogUtils.e(e.getMessage());
			return context.getString(R.string.code_500);
		}
	}

	public int getResult_code() {
		return result_code;
	}

	public void setResult_code(int result_code) {
		this.result_code = result_code;
	}

	public T getResult_data() {
		return result_data;
	}

	public void setResult_data(T result_data) {
		this.result_data = result_data;
	}

	public String getResult_mag() {
		return result_mag;
	}

	public void setResult_mag(String result_mag) {
		this.result_mag = result_mag;
	}

	@Override
	public String toString() {
		return "Result [result_code=" + result_code + ", result_data=" + result_data + ", result_mag=" + result_mag + "]";
	}

}
