/*
 * One album image: its id and URL, both strings with a getter and a setter.
 */
package com.zenraro.model;

/**
 * 相册图片
 */
public class AlbumInfo {

	private String album_id;
	private String image_url;

	public String getAlbum_id() {
		return album_id;
	}

	public void setAlbum_id(String album_id) {
		this.album_id = album_id;
	}

	public String getImage_url() {
		return image_url;
	}

	public void setImage_url(String image_url) {
		this.image_url = image_url;
	}
}
