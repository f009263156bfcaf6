package com.zenraro.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.zenraro.R;
import com.zenraro.StandIn;
import com.zenraro.ui.ReportActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import server.SocialPaths;
import server.Store;

/** J23: a report of a user goes out with its type, reason category and text; an empty text is refused. */
@RunWith(RobolectricTestRunner.class)
public class ReportTest {
    private Store.Account ann, bob;

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        String n = StandIn.server.api.store.nextId();
        ann = StandIn.register("128" + n, "secret", "Ann" + n);
        bob = StandIn.register("127" + n, "secret", "Bob" + n);
        StandIn.login("128" + n, "secret");
    }

    private ReportActivity open() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ReportActivity.active(from, bob.uid(), ReportActivity.TypeEnum.USER.getType());
        return Robolectric.buildActivity(ReportActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    @Test
    public void reportIsSentWithTypeAndReasonAndAnEmptyReasonIsRefused() {
        SocialPaths social = StandIn.server.api.area(SocialPaths.class);
        int before = social.reports.size();
        ReportActivity report = open();
        report.findViewById(R.id.rb_false_info).performClick();
        ((EditText) report.findViewById(R.id.et_report)).setText("  fake profile ");
        report.findViewById(R.id.tv_right_title).performClick();
        StandIn.until(report::isFinishing);
        assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
        Map<String, String> sent = social.reports.get(before);
        assertEquals(ann.uid(), sent.get("login_uid"));
        assertEquals("1", sent.get("type"));
        assertEquals(bob.uid(), sent.get("report_id"));
        assertEquals("3", sent.get("report_type"));
        assertEquals("fake profile", sent.get("content"));

        ReportActivity empty = open();
        ((EditText) empty.findViewById(R.id.et_report)).setText("   ");
        empty.findViewById(R.id.tv_right_title).performClick();
        StandIn.until(() -> "请填写举报原因".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(empty.isFinishing());
        assertEquals(before + 1, social.reports.size());
        assertTrue(sent.get("content").length() > 0);
    }
}
