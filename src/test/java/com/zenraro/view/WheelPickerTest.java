/*
 * Drives the date and address pickers with real touch sequences on their WheelViews and checks
 * what their scroll listeners report. wheel measures the picker 720 px wide and lays it out before
 * returning one wheel, and drag moves it by whole item heights. The listeners write into the
 * shared picked array, whose fourth slot stays null for dates. As the expected values show, the
 * date picker starts at 1996, January, the 1st.
 */
package com.zenraro.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.zenraro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

import kankan.wheel.widget.WheelView;

/** The date and place pickers report what the user drags or flings their wheels to. */
@RunWith(RobolectricTestRunner.class)
public class WheelPickerTest {

    /**
     * A fresh array for each test, since JUnit makes a new instance; only the address listener
     * fills index 3.
     */
    private final Object[] picked = new Object[4];

    private static WheelView wheel(View picker, int id) {
        // A wheel knows its item height only after measure and layout; the height is left
        // unspecified so the picker takes its own.
        picker.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        picker.layout(0, 0, picker.getMeasuredWidth(), picker.getMeasuredHeight());
        return (WheelView) picker.findViewById(id);
    }

    /** Drags by the given number of items (up is positive), holding still before lifting unless flung. */
    private static void drag(WheelView wheel, float items, boolean fling) {
        // drag treats the wheel as seven items tall, so h is one item's height.
        float h = wheel.getMeasuredHeight() / 7f;
        // Starting at the middle, moving the finger up by items × h scrolls forward that many
        // items; for items 2 the finger ends at y - 2h.
        float y = wheel.getHeight() / 2f, to = y - items * h;
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, 10, to, 0));
        // A fling lifts 10 ms after the move, one item further on; otherwise the finger rests 500
        // ms and lifts where it stopped, so no fling starts.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, fling ? t + 510 : t + 1000, MotionEvent.ACTION_UP, 10, fling ? to - h : to, 0));
    }

    @Test
    public void dateWheelGivesTheDatePicked() {
        DateWheelView picker = new DateWheelView(RuntimeEnvironment.getApplication());
        picker.setScrollListener((y, m, d) -> { picked[0] = y; picked[1] = m; picked[2] = d; });
        drag(wheel(picker, R.id.wheelview1), 2, false);
        assertArrayEquals(new Object[]{1998, 1, 1, null}, picked);
        drag(wheel(picker, R.id.wheelview2), -1, false);   // the month wheel wraps from January to December
        // Four items on from the 1st gives the 5th.
        drag(wheel(picker, R.id.wheelview3), 4, false);
        assertArrayEquals(new Object[]{1998, 12, 5, null}, picked);
    }

    @Test
    public void dateWheelNeverGoesPastToday() {
        Calendar now = Calendar.getInstance();
        int year = now.get(Calendar.YEAR), month = now.get(Calendar.MONTH) + 1, day = now.get(Calendar.DAY_OF_MONTH);
        DateWheelView picker = new DateWheelView(RuntimeEnvironment.getApplication());
        picker.setScrollListener((y, m, d) -> { picked[0] = y; picked[1] = m; picked[2] = d; });
        drag(wheel(picker, R.id.wheelview1), 3, true);     // a fling runs to the last year, this one
        assertEquals(year, picked[0]);
        drag(wheel(picker, R.id.wheelview2), -1, false);   // December
        // Outside December, December of this year is past today, so the picker falls back to
        // today's date; in December that month is allowed and the day is the 1st.
        assertArrayEquals(month < 12 ? new Object[]{year, month, day, null} : new Object[]{year, 12, 1, null}, picked);
    }

    @Test
    public void the31stThenFebruaryGivesFebruarysLastDay() {
        DateWheelView picker = new DateWheelView(RuntimeEnvironment.getApplication());
        picker.setScrollListener((y, m, d) -> { picked[0] = y; picked[1] = m; picked[2] = d; });
        drag(wheel(picker, R.id.wheelview3), -1, false);   // the day wheel wraps from the 1st to the 31st
        assertArrayEquals(new Object[]{1996, 1, 31, null}, picked);
        drag(wheel(picker, R.id.wheelview2), 1, false);    // February 1996 has 29 days
        assertArrayEquals(new Object[]{1996, 2, 29, null}, picked);
    }

    @Test
    public void addressWheelGivesThePlacePicked() {
        AddressWheelView picker = new AddressWheelView(RuntimeEnvironment.getApplication());
        picker.setScrollListener((pid, pname, cid, cname) -> { picked[0] = pid; picked[1] = pname; picked[2] = cid; picked[3] = cname; });
        // initData fills the wheels; two items on lands on province id 3, and the city wheel gives
        // that province's first city, 301.
        picker.initData();
        drag(wheel(picker, R.id.wheelview1), 2, false);
        assertArrayEquals(new Object[]{"3", "广东", "301", "广州"}, picked);
        // One item on the city wheel moves from 301 to 302 within the same province.
        drag(wheel(picker, R.id.wheelview2), 1, false);
        assertArrayEquals(new Object[]{"3", "广东", "302", "深圳"}, picked);
    }

    @Test
    public void addressWheelStartsAtTheUsersPlace() {
        AddressWheelView picker = new AddressWheelView(RuntimeEnvironment.getApplication());
        picker.setScrollListener((pid, pname, cid, cname) -> { picked[0] = pid; picked[1] = pname; picked[2] = cid; picked[3] = cname; });
        // setUserData puts the wheels at province 4 and city 402, so one item back on the city
        // wheel gives 401.
        picker.setUserData("4", "402");
        drag(wheel(picker, R.id.wheelview2), -1, false);
        assertArrayEquals(new Object[]{"4", "浙江", "401", "杭州"}, picked);
    }
}
