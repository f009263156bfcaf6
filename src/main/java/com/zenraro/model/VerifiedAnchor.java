/*
 * Read-only record of an anchor verification: its state, the applicant's full name, id card,
 * mobile and type name, and three addresses (zp_url, bk_url, agreement_url). All are strings with
 * getters only.
 */
package com.zenraro.model;

/**
 * 主播认证信息
 */
public class VerifiedAnchor {

	private String verified_anchor;
	private String full_name;
	private String id_card;
	private String mobile;
	private String type_name;
	private String zp_url;
	private String bk_url;
	private String agreement_url;

	public String getVerified_anchor() {
		return verified_anchor;
	}

	public String getFull_name() {
		return full_name;
	}

	public String getId_card() {
		return id_card;
	}

	public String getMobile() {
		return mobile;
	}

	public String getType_name() {
		return type_name;
	}

	public String getZp_url() {
		return zp_url;
	}

	public String getBk_url() {
		return bk_url;
	}

	public String getAgreement_url() {
		return agreement_url;
	}
}
