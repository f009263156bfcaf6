/*
 * Single-method hook receiving the typed result, possibly null, that ResponseListener builds.
 */
package com.zenraro.http;

public interface ResultCallback<T> {
	public void onCallback(T result);
}
