/*
 * Binds two fans through FocusOrFansAdapter after making uid "5" the current user in Controller,
 * then reads the row views. The first row is another user with an empty signature; the second is
 * the viewer's own row.
 */
package com.zenraro.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenraro.Controller;
import com.zenraro.R;
import com.zenraro.http.Request;
import com.zenraro.model.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The fans list binds each user and hides the follow control on the viewer's own row. */
@RunWith(RobolectricTestRunner.class)
public class FocusOrFansAdapterTest {

	@Test
	public void bindsFansAndHidesFollowOnOwnRow() {
		Application app = RuntimeEnvironment.getApplication();
		// Uid "5" matches the second fan, whose row is expected to hide the follow area ll.
		Controller.getInstance(app).setUser(new Gson().fromJson("{\"uid\":\"5\"}", User.class));
		List<User> fans = new Gson().fromJson("[{\"uid\":\"9\",\"nick\":\"Ann\",\"sex\":\"0\",\"signature\":\"\",\"focus_state\":\"3\"},"
				+ "{\"uid\":\"5\",\"nick\":\"Me\",\"signature\":\"hello\",\"focus_state\":\"1\"}]", new TypeToken<List<User>>() { }.getType());
		FocusOrFansAdapter adapter = new FocusOrFansAdapter(app, Request.getInstance(app), false);
		adapter.setData(fans);
		FrameLayout parent = new FrameLayout(app);

		View row = adapter.getView(0, null, parent);
		assertEquals("Ann", ((TextView) row.findViewById(R.id.tv_user_nick)).getText().toString());
		// An empty signature is shown as the app's placeholder string, not as blank text.
		assertEquals(app.getString(R.string.str_empty_signature), ((TextView) row.findViewById(R.id.tv_user_signature)).getText().toString());
		// focus_state "3" shows the follow label; "1" on the second row shows the mutual-follow
		// label.
		assertEquals("关注", ((TextView) row.findViewById(R.id.tv_focus_state)).getText().toString());
		assertEquals(View.VISIBLE, row.findViewById(R.id.ll).getVisibility());

		// The first row's view is passed back as convertView, so the bind must overwrite its
		// signature, label and visibility rather than keep row 0's values.
		row = adapter.getView(1, row, parent);
		assertEquals("hello", ((TextView) row.findViewById(R.id.tv_user_signature)).getText().toString());
		assertEquals("互相关注", ((TextView) row.findViewById(R.id.tv_focus_state)).getText().toString());
		assertEquals(View.GONE, row.findViewById(R.id.ll).getVisibility());
	}
}
