/*
 * Background worker that uploads queued videos from the local database to Qiniu and then registers
 * each one with the server. run polls every two seconds. When the network is up and the uploading
 * flag is clear, it takes the next prepared video and calls startUpload, which sets the flag. The
 * work then continues through asynchronous callbacks: an optional thumbnail put, a video token
 * request and put, and a saveVideoData request. The terminal callbacks clear uploading so the loop
 * can take the next video, and progress, cancellation and status changes go to the database and to
 * an optional UploadCallBack.
 */
package com.zenraro.upload;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.zenraro.Controller;
import com.zenraro.db.DbManager;
import com.zenraro.http.Request;
import com.zenraro.http.ResultCallback;
import com.zenraro.http.rs.LiveVideoResult;
import com.zenraro.http.rs.QiNiuResult;
import com.zenraro.model.QiNiuToken;
import com.zenraro.model.User;
import com.zenraro.model.Video;
import com.zenraro.tools.AndroidUtils;
import com.zenraro.tools.DateUtil;
import com.zenraro.tools.LogUtils;
import com.zenraro.tools.MD5Utils;
import com.zenraro.tools.ToastUtil;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.KeyGenerator;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.qiniu.android.storage.persistent.FileRecorder;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

import org.json.JSONObject;

public class UploadTaskThread extends Thread {

    private static final String TAG = "upload";
    /**
     * Set to the video id and compared with the key in replies and progress events, so the video
     * put can be told apart from the thumbnail put.
     */
    private String _qnKeyForVideo;
    private DbManager mDbManager;
    private Request mRequest;
    private Context mContext;
    private User loginUser;
    public Video uploadVideo;
    private UploadManager mUploadManager;
    public UploadTaskThread(Context context, Request request, String activityID) {

        mContext = context;
        this.activityID = activityID;
        mDbManager = DbManager.getInstance();
        mRequest = request;
        loginUser = Controller.getInstance(mContext).getUser();

        try {
            // The recorder keeps resumable-upload state in files under filesDir/QiniuAndroid. Each
            // record name joins the key, "_._" and the reversed absolute path, so key v1 with
            // /a/b.mp4 gives "v1_._4pm.b/a/" and state is kept per key and file.
            mUploadManager = new UploadManager(new FileRecorder(mContext.getFilesDir() + "/QiniuAndroid"), new KeyGenerator() {

                public String gen(String key, File file) {
                    String realKey = key + "_._" + new StringBuffer(file.getAbsolutePath()).reverse();
                    return realKey;
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Field initializers run before this constructor body, so the progress handler and
        // cancellation signal are already set here. The options pass no extra params or mime type
        // and turn CRC checking off.
        uploadOptions = new UploadOptions(null, null, false, upProgressHandler, mUpCancellationSignal);
    }

    /**
     * Set by startUpload and cleared when a callback chain ends; while it is true, the run loop
     * does not fetch another video.
     */
    private boolean uploading = false;

    private String qnKeyForVideoThumbnail;

    private UploadCallBack mCallBack;

    public void setUploadCallBack(UploadCallBack callback) {
        this.mCallBack = callback;
    }

    private boolean mIsQuit = false;


    @Override
    public void run() {

        // An interrupt during sleep ends the loop only after quitTask has set mIsQuit; other
        // interrupts are logged and polling goes on.
        while (true) {

            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
                if (mIsQuit) {
                    break;
                }
            }
            LogUtils.d(TAG, "run");

            // While offline, this toast repeats on every two-second cycle.
            if (!checkNetwork()) {
                ToastUtil.showToast(mContext, "请检查你的网络", Toast.LENGTH_LONG);
                continue;
            }
            if (uploading) {
                continue;
            }


            uploadVideo = mDbManager.getNextPrepareUploadVideoInfo();
            if (uploadVideo == null) {
                continue;
            }
            LogUtils.d(TAG, "run uploading:" + uploading);
            // Cleared before each new video so that a cancel of the previous upload does not stop
            // this one.
            cancelUpload = false;
            startUpload();

        }
    }

    protected String domain;
    protected String domain_prefix;
    private String activityID;
    private UploadOptions uploadOptions;
    private boolean cancelUpload;

    public void startUpload() {
        uploading = true;
        LogUtils.d(TAG, "startUpload");
        String localImgPath = uploadVideo.getVideoIconUrl();
        // An icon URL that is set and does not start with http is a local file. It is uploaded
        // first because saveVideoData sends the icon URL, which the thumbnail step replaces with
        // the remote one.
        if (!TextUtils.isEmpty(localImgPath) && !localImgPath.startsWith("http")) {
            //本地的视频封面,还未上传
            LogUtils.d(TAG, "uploadVideoThumbnail");
            uploadVideoThumbnail();
        } else {
            //封面已上传或没有本地封面
            String key = uploadVideo.getQnKeyForVideo();
            // A stored video key means the file was uploaded earlier, so only the server save is
            // repeated, with an empty hash.
            if (!TextUtils.isEmpty(key)) {
                saveVideoData(uploadVideo.getQnKeyForVideo(), "", uploadVideo.getQnPersistentID());
            } else {
                uploadVideo();
            }
        }
    }

    /**
     * The interrupt flag makes the next Thread.sleep throw even when this is called outside the
     * sleep, so the loop exits on its next cycle.
     */
    public void quitTask() {
        mIsQuit = true;
        this.interrupt();
    }

    /**
     * 先上传视频的封面
     */
    private void uploadVideoThumbnail() {

        // Status becomes STARTUPLOADING before the token request here, while the video path sets
        // it only after its token arrives.
        mDbManager.updataVideoStatus(uploadVideo.getVideoId(), UploadType.STARTUPLOADING.value());

        // A hashed random key, kept in qnKeyForVideoThumbnail so the shared completion handler can
        // recognise the thumbnail reply.
        String key = MD5Utils.getMD5String(UUID.randomUUID().toString());

        qnKeyForVideoThumbnail = key;

        mRequest.getImgToken(
                key,
                new ResultCallback<QiNiuResult>() {
                    @Override
                    public void onCallback(QiNiuResult result) {
                        if (result.isSuccess()) {

                            QiNiuToken token = result.getResult_data();
                            final String up_token = token.getUp_token();
                            domain = token.getDomain();
                            domain_prefix = token.getDomain_prefix();
                            mUploadManager.put(new File(uploadVideo.getVideoIconUrl()), qnKeyForVideoThumbnail, up_token, mUpCompletionHandler, uploadOptions);

                        } else {
                            ToastUtil.showToast(mContext, result.getMsg(mContext), Toast.LENGTH_LONG);
                            uploading = false;
                        }
                    }
                }
        );
    }

    private void uploadVideo() {
        LogUtils.d(TAG, "uploadVideo");


        // The video id doubles as the storage key, so a repeated upload of the same video reuses
        // its key and resumable record.
        _qnKeyForVideo = uploadVideo.getVideoId();

        mRequest.getVideoToken(_qnKeyForVideo,
                new ResultCallback<QiNiuResult>() {
                    @Override
                    public void onCallback(QiNiuResult result) {
                        if (result.isSuccess()) {
                            LogUtils.d(TAG, "getChunk onCallback");
                            mDbManager.updataVideoStatus(uploadVideo.getVideoId(), UploadType.STARTUPLOADING.value());
                            //get upload video token
                            QiNiuToken token = result.getResult_data();
                            final String up_token = token.getUp_token();
                            upload(up_token, _qnKeyForVideo);

                        } else if (result.getResult_code() == 1061) {
                            // Result code 1061 is handled by marking the video FINISH and freeing
                            // the loop, with no upload.
                            mDbManager.updataVideoStatus(uploadVideo.getVideoId(), UploadType.FINISH.value());
                            uploading = false;
                        } else {
                            ToastUtil.showToast(mContext, result.getMsg(mContext), Toast.LENGTH_LONG);
                            uploading = false;
                        }
                    }
                });
    }

    private void upload(String upToken, String key) {
        LogUtils.d(TAG, "upload");
        // Uses the shared options, so progress reporting and cancellation apply to this put, as
        // they do to the thumbnail put.
        mUploadManager.put(uploadVideo.getVideoUrl(), key, upToken, mUpCompletionHandler, uploadOptions);
    }

    /**
     * Serves both puts, and the key in the JSON reply picks the next step. After the thumbnail,
     * the icon URL is updated in memory and in the database, and the video upload starts. After
     * the video, the key is stored and the server save follows.
     */
    private UpCompletionHandler mUpCompletionHandler = new UpCompletionHandler() {

        @Override
        public void complete(String uploadedKey, ResponseInfo respInfo, JSONObject jsonData) {
            if (respInfo.isOK()) {
                try {

                    LogUtils.d(TAG, "mUploadManager complete");

                    String key = jsonData.getString("key");

                    if (key.equals(qnKeyForVideoThumbnail)) {
                        qnKeyForVideoThumbnail = key;
                        // Same URL shape as a plain image upload: prefix, dot, domain, slash, key,
                        // with a timestamp query.
                        final String imgUrl = String.format("http://%s.%s/%s?%s", domain_prefix, domain, qnKeyForVideoThumbnail, DateUtil.getDateFormat(System.currentTimeMillis(), "yyyyMMddHHmmss"));

                        uploadVideo.setVideoIconUrl(imgUrl);
                        mDbManager.updataVideoThumbnailUrl(uploadVideo.getVideoId(), imgUrl);
                        uploadVideo();

                    } else if (key.equals(_qnKeyForVideo)) {
                        _qnKeyForVideo = key;
                        String hash = jsonData.getString("hash");
                        String qnPersistentID = "";
                        mDbManager.updateDbWithUploadInfo(uploadVideo.getVideoId(), _qnKeyForVideo, qnPersistentID);
                        saveVideoData(_qnKeyForVideo, hash, qnPersistentID);
                    }
                } catch (Exception e) {
                    ToastUtil.showToast(mContext, "上传回复解析错误!", Toast.LENGTH_LONG);
                    uploading = false;
                }
            } else {
                // A cancel through cancelUpload ends here. The in-memory share type becomes PAUSE
                // and listeners are told, but the database status is not written.
                if (respInfo.isCancelled()) {
                    uploadVideo.setShareType(UploadType.PAUSE.value());
                    if (mCallBack != null){
                        mCallBack.onCancelled(uploadVideo);
                    }
                    uploading = false;
                } else {
                    LogUtils.d(TAG, "upload error:" + respInfo.error);
                    ToastUtil.showToast(mContext, "上传文件失败!", Toast.LENGTH_LONG);
                    LogUtils.d(TAG, "uploadVideoThumbnail onFail");
                    uploading = false;
                }

            }
        }
    };

    /**
     * Registers the uploaded video with the server, and result code 10034 is treated like success.
     * Any other failure sets NOTUPLOAD in memory and in the database. Listeners get updateStatus
     * in every case.
     */
    private void saveVideoData(final String key, final String hash, final String qnPersistentID) {

        mRequest.saveVideoData(key,
                qnPersistentID,
                uploadVideo.getVideoTitle(),
                String.valueOf(DateUtil.showTimeCount(uploadVideo.getVideoDuration())),
                uploadVideo.getVideoIconUrl(),
                String.valueOf(uploadVideo.getVideoSize()),
                "1",
                activityID,
                uploadVideo.getCid(),
                new ResultCallback<LiveVideoResult>() {
                    @Override
                    public void onCallback(LiveVideoResult result) {
                        if (result.isSuccess()) {
                            User user = result.getResult_data();
                            String vid = user.getVid();
                            LogUtils.d(TAG, "onCallback vid=" + vid);
                            LogUtils.d(TAG, "save video success");

                            mDbManager.updataVideoStatus(uploadVideo.getVideoId(), UploadType.FINISH.value());
                            uploadVideo.setShareType(UploadType.FINISH.value());
                            uploading = false;
                        } else if (result.getResult_code() == 10034) {
                            mDbManager.updataVideoStatus(uploadVideo.getVideoId(), UploadType.FINISH.value());
                            uploadVideo.setShareType(UploadType.FINISH.value());
                            uploading = false;
                        } else {
                            ToastUtil.showToast(mContext, result.getMsg(mContext), Toast.LENGTH_LONG);
                            uploading = false;
                            uploadVideo.setShareType(UploadType.NOTUPLOAD.value());
                            mDbManager.updataVideoStatus(uploadVideo.getVideoId(), UploadType.NOTUPLOAD.value());
                        }

                        if (mCallBack != null) {
                            mCallBack.updateStatus(uploadVideo);
                        }
                    }
                });
    }


    private UpProgressHandler upProgressHandler = new UpProgressHandler() {

        @Override
        public void progress(String key, double percent) {
            if (key.equals(_qnKeyForVideo)) {
                // Percent arrives between 0 and 1 and is truncated to a whole number, so 0.456
                // becomes 45. The key check drops thumbnail progress.
                int curPercent = (int) (percent * 100);
                mDbManager.updataVideoProgress(uploadVideo.getVideoId(), "" + curPercent);
                uploadVideo.setUploadProgress(curPercent);
                if (mCallBack != null) {
                    mCallBack.updataVideoProgress(uploadVideo);
                }
            }
        }
    };

    /**
     * Polled by the upload library during a put; it returns the flag that cancelUpload sets.
     */
    private UpCancellationSignal mUpCancellationSignal = new UpCancellationSignal() {

        @Override
        public boolean isCancelled() {
            LogUtils.d(TAG, "isCancelled:" + cancelUpload);
            return cancelUpload;
        }
    };

    public interface UploadCallBack {
        void updateStatus(Video video);

        void updataVideoProgress(Video video);

        void onCancelled(Video video);
    }

    /**
     * True when AndroidUtils reports Wi-Fi or mobile data connected; false when there is no
     * context.
     */
    public boolean checkNetwork() {
        if (mContext == null) {
            return false;
        }
        if (AndroidUtils.isWifiConnected(mContext) || AndroidUtils.isMobileNetwork(mContext)) {
            return true;
        }
        return false;
    }

    /**
     * Only requests a cancel. The running put stops when the library next checks the signal, and
     * the completion handler then clears uploading.
     */
    public void cancelUpload() {
        cancelUpload = true;
    }

}
