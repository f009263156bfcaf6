/*
 * Wraps a download manager library that enqueues an APK download, polls its status by ID, and
 * registers or unregisters a receiver for download-complete broadcasts. The ID returned by
 * startDownloadApk is what queryDownloadStatus expects. registerReceiver and unRegisterReceiver
 * must be called with the same receiver object.
 */
package com.zenraro.tools;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import com.mozillaonline.providers.DownloadManager;

public class DownloadUtils {
	private static final String TAG = DownloadUtils.class.getSimpleName();

	/***
	 * 开始下载
	 * 
	 * @param mContext
	 * @param downloadInfo
	 * @return
	 * @throws IllegalArgumentException
	 */
	public static long startDownloadApk(Context mContext, DownloadInfo downloadInfo) throws IllegalArgumentException {
		LogUtils.d(TAG, "---------downloadInfo : " + downloadInfo.toString());
		// The value -1 means nothing was enqueued: with an empty URL, no toast is shown and no
		// request is made.
		long downLoadId = -1;
		if (TextUtils.isEmpty(downloadInfo.url)) {
			return downLoadId;
		}
		ToastUtil.showToast(mContext, "开始下载", Toast.LENGTH_LONG);
		DownloadManager downloadManager = new DownloadManager(mContext.getContentResolver(), mContext.getPackageName());
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadInfo.url));
		// A null title falls back to a fixed label; an empty title is kept as is.
		request.setTitle(null == downloadInfo.title ? "正在下载" : downloadInfo.title);
		// The file goes into the public Downloads directory, with "/" as the path inside it.
		request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "/");
		// The APK MIME type lets the file be handed to the package installer.
		request.setMimeType("application/vnd.android.package-archive");
		downLoadId = downloadManager.enqueue(request);
		return downLoadId;
	}

	/***
	 * 根据ID查询下载的状态
	 * 
	 * @param context
	 * @param id
	 * @return
	 */
	public static int queryDownloadStatus(Context context, long id) {
		// The value 0 stands for "not found or query failed": it is returned when the cursor is
		// null or empty, or when SQLite throws.
		int status = 0;
		Cursor c = null;
		DownloadManager manager = new DownloadManager(context.getContentResolver(), context.getPackageName());
		try {
			DownloadManager.Query query = new DownloadManager.Query();
			query.setFilterById(id);
			c = manager.query(query);
			if (c != null && c.getCount() > 0) {
				c.moveToFirst();
				// The first row is read, since filtering by one ID yields at most that row.
				status = c.getInt(c.getColumnIndex("status"));
			}
		} catch (SQLiteException e) {
			LogUtils.e(LogUtils.getStackTraceString(e));
		} finally {
			// The cursor is closed in every case, including after a SQLiteException.
			if (c != null) {
				c.close();
			}
		}
		return status;
	}

	/***
	 * 注册下载完成的广播监听器
	 * 
	 * @param mContext
	 * @param mDownloadReceiver
	 */
	public static void registerReceiver(Context mContext, BroadcastReceiver mDownloadReceiver) {
		IntentFilter intentFilter = new IntentFilter();
		// This is the same action string as the platform's ACTION_DOWNLOAD_COMPLETE.
		intentFilter.addAction("android.intent.action.DOWNLOAD_COMPLETE");
		mContext.registerReceiver(mDownloadReceiver, intentFilter);
	}

	/***
	 * 注销广播监听器
	 * 
	 * @param myAppForm
	 * @param mDownloadReceiver
	 */
	public static void unRegisterReceiver(Context myAppForm, BroadcastReceiver mDownloadReceiver) {
		// Android throws IllegalArgumentException if this receiver is not currently registered.
		myAppForm.unregisterReceiver(mDownloadReceiver);
	}

	/**
	 * This holds the request data; its fields are private but the outer class reads url and title
	 * directly, and content appears only in toString.
	 */
	public static class DownloadInfo {
		private String title;
		private String content;
		private String url;

		public DownloadInfo(String title, String content, String url) {
			super();
			this.title = title;
			this.content = content;
			this.url = url;
		}

		@Override
		public String toString() {
			return "DownloadInfo [title=" + title + ", content=" + content + ", url=" + url + "]";
		}

	}

}
