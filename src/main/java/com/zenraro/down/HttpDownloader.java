/*
 * Downloads a zip over HTTP into app storage, records it as a GifDown saved through SpUtils under
 * an id, and unpacks it into packagePath + "/gif/" under SDPATH. checkFileModifie decides whether
 * a download is needed by sending the saved modified value as If-Modified-Since. downFile calls
 * getInputStreamFromUrl, which creates a new mGifDown holding Last-Modified; it then writes the
 * file, fills in and saves mGifDown, and calls UnZipFolder, which adds the path of an extracted
 * file and saves again. mGifDown is per-instance state shared by these steps, so
 * getInputStreamFromUrl must run before downFile fills it in.
 */
package com.zenraro.down;

import com.zenraro.DamiTVAPP;
import com.zenraro.tools.LogUtils;
import com.zenraro.tools.SpUtils;
import com.zenraro.tools.StringUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class HttpDownloader {
    private static String packagePath = DamiTVAPP.getInstance().getPackageName();

    private GifDown mGifDown;

    /**
     * Returns true when a download is needed: no saved modified value, or the server answers with
     * anything other than 304. A 304 or an IOException gives false.
     */
    public static boolean checkFileModifie(String id, String urlStr) {
        boolean result = false;
        URL url;
        HttpURLConnection urlCon = null;
        try {
            url = new URL(urlStr);
            urlCon = (HttpURLConnection) url.openConnection();
            GifDown gifDown = SpUtils.getGifDown(id);
            if (!StringUtils.isEmpty(gifDown.modified)) {
                urlCon.setRequestProperty("If-Modified-Since", gifDown.modified + "");
                urlCon.connect();
                int code = urlCon.getResponseCode();
                LogUtils.e("down", code + "::" + gifDown.modified);
                if (code != 304) {
                    result = true;
                }
            } else {
                result = true;
            }
        } catch (IOException e2) {
            e2.printStackTrace();
        } finally {
            if (urlCon != null) {
                urlCon.disconnect();
            }
        }
        return result;
    }

    //下载文件
    public void downFile(String id, String url, int duration, String path, String fileName) {
        InputStream inputStream = null;
        try {
            FileUtil fileUtil = new FileUtil();
            // This call also replaces mGifDown, so the fields set below land on the new record
            // that already holds modified.
            inputStream = getInputStreamFromUrl(url);
            File resultFile = fileUtil.write2SDFromInput(path, fileName, inputStream);
            if (resultFile != null) {
                mGifDown.id = id;
                // Same path that write2SDFromInput wrote to, e.g. SDPATH + "zip/a.zip".
                mGifDown.zipPath = FileUtil.SDPATH + path + "/" + fileName;
                mGifDown.url=url;
                mGifDown.duration = duration;
                // Saved before unzipping, so the record exists even if extraction fails;
                // UnZipFolder then clears zipPath and saves again.
                SpUtils.setGifDown(id, mGifDown);
                LogUtils.e("down", mGifDown.toString());
                // Output folder is SDPATH + packagePath + "/gif/"; it is not made here, since
                // UnZipFolder makes each file's parent folders.
                UnZipFolder(id, resultFile.getAbsolutePath(), FileUtil.getFilePath(packagePath + "/gif/"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                inputStream.close();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    public void UnZipFolder(String id, String zipFileString, String outPathString) {
        LogUtils.e("down", zipFileString + "::zipFileString::" + outPathString);
        ZipInputStream inZip = null;
        FileOutputStream out = null;
        try {
            inZip = new ZipInputStream(new FileInputStream(zipFileString));
            ZipEntry zipEntry;
            File file = null;
            String szName = "";
            // The trailing separator keeps a sibling such as "gif2" from passing the prefix test.
            // With output "/x/gif", canonical "/x/gif/", an entry "../a" resolves to "/x/a" and is
            // skipped.
            String outCanonical = new File(outPathString).getCanonicalPath() + File.separator;
            while ((zipEntry = inZip.getNextEntry()) != null) {
                szName = zipEntry.getName();

                // 跳过解压后会落到输出目录之外的条目
                File target = new File(outPathString + File.separator + szName);
                if (!target.getCanonicalPath().startsWith(outCanonical)) {
                    continue;
                }

                if (zipEntry.isDirectory()) {
                    //获取部件的文件夹名
                    szName = szName.substring(0, szName.length() - 1);
                    File folder = new File(outPathString + File.separator + szName);
                    folder.mkdirs();
                } else {
                    file = new File(outPathString + File.separator + szName);
                    // An archive need not list a file's folders before it, so they are made here.
                    file.getParentFile().mkdirs();
                    file.createNewFile();
                    // 获取文件的输出流
                    out = new FileOutputStream(file);
                    int len;
                    byte[] buffer = new byte[1024];
                    // 读取（字节）字节到缓冲区
                    while ((len = inZip.read(buffer)) != -1) {
                        // 从缓冲区（0）位置写入（字节）字节
                        out.write(buffer, 0, len);
                        // Each chunk is flushed as soon as it is written.
                        out.flush();
                    }
                    out.close();
                }
            }
            // file holds the last non-directory entry extracted, so gifPath records only that one;
            // an archive with no files leaves the record unchanged. mGifDown is created here when
            // this method runs without getInputStreamFromUrl first.
            if (file != null) {
                if (mGifDown == null) {
                    mGifDown = new GifDown();
                }
                mGifDown.gifPath = file.getAbsolutePath();
                SpUtils.setGifDown(id, mGifDown);
            }
            inZip.close();
        } catch (IOException e) {
            // On a read or write failure zipPath is cleared and saved, so the stored record no
            // longer names the archive.
            if (mGifDown == null) {
                mGifDown = new GifDown();
            }
            mGifDown.zipPath ="";
            SpUtils.setGifDown(id, mGifDown);
            e.printStackTrace();
        } finally {
            com.zenraro.tools.FileUtil.closeQuietly(out);
            com.zenraro.tools.FileUtil.closeQuietly(inZip);
        }
    }


    public InputStream getInputStreamFromUrl(String urlStr) throws MalformedURLException, IOException {
        URL url = new URL(urlStr);
        HttpURLConnection urlCon = (HttpURLConnection) url.openConnection();
        InputStream inputStream = urlCon.getInputStream();
        // A new record per request; getHeaderField gives null when the server sends no
        // Last-Modified.
        mGifDown = new GifDown();
        mGifDown.modified = urlCon.getHeaderField("Last-Modified");
        return inputStream;
    }

    /**
     * 根据URL读取文本内容并返回
     */
    public String download(String urlStr) {

        // Lines are joined without line breaks; on failure the text read so far, or an empty
        // string, is returned.
        StringBuffer sb = new StringBuffer();
        String line = null;
        BufferedReader buff = null;
        URL url;
        try {
            url = new URL(urlStr);
            HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
            buff = new BufferedReader(new InputStreamReader(urlConn.getInputStream()));
            while ((line = buff.readLine()) != null) {
                sb.append(line);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                buff.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

}
