/*
 * Checks CloudVideoActivity for the owner of the videos and for another user, with a video seeded
 * straight into the server's social area. The owner sees an edit switch in the title bar that
 * reveals delete icons. Deleting asks for confirmation and removes the video on the server, after
 * which a freshly opened list uses NoDataAdapter in a single column. Opening someone else's list
 * hides the switch.
 */
package com.zenraro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zenraro.R;
import com.zenraro.StandIn;
import com.zenraro.adapter.AnotherUserCenterAdapter;
import com.zenraro.adapter.NoDataAdapter;
import com.zenraro.view.GridViewWithHeaderAndFooter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import server.SocialPaths;
import server.Store;

/** CloudVideoActivity's rules: the owner edits and deletes (asked first); an empty list says so. */
@RunWith(RobolectricTestRunner.class)
public class CloudVideoRulesTest {

    /**
     * Opens the video list for the given account's uid; the rows load asynchronously, so callers
     * still wait on the adapter or grid before checking.
     */
    private static CloudVideoActivity videos(Store.Account of) {
        CloudVideoActivity list = Screens.open(CloudVideoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CloudVideoActivity.class).putExtra("uid", of.uid()));
        StandIn.later(300);
        return list;
    }

    @Test
    public void theOwnerDeletesAVideoAndAnEmptyListSaysSo() throws Exception {
        Screens.start(false);
        Store.Account ann = Screens.user("13700000321", "Ann", 0);
        Store.Account bob = Screens.user("13700000322", "Bob", 0);
        SocialPaths social = StandIn.server.api.area(SocialPaths.class);
        // The video is Ann's and Ann logs in, so her list must offer editing.
        String vid = social.addVideo(ann.uid(), "Hills", null, "http://127.0.0.1/v/hills.mp4");
        StandIn.login("13700000321", "secret");

        CloudVideoActivity mine = videos(ann);
        AnotherUserCenterAdapter rows = ReflectionHelpers.getField(mine, "mAdapter");
        StandIn.until(() -> rows.getCount() == 1);
        TextView edit = (TextView) mine.findViewById(R.id.tv_right_title);
        assertEquals(View.VISIBLE, edit.getVisibility());
        // Edit mode changes the right title's text and makes each cell's delete icon visible.
        edit.performClick();
        assertEquals("完成", edit.getText().toString());
        GridViewWithHeaderAndFooter grid = ReflectionHelpers.getField(mine, "mHeaderAndFooterGridView");
        // A cell is built straight from the grid's adapter, so its delete icon can be reached
        // without laying out the grid.
        View delete = grid.getAdapter().getView(0, null, grid).findViewById(R.id.iv_delete);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        // Deleting goes through a confirm dialog; only after the confirm does the row count drop
        // and the server lose the video.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        StandIn.until(() -> rows.getCount() == 0);
        assertNull(social.video(vid));

        // A new screen for the now-empty list shows a NoDataAdapter spread over a single column.
        CloudVideoActivity empty = videos(ann);
        GridViewWithHeaderAndFooter none = ReflectionHelpers.getField(empty, "mHeaderAndFooterGridView");
        StandIn.until(() -> none.getAdapter() != null);
        assertTrue(none.getAdapter() instanceof NoDataAdapter);
        assertEquals(1, none.getNumColumns());

        // Ann is still the one logged in, so Bob's list is someone else's and its edit control is
        // hidden.
        assertEquals(View.GONE, videos(bob).findViewById(R.id.tv_right_title).getVisibility());
    }
}
