/*
 * Builds files and folders under the app's internal files directory (SDPATH) and copies a stream
 * into a file there. createSDDir and createSDFile put SDPATH in front of the name they get, and
 * write2SDFromInput calls them in that order so the folder exists before the file is made in it.
 * isFileExist takes a full path, while getFilePath puts SDPATH in front of its argument.
 */
package com.zenraro.down;

import android.os.Environment;

import com.zenraro.DamiTVAPP;
import com.zenraro.tools.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {
    // SD卡路径
    private static String GIFPATH = Environment.getExternalStorageDirectory() + "/";
    /**
     * Set once when the class is first used, so the application instance must be available by
     * then.
     */
    public static String SDPATH = DamiTVAPP.getInstance().getFilesDir() + "/";

    /***
     * 获取路径
     */
    public String getSDPATH() {
        return SDPATH;
    }

    /***
     * 创建文件
     * @param fileName 目录/文件名
     */
    public File createSDFile(String fileName) throws IOException {
        File file = new File(SDPATH + fileName);
        // The boolean from createNewFile is ignored, so an existing file is returned as is and is
        // later overwritten by FileOutputStream.
        file.createNewFile();
        return file;
    }

    /***
     * 创建目录
     * @param dirName 目录名
     */
    public File createSDDir(String dirName) {
        File dir = new File(SDPATH + dirName);
        // mkdirs returns false when the folder already exists; that result is ignored and the File
        // is returned either way.
        dir.mkdirs();
        return dir;
    }

    /***
     * 判断文件是否存在
     * @param fileName 文件名
     */
    public static boolean isFileExist(String fileName) {
        // Unlike getFilePath, the name is used as given and is not put under SDPATH.
        if (StringUtils.isEmpty(fileName)) {
            return false;
        }
        File file = new File(fileName);
        return file.exists();
    }

    /***
     * 获取文件路径
     * @param fileName 文件名
     */
    public static String getFilePath(String fileName) {
        // An empty name gives an empty string, not the SDPATH folder itself.
        if (StringUtils.isEmpty(fileName)) {
            return "";
        }
        File file = new File(SDPATH + fileName);
        return file.getAbsolutePath();
    }

    /***
     * 将一个InputStream里面的数据写入到SDPATH下的文件中
     * @param path         path
     * @param fileName     fileName
     * @param inputStream  inputStream
     */

    public File write2SDFromInput(String path, String fileName, InputStream inputStream) {
        File file = null;
        OutputStream output = null;
        try {
            createSDDir(path);
            // For example, path "zip" and fileName "a.zip" give SDPATH + "zip/a.zip".
            file = createSDFile(path + "/" + fileName);
            output = new FileOutputStream(file);
            byte buffer[] = new byte[4 * 1024];
            int temp;
            while ((temp = inputStream.read(buffer)) != -1) {
                output.write(buffer, 0, temp);
            }
            output.flush();
        } catch (Exception e) {
            // On any failure the partly written file is deleted and null is returned, which
            // callers treat as failure; the input stream is left open for the caller to close.
            if (file != null) {
                file.delete();
                file = null;
            }
            e.printStackTrace();
        } finally {
            try {
                output.close();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        return file;
    }


}
