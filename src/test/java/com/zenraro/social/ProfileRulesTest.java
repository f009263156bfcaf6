package com.zenraro.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zenraro.R;
import com.zenraro.StandIn;
import com.zenraro.http.Request;
import com.zenraro.model.User;
import com.zenraro.ui.AnotherUserCenterActivity;
import com.zenraro.view.GridViewWithHeaderAndFooter;
import com.zenraro.view.ItemUserCenterView;
import com.zenraro.view.WithFousButton;
import com.zenraro.xmpp.XmppHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import server.Store;

/** Rules of the profile screen: the follow button's states, the other-user header, oneself, unfriending. */
@RunWith(RobolectricTestRunner.class)
public class ProfileRulesTest {
    private Store.Account ann;

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        String n = StandIn.server.api.store.nextId();
        ann = StandIn.register("126" + n, "secret", "Ann" + n);
        StandIn.login("126" + n, "secret");
    }

    @Test
    public void followButtonConfirmsOnlyAnUnfollowAndIgnoresStateFive() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        WithFousButton button = new WithFousButton(host);
        int[] clicks = new int[1];
        button.setOnClickListener(v -> clicks[0]++);
        button.changeState(4);
        button.performClick();
        assertEquals(0, clicks[0]);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        assertEquals(1, clicks[0]);
        button.changeState(2);
        Dialog before = ShadowDialog.getLatestDialog();
        button.performClick();
        assertEquals(2, clicks[0]);
        assertTrue(before == ShadowDialog.getLatestDialog());
        assertEquals(4, button.getNextState());
        button.changeState(5);
        button.performClick();
        assertEquals(2, clicks[0]);
    }

    @Test
    public void otherUsersHeaderDropsTheCouponsFractionAndShowsTwoTagsOnly() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ItemUserCenterView header = new ItemUserCenterView(host, Request.getInstance(host), true);
        User bob = new Gson().fromJson("{uid:'42',nick:'Bob',coupon:'12.50',tag_list:[{name:'旅行'}]}", User.class);
        header.setData(bob, false);
        assertEquals("12", ((TextView) header.findViewById(R.id.txv_other_momey)).getText().toString());
        assertEquals("未知", ((TextView) header.findViewById(R.id.tv_tag)).getText().toString());
        assertEquals(View.GONE, header.findViewById(R.id.tv_sign_in).getVisibility());
        assertEquals(View.VISIBLE, header.findViewById(R.id.iv_more).getVisibility());
    }

    @Test
    public void ownProfileHasNoFollowButtonAndNoVideosShowAsNoData() {
        AnotherUserCenterActivity profile = Robolectric.buildActivity(AnotherUserCenterActivity.class,
                new Intent().putExtra(AnotherUserCenterActivity.EXTRA_UID, ann.uid())).setup().get();
        assertEquals(View.GONE, profile.findViewById(R.id.ll_add_fous).getVisibility());
        StandIn.later(300);
        GridViewWithHeaderAndFooter grid = ReflectionHelpers.getField(profile, "mHeaderAndFooterGridView");
        StandIn.until(() -> grid.getNumColumns() == 1);
    }

    @Test
    public void unfriendingFromTheProfileTakesTheButtonLabelledConfirm() {
        Store.Account bob = StandIn.register(null, null, "Bob" + ann.uid());
        StandIn.server.chat.addAccount(bob.uid(), bob.chatPassword);
        StandIn.server.chat.makeFriends(ann.uid(), bob.uid());
        StandIn.until(() -> XmppHandler.getInstance(null).isFriend(bob.uid()));
        AnotherUserCenterActivity profile = Robolectric.buildActivity(AnotherUserCenterActivity.class,
                new Intent().putExtra(AnotherUserCenterActivity.EXTRA_UID, bob.uid())).setup().get();
        StandIn.later(300);
        ItemUserCenterView header = ReflectionHelpers.getField(profile, "itemUserCenterView");
        StandIn.until(() -> bob.str("nick").equals(((TextView) header.findViewById(R.id.tv_nick)).getText().toString()));
        header.findViewById(R.id.iv_more).performClick();
        TextView friend = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_add_friend);
        assertEquals("解除好友", friend.getText().toString());
        friend.performClick();
        TextView confirm = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.cancel);
        assertEquals("确定", confirm.getText().toString());
        confirm.performClick();
        StandIn.until(() -> !StandIn.server.chat.isFriend(ann.uid(), bob.uid()));
    }
}
