/*
 * Checks three custom views on their own by measuring them or feeding them touch events. A
 * RefreshLayout calls onloading when a list at its end is pulled up, the SeekBarPressure trim bar
 * keeps its thumbs a set duration apart, and a RatioFrameLayout's height is its width times a
 * ratio. dispatch and touch build single-pointer MotionEvents and recycle them after delivery.
 */
package com.zenraro.view;

import static org.junit.Assert.assertEquals;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zenraro.StandIn;
import com.zenraro.refreshlayout.RefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


/**
 * Lists load more when pulled up at their end (RefreshLayout), the trim range of
 * VideoEditActivity, and the box ratio of the video and banner tiles.
 */
@RunWith(RobolectricTestRunner.class)
public class ViewRulesTest {

	@Test
	public void pullingUpAtTheEndOfTheListLoadsMore() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		RefreshLayout refresh = new RefreshLayout(activity);
		ListView list = new ListView(activity);
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, new String[] {"a", "b"}));
		refresh.addView(list);
		activity.setContentView(refresh);
		// Two rows fit on screen, so the list already sits at its end; idling lets layout finish
		// before any touch.
		shadowOf(Looper.getMainLooper()).idle();
		final boolean[] loading = new boolean[1];
		refresh.setOnRefreshListener(new RefreshLayout.RefreshListener() {
			@Override
			public void onRefresh() {
			}

			@Override
			public void onloading() {
				loading[0] = true;
			}
		});
		// The finger goes from y 300 to 200 to 150, an upward pull of 150 px, which must start
		// loading more.
		dispatch(refresh, MotionEvent.ACTION_DOWN, 300);
		dispatch(refresh, MotionEvent.ACTION_MOVE, 200);
		dispatch(refresh, MotionEvent.ACTION_MOVE, 150);
		StandIn.later(600);
		assertTrue(loading[0]);
	}

	@Test
	public void thumbsKeepTheMinimumDurationApart() {
		SeekBarPressure seek = new SeekBarPressure(RuntimeEnvironment.getApplication());
		seek.setMin(0);
		seek.setMax(30000);
		seek.setProgressHigh(30000);
		// Range 0 to 30000, high thumb at the end and a duration of 10000, so the low thumb may
		// reach at most 30000 - 10000 = 20000.
		seek.setDuration(10000);
		final double[] got = new double[2];
		seek.setOnSeekBarChangeListener(new SeekBarPressure.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBarPressure bar, double low, double high, int lowX, int highX, double max, double min) {
				got[0] = low;
				got[1] = high;
			}
		});
		seek.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY));
		// Measured and laid out 1000 by 60 px so the touch x values land on the bar.
		seek.layout(0, 0, 1000, 60);
		// The low thumb dragged from the left end all the way right stops 10 s before the high one.
		touch(seek, MotionEvent.ACTION_DOWN, 5);
		touch(seek, MotionEvent.ACTION_MOVE, 990);
		assertEquals(20000, got[0], 1);
		assertEquals(30000, got[1], 1);
	}

	@Test
	public void heightFollowsWidthTimesRatio() {
		RatioFrameLayout layout = new RatioFrameLayout(RuntimeEnvironment.getApplication());
		// With an exact width of 1000 and ratio 0.43, the height must come out as 1000 × 0.43 =
		// 430.
		layout.setRatio(0.43f);
		layout.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		assertEquals(1000, layout.getMeasuredWidth());
		assertEquals(430, layout.getMeasuredHeight());
	}

	/**
	 * Goes through dispatchTouchEvent so RefreshLayout's own handling of touches for its child
	 * applies; x stays at 100.
	 */
	private static void dispatch(View view, int action, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, 100, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	/**
	 * Calls onTouchEvent directly, at y 30, the middle of the 60 px bar.
	 */
	private static void touch(View view, int action, float x) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, 30, 0);
		view.onTouchEvent(event);
		event.recycle();
	}
}
