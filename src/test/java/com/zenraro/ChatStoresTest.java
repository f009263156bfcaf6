/*
 * Checks the three greenDAO-backed stores on Robolectric's application context. Each test fills a
 * store through its manager, then reads it back through the manager's queries to prove ordering,
 * paging, per-user filtering, updates and deletions. The conversation test also checks that
 * deleting a conversation lowers the unread total kept in SpUtils.
 */
package com.zenraro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.zenraro.model.AskFriend;
import com.zenraro.model.Chat;
import com.zenraro.model.ChatHistory;
import com.zenraro.tools.SpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The chat, conversation and friend-request stores save, find and delete rows through greenDAO. */
@RunWith(RobolectricTestRunner.class)
public class ChatStoresTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    /**
     * Builds a row owned by uid "1". showTime may be null, so the test can see a null column
     * survive the round trip; sendReceive 2 checks that a plain int column is stored.
     */
    private static Chat chat(String toUid, long time, String content, Long showTime) {
        Chat c = new Chat();
        c.uid = "1";
        c.toUid = toUid;
        c.curTime = time;
        c.content = content;
        c.showTime = showTime;
        c.sendReceive = 2;
        return c;
    }

    @Test
    public void chatsOfAPairComeOldestFirstAndAreClearedTogether() {
        ChatDBManager db = new ChatDBManager(ctx);
        // Rows go in newest first, so getting "a" back first shows the list is sorted by curTime,
        // not by insertion order. The row for "3" must stay out of the pair's list.
        db.insertChat(chat("2", 200, "b", null));
        db.insertChat(chat("2", 100, "a", 100L));
        db.insertChat(chat("3", 150, "other", null));

        List<Chat> chats = db.queryUserList("1", "2");
        assertEquals(2, chats.size());
        assertEquals("a", chats.get(0).content);
        assertEquals(Long.valueOf(100), chats.get(0).showTime);
        assertNull(chats.get(1).showTime);
        assertEquals(2, chats.get(1).sendReceive);
        // queryUser gives the pair's latest row, "b" at time 200, not the oldest.
        assertEquals("b", db.queryUser("1", "2").content);

        db.clearUser("1", "2");
        assertTrue(db.queryUserList("1", "2").isEmpty());
        assertNull(db.queryUser("1", "2"));
        assertEquals(1, db.queryUserList("1", "3").size());
    }

    @Test
    public void conversationsPageByTwelveAndDeletingOneTakesItsUnreadOffTheTotal() {
        ChatHistoryDBManager db = new ChatHistoryDBManager(ctx);
        // Thirteen conversations with times 1000 down to 988, three unread each. "u12" holds the
        // lowest time and comes back first, and the thirteenth row spills onto page 1.
        for (int i = 0; i < 13; i++) {
            ChatHistory h = new ChatHistory();
            h.uid = "1";
            h.toUid = "u" + i;
            h.curTime = 1000 - i;
            h.num = 3;
            db.insertChatHistory(h);
        }
        assertEquals(12, db.queryUserList(0, "1").size());
        assertEquals("u12", db.queryUserList(0, "1").get(0).toUid);
        assertEquals(1, db.queryUserList(1, "1").size());
        assertTrue(db.queryUserList(0, "2").isEmpty());

        ChatHistory h = db.queryUser("1", "u5");
        h.num = 5;
        db.updateUser(h);
        assertEquals(5, db.queryUser("1", "u5").getNum());

        // With 7 unread in total, deleting "u5", whose count was raised to 5, leaves 7 - 5 = 2.
        SpUtils.setChatUnread(7);
        db.deleteUser("1", "u5");
        assertEquals(2, SpUtils.getChatUnread());
        assertNull(db.queryUser("1", "u5"));
    }

    @Test
    public void friendRequestsAreKeptPerUserUpdatedAndDeleted() {
        AskFriendDbManager db = new AskFriendDbManager(ctx);
        // The third pair belongs to uid "9", so uid "1" sees two requests and "9" sees one.
        for (String[] p : new String[][] {{"1", "2"}, {"1", "3"}, {"9", "2"}}) {
            AskFriend f = new AskFriend();
            f.setUid(p[0]);
            f.setToUid(p[1]);
            f.setIsMy(true);
            f.setStatus("hi");
            db.insertAskFriend(f);
        }
        assertEquals(2, db.queryAskFriendList("1").size());

        AskFriend f = db.queryAskFriend("1", "2");
        assertTrue(f.getIsMy());
        // isFriend was never set, so the store hands back false for it.
        assertFalse(f.getIsFriend());
        assertEquals("hi", f.getStatus());
        f.setIsFriend(true);
        db.updateAskFriend(f);
        assertTrue(db.queryAskFriend("1", "2").getIsFriend());

        db.deleteAskFriend("1", "2");
        assertNull(db.queryAskFriend("1", "2"));
        assertEquals(1, db.queryAskFriendList("1").size());
        assertEquals(1, db.queryAskFriendList("9").size());
    }
}
