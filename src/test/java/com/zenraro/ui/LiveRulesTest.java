/*
 * Checks the live screens' rules for viewers and anchors: a room that is not live, a failed entry,
 * the anchor's card for a viewer, a muted viewer, the go-live form and leaving or going back while
 * broadcasting. Viewer cases either open LiveClientActivity from the intent built by bobWatchesAnn
 * or reuse LiveRoomTest.enter. Anchor cases build CameraLiveActivity through broadcasting, which
 * returns only once the anchor sits in her own chat room. Each test starts with Screens.start and
 * fresh phone numbers, then checks toasts, dialogs, started activities or the server's records.
 */
package com.zenraro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.ds.xmpp.extend.node.Extend;
import com.zenraro.ChatPeer;
import com.zenraro.R;
import com.zenraro.StandIn;
import com.zenraro.config.Constants;
import com.zenraro.fragment.LiveFragment;
import com.zenraro.model.User;
import com.zenraro.view.AnchorInfoDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import server.AnchorPaths;
import server.Store;
import tigase.jaxmpp.core.client.xmpp.modules.muc.Affiliation;

/** Rules of the live screens: a room that is not live, a muted viewer, the go-live form's checks, leaving offline. */
@RunWith(RobolectricTestRunner.class)
public class LiveRulesTest {

    @Test
    public void aRoomThatIsNotLiveSaysYouCameTooLate() throws Exception {
        // Ann has registered but never gone live, so entering her room must show the too-late tip.
        LiveClientActivity watch = Screens.open(LiveClientActivity.class, bobWatchesAnn("13700000331", "13700000332"));
        View overlay = LiveRoomTest.room(watch).getView();
        StandIn.until(() -> "客官，你来晚了".equals(((TextView) overlay.findViewById(R.id.tv_tip)).getText().toString()));
        // The tip layer that a successful entry hides stays visible here.
        assertEquals(View.VISIBLE, overlay.findViewById(R.id.ll_tip_ref).getVisibility());
    }

    @Test
    public void shareOpensItsBoardWhenTheRoomCouldNotBeEntered() throws Exception {
        // The intent is built first, while the API is reachable, because building it registers and
        // logs in both users.
        Intent room = bobWatchesAnn("13700000391", "13700000392");
        // The returned host is kept so it can be put back below.
        String api = StandIn.unreachable();
        LiveClientActivity watch = Screens.open(LiveClientActivity.class, room);
        // A toast is the sign that entering the room failed against the unreachable API.
        StandIn.until(() -> ShadowToast.shownToastCount() > 0);   // the room's entry failed
        Constants.API_HOST = api;
        // With the API host restored, the share button must still open its dialog even though
        // entry failed.
        Screens.tap(watch, R.id.live_iv_share);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theAnchorOpensAViewersProfileFromHisCard() throws Exception {
        Screens.start(false);
        Screens.wifi();
        Store.Account ann = Screens.user("13700000381", "Ann", 0);
        Store.Account bob = Screens.user("13700000382", "Bob", 0);
        StandIn.login("13700000381", "secret");
        CameraLiveActivity live = broadcasting(ann);
        new ChatPeer(bob).join(ann);
        AdapterView<?> occupants = (AdapterView<?>) live.findViewById(R.id.listview_horizontal);
        // Two occupants: Ann in her own room and Bob's peer.
        StandIn.until(() -> occupants.getAdapter().getCount() == 2);
        // The order of the two rows is not fixed, so Bob's row is found by comparing uids at
        // position 0.
        int row = bob.uid().equals(((Extend) occupants.getAdapter().getItem(0)).getUser().getUid()) ? 0 : 1;
        occupants.performItemClick(null, row, row);
        AnchorInfoDialog card = ReflectionHelpers.getField(LiveRoomTest.room(live), "dialog");
        StandIn.until(() -> "Bob".equals(((TextView) card.findViewById(R.id.tv_anchor_nick)).getText().toString()));
        // Opened by the anchor on a viewer, the card's action button reads "go to homepage"
        // instead of follow.
        assertEquals("去主页", ((TextView) card.findViewById(R.id.tv_follow_go)).getText().toString());
        card.findViewById(R.id.tv_follow_go).performClick();
        // Tapping it must start the viewer's profile screen.
        Screens.started(AnotherUserCenterActivity.class);
    }

    @Test
    public void aMutedViewerIsToldSoAndSendsNothing() throws Exception {
        Screens.start(false);
        Store.Account ann = Screens.user("13700000341", "Ann", 0);
        Store.Account bob = Screens.user("13700000342", "Bob", 0);
        ChatPeer[] annPeer = new ChatPeer[1];
        LiveClientActivity watch = LiveRoomTest.enter(ann, bob, annPeer).get();
        LiveFragment room = LiveRoomTest.room(watch);
        // Ann's peer makes Bob an outcast; the room shows Bob that he is muted.
        annPeer[0].grant(bob, Affiliation.outcast);
        StandIn.until(() -> LiveRoomTest.says(room, "你已被禁言"));
        Screens.type(watch, R.id.et_chat_input, "let me speak");
        Screens.tap(watch, R.id.tv_send);
        // Sending while muted only shows the muted toast.
        Screens.toast("你已被禁言");
        // Ann's later line is waited for, so Bob's earlier one would also have reached her had it
        // been sent.
        annPeer[0].sayInRoom("next");
        StandIn.until(() -> annPeer[0].heard.contains("next"));
        assertFalse(annPeer[0].heard.contains("let me speak"));
    }

    @Test
    public void theGoLiveFormNeedsATitleAndACategory() throws Exception {
        Screens.start(false);
        Store.Account ann = Screens.user("13700000351", "Ann", 0);
        StandIn.login("13700000351", "secret");
        LiveInfoActivity info = Screens.open(LiveInfoActivity.class, new Intent(RuntimeEnvironment.getApplication(), LiveInfoActivity.class));
        // An empty title is refused first.
        Screens.tap(info, R.id.tv_start_live);
        Screens.toast("请输入房间标题");
        Screens.type(info, R.id.et, "Morning");
        Screens.tap(info, R.id.tv_start_live);
        // With a title typed, a missing category is refused next.
        Screens.toast("请选择分类");
        // No screen is started after either refusal.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // The house title on the server is still Ann's nick, so the refused form saved nothing.
        assertEquals(ann.get("nick"), StandIn.server.api.area(AnchorPaths.class).house(ann).get("title"));
    }

    @Test
    public void anAnchorOfflineLeavesWithoutEndingTheLive() throws Exception {
        Screens.start(false);
        Screens.wifi();
        Store.Account ann = Screens.user("13700000361", "Ann", 0);
        StandIn.login("13700000361", "secret");
        CameraLiveActivity live = broadcasting(ann);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        Screens.tap(live, R.id.live_iv_close);
        assertTrue(live.isFinishing());
        // The screen closes, but the server still lists the house as live ("1"), since ending the
        // live needs the network.
        assertEquals("1", StandIn.server.api.area(AnchorPaths.class).house(ann).get("is_live"));
    }

    @Test
    public void backDuringALiveAsksFirstAndKeepsBroadcasting() throws Exception {
        Screens.start(false);
        Screens.wifi();
        Store.Account ann = Screens.user("13700000371", "Ann", 0);
        StandIn.login("13700000371", "secret");
        CameraLiveActivity live = broadcasting(ann);
        // Back is sent as a down then an up event, like a real key press.
        live.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        live.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Back shows the end-live confirmation and leaves the screen open.
        assertEquals(live.getString(R.string.str_live_end_dialog_tips),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.content)).getText().toString());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(live.isFinishing());
    }

    /** Bob, logged in, opens Ann's room (her live address) from a list: the viewer screen's intent. */
    private static Intent bobWatchesAnn(String annMobile, String bobMobile) throws Exception {
        Screens.start(false);
        Screens.wifi();
        Store.Account ann = Screens.user(annMobile, "Ann", 0);
        Screens.user(bobMobile, "Bob", 0);
        StandIn.login(bobMobile, "secret");
        User room = new User();
        room.setUid(ann.uid());
        room.setVideo_url("rtmp://127.0.0.1/live/" + ann.uid());
        // The room goes in as a User extra under "liveVideo", carrying Ann's uid and her stream
        // address.
        return new Intent(RuntimeEnvironment.getApplication(), LiveClientActivity.class).putExtra("liveVideo", room);
    }

    /** The anchor's live screen, once she is in her own room. */
    private static CameraLiveActivity broadcasting(Store.Account ann) {
        CameraLiveActivity live = Robolectric.buildActivity(CameraLiveActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CameraLiveActivity.class).putExtra("live_url", "rtmp://127.0.0.1/live/" + ann.uid())).setup().get();
        // Returns only once the chat server lists Ann in her own room.
        StandIn.until(() -> StandIn.server.chat.occupants(ann.uid()).contains(ann.uid()));
        return live;
    }
}
