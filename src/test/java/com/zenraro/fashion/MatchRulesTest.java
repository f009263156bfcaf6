/*
 * Drives the video chat screens against the StandIn server with two fresh accounts: Ann is logged
 * in on the device, and Bea acts through server posts and chat messages. The helpers open the chat
 * as if Ann had called Bea, wait for the server's room and the countdown, and wrap Bea's messages
 * in the chat extension. Each test then checks one rule: the like countdown, mutual likes, gift
 * costs and animations, a failed gift list, incoming calls while searching or chatting, a call
 * that cannot go out, and the home screen's retry after a failed first request.
 */
package com.zenraro.fashion;

import static com.zenraro.fashion.VideoMatchTest.advanceUntilStarted;
import static com.zenraro.fashion.VideoMatchTest.mobile;
import static com.zenraro.fashion.VideoMatchTest.sendGift;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ds.xmpp.extend.dm.XmppGift;
import com.ds.xmpp.extend.node.Extend;
import com.ds.xmpp.extend.node.Msg;
import com.ds.xmpp.extend.node.XmppUser;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenraro.DamiTVAPP;
import com.zenraro.R;
import com.zenraro.StandIn;
import com.zenraro.config.Constants;
import com.zenraro.down.HttpDownloader;
import com.zenraro.gif.GiftUtils;
import com.zenraro.model.User;
import com.zenraro.ngn.NgnUtils;
import com.zenraro.tools.SpUtils;
import com.zenraro.ui.MainActivity;
import com.zenraro.xmpp.XmppHandler;

import org.doubango.ngn.sip.NgnAVSession;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import server.MatchPaths;
import server.Store;
import tigase.jaxmpp.core.client.xml.Element;

/** The rules of the video chat, the search, the outgoing call and the call dialog, and their error paths. */
@RunWith(RobolectricTestRunner.class)
public class MatchRulesTest {
    private Store.Account ann, bea;

    /**
     * Both the XMPP link and the SIP registration must be up before a test runs, because chat,
     * likes and gifts go over XMPP and calls go over SIP.
     */
    @Before
    public void setUp() throws Exception {
        StandIn.start();
        ann = StandIn.register(mobile(), "secret", "Ann");
        bea = StandIn.register(mobile(), "secret", "Bea");
        StandIn.login(ann.str("mobile"), "secret");
        StandIn.until(() -> XmppHandler.getInstance(null).isConnected() && NgnUtils.getInstance().isRegister());
    }

    /** The video chat screen with Bea over a call Ann placed, opened as the search screen opens it. */
    private FashionVideoChatActivity openChatWithBea() {
        // A bare activity serves as the launcher only so that the intent started by activies can
        // be read back from it.
        Activity from = Robolectric.buildActivity(Activity.class).get();
        // The SIP video call to Bea goes out first; start then reads the chat intent back from the
        // launcher and builds the screen from it.
        NgnUtils.getInstance().videoCall(NgnUtils.getInstance().uidToSip(bea.uid()));
        FashionVideoChatActivity.activies(from, bea.uid(), false, 1, 1);
        return VideoMatchTest.start(from, FashionVideoChatActivity.class).setup().get();
    }

    /** A video chat with Bea, once the screen has its room. */
    private FashionVideoChatActivity chatWithBea() {
        FashionVideoChatActivity chat = openChatWithBea();
        TextView countdown = chat.findViewById(R.id.tv_like_time);   // shown once the screen has its room
        // The server room is checked as well, because the likes and gifts below look it up by the
        // two uids.
        StandIn.until(() -> StandIn.server.api.area(MatchPaths.class).room(ann.uid(), bea.uid()) != null
                && countdown.getText().length() > 0);
        return chat;
    }

    @Test
    public void withoutALikeFromBothTheCountdownEndsTheChat() {
        FashionVideoChatActivity chat = chatWithBea();
        TextView left = chat.findViewById(R.id.tv_like_time);
        StandIn.until(() -> left.getText().length() > 0);
        // The countdown reads as whole seconds, between 1 and 30.
        int seconds = Integer.parseInt(left.getText().toString());
        assertTrue(seconds > 0 && seconds <= 30);

        // advanceUntil moves the main looper's clock forward, so the whole countdown passes
        // without real waiting; at zero the unlike dialog appears but the screen stays open.
        StandIn.advanceUntil(() -> chat.getSupportFragmentManager().findFragmentByTag("UnlikeDialogFragment") != null);
        assertEquals("0", left.getText().toString());
        assertFalse(chat.isFinishing());
        // Only later does the screen close, and closing it ends the SIP session.
        StandIn.advanceUntil(chat::isFinishing);
        assertTrue(NgnUtils.getInstance().mAvsession == null);
    }

    @Test
    public void herLikeThenMineMakesUsFriends() throws Exception {
        FashionVideoChatActivity chat = chatWithBea();
        // Bea's like reaches the app twice: as a chat message carrying Msg type 2, and as her post
        // to /rand_video/up for the room.
        StandIn.server.chat.send(bea.uid(), ann.uid(), "点赞", fromBea(new Msg(2)));
        StandIn.post(bea, "/rand_video/up", "room_id", StandIn.server.api.area(MatchPaths.class).room(ann.uid(), bea.uid()).id);

        View like = chat.findViewById(R.id.iv_like);
        // The like button switches to the img_fashion_like_2 picture once her like has been seen.
        StandIn.until(() -> shadowOf(((android.widget.ImageView) like).getDrawable()).getCreatedFromResId()
                == R.drawable.img_fashion_like_2);
        // Ann's tap completes the mutual like: the friend toast appears, the button is disabled,
        // the countdown is hidden and the server records the friendship.
        like.performClick();
        StandIn.until(() -> "恭喜你们成为好友，可以随心畅聊了！\n".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(like.isEnabled());
        assertEquals(View.INVISIBLE, chat.findViewById(R.id.tv_like_time).getVisibility());
        assertTrue(StandIn.server.chat.isFriend(ann.uid(), bea.uid()));
    }

    @Test
    public void aGiftPlaysItsAnimationThenHides() throws Exception {
        // Five coins cover gift 0, which leaves 4, so this gift costs one coin.
        ann.put("coin", "5");
        // The gifts' animations as a live room fetches them: downloaded and unzipped by the app.
        GiftUtils.getGiftList(false, DamiTVAPP.getInstance());
        // Waiting for gift 1's file means the downloads and unzipping have finished before the
        // chat opens.
        StandIn.until(() -> new File(SpUtils.getGifDown("1").gifPath).isFile());
        FashionVideoChatActivity chat = chatWithBea();
        View shown = chat.findViewById(R.id.gimagv_gift);

        // sendGift leaves the dialog open, so it is dismissed here; the animation shows, then the
        // advanced clock hides it again.
        sendGift(chat, 0).dismiss();
        StandIn.until(() -> shown.getVisibility() == View.VISIBLE);
        StandIn.advanceUntil(() -> shown.getVisibility() == View.GONE);
        assertEquals("4", ann.str("coin"));
    }

    @Test
    public void aGiftZipThatKeepsItsAnimationInAFolderIsUnpacked() throws Exception {
        File zip = new File(DamiTVAPP.getInstance().getFilesDir(), "gif_7.zip");
        // The zip keeps its GIF inside an anim folder rather than at its root; three bytes are
        // enough, because only the file's existence is checked.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("anim/gift_7.gif"));
            out.write(new byte[]{'G', 'I', 'F'});
        }
        new HttpDownloader().UnZipFolder("7", zip.getPath(), zip.getParent());
        // After unpacking, the path recorded for gift 7 must name a real file, even though the
        // entry came from a folder.
        assertTrue(new File(SpUtils.getGifDown("7").gifPath).isFile());
    }

    @Test
    public void herGiftWhenTheGiftListFailedToLoadStillShows() throws Exception {
        // unreachable() makes the API requests fail, and the value it returns is written back to
        // Constants.API_HOST once the failure toast shows, so that later requests reach the server
        // again.
        String api = StandIn.unreachable();
        FashionVideoChatActivity chat = openChatWithBea();
        StandIn.until(() -> ShadowToast.shownToastCount() > 0);   // the gift list's request failed
        Constants.API_HOST = api;

        // The gift is built by hand, so showing it needs nothing from the failed gift list: id 1,
        // show type 2, one combo hit and one play.
        XmppGift rose = new XmppGift();
        rose.setId("1");
        rose.setShowType("2");
        rose.setHitCombo(1);
        rose.setPlayGiftNum(1);
        Msg gift = new Msg(1);
        gift.setGift(rose);
        StandIn.server.chat.send(bea.uid(), ann.uid(), "送礼物", fromBea(gift));
        // One child in the animation layer means her gift was shown anyway.
        StandIn.until(() -> ((ViewGroup) chat.findViewById(R.id.ll_gift_anim_layer)).getChildCount() == 1);
    }

    @Test
    public void aGiftBeyondTheBalanceIsRefused() {
        FashionVideoChatActivity chat = chatWithBea();
        // Ann's balance was never raised from 0, so gift 1 is refused with the recharge toast and
        // neither account changes.
        TextView coins = sendGift(chat, 1).findViewById(R.id.tv_mi_coin);
        StandIn.until(() -> "余额不足，请先充值".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("0", coins.getText().toString());
        assertEquals("0", ann.str("coin"));
        assertEquals("0", bea.str("coupon"));
    }

    @Test
    public void aFriendsCallWhileSearchingIsTakenAndOpensTheChat() {
        // Bea is already Ann's friend on the server, and the chat intent later reports isFriend as
        // true.
        StandIn.server.chat.makeFriends(ann.uid(), bea.uid());
        Activity search = Robolectric.buildActivity(FashionVideoSearchActivity.class).setup().get();
        // The screen has shown Ann's own avatar (the same default picture as Bea's) before Bea calls.
        StandIn.until(() -> ImageLoader.getInstance().getLoadingUriForView((ImageView) search.findViewById(R.id.civ_user_head)) == null);
        // The incoming SIP call from Bea is answered without a tap: its state reaches INCALL, and
        // the search screen starts the chat with isChallenge 2.
        NgnAVSession call = NgnAVSession.simulateIncoming(NgnUtils.getInstance().uidToSip(bea.uid()));
        Intent toChat = advanceUntilStarted(search, FashionVideoChatActivity.class);
        assertEquals(NgnAVSession.InviteState.INCALL, call.getState());
        assertEquals(bea.uid(), toChat.getStringExtra("uid"));
        assertEquals(2, toChat.getIntExtra("isChallenge", 0));
        assertTrue(toChat.getBooleanExtra("isFriend", false));
    }

    @Test
    public void aCallThatCannotBePlacedClosesTheConnectScreen() {
        User friend = new User();
        friend.setUid(bea.uid());
        // Unregistering from SIP first means the call cannot go out; advancing the clock lets the
        // connect screen give up, close and show its toast.
        NgnUtils.getInstance().unRegister();
        Activity connect = Robolectric.buildActivity(FashionVideoConnectActivity.class,
                new Intent().putExtra("user", friend).putExtra("isFriend", true).putExtra("type", 2)).setup().get();
        StandIn.advanceUntil(connect::isFinishing);
        assertEquals("对方无法接听，请稍后再试！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aCallFromSomeoneUnknownCannotBeAcceptedYet() {
        User friend = new User();
        friend.setUid(bea.uid());
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class,
                new Intent().putExtra("user", friend)).setup().get();
        // The open chat is with Bea, but the call comes from uid 99999, a caller whose details are
        // not loaded.
        NgnAVSession.simulateIncoming(NgnUtils.getInstance().uidToSip("99999"));
        StandIn.until(() -> chat.getFragmentManager().findFragmentByTag("CallComeDialogFragment") != null);
        DialogFragment dialog = (DialogFragment) chat.getFragmentManager().findFragmentByTag("CallComeDialogFragment");
        // The test waits for the first toast before tapping accept; the tap then only shows the
        // 信息未加载完成，请稍等 toast, and the dialog stays added.
        StandIn.until(() -> ShadowToast.shownToastCount() > 0);
        dialog.getView().findViewById(R.id.iv_accept).performClick();
        StandIn.until(() -> "信息未加载完成，请稍等".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(dialog.isAdded());
    }

    @Test
    public void afterAFailedFirstFetchOfTheHoursATapFetchesThemAndTheNextSlideOpensTheSearch() throws Exception {
        String api = StandIn.unreachable();
        // With the API unreachable, the first request fails and the ll_net notice shows.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        StandIn.until(() -> main.findViewById(R.id.iv_logo) != null);
        Constants.API_HOST = api;
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_net).getVisibility());

        // Tapping the logo fetches again against the restored host, which hides the notice.
        main.findViewById(R.id.iv_logo).performClick();
        StandIn.until(() -> main.findViewById(R.id.ll_net).getVisibility() == View.INVISIBLE);
        View slide = main.findViewById(R.id.slidelayout);
        long at = SystemClock.uptimeMillis();
        // A leftward drag at a fixed y, from x 400 through 320 to 250, covers 150 pixels in 20 ms
        // and is the slide that opens the search screen.
        slide.dispatchTouchEvent(MotionEvent.obtain(at, at, MotionEvent.ACTION_DOWN, 400, 300, 0));
        slide.dispatchTouchEvent(MotionEvent.obtain(at, at + 10, MotionEvent.ACTION_MOVE, 320, 300, 0));
        slide.dispatchTouchEvent(MotionEvent.obtain(at, at + 20, MotionEvent.ACTION_UP, 250, 300, 0));
        assertEquals(FashionVideoSearchActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** The extension Bea's phone puts on a chat message carrying msg. */
    private String fromBea(Msg msg) throws Exception {
        // The extension is an Extend element holding Bea's user node followed by msg, sent as its
        // XML string alongside the chat body.
        XmppUser her = new XmppUser();
        her.setUid(bea.uid());
        her.setNick("Bea");
        Element extend = new Extend().toElement();
        extend.addChild(her.toElement());
        extend.addChild(msg.toElement());
        return extend.getAsString();
    }
}
