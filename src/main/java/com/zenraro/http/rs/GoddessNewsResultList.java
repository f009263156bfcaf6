package com.zenraro.http.rs;

import com.zenraro.model.GoddessStory;

import java.util.ArrayList;

/**
 * Goddess新闻列表
 * 
 */
public class GoddessNewsResultList extends Result<ArrayList<GoddessStory>> {
}
