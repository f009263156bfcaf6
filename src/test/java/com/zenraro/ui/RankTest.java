/*
 * Seeds gifts between three accounts straight on the server. It then checks
 * ContributeAnchorActivity's contributor list and cycle popup, and RankActivity's two rank types
 * and month cycle. Lists are read from private fields through reflection and waited on until the
 * server data has loaded. The second test has 21 fans give one gift each, to check that the
 * contributor list loads a second page and that a row from it opens that contributor's profile.
 */
package com.zenraro.ui;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;

import com.zenraro.R;
import com.zenraro.StandIn;
import com.zenraro.adapter.ContributeAnchorAdapter;
import com.zenraro.model.User;
import com.zenraro.page.RankPage;
import com.zenraro.recycleradapter.RankAdapter;
import com.zenraro.social.ProfileFollowTest;
import com.zenraro.view.RefreshableListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import server.Store;

/** J22: an anchor's contributors by cycle; the rank lists by type and cycle. */
@RunWith(RobolectricTestRunner.class)
public class RankTest {

    @Test
    public void contributorsByCycleAndRankByTypeAndCycle() throws Exception {
        Screens.start(false);
        Store.Account anchor = Screens.user("13700000221", "Anchor", 0);
        Store.Account bob = Screens.user("13700000222", "Bob", 500);
        Store.Account cat = Screens.user("13700000223", "Cat", 500);
        // Bob gives gift 3 and Cat gives gift 2 to the anchor, and Cat gives gift 2 to Bob; the
        // coupons below show gift 3 is worth 100 and gift 2 is worth 10.
        StandIn.post(bob, "/gift/give", "uid", anchor.uid(), "gid", "3", "quantity", "1");
        StandIn.post(cat, "/gift/give", "uid", anchor.uid(), "gid", "2", "quantity", "1");
        StandIn.post(cat, "/gift/give", "uid", bob.uid(), "gid", "2", "quantity", "1");
        // The screens are viewed as Cat.
        StandIn.login("13700000223", "secret");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContributeAnchorActivity.class).putExtra("anchorId", anchor.uid());
        ContributeAnchorActivity contributors = Screens.open(ContributeAnchorActivity.class, intent);
        StandIn.later(300);
        ContributeAnchorAdapter rows = ReflectionHelpers.getField(contributors, "mAdapter");
        StandIn.until(() -> rows.getCount() == 2);
        // Contributors are ordered by amount: Bob's 100 before Cat's 10.
        assertEquals("Bob", rows.getItem(0).getNick());
        assertEquals("100", rows.getItem(0).getCoupon());
        assertEquals("10", rows.getItem(1).getCoupon());
        // The title opens the cycle list; "本场" (this live) has none: the anchor never went live.
        Screens.tap(contributors, R.id.tv_mid_title);
        PopupWindow cycles = ReflectionHelpers.getField(contributors, "mPopupWindow");
        ListView list = (ListView) cycles.getContentView();
        // The first item of the cycle popup is cycle 1, this live.
        list.performItemClick(list.getChildAt(0), 0, 0);
        StandIn.later(300);
        // The cycle field and the emptied list are polled together, so the check waits for the
        // reload and not just the cycle change.
        StandIn.until(() -> Integer.valueOf(1).equals(ReflectionHelpers.getField(contributors, "cycle"))
                && ((java.util.List<?>) ReflectionHelpers.getField(contributors, "list")).isEmpty());
        assertEquals("本场", ((android.widget.TextView) contributors.findViewById(R.id.tv_mid_title)).getText().toString());

        RankActivity rank = Screens.open(RankActivity.class, new Intent(RuntimeEnvironment.getApplication(), RankActivity.class));
        RankPage page = ReflectionHelpers.getField(rank, "rankPage");
        StandIn.later(1000);
        // Two entries with the anchor first fit gifts received: the anchor with 100 + 10 = 110,
        // then Bob with 10.
        StandIn.until(() -> page.recyclerView.getAdapter() instanceof RankAdapter && page.recyclerView.getAdapter().getItemCount() == 2);
        assertEquals(anchor.uid(), rankUid(page, 0));
        // The second type fits gifts given: Bob's 100 ahead of Cat's 10 + 10 = 20.
        rank.findViewById(R.id.navigation_bar_2).performClick();
        StandIn.later(1000);
        StandIn.until(() -> page.recyclerView.getAdapter().getItemCount() == 2 && bob.uid().equals(rankUid(page, 0)) && cat.uid().equals(rankUid(page, 1)));
        ((RadioGroup) rank.findViewById(R.id.rg_title)).check(R.id.tv_mid_title_month);
        StandIn.until(() -> Integer.valueOf(4).equals(ReflectionHelpers.getField(rank, "cycle")));
    }

    @Test
    public void aContributorOnTheSecondPageOpensTheirOwnProfile() throws Exception {
        Screens.start(false);
        Store.Account anchor = Screens.user("13700000231", "Anchor", 0);
        // Twenty-one fans, each with 500 coins, give one gift 2 each, one more than the 20 rows
        // the first page holds.
        for (int i = 0; i < 21; i++) {
            Store.Account fan = StandIn.register(null, null, "fan" + i);
            fan.put("coin", "500");
            StandIn.post(fan, "/gift/give", "uid", anchor.uid(), "gid", "2", "quantity", "1");
        }
        StandIn.login("13700000231", "secret");
        ContributeAnchorActivity contributors = Screens.open(ContributeAnchorActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ContributeAnchorActivity.class).putExtra("anchorId", anchor.uid()));
        StandIn.later(300);
        ContributeAnchorAdapter rows = ReflectionHelpers.getField(contributors, "mAdapter");
        RefreshableListView view = (RefreshableListView) contributors.findViewById(R.id.listview);
        StandIn.until(() -> rows.getCount() == 20);
        // The list is settled and scrolled to its end, which loads the second page with the last
        // fan.
        ProfileFollowTest.idle(view);
        ProfileFollowTest.scrollToEnd(view);
        StandIn.until(() -> rows.getCount() == 21);

        // The row from the second page opens the contributor it shows.
        view.getRefreshableView().performItemClick(null, 20, 20);
        User opened = (User) Screens.started(AnotherUserCenterActivity.class).getSerializableExtra(AnotherUserCenterActivity.EXTRA_USER);
        assertEquals(rows.getItem(20).getUid(), opened.getUid());
    }

    /**
     * Reads the rank adapter's private mDatas; callers wait first until the adapter is a filled
     * RankAdapter.
     */
    private static String rankUid(RankPage page, int position) {
        RecyclerView.Adapter<?> a = page.recyclerView.getAdapter();
        java.util.List<com.zenraro.model.User> users = ReflectionHelpers.getField(a, "mDatas");
        return users.get(position).getUid();
    }
}
