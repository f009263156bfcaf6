/*
 * Walks the logged-in user's own page against the server: counts, follow and fan lists, daily
 * check-in, feedback with error logs, and help. One follow is made through Request before the page
 * opens, so the counts have a known value. Feedback is checked end to end: an error file is
 * written locally, the upload is read back from the server's error log list and unzipped, and the
 * local files must then be gone. tapItem reaches grid entries by adapter position.
 */
package com.zenraro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.zenraro.R;
import com.zenraro.StandIn;
import com.zenraro.http.Request;
import com.zenraro.tools.FileUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import server.Store;
import server.UserPaths;

/** J11: my page shows me with my counts, checks in once a day, sends feedback with the error logs, opens help. */
@RunWith(RobolectricTestRunner.class)
public class MyPageTest {

    /** Taps the my page grid's item at this position (0 wallet … 7 settings). */
    static void tapItem(Activity a, int position) {
        // findViewHolderForAdapterPosition returns null for a position with no laid-out holder, so
        // the grid must already show that item.
        RecyclerView grid = (RecyclerView) a.findViewById(R.id.recyclerview);
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void countsCheckInFeedbackAndHelp() throws Exception {
        Screens.start(false);
        Store.Account me = StandIn.register("13800000111", "pass11", "Mia");
        Store.Account other = StandIn.register("13800000112", "pass12", "Ned");
        StandIn.login("13800000111", "pass11");
        final boolean[] followed = new boolean[1];
        // Following Ned before opening the page makes the expected counts follows 1 and fans 0.
        Request.getInstance(RuntimeEnvironment.getApplication()).addFollow(other.uid(), r -> followed[0] = r.isSuccess());
        StandIn.until(() -> followed[0]);

        MyUserCenterActivity my = Screens.open(MyUserCenterActivity.class, null);
        StandIn.until(() -> "Mia".equals(Screens.text(my, R.id.tv_name)));
        assertEquals(me.uid(), Screens.text(my, R.id.tv_id));
        assertEquals("1", Screens.text(my, R.id.tv_follow_num));
        assertEquals("0", Screens.text(my, R.id.tv_fans_num));
        // The follow count opens the list in follow mode for my uid; the fans count opens it with
        // is_focus false.
        Screens.tap(my, R.id.ll_follow_num);
        Intent list = Screens.started(UserFocusOrFansListActivity.class);
        assertEquals(me.uid(), list.getStringExtra("uid"));
        assertTrue(list.getBooleanExtra("is_focus", false));
        Screens.tap(my, R.id.ll_fans_num);
        assertFalse(Screens.started(UserFocusOrFansListActivity.class).getBooleanExtra("is_focus", true));

        // The first check-in of the day succeeds; a second one on the same day is refused with
        // code 1202.
        Screens.tap(my, R.id.iv_sign);
        Screens.toast("签到成功");
        Screens.tap(my, R.id.iv_sign);
        Screens.toast(my.getString(R.string.code_1202));

        FileUtil.writeErrorFile(new StringBuffer("java.lang.IllegalStateException: crash\n"));
        List<byte[]> logs = StandIn.server.api.area(UserPaths.class).errorLogs(me.uid());
        // The server's list is cleared and then watched, so the wait below ends only on an upload
        // made by this tap.
        logs.clear();
        tapItem(my, 6);
        // Runs pending transactions so the confirmation fragment can be found by its "tipsDialog"
        // tag.
        my.getFragmentManager().executePendingTransactions();
        DialogFragment ask = (DialogFragment) my.getFragmentManager().findFragmentByTag("tipsDialog");
        ask.getDialog().findViewById(R.id.confirm).performClick();
        StandIn.until(() -> !logs.isEmpty());
        ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(logs.get(0)));
        boolean errorFile = false;
        // Reads every entry of the uploaded zip; at least one must be an error file under
        // ".error/".
        for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
            errorFile |= e.getName().startsWith(".error/") && e.getName().endsWith("_error.txt");
        }
        assertTrue(errorFile);
        // After a successful upload, no local error files may remain.
        StandIn.until(() -> !FileUtil.checkErrorFiles());

        tapItem(my, 5);
        // Item 5 opens help as a web page at the FAQ address.
        assertTrue(Screens.started(ForumActivity.class).getStringExtra("url").endsWith("/notices/faq"));
    }
}
