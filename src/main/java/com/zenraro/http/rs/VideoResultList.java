package com.zenraro.http.rs;

import com.zenraro.model.User;

import java.util.ArrayList;

/**
 * 首页视频直播推荐菜单返回对象
 * 
 */
public class VideoResultList extends Result<ArrayList<User>> {
}
