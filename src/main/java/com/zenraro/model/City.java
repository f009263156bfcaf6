package com.zenraro.model;

/**
 * 城市
 */
public class City {

	private String cityID;
	private String name;

	public String getCityID() {
		return cityID;
	}

	public String getName() {
		return name;
	}

	/** The wheel pickers show this. */
	@Override
	public String toString() {
		return name;
	}
}
