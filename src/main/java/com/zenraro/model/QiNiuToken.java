/*
 * Holds the Qiniu upload token, default link domain and domain prefix as strings behind getters
 * and setters, and nothing checks their format.
 */
package com.zenraro.model;

import java.io.Serializable;

public class QiNiuToken implements Serializable {

	/**
	 * An explicit id keeps serialized instances readable after the class gains methods.
	 */
	private static final long serialVersionUID = -1320486893652993598L;
	private String domain_prefix; // 7niu
	private String domain;		  // 七牛外链默认域名
	private String up_token;	  // 七牛uptoken
	
	public String getDomain_prefix() {
		return domain_prefix;
	}
	public void setDomain_prefix(String domain_prefix) {
		this.domain_prefix = domain_prefix;
	}
	public String getDomain() {
		return domain;
	}
	public void setDomain(String domain) {
		this.domain = domain;
	}
	public String getUp_token() {
		return up_token;
	}
	public void setUp_token(String up_token) {
		this.up_token = up_token;
	}
	
}
