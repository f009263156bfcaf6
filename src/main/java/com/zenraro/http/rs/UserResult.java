/*
 * Adds getUser, which returns the user data only when the code equals 1, else null.
 */
package com.zenraro.http.rs;

import com.zenraro.model.User;

/**
 * 用户信息返回对象
 * 
 */
public class UserResult extends Result<User> {
	public User getUser() {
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
