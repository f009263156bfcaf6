/*
 * Serializable interest tag with an id and a name, both read-only strings.
 */
package com.zenraro.model;

import java.io.Serializable;

/**
 * 兴趣标签
 */
public class Tag implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
