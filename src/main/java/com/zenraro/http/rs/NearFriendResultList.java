package com.zenraro.http.rs;

import com.zenraro.model.User;

import java.util.ArrayList;

/**
 *	附近的人返回对象
 */
public class NearFriendResultList extends Result<ArrayList<User>> {
}
