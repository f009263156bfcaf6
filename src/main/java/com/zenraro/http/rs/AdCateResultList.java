package com.zenraro.http.rs;

import com.zenraro.model.AdCate;

import java.util.ArrayList;

/**
 * 广告分类列表返回对象
 * 
 */
public class AdCateResultList extends Result<ArrayList<AdCate>> {
}
