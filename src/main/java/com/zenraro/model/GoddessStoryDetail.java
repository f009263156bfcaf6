/*
 * Read-only record of one story's full view: title, content, author, add time, and view and
 * comment counts. All are strings, with getters and no setters.
 */
package com.zenraro.model;

/**
 * 女神故事详情
 */
public class GoddessStoryDetail {

	private String title;
	private String content;
	private String author;
	private String add_time;
	private String click_num;
	private String comment_count;

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getAuthor() {
		return author;
	}

	public String getAdd_time() {
		return add_time;
	}

	public String getClick_num() {
		return click_num;
	}

	public String getComment_count() {
		return comment_count;
	}
}
