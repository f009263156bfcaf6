/*
 * Checks that one page of the gift grid adapter holds only the gifts that fall on it, and binds
 * each one's price text, combo mark and view id into its item view.
 */
package com.zenraro.adapter;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zenraro.R;
import com.zenraro.model.Gift;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** One page of the gift grid binds its gifts into item_gift. */
@RunWith(RobolectricTestRunner.class)
public class GiftAdapterTest {

	@Test
	public void lastPageBindsTheRemainingGifts() {
		List<Gift> gifts = new ArrayList<Gift>();
		for (int i = 0; i < 10; i++) {
			// Only the last gift gets currency type 3, which the second view shows as 免费 instead
			// of its price of 90.
			String type = i == 9 ? "3" : "1";
			gifts.add(new Gson().fromJson("{\"gid\":\"" + i + "\",\"price\":\"" + (i * 10) + "\",\"currency_type\":\"" + type
					+ "\",\"continuity\":\"" + (i == 8 ? "1" : "0") + "\"}", Gift.class));
		}
		// With page 1 at 8 gifts per page, the ten gifts leave indices 8 and 9 on this page, so
		// the count is 2 and the first price is 80.
		GiftAdapter adapter = new GiftAdapter(RuntimeEnvironment.getApplication(), gifts, 1, 8);
		assertEquals(2, adapter.getCount());
		FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
		View first = adapter.getView(0, null, parent);
		assertEquals("80", ((TextView) first.findViewById(R.id.tv_gift_count)).getText().toString());
		// Only gift 8 has continuity 1, so only the first view shows the hit mark.
		assertEquals(View.VISIBLE, first.findViewById(R.id.iv_gift_hit).getVisibility());
		View second = adapter.getView(1, null, parent);
		assertEquals("免费", ((TextView) second.findViewById(R.id.tv_gift_count)).getText().toString());
		assertEquals(View.GONE, second.findViewById(R.id.iv_gift_hit).getVisibility());
		// The view id is the position within the page, 1, not the gift's index 9.
		assertEquals(1, second.getId());
	}
}
