/*
 * Adds getLiveInfo, which returns the user data only when isSuccess holds, else null.
 */
package com.zenraro.http.rs;

import com.zenraro.model.User;

/**
 * 直播信息返回对象
 * 
 */
public class LiveInfoResult extends Result<User> {
	public User getLiveInfo() {
		if (isSuccess()) {
			if (getResult_data() != null) {
				return getResult_data();
			} else {
				return null;
			}
		} else {
			return null;
		}
	}
}
