package com.zenraro.http.rs;

import com.zenraro.model.User;

import java.util.ArrayList;

/**
 * 关注列表有视频用户返回
 */
public class FousLiveListResult extends Result<ArrayList<User>> {
}
