/*
 * Read-only record of one goddess story list entry. It holds the title, text, view and comment
 * counts as strings, the image addresses and the story's page. No method here sets any field.
 */
package com.zenraro.model;

import java.util.ArrayList;

/**
 * 女神故事
 */
public class GoddessStory {

	private String title;
	private String paper;
	private String click_num;
	private String comment_count;
	private ArrayList<String> images;
	/** The story's own page. */
	private String url;

	public String getTitle() {
		return title;
	}

	public String getPaper() {
		return paper;
	}

	public String getClick_num() {
		return click_num;
	}

	public String getComment_count() {
		return comment_count;
	}

	public ArrayList<String> getImages() {
		return images;
	}

	public String getUrl() {
		return url;
	}
}
