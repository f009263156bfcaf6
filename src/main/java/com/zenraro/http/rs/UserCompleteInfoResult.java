package com.zenraro.http.rs;

import com.zenraro.model.UserCompleteInfo;

/**
 * 用户完整信息返回对象
 * 
 */
public class UserCompleteInfoResult extends Result<UserCompleteInfo> {
}
