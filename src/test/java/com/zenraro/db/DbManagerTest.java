/*
 * Walks one video's row through the upload database kept by the DbManager singleton. The row is
 * added from storage, marked prepared with a title and thumbnail, started with progress and upload
 * keys, read back after a reopen, then finished and deleted by its path. The database is opened
 * for user 42, and the teardown releases it so each test starts from a closed database.
 */
package com.zenraro.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.zenraro.DamiTVAPP;
import com.zenraro.model.User;
import com.zenraro.model.Video;
import com.zenraro.upload.UploadType;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DbManagerTest {
    private final DbManager db = DbManager.getInstance();

    @After
    public void tearDown() {
        db.release();
    }

    private void open() {
        User user = new User();
        user.setUid("42");
        db.initVideoDB(DamiTVAPP.getInstance(), user);
    }

    @Test
    public void publishedVideoMovesThroughItsUploadStates() {
        open();
        Video video = new Video();
        video.setVideoId("md5a");
        video.setVideoUrl("/videos/a.mp4");
        db.addVideoFormSDCard(video);
        // A video added from storage starts in the UNKNOW state and is not yet offered as the next
        // upload.
        assertEquals(UploadType.UNKNOW.value(), db.getVideoInfo("md5a").getShareType());
        assertNull(db.getNextPrepareUploadVideoInfo());

        // Marking it PREPARED is what makes getNextPrepareUploadVideoInfo return it, with the
        // given title and the last argument as its cid.
        db.updateDbTitleAndThumb("/videos/a.mp4", "title", "/videos/a.jpg", UploadType.PREPARED.value(), "7", "3");
        Video next = db.getNextPrepareUploadVideoInfo();
        assertEquals("md5a", next.getVideoId());
        assertEquals("title", next.getVideoTitle());
        assertEquals("3", next.getCid());

        db.updataVideoStatus("md5a", UploadType.STARTUPLOADING.value());
        db.updataVideoProgress("md5a", "45");
        db.updateDbWithUploadInfo("md5a", "qnkey", "pid");
        // Once uploading has started, the video is no longer the next one to prepare.
        assertNull(db.getNextPrepareUploadVideoInfo());

        // The state outlives the open database, as it does across starts.
        db.release();
        open();
        assertEquals(45, db.getVideoUploadProgress("md5a"));
        Video stored = db.getVideoInfo("md5a");
        assertEquals(UploadType.STARTUPLOADING.value(), stored.getShareType());
        assertEquals("qnkey", stored.getQnKeyForVideo());
        // A started but unfinished upload counts among the unfinished videos, and moving it to
        // FINISH takes it out.
        assertEquals(1, db.getUnFinishVideoList().size());

        db.updataVideoStatus("md5a", UploadType.FINISH.value());
        assertEquals(0, db.getUnFinishVideoList().size());
        // Deletion goes by the file path, not the md5 id, and removes the row.
        db.deleteAndUpdateDbByPath("/videos/a.mp4");
        assertNull(db.getVideoInfo("md5a"));
    }
}
