/*
 * Provides file helpers for external storage, mainly for crash logs kept as one file per day.
 * writeErrorFile appends reports to a dated file under ERR_PATH, and checkErrorFiles reports
 * whether such a file exists. filterErrorFiles deletes error-directory files outside a retention
 * window of days. zipFile and zip pack files or whole directory trees into an archive. The rest
 * covers storage state checks, directory creation and removal, and date-formatted names.
 */
package com.zenraro.tools;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class FileUtil {
	public static final String YOUSHIXIU_PATH = "/sdcard/youshixiu/";
	public static final String ERR_PATH = "/sdcard/youshixiu/.error/";
	/**
	 * The same suffix is used for naming, detecting and keeping error files, so changing it
	 * affects writeErrorFile, checkErrorFiles and filterErrorFiles together.
	 */
	private static final String ERROR_FILE_ENDS = "_error.txt";
	public static final String ZIP_FILE_ENDS = "_error.zip";

	public static boolean isExternalStorageWritable() {
		String state = Environment.getExternalStorageState();
		// Writable only when fully mounted; a read-only mount returns false here but true from
		// isExternalStorageReadable.
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			return true;
		}
		return false;
	}

	public static boolean isExternalStorageReadable() {
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			return true;
		}
		return false;
	}

	public static File getAlbumStorageDir(String albumName) {
		// Get the directory for the user's public pictures directory.
		File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), albumName);
		// mkdirs also returns false when the directory already exists, so the log line appears in
		// that case too; the File is returned either way.
		if (!file.mkdirs()) {
			LogUtils.e("Directory not created");
		}
		return file;
	}

	public static File getAlbumStorageDir(Context context, String albumName) {
		// Get the directory for the app's private pictures directory.
		File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), albumName);
		// Same as above: an existing directory also logs, and the File is returned regardless.
		if (!file.mkdirs()) {
			LogUtils.e("Directory not created");
		}
		return file;
	}

	/***
	 * 存储错误信息
	 * 
	 * @param buff
	 * @return
	 * @throws NullPointerException
	 */
	public static String writeErrorFile(StringBuffer buff) throws NullPointerException {
		String fileName = "";
		// A null or empty buffer returns an empty name without touching the disk.
		if (TextUtils.isEmpty(buff)) {
			return fileName;
		}
		// The name is the current yyyy-MM-dd date plus _error.txt, so all crashes on one day share
		// one file.
		fileName = DateUtil.getDateFormat(System.currentTimeMillis(), "yyyy-MM-dd") + ERROR_FILE_ENDS;
		File dir = new File(ERR_PATH);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File file = new File(ERR_PATH + fileName);
		FileWriter fileWriter = null;
		try {
			// Append mode lets reports from the same day pile up; each is followed by its write
			// time and blank lines as a separator.
			fileWriter = new FileWriter(file, true);
			fileWriter.write(buff.toString());
			String crashTime = DateUtil.getDateFormat(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
			fileWriter.write(crashTime + "\n\n\n");
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (fileWriter != null)
					fileWriter.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// This returns the bare file name, not the path, and returns it even when the write
		// failed.
		return fileName;
	}

	/**
	 * 检查是否有新的错误文件需要上报
	 * 
	 * @return
	 */
	public static boolean checkErrorFiles(String errPath) {
		boolean hasNewFile = false;
		File dir = new File(errPath);
		if (dir.exists()) {
			File[] files = dir.listFiles();
			if (files != null && files.length != 0) {
				for (File file : files) {
					if (file.isFile()) {
						String fileName = file.getAbsolutePath();
						// Returns true at the first regular file whose path ends with the error
						// suffix; a missing or empty directory gives false.
						if (fileName.endsWith(ERROR_FILE_ENDS)) {
							hasNewFile = true;
							break;
						}
					}
				}
			}
		}
		return hasNewFile;
	}

	/**
	 * 检查是否有新的错误文件需要上报
	 * 
	 * @return
	 */
	public static boolean checkErrorFiles() {
		boolean hasNewFile = false;
		File dir = new File(ERR_PATH);
		if (dir.exists()) {
			File[] files = dir.listFiles();
			if (files != null && files.length != 0) {
				for (File file : files) {
					if (file.isFile()) {
						String fileName = file.getAbsolutePath();
						// Same check as the overload above, fixed to ERR_PATH.
						if (fileName.endsWith(ERROR_FILE_ENDS)) {
							hasNewFile = true;
							break;
						}
					}
				}
			}
		}
		return hasNewFile;
	}

	/***
	 * 打包错误文件
	 * 
	 * @param zipFileName
	 *            打包后的文件名
	 * @param inputFiles
	 *            待加入压缩包的文件/文件夹
	 */
	public static File zipFile(String zipFileName, List<File> inputFiles) {
		ZipOutputStream out = null;
		BufferedOutputStream bo = null;
		try {
			// Only FileNotFoundException is caught here; the returned File points at zipFileName
			// even if the archive was not created.
			out = new ZipOutputStream(new FileOutputStream(zipFileName));
			bo = new BufferedOutputStream(out);
			for (File f : inputFiles) {
				// Each input becomes a top-level entry under its own name, and directories are
				// expanded by zip.
				zip(out, f, f.getName(), bo);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			if (bo != null) {
				try {
					bo.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return new File(zipFileName);
	}

	/***
	 * 压缩文件 单个文件压缩
	 * 
	 * @param zipFileName
	 * @param inputFile
	 * @return
	 */
	public static File zipFile(String zipFileName, File inputFile) {
		ZipOutputStream out = null;
		BufferedOutputStream bo = null;
		try {
			out = new ZipOutputStream(new FileOutputStream(zipFileName));
			bo = new BufferedOutputStream(out);
			zip(out, inputFile, inputFile.getName(), bo);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			if (bo != null) {
				try {
					bo.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return new File(zipFileName);
	}

	/***
	 * 记录XMPP 连接情况,用于跟踪调试
	 * 
	 * @param sb
	 * @param info
	 */
	public static void appendXmppInfo(StringBuffer sb, String info) {
		// Each line holds the current date, a tab, the info text and a newline.
		sb.append(DateUtil.getCurrentDate() + "\t" + info + "\n");
	}

	/** 压缩文件和文件夹 **/
	public static void zip(ZipOutputStream out, File f, String base, BufferedOutputStream bo) {
		FileInputStream in = null;
		if (f.isDirectory()) {
			File[] fl = f.listFiles();
			if (fl.length == 0) {
				try {
					// An empty directory still gets an entry ending in "/", so it survives in the
					// archive.
					out.putNextEntry(new ZipEntry(base + "/"));
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			for (int i = 0; i < fl.length; i++) {
				// Child entries get slash-joined paths, so for example a file a.txt inside a
				// directory logs becomes logs/a.txt.
				zip(out, fl[i], base + "/" + fl[i].getName(), bo);
			}

		} else {
			try {
				out.putNextEntry(new ZipEntry(base));

				in = new FileInputStream(f);
				BufferedInputStream bi = new BufferedInputStream(in);
				int len = 0;
				byte[] buff = new byte[1024];
				while ((len = bi.read(buff)) > 0) {
					bo.write(buff, 0, len);
				}
				bo.flush();
				bi.close();
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				closeQuietly(in);
			}
		}
	}

	/**
	 * 删除最近fatalism天以外的错误文件
	 * 
	 * @param fatalism
	 *            保留的天数(0-10)
	 * @throws IllegalArgumentException
	 */
	public static void filterErrorFiles(final int fatalism) throws IllegalArgumentException {
		// The number of days to keep must be between 0 and 10.
		if (fatalism < 0 || fatalism > 10) {
			throw new IllegalArgumentException();
		}

		String currentTime = null;
		// One day in milliseconds: 1000 × 60 × 60 × 24 = 86,400,000.
		long msec = 1000 * 60 * 60 * 24;
		// 当前日期字符串
		List<String> errorList = new ArrayList<String>();
		// This builds fatalism + 1 names to keep; for example, fatalism 2 keeps today, yesterday
		// and the day before.
		for (int i = 0; i <= fatalism; i++) {
			currentTime = DateUtil.getDateFormat(System.currentTimeMillis() - (i * msec), "yyyy-MM-dd");
			errorList.add(currentTime + ERROR_FILE_ENDS);
		}

		File file = new File(ERR_PATH);
		File[] errorFiles = file.listFiles();
		if (errorFiles == null) {
			return;
		}
		boolean toDelete = true;
		int length = errorList.size();
		for (int i = 0, fileNumber = errorFiles.length; i < fileNumber; i++) {
			toDelete = true;
			for (int j = 0; j < length; j++) {
				// Any file whose name is not on the keep list is deleted, zip archives and other
				// names in ERR_PATH included.
				if (errorFiles[i].getName().equals(errorList.get(j))) {
					toDelete = false;
					break;
				}
			}

			if (toDelete) {
				errorFiles[i].delete();
			}
		}
	}

	public static void removeFile(String filePath) {
		if (!TextUtils.isEmpty(filePath)) {
			File file = new File(filePath);
			if (file.exists()) {
				// Only direct children are deleted; a child directory that still has contents
				// cannot be deleted, and then the parent delete fails too.
				File[] files = file.listFiles();
				if (files != null) {
					for (File f : files) {
						f.delete();
					}
				}
				file.delete();
			}
		}
	}

	public static boolean createDir(String path) {
		// Returns true when the directory was created or already exists as a directory; returns
		// false for an empty path, an existing regular file, or a failed mkdirs.
		boolean result = false;
		if (!TextUtils.isEmpty(path)) {
			File file = new File(path);
			if (!file.exists()) {
				if (file.mkdirs()) {
					result = true;
				}
			} else if (file.isDirectory()) {
				result = true;
			}
		}
		return result;
	}

	public static String getTimeFileName(final long time, final String format) {
		String date = "";
		try {
			SimpleDateFormat sdf = new SimpleDateFormat(format);
			Date dt = new Date(time);
			// An invalid or null pattern is swallowed, and the caller gets an empty string.
			date = sdf.format(dt);
		} catch (Exception e) {
		}
		return date;
	}

	/** Closes c if it is not null; a failure to close is only logged. */
	public static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

}
