package com.zenraro.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.zenraro.ChatDBManager;
import com.zenraro.ChatHistoryDBManager;
import com.zenraro.Controller;
import com.zenraro.DamiTVAPP;
import com.zenraro.R;
import com.zenraro.StandIn;
import com.zenraro.fashion.ChatActivity;
import com.zenraro.fashion.FashionFriendActivity;
import com.zenraro.fragment.ChatHistoryFragment;
import com.zenraro.model.ChatHistory;
import com.zenraro.model.User;
import com.zenraro.tools.SpUtils;
import com.zenraro.ui.FriendNewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The unread counts the chat screens keep (conversation rows, friend requests, the total) and an offline send. */
@RunWith(RobolectricTestRunner.class)
public class UnreadRulesTest {
    private User me;
    private DamiTVAPP app;

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        app = DamiTVAPP.getInstance();
        me = new User();
        me.setUid(StandIn.server.api.store.nextId());
        me.setNick("Me");
        app.setUser(me);
        Controller.getInstance(app).setUser(me);
    }

    private ChatHistory conversation(String with, int unread) {
        ChatHistory h = new ChatHistory();
        h.uid = me.getUid();
        h.toUid = with;
        h.nick = "Peer" + with;
        h.sendNick = h.nick;
        h.content = "hello";
        h.curTime = System.currentTimeMillis();
        h.num = unread;
        ChatHistoryDBManager.getInstance(app).insertChatHistory(h);
        return h;
    }

    private static Intent chatWith(String uid) {
        User peer = new User();
        peer.setUid(uid);
        peer.setNick("Peer" + uid);
        return new Intent().putExtra("user", peer);
    }

    @Test
    public void theConversationListTotalsRowsAndFriendRequests() {
        conversation("a" + me.getUid(), 2);
        conversation("b" + me.getUid(), 3);
        SpUtils.setFriendUnread(1);
        FashionFriendActivity hub = Robolectric.buildActivity(FashionFriendActivity.class).setup().get();
        StandIn.until(() -> FriendsChatTest.list(hub, ChatHistoryFragment.class).getAdapter().getItemCount() == 2);
        assertEquals(6, SpUtils.getChatUnread());
    }

    @Test
    public void openingAConversationTakesItsUnreadOffTheTotal() {
        String peer = "c" + me.getUid();
        conversation(peer, 3);
        SpUtils.setChatUnread(7);
        Robolectric.buildActivity(ChatActivity.class, chatWith(peer)).setup();
        assertEquals(4, SpUtils.getChatUnread());
        assertEquals(0, ChatHistoryDBManager.getInstance(app).queryUser(me.getUid(), peer).num);
    }

    @Test
    public void leavingFriendRequestsTakesThemOffTheTotal() {
        SpUtils.setChatUnread(6);
        SpUtils.setFriendUnread(2);
        Robolectric.buildActivity(FriendNewActivity.class).setup().pause();
        assertEquals(4, SpUtils.getChatUnread());
        assertEquals(0, SpUtils.getFriendUnread());
    }

    @Test
    public void offlineSendKeepsTheTextAndStoresNothing() {
        String peer = "d" + me.getUid();
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, chatWith(peer)).setup().get();
        EditText input = (EditText) chat.findViewById(R.id.et_chat);
        input.setText("are you there");
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("消息发送失败！请稍后再试！", ShadowToast.getTextOfLatestToast());
        assertEquals("are you there", input.getText().toString());
        assertTrue(ChatDBManager.getInstance(app).queryUserList(me.getUid(), peer).isEmpty());
    }
}
