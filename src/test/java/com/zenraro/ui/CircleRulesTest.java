/*
 * Drives the play-circle screens under Robolectric against the server held in StandIn.server,
 * checking how the client behaves rather than how it looks. Each test seeds photos or comments
 * straight into the server's circle area, then opens a screen or hosts a fragment. It waits with
 * StandIn.until or advanceUntil for the asynchronous load, then acts through views. It checks both
 * the comments the server stored and the intents the app started. Before every test, setUp
 * registers and logs in Ann, so every photo is hers and her own avatar leads to her own profile.
 */
package com.zenraro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.zenraro.R;
import com.zenraro.StandIn;
import com.zenraro.fragment.PlayCircleFragment;
import com.zenraro.model.Comment;
import com.zenraro.social.ProfileFollowTest;
import com.zenraro.view.RefreshableListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import server.CirclePaths;
import server.Store;

/** The play circle's rules: replies and profiles from the comment list, the feed's and the comments' paging, failed posts and empty comments. */
@RunWith(RobolectricTestRunner.class)
public class CircleRulesTest {
    /**
     * The logged-in user in every test; photos are added under her uid, which is why tapping her
     * avatar opens MyUserCenterActivity rather than another user's profile.
     */
    private Store.Account ann;
    /**
     * The server's circle area, used both to seed photos and to read back the comments a screen
     * posted, keyed by type and album id.
     */
    private CirclePaths circle;

    @Before
    public void setUp() throws Exception {
        Screens.start(false);
        // Seven fixed digits plus four from the store make an eleven-digit mobile, for example
        // 1360000 followed by 4821 gives 13600004821, so repeated test runs don't register the
        // same number.
        String mobile = "1360000" + StandIn.server.api.store.digits(4);
        ann = StandIn.register(mobile, "secret", "Ann");
        // The screens act as whoever is logged in, so this must follow the registration and use
        // the same password.
        StandIn.login(mobile, "secret");
        circle = StandIn.server.api.area(CirclePaths.class);
    }

    @Test
    public void tappingACommentRepliesToItsAuthorAndTappingAnAvatarOpensThatProfile() {
        // Bob gets no mobile or password because he never logs in; only his uid and nick are used.
        Store.Account bob = StandIn.register(null, null, "Bob");
        String albumId = circle.addPhoto(ann.uid(), "湖");
        // The comment is built as a raw map and appended to the server's list, so it exists
        // without any client posting it; its comment_id is kept to match the reply's pid later.
        Map<String, Object> bobs = new LinkedHashMap<String, Object>();
        bobs.put("comment_id", StandIn.server.api.store.nextId());
        bobs.put("uid", bob.uid());
        bobs.put("nick", "Bob");
        bobs.put("content", "真美");
        circle.comments("2", albumId).add(bobs);
        // The screen is keyed by the type and album id extras, the same pair used to read the
        // server's list below.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CircleCommentActivity.class)
                .putExtra("type", "2").putExtra("topId", albumId);
        CircleCommentActivity screen = Screens.open(CircleCommentActivity.class, intent);
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.recyclerview);
        // The single seeded comment must be laid out before its row can be clicked.
        StandIn.until(() -> list.getChildCount() == 1);

        // Tapping a row starts a reply: the input is pre-filled with the author's nick as the
        // @Bob: prefix.
        list.getChildAt(0).performClick();
        assertEquals("@Bob:", Screens.text(screen.getWindow().getDecorView(), R.id.et_chat));
        // The typed text keeps the prefix, yet the stored content is only the part after it, and
        // pid links the reply to Bob's comment.
        Screens.type(screen, R.id.et_chat, "@Bob:谢谢");
        Screens.tap(screen, R.id.iv_send);
        List<Map<String, Object>> said = circle.comments("2", albumId);
        // Both the server list and the on-screen rows must reach two, because the post and the
        // reload happen asynchronously.
        StandIn.until(() -> said.size() == 2 && list.getChildCount() == 2);
        assertEquals("谢谢", said.get(1).get("content"));
        assertEquals(bobs.get("comment_id"), said.get(1).get("pid"));
        // Newest comes first, so row 0 is now Ann's reply, and it names Bob as the one replied to.
        assertEquals("Bob", Screens.text(list.getChildAt(0), R.id.tv_reply_nick));

        // Row 1 is Bob's comment, so its avatar opens another user's profile with his uid; row 0
        // is Ann's own and opens her profile screen.
        list.getChildAt(1).findViewById(R.id.civ_my_head).performClick();
        assertEquals(bob.uid(), Screens.started(AnotherUserCenterActivity.class).getStringExtra("uid"));
        list.getChildAt(0).findViewById(R.id.civ_my_head).performClick();
        Screens.started(MyUserCenterActivity.class);
    }

    @Test
    public void theFeedPagesTwelveAtATimeAndItsMoreMenuReportsAPhoto() {
        // Ends holding the id of p13, the last photo added, which the feed lists first and the
        // report must carry.
        String newest = null;
        // Thirteen photos are one more than a page of twelve, so the second page must bring
        // exactly one.
        for (int i = 1; i <= 13; i++) {
            newest = circle.addPhoto(ann.uid(), "p" + i);
        }
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PlayCircleFragment fragment = new PlayCircleFragment();
        fragment.setUserVisibleHint(true);
        // commitNow attaches the fragment synchronously, so its recyclerview exists when it is
        // looked up on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        RecyclerView feed = (RecyclerView) host.findViewById(R.id.recyclerview);
        // Waiting for p13 in the top row shows the newest photo comes first.
        StandIn.until(() -> "p13".equals(Screens.text(feed.getChildAt(0), R.id.tv_desc)));
        assertEquals(12, feed.getAdapter().getItemCount());
        // The more button of p13's row shows the fl_more overlay; reporting from it starts
        // ReportActivity with that photo's id and type 3.
        feed.getChildAt(0).findViewById(R.id.iv_more).performClick();
        assertEquals(View.VISIBLE, host.findViewById(R.id.fl_more).getVisibility());
        host.findViewById(R.id.tv_report).performClick();
        Intent report = Screens.started(ReportActivity.class);
        assertEquals(newest, report.getStringExtra("report_id"));
        assertEquals(3, report.getIntExtra("type", 0));

        // The fragment's load-more hook is called directly instead of scrolling; the one photo
        // left, p1, must arrive as adapter position 12, the thirteenth.
        fragment.onloading();
        StandIn.until(() -> feed.getAdapter().getItemCount() > 12);
        // Position 12 is only bound after scrolling to it, and findViewHolderForAdapterPosition
        // returns null until then, hence the null check inside the wait.
        feed.scrollToPosition(12);
        StandIn.until(() -> "p1".equals(Screens.text(feed.findViewHolderForAdapterPosition(12) == null ? null
                : feed.findViewHolderForAdapterPosition(12).itemView, R.id.tv_desc)));
    }

    @Test
    public void theOlderCommentsLoadTwentyAtATimeUntilAShortPage() throws Exception {
        String albumId = circle.addPhoto(ann.uid(), "山");
        // Posting through the client API as Ann stores the 25 comments with c1 as the oldest and
        // c25 as the newest.
        for (int i = 1; i <= 25; i++) {
            StandIn.post(ann, "/comment/add", "type", "2", "top_id", albumId, "content", "c" + i);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayDiscussActivity.class)
                .putExtra("type", "2").putExtra("topId", albumId);
        PlayDiscussActivity screen = Screens.open(PlayDiscussActivity.class, intent);
        RefreshableListView view = (RefreshableListView) screen.findViewById(R.id.listview);
        ListView rows = view.getRefreshableView();
        StandIn.later(200);
        // The first page shows 20 of the 25.
        StandIn.until(() -> rows.getCount() == 20);
        // The list is settled and then scrolled to its end, which is what asks for older comments.
        ProfileFollowTest.idle(view);
        ProfileFollowTest.scrollToEnd(view);
        // The second page adds the last 5, so the oldest, c1, ends at position 24.
        StandIn.until(() -> rows.getCount() == 25);
        assertEquals("c1", ((Comment) rows.getItemAtPosition(24)).getContent());
        // A second scroll to the end gets nothing back, so a toast is shown, pageIndex is still 1
        // and the row count stays at 25.
        ProfileFollowTest.idle(view);
        ProfileFollowTest.scrollToEnd(view);
        Screens.toast("没有更多数据了");
        assertEquals(1, (int) ReflectionHelpers.getField(screen, "pageIndex"));
        assertEquals(25, rows.getCount());
    }

    @Test
    public void aPhotoThatIsGoneIsNotPostedAndAnEmptyCommentIsNotSent() {
        // The path names a file that does not exist, so publishing must stop at the file check.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PublishImageActivity.class)
                .putExtra(PublishImageActivity.EXTRA_PATH, "/nowhere/temp_.png");
        PublishImageActivity publish = Screens.open(PublishImageActivity.class, intent);
        Screens.tap(publish, R.id.tv_publish);
        Screens.toast("文件不存在!");
        // The screen stays open and no other screen is started.
        assertFalse(publish.isFinishing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        String albumId = circle.addPhoto(ann.uid(), "树");
        Intent discuss = new Intent(RuntimeEnvironment.getApplication(), PlayDiscussActivity.class)
                .putExtra("type", "2").putExtra("topId", albumId);
        PlayDiscussActivity older = Screens.open(PlayDiscussActivity.class, discuss);
        // Spaces alone count as empty: a toast is shown and no comment reaches the server.
        Screens.type(older, R.id.edt_send, "   ");
        Screens.tap(older, R.id.btn_send);
        Screens.toast("请输入评论内容");
        assertEquals(0, circle.comments("2", albumId).size());
    }

    @Test
    public void aCommentFromTheMoreMenuAfterAClosedReplyIsTopLevel() throws Exception {
        String albumId = circle.addPhoto(ann.uid(), "海");
        // Bob's comment is posted through the API, so the feed row for the photo shows it in a
        // tv_text view that can be tapped.
        StandIn.post(StandIn.register(null, null, "Bob"), "/comment/add", "type", "2", "top_id", albumId, "content", "好");
        FragmentActivity host = Screens.host(new PlayCircleFragment()).getActivity();
        RecyclerView feed = (RecyclerView) host.findViewById(R.id.recyclerview);
        // Both the row and its comment text view must exist, because the comment appears after the
        // photo row.
        StandIn.advanceUntil(() -> feed.getChildCount() == 1 && feed.getChildAt(0).findViewById(R.id.tv_text) != null);
        // Tapping Bob's comment opens a reply to him; tapping fl_chat then closes the input
        // without sending.
        feed.getChildAt(0).findViewById(R.id.tv_text).performClick();
        StandIn.advanceUntil(() -> "@Bob:".equals(Screens.text(host, R.id.et_chat)));
        Screens.tap(host, R.id.fl_chat);

        // Opening the input again from the more menu must drop the earlier reply target.
        feed.getChildAt(0).findViewById(R.id.iv_more).performClick();
        Screens.tap(host, R.id.tv_comment);
        Screens.type(host, R.id.et_chat, "我也来");
        Screens.tap(host, R.id.iv_send);
        List<Map<String, Object>> said = circle.comments("2", albumId);
        StandIn.until(() -> said.size() == 2);
        assertEquals("我也来", said.get(1).get("content"));
        // A top-level comment carries no pid, unlike the reply in the first test.
        assertNull(said.get(1).get("pid"));
    }
}
