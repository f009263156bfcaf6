package com.zenraro.http.rs;

import com.zenraro.model.User;

import java.util.ArrayList;

/**
 * 广告列表返回对象
 * 
 */
public class AdResultList extends Result<ArrayList<User>> {
}
