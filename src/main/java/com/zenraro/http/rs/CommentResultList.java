package com.zenraro.http.rs;

import com.zenraro.model.Comment;

import java.util.ArrayList;

/**
 * 评论列表
 * 
 */
public class CommentResultList extends Result<ArrayList<Comment>> {
}
