/*
 * Gives Ann 21 followers and one system message, then follows the path from the message categories
 * into the paged follow notices and on to a sender's profile. Each fan is registered with no phone
 * or password and follows Ann through a direct post to /user/add_follow. The notice list first
 * shows 20 rows and reaches 21 only after ProfileFollowTest.scrollToEnd loads the next page.
 */
package com.zenraro.social;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenraro.R;
import com.zenraro.StandIn;
import com.zenraro.adapter.MyMessageAdapter;
import com.zenraro.ui.AnotherUserCenterActivity;
import com.zenraro.ui.MessageListActivity;
import com.zenraro.ui.MyMessageActivity;
import com.zenraro.view.RefreshableListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import server.SocialPaths;
import server.Store;

/** J13: message categories, a paged list of follow notices, and a tap that opens the sender's profile. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
    private Store.Account ann;

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        String n = StandIn.server.api.store.nextId();
        ann = StandIn.register("129" + n, "secret", "Ann" + n);
        StandIn.login("129" + n, "secret");
    }

    @Test
    public void categoriesThenPagedFollowNoticesThenTheSendersProfile() throws Exception {
        List<Store.Account> fans = new ArrayList<Store.Account>();
        // 21 is one more than a page of 20, so exactly one notice needs the second page.
        for (int i = 0; i < 21; i++) {
            fans.add(StandIn.register(null, null, "fan" + i));
            StandIn.post(fans.get(i), "/user/add_follow", "to_uid", ann.uid());
        }
        StandIn.server.api.area(SocialPaths.class).message(ann.uid(), SocialPaths.SYSTEM, null, "欢迎来到Zenraro");

        MyMessageActivity categories = Robolectric.buildActivity(MyMessageActivity.class).setup().get();
        StandIn.later(300);
        MyMessageAdapter rows = ReflectionHelpers.getField(categories, "mAdapter");
        // Two categories are expected, with system messages first and follow notices second.
        StandIn.until(() -> rows.getCount() == 2);
        assertEquals(SocialPaths.SYSTEM, rows.getItem(0).getMsg_type());
        ListView list = ((RefreshableListView) categories.findViewById(R.id.listview)).getRefreshableView();
        // getView builds row 1 outside the list, which is enough to read its title and tip icon
        // and to click it.
        View follows = rows.getView(1, null, list);
        assertEquals("关注通知", ((TextView) follows.findViewById(R.id.tv_message_title)).getText().toString());
        assertEquals(View.VISIBLE, follows.findViewById(R.id.iv_message_tip).getVisibility());
        follows.performClick();

        Intent toList = shadowOf(categories).getNextStartedActivity();
        MessageListActivity notices = Robolectric.buildActivity(MessageListActivity.class, toList).setup().get();
        StandIn.later(300);
        MyMessageAdapter page = ReflectionHelpers.getField(notices, "mAdapter");
        // The first load stops at a page of 20.
        StandIn.until(() -> page.getCount() == 20);
        RefreshableListView noticeList = (RefreshableListView) notices.findViewById(R.id.listview);
        ProfileFollowTest.scrollToEnd(noticeList);
        StandIn.until(() -> page.getCount() == 21);

        // Tapping the first notice must open the profile of the sender whose uid it carries.
        noticeList.getRefreshableView().performItemClick(null, 0, 0);
        Intent profile = shadowOf(notices).getNextStartedActivity();
        assertEquals(AnotherUserCenterActivity.class.getName(), profile.getComponent().getClassName());
        // Row 0 belongs to fans.get(20), the last fan to follow, so the newest notice comes first.
        assertEquals(fans.get(20).uid(), profile.getStringExtra(AnotherUserCenterActivity.EXTRA_UID));
    }
}
