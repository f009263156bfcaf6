/*
 * Tests YSXDialogFragment as built through its Builder: the title and fallback content text, and
 * confirm and cancel buttons that reach the given listeners and close the dialog. Both the
 * fragment shown through the manager and a dialog made directly by createDialog are checked. A
 * second test covers the cancelable flag and shows that the fragment is not kept when the activity
 * is recreated.
 */
package com.zenraro.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.zenraro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** The built dialog's buttons call the listeners given to the Builder and close the dialog. */
@RunWith(RobolectricTestRunner.class)
public class YSXDialogFragmentTest {

	@Test
	public void buttonsReachTheirListeners() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final List<String> clicks = new ArrayList<String>();
		YSXDialogFragment fragment = new YSXDialogFragment.Builder(activity).setTitle("Quit?")
				.setConfirmListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						clicks.add("confirm");
					}
				}).setCancelListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						clicks.add("cancel");
					}
				}).create();
		fragment.show(activity.getFragmentManager(), "dialog");
		// Idling the main looper runs the pending fragment transaction, so getDialog returns the
		// built dialog.
		shadowOf(Looper.getMainLooper()).idle();
		Dialog dialog = fragment.getDialog();
		assertEquals("Quit?", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
		// The content left empty falls back to the default text.
		assertEquals(activity.getString(R.string.dialog_content), ((TextView) dialog.findViewById(R.id.content)).getText().toString());
		// Confirm calls its listener and also removes the fragment from the manager.
		dialog.findViewById(R.id.confirm).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[confirm]", clicks.toString());
		assertNull(activity.getFragmentManager().findFragmentByTag("dialog"));

		// createDialog builds a dialog without the fragment manager, and this test shows and
		// cancels it directly.
		Dialog plain = new YSXDialogFragment.Builder(activity).setCancelListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clicks.add("cancel");
			}
		}).create().createDialog(activity, null, false);
		plain.show();
		plain.findViewById(R.id.cancel).performClick();
		// The first dialog's cancel listener never ran; only this one added cancel.
		assertEquals("[confirm, cancel]", clicks.toString());
		assertFalse(plain.isShowing());
	}

	@Test
	public void anUncancelableDialogHoldsAndARebuiltOneCloses() {
		ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
		YSXDialogFragment fragment = new YSXDialogFragment.Builder(screen.get()).setCancelable(false).create();
		fragment.show(screen.get().getFragmentManager(), "dialog");
		shadowOf(Looper.getMainLooper()).idle();
		// setCancelable(false) reaches the dialog itself.
		assertFalse(shadowOf(fragment.getDialog()).isCancelable());

		// The system rebuilds the showing fragment after a rotation, without its builder.
		screen.recreate();
		shadowOf(Looper.getMainLooper()).idle();
		// After the rebuild, no fragment remains under the tag.
		assertNull(screen.get().getFragmentManager().findFragmentByTag("dialog"));
	}
}
