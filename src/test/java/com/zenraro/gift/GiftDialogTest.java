/*
 * Tests GiftDialog through a subclass that records each onSendGift call as the gift id, with a
 * plus for a combo. The dialog gets a user with 120.50 coins and two gifts: gift 1 with continuity
 * 1 and continuity_max_time 5, and gift 2 with continuity 0. Gifts are picked on the grid page and
 * sent with the send button.
 */
package com.zenraro.gift;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenraro.Controller;
import com.zenraro.R;
import com.zenraro.StandIn;
import com.zenraro.http.Request;
import com.zenraro.model.Gift;
import com.zenraro.model.User;
import com.zenraro.ui.BaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** A picked gift is sent; sending a combo gift again at once is a combo, another gift starts over. */
@RunWith(RobolectricTestRunner.class)
public class GiftDialogTest {

	@Test
	public void picksAGiftAndHitsACombo() {
		BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
		Controller.getInstance(activity).setUser(new Gson().fromJson("{\"uid\":\"5\",\"coin\":\"120.50\",\"coupon\":\"3\"}", User.class));
		final List<String> sent = new ArrayList<String>();
		GiftDialog dialog = new GiftDialog(activity, Request.getInstance(activity)) {
			@Override
			protected void onSendGift(String giftId, Gift gift, boolean combo) {
				sent.add(giftId + (combo ? "+" : ""));
			}
		};
		List<Gift> gifts = new Gson().fromJson("[{\"gid\":\"1\",\"price\":\"10\",\"continuity\":\"1\",\"continuity_max_time\":\"5\"},"
				+ "{\"gid\":\"2\",\"price\":\"20\",\"continuity\":\"0\"}]", new TypeToken<List<Gift>>() { }.getType());
		dialog.setData(gifts);
		dialog.show();
		shadowOf(Looper.getMainLooper()).idle();
		// Only the integer part of 120.50 is shown.
		assertEquals("120", ((TextView) dialog.findViewById(R.id.tv_mi_coin)).getText().toString());

		View send = dialog.findViewById(R.id.btn_send_gift);
		send.performClick();
		// The first page's GridView is found inside ll_gallery.
		GridView page = StandIn.find(dialog.findViewById(R.id.ll_gallery), GridView.class);
		page.performItemClick(page.getChildAt(0), 0, 0);
		send.performClick();
		// Sending gift 1 again right after the first send counts as a combo.
		send.performClick();
		page.performItemClick(page.getChildAt(1), 1, 1);
		// Picking gift 2 starts over, so its send is not a combo.
		send.performClick();
		// Nothing is sent before a gift is picked.
		assertEquals("[1, 1+, 2]", sent.toString());
	}
}
