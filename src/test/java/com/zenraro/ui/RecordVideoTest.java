/*
 * End-to-end test of an event video: joined from the event screen, recorded, trimmed, published
 * with a title and type, uploaded from the list, then checked on the server and in the event's
 * listing. setUp registers and logs in a new account, opens MainActivity so the video folders and
 * database exist, and fills samples from a seeded Random. record writes those bytes as the
 * camera's file and registers Robolectric metadata, a first frame and a track for that path, so
 * the media readers in the app find a 20 s video. The final checks compare what the server stored
 * with the test's inputs, down to the uploaded bytes.
 */
package com.zenraro.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldato.kuplaycamera.ZaldaToCamera;
import com.zenraro.R;
import com.zenraro.StandIn;
import com.zenraro.model.ActiveInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.Random;

import server.CirclePaths;

/** J25: an event's video recorded, trimmed, published and uploaded from the recording screens, then listed under the event. */
@RunWith(RobolectricTestRunner.class)
public class RecordVideoTest {
    /**
     * 48 KiB buffer used both as the recording's file content and as its extractor track; the
     * server's stored file is compared with it byte for byte.
     */
    private final byte[] samples = new byte[48 * 1024];

    /**
     * Kept so tearDown can stop the upload list this test opens.
     */
    private ActivityController<RecordVideoListActivity> uploading;

    @Before
    public void setUp() throws Exception {
        Screens.start(false);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        String mobile = "1370000" + StandIn.server.api.store.digits(4);
        StandIn.register(mobile, "secret", "Ann");
        StandIn.login(mobile, "secret");
        // The home screen after login sets up the user's video folders and recorded-video database.
        Screens.open(MainActivity.class, null);
        // Random(7) makes the bytes the same on every run.
        new Random(7).nextBytes(samples);
    }

    @After
    public void tearDown() {
        if (uploading != null) {
            uploading.pause().stop(); // leaving the list ends its upload thread
        }
    }

    @Test
    public void eventVideoIsRecordedTrimmedPublishedUploadedAndListed() throws Exception {
        CirclePaths circle = StandIn.server.api.area(CirclePaths.class);
        // Server times are in seconds; the event runs from an hour ago to a day ahead, so it is
        // open now.
        long now = System.currentTimeMillis() / 1000;
        ActiveInfo event = new ActiveInfo();
        // addEvent returns a map whose "id" becomes the activity_id passed in the event extra.
        event.activity_id = (String) circle.addEvent("夏日舞蹈", now - 3600, now + 86400, "http://127.0.0.1:1/e").get("id");
        event.title = "夏日舞蹈";
        Intent eventIntent = new Intent(RuntimeEnvironment.getApplication(), AcitiveDetailActivity.class).putExtra("activeInfo", event);
        Screens.tap(Screens.open(AcitiveDetailActivity.class, eventIntent), R.id.iv_join);

        RecordVideoActivity recorder = Screens.follow(RecordVideoActivity.class);
        Screens.tap(recorder, R.id.checkbox_record);
        // The file path exists only after recording starts, so record runs after the first tap.
        record(ZaldaToCamera.getInstance().mFilePath);
        // Twelve seconds on the main looper clears the ten-second minimum, so the second tap stops
        // the recording and moves to the editor.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
        Screens.tap(recorder, R.id.checkbox_record);

        VideoEditActivity edit = Screens.follow(VideoEditActivity.class);
        StandIn.later(500);
        View seek = edit.findViewById(R.id.seek);
        // Takes the thumb radius as 10 dp in pixels; the drag covers a quarter of the track, whose
        // length is width minus 2 radius. With width 400 and density 1: radius 10, track 380, move
        // to x 105, a quarter of 20 s, so the start becomes 00:05 while the end stays 00:20.
        float radius = 10 * edit.getResources().getDisplayMetrics().density, y = seek.getHeight() / 2f;
        seek.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, radius, y, 0));
        seek.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, radius + (seek.getWidth() - 2 * radius) / 4, y, 0));
        assertEquals("00:05-00:20", ((TextView) edit.findViewById(R.id.tv_seek_tips)).getText().toString());
        Screens.tap(edit, R.id.tv_finish);

        PublishVideoActivity publish = Screens.follow(PublishVideoActivity.class);
        Screens.type(publish, R.id.et_video_title, "跳起来");
        Screens.tap(publish, R.id.choose_type);
        // The type picker is started for a result; instead of opening it, the test returns name 舞蹈
        // and id "2" directly.
        Intent types = shadowOf(publish).getNextStartedActivityForResult().intent;
        assertEquals(SelectAuthTypeActivity.class.getName(), types.getComponent().getClassName());
        shadowOf(publish).receiveResult(types, Activity.RESULT_OK, new Intent().putExtra("name", "舞蹈").putExtra("id", "2"));
        Screens.tap(publish, R.id.tv_right_title);

        // Builds the upload list from the intent the publish screen started, so it gets the same
        // extras.
        uploading = Robolectric.buildActivity(RecordVideoListActivity.class, Screens.started(RecordVideoListActivity.class)).setup();
        RecordVideoListActivity uploads = uploading.get();
        ListView rows = (ListView) uploads.findViewById(R.id.listview);
        // Waits until the single row reads 上传完成 and then checks that its progress reached 100.
        StandIn.until(() -> rows.getChildCount() == 1 && "上传完成".equals(Screens.text(rows.getChildAt(0), R.id.tv_upload_state)));
        assertEquals(100, uploads.mVideoListAdapter.getItem(0).getUploadProgress());
        List<Map<String, Object>> saved = circle.videos(event.activity_id);
        assertEquals(1, saved.size());
        assertEquals("跳起来", saved.get(0).get("title"));
        // cate_id on the server is the "2" returned from the type picker.
        assertEquals("2", saved.get(0).get("cate_id"));
        // The key saved with the video names the file the store received, which must equal
        // samples.
        assertArrayEquals(samples, StandIn.server.api.store.file((String) saved.get(0).get("key")));

        // Reopens the event screen; its listing now shows the uploaded video by title.
        RecyclerView listed = (RecyclerView) Screens.open(AcitiveDetailActivity.class, eventIntent).findViewById(R.id.recyclerview);
        StandIn.until(() -> listed.getChildCount() == 1);
        assertEquals("跳起来", Screens.text(listed.getChildAt(0), R.id.tv_titile));
    }

    /** What the camera leaves at the path: a 20 s recording with its first frame and one track of samples. */
    private void record(String path) throws Exception {
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(samples);
        }
        // Duration 20000 ms, the 20 s the trim assertion relies on.
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "20000");
        // A 36 by 64 frame at time 0, for code that reads the first frame as a cover.
        ShadowMediaMetadataRetriever.addFrame(path, 0, Bitmap.createBitmap(36, 64, Bitmap.Config.ARGB_8888));
        // One 360 by 640 AVC track whose sample data is the same samples array.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(path), MediaFormat.createVideoFormat("video/avc", 360, 640), samples);
    }
}
