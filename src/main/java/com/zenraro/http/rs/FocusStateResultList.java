package com.zenraro.http.rs;

import com.zenraro.model.FocusState;

/**
 * 关注状态返回
 * 
 */
public class FocusStateResultList extends Result<FocusState> {
}
