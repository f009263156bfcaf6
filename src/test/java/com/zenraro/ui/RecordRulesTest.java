/*
 * Tests of the rules on the recording, trimming, publishing and upload-list screens, run under
 * Robolectric against the StandIn server. setUp reports external storage as mounted, registers and
 * logs in an account with a four-digit suffix from the store, and calls Controller.initialize to
 * set up the video folders and the recorded-video database. The tests seed files, media metadata
 * or database rows themselves and then check toasts, button states, files and database contents.
 * Only the upload-list test keeps its activity controller in uploading, so tearDown can stop that
 * screen.
 */
package com.zenraro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldato.kuplaycamera.ZaldaToCamera;
import com.zenraro.Controller;
import com.zenraro.R;
import com.zenraro.StandIn;
import com.zenraro.db.DbManager;
import com.zenraro.model.Video;
import com.zenraro.upload.UploadType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** The recording screens' rules: ten seconds at least, a discarded recording, what publishing needs, a refused upload. */
@RunWith(RobolectricTestRunner.class)
public class RecordRulesTest {

    /**
     * Set only by the refused-upload test; it stays null elsewhere, so tearDown skips it.
     */
    private ActivityController<RecordVideoListActivity> uploading;

    @Before
    public void setUp() throws Exception {
        Screens.start(false);
        // Storage is reported as mounted before any screen opens, so code that checks the storage
        // state sees it available.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // "1350000" plus four digits from the store gives an eleven-digit mobile.
        String mobile = "1350000" + StandIn.server.api.store.digits(4);
        StandIn.register(mobile, "secret", "Ann");
        StandIn.login(mobile, "secret");
        // As the home screen does after login: the video folders and the recorded-video database.
        Controller.getInstance(RuntimeEnvironment.getApplication()).initialize();
    }

    @After
    public void tearDown() {
        if (uploading != null) {
            uploading.pause().stop(); // leaving the list ends its upload thread
        }
    }

    @Test
    public void aRecordingRunsTenSecondsAtLeastAndClosingItAsksThenDiscardsIt() throws Exception {
        // An empty activity_id opens the recorder without tying the recording to an event.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecordVideoActivity.class).putExtra("activity_id", "");
        RecordVideoActivity recorder = Screens.open(RecordVideoActivity.class, intent);
        Screens.tap(recorder, R.id.checkbox_record);
        // The camera's file path is read after the tap that starts recording, and an empty file is
        // made there so the discard step has a file to delete.
        File recording = new File(ZaldaToCamera.getInstance().mFilePath);
        new FileOutputStream(recording).close();
        // The ten-second minimum is announced at the start, and the record button stays disabled
        // until it has passed.
        Screens.toast("录制视频长度最少为10秒");
        assertFalse(recorder.findViewById(R.id.checkbox_record).isEnabled());
        // Advances the main looper's clock by twelve seconds, past the ten-second minimum, so the
        // delayed re-enable has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
        assertTrue(recorder.findViewById(R.id.checkbox_record).isEnabled());

        Screens.tap(recorder, R.id.iv_close_record);
        // Confirming the close dialog discards the recording: the camera stops, the file is
        // deleted, no next screen starts and the database stays empty.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        assertFalse(ZaldaToCamera.getInstance().isStarted());
        assertFalse(recording.exists());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(DbManager.getInstance().getVideoFromDb().isEmpty());
    }

    @Test
    public void trimmingKeepsTenSecondsAndPublishingNeedsATitleThenAType() throws Exception {
        // An empty file in the user's video folder; its duration comes from the metadata
        // registered next.
        File video = new File(Controller.getInstance(RuntimeEnvironment.getApplication()).getVideoDir(), "trim.mp4");
        new FileOutputStream(video).close();
        // Robolectric's retriever reports 20000 ms, that is 20 seconds, for this path.
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "20000");
        Intent edit = new Intent(RuntimeEnvironment.getApplication(), VideoEditActivity.class).putExtra("videoPath", video.getPath());
        VideoEditActivity editor = Screens.open(VideoEditActivity.class, edit);
        // Gives the editor time to settle before the seek bar's size is read.
        StandIn.later(500);
        View seek = editor.findViewById(R.id.seek);
        // Touches at the left edge and drags to the right edge at mid-height; the selection ends
        // at 00:20 and still spans ten seconds, so it starts at 00:10.
        float y = seek.getHeight() / 2f;
        seek.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, y, 0));
        seek.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, seek.getWidth(), y, 0));
        assertEquals("00:10-00:20", ((TextView) editor.findViewById(R.id.tv_seek_tips)).getText().toString());

        Intent publish = new Intent(RuntimeEnvironment.getApplication(), PublishVideoActivity.class).putExtra("videoPath", video.getPath());
        PublishVideoActivity screen = Screens.open(PublishVideoActivity.class, publish);
        // Publishing without a title toasts first; with a title but no type it toasts again, and
        // the screen stays open both times.
        Screens.tap(screen, R.id.tv_right_title);
        Screens.toast("请输入视频标题");
        Screens.type(screen, R.id.et_video_title, "标题");
        Screens.tap(screen, R.id.tv_right_title);
        Screens.toast("请选择视频类型");
        assertFalse(screen.isFinishing());
    }

    @Test
    public void aVideoTheServerRefusesToSaveGoesBackToStartUpload() throws Exception {
        File file = new File(Controller.getInstance(RuntimeEnvironment.getApplication()).getVideoDir(), "refused.mp4");
        new FileOutputStream(file).close();
        Video video = new Video();
        video.setVideoId("refused");
        video.setVideoUrl(file.getPath());
        // The thumbnail URL points at port 1 on the local host; the test only checks the upload
        // state, not the thumbnail.
        video.setVideoIconUrl("http://127.0.0.1:1/cover.png");
        DbManager db = DbManager.getInstance();
        db.addVideoFormSDCard(video);
        // Its file was sent before (the key is kept), but the server never got it.
        db.updateDbWithUploadInfo("refused", "never-uploaded", "");
        // Marks the row PREPARED with a title and thumbnail, so the list takes it up for upload on
        // opening.
        db.updateDbTitleAndThumb(file.getPath(), "标题", video.getVideoIconUrl(), UploadType.PREPARED.value(), "", "2");

        // setup() opens the list and lets it start its upload work; the controller is kept so
        // tearDown can stop it.
        uploading = Robolectric.buildActivity(RecordVideoListActivity.class, new Intent()).setup();
        RecordVideoListActivity list = uploading.get();
        ListView rows = (ListView) list.findViewById(R.id.listview);
        // The database row first falls back to NOTUPLOAD after the server refuses the save, and
        // only then does the row show 开始上传.
        StandIn.until(() -> db.getVideoInfo("refused").getShareType() == UploadType.NOTUPLOAD.value());
        StandIn.until(() -> rows.getChildCount() == 1 && "开始上传".equals(
                ((TextView) rows.getChildAt(0).findViewById(R.id.tv_upload_state)).getText().toString()));
    }
}
