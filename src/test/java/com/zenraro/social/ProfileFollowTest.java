/*
 * Opens Bob's profile as a logged-in Ann and checks the header, the album strip and the video
 * grid. It then runs a follow and unfollow round trip, seen both in the label and on the server,
 * and opens the fans list, which pages in steps of 20. scrollToEnd, which MessagesTest also uses,
 * moves a list to its last row and sends the idle scroll event that asks for the next page. idle
 * waits for a pull-to-refresh view to return to its IDLE state. The second test checks that a list
 * of exactly 20 fans keeps its rows when the following page comes back empty.
 */
package com.zenraro.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lee.pullrefresh.ui.PullToRefreshBase;
import com.lee.pullrefresh.ui.PullToRefreshHeadeAndFooterGridView;
import com.zenraro.R;
import com.zenraro.StandIn;
import com.zenraro.adapter.AnotherUserCenterAdapter;
import com.zenraro.adapter.FocusOrFansAdapter;
import com.zenraro.ui.AnotherUserCenterActivity;
import com.zenraro.ui.UserFocusOrFansListActivity;
import com.zenraro.view.ItemAlbumView;
import com.zenraro.view.ItemUserCenterView;
import com.zenraro.view.RefreshableListView;
import com.zenraro.view.WithFousButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;


import server.AccountPaths;
import server.SocialPaths;
import server.Store;

/** J10: another user's profile with its album strip and videos; follow, unfollow; the paged fans list. */
@RunWith(RobolectricTestRunner.class)
public class ProfileFollowTest {
    private Store.Account ann, bob;

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        String n = StandIn.server.api.store.nextId();
        ann = StandIn.register("131" + n, "secret", "Ann" + n);
        bob = StandIn.register("130" + n, "secret", "Bob" + n);
        StandIn.login("131" + n, "secret");
    }

    /** Scrolls the list to its end, where it loads the next page. */
    public static void scrollToEnd(RefreshableListView view) {
        ListView list = view.getRefreshableView();
        // Selecting the last row, measuring and laying the list out at 320 by 400, and draining
        // the main looper put the list at its end before the scroll event is sent.
        list.setSelection(list.getCount() - 1);
        list.measure(0, 0);
        list.layout(0, 0, 320, 400);
        shadowOf(Looper.getMainLooper()).idle();
        // The idle scroll state is the point where the view checks for its end and asks for the
        // next page.
        view.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** Waits until the view's refresh (or load) has ended, as the user waits for the spinner to go. */
    public static void idle(PullToRefreshBase<?> view) {
        // IDLE and mState are private in PullToRefreshBase, so both are read by reflection, and
        // the poll ends once the two are equal.
        int idle = ReflectionHelpers.getStaticField(PullToRefreshBase.class, "IDLE");
        StandIn.until(() -> idle == (int) ReflectionHelpers.getField(view, "mState"));
    }

    /**
     * Reads the fans count as the header shows it, so checks compare text, as in "0" and "1".
     */
    private static String fans(ItemUserCenterView header) {
        return ((TextView) header.findViewById(R.id.tv_fans)).getText().toString();
    }

    @Test
    public void profileAlbumsVideosFollowUnfollowAndFansPages() throws Exception {
        SocialPaths social = StandIn.server.api.area(SocialPaths.class);
        // The profile's album strip and video grid are filled from these entries, and only counts
        // and titles are checked.
        social.addAlbum(bob.uid(), "http://127.0.0.1:1/a1.png");
        social.addAlbum(bob.uid(), "http://127.0.0.1:1/a2.png");
        social.addVideo(bob.uid(), "first", "http://127.0.0.1:1/v1.png", "http://127.0.0.1:1/v1.mp4");
        AnotherUserCenterActivity profile = Robolectric.buildActivity(AnotherUserCenterActivity.class,
                new Intent().putExtra(AnotherUserCenterActivity.EXTRA_UID, bob.uid())).setup().get();
        // After a short wait, the header, the video adapter and later the album view are read from
        // private fields by reflection.
        StandIn.later(300);
        ItemUserCenterView header = ReflectionHelpers.getField(profile, "itemUserCenterView");
        AnotherUserCenterAdapter videos = ReflectionHelpers.getField(profile, "mAdapter");
        StandIn.until(() -> videos.getCount() == 1);
        assertEquals(bob.str("nick"), ((TextView) header.findViewById(R.id.tv_nick)).getText().toString());
        assertEquals("0", fans(header));
        ItemAlbumView albums = ReflectionHelpers.getField(profile, "mItemAlbumView");
        // The album strip's second child holds one view per album, so two albums give two
        // children.
        assertEquals(2, ((LinearLayout) albums.getChildAt(1)).getChildCount());
        assertEquals("first", videos.getItem(0).getTitle());

        TextView followLabel = (TextView) profile.findViewById(R.id.tv_fous_flag);
        followLabel.performClick();
        // The label changes once the follow request returns. Then the button state and the
        // server's follow record must agree with it.
        StandIn.until(() -> "已关注".equals(followLabel.getText().toString()));
        assertEquals(1, ((WithFousButton) profile.findViewById(R.id.with_fous_bt)).getCurrentState());
        assertTrue(StandIn.server.api.area(AccountPaths.class).follows(ann.uid(), bob.uid()));
        PullToRefreshHeadeAndFooterGridView grid = (PullToRefreshHeadeAndFooterGridView) profile.findViewById(R.id.refresh_header_gridview);
        // A pull refresh reloads the header, which is when the fans count shows the new follower.
        // idle waits for that refresh to end before the next pull.
        grid.doPullRefreshing(true, 0);
        StandIn.until(() -> "1".equals(fans(header)));
        idle(grid);

        followLabel.performClick();
        // Unfollowing first asks for confirmation in a dialog, and its confirm button sends the
        // request.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        StandIn.until(() -> "关注".equals(followLabel.getText().toString()));
        assertFalse(StandIn.server.api.area(AccountPaths.class).follows(ann.uid(), bob.uid()));
        grid.doPullRefreshing(true, 0);
        StandIn.until(() -> "0".equals(fans(header)));

        // 21 fans: the list shows a page of 20, then the last one at the end of the list.
        for (int i = 0; i < 21; i++) {
            // Each fan is registered with no phone or password and follows Bob through a direct
            // post.
            StandIn.post(StandIn.register(null, null, "fan" + i), "/user/add_follow", "to_uid", bob.uid());
        }
        // The helper has already scrolled past the first 20, so the count must reach 21.
        FocusOrFansAdapter rows = ReflectionHelpers.getField(fansScrolledToEnd(profile, header), "mFocusOrFansAdapter");
        StandIn.until(() -> rows.getCount() == 21);
    }

    @Test
    public void exactlyOnePageOfFansKeepsItsRowsWhenTheNextPageIsEmpty() throws Exception {
        // Exactly 20 fans fill one page, so the page after it comes back empty.
        for (int i = 0; i < 20; i++) {
            StandIn.post(StandIn.register(null, null, "fan" + i), "/user/add_follow", "to_uid", bob.uid());
        }
        AnotherUserCenterActivity profile = Robolectric.buildActivity(AnotherUserCenterActivity.class,
                new Intent().putExtra(AnotherUserCenterActivity.EXTRA_UID, bob.uid())).setup().get();
        ItemUserCenterView header = ReflectionHelpers.getField(profile, "itemUserCenterView");
        // The profile must show all 20 fans in its header before the list is opened.
        StandIn.advanceUntil(() -> "20".equals(fans(header)));
        RefreshableListView list = (RefreshableListView) fansScrolledToEnd(profile, header).findViewById(R.id.expandable_listview);
        // Waits for the load started by the scroll to end, then checks that the first page's rows
        // are still there.
        idle(list);
        assertFalse(list.isEmpty());
    }

    /** Opens the fans list from the profile's header, waits for its first page of 20 and scrolls to its end. */
    private static UserFocusOrFansListActivity fansScrolledToEnd(AnotherUserCenterActivity profile, ItemUserCenterView header) {
        // Tapping the fans block of the header records an intent, and the list screen is built
        // from it.
        header.findViewById(R.id.llt_fans).performClick();
        Intent toFans = shadowOf(profile).getNextStartedActivity();
        UserFocusOrFansListActivity fansScreen = Robolectric.buildActivity(UserFocusOrFansListActivity.class, toFans).setup().get();
        StandIn.later(300);
        RefreshableListView list = (RefreshableListView) fansScreen.findViewById(R.id.expandable_listview);
        FocusOrFansAdapter rows = ReflectionHelpers.getField(fansScreen, "mFocusOrFansAdapter");
        // The first page must be complete before scrolling, or the scroll would not reach the
        // second page.
        StandIn.until(() -> rows.getCount() == 20);
        scrollToEnd(list);
        return fansScreen;
    }
}
