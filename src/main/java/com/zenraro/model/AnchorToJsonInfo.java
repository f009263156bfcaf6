package com.zenraro.model;

import com.zenraro.http.rs.ResultList;

/**
 * 主播搜索结果
 */
public class AnchorToJsonInfo extends ResultList<User> {
}
