package com.zenraro.model;

/**
 * 版本更新信息
 */
public class VersionInfo {

	/** The newest version's code; is_update is 1 when it is newer than the one asked about. */
	private int version_code;
	private int is_update;
	/** What the new version brings, and where its package is fetched (DownloadUtils.DownloadInfo takes both). */
	private String content;
	private String url;

	public int getVersion_code() {
		return version_code;
	}

	public boolean isUpdate() {
		return is_update == 1;
	}

	public String getContent() {
		return content;
	}

	public String getUrl() {
		return url;
	}
}
