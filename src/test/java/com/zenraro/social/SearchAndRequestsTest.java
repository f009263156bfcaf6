package com.zenraro.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.widget.EditText;
import android.widget.ListView;

import com.zenraro.AskFriendDbManager;
import com.zenraro.ChatPeer;
import com.zenraro.R;
import com.zenraro.StandIn;
import com.zenraro.model.User;
import com.zenraro.tools.SpUtils;
import com.zenraro.ui.AnotherUserCenterActivity;
import com.zenraro.ui.FriendNewActivity;
import com.zenraro.ui.FriendSendActivity;
import com.zenraro.ui.HomeSearchActivity;
import com.zenraro.view.RefreshableListView;
import com.zenraro.xmpp.XmppHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import server.Store;

/** J9: search users by name or id and open a profile; send, accept and refuse friend requests. */
@RunWith(RobolectricTestRunner.class)
public class SearchAndRequestsTest {
    private Store.Account ann, bob;

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        String n = StandIn.server.api.store.nextId();
        ann = StandIn.register("135" + n, "secret", "Ann" + n);
        bob = StandIn.register("134" + n, "secret", "Bob" + n);
        StandIn.login("135" + n, "secret");
        StandIn.until(() -> XmppHandler.getInstance(null).isConnected());
    }

    private static User search(HomeSearchActivity screen, String text) {
        ((EditText) screen.findViewById(R.id.searchEt)).setText(text);
        screen.findViewById(R.id.btn_searchTv).performClick();
        ListView list = ((RefreshableListView) screen.findViewById(R.id.listview)).getRefreshableView();
        StandIn.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        list.performItemClick(null, 0, 0);
        Intent profile = shadowOf(screen).getNextStartedActivity();
        assertEquals(AnotherUserCenterActivity.class.getName(), profile.getComponent().getClassName());
        return (User) profile.getSerializableExtra(AnotherUserCenterActivity.EXTRA_USER);
    }

    @Test
    public void searchByNameOrIdThenSendAcceptAndRefuseRequests() throws Exception {
        HomeSearchActivity screen = Robolectric.buildActivity(HomeSearchActivity.class).setup().get();
        RecyclerView recommended = (RecyclerView) screen.findViewById(R.id.recyclerview);
        StandIn.until(() -> recommended.getAdapter() != null);
        assertTrue(recommended.getAdapter().getItemCount() > 0);
        assertEquals(bob.uid(), search(screen, bob.str("nick")).getUid());
        assertEquals(bob.uid(), search(screen, bob.uid()).getUid());

        // From Bob's profile, "add friend" sends the verification text to Bob's account.
        ChatPeer bobsPhone = new ChatPeer(bob);
        FriendSendActivity send = Robolectric.buildActivity(FriendSendActivity.class,
                new Intent().putExtra("uid", bob.uid())).setup().get();
        send.findViewById(R.id.iv_edit).performClick();
        StandIn.until(() -> bobsPhone.requests.size() == 1);
        assertEquals(ann.uid(), bobsPhone.requests.get(0)[0]);
        assertEquals("我是" + ann.str("nick") + ",很高兴认识你", bobsPhone.requests.get(0)[1]);

        // Requests from Cy and Dee: accepting Cy makes both friends, refusing Dee removes it.
        Store.Account cy = StandIn.register("133" + ann.uid(), "secret", "Cy");
        Store.Account dee = StandIn.register("132" + ann.uid(), "secret", "Dee");
        ChatPeer cysPhone = new ChatPeer(cy);
        new ChatPeer(dee).ask(ann.uid(), "hi, Dee here");
        StandIn.until(() -> AskFriendDbManager.getInstance(screen).queryAskFriend(ann.uid(), dee.uid()) != null);
        cysPhone.ask(ann.uid(), "hi, Cy here");
        StandIn.until(() -> AskFriendDbManager.getInstance(screen).queryAskFriend(ann.uid(), cy.uid()) != null);
        assertEquals(2, SpUtils.getFriendUnread());
        assertEquals(2, SpUtils.getChatUnread());

        FriendNewActivity requests = Robolectric.buildActivity(FriendNewActivity.class).setup().get();
        RecyclerView list = (RecyclerView) requests.findViewById(R.id.recyclerview);
        assertEquals(3, list.getAdapter().getItemCount());
        FriendsChatTest.row(list, 0).itemView.findViewById(R.id.tv_money).performClick();
        StandIn.until(() -> StandIn.server.chat.isFriend(ann.uid(), cy.uid()));
        StandIn.until(() -> cysPhone.received.size() == 1);
        assertTrue(StandIn.server.chat.isFriend(cy.uid(), ann.uid()));
        assertEquals("我同意了你的好友验证请求，我们可以开始聊天了~", cysPhone.received.get(0)[0]);

        ItemTouchHelper swipe = ReflectionHelpers.getField(requests, "itemTouchHelper");
        ItemTouchHelper.Callback callback = ReflectionHelpers.getField(swipe, "mCallback");
        callback.onSwiped(FriendsChatTest.row(list, 1), ItemTouchHelper.LEFT);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        assertEquals(2, list.getAdapter().getItemCount());
        assertNull(AskFriendDbManager.getInstance(screen).queryAskFriend(ann.uid(), dee.uid()));
        assertFalse(StandIn.server.chat.isFriend(ann.uid(), dee.uid()));
    }

    @Test
    public void aRequestWithdrawnWhileTheListIsOpenGoesOnRefresh() throws Exception {
        new ChatPeer(bob).ask(ann.uid(), "hi, Bob here");
        AskFriendDbManager stored = AskFriendDbManager.getInstance(RuntimeEnvironment.getApplication());
        StandIn.until(() -> stored.queryAskFriend(ann.uid(), bob.uid()) != null);
        FriendNewActivity requests = Robolectric.buildActivity(FriendNewActivity.class).setup().get();
        RecyclerView list = (RecyclerView) requests.findViewById(R.id.recyclerview);
        assertEquals(1, list.getAdapter().getItemCount());

        // Bob drops Ann from his contacts: her app deletes the stored request; her pull-down shows none.
        StandIn.server.chat.removeFriends(bob.uid(), ann.uid());
        StandIn.until(() -> stored.queryAskFriend(ann.uid(), bob.uid()) == null);
        requests.onRefresh();
        assertEquals(0, list.getAdapter().getItemCount());
    }
}
