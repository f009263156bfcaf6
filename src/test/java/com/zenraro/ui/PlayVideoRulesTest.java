/*
 * Checks PlayVideoActivity's guards against the StandIn server. play() opens a video the way a
 * list does: it calls PlayVideoActivity.actives with a User holding the owner's uid, the vid and a
 * video URL, then follows the screen that call started. One test leaves Wi-Fi unset and answers
 * the mobile-data prompt. Another turns Wi-Fi on and checks that an empty comment, a gift to one's
 * own video and a second like change nothing on the server. A third opens a pushed video whose vid
 * was never added and checks it still reaches its end.
 */
package com.zenraro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;

import com.google.gson.Gson;
import com.zenraro.R;
import com.zenraro.StandIn;
import com.zenraro.gift.GiftDialog;
import com.zenraro.model.User;
import com.zenraro.tools.GPreferencesUtils;
import com.zenraro.tools.SpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import server.CirclePaths;
import server.SocialPaths;
import server.Store;

/** PlayVideoActivity's rules: mobile data waits for leave; empty comments, own-video gifts and second likes send nothing. */
@RunWith(RobolectricTestRunner.class)
public class PlayVideoRulesTest {

    /** The video opened as a list opens it, with its row: the screen holds the video before its detail answers. */
    private static PlayVideoActivity play(Store.Account owner, String vid) {
        // The User is parsed from hand-built JSON with only uid, vid and video_url, so the screen
        // starts with no other detail; a plain unstarted Activity is enough to launch from.
        PlayVideoActivity.actives(Robolectric.buildActivity(Activity.class).get(), new Gson().fromJson("{\"uid\":\""
                + owner.uid() + "\",\"vid\":\"" + vid + "\",\"video_url\":\"http://127.0.0.1/v/" + vid + ".mp4\"}", User.class));
        return Screens.follow(PlayVideoActivity.class);
    }

    @Test
    public void onMobileDataTheVideoWaitsUntilThePromptIsAnswered() throws Exception {
        Screens.start(false);
        // The third argument seeds the account's coins: the account made with 300 below still
        // holds "300" after the refused gift.
        Store.Account ann = Screens.user("13700000301", "Ann", 0);
        String vid = StandIn.server.api.area(SocialPaths.class).addVideo(ann.uid(), "Rain", null, "http://127.0.0.1/v/rain.mp4");
        StandIn.login("13700000301", "secret");

        PlayVideoActivity play = play(ann, vid);
        // With no Screens.wifi() call in this test, the screen shows the tip and holds the video,
        // and the replay panel stays hidden.
        StandIn.later(500);
        assertEquals(View.VISIBLE, play.findViewById(R.id.fl_tip).getVisibility());
        assertEquals(View.GONE, play.findViewById(R.id.rl_replay).getVisibility());

        // A connectivity broadcast makes the screen raise its "tipsDialog" prompt; idling the main
        // looper delivers it before the dialog is looked up.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment prompt = (DialogFragment) play.getFragmentManager().findFragmentByTag("tipsDialog");
        ((CheckBox) prompt.getDialog().findViewById(R.id.check_box)).setChecked(true);
        prompt.getDialog().findViewById(R.id.confirm).performClick();
        // The replay panel shows once the video has run to its end, which shows the video was
        // allowed to play.
        StandIn.until(() -> play.findViewById(R.id.rl_replay).getVisibility() == View.VISIBLE);
        assertTrue(GPreferencesUtils.getBoolean(play, "3gcanplayvideo"));
        assertFalse(GPreferencesUtils.isVisible3GTips(play));
    }

    @Test
    public void emptyCommentOwnGiftAndSecondLikeSendNothing() throws Exception {
        Screens.start(false);
        // Wi-Fi is set, so playback needs no prompt.
        Screens.wifi();
        Store.Account ann = Screens.user("13700000311", "Ann", 300);
        String vid = StandIn.server.api.area(SocialPaths.class).addVideo(ann.uid(), "Snow", null, "http://127.0.0.1/v/snow.mp4");
        StandIn.login("13700000311", "secret");
        // Gift sends read the gift list cached after login, so the test waits until that list
        // holds entries with "gid".
        StandIn.until(() -> String.valueOf(SpUtils.getGiftList()).contains("gid"));
        CirclePaths circle = StandIn.server.api.area(CirclePaths.class);

        PlayVideoActivity play = play(ann, vid);
        Screens.tap(play, R.id.ib_comment);
        // Sending with the input empty only toasts; the server's comment count is checked as zero
        // at the end.
        Screens.tap(play, R.id.tv_send);
        Screens.toast("请输入评论内容");

        Screens.tap(play, R.id.ib_gift);
        // The gift dialog is read from the screen's private field mGiftDialog; idling the looper
        // lays out its gift pages before a GridView is looked up.
        GiftDialog gifts = ReflectionHelpers.getField(play, "mGiftDialog");
        shadowOf(Looper.getMainLooper()).idle();
        GridView page = StandIn.find(gifts.findViewById(R.id.ll_gallery), GridView.class);
        // Picks the first gift on the first page.
        page.performItemClick(page.getChildAt(0), 0, 0);
        gifts.findViewById(R.id.btn_send_gift).performClick();
        Screens.toast("不能给自己送礼物哦");
        // The refused gift leaves the coins as seeded.
        assertEquals("300", ann.get("coin"));

        Screens.tap(play, R.id.ib_like);
        // The server counts one up under type "3" for the video, and the button turns selected.
        StandIn.until(() -> circle.ups("3", vid) == 1 && play.findViewById(R.id.ib_like).isSelected());
        // The like is remembered on this phone: the video opens liked, and a tap sends nothing.
        PlayVideoActivity again = play(ann, vid);
        assertTrue(again.findViewById(R.id.ib_like).isSelected());
        Screens.tap(again, R.id.ib_like);
        // The pause gives a request, had one been sent, time to reach the server before the counts
        // are read.
        StandIn.later(300);
        assertEquals(0, circle.comments("3", vid).size());
        assertEquals(1, circle.ups("3", vid));
    }

    @Test
    public void aPushedVideoWhoseDetailFailsStillEndsAndShareDoesNothing() throws Exception {
        Screens.start(false);
        Screens.wifi();
        Store.Account ann = Screens.user("13700000321", "Ann", 0);
        StandIn.login("13700000321", "secret");
        // The push router is opened as a type "3" push for vid "404", which this test never added;
        // the test then waits for both a toast and the replay panel.
        Screens.open(MsgDeliveryActivity.class, new Intent(RuntimeEnvironment.getApplication(), MsgDeliveryActivity.class)
                .putExtra("type", "3").putExtra("uid", ann.uid()).putExtra("vid", "404").putExtra("videoUrl", "http://127.0.0.1/v/404.mp4"));
        PlayVideoActivity play = Screens.follow(PlayVideoActivity.class);
        StandIn.until(() -> ShadowToast.shownToastCount() > 0 && play.findViewById(R.id.rl_replay).getVisibility() == View.VISIBLE);
        // With no detail, the count shown is this one viewing.
        assertEquals("1人看过", Screens.text(play, R.id.tv_watch_count));

        Screens.tap(play, R.id.ib_share);   // nothing to share without the video's detail
    }
}
