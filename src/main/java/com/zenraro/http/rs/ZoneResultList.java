/*
 * Holds a name and provinceID as private fields with no accessors.
 */
package com.zenraro.http.rs;

/**
 * 用户地区省市区选择
 * 
 */
public class ZoneResultList {
	private String name;
	private String provinceID;
}
