/*
 * Uploads one image file to Qiniu storage and reports the stored key and a public URL to the
 * caller. upload asks the shared Request for an upload token for the given key and keeps the token
 * and domain parts in fields. The private upload then puts the file, and its completion handler
 * builds the URL. The path, key and callback stay in instance fields between these asynchronous
 * steps, so an instance carries one upload at a time.
 */
package com.zenraro.upload;

import android.content.Context;
import android.widget.Toast;

import com.zenraro.http.Request;
import com.zenraro.http.ResultCallback;
import com.zenraro.http.rs.QiNiuResult;
import com.zenraro.model.QiNiuToken;
import com.zenraro.tools.DateUtil;
import com.zenraro.tools.LogUtils;
import com.zenraro.tools.MD5Utils;
import com.zenraro.tools.ToastUtil;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.io.File;
import java.util.UUID;

import org.json.JSONObject;

public class ImageUploadManager {

    /**
     * Filled from the token response before the put; the completion handler reads the domain parts
     * to build the URL.
     */
    protected String domain;
    protected String domain_prefix;
    protected String upToken;

    private String mFilePath;
    private static ImageUploadManager instance;
    private UploadCallBack mCallBack;
    private UploadManager mUploadManager;
    /**
     * Static, so each constructor call replaces the context and request used by every instance.
     */
    private static Context mContext;
    private static Request mRequest;
    private String Key;

    private ImageUploadManager() {
        mUploadManager = new UploadManager();
    }

    public ImageUploadManager(Context context, Request request) {
        mContext = context;
        mRequest = request;
        mUploadManager = new UploadManager();
    }

    /**
     * Hashes userId, the time to the second and a random UUID, as in "42_<time>_<uuid>.png", so
     * two calls for one user differ even within the same second.
     */
    public String getVideoThumbnailMd5Key(String userId) {
        String time = DateUtil.getDateFormat(System.currentTimeMillis(), "yyyy-MM-dd_HH-mm-ss");
        String fromat = String.format("%s_%s_%s.png", userId, time, UUID.randomUUID().toString());
        return MD5Utils.getMD5String(fromat);
    }

    /**
     * Has no time or random part, so the same user and local path always hash to the same key.
     */
    public String getAvatarMd5Key(String userId, String localPath) {
        String fromat = String.format("%s_%s", userId, localPath);
        return MD5Utils.getMD5String(fromat);
    }

    public void upload(final String filePath, final String key, final UploadCallBack callBack) {
        mFilePath = filePath;
        Key = key;
        mCallBack = callBack;
        // The token request is asynchronous and the put happens only in its callback; on failure
        // only a toast is shown and neither callback method runs.
        mRequest.getImgToken(Key, new ResultCallback<QiNiuResult>() {
            @Override
            public void onCallback(QiNiuResult result) {
                if (result.isSuccess()) {
                    QiNiuToken token = result.getResult_data();
                    upToken = token.getUp_token();
                    domain = token.getDomain();
                    domain_prefix = token.getDomain_prefix();
                    upload();
                } else {
                    ToastUtil.showToast(mContext, result.getMsg(mContext), Toast.LENGTH_LONG);
                }
            }
        });
    }

    private void upload() {
        final File uploadFile = new File(mFilePath);
        // A missing file ends the upload with a toast and onFail, without contacting storage.
        if (!uploadFile.exists()) {
            ToastUtil.showToast(mContext, "文件不存在!", Toast.LENGTH_LONG);
            if (mCallBack != null) {
                mCallBack.onFail();
            }
        } else {

            LogUtils.d("xx", "upload key:" + Key);
            mUploadManager.put(uploadFile, Key, upToken,
                    new UpCompletionHandler() {
                        @Override
                        public void complete(String uploadedKey, ResponseInfo respInfo, JSONObject jsonData) {
                            if (respInfo.isOK()) {
                                try {
                                    // A reply without "key" throws here and is reported through
                                    // the catch as a failure.
                                    String key = jsonData.getString("key");
                                    // The URL is prefix, dot, domain, slash, key, with the current
                                    // time as yyyyMMddHHmmss in the query, so a re-upload to the
                                    // same key gets a different URL.
                                    String imgUrl = String.format("http://%s.%s/%s?%s", domain_prefix, domain, key, DateUtil.getDateFormat(System.currentTimeMillis(), "yyyyMMddHHmmss"));
                                    if (mCallBack != null) {
                                        mCallBack.onComplete(key, imgUrl);
                                    }
                                } catch (Exception e) {
                                    ToastUtil.showToast(mContext, "上传回复解析错误!", Toast.LENGTH_LONG);
                                    if (mCallBack != null) {
                                        mCallBack.onFail();
                                    }
                                }
                            } else {
                                LogUtils.d("upload", "upload error:" + respInfo.error);
                                ToastUtil.showToast(mContext, "上传文件失败!", Toast.LENGTH_LONG);
                                if (mCallBack != null) {
                                    mCallBack.onFail();
                                }
                            }
                        }
                    }, null);
        }

    }


    public interface UploadCallBack {
        /**
         * 上传成功
         *
         * @param key     上传的key，返回给后台就是这个
         * @param fullUrl 完整的URL。
         */
        void onComplete(String key, String fullUrl);

        void onFail();
    }
}
