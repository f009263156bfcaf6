/*
 * Walks one viewer, Bob, through another user's videos against the StandIn server. Ann gets two
 * videos, and Bob logs in with 500 coins, opens Ann's video list and plays the first row. He then
 * comments, likes, sends a gift and shares. The screen is driven by taps and by private fields
 * read through reflection. Every action is checked on the server at the end: the comment and the
 * up under type "3", the share record, and Ann's coupons.
 */
package com.zenraro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.zenraro.R;
import com.zenraro.StandIn;
import com.zenraro.adapter.AnotherUserCenterAdapter;
import com.zenraro.gift.GiftDialog;
import com.zenraro.tools.SpUtils;
import com.zenraro.view.GridViewWithHeaderAndFooter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

import server.CirclePaths;
import server.SocialPaths;
import server.Store;
import server.VideoPaths;

/** J19: a user's videos; playing one, its comments, a like, a gift and a share. */
@RunWith(RobolectricTestRunner.class)
public class PlayVideoTest {

    @Test
    public void listPlayCommentLikeGiveAndShare() throws Exception {
        Screens.start(false);
        Screens.wifi();
        Store.Account ann = Screens.user("13700000231", "Ann", 0);
        // The third argument seeds coins; Bob's 500 pays for the gift below.
        Store.Account bob = Screens.user("13700000232", "Bob", 500);
        SocialPaths videos = StandIn.server.api.area(SocialPaths.class);
        videos.addVideo(ann.uid(), "Beach", null, "http://127.0.0.1/v/beach.mp4");
        // Only this second video's id is kept; the comment found under it at the end shows the
        // first grid row played this video.
        String vid = videos.addVideo(ann.uid(), "Sunset", null, "http://127.0.0.1/v/sunset.mp4");
        StandIn.login("13700000232", "secret");
        // Waits until the gift list cached after login holds gifts.
        StandIn.until(() -> String.valueOf(SpUtils.getGiftList()).contains("gid"));

        CloudVideoActivity list = Screens.open(CloudVideoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CloudVideoActivity.class).putExtra("uid", ann.uid()));
        StandIn.later(300);
        // Rows are counted on the private mAdapter, which holds both of Ann's videos once loaded.
        AnotherUserCenterAdapter rows = ReflectionHelpers.getField(list, "mAdapter");
        StandIn.until(() -> rows.getCount() == 2);
        // On this list of Ann's videos, opened while Bob is logged in, the right title stays
        // hidden.
        assertEquals(View.GONE, list.findViewById(R.id.tv_right_title).getVisibility());
        GridViewWithHeaderAndFooter grid = ReflectionHelpers.getField(list, "mHeaderAndFooterGridView");
        // Clicks the first grid row directly, with no row view, to start PlayVideoActivity.
        grid.performItemClick(null, 0, 0);
        PlayVideoActivity play = Screens.follow(PlayVideoActivity.class);

        // The recorded video plays to its end at once: the replay panel shows this viewing counted.
        StandIn.until(() -> play.findViewById(R.id.rl_replay).getVisibility() == View.VISIBLE
                && "Ann\n1人".equals(((TextView) play.findViewById(R.id.tv_live_info)).getText().toString()));
        // The end of the video shows the count it holds plus this viewing; the detail, should it answer later, the
        // server's count (which holds this viewing): 1 or 2, by which came last.
        assertTrue(((TextView) play.findViewById(R.id.tv_watch_count)).getText().toString().matches("[12]人看过"));

        Screens.tap(play, R.id.ib_comment);
        Screens.type(play, R.id.et_chat_input, "Lovely");
        Screens.tap(play, R.id.tv_send);
        RecyclerView comments = (RecyclerView) play.findViewById(R.id.recyclerview);
        // The comment list's adapter can be null before the first comment shows, so the check
        // guards it before counting.
        StandIn.until(() -> comments.getAdapter() != null && comments.getAdapter().getItemCount() == 1);

        Screens.tap(play, R.id.ib_like);
        StandIn.until(() -> play.findViewById(R.id.ib_like).isSelected());

        Screens.tap(play, R.id.ib_gift);
        GiftDialog gifts = ReflectionHelpers.getField(play, "mGiftDialog");
        shadowOf(Looper.getMainLooper()).idle();
        GridView page = StandIn.find(gifts.findViewById(R.id.ll_gallery), GridView.class);
        // Picks the gift at position 1 on the first page.
        page.performItemClick(page.getChildAt(1), 1, 1);
        gifts.findViewById(R.id.btn_send_gift).performClick();
        // Bob's coins drop from 500 to 490, so this gift costs 10; Ann's coupons go from zero to
        // the same 10.
        StandIn.until(() -> "490".equals(((TextView) gifts.findViewById(R.id.tv_mi_coin)).getText().toString()));
        assertEquals("10", ann.get("coupon"));

        Screens.tap(play, R.id.ib_share);
        // Share opens a list dialog; item 4 is the target that ends with the success toast.
        AlertDialog board = ShadowAlertDialog.getLatestAlertDialog();
        board.getListView().performItemClick(null, 4, 4);
        Screens.toast("分享成功");

        CirclePaths circle = StandIn.server.api.area(CirclePaths.class);
        assertEquals("Lovely", circle.comments("3", vid).get(0).get("content"));
        assertEquals(1, circle.ups("3", vid));
        // The first share record names the video, share type "1" and Bob as the sharer.
        Map<String, String> share = StandIn.server.api.area(VideoPaths.class).shares.get(0);
        assertEquals(vid, share.get("top_id"));
        assertEquals("1", share.get("share_type"));
        assertEquals(bob.uid(), share.get("login_uid"));
    }
}
