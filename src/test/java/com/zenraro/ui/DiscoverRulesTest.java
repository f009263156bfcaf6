/*
 * Covers the fallbacks and confirmations of the discovery and goddess screens. FousFragment falls
 * back to recommended anchors when the user follows nobody, and DaMiBangBangActivity's nearby tab
 * ranks people. Unfollowing a goddess asks first, and an empty story comment is refused. An answer
 * that arrives after the nearby tab is picked must not fill the nearby list. Each test registers
 * and logs in accounts, seeds the server directly, and waits with advanceUntil before checking
 * adapters or server state.
 */
package com.zenraro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zenraro.R;
import com.zenraro.StandIn;
import com.zenraro.adapter.RecommendAnchorAdapter;
import com.zenraro.fragment.FousFragment;
import com.zenraro.model.User;
import com.zenraro.social.ProfileFollowTest;
import com.zenraro.view.RefreshableListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.AccountPaths;
import server.GoddessPaths;
import server.Store;

/** The rules the discovery and goddess screens follow: fallbacks, tabs and confirmations. */
@RunWith(RobolectricTestRunner.class)
public class DiscoverRulesTest {

    @Test
    public void followingNobodyShowsRecommendedAnchorsInstead() throws Exception {
        Screens.start(false);
        // Jay exists, but Ivy follows nobody, so her followed list is empty and must fall back to
        // recommendations.
        StandIn.register("13900000401", "secret", "Ivy");
        StandIn.register("13900000402", "secret", "Jay");
        StandIn.login("13900000401", "secret");
        FousFragment fous = Screens.host(new FousFragment());
        fous.setUserVisibleHint(true);
        ListView list = ((RefreshableListView) fous.getView().findViewById(R.id.listview)).getRefreshableView();
        // Once the list has headers, the adapter may be wrapped in a HeaderViewListAdapter, so
        // both forms are accepted.
        StandIn.advanceUntil(() -> list.getAdapter() instanceof RecommendAnchorAdapter
                || list.getAdapter() instanceof android.widget.HeaderViewListAdapter
                && ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() instanceof RecommendAnchorAdapter);
    }

    @Test
    public void nearbyTabListsTheSameCityBeforeTheSameProvince() throws Exception {
        Screens.start(false);
        Store.Account jo = StandIn.register("13900000411", "secret", "Jo");
        Store.Account kim = StandIn.register("13900000412", "secret", "Kim");
        Store.Account lu = StandIn.register("13900000413", "secret", "Lu");
        // Jo and Lu share province 9 and city 91, while Kim shares only province 9. Jo is the
        // viewer and is left out, so two rows remain: Lu first, being in the same city, then Kim.
        jo.put("province", "9");
        jo.put("city", "91");
        kim.put("province", "9");
        kim.put("city", "92");
        lu.put("province", "9");
        lu.put("city", "91");
        StandIn.login("13900000411", "secret");
        DaMiBangBangActivity screen = Screens.open(DaMiBangBangActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DaMiBangBangActivity.class));
        ((ViewGroup) screen.findViewById(R.id.ll_navigation)).getChildAt(1).performClick();
        // The child at index 1 of ll_navigation, tapped just above, is the nearby tab.
        ListView people = ((RefreshableListView) screen.findViewById(R.id.listview)).getRefreshableView();
        StandIn.advanceUntil(() -> people.getAdapter() != null && people.getAdapter().getCount() == 2);
        assertEquals("Lu", ((User) people.getAdapter().getItem(0)).getNick());
        assertEquals("Kim", ((User) people.getAdapter().getItem(1)).getNick());
    }

    @Test
    public void unfollowingAGoddessAsksFirst() throws Exception {
        Screens.start(false);
        Store.Account max = StandIn.register("13900000421", "secret", "Max");
        Store.Account nia = StandIn.register("13900000422", "secret", "Nia");
        // Max follows Nia through the API beforehand, so the photo screen opens already showing
        // the followed state.
        StandIn.post(max, "/user/add_follow", "to_uid", nia.uid());
        // Nia needs one album photo so the grid has a cell to open.
        StandIn.server.api.area(GoddessPaths.class).addPhoto(nia.uid(), StandIn.server.api.url() + "/qiniu.files/nia.png");
        StandIn.login("13900000421", "secret");
        GoddessAlbumActivity album = Screens.open(GoddessAlbumActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GoddessAlbumActivity.class));
        android.widget.GridView grid = ((com.lee.pullrefresh.ui.PullToRefreshGridView) album.findViewById(R.id.gv_goddess_album)).getRefreshableView();
        StandIn.advanceUntil(() -> grid.getAdapter().getCount() > 0);
        // Clicking cell 0 starts GoddessAlbumInfoActivity, which Screens.follow then builds from
        // the started intent.
        grid.performItemClick(null, 0, 0);
        GoddessAlbumInfoActivity photo = Screens.follow(GoddessAlbumInfoActivity.class);
        TextView follow = (TextView) photo.findViewById(R.id.tv_fous);
        StandIn.advanceUntil(() -> "已关注".equals(follow.getText().toString()));

        // The first tap only asks: the follow still holds until the dialog's confirm is pressed,
        // after which the label reverts and the server drops the follow.
        follow.performClick();
        assertTrue(StandIn.server.api.area(AccountPaths.class).follows(max.uid(), nia.uid()));
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        StandIn.advanceUntil(() -> "关注".equals(follow.getText().toString()));
        assertFalse(StandIn.server.api.area(AccountPaths.class).follows(max.uid(), nia.uid()));
    }

    @Test
    public void anEmptyStoryCommentIsRefusedBeforeItIsSent() throws Exception {
        Screens.start(false);
        StandIn.register("13900000431", "secret", "Oda");
        // A story with empty fields is enough for the comment screen, which is opened by the
        // newsID extra.
        String story = StandIn.server.api.area(GoddessPaths.class).addStory("Quiet", "", "", "");
        StandIn.login("13900000431", "secret");
        GoddessStoryCommentActivity comments = Screens.open(GoddessStoryCommentActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GoddessStoryCommentActivity.class).putExtra("newsID", story));
        // Committing with nothing typed shows the empty-comment toast, and the server's comment
        // list for type 6 and this story stays empty.
        comments.findViewById(R.id.comment_commit).performClick();
        Screens.toast(comments.getString(R.string.comment_can_not_be_empty));
        assertEquals(0, StandIn.server.api.area(server.CirclePaths.class).comments("6", story).size());
    }

    @Test
    public void guessYouLikeAnsweringAfterTheNearbyTabIsChosenStaysOutOfIt() throws Exception {
        Screens.start(false);
        Store.Account me = StandIn.register("13900000441", "secret", "Pia");
        Store.Account ned = StandIn.register("13900000442", "secret", "Ned");
        me.put("province", "9");
        me.put("city", "91");
        ned.put("province", "9");
        ned.put("city", "92");
        // Gus, a third account that follows Pia, must not appear in the nearby list, which ends up
        // holding only Ned.
        StandIn.post(StandIn.register(null, null, "Gus"), "/user/add_follow", "to_uid", me.uid());
        StandIn.login("13900000441", "secret");
        DaMiBangBangActivity screen = Screens.open(DaMiBangBangActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DaMiBangBangActivity.class));
        RefreshableListView view = (RefreshableListView) screen.findViewById(R.id.listview);
        // A slow server: the guess-you-like request is on its way and the user picks the nearby tab before it answers.
        synchronized (StandIn.server.api.store) {
            // The nearby tab is tapped while this thread holds the store's lock, so the earlier
            // request is still pending when the tab changes.
            StandIn.later(200);
            ((ViewGroup) screen.findViewById(R.id.ll_navigation)).getChildAt(1).performClick();
        }
        // Once the list is idle it must be empty: the late answer was not shown under the nearby
        // tab.
        ProfileFollowTest.idle(view);
        ListView people = view.getRefreshableView();
        assertEquals(0, people.getAdapter().getCount());
        // The nearby results then arrive with only Ned, who shares Pia's province but not her
        // city.
        StandIn.advanceUntil(() -> people.getAdapter().getCount() > 0);
        assertEquals(1, people.getAdapter().getCount());
        assertEquals("Ned", ((User) people.getAdapter().getItem(0)).getNick());
    }
}
