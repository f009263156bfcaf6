/*
 * Exercises a viewer's live room against the in-process chat and API servers, with the anchor
 * played by a ChatPeer. The helper enter starts the anchor's live, joins her peer to her room,
 * logs the viewer in and opens the room screen. It hands back the controller and fills the
 * caller's one-slot array with the anchor's peer. The tests then act through the viewer's screen
 * and check the room's chat rows (read by reflection from LiveFragment), the peer's heard messages
 * and the server's state. The helpers says, room and gifted are also used by LiveRulesTest.
 */
package com.zenraro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenraro.gift.GiftDialog;
import com.zenraro.view.AffiliationList;
import com.zenraro.view.AnchorInfoDialog;
import com.zenraro.view.ContributeAnchorDialog;

import com.zenraro.ChatPeer;
import com.zenraro.R;
import com.zenraro.StandIn;
import com.zenraro.adapter.ChatListAdapter;
import com.zenraro.fragment.LiveFragment;
import com.zenraro.model.ChatItem;
import com.zenraro.tools.SpUtils;
import com.zenraro.xmpp.XmppHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import server.AccountPaths;
import server.CirclePaths;
import tigase.jaxmpp.core.client.xmpp.modules.muc.Affiliation;
import server.Store;

/** J20: watching a live room: chat both ways, a like, a gift, the anchor card with follow, contributors, leaving. */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomTest {

    /**
     * Scans the fragment's private chat adapter rows for any row whose content contains the text.
     * Rows with null content are skipped, and an empty list gives false.
     */
    static boolean says(LiveFragment room, String text) {
        ChatListAdapter chat = ReflectionHelpers.getField(room, "mAdapter");
        for (ChatItem row : chat.mChatList) {
            if (row.content != null && row.content.contains(text)) {
                return true;
            }
        }
        return false;
    }

    /** The anchor is live (started from its own phone) and in its room; the viewer is logged in here. */
    static ActivityController<LiveClientActivity> enter(Store.Account anchor, Store.Account viewer, ChatPeer[] anchorPeer) throws Exception {
        // The steps run in a fixed order: the anchor goes live on the server, her peer joins her
        // own room, then the viewer logs in. anchorPeer must have at least one slot; slot 0
        // receives the anchor's peer.
        Screens.wifi();
        StandIn.post(anchor, "/anchor/start_live", "uid", anchor.uid(), "cdn", "rtmp://127.0.0.1/live", "send_notice", "0");
        anchorPeer[0] = new ChatPeer(anchor).join(anchor);
        StandIn.login((String) viewer.get("mobile"), "secret");
        // The viewer's XMPP link must be up and the cached gift list must contain a "gid" entry
        // before the room is opened.
        StandIn.until(() -> XmppHandler.getInstance(null).isConnected() && String.valueOf(SpUtils.getGiftList()).contains("gid"));
        // MsgDeliveryActivity, given type "4" and the anchor's uid and stream address, is what
        // starts the viewer screen.
        Screens.open(MsgDeliveryActivity.class, new Intent(RuntimeEnvironment.getApplication(), MsgDeliveryActivity.class)
                .putExtra("type", "4").putExtra("anchorHouseId", anchor.uid()).putExtra("anchorHouseVideoUrl", "rtmp://127.0.0.1/live/" + anchor.uid()));
        // The started intent is rebuilt through Robolectric so the test holds a controller and can
        // later drive pause, stop and destroy.
        ActivityController<LiveClientActivity> watch = Robolectric.buildActivity(LiveClientActivity.class, Screens.started(LiveClientActivity.class)).setup();
        // The viewer counts as inside only once the chat server lists his uid among the anchor
        // room's occupants.
        StandIn.until(() -> StandIn.server.chat.occupants(anchor.uid()).contains(viewer.uid()));
        return watch;
    }

    /**
     * Returns the first LiveFragment among the host's support fragments. Optional.get throws
     * NoSuchElementException if there is none.
     */
    static LiveFragment room(FragmentActivity host) {
        return (LiveFragment) host.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof LiveFragment).findFirst().get();
    }

    @Test
    public void watchChatGiveFollowSeeContributorsAndLeave() throws Exception {
        Screens.start(false);
        Store.Account ann = Screens.user("13700000201", "Ann", 0);
        // Bob starts with 500 coins; the gift checks below count down from this.
        Store.Account bob = Screens.user("13700000202", "Bob", 500);
        ChatPeer[] annPeer = new ChatPeer[1];
        ActivityController<LiveClientActivity> controller = enter(ann, bob, annPeer);
        LiveClientActivity watch = controller.get();
        LiveFragment room = room(watch);
        View overlay = room.getView();
        // A gone tip layer means the stream and room were entered without an error tip.
        StandIn.until(() -> overlay.findViewById(R.id.ll_tip_ref).getVisibility() == View.GONE);

        annPeer[0].sayInRoom("hello from Ann");
        StandIn.until(() -> says(room, "hello from Ann"));
        Screens.type(watch, R.id.et_chat_input, "hi Ann");
        Screens.tap(watch, R.id.tv_send);
        StandIn.until(() -> annPeer[0].heard.contains("hi Ann") && says(room, "hi Ann"));

        // A tap on the picture likes the anchor: the room hears it once, the server counts it.
        overlay.findViewById(R.id.layout_hidekeyboard).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        StandIn.until(() -> annPeer[0].heard.contains("点赞") && StandIn.server.api.area(CirclePaths.class).ups("1", ann.uid()) == 1);

        // Two lollipops at once: a combo, shown in the chat and in the gift animation rows; the coins fall.
        StandIn.until(() -> new File(SpUtils.getGifDown("2").gifPath).isFile());
        Screens.tap(watch, R.id.live_iv_gift);
        GiftDialog gifts = ReflectionHelpers.getField(room, "mGiftDialog");
        // Runs pending main-thread work so the gift gallery's pages are laid out before a cell is
        // searched for.
        shadowOf(Looper.getMainLooper()).idle();
        GridView page = StandIn.find(gifts.findViewById(R.id.ll_gallery), GridView.class);
        // Selects the gallery's second cell, position 1.
        page.performItemClick(page.getChildAt(1), 1, 1);
        gifts.findViewById(R.id.btn_send_gift).performClick();
        // One send takes Bob from 500 to 490, so this gift costs 10. Waiting for both the coins
        // and one gift row keeps the second send from racing the first.
        StandIn.until(() -> "490".equals(bob.get("coin")) && gifted(room) == 1);
        gifts.findViewById(R.id.btn_send_gift).performClick();
        StandIn.until(() -> gifted(room) == 2);
        // After two sends: 500 − 2 × 10 = 480 coins. There are two gift rows in chat but only one
        // animation row, and the anchor's total reads 2 × 10 = 20.
        assertEquals("480", bob.get("coin"));
        assertEquals(1, ((ViewGroup) overlay.findViewById(R.id.ll_gift_anim_layer)).getChildCount());
        assertEquals("20", ((TextView) overlay.findViewById(R.id.tv_live_money_count)).getText().toString());
        // The lollipop's animation, which the room downloaded from the server on entering, plays and ends.
        StandIn.advanceUntil(() -> ReflectionHelpers.getField(room, "gifDrawable") != null
                && overlay.findViewById(R.id.gimagv_gift).getVisibility() == View.GONE);

        // The anchor's card, and following her from it.
        Screens.tap(watch, R.id.rl_live_info);
        // The anchor card is the fragment's private "dialog" field, read after the tap created it.
        AnchorInfoDialog card = ReflectionHelpers.getField(room, "dialog");
        StandIn.until(() -> "Ann".equals(((TextView) card.findViewById(R.id.tv_anchor_nick)).getText().toString()));
        card.findViewById(R.id.tv_follow).performClick();
        // Both the server's follow record and the anchor peer hearing the follow notice are
        // required.
        StandIn.until(() -> StandIn.server.api.area(AccountPaths.class).follows(bob.uid(), ann.uid()) && annPeer[0].heard.contains("加关注"));

        // Who gave her gifts in this live.
        Screens.tap(watch, R.id.rl_live_money_info);
        // The contributor list is the fragment's private "cdialog" field.
        ContributeAnchorDialog givers = ReflectionHelpers.getField(room, "cdialog");
        ListView list = (ListView) givers.findViewById(R.id.listview);
        StandIn.until(() -> list.getAdapter().getCount() == 1);
        // Bob is the only giver in this live, so he is the single row.
        assertEquals("Bob", ((com.zenraro.model.User) list.getAdapter().getItem(0)).getNick());

        Screens.tap(watch, R.id.live_iv_close);
        // Closing finishes the screen; the controller then runs the rest of the lifecycle, after
        // which the chat server must drop Bob from the room.
        assertTrue(watch.isFinishing());
        controller.pause().stop().destroy();
        StandIn.until(() -> !StandIn.server.chat.occupants(ann.uid()).contains(bob.uid()));
    }

    @Test
    public void anAdminMutesAndUnmutesButMakesNoAdmins() throws Exception {
        Screens.start(false);
        Store.Account ann = Screens.user("13700000211", "Ann", 0);
        Store.Account bob = Screens.user("13700000212", "Bob", 0);
        Store.Account cat = Screens.user("13700000213", "Cat", 0);
        ChatPeer[] annPeer = new ChatPeer[1];
        LiveClientActivity watch = enter(ann, bob, annPeer).get();
        LiveFragment room = room(watch);
        ChatPeer catPeer = new ChatPeer(cat).join(ann);
        catPeer.sayInRoom("meow");
        StandIn.until(() -> says(room, "meow"));
        // Before any grant, Bob as a plain viewer has no house-manage icon.
        assertEquals(View.GONE, watch.findViewById(R.id.live_iv_manager).getVisibility());

        // The anchor's peer makes Bob an admin; the room shows the notice and reveals the manage
        // icon.
        annPeer[0].grant(bob, Affiliation.admin);
        StandIn.until(() -> says(room, "你已被主播设为房管"));
        assertEquals(View.VISIBLE, watch.findViewById(R.id.live_iv_manager).getVisibility());

        // Cat's row opens her card with a mute button but no admin one; muting asks first.
        ListView chat = (ListView) watch.findViewById(R.id.lv_chat);
        ChatListAdapter rows = ReflectionHelpers.getField(room, "mAdapter");
        // Keeps the index of the last "meow" row, or −1 if there is none; each match overwrites
        // the earlier one.
        int meow = -1;
        for (int i = 0; i < rows.mChatList.size(); i++) {
            meow = "meow".equals(rows.mChatList.get(i).content) ? i : meow;
        }
        // No row view is passed; the list's click listener gets the row's position.
        chat.performItemClick(null, meow, meow);
        AnchorInfoDialog card = ReflectionHelpers.getField(room, "dialogChat");
        StandIn.until(() -> "Cat".equals(((TextView) card.findViewById(R.id.tv_anchor_nick)).getText().toString()));
        // The card hides the set-admin section, so an admin cannot make admins, and its action
        // button is labelled mute.
        assertEquals(View.GONE, card.findViewById(R.id.llt_set_manage_info).getVisibility());
        assertEquals("禁言", ((TextView) card.findViewById(R.id.tv_follow_go)).getText().toString());
        card.findViewById(R.id.tv_follow_go).performClick();
        // Muting asks first; the confirm button of the latest dialog carries it out.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        // On the chat server, muting is Cat's "outcast" affiliation in Ann's room.
        StandIn.until(() -> "outcast".equals(StandIn.server.chat.affiliation(ann.uid(), cat.uid())) && says(room, "Cat已被禁言"));

        // A muted user's words don't reach the room.
        catPeer.sayInRoom("still here");
        // Cat's line is sent before Ann's. Once Ann's arrives, Cat's would have arrived too had it
        // been delivered, so its absence can be asserted.
        annPeer[0].sayInRoom("quiet now");
        StandIn.until(() -> says(room, "quiet now"));
        assertTrue(!says(room, "still here"));

        // The house-manage list holds the mute; lifting it from there.
        Screens.tap(watch, R.id.live_iv_manager);
        // The manage list is the fragment's private "aList" field; the looper is idled so its rows
        // are built.
        AffiliationList manage = ReflectionHelpers.getField(room, "aList");
        shadowOf(Looper.getMainLooper()).idle();
        // With only Cat muted, the first relieve button found belongs to her row.
        manage.getView().findViewById(R.id.affiliation_btn_relieve).performClick();
        // Lifting the mute sets her affiliation back to "none" and posts the unmute notice.
        StandIn.until(() -> "none".equals(StandIn.server.chat.affiliation(ann.uid(), cat.uid())) && says(room, "Cat已被解除禁言"));
    }

    /**
     * Counts chat rows of type 2, the rows gifts add; each send in the first test adds one.
     */
    private static int gifted(LiveFragment room) {
        int n = 0;
        ChatListAdapter chat = ReflectionHelpers.getField(room, "mAdapter");
        for (ChatItem row : chat.mChatList) {
            n += row.type == 2 ? 1 : 0;
        }
        return n;
    }
}
