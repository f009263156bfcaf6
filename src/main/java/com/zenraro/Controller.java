/*
 * Holds app-wide session state: the logged-in User, a temporary user, the current Activity, two
 * unread counters, and the upgrade and version-dialog flags. getInstance creates one instance from
 * the application context and loads the user from the application object. initialize must run
 * before the video helpers: it sets the package name and base folder, creates the per-user video
 * and icon directories, and sets up the static DbManager that addVideoToDb then fills. getUserArea
 * turns a user's province and city IDs into a place name using a JSON zone list from the raw
 * resources.
 */
package com.zenraro;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenraro.db.DbManager;
import com.zenraro.model.City;
import com.zenraro.model.Province;
import com.zenraro.model.User;
import com.zenraro.model.Video;
import com.zenraro.tools.AndroidUtils;
import com.zenraro.tools.FileUtil;
import com.zenraro.tools.LogUtils;
import com.zenraro.tools.MD5Utils;
import com.zenraro.tools.StringUtils;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;

public class Controller {
    static final String TAG = Controller.class.getSimpleName();

    /**
     * Static and assigned only in initialize, and only when the base folder could be created;
     * addVideoToDb needs it to be set.
     */
    private static DbManager dbManager;
    private User mUser;
    private User mTempUser;
    private Activity mActivity;

    private int mUnReadMsgCount;
    private int mNewFocusUserCount;
    private static Controller sInstance;
    final Context mContext;
    private onLoginCallBack mCallback;
    /**
     * Public and non-final, so it can be replaced before initialize copies it into baseDir.
     */
    public static String DEFAULT_PATH =
            Environment.getExternalStorageDirectory().getAbsolutePath()
                    + "/damitv" + "/";

    private String baseDir;
    private static String VIDEO_FOLDER;
    private static String PACKAGE_NAME;
    private static String VIDEOS = "videos";
    private static String VIDEO_ICONS = "icons";
    private static final String IS_SHOW_DOWNLOAD_BTN = "isShowDownloadBtn";
    private boolean isShowVersionDialog = true;
    private boolean isUpgrade = false;
    private int anchorId;

    /**
     * Keeps the application context instead of the one passed in. The cast requires the
     * application object to be a DamiTVAPP, and mUser stays null when getUser_2 returns null.
     */
    private Controller(final Context _context) {
        mContext = _context.getApplicationContext();
        User user = ((DamiTVAPP)mContext).getUser_2();
        if (user != null) {
            mUser = user;
        }
    }

    /**
     * Creates the instance on the first call only; contexts passed later are ignored.
     */
    public static Controller getInstance(final Context _context) {
        if (sInstance == null) {
            sInstance = new Controller(_context);
        }
        return sInstance;
    }

    public int getAnchorId() {
        return anchorId;
    }

    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    public void setShowVersionDialog(boolean showVersionDialog) {
        isShowVersionDialog = showVersionDialog;
    }

    public boolean isShowVersionDialog() {
        return isShowVersionDialog;
    }

    public int getUnReadMsgCount() {
        return mUnReadMsgCount;
    }

    public int getNewFocusUserCount() {
        return mNewFocusUserCount;
    }

    public void setNewFocusUserCount(int newCount) {
        mNewFocusUserCount = newCount;
    }

    public void setUnReadMsgCount(int count) {
        mUnReadMsgCount = count;
    }

    /**
     * True when either counter is positive.
     */
    public boolean hasNews() {
        if (mUnReadMsgCount > 0 || mNewFocusUserCount > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Prefers the Activity registered through setActivity, then mContext if it is an Activity, and
     * otherwise returns null.
     */
    public Activity getActivity() {
        if (mActivity != null) {
            return mActivity;
        } else if (mContext instanceof Activity) {
            return (Activity) mContext;
        } else {
            return null;
        }
    }

    public void test() {

    }

    public boolean isLogin() {
        if (mUser != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Needs a logged-in user, because a null mUser makes getUid throw here. A null argument gives
     * false.
     */
    public boolean isMySelf(String ontherUid) {
        User loginUser = mUser;
        String loginUid = loginUser.getUid();
        return loginUid.equals(ontherUid);

    }

    public User getUser() {
        return mUser;
    }

    public void setUser(User user) {
        mUser = user;
    }

    public void getCallback() {
    }

    public boolean isUpgrade() {
        return isUpgrade;
    }

    public void setUpgrade(boolean upgrade) {
        isUpgrade = upgrade;
    }

    public User getmTempUser() {
        return mTempUser;
    }

    public void setmTempUser(User mTempUser) {
        this.mTempUser = mTempUser;
    }

    public interface onLoginCallBack {
        void onLoginSuccess();
    }

    /**
     * Must run after a user is set, since the directory getters it calls read mUser.getUid().
     */
    public void initialize() {
        PACKAGE_NAME = mContext.getPackageName();

        baseDir = DEFAULT_PATH;
        // Only a path that starts with /sdcard/ is rewritten to the real external storage root
        // plus a separator.
        if (baseDir.startsWith("/sdcard/")) {
            baseDir = baseDir.replaceFirst("/sdcard/",
                    Environment.getExternalStorageDirectory().getAbsolutePath()
                            + File.separator);
            LogUtils.i("change /sdcard/ to real external storage directory. baseDir = " + baseDir);
        }

        VIDEO_FOLDER = baseDir;
        // If the base folder cannot be created, the video and icon folders and the database setup
        // are all skipped, and dbManager stays unset.
        if (!FileUtil.createDir(baseDir)) {
            LogUtils.e("The directory[" + baseDir + "] is invalid.");
        } else {
            FileUtil.createDir(getVideoDir());
            FileUtil.createDir(getVideoIconDir());
            dbManager = DbManager.getInstance();
            dbManager.initVideoDB(mContext,mUser);

        }

    }

    /**
     * Needs initialize to have set VIDEO_FOLDER and PACKAGE_NAME, and needs a non-null mUser.
     */
    public String getVideoDir() {
        // Parts are joined without separators. For example, ".../damitv/" + "com.zenraro" + "42"
        // + "videos" gives ".../damitv/com.zenraro42videos".
        return VIDEO_FOLDER + PACKAGE_NAME + mUser.getUid() + VIDEOS;
    }

    /**
     * Joins the parts the same way as getVideoDir with icons last, for example
     * .../damitv/com.zenraro42icons.
     */
    public String getVideoIconDir() {
        return VIDEO_FOLDER + PACKAGE_NAME + mUser.getUid() + VIDEO_ICONS;
    }

    /**
     * Builds a Video record from a file on disk and passes it to the DbManager set up in
     * initialize.
     */
    public void addVideoToDb(File file) {
        LogUtils.d("addVideoToDb");
        Video video = new Video();
        // 设置vid

        String videoUrl = file.getAbsolutePath();
        // The id is the MD5 of the file's content, so two copies of the same file get the same id.
        String id = MD5Utils.getFileMd5(file);
        video.setVideoId(id);
        // 设置时间和时长
        video.setVideoCreateTime(file.lastModified());
        video.setVideoDuration(AndroidUtils.getMediaDurationTime(videoUrl));
        // 设置视频url和封面路径

        video.setVideoIconUrl(AndroidUtils.getVideoThumbnail(mContext, videoUrl));
        video.setVideoUrl(videoUrl);
        // Strips the extension. A name without a dot is used as it is.
        int dotIndex = file.getName().lastIndexOf(".");
        video.setVideoName(dotIndex < 0 ? file.getName()
                : file.getName().substring(0, dotIndex));
        long length = file.length();
        video.setVideoSize(length);

        dbManager.addVideoFormSDCard(video);
    }

    /**
     * Reopens and reparses the zone JSON on every call, so each lookup costs a full read of the
     * resource.
     */
    public String getUserArea(User user) {
        InputStream is = mContext.getResources().openRawResource(R.raw.zone);
        String result = StringUtils.getString(is);
        Gson gson = new Gson();
        ArrayList<Province> zoneList = gson.fromJson(result,
                new TypeToken<ArrayList<Province>>() {
                }.getType());
        // Only users whose province value converts to a positive number through StringUtils.toLong
        // get a place lookup; all others get the fixed fallback label.
        if (StringUtils.toLong(user.getProvince()) > 0) {
            for (Province prov : zoneList) {
                String province = null;
                // Province and city names are joined without a separator. Example: a province ID
                // matching province A and a city ID matching its city B give AB, while a city ID
                // that matches nothing returns A alone.
                if (!TextUtils.isEmpty(user.getProvince()) && user.getProvince().equals(prov.getProvinceID())) {
                    province = prov.getName();
                    for (City city : prov.getCity()) {
                        if (!TextUtils.isEmpty(user.getCity()) && user.getCity().equals(city.getCityID())) {
                            String city_n = city.getName();
                            province += city_n;

                        }
                    }

                    return province;
                }

            }
        } else {
            return "\u706b\u661fPlay\u53cb";
        }
        // Reached when the province value is positive but matches no province in the list.
        return null;
    }
}
