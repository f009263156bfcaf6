/*
 * Tests the anchor verification screen against the server: a full application made from the user
 * center, the form's checks in the order it makes them, and how passed and refused reviews show.
 * setUp registers and logs in a new user for each test. open waits until the screen shows the
 * server's state text, and photo answers the gallery request with a generated picture. The
 * server's verified_anchor field and ProfilePaths.review set the state each test starts from.
 */
package com.zenraro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zenraro.R;
import com.zenraro.StandIn;
import com.zenraro.http.Request;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.ProfilePaths;
import server.Store;

/** J17: apply for anchor verification; what the form refuses; the state the server keeps shows. */
@RunWith(RobolectricTestRunner.class)
public class VerifyAnchorTest {
    /**
     * Static because JUnit makes a new instance for each test; it gives each user a new mobile,
     * the first 13800000170 and the next 13800000171.
     */
    private static int users;
    private Store.Account me;
    private String mobile;

    @Before
    public void setUp() throws Exception {
        Screens.start(false);
        mobile = "1380000017" + users++;
        me = StandIn.register(mobile, "pass71", "Ada");
        StandIn.login(mobile, "pass71");
    }

    /** The screen once the server's state has shown. */
    static VerifiedAnchorActivity open(String info) {
        VerifiedAnchorActivity v = Screens.open(VerifiedAnchorActivity.class, null);
        // The screen loads its state from the server; waiting for the info text means later reads
        // see the loaded fields, not an empty form.
        StandIn.until(() -> info.equals(Screens.text(v, R.id.tv_verified_info)));
        return v;
    }

    /** Picks a picture from the gallery for the ID card side shown by this view. */
    static void photo(Activity screen, int side) throws Exception {
        Screens.tap(screen, side);
        // The side tap opens a dialog whose select-photo item starts a request for a result; the
        // answer hands back the URI of a generated PNG as the picked picture.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_select_photo).performClick();
        Screens.answer(screen, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(Screens.picture("card.png"))));
    }

    @Test
    public void applyThenSeeItPending() throws Exception {
        MyUserCenterActivity my = Screens.open(MyUserCenterActivity.class, null);
        // Items can be tapped only once the list is laid out; MyPageTest.tapItem then taps
        // position 2, which starts the verification screen.
        StandIn.until(() -> my.findViewById(R.id.recyclerview).isLaidOut());
        MyPageTest.tapItem(my, 2);
        Screens.started(VerifiedAnchorActivity.class);
        // Before any application the screen shows the not-checked text and fills the phone field
        // with the user's mobile.
        VerifiedAnchorActivity v = open(my.getString(R.string.str_identity_info_no_check));
        assertEquals(mobile, Screens.text(v, R.id.et_phone));
        Screens.type(v, R.id.et_name, "李雷");
        // This card number passes the form's check; the same number ending in 1 is refused in
        // formRefusesWhatItChecks.
        Screens.type(v, R.id.et_card, "11010519491231002X");
        Screens.tap(v, R.id.et_auth_type);
        Intent pick = Screens.started(SelectAuthTypeActivity.class);
        // The list screen is opened with the intent the form started; row 1 is picked once more
        // than one row shows, and its result is passed back to the form as its answer.
        SelectAuthTypeActivity types = Screens.open(SelectAuthTypeActivity.class, pick);
        RecyclerView list = (RecyclerView) types.findViewById(R.id.recyclerview);
        StandIn.until(() -> list.getChildCount() > 1);
        list.getChildAt(1).performClick();
        Screens.answer(v, shadowOf(types).getResultCode(), shadowOf(types).getResultIntent());
        assertEquals("模特", Screens.text(v, R.id.et_auth_type));
        // Both card sides need a picture and the protocol box must be checked before the submit
        // goes through.
        photo(v, R.id.iv_front);
        photo(v, R.id.iv_verso);
        Screens.tap(v, R.id.cb_protocol);
        Screens.tap(v, R.id.btn_verified_submit);
        Screens.toast("提交成功");
        assertTrue(v.isFinishing());
        // The server now holds PENDING; reopening shows the checking text and hides the submit
        // button.
        assertEquals(ProfilePaths.PENDING, me.get("verified_anchor"));

        VerifiedAnchorActivity again = open(my.getString(R.string.str_identity_info_checking));
        assertEquals(View.GONE, again.findViewById(R.id.btn_verified_submit).getVisibility());
    }

    @Test
    public void formRefusesWhatItChecks() throws Exception {
        // Each submit below fails on the first check still unmet, and each fix in between moves
        // the refusal on to the next check, so the toasts come in the form's own order.
        VerifiedAnchorActivity v = open(RuntimeEnvironment.getApplication().getString(R.string.str_identity_info_no_check));
        Screens.tap(v, R.id.btn_verified_submit);
        Screens.toast(v.getString(R.string.agree_identity_protocol));
        Screens.tap(v, R.id.cb_protocol);
        Screens.tap(v, R.id.btn_verified_submit);
        Screens.toast("真实姓名不能为空!");
        Screens.type(v, R.id.et_name, "李雷");
        Screens.type(v, R.id.et_card, "110105194912310021");
        Screens.tap(v, R.id.btn_verified_submit);
        Screens.toast("身份证号格式不正确!");
        Screens.type(v, R.id.et_card, "11010519491231002X");
        Screens.tap(v, R.id.btn_verified_submit);
        Screens.toast("请选择认证方式!");
        Screens.tap(v, R.id.et_auth_type);
        // The auth type is answered directly with an id and a name, without opening the list
        // screen.
        Screens.answer(v, Activity.RESULT_OK, new Intent().putExtra("id", "1").putExtra("name", "主播"));
        Screens.type(v, R.id.et_phone, "1380000");
        Screens.tap(v, R.id.btn_verified_submit);
        Screens.toast("手机号码格式不正确!");
        Screens.type(v, R.id.et_phone, mobile);
        // Only the front side gets a picture, so the photo check still refuses.
        photo(v, R.id.iv_front);
        Screens.tap(v, R.id.btn_verified_submit);
        Screens.toast("请上传身份证正反面!");
        // No submit got through, so the server still holds NOT_APPLIED.
        assertEquals(ProfilePaths.NOT_APPLIED, me.get("verified_anchor"));
    }

    @Test
    public void passedShowsTheMaskedCardAndRefusedOffersAgain() throws Exception {
        final boolean[] sent = new boolean[1];
        // Applies through Request instead of the form, so the review below has an application to
        // pass or refuse.
        Request.getInstance(RuntimeEnvironment.getApplication()).verified(me.uid(), "李雷", "11010519491231002X",
                "http://a/1", "http://a/2", "13800000171", "", "", "2", r -> sent[0] = r.isSuccess());
        StandIn.until(() -> sent[0]);
        StandIn.server.api.area(ProfilePaths.class).review(me.uid(), true);
        VerifiedAnchorActivity passed = open("已认证");
        // The 18-character card shows its first four and last three characters with eleven stars
        // between: 1101, 11 stars, 02X.
        assertEquals("1101***********02X", Screens.text(passed, R.id.et_card));
        assertEquals("模特", Screens.text(passed, R.id.et_auth_type));
        assertFalse(passed.findViewById(R.id.et_name).isEnabled());
        assertEquals(View.GONE, passed.findViewById(R.id.btn_verified_submit).getVisibility());

        // A refused review hides the content until btn_again_check is tapped, which shows the form
        // again with its submit button.
        StandIn.server.api.area(ProfilePaths.class).review(me.uid(), false);
        VerifiedAnchorActivity refused = open("未通过");
        assertEquals(View.GONE, refused.findViewById(R.id.ll_content).getVisibility());
        Screens.tap(refused, R.id.btn_again_check);
        assertEquals(View.VISIBLE, refused.findViewById(R.id.ll_content).getVisibility());
        assertEquals("提交", Screens.text(refused, R.id.btn_verified_submit));
    }
}
