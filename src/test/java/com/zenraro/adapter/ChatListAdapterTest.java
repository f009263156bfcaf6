/*
 * Drives ChatListAdapter with a real ListView. Rows are added through addChatHistory, and gift
 * rows go through doubleHit first. getView binds each row into a fresh FrameLayout parent so that
 * its text views can be read.
 */
package com.zenraro.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenraro.R;
import com.zenraro.model.ChatItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tigase.jaxmpp.core.client.xmpp.modules.muc.Affiliation;

/** Room chat rows: the list grows with its first rows, text is escaped and admin and anchor labelled, a repeated gift counts as a combo. */
@RunWith(RobolectricTestRunner.class)
public class ChatListAdapterTest {

	@Test
	public void bindsChatAndGiftRows() {
		Application app = RuntimeEnvironment.getApplication();
		ListView listView = new ListView(app);
		// The list starts 10 px high, so the resize after the first row shows in its layout
		// params.
		listView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 10));
		ChatListAdapter adapter = new ChatListAdapter(app, false, listView);

		ChatItem text = new ChatItem();
		text.type = 1;
		text.userNick = "Ann";
		text.content = "hi <b>";
		text.affiliation = Affiliation.admin;
		text.rank = "45";
		adapter.addChatHistory(text);
		float density = app.getResources().getDisplayMetrics().density;
		// The first row sets the list to 65 dp in pixels, rounded: for example 130 px at density
		// 2. A 1 px difference is allowed.
		assertEquals((int) (65 * density + 0.5f), listView.getLayoutParams().height, 1);

		// Two identical Rose gifts from Bob, one second apart, land at rows 1 and 2 after the text
		// row at 0. The second is expected to carry a combo count of 1.
		for (int i = 0; i < 2; i++) {
			ChatItem gift = new ChatItem();
			gift.type = 2;
			gift.userNick = "Bob";
			gift.giftID = 7;
			gift.giftName = "Rose";
			gift.quantity = 1;
			gift.timestamp = 1000 + i * 1000;
			adapter.doubleHit(gift);
			adapter.addChatHistory(gift);
		}
		assertEquals(1, adapter.mChatList.get(2).giftHitCombo);

		FrameLayout parent = new FrameLayout(app);
		View row = adapter.getView(0, null, parent);
		// The message markup is escaped, so it shows as typed.
		assertEquals("<房管>Ann:hi <b>", ((TextView) row.findViewById(R.id.tv_content)).getText().toString());
		assertEquals("45", ((TextView) row.findViewById(R.id.tv_grade)).getText().toString());
		row = adapter.getView(2, null, parent);
		assertEquals("Bob:送出了Rose", ((TextView) row.findViewById(R.id.tv_content)).getText().toString());
		assertEquals(View.GONE, row.findViewById(R.id.img_gift).getVisibility());

		// The anchor's room entry starts with the anchor label.
		ChatItem entry = new ChatItem();
		// Type 4 is bound as a room entry, and the owner affiliation gives it the anchor label.
		entry.type = 4;
		entry.userNick = "Zed";
		entry.affiliation = Affiliation.owner;
		adapter.addChatHistory(entry);
		row = adapter.getView(adapter.getCount() - 1, null, parent);
		assertEquals("<主播>Zed 进入房间", ((TextView) row.findViewById(R.id.tv_content)).getText().toString());
	}
}
