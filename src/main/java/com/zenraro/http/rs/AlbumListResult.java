package com.zenraro.http.rs;

import com.zenraro.model.AlbumInfo;

import java.util.ArrayList;

/**
 * 相册列表
 * 
 */
public class AlbumListResult extends Result<ArrayList<AlbumInfo>> {
}
