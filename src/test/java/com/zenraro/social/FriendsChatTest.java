/*
 * Runs one long scenario between a logged-in Ann and Bob, whose side is played by a ChatPeer that
 * records what it receives and can send messages back. setUp gives both accounts phone numbers
 * built from the prefixes 137 and 136 and a server-issued id. It then waits for Ann's chat
 * connection and makes the two friends on the chat server. The test walks the friend list, sends a
 * text and a gallery picture from ChatActivity, and clears the conversation. It then checks the
 * unread badge and the conversation list while the chat is closed, and finally deletes the friend.
 * row and list find views inside the RecyclerViews and fragment pages, and ListRulesTest uses list
 * as well.
 */
package com.zenraro.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.zenraro.ChatDBManager;
import com.zenraro.ChatPeer;
import com.zenraro.R;
import com.zenraro.StandIn;
import com.zenraro.fashion.ChatActivity;
import com.zenraro.fashion.FashionFriendActivity;
import com.zenraro.fragment.ChatHistoryFragment;
import com.zenraro.fragment.FriendFragment;
import com.zenraro.tools.SpUtils;
import com.zenraro.ui.MainActivity;
import com.zenraro.xmpp.XmppHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import server.Store;

/** J7: friends and conversations in FashionFriendActivity, private chat in ChatActivity, the unread badge. */
@RunWith(RobolectricTestRunner.class)
public class FriendsChatTest {
    private Store.Account ann, bob;
    private ChatPeer bobsPhone;

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        String n = StandIn.server.api.store.nextId();
        ann = StandIn.register("137" + n, "secret", "Ann" + n);
        bob = StandIn.register("136" + n, "secret", "Bob" + n);
        StandIn.login("137" + n, "secret");
        // The chat connection must be up before the scenario, which sends and receives over it.
        StandIn.until(() -> XmppHandler.getInstance(null).isConnected());
        StandIn.server.chat.makeFriends(ann.uid(), bob.uid());
        bobsPhone = new ChatPeer(bob);
    }

    /**
     * Lays the list out 2000 px tall so its rows are bound, because
     * findViewHolderForAdapterPosition returns null for a row that was never laid out.
     */
    static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        return list.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void friendsChatPictureUnreadClearAndDelete() throws Exception {
        // MainActivity is built only so that its unread badge can be read later, and it stays
        // alive for the whole test.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        FashionFriendActivity friends = Robolectric.buildActivity(FashionFriendActivity.class).setup().get();
        // navigation_bar_2 switches the hub to its friend page. The poll waits until the adapter
        // holds Ann's single friend.
        friends.findViewById(R.id.navigation_bar_2).performClick();
        RecyclerView friendList = list(friends, FriendFragment.class);
        StandIn.until(() -> friendList.getAdapter() != null && friendList.getAdapter().getItemCount() == 1);
        TextView count = (TextView) friends.findViewById(R.id.tv_friend_num);
        assertEquals("已有1位好友", count.getText().toString());

        // Robolectric records the intent that the tap starts instead of opening the screen, so the
        // test builds ChatActivity from that intent.
        row(friendList, 0).itemView.performClick();
        Intent toChat = shadowOf(friends).getNextStartedActivity();
        ActivityController<ChatActivity> chatScreen = Robolectric.buildActivity(ChatActivity.class, toChat).setup();
        ChatActivity chat = chatScreen.get();
        EditText input = (EditText) chat.findViewById(R.id.et_chat);
        shadowOf(chat).setCurrentFocus(input); // Robolectric keeps its own focus for getCurrentFocus
        input.performClick();
        input.setText("hi Bob");
        // The send action delivers exactly one message to Bob, with the text as its first field,
        // and the input is emptied afterwards.
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        StandIn.until(() -> bobsPhone.received.size() == 1);
        assertEquals("hi Bob", bobsPhone.received.get(0)[0]);
        assertEquals("", input.getText().toString());

        bobsPhone.say(ann.uid(), "hi Ann");
        RecyclerView messages = (RecyclerView) chat.findViewById(R.id.recyclerview);
        StandIn.until(() -> messages.getAdapter().getItemCount() == 2);
        // Bob's reply arrives while the chat is open, so it adds a second row and raises no unread
        // count.
        assertEquals(0, SpUtils.getChatUnread());

        // A picture from the gallery goes through the upload, and its address to Bob.
        chat.findViewById(R.id.iv_more).performClick();
        chat.findViewById(R.id.iv_select_pic).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.tv_select_photo).performClick();
        File png = new File(chat.getCacheDir(), "pick.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Answers the pending gallery request with the file URI of a freshly written 40 by 40 PNG,
        // as if the user had picked it.
        shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(png)));
        StandIn.until(() -> bobsPhone.received.size() == 2);
        String url = bobsPhone.received.get(1)[1];
        // The storage key is the last path segment before the query. For example, a/b/k1?s=2 gives
        // k1, and the server store must hold a file under that key.
        String key = url.substring(url.lastIndexOf('/') + 1, url.indexOf('?'));
        assertNotNull(StandIn.server.api.store.file(key));
        // The picture becomes the third row, after the two text messages.
        assertEquals(3, messages.getAdapter().getItemCount());

        // Clearing empties this conversation only; the conversation itself stays.
        chat.findViewById(R.id.iv_edit).performClick();
        chat.findViewById(R.id.tv_clear).performClick();
        assertEquals(0, messages.getAdapter().getItemCount());
        // Clearing also removes the stored messages between Ann and Bob, not only the rows on
        // screen.
        assertTrue(ChatDBManager.getInstance(chat).queryUserList(ann.uid(), bob.uid()).isEmpty());
        // The chat screen is destroyed so that the next message arrives with no chat open.
        chatScreen.pause().stop().destroy();

        // A message while the chat is closed counts as unread: badge, conversation list.
        friends.findViewById(R.id.navigation_bar_1).performClick();
        bobsPhone.say(ann.uid(), "are you there?");
        StandIn.until(() -> SpUtils.getChatUnread() == 1);
        StandIn.until(() -> main.findViewById(R.id.tv_dot).getVisibility() == View.VISIBLE);
        assertEquals("1", ((TextView) main.findViewById(R.id.tv_dot)).getText().toString());
        RecyclerView history = list(friends, ChatHistoryFragment.class);
        StandIn.until(() -> history.getAdapter() != null && history.getAdapter().getItemCount() == 1);
        View conversation = row(history, 0).itemView;
        assertEquals("are you there?", ((TextView) conversation.findViewById(R.id.tv_content)).getText().toString());
        assertEquals("1", ((TextView) conversation.findViewById(R.id.tv_text_num)).getText().toString());

        // Opening the conversation reads it; deleting the friend ends the friendship on both sides.
        conversation.performClick();
        // Opening the conversation again goes through the recorded intent. Creating that screen
        // alone brings the unread count back to zero.
        chatScreen = Robolectric.buildActivity(ChatActivity.class, shadowOf(friends).getNextStartedActivity()).setup();
        assertEquals(0, SpUtils.getChatUnread());
        chatScreen.get().findViewById(R.id.tv_delete).performClick();
        assertTrue(chatScreen.get().isFinishing());
        // The server ends the friendship asynchronously, so the test polls one direction and then
        // checks the other.
        StandIn.until(() -> !StandIn.server.chat.isFriend(bob.uid(), ann.uid()));
        assertFalse(StandIn.server.chat.isFriend(ann.uid(), bob.uid()));
    }

    /** The list of the hub's page that this fragment shows. */
    static RecyclerView list(FashionFriendActivity hub, Class<?> page) {
        // Looks through the fragments that the hub's manager holds. If no page of that class is
        // attached, the loop falls through to an AssertionError that names the class.
        for (Fragment f : hub.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(f)) {
                return (RecyclerView) f.getView().findViewById(R.id.recyclerview);
            }
        }
        throw new AssertionError("no page " + page);
    }
}
