package com.zenraro.http.rs;

import com.zenraro.model.Comment;

/**
 * 评论返回对象
 * 
 */
public class CommentResult extends Result<Comment> {
}
