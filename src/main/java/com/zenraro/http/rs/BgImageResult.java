package com.zenraro.http.rs;

import com.zenraro.model.BgImage;

/**
 * 默认背景图
 * 
 */
public class BgImageResult extends Result<BgImage> {
}
