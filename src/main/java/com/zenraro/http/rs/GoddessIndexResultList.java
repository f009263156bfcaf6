package com.zenraro.http.rs;

import com.zenraro.model.GoddessPhoto;

import java.util.ArrayList;

/**
 * Goddess首页
 * 
 */
public class GoddessIndexResultList extends Result<ArrayList<GoddessPhoto>> {
}
