package com.zenraro.http.rs;

/**
 * 热门活动返回对象
 * 
 */
public class HotActivityResult extends Result<HotActivityChildNodeResultList> {

}
