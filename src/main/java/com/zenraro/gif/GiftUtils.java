/*
 * Fetches the gift list, saves it as JSON through SpUtils and makes sure each gift's animation is
 * on disk. For every gift with a gif URL, getGif works on its own thread: it downloads the zip
 * when the file changed and the caller asked for updates. Otherwise it downloads only when neither
 * the unpacked gif path nor the zip exists, and unzips when just the zip exists. Files live under
 * a folder named after the app package.
 */
package com.zenraro.gif;

import android.content.Context;
import android.widget.Toast;

import com.google.gson.Gson;
import com.zenraro.DamiTVAPP;
import com.zenraro.down.FileUtil;
import com.zenraro.down.GifDown;
import com.zenraro.down.HttpDownloader;
import com.zenraro.http.Request;
import com.zenraro.http.ResultCallback;
import com.zenraro.http.rs.GiftResultList;
import com.zenraro.model.Gift;
import com.zenraro.tools.LogUtils;
import com.zenraro.tools.SpUtils;
import com.zenraro.tools.StringUtils;
import com.zenraro.tools.ToastUtil;

import java.util.List;

public class GiftUtils {
	private static String packagePath;
	static {
		packagePath = DamiTVAPP.getInstance().getPackageName();
	}

	public static void getGiftList( final boolean needModifie, final Context context ) {
		Request.getInstance(context).getGiftList(0, 100, new ResultCallback<GiftResultList>() {
            @Override
            public void onCallback(GiftResultList result) {
                if (result.isSuccess()) {
                    List<Gift> list = (List) result.getResult_data();
                    for (Gift gift : list) {
                        String url = gift.getGift_gif();
                        if (!StringUtils.isEmpty(url)) {
                            getGif(needModifie, gift);
                        }
                    }
                    Gson gson = new Gson();
                    // Saved right away, while the download threads started above may still be
                    // running.
                    SpUtils.setGiftList(gson.toJson(list));
                } else {
                    // On failure nothing is saved or downloaded; the error message is only shown
                    // to the user.
                    ToastUtil.showToast(context, result.getMsg(context), Toast.LENGTH_LONG);
                }
            }
        });
    }
	
	public static void getGif( final boolean needModifie, final Gift gift ) {
		Thread t =  new Thread( new Runnable() {
			@Override
			public void run() {
				boolean isModify = HttpDownloader.checkFileModifie( gift.getGid(), gift.getGift_gif() );
				//文件已下载且有更新，返回最新下载的文件
				GifDown gifDown = SpUtils.getGifDown( gift.getGid() );

				// With needModifie false, a change reported by checkFileModifie is ignored and
				// only missing files are fetched.
				if (isModify && needModifie ) {
					downGif(gift);
				} else {
					//文件已下载且无更新，将未解压文件解压
					//文件未下载，下载并解压
					boolean  isGifExist = FileUtil.isFileExist(gifDown.gifPath);
					LogUtils.e("down", "gifDown.gifPath" + gifDown.gifPath + isGifExist);
					LogUtils.e("down", "gifDown.zipPath" + gifDown.zipPath + isGifExist);
					if ( !isGifExist) {
						isGifExist = FileUtil.isFileExist(gifDown.zipPath);
						if( !isGifExist ) {
							downGif(gift);
						} else {
							unZip(gift);
						}
					}
				}

			}
		});

		t.start();

	}

	private static void downGif( Gift gift ) {
		// downGif and unZip must agree on gif_<gid>.zip under packagePath/gif/, since unZip
		// reopens the archive that downGif saved.
		String workPath = packagePath + "/gif/";
		String gifName = "gif_" + gift.getGid() + ".zip";
		HttpDownloader httpDownloader = new HttpDownloader();
		httpDownloader.downFile(gift.getGid(), gift.getGift_gif(), gift.gif_play_time, workPath, gifName);
	}

	private static void unZip( Gift gift ) {
		HttpDownloader httpDownloader = new HttpDownloader();
		httpDownloader.UnZipFolder( gift.getGid(), FileUtil.getFilePath(packagePath + "/gif/gif_" + gift.getGid() + ".zip"), FileUtil.getFilePath(packagePath + "/gif/" ));
	}

}
