/*
 * Runs an anchor's whole live, from setup to summary and back home. LiveInfoActivity takes a
 * title, a cover chosen and returned through two answered activity results, and a category from a
 * popup. Starting the live saves these on Ann's house on the server and launches
 * CameraLiveActivity. Once that is built, Bob joins the chat room through ChatPeer, enters, sends
 * a gift and a message, and the anchor makes him admin from his chat row. Closing with a confirm
 * leads to LiveFinishActivity's totals and then to MainActivity.
 */
package com.zenraro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenraro.ChatPeer;
import com.zenraro.R;
import com.zenraro.StandIn;
import com.zenraro.adapter.ChatListAdapter;
import com.zenraro.fragment.LiveFragment;
import com.zenraro.view.AnchorInfoDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

import server.AnchorPaths;
import server.Store;

/** J21: setting up a live (title, cover, category), broadcasting with a viewer in the room made admin, its summary, home. */
@RunWith(RobolectricTestRunner.class)
public class GoLiveTest {

    @Test
    public void setUpGoLiveEndAndSeeTheSummary() throws Exception {
        Screens.start(false);
        Screens.wifi();
        Store.Account ann = Screens.user("13700000241", "Ann", 0);
        Store.Account bob = Screens.user("13700000242", "Bob", 500);
        StandIn.login("13700000241", "secret");
        LiveInfoActivity info = Screens.open(LiveInfoActivity.class, new Intent(RuntimeEnvironment.getApplication(), LiveInfoActivity.class));

        Screens.type(info, R.id.et, "Evening songs");
        Screens.tap(info, R.id.tv_modify_cover);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_select_photo).performClick();
        // Two results are answered in order: first a picked image's content uri, then a 30×30
        // bitmap in the data extra, which the screen takes as the cover.
        Screens.answer(info, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/9")));
        Screens.answer(info, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888)));
        Screens.tap(info, R.id.txv_select_type);
        PopupWindow types = ReflectionHelpers.getField(info, "choosepanel");
        ListView list = (ListView) types.getContentView().findViewById(R.id.list);
        // The category popup must list its three entries before one can be picked.
        StandIn.until(() -> list.getAdapter().getCount() == 3);
        // Position 1 of the three entries is chosen and is stored as cate_id "2", so the stored id
        // is not the list position.
        list.performItemClick(null, 1, 1);
        Screens.tap(info, R.id.tv_start_live);

        Intent camera = Screens.started(CameraLiveActivity.class);
        Map<String, Object> house = StandIn.server.api.area(AnchorPaths.class).house(ann);
        assertEquals("Evening songs", house.get("title"));
        assertEquals("2", house.get("cate_id"));
        // The regex keeps the cover URL's last path part without any query, and the server's store
        // must hold a file of that name.
        assertNotNull(StandIn.server.api.store.file(String.valueOf(house.get("image_url")).replaceFirst(".*/([^?]*).*", "$1")));

        CameraLiveActivity live = Robolectric.buildActivity(CameraLiveActivity.class, camera).setup().get();
        // The anchor must be in her own room, named by her uid, before Bob joins it.
        StandIn.until(() -> StandIn.server.chat.occupants(ann.uid()).contains(ann.uid()));
        ChatPeer bobPeer = new ChatPeer(bob).join(ann);
        // Bob enters the house through the API as well as the chat room; his gift and message
        // follow.
        StandIn.post(bob, "/anchor/entry_house_info", "uid", ann.uid());
        StandIn.post(bob, "/gift/give", "uid", ann.uid(), "gid", "3", "quantity", "1");
        bobPeer.sayInRoom("great show");
        LiveFragment room = LiveRoomTest.room(live);
        StandIn.until(() -> LiveRoomTest.says(room, "great show"));

        // The anchor makes the viewer a room admin from his row.
        ChatListAdapter rows = ReflectionHelpers.getField(room, "mAdapter");
        int row = 0;
        // The row of Bob's message is found by its content rather than assumed, since other rows
        // may come first in the chat list.
        while (!"great show".equals(rows.mChatList.get(row).content)) {
            row++;
        }
        ((ListView) live.findViewById(R.id.lv_chat)).performItemClick(null, row, row);
        // Clicking that row opens the user card, which must load Bob's nick before its set-admin
        // button is used; confirming the dialog makes Bob admin in Ann's room.
        AnchorInfoDialog card = ReflectionHelpers.getField(room, "dialogChat");
        StandIn.until(() -> "Bob".equals(((TextView) card.findViewById(R.id.tv_anchor_nick)).getText().toString()));
        assertEquals("设为房管", ((TextView) card.findViewById(R.id.tv_set_manage)).getText().toString());
        card.findViewById(R.id.tv_set_manage).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        StandIn.until(() -> "admin".equals(StandIn.server.chat.affiliation(ann.uid(), bob.uid())));

        // Closing asks first; the confirm ends the live and starts the summary screen.
        Screens.tap(live, R.id.live_iv_close);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        LiveFinishActivity finish = Screens.follow(LiveFinishActivity.class);
        // The summary counts Bob as the single viewer and shows the earnings from his gift.
        assertEquals("1个观众", ((TextView) finish.findViewById(R.id.tv_live_peploe)).getText().toString());
        assertEquals("100潮票", ((TextView) finish.findViewById(R.id.tv_live_mi_juan)).getText().toString());
        // Ending the live sets is_live to "0" on the house and empties Ann's chat room.
        assertEquals("0", house.get("is_live"));
        StandIn.until(() -> StandIn.server.chat.occupants(ann.uid()).isEmpty());
        // The summary's confirm button leads back to MainActivity.
        Screens.tap(finish, R.id.tv_confirm);
        Screens.started(MainActivity.class);
    }
}
