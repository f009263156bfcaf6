package com.zenraro.http.rs;

import com.zenraro.model.RecommentTag;

import java.util.ArrayList;

/**
 * 标签搜索
 */
public class RecommentTagResultList extends Result<ArrayList<RecommentTag>> {
}
