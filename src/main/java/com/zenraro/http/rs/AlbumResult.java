package com.zenraro.http.rs;

import com.zenraro.model.AlbumInfo;

/**
 * 添加相册构造对象
 * 
 */
public class AlbumResult extends Result<AlbumInfo> {
}
