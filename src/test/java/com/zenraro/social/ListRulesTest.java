/*
 * Covers the quieter branches of three screens. Before each test, a fresh account with prefix 125
 * and a server id registers and logs in. A click with an empty search box keeps the recommendation
 * block and hides the results, while a search that matches nobody shows an empty results list. A
 * system message is listed but tapping it starts nothing. A user with no friends sees the empty
 * view, and the friend count stays hidden.
 */
package com.zenraro.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zenraro.R;
import com.zenraro.StandIn;
import com.zenraro.adapter.MyMessageAdapter;
import com.zenraro.fashion.FashionFriendActivity;
import com.zenraro.ui.HomeSearchActivity;
import com.zenraro.ui.MessageListActivity;
import com.zenraro.view.RefreshableListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import server.SocialPaths;
import server.Store;

/** Branches of the search, message and friend lists: ignored input, empty answers, taps that open nothing. */
@RunWith(RobolectricTestRunner.class)
public class ListRulesTest {
    private Store.Account ann;

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        String n = StandIn.server.api.store.nextId();
        ann = StandIn.register("125" + n, "secret", "Ann" + n);
        StandIn.login("125" + n, "secret");
    }

    @Test
    public void emptySearchIsIgnoredAndNoMatchShowsTheEmptyList() {
        HomeSearchActivity search = Robolectric.buildActivity(HomeSearchActivity.class).setup().get();
        RefreshableListView results = (RefreshableListView) search.findViewById(R.id.listview);
        // The box is still empty here, so the click changes nothing: results stay hidden and
        // recommendations stay visible.
        search.findViewById(R.id.btn_searchTv).performClick();
        assertEquals(View.GONE, results.getVisibility());
        assertEquals(View.VISIBLE, search.findViewById(R.id.ll_recommend).getVisibility());

        ((EditText) search.findViewById(R.id.searchEt)).setText("nobody-" + ann.uid());
        // With text in the box, the click hides recommendations and shows the list, and the poll
        // then expects that list to end up empty.
        search.findViewById(R.id.btn_searchTv).performClick();
        assertEquals(View.VISIBLE, results.getVisibility());
        assertEquals(View.GONE, search.findViewById(R.id.ll_recommend).getVisibility());
        StandIn.until(results::isEmpty);
    }

    @Test
    public void systemMessagesAreListedButOpenNothing() {
        // Puts one system message for Ann straight into the server's social area, before the
        // screen opens.
        StandIn.server.api.area(SocialPaths.class).message(ann.uid(), SocialPaths.SYSTEM, null, "欢迎");
        MessageListActivity list = Robolectric.buildActivity(MessageListActivity.class,
                new Intent().putExtra("msg_type", SocialPaths.SYSTEM)).setup().get();
        assertEquals("系统消息", ((TextView) list.findViewById(R.id.tv_mid_title)).getText().toString());
        // mAdapter is private, so after a short wait it is read by reflection, and the poll then
        // waits for the single message row.
        StandIn.later(300);
        MyMessageAdapter rows = ReflectionHelpers.getField(list, "mAdapter");
        StandIn.until(() -> rows.getCount() == 1);
        ((RefreshableListView) list.findViewById(R.id.listview)).getRefreshableView().performItemClick(null, 0, 0);
        assertNull(shadowOf(list).getNextStartedActivity());
    }

    @Test
    public void noFriendsShowsTheEmptyViewAndNoCount() {
        FashionFriendActivity hub = Robolectric.buildActivity(FashionFriendActivity.class).setup().get();
        // The friend page loads asynchronously, so the empty view is polled for, not checked at
        // once.
        hub.findViewById(R.id.navigation_bar_2).performClick();
        View empty = hub.findViewById(R.id.fl_no_data);
        StandIn.until(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, hub.findViewById(R.id.tv_friend_num).getVisibility());
        // Uses FriendsChatTest.list to reach the friend page's RecyclerView.
        assertTrue(FriendsChatTest.list(hub, com.zenraro.fragment.FriendFragment.class).getAdapter().getItemCount() == 0);
    }
}
