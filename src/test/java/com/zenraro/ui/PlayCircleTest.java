/*
 * Covers the play circle photo flow against the StandIn server. setUp registers and logs in a
 * fresh account, Ann. The feed helper hosts VideoFragment in a new screen on each call, so every
 * call shows the feed as the server now holds it. The first test picks a photo through the start,
 * camera and publish screens and finds it in the feed and the album. The second seeds a photo on
 * the server and adds comments from the feed row, CircleCommentActivity and the older
 * PlayDiscussActivity, checking the server's comment list after each.
 */
package com.zenraro.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenraro.R;
import com.zenraro.StandIn;
import com.zenraro.fragment.VideoFragment;
import com.zenraro.view.RefreshableListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import server.CirclePaths;
import server.Store;

/** J24: a photo posted through the play circle screens shows in the feed; comments add and list on every screen. */
@RunWith(RobolectricTestRunner.class)
public class PlayCircleTest {
    /**
     * The account setUp registers for each test; its uid is used to seed photos and to open the
     * album.
     */
    private Store.Account ann;

    @Before
    public void setUp() throws Exception {
        Screens.start(false);
        // The mobile is seven fixed digits followed by the store's digits(4), rather than one
        // fixed number.
        String mobile = "1390000" + StandIn.server.api.store.digits(4);
        ann = StandIn.register(mobile, "secret", "Ann");
        StandIn.login(mobile, "secret");
    }

    @Test
    public void pickedPhotoIsUploadedSavedAndShownInTheFeed() throws Exception {
        // The search button sits on the host screen's root view, outside the feed, and opens
        // PlayCircleStartActivity.
        feed().getRootView().findViewById(R.id.btn_search).performClick();
        PlayCircleStartActivity start = Screens.follow(PlayCircleStartActivity.class);
        Screens.tap(start, R.id.iv_take_video);
        // The video button starts RecordVideoActivity with an empty "activity_id".
        assertEquals("", Screens.started(RecordVideoActivity.class).getStringExtra("activity_id"));
        Screens.tap(start, R.id.iv_take_pic);
        TakePictureUploadActivity camera = Screens.follow(TakePictureUploadActivity.class);
        Screens.tap(camera, R.id.iv_select_pic);
        // The select button starts a pick for a result; the test answers it with a file Uri for a
        // test picture, as a gallery would.
        Intent pick = shadowOf(camera).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(camera).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(Screens.picture("picked.png"))));

        // After the pick, the camera screen goes on to PublishImageActivity.
        PublishImageActivity publish = Screens.follow(PublishImageActivity.class);
        Screens.type(publish, R.id.et_content, "海边");
        Screens.tap(publish, R.id.tv_publish);
        // Publishing returns to MainActivity.
        Screens.started(MainActivity.class);

        // A new feed is built so it loads after the publish; the new post is expected as its first
        // row.
        RecyclerView feed = feed();
        StandIn.until(() -> "海边".equals(Screens.text(feed.getChildAt(0), R.id.tv_desc)));
        assertEquals("Ann", Screens.text(feed.getChildAt(0), R.id.tv_nick));
        Intent album = new Intent(RuntimeEnvironment.getApplication(), CloudAlbumActivity.class).putExtra("uid", ann.uid());
        RecyclerView photos = (RecyclerView) Screens.open(CloudAlbumActivity.class, album).findViewById(R.id.recyclerview);
        // The album adapter can still be null while the album loads, so the check guards it before
        // counting.
        StandIn.until(() -> photos.getAdapter() != null && photos.getAdapter().getItemCount() == 2);
    }

    @Test
    public void commentsAddAndListInTheFeedTheCommentScreenAndTheDiscussList() {
        CirclePaths circle = StandIn.server.api.area(CirclePaths.class);
        // The photo is seeded straight on the server, skipping the upload screens, and its id is
        // kept to read its comments back.
        String albumId = circle.addPhoto(ann.uid(), "山顶");
        RecyclerView feed = feed();
        StandIn.until(() -> "山顶".equals(Screens.text(feed.getChildAt(0), R.id.tv_desc)));
        // Tapping the comment count opens the chat input on the host screen's root view, where the
        // text is typed and sent.
        feed.getChildAt(0).findViewById(R.id.tv_comment_count).performClick();
        ((TextView) feed.getRootView().findViewById(R.id.et_chat)).setText("好看");
        feed.getRootView().findViewById(R.id.iv_send).performClick();
        // The server keys photo comments by type "2" and the album id; the discuss screen below is
        // opened with the same pair.
        StandIn.until(() -> circle.comments("2", albumId).size() == 1);
        // The feed row shows the new comment as the poster's nick, a colon and the text.
        StandIn.until(() -> "Ann: 好看".equals(Screens.text(feed.getChildAt(0), R.id.tv_text)));

        feed.getChildAt(0).findViewById(R.id.ll_comment_more).performClick();
        CircleCommentActivity comments = Screens.follow(CircleCommentActivity.class);
        RecyclerView list = (RecyclerView) comments.findViewById(R.id.recyclerview);
        // The comment screen loads the one comment already sent from the feed.
        StandIn.until(() -> list.getChildCount() == 1);
        Screens.type(comments, R.id.et_chat, "再来一张");
        Screens.tap(comments, R.id.iv_send);
        StandIn.until(() -> circle.comments("2", albumId).size() == 2 && list.getChildCount() == 2);
        // The comment screen lists newest first, so the second comment is its first row.
        assertEquals("再来一张", Screens.text(list.getChildAt(0), R.id.tv_content));

        Intent discuss = new Intent(RuntimeEnvironment.getApplication(), PlayDiscussActivity.class)
                .putExtra("type", "2").putExtra("topId", albumId);
        PlayDiscussActivity older = Screens.open(PlayDiscussActivity.class, discuss);
        // The older screen's rows live in the ListView inside RefreshableListView.
        ListView rows = ((RefreshableListView) older.findViewById(R.id.listview)).getRefreshableView();
        StandIn.later(200);
        StandIn.until(() -> rows.getCount() == 2);
        Screens.type(older, R.id.edt_send, "第三条");
        Screens.tap(older, R.id.btn_send);
        // The send box clears once the send is handled; that is waited for before a third row is
        // expected.
        StandIn.until(() -> Screens.text(older.getWindow().getDecorView(), R.id.edt_send).isEmpty());
        StandIn.later(200);
        StandIn.until(() -> rows.getCount() == 3);
        // The server list keeps comments oldest first, so the third one sent is at index 2, the
        // reverse of the comment screen's order.
        assertEquals("第三条", ((Map<?, ?>) circle.comments("2", albumId).get(2)).get("content"));
    }

    /** The play circle tab (VideoFragment) in a host screen, and its feed. */
    private static RecyclerView feed() {
        // Each call builds its own host screen, so the feed is loaded afresh from the server.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new VideoFragment()).commitNow();
        // The fragment's view may not hold the recycler view right after commitNow, so the helper
        // waits for it.
        StandIn.until(() -> host.findViewById(R.id.recyclerview) != null);
        return (RecyclerView) host.findViewById(R.id.recyclerview);
    }
}
