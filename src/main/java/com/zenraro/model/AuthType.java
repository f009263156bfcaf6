/*
 * A category with its id, names and video count as strings, and its videos in result as User
 * entries, exposed through getters only.
 */
package com.zenraro.model;

import java.util.ArrayList;

/**
 * 认证类型 / 分类，result 为该分类下的视频
 */
public class AuthType {

	private String id;
	private String name;
	private String type_name;
	private String v_count;
	private ArrayList<User> result;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getType_name() {
		return type_name;
	}

	public String getV_count() {
		return v_count;
	}

	public ArrayList<User> getResult() {
		return result;
	}
}
