/*
 * Reads and writes the local video table through a per-user helper. insert adds a row with its
 * upload fields reset. The update methods change columns of the rows matched by id, path or
 * source. The query methods map rows back to Video objects or to single columns. Every column is
 * stored as text: numbers are written with String.valueOf and read back through number, which
 * falls back to a default. Each operation asks the helper for the writable database again instead
 * of keeping one, and closeDb closes the helper.
 */
package com.zenraro.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenraro.model.User;
import com.zenraro.model.Video;
import com.zenraro.upload.UploadType;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's local videos (table "video" of VideoDbHelper): recorded or imported files, their
 * titles and covers, and where each stands in its upload (video_status holds an UploadType value,
 * -1 until the video is published).
 */
public class VideoDb {
    private static final String TABLE = "video";
    /** video_source: recorded by hand, recorded automatically, imported from the SD card. */
    private static final String SOURCE_HAND = "0", SOURCE_AUTO = "1", SOURCE_SDCARD = "2";

    /**
     * This is the application context, so a long-lived instance does not hold on to an activity.
     */
    private final Context mContext;
    /**
     * Chooses the database through the helper and fills video_ownerid on insert; a null user is
     * stored as owner "0".
     */
    private final User mUser;

    public VideoDb(Context context, User user) {
        mContext = context.getApplicationContext();
        mUser = user;
    }

    /**
     * Returns the helper for the given arguments, not for this instance's fields; db and closeDb
     * pass mContext and mUser.
     */
    public VideoDbHelper getVideoDbHelper(Context context, User user) {
        return VideoDbHelper.getInstance(context, user);
    }

    private SQLiteDatabase db() {
        return getVideoDbHelper(mContext, mUser).getWritableDatabase();
    }

    public void closeDb() {
        getVideoDbHelper(mContext, mUser).close();
    }

    /**
     * Updates every row whose column equals value, with the value bound as an argument, and
     * returns how many rows changed.
     */
    private int update(ContentValues values, String column, String value) {
        return db().update(TABLE, values, column + "=?", new String[]{value});
    }

    /**
     * Single-column form of update, keyed by video_id.
     */
    private int updateById(String videoId, String column, String value) {
        ContentValues values = new ContentValues();
        values.put(column, value);
        return update(values, "video_id", videoId);
    }

    /**
     * Each new row starts at upload status UNKNOW, not uploading, progress 0 and not renamed;
     * numbers are stored as their decimal text.
     */
    private void insert(Video video, String source) {
        ContentValues values = new ContentValues();
        values.put("video_id", video.getVideoId());
        values.put("video_name", video.getVideoName());
        values.put("video_path", video.getVideoUrl());
        values.put("video_icon_url", video.getVideoIconUrl());
        values.put("video_create_time", String.valueOf(video.getVideoCreateTime()));
        values.put("video_duration", String.valueOf(video.getVideoDuration()));
        values.put("video_size", String.valueOf(video.getVideoSize()));
        values.put("is_uploading", "0");
        values.put("video_upload_pregress", "0");
        values.put("is_rename", "0");
        values.put("video_status", String.valueOf(UploadType.UNKNOW.value()));
        values.put("video_source", source);
        values.put("video_ownerid", mUser == null ? "0" : mUser.getUid());
        db().insert(TABLE, null, values);
    }

    /**
     * Recordings are stored as automatic (source "1"), which is what deleteEarliestAutoVideo and
     * quaryVideoWithAutoRecord count.
     */
    public void insertVideoFromRecord(Video video) {
        insert(video, SOURCE_AUTO);
    }

    public void insertVideoFormSDCard(Video video) {
        insert(video, SOURCE_SDCARD);
    }

    /**
     * Fills in the duration, size and cover for the row inserted earlier under the same id.
     */
    public void updateDbWithRecorded(Video video) {
        ContentValues values = new ContentValues();
        values.put("video_duration", String.valueOf(video.getVideoDuration()));
        values.put("video_size", String.valueOf(video.getVideoSize()));
        values.put("video_icon_url", video.getVideoIconUrl());
        update(values, "video_id", video.getVideoId());
    }

    /**
     * Stores the details entered before upload; cid and tag go to video_cid and video_tag, the
     * same columns updateDbTitleAndThumb writes.
     */
    public void updateDbBeforeUpload(String title, String desc, String videoId, String cid, String tag, String tagName) {
        ContentValues values = new ContentValues();
        values.put("video_title", title);
        values.put("video_desc", desc);
        values.put("video_cid", cid);
        values.put("video_tag", tag);
        values.put("video_tag_name", tagName);
        update(values, "video_id", videoId);
    }

    /** Publishing: title, cover, status, the event it joins (video_tag) and its type (video_cid). */
    public void updateDbTitleAndThumb(String videoPath, String title, String thumb, int status, String activityId,
            String typeId) {
        ContentValues values = new ContentValues();
        values.put("video_title", title);
        values.put("video_icon_url", thumb);
        values.put("video_status", String.valueOf(status));
        values.put("video_tag", activityId);
        values.put("video_cid", typeId);
        // Matches by path, not by id, so every row with that path changes.
        update(values, "video_path", videoPath);
    }

    public void updateDbForShareUrl(String shareUrl, String videoId) {
        updateById(videoId, "video_share_path", shareUrl);
    }

    /**
     * Marks the row as uploading whatever the progress is; updateVideoUploadStatus is what clears
     * the flag again.
     */
    public void updateDbWithUpload(String videoId, int progress) {
        ContentValues values = new ContentValues();
        values.put("is_uploading", "1");
        values.put("video_upload_pregress", String.valueOf(progress));
        update(values, "video_id", videoId);
    }

    public void updateVideoUploadStatus(String videoId, int status) {
        ContentValues values = new ContentValues();
        values.put("video_status", String.valueOf(status));
        // Only STARTUPLOADING keeps is_uploading at "1"; any other status, FINISH included, sets
        // it to "0".
        values.put("is_uploading", status == UploadType.STARTUPLOADING.value() ? "1" : "0");
        update(values, "video_id", videoId);
    }

    public void updataVideoProgress(String videoId, String progress) {
        updateById(videoId, "video_upload_pregress", progress);
    }

    public void updataVideoThumbnailUrl(String videoId, String path) {
        updateById(videoId, "video_icon_url", path);
    }

    /**
     * toVideo reads these back as qnKeyForVideo and qnPersistentID.
     */
    public void updateDbWithUploadInfo(String videoId, String qnKey, String persistentId) {
        ContentValues values = new ContentValues();
        values.put("qn_Key_video", qnKey);
        values.put("qn_persistent_id", persistentId);
        update(values, "video_id", videoId);
    }

    public void updataVideoWithRename(String videoId, String newName) {
        ContentValues values = new ContentValues();
        values.put("is_rename", "1");
        values.put("video_new_name", newName);
        update(values, "video_id", videoId);
    }

    /** Marks every automatic recording as one kept by hand (source). */
    public void updateVideoWithHandRecord(String source) {
        ContentValues values = new ContentValues();
        values.put("video_source", source);
        // Matches on the automatic source value. For example, passing "0" turns every automatic
        // row into a hand-recorded one, while passing "1" changes nothing.
        update(values, "video_source", SOURCE_AUTO);
    }

    /**
     * Removes only the table row; this method does not touch the file at video_path.
     */
    public void deleteDb(String videoId) {
        db().delete(TABLE, "video_id=?", new String[]{videoId});
    }

    public void deleteDbByPath(String videoPath) {
        db().delete(TABLE, "video_path=?", new String[]{videoPath});
    }

    /** Deletes the num oldest automatic recordings; returns their file paths. */
    public List<String> deleteEarliestAutoVideo(int num) {
        List<String> paths = new ArrayList<String>();
        // "Oldest" means lowest _id. With num 3 and five automatic rows, the three lowest are
        // deleted one by one as the cursor reads them, and their paths are returned.
        Cursor c = db().query(TABLE, new String[]{"_id", "video_path"}, "video_source=?", new String[]{SOURCE_AUTO},
                null, null, "_id", String.valueOf(num));
        try {
            while (c.moveToNext()) {
                paths.add(c.getString(1));
                db().delete(TABLE, "_id=?", new String[]{c.getString(0)});
            }
        } finally {
            c.close();
        }
        return paths;
    }

    public long quaryVideoWithAutoRecord() {
        Cursor c = db().rawQuery("select count(*) from video where video_source=?", new String[]{SOURCE_AUTO});
        try {
            // count(*) yields a single row, so the 0 fallback only covers a cursor that has no
            // row.
            return c.moveToFirst() ? c.getLong(0) : 0;
        } finally {
            c.close();
        }
    }

    /**
     * A null selection, order or limit leaves that clause out of the query, as
     * SQLiteDatabase.query does.
     */
    private List<Video> videos(String selection, String[] args, String order, String limit) {
        List<Video> list = new ArrayList<Video>();
        Cursor c = db().query(TABLE, null, selection, args, null, null, order, limit);
        try {
            while (c.moveToNext()) {
                list.add(toVideo(c));
            }
        } finally {
            c.close();
        }
        return list;
    }

    private Video first(String selection, String[] args, String order) {
        // The query is limited to one row, so only the first match in the given order is mapped;
        // the result is null when nothing matches.
        List<Video> list = videos(selection, args, order, "1");
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * Columns not read here, such as video_desc, video_tag, video_source or video_share_path, stay
     * unset on the Video. video_status becomes its share type.
     */
    private Video toVideo(Cursor c) {
        Video video = new Video();
        video.setVideoId(string(c, "video_id"));
        video.setVideoName(string(c, "video_name"));
        video.setVideoUrl(string(c, "video_path"));
        video.setVideoIconUrl(string(c, "video_icon_url"));
        video.setVideoCreateTime(number(c, "video_create_time", 0));
        video.setVideoDuration(number(c, "video_duration", 0));
        video.setVideoSize(number(c, "video_size", 0));
        video.setUploadProgress((int) number(c, "video_upload_pregress", 0));
        video.setShareType((int) number(c, "video_status", UploadType.UNKNOW.value()));
        video.setVideoTitle(string(c, "video_title"));
        video.setCid(string(c, "video_cid"));
        video.setQnKeyForVideo(string(c, "qn_Key_video"));
        video.setQnPersistentID(string(c, "qn_persistent_id"));
        return video;
    }

    private static String string(Cursor c, String column) {
        // getColumnIndexOrThrow throws IllegalArgumentException when the query did not select the
        // column.
        return c.getString(c.getColumnIndexOrThrow(column));
    }

    private static long number(Cursor c, String column, long def) {
        String s = string(c, column);
        try {
            // Null, or text that is not a whole number, gives def. Spaces are trimmed first, so "
            // 42 " reads as 42 while "4.2" gives def.
            return s == null ? def : Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** All videos, newest first; with last set, only the newest. */
    public List<Video> quaryVideoForNative(int last) {
        // Only last equal to 1 limits the result to one row; any other value returns every video,
        // highest _id first.
        return videos(null, null, "_id desc", last == 1 ? "1" : null);
    }

    public Video quaryVideoInfo(String videoId) {
        return first("video_id=?", new String[]{videoId}, null);
    }

    public Video quaryVideoInfoWithPath(String videoPath) {
        return first("video_path=?", new String[]{videoPath}, null);
    }

    /** The earliest video waiting for upload (PREPARED). */
    public Video nextPrepareUploadVideoInfo() {
        // Ordered by _id ascending, so this is the PREPARED row with the lowest _id.
        return first("video_status=?", new String[]{String.valueOf(UploadType.PREPARED.value())}, "_id");
    }

    /** Published videos whose upload has not finished. */
    public List<Video> getUnFinishVideoList() {
        // Excludes rows still at UNKNOW (never published) and rows at FINISH; every other status,
        // in _id order, counts as unfinished.
        return videos("video_status<>? and video_status<>?", new String[]{String.valueOf(UploadType.UNKNOW.value()),
                String.valueOf(UploadType.FINISH.value())}, "_id", null);
    }

    /**
     * True when a row with this id exists; the whole row is mapped to find out.
     */
    public boolean isExist(String videoId) {
        return quaryVideoInfo(videoId) != null;
    }

    public int quaryVideoUploadProgress(String videoId) {
        // A missing video reads as progress 0, the same as an upload not yet started.
        Video video = quaryVideoInfo(videoId);
        return video == null ? 0 : video.getUploadProgress();
    }

    /** The name shown for the video: its new name once renamed. */
    public String quaryVideoName(String videoId) {
        // The case expression picks video_new_name only when is_rename is '1', which
        // updataVideoWithRename sets. The result is null when no row has that id.
        List<String> names = column("case when is_rename='1' then video_new_name else video_name end",
                "video_id=?", new String[]{videoId});
        return names.isEmpty() ? null : names.get(0);
    }

    public List<String> quaryVideoNameForShow() {
        return column("case when is_rename='1' then video_new_name else video_name end", null, null);
    }

    /**
     * Returns the video_id of every row, lowest _id first.
     */
    public List<String> quaryMd5() {
        return column("video_id", null, null);
    }

    public List<String> quaryVideoNames() {
        return column("video_name", null, null);
    }

    public List<String> quaryVideoUrls() {
        return column("video_path", null, null);
    }

    /**
     * Selects one expression per row in _id order; an expression that yields SQL NULL becomes a
     * null entry in the list.
     */
    private List<String> column(String expression, String selection, String[] args) {
        List<String> list = new ArrayList<String>();
        Cursor c = db().query(TABLE, new String[]{expression}, selection, args, null, null, "_id");
        try {
            while (c.moveToNext()) {
                list.add(c.getString(0));
            }
        } finally {
            c.close();
        }
        return list;
    }
}
