package com.zenraro.http.rs;

import com.zenraro.model.Challenge;

/**
 * 不是播的返回结果
 * 
 */
public class ChallengeResult extends Result<Challenge> {
}
