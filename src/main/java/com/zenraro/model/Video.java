/*
 * Mutable record of one locally recorded video, matching one row of the local video table. It
 * holds ids, name, file and icon paths, creation time, duration and size, upload progress, share
 * type and title, plus the cid, qnKeyForVideo and qnPersistentID values. Every field but
 * activityID has a getter and a setter. Nothing here checks values, so units and ranges are
 * whatever the writer stores.
 */
package com.zenraro.model;

/**
 * 本地录制的视频（本地视频库 video 表的一行）
 */
public class Video {

	private String videoId;
	private String videoName;
	private String videoUrl;
	private String videoIconUrl;
	/**
	 * videoCreateTime, videoDuration and videoSize are longs and stay 0 until set.
	 */
	private long videoCreateTime;
	private long videoDuration;
	private long videoSize;
	/**
	 * A plain int with no range enforced; it is 0 until set.
	 */
	private int uploadProgress;
	private int shareType;
	private String videoTitle;
	private String cid;
	private String qnKeyForVideo;
	private String qnPersistentID;
	/**
	 * Public and outside the getter/setter pattern, so it is read and written directly and stays
	 * null until assigned.
	 */
	public String activityID;

	public String getVideoId() {
		return videoId;
	}

	public void setVideoId(String videoId) {
		this.videoId = videoId;
	}

	public String getVideoName() {
		return videoName;
	}

	public void setVideoName(String videoName) {
		this.videoName = videoName;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public String getVideoIconUrl() {
		return videoIconUrl;
	}

	public void setVideoIconUrl(String videoIconUrl) {
		this.videoIconUrl = videoIconUrl;
	}

	public long getVideoCreateTime() {
		return videoCreateTime;
	}

	public void setVideoCreateTime(long videoCreateTime) {
		this.videoCreateTime = videoCreateTime;
	}

	public long getVideoDuration() {
		return videoDuration;
	}

	public void setVideoDuration(long videoDuration) {
		this.videoDuration = videoDuration;
	}

	public long getVideoSize() {
		return videoSize;
	}

	public void setVideoSize(long videoSize) {
		this.videoSize = videoSize;
	}

	public int getUploadProgress() {
		return uploadProgress;
	}

	public void setUploadProgress(int uploadProgress) {
		this.uploadProgress = uploadProgress;
	}

	public int getShareType() {
		return shareType;
	}

	public void setShareType(int shareType) {
		this.shareType = shareType;
	}

	public String getVideoTitle() {
		return videoTitle;
	}

	public void setVideoTitle(String videoTitle) {
		this.videoTitle = videoTitle;
	}

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getQnKeyForVideo() {
		return qnKeyForVideo;
	}

	public void setQnKeyForVideo(String qnKeyForVideo) {
		this.qnKeyForVideo = qnKeyForVideo;
	}

	public String getQnPersistentID() {
		return qnPersistentID;
	}

	public void setQnPersistentID(String qnPersistentID) {
		this.qnPersistentID = qnPersistentID;
	}
}
