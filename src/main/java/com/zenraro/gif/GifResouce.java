/*
 * Looks up the saved GifDown record for a gift id and resolves its gifPath through
 * FileUtil.getFilePath.
 */
package com.zenraro.gif;

import com.zenraro.down.FileUtil;
import com.zenraro.down.GifDown;
import com.zenraro.tools.SpUtils;

public class GifResouce {

	public static final String getAnimResouce( String id ) {
		GifDown gifDown = SpUtils.getGifDown( id );
		return FileUtil.getFilePath(gifDown.gifPath);
	}

}
