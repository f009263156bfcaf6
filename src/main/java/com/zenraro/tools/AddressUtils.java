/*
 * Loads a province and city hierarchy from the raw zone JSON resource once, at construction, and
 * answers lookups by list position, by name or by ID. Every lookup walks the lists in order and
 * returns the first match, or null when nothing matches.
 */
package com.zenraro.tools;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenraro.DamiTVAPP;
import com.zenraro.R;
import com.zenraro.model.City;
import com.zenraro.model.Province;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AddressUtils {

	private List<Province> provinceList;

	public AddressUtils() {
		// 获取省市区县的资源
		InputStream inputStream = DamiTVAPP.getInstance().getResources().openRawResource(R.raw.zone);
		String zone = StringUtils.getString(inputStream);
		// 获取gson 将读取的字符串转换成javaBean
		Gson gson = new Gson();
		// Gson returns null for empty input, which is why most methods below check provinceList
		// for null before use.
		provinceList = gson.fromJson(zone, new TypeToken<ArrayList<Province>>() {
		}.getType());
	}

	/***
	 * 获取省份
	 * 
	 * @return
	 */
	public List<Province> getProvinceList() {
		return provinceList;
	}

	/****
	 * 获取市包括区县
	 * 
	 * @param position
	 * @return
	 */
	public List<City> getCityList(int position) {
		if (provinceList != null && provinceList.size() > 0) {
			// The position must lie between 0 and size minus 1; any other value makes the list
			// throw.
			return provinceList.get(position).getCity();
		}
		return null;
	}

	public Province getProvinceForName(String name) {
		if (StringUtils.isEmpty(name)) {
			return null;
		}
		if (provinceList != null && provinceList.size() > 0) {
			for (Province p : provinceList) {
				if (name.equals(p.getName())) {
					return p;
				}
			}
		}
		return null;
	}

	/**
	 * Both names must match: the province by name first, then the first city in it whose name
	 * equals cityName.
	 */
	public City getCity(String provinceName, String cityName) {
		if (StringUtils.isEmpty(cityName)) {
			return null;
		}
		Province p = getProvinceForName(provinceName);
		if (p != null) {
			ArrayList<City> cityList = p.getCity();
			if (cityList != null && cityList.size() > 0) {
				for (City c : cityList) {
					if (cityName.equals(c.getName()))
						return c;
				}
			}
		}
		return null;
	}

	public String getCityName(String provinceID, String cityID) {
		if (StringUtils.isEmpty(provinceID) || StringUtils.isEmpty(cityID))
			return null;
		// Matching is by ID, not by name; a matching province without the city lets the scan move
		// on to later provinces.
		for (Province p : provinceList) {
			if (provinceID.equals(p.getProvinceID())) {
				for (City c : p.getCity()) {
					if (cityID.equals(c.getCityID())) {
						return c.getName();
					}
				}
			}
		}
		return null;
	}

}
