package com.zenraro.http.rs;

import com.zenraro.model.User;

/**
 * 首页直播推荐菜单返回对象
 * 
 */
public class LiveVideoResult extends Result<User> {
}
