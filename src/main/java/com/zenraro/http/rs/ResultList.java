/*
 * Generic list reply whose items sit in result, which is null until set.
 */
package com.zenraro.http.rs;

import java.util.ArrayList;

/**
 * 列表返回对象：result 为列表数据
 */
public class ResultList<T> {

	private ArrayList<T> result;

	public ArrayList<T> getResult() {
		return result;
	}

	public void setResult(ArrayList<T> result) {
		this.result = result;
	}
}
