/*
 * Carries the addresses for pushing and pulling a live stream as three strings behind getters and
 * setters; fields start null and nothing checks their format.
 */
package com.zenraro.model;

public class PushToken {
	
	private String publish_url;			//发布直播套路用发布地址
	private String test_publish_url;	//测试发布
	private String cdn;					//直播拉流端地址
	
	public String getPublish_url() {
		return publish_url;
	}
	public void setPublish_url(String publish_url) {
		this.publish_url = publish_url;
	}
	
	public String getTest_publish_url() {
		return test_publish_url;
	}
	public void setTest_publish_url(String test_publish_url) {
		this.test_publish_url = test_publish_url;
	}
	public String getCdn() {
		return cdn;
	}
	public void setCdn(String cdn) {
		this.cdn = cdn;
	}
	
	
}
