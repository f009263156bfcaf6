package com.zenraro.http.rs;

import com.zenraro.model.User;

import java.util.ArrayList;

/**
 * 建立直播间返回对象
 * 
 */
public class LiveVideoResultList extends Result<ArrayList<User>> {
}
