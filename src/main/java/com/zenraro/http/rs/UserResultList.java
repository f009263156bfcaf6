package com.zenraro.http.rs;

import com.zenraro.model.User;

import java.util.ArrayList;

/**
 * 用户列表返回对象
 *
 */
public class UserResultList extends Result<ArrayList<User>> {
}
