package com.zenraro.http.rs;

import com.zenraro.model.User;

import java.util.ArrayList;

/**
 * 点播列表返回对象
 * 
 */
public class CloudVideoResultList extends Result<ArrayList<User>> {
}
