/*
 * A province with its id, its name and its list of City entries; toString returns the name alone.
 */
package com.zenraro.model;

import java.util.ArrayList;

/**
 * 省份及其城市
 */
public class Province {

	private String provinceID;
	private String name;
	private ArrayList<City> city;

	public String getProvinceID() {
		return provinceID;
	}

	public String getName() {
		return name;
	}

	public ArrayList<City> getCity() {
		return city;
	}

	/** The wheel pickers show this. */
	@Override
	public String toString() {
		return name;
	}
}
