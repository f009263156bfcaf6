package com.zenraro.http.rs;

import com.zenraro.model.AuthType;

import java.util.List;

/**
 * 认证类型列表返回对象
 */
public class AuthTypeResultList extends Result<List<AuthType>> {
}
