package com.zenraro.http.rs;

import com.zenraro.model.User;

import java.util.List;

/**
 * 排行榜
 */
public class RankResultList extends Result<List<User>> {
}
