/*
 * Singleton facade over one VideoDb that holds the video records. Each data method forwards to
 * that VideoDb and, while none exists, does nothing or returns a default (null, 0 or false).
 * initVideoDB must run before any forwarding call has an effect, and release closes the database
 * and clears the reference, which returns every call to the no-op state until initVideoDB runs
 * again. It also keeps the cap on how many auto-recorded videos to keep.
 */
package com.zenraro.db;

import android.content.Context;

import com.zenraro.model.User;
import com.zenraro.model.Video;
import com.zenraro.tools.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class DbManager {
    private static DbManager dbManager;
    /**
     * Created on the first call; later calls return the same instance.
     */
    public static DbManager getInstance(){
        if(dbManager==null){
            dbManager = new DbManager();
        }
        return dbManager;
    }
    
    private VideoDb mVideoDb;
    
    public VideoDb getVideoDb(){
    	return mVideoDb;
    }
    
    /**
     * Holds Integer.MAX_VALUE until setAutoRecordNum is called.
     */
    protected int mAutoRecordNum = Integer.MAX_VALUE;  // 默认保持自动录制视频个数为最大值
    
    /**
     * 设置自动保存视频个数
     * @param num
     */
    public void setAutoRecordNum(int num) {
    	// Zero or negative input falls back to 6, not to Integer.MAX_VALUE; for example
    	// setAutoRecordNum(0) stores 6 and setAutoRecordNum(3) stores 3.
    	if (num <= 0) {
    		LogUtils.i("keep auto rec video num is invalid ,so num is default value : Integer.max");
    		mAutoRecordNum = 6;  // 设置为非法值，使用默认值6
		} else {
			LogUtils.i("set keep auto rec video num successful: num == "+num);
			mAutoRecordNum = num;
		}
    }
    
    public int getAutoRecordNum() {
    	return mAutoRecordNum;
    }
    
    /**开始上传做数据前处理*/
    public void updateDbBeforeUpload(String title,String desc,String videoId,String cid,String tag,String tagName){
        if(mVideoDb!=null){
            mVideoDb.updateDbBeforeUpload(title, desc, videoId, cid, tag, tagName);
        }
    }
    
    /**上传完成 更新url*/
    public void updateDbForShareUrl(String shareUrl,String videoId){
        if(mVideoDb!=null){
        	mVideoDb.updateDbForShareUrl(shareUrl, videoId);
        }
    }

    /**
     * 根据视频id删除视频数据库
     * @param videoId
     */
    public void deleteAndUpdateDb(String videoId){
        LogUtils.d("test", "deleteAndUpdateDb");
    	// A null id is ignored in the same way as a missing database.
    	if (videoId != null && mVideoDb != null) {
			mVideoDb.deleteDb(videoId);
		}
    }
    
    /**
     * 获取数据库保存的自动录制视频个数
     * @return
     */
    public int getNumWithAutoRecord(){
    	int num = 0;
    	if (mVideoDb != null) {
			long count = mVideoDb.quaryVideoWithAutoRecord();
			// Converts the long count to int through its decimal string, so a count above
			// Integer.MAX_VALUE would make Integer.valueOf throw NumberFormatException.
			num = Integer.valueOf(String.valueOf(count));
		}
    	
    	return num;
    }
    
    public void addDataToDb(Video video){
        if(mVideoDb!=null){
            mVideoDb.insertVideoFromRecord(video);
        }
    }
    
    public void updateDbWithUpload(String videoId,int progress){
        if(mVideoDb!=null){
        	mVideoDb.updateDbWithUpload(videoId,progress);
        }
    }
    
    /**根据path更新标题和缩略图*/
    public void updateDbTitleAndThumb(String videoPath,String title,String thumb,int status,String activity_id,String mGameId){
    	if (mVideoDb != null) {
    		mVideoDb.updateDbTitleAndThumb(videoPath,title,thumb,status,activity_id,mGameId);
    	}
    }
    
    /**录制结束更新数据库*/
    public void updateDbWithRecorded(Video video){
        if(mVideoDb!=null){
        	mVideoDb.updateDbWithRecorded(video);
        }
    }
    /**删除最早录的数据*/
    public List<String> deleteDataWithEarliest(int num){
     	// Stays null when no VideoDb is open; otherwise holds whatever deleteEarliestAutoVideo
     	// returns for num.
     	List<String> list = null;
    	if (mVideoDb != null) {
    		list =mVideoDb.deleteEarliestAutoVideo(num);
    		LogUtils.d("test", "videoPath.size === "+list.size());
		}
    	
    	return list;
    }
    
    public void renameAndUpdateDb(String videoId,String newName){
    	if (mVideoDb != null) {
    		mVideoDb.updataVideoWithRename(videoId,newName);
		}
    }
    
    public void deleteAndUpdateDbByPath(String videoPath){
    	if (videoPath != null && mVideoDb != null) {
			mVideoDb.deleteDbByPath(videoPath);
		}
    }
    
    public String getVideoName(String videoId){
    	String name = null;
    	if (mVideoDb != null) {
    		name = mVideoDb.quaryVideoName(videoId);
		}
    	
    	return name;
    }
    
    public void updateDbWithHandRecord(){
    	if (mVideoDb != null) {
    		mVideoDb.updateVideoWithHandRecord("0");
		}
    }
    
    /**
     * 从数据库获取对应视频
     * @return
     */
    public List<Video> getVideoFromDb(){
    	List<Video> videosList = null;
    	if (mVideoDb != null) {
			videosList = mVideoDb.quaryVideoForNative(0);
		}
    	
    	return videosList;
    }
    
    /**
     * 从数据库中获取单个视频信息
     * @return
     */
    public Video getVideoInfo(String videoId){
    	Video video = null;
    	if (mVideoDb != null) {
    		video = mVideoDb.quaryVideoInfo(videoId);
		}
    	
    	return video;
    }
    
    public Video getVideoInfoWithPath(String videoPath){
        Video video = null;
        if (mVideoDb != null) {
            video = mVideoDb.quaryVideoInfoWithPath(videoPath);
        }

        return video;
    }
    
    /**
     * 获取下一个待上传视频信息
     * @return
     */
    public Video getNextPrepareUploadVideoInfo(){
    	Video video = null;
    	if (mVideoDb != null) {
			video = mVideoDb.nextPrepareUploadVideoInfo();
		}
    	return video;
    }
	
	public Video getLastVideo(){
		// Starts as an empty list, so with no VideoDb the size check below returns null instead of
		// failing.
		List<Video> videosList = new ArrayList<Video>();
    	if (mVideoDb != null) {
    		videosList = mVideoDb.quaryVideoForNative(1);
		}
		
		// Gives the first element of the query result, or null when it is empty.
		return videosList.size()>0?videosList.get(0):null;
	}

	public List<String> getShowNameOfVideo(){
		List<String> showNames=null;
    	if (mVideoDb != null) {
    		showNames = mVideoDb.quaryVideoNameForShow();
		}
		
		return showNames;
	}
    
    /**获取数据库中保存的md5*/
    public List<String> getVideoIds(){
    	List<String> list = null;
    	if (mVideoDb != null) {
			list =mVideoDb.quaryMd5();
		}
    	
    	return list;
    }
    
    /**
     * 把一个从sdcard导入的视频写入到数据库
     */
    public void addVideoFormSDCard(Video video){
    	if (mVideoDb != null) {
			mVideoDb.insertVideoFormSDCard(video);
		}
    }
	
    /**获取数据库中保存的名字*/
    public List<String> getVideoNames(){
    	List<String> list = null;
    	if (mVideoDb != null) {
			list =mVideoDb.quaryVideoNames();
		}
    	
    	return list;
    }
    
    /**获取数据库中保存的url*/
    public List<String> getVideoUrls(){
    	List<String> list = null;
    	if (mVideoDb != null) {
			list =mVideoDb.quaryVideoUrls();
		}
    	
    	return list;
    }
    
    /**获取当前进度*/
    public int getVideoUploadProgress(String videoKey){
    	// Returns 0 when no database is open.
    	int progress = 0;
    	if (mVideoDb != null) {
			progress =mVideoDb.quaryVideoUploadProgress(videoKey);
		}
    	
    	return progress;
    }
    
    /**更新当前状态进度*/
    public void updataVideoStatus(String videoKey,int status){
    	if (mVideoDb != null) {
    		mVideoDb.updateVideoUploadStatus(videoKey, status);
		}
    }
    
    /**更新当前视频上传进度*/
    public void updataVideoProgress(String videoKey,String progress){
    	if (mVideoDb != null) {
    		mVideoDb.updataVideoProgress(videoKey,progress);
		}
    }
    
    /**更新当缩略图路径*/
    public void updataVideoThumbnailUrl(String videoKey,String path){
    	if (mVideoDb != null) {
    		mVideoDb.updataVideoThumbnailUrl(videoKey, path);
		}
    }
    
    /**更新上传七牛的key和上传ID*/
    public void updateDbWithUploadInfo(String videoKey,String key,String ID){
    	if (mVideoDb != null) {
    		mVideoDb.updateDbWithUploadInfo(videoKey, key, ID);
		}
    }
    
    /**
     * 判断本地视频信息是否存在
     */
    public boolean isVideoExist(String videoKey){
    	// Reports false when no database is open, the same answer as a missing record.
    	boolean isExist = false;
    	if (mVideoDb != null) {
			isExist = mVideoDb.isExist(videoKey);
		}
    	
    	return isExist;
    }
    
    /**初始化VideoDB*/
    public void initVideoDB(Context context,User user){
        mVideoDb = new VideoDb(context, user);
		// Requesting a readable database opens the file now, so any create or upgrade step runs
		// here rather than on the first query.
		mVideoDb.getVideoDbHelper(context, user).getReadableDatabase();
    }
    
    public List<Video> getUnFinishVideoList(){
    	List<Video> list = null;
    	if (mVideoDb != null) {
    		list =mVideoDb.getUnFinishVideoList(); 
		}
		return list;
    }
    
    /**
     * 关闭数据库
     */
    public void release(){
    	if (mVideoDb != null) {
			mVideoDb.closeDb();
			// Clearing the reference makes every later call fall back to its no-op default until
			// initVideoDB runs again.
			mVideoDb=null;
		}
    }
}
