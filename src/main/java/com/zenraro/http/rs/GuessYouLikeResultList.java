package com.zenraro.http.rs;

import com.zenraro.model.User;

import java.util.ArrayList;

/**
 *	猜你喜欢
 */
public class GuessYouLikeResultList extends Result<ArrayList<User>> {
}
