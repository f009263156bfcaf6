/*
 * Puts a RefreshLayout that holds a three-row RecyclerView into an activity. It lays the layout
 * out at 480 by 800 and feeds it an upward drag, then checks that the load callback fires once and
 * the refresh callback not at all. The listener ends the load itself from onloading, so after the
 * wait the list should sit back at the top. A second test checks that RefreshView starts its frame
 * animation when asked to refresh.
 */
package com.zenraro.refreshlayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenraro.R;
import com.zenraro.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;



/** Dragging up at the end of the list asks the listener for more, and endLoading puts the list back. */
@RunWith(RobolectricTestRunner.class)
public class RefreshLayoutTest {

	@Test
	public void dragUpAtTheEndLoadsMore() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		activity.setContentView(R.layout.recyclerview_refresh);
		final RefreshLayout layout = (RefreshLayout) activity.findViewById(R.id.refreshlayout);
		RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerview);
		list.setLayoutManager(new LinearLayoutManager(activity));
		list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
			@Override
			public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
				TextView row = new TextView(parent.getContext());
				row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 40));
				return new RecyclerView.ViewHolder(row) { };
			}

			@Override
			public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			}

			@Override
			public int getItemCount() {
				return 3;
			}
		});
		// calls[0] counts onRefresh and calls[1] counts onloading. An array lets the anonymous
		// listener change them.
		final int[] calls = new int[2];
		layout.setOnRefreshListener(new RefreshLayout.RefreshListener() {
			@Override
			public void onRefresh() {
				calls[0]++;
			}

			@Override
			public void onloading() {
				calls[1]++;
				// Ending the load inside the callback lets the layout return the list to its
				// place, which the getTop check depends on.
				layout.endLoading();
			}
		});
		// Explicit measure and layout give the views real sizes without a window. Three rows of 40
		// px fill only 120 of the 800 px, so the list is already at its end.
		layout.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		layout.layout(0, 0, 480, 800);
		// Three short rows leave the list at its end, so an upward drag is a load, not a scroll.
		drag(layout, 600, 300);
		// The wait gives the callbacks and the layout's return time to run before the counts and
		// the position are checked.
		StandIn.later(600);
		assertEquals(0, calls[0]);
		assertEquals(1, calls[1]);
		assertEquals(0, list.getTop());
	}

	/**
	 * Sends a down, three moves and an up, all at x 100. The moves step evenly, so from 600 to 300
	 * they land at 500, 400 and 300, at 10, 20 and 30 ms, and the up comes at 50 ms.
	 */
	private static void drag(ViewGroup view, float fromY, float toY) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
		for (int i = 1; i <= 3; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, fromY + (toY - fromY) * i / 3, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, toY, 0));
	}

	@Test
	public void aRefreshViewShowsItsAnimation() {
		RefreshView view = new RefreshView(Robolectric.buildActivity(Activity.class).setup().get());
		view.onRefresh(true);
		// The first child is cast to the image whose drawable is an AnimationDrawable, so the test
		// depends on that child order.
		ImageView image = (ImageView) view.getChildAt(0);
		assertTrue(((AnimationDrawable) image.getDrawable()).isRunning());
	}
}
